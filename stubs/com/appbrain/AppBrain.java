/* Stand-in for the AppBrain ad SDK: there is no ad server here to start a session with. */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {

	/**
	 * Only logs; unlike the real SDK, this starts nothing.
	 */
	public static void init(Context context) {
		Log.d("AppBrain", "init: no ad server here");
	}
}
