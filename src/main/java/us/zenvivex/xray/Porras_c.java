/*
 * Ties one activity to its ad and promotion calls. Lasting state lives only in the preferences
 * file MisPreferencias: the interstitial count and the cookie acceptance, so a new Porras_c for
 * each call behaves like a kept one. The delayed features post runnables to a main-thread handler,
 * which finds the views and builds the dialogs once the delay has passed.
 */
package us.zenvivex.xray;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.ironsource.mobilcore.MobileCore;

/**
 * The ads and cross-promotion helper that both activities call: interstitials, promotion of the
 * maker's other apps, analytics events, the "bang" overlay, the cookie notice and the exit dialog.
 */
public class Porras_c {

	/**
	 * Chooses crosspromo's form; any value other than Banner, null included, falls to the dialog.
	 */
	public enum PORRASC { Banner, Interstitial }

	/**
	 * The store-app form, opened by intent from the banner and the dialog; bang's WebView loads
	 * MORE_APPS_WEB instead.
	 */
	static final String MORE_APPS = "market://search?q=pub:ExampleDev";
	static final String MORE_APPS_WEB = "https://play.google.com/store/search?q=pub:ExampleDev";

	Activity activity;
	SharedPreferences preferences;
	/**
	 * Bound to the main looper, so whatever thread calls bang or showExitDialog, their runnables
	 * touch views and build dialogs on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public Porras_c(Activity activity) {
		this.activity = activity;
		preferences = activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	/**
	 * Shows an interstitial on every "every"-th call, or at once when now is true. The calls are
	 * counted in the preferences, so the count lasts across screens and starts.
	 */
	public void ads_interstitial(boolean now, int every) {
		// commit writes at once, so the next instance reads the new count: with every 3, stored
		// counts 1 and 2 show nothing, and 3 shows because 3 % 3 == 0. An every of 0 throws
		// ArithmeticException unless now is true, since || then skips the modulo.
		int calls = preferences.getInt("interstitial_calls", 0) + 1;
		preferences.edit().putInt("interstitial_calls", calls).commit();
		if (now || calls % every == 0) MobileCore.showInterstitial(activity);
	}

	/**
	 * Banner makes the view view_id open the maker's apps page when tapped; Interstitial shows a
	 * dialog that offers that page.
	 */
	public void crosspromo(PORRASC type, int view_id) {
		if (type == PORRASC.Banner) {
			// view_id must be in the activity's current layout, or findViewById gives null and
			// this line throws.
			activity.findViewById(view_id).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openMoreApps();
				}
			});
		} else {
			new AlertDialog.Builder(activity)
			.setMessage(R.string.crosspromo_text)
			.setPositiveButton(R.string.crosspromo_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					openMoreApps();
				}
			})
			.setNegativeButton(R.string.no, null)
			.show();
		}
	}

	void openMoreApps() {
		// Without an app that handles the market scheme, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_APPS)));
	}

	public void parseEvent(String event, String key, String value) {
		Log.d("porrasc", event + ": " + key + "=" + value);
	}

	/**
	 * After delay ms shows the overlay layout_id with the maker's apps page in webview_id;
	 * button_id hides it again.
	 */
	public void bang(final int layout_id, final int button_id, final int webview_id, int delay) {
		handler.postDelayed(new Runnable() {
			public void run() {
				// Views are found when the runnable runs, not when bang is called, so the ids must
				// be in the layout by then; the button works before the overlay appears.
				final View layout = activity.findViewById(layout_id);
				((WebView) activity.findViewById(webview_id)).loadUrl(MORE_APPS_WEB);
				activity.findViewById(button_id).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						layout.setVisibility(View.GONE);
					}
				});
				layout.setVisibility(View.VISIBLE);
			}
		}, delay);
	}

	/** Until its OK is tapped, tells at each start that the app and its ads use cookies. */
	public void showCookies() {
		// Only the OK button stores this flag; the notice is not cancelable, so back cannot
		// dismiss it.
		if (preferences.getBoolean("cookies_accepted", false)) return;
		new AlertDialog.Builder(activity)
		.setMessage(R.string.cookies_text)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				preferences.edit().putBoolean("cookies_accepted", true).commit();
			}
		})
		.show();
	}

	/** After delay ms asks whether to leave the app; yes finishes the activity. */
	public void showExitDialog(int delay) {
		handler.postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
				.setMessage(R.string.exit_text)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						activity.finish();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
			}
		}, delay);
	}
}
