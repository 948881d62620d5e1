/*
 * Tests SettingsNotices on four points: options saved on pause, the status bar flow through
 * notification access and ListAppsSelector, the pro-only options, and the SMS test button. Each
 * test opens a fresh screen with open and clicks views by id. The started activity is read through
 * next, which takes one started intent per call. Notification access is granted by writing
 * enabled_notification_listeners with an entry for this package. SMS support is controlled by
 * registering SmsProvider under the mms-sms authority.
 */
package com.quasatec.lockscreen_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsNoticesTest {

	/**
	 * This is the action of the system notification listener screen, which these tests expect
	 * whenever access is missing or the status bar option is switched off.
	 */
	private static final String SYSTEM_SCREEN = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);

	private static ActivityController<SettingsNotices> open() {
		return Robolectric.buildActivity(SettingsNotices.class).setup();
	}

	private static void click(Activity a, int... ids) {
		for (int id : ids) a.findViewById(id).performClick();
	}

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private static void grantAccess() {
		// Two entries separated by a colon, the second under this package; with this set, the
		// screen acts as if access is granted.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
				"other.app/X:com.quasatec.lockscreen_pro/SomeListener");
	}

	private static int panel(Activity a) {
		return a.findViewById(R.id.lytBottomBarNotice).getVisibility();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static ListView list(Activity a) {
		// Reaches the app list as the first child of the activity's content view.
		return (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void optionsSavedOnPauseComeBackAndBottomBarTickShowsPanel() {
		ActivityController<SettingsNotices> c = open();
		SettingsNotices a = c.get();
		assertEquals(View.GONE, panel(a));
		// After reopening, each radio button ticked here must have cleared its partner in the
		// unticked list below.
		int[] ticked = { R.id.cBoxEnableBottomBarDrag, R.id.rBtnNoticeLayoutLeft, R.id.rBtnNoticeLayoutBgBlack,
				R.id.rBtnShowBottomTransparentBar, R.id.cBoxNoticeScreenOn };
		click(a, ticked);
		// One click on cBoxEnableSmsContent still leaves it unticked after reopening.
		click(a, R.id.cBoxEnableSmsContent);
		// Ticking cBoxEnableBottomBarDrag shows lytBottomBarNotice, and unticking it after
		// reopening hides the panel again.
		assertEquals(View.VISIBLE, panel(a));
		// Full teardown saves the options, and the next open reads them back.
		c.pause().stop().destroy();

		a = open().get();
		assertEquals(View.VISIBLE, panel(a));
		for (int id : ticked) assertTrue(checked(a, id));
		for (int id : new int[] { R.id.rBtnNoticeLayoutRight, R.id.rBtnNoticeLayoutBgEmpty, R.id.rBtnShowArrowUpIcon,
				R.id.rBtnShowBatteryLevelBar, R.id.cBoxEnableSmsContent })
			assertFalse(checked(a, id));
		click(a, R.id.cBoxEnableBottomBarDrag);
		assertEquals(View.GONE, panel(a));
	}

	@Test
	public void statusBarTickWithAccessOpensAppSelectorThatKeepsTickedApps() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Two launcher apps are installed so that their labels can be found in the selector list.
		for (String app : new String[] { "Beta", "Alpha" }) {
			PackageInfo p = new PackageInfo();
			p.packageName = "com.fake." + app.toLowerCase();
			pm.installPackage(p);
			ResolveInfo r = new ResolveInfo();
			r.activityInfo = new ActivityInfo();
			r.activityInfo.packageName = p.packageName;
			r.activityInfo.name = p.packageName + ".Main";
			r.nonLocalizedLabel = app;
			pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), r);
		}
		SettingsNotices a = open().get();
		grantAccess();
		click(a, R.id.cBoxEnableStatusBarNotices);
		Intent started = next(a);
		assertEquals(ListAppsSelector.class.getName(), started.getComponent().getClassName());

		ActivityController<ListAppsSelector> c = Robolectric.buildActivity(ListAppsSelector.class, started).setup();
		ListView list = list(c.get());
		// Each item click ticks the row whose text contains the label; Beta is picked before
		// Alpha.
		shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("Beta"));
		shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("Alpha"));
		c.pause().stop().destroy();
		// Packages are joined with commas, with alpha first although Beta was picked first.
		assertEquals("com.fake.alpha,com.fake.beta", prefs.getString("strStatusBarNoticeAppPkgName", null));
		// A fresh selector reloads the saved choice, so exactly the rows whose labels appear in
		// AlphaBeta come back checked.
		list = list(Robolectric.buildActivity(ListAppsSelector.class).setup().get());
		for (int i = 0; i < list.getCount(); i++)
			assertEquals(i + "", "AlphaBeta".contains(list.getItemAtPosition(i).toString()), list.isItemChecked(i));

		// with apps chosen, unticking goes to the system screen and ticking again opens nothing
		a = open().get();
		click(a, R.id.cBoxEnableStatusBarNotices, R.id.cBoxEnableStatusBarNotices);
		assertEquals(SYSTEM_SCREEN, next(a).getAction());
		// next takes started intents in order, so a null here shows that ticking again started
		// nothing.
		assertNull(next(a));
	}

	@Test
	public void statusBarTickWithoutAccessOpensSystemScreen() {
		SettingsNotices a = open().get();
		click(a, R.id.cBoxEnableStatusBarNotices);
		// Keeps the intent used for the result, so that it can be fed back after access has been
		// granted.
		Intent f = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SYSTEM_SCREEN, next(a).getAction());
		// access granted there: back here the box is ticked and the app list opens
		grantAccess();
		// Even a cancelled result makes the screen check access again. Now that access is granted,
		// it ticks the box and opens the app list.
		shadowOf(a).receiveResult(f, Activity.RESULT_CANCELED, null);
		assertTrue(checked(a, R.id.cBoxEnableStatusBarNotices));
		assertEquals(ListAppsSelector.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void proOptionsNeedTheUpgradeElseOpenTheirScreens() {
		// With cBoxLockerOk false, a stored RSS tick shows at first. Clicking Events then unticks
		// both options and raises a dialog.
		prefs.edit().putBoolean("cBoxLockerOk", false).putBoolean("cBoxEnableRSS", true).commit();
		SettingsNotices a = open().get();
		assertTrue(checked(a, R.id.cBoxEnableRss));
		click(a, R.id.cBoxEnableEvents);
		assertFalse(checked(a, R.id.cBoxEnableEvents) || checked(a, R.id.cBoxEnableRss));
		// The dialog's positive button starts an ACTION_VIEW for this package's store page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = next(a);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.quasatec.lockscreen_pro", store.getDataString());

		// While still locked, ticking RSS is undone and the list button starts nothing.
		click(a, R.id.cBoxEnableRss, R.id.imgRssList);
		assertFalse(checked(a, R.id.cBoxEnableRss));
		assertNull(next(a));

		// With cBoxLockerOk true, each pro option stays ticked and its buttons open
		// SettingsCalendar, ListRSS and SettingsRSS.
		prefs.edit().putBoolean("cBoxLockerOk", true).putBoolean("cBoxEnableCalendar", false).commit();
		a = open().get();
		click(a, R.id.cBoxEnableEvents);
		assertTrue(checked(a, R.id.cBoxEnableEvents));
		click(a, R.id.imgEnableEventsSettings);
		assertEquals(SettingsCalendar.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.imgRssList);
		assertEquals(ListRSS.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.imgEnableRssSettings);
		assertEquals(SettingsRSS.class.getName(), next(a).getComponent().getClassName());
	}

	public static class SmsProvider extends ContentProvider {
		/**
		 * Static, so a test can switch the registered provider between answering and failing.
		 */
		static boolean broken;

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Throwing from query is what the test relies on to get the not-supported toast.
			if (broken) throw new IllegalArgumentException("no conversations");
			// An empty cursor with a single _id column is enough for the supported case.
			return new MatrixCursor(new String[] { "_id" });
		}

		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void testSmsButtonReportsSupport() {
		// Registered under the mms-sms authority, so the screen's query reaches this provider.
		Robolectric.setupContentProvider(SmsProvider.class, "mms-sms");
		SettingsNotices a = open().get();
		SmsProvider.broken = false;
		click(a, R.id.btnTestSMS);
		assertEquals(a.getString(R.string.bottom_bar_test_sms_supported), ShadowToast.getTextOfLatestToast());
		assertNull(next(a));

		SmsProvider.broken = true;
		click(a, R.id.btnTestSMS);
		assertEquals(a.getString(R.string.bottom_bar_test_sms_not_supported), ShadowToast.getTextOfLatestToast());
		// In the unsupported case the started intent carries an ACTION_SEND in EXTRA_INTENT. That
		// intent has a fixed subject and text containing the device model.
		Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("SMS Notice Not Supported Information", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));
	}
}
