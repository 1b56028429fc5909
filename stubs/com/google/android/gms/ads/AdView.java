/* Stand-in for the Google Mobile Ads banner view. No ad server exists here, so every load fails
 * as an offline load does: later, on the main thread, with the network error code. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	static final int ERROR_CODE_NETWORK_ERROR = 2;
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores the request and always fails with code 2; the real view can load.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
			}
		});
	}
}
