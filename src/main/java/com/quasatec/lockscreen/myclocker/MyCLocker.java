/*
 * Appends text lines and error stack traces to files in the app's external folder, and opens an
 * e-mail chooser for a device report. Both log methods go through open. open creates the folder,
 * opens the file for appending and returns null on any failure. A failed log therefore never
 * throws to the caller: the write is skipped and only the stack trace is printed.
 */
package com.quasatec.lockscreen.myclocker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Logging to the app's folder (C.EXT_STORAGE_DIR) and the device report sent by e-mail.
 */
public class MyCLocker {

	private Context context;

	public MyCLocker(Context context) {
		this.context = context;
	}

	/**
	 * Appends the text as one line to the file, a name such as "/BackupRecord.txt" under
	 * C.EXT_STORAGE_DIR.
	 */
	public void writeToFile(String fileName, String text) {
		PrintWriter out = open(fileName);
		// A null writer means the folder or file could not be opened, and the text is dropped.
		if (out == null) return;
		out.println(text);
		out.close();
	}

	/**
	 * Appends the message, when given, and the exception's stack trace to the error log.
	 */
	public void saveErrorLog(String msg, Throwable e) {
		PrintWriter out = open("/ErrorLog.txt");
		if (out == null) return;
		if (msg != null) out.println(msg);
		if (e != null) e.printStackTrace(out);
		out.close();
	}

	/**
	 * Opens an e-mail chooser with the subject and text. With addDeviceInfo the text starts with
	 * the device's model and Android version.
	 */
	public void sentDeviceInfo(String subject, String text, boolean addDeviceInfo) {
		String body = text == null ? "" : text;
		if (addDeviceInfo)
			body = "Model: " + Build.MANUFACTURER + " " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE + "\n\n" + body;
		Intent send = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type asks the chooser for apps that handle e-mail messages.
		send.setType("message/rfc822");
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(send, subject));
	}

	private PrintWriter open(String fileName) {
		try {
			File dir = new File(C.EXT_STORAGE_DIR);
			dir.mkdirs();
			// The true flag opens the file for appending, so earlier log lines are kept across
			// calls.
			return new PrintWriter(new FileWriter(new File(dir, fileName), true));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
