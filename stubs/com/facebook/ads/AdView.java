/* Stand-in for the Facebook Audience Network banner. No ad server exists here, so every load
 * errors as an offline load does: later, on the main thread. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener listener;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always errors; the real banner can load.
	 */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onError(AdView.this, new AdError("Network Error"));
			}
		});
	}
}
