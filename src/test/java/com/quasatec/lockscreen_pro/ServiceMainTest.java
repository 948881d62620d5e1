/*
 * Drives ServiceMain and the boot broadcast under Robolectric to check when weather refreshes
 * happen. setUp points WeatherStandIn at start(), stores a manual Austin location with provider 1
 * and sleep time off, and opens results to collect update intents. Time moves only through the
 * main looper: pass advances it by whole hours, send broadcasts and then idles, and assertNoResult
 * waits about a second of real time. tearDown destroys the service only if it is still running,
 * because one test destroys it itself.
 */
package com.quasatec.lockscreen_pro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quasatec.lockscreen.myclocker.C;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceMainTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private WeatherStandIn.Results results;
	private ServiceController<ServiceMain> service;

	@Before
	public void setUp() throws Exception {
		WeatherStandIn.pointAt(WeatherStandIn.start());
		edit().putBoolean("cBoxLocationAuto", false).putBoolean("cBoxLocationManual", true)
				.putString("editTextFindWeatherCity", "Austin").putInt("intWeatherProvider", 1)
				.putBoolean("cBoxWeatherSleepTime", false).commit();
		results = new WeatherStandIn.Results();
	}

	@After
	public void tearDown() {
		if (ServiceMain.isServiceMainRunning()) service.destroy();
	}

	private static SharedPreferences.Editor edit() {
		return WeatherStandIn.prefs().edit();
	}

	private void startService() {
		service = Robolectric.buildService(ServiceMain.class).create();
	}

	private void send(String action) {
		// Actions starting with a dot get the package name put in front, so .mWEATHER_UPDATE
		// becomes this package's own action.
		app.sendBroadcast(new Intent(action.startsWith(".") ? app.getPackageName() + action : action));
		shadowOf(getMainLooper()).idle();
	}

	private static void pass(int hours) {
		// idleFor moves the looper clock forward and runs everything scheduled within that span,
		// so hourly refreshes are reached without real waiting.
		shadowOf(getMainLooper()).idleFor(Duration.ofHours(hours));
	}

	/** Fails when a weather result arrives within a second. */
	private void assertNoResult() throws InterruptedException {
		// Compares against the count at entry, so results gathered earlier don't matter. Forty
		// rounds of idling and a 25 ms sleep make up the second.
		int n = results.intents.size();
		for (int i = 0; i < 40; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(n, results.intents.size());
	}

	@Test
	public void bootWithServiceOptionStartsServiceMainAndRecordsIt() throws Exception {
		// BackupRecord.txt is deleted first, and afterwards its last two lines must be the
		// boot-started and boot-completed records.
		File record = new File(C.EXT_STORAGE_DIR, "BackupRecord.txt");
		record.delete();
		edit().putBoolean("cBoxEnableLsService", true).commit();
		send(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(ServiceMain.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		List<String> lines = Files.readAllLines(record.toPath());
		assertEquals(Arrays.asList("BootReceiver>ACTION_BOOT_STARTED", "BootReceiver>ACTION_BOOT_COMPLETED"),
				lines.subList(lines.size() - 2, lines.size()));
	}

	@Test
	public void bootStartsNothingWithOptionOffOrServiceRunning() {
		// With cBoxEnableLsService unset, boot starts nothing. With the option set but ServiceMain
		// already running, boot starts no second service.
		send(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowOf(app).getNextStartedService());
		edit().putBoolean("cBoxEnableLsService", true).commit();
		startService();
		send(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void weatherUpdateBroadcastBringsNextMainCounter() throws Exception {
		// Counter 7 stored before the update becomes 8, both in the result intent and in the
		// stored preference.
		edit().putInt("intWeatherProvider", 0).putInt("updateTimesMain", 7).commit();
		startService();
		send(".mWEATHER_UPDATE");
		Intent r = results.await();
		assertFalse(r.getBooleanExtra("isUpdateError", true));
		assertEquals(8, r.getIntExtra("updateTimesMain", 0));
		assertEquals(8, WeatherStandIn.prefs().getInt("updateTimesMain", 0));
	}

	@Test
	public void refreshesEveryIntervalHoursAndToastsTheResult() throws Exception {
		edit().putInt("intWeatherRefreshInterval", 3).commit();
		startService();
		// With a three-hour interval, the first refresh comes at hour 3 with updateTimesSub 2.
		// Nothing follows in the next two hours, and the next refresh comes at hour 6 with 3.
		pass(3);
		assertEquals(2, results.await().getIntExtra("updateTimesSub", 0));
		assertEquals(app.getString(R.string.weather_updated), ShadowToast.getTextOfLatestToast());
		pass(2);
		assertNoResult();
		pass(1);
		assertEquals(3, results.await().getIntExtra("updateTimesSub", 0));
	}

	@Test
	public void resultToastOnlyForOwnRefreshWithMessageOn() throws Exception {
		startService();
		// This result broadcast was not caused by a refresh of the service, and await() drains it.
		send(".mWEATHER_UPDATE_RESULT");
		results.await();
		// The service's own failed refresh shows weather_update_failed. With
		// cBoxShowWeatherUpdateMsg off, the next refresh adds no toast, so the count stays at one.
		WeatherStandIn.pointAt(WeatherStandIn.freePort());
		send(".mWEATHER_UPDATE");
		assertTrue(results.await().getBooleanExtra("isUpdateError", false));
		assertEquals(app.getString(R.string.weather_update_failed), ShadowToast.getTextOfLatestToast());
		edit().putBoolean("cBoxShowWeatherUpdateMsg", false).commit();
		send(".mWEATHER_UPDATE");
		results.await();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void refreshInsideSleepWindowOverMidnightComesWhenItEnds() throws Exception {
		// For example, at 10 o'clock the first window is 12 to 13, which misses the current hour,
		// so the daily refresh arrives at hour 24.
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// "Once a day"; first a window of one hour that misses this hour
		edit().putInt("intWeatherRefreshInterval", 24).putBoolean("cBoxWeatherSleepTime", true)
				.putInt("spnWeatherSleepFrom", (h + 2) % 24).putInt("spnWeatherSleepTo", (h + 3) % 24).commit();
		startService();
		pass(24);
		results.await();
		// then one over midnight (from > to) that holds this hour and ends "wait" o'clock hours on
		int to = h > 20 ? 2 : h + 2, wait = (to - h + 24) % 24;
		edit().putInt("spnWeatherSleepFrom", h > 20 ? 21 : 23).putInt("spnWeatherSleepTo", to).commit();
		pass(24);
		assertNoResult();
		// Calendar reads the host's clock, which stays in the window: the option off stands for its end
		edit().putBoolean("cBoxWeatherSleepTime", false).commit();
		// The delayed refresh must not come before the whole wait has passed, so wait - 1 hours
		// stay quiet and the last hour brings it.
		pass(wait - 1);
		assertNoResult();
		pass(1);
		results.await();
		// the next interval counts from that refresh
		pass(23);
		assertNoResult();
		pass(1);
		results.await();
	}

	@Test
	public void updateConfigureTakesTheNewInterval() throws Exception {
		edit().putInt("intWeatherRefreshInterval", 5).commit();
		startService();
		edit().putInt("intWeatherRefreshInterval", 1).commit();
		// mUPDATE_CONFIGURE makes the running service take the new interval, so 1 applies before
		// the old five hours run out. An interval of 0 then brings nothing for a full day.
		send(".mUPDATE_CONFIGURE");
		pass(1);
		results.await();
		edit().putInt("intWeatherRefreshInterval", 0).commit();
		send(".mUPDATE_CONFIGURE");
		pass(24);
		assertNoResult();
	}

	@Test
	public void destroyUnregistersReceiversAndStopsRefreshing() throws Exception {
		edit().putInt("intWeatherRefreshInterval", 1).commit();
		startService();
		Intent update = new Intent(app.getPackageName() + ".mWEATHER_UPDATE");
		// The receiver is confirmed to exist before destroy, so its absence afterwards shows that
		// destroy removed it.
		assertTrue(ServiceMain.isServiceMainRunning() && shadowOf(app).hasReceiverForIntent(update));
		service.destroy();
		assertFalse(ServiceMain.isServiceMainRunning());
		assertFalse(shadowOf(app).hasReceiverForIntent(update));
		pass(1);
		assertNoResult();
	}
}
