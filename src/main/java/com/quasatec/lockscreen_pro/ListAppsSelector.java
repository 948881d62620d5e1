/*
 * Shows every app with a launcher activity once, sorted by label, as a multiple-choice list, and
 * keeps the package names of the ticked apps. The package list is built in the same order as the
 * labels, so list row i and pkgNames.get(i) always name the same app. Ticks are restored from the
 * stored comma-joined string in onCreate and written back in onPause, so leaving the screen in any
 * way saves them.
 */
package com.quasatec.lockscreen_pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the launchable apps with a check box each. The ticked apps' packages are kept,
 * comma-joined, under strStatusBarNoticeAppPkgName: the apps whose notices the lock screen shows.
 */
public class ListAppsSelector extends Activity {

	private ListView listApps;
	/**
	 * Parallel to the adapter's labels: entry i is the package of row i.
	 */
	private List<String> pkgNames = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listApps = new ListView(this);
		listApps.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setContentView(listApps);

		PackageManager pm = getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<String[]> apps = new ArrayList<String[]>();
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
			String pkg = info.activityInfo.packageName;
			boolean listed = false;
			// An app with several launcher activities appears once, under the label of the first
			// one found.
			for (String[] app : apps) listed |= app[1].equals(pkg);
			if (!listed) apps.add(new String[] { String.valueOf(info.loadLabel(pm)), pkg });
		}
		Collections.sort(apps, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				// Labels are compared ignoring case, so "camera" sorts beside "Camera".
				return a[0].compareToIgnoreCase(b[0]);
			}
		});

		List<String> labels = new ArrayList<String>();
		for (String[] app : apps) {
			labels.add(app[0]);
			pkgNames.add(app[1]);
		}
		listApps.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));

		// An empty stored string splits into a single empty entry, which matches no package, so
		// nothing is ticked.
		List<String> selected = Arrays.asList(getPrefs().getString("strStatusBarNoticeAppPkgName", "").split(","));
		for (int i = 0; i < pkgNames.size(); i++)
			listApps.setItemChecked(i, selected.contains(pkgNames.get(i)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		StringBuilder ticked = new StringBuilder();
		for (int i = 0; i < pkgNames.size(); i++) {
			// A comma goes before every package except the first, giving for example "a.b,c.d".
			if (listApps.isItemChecked(i)) ticked.append(ticked.length() > 0 ? "," : "").append(pkgNames.get(i));
		}
		getPrefs().edit().putString("strStatusBarNoticeAppPkgName", ticked.toString()).commit();
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
	}
}
