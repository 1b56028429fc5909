/* Stand-in for the ironSource MobileCore ad SDK: no ad server exists here, so it never has an
 * interstitial to show, and says so in the log. */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {

	public enum LOG_TYPE { DEBUG, PRODUCTION }

	public enum AD_UNITS { INTERSTITIAL }

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		Log.d("MobileCore", "init: no ad server here");
	}

	/**
	 * Only logs; the real SDK can show a full-screen ad.
	 */
	public static void showInterstitial(Activity activity) {
		Log.d("MobileCore", "showInterstitial: no interstitial to show");
	}
}
