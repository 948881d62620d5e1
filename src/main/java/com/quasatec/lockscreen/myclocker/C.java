/*
 * Holds the app's external storage folder path and a density-based dp to pixel conversion shared
 * by the lock screen code.
 */
package com.quasatec.lockscreen.myclocker;

import android.content.Context;
import android.os.Environment;

/**
 * Shared constants and small conversions of the lock screen.
 */
public class C {

	/**
	 * The app's folder on external storage. It holds the record and error logs, the sender
	 * pictures (<package>.pg) and the images made for the lock screen.
	 */
	public static final String EXT_STORAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LockScreenPro";

	public int dpToPx(Context context, int dp) {
		// With density 1.5, 10 dp gives 15 px; 3 dp gives 4.5, which Math.round turns into 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
