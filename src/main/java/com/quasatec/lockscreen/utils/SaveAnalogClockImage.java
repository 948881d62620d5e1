/*
 * Tints drawable resources with one colour on a background thread and writes them as PNG files in
 * the app's external folder. The constructor fixes which images to make, and execute passes the
 * colour as six hex digits without the '#'. Any failure, from a bad colour string to a write
 * error, is logged to the error log and ends the task.
 */
package com.quasatec.lockscreen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.quasatec.lockscreen.myclocker.C;
import com.quasatec.lockscreen.myclocker.MyCLocker;
import com.quasatec.lockscreen_pro.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes the lock screen's analog clock (mode 1), bottom-bar tab (mode 2) or both (mode 3) in the
 * colour given as six hex digits, and saves them as PNG files in C.EXT_STORAGE_DIR.
 */
public class SaveAnalogClockImage extends AsyncTask<String, Void, Void> {

	public static final String ANALOG_CLOCK_FILE = "analogClock.png";
	public static final String BOTTOM_BAR_TAB_FILE = "bottomBarTab.png";

	private Context context;
	private int mode;

	public SaveAnalogClockImage(Context context, int mode) {
		// Keeping the application context means the task does not hold the caller's activity while
		// it runs.
		this.context = context.getApplicationContext();
		this.mode = mode;
	}

	@Override
	protected Void doInBackground(String... color) {
		try {
			// Only the first argument is read: "ff8800" becomes "#ff8800". Text that is not a
			// colour throws before any file is made.
			int intColor = Color.parseColor("#" + color[0]);
			if (mode == 1 || mode == 3) saveImage(R.drawable.analog_clock, intColor, ANALOG_CLOCK_FILE);
			if (mode == 2 || mode == 3) saveImage(R.drawable.bottom_bar_tab, intColor, BOTTOM_BAR_TAB_FILE);
		} catch (Exception e) {
			new MyCLocker(context).saveErrorLog(null, e);
		}
		return null;
	}

	private void saveImage(int drawableId, int color, String fileName) throws Exception {
		// mutate keeps the colour filter from reaching other users of this drawable's shared
		// state.
		Drawable d = context.getResources().getDrawable(drawableId).mutate();
		Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// SRC_IN paints the colour wherever the drawable is opaque and keeps its alpha, so the
		// shape takes one flat colour.
		d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		d.draw(new Canvas(bitmap));
		File dir = new File(C.EXT_STORAGE_DIR);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			// The quality argument has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
