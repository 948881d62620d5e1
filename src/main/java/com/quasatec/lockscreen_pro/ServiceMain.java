/*
 * Runs the periodic weather refresh on a main-thread Handler. refreshTask either waits out the
 * sleep window or refreshes and posts itself again. scheduleRefresh clears any pending post before
 * adding one, so at most one refresh is waiting. The receiver starts refreshes, reschedules on new
 * settings and shows a toast for the result broadcast that follows its own refresh;
 * isWaitingResult links a refresh to that one result.
 */
package com.quasatec.lockscreen_pro;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.quasatec.lockscreen.weather.WeatherUpdate;

import java.util.Calendar;

/**
 * The app's background service, started at boot by BootReceiver. While it runs it refreshes the
 * weather every intWeatherRefreshInterval hours (0 = never), putting a refresh that falls in the
 * sleep window, when that is on, off until the window ends; it refreshes at once on
 * <package>.mWEATHER_UPDATE and takes new settings on <package>.mUPDATE_CONFIGURE, both sent by
 * WeatherSettings.
 */
public class ServiceMain extends Service {

	/**
	 * Being static, the flag is shared by the whole process and can be read without a service
	 * reference.
	 */
	private static boolean isRunning = false;

	private SharedPreferences prefs;
	/**
	 * The handler is bound to the main looper. refreshTask and the receiver therefore run on the
	 * same thread and share isWaitingResult without locking.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean isWaitingResult = false;

	private final Runnable refreshTask = new Runnable() {
		public void run() {
			if (isSleepTime()) {
				// Inside the window the refresh is postponed to the window's end and checked
				// again, not dropped. At 02:30 with a window from 0 to 6, it waits 3.5 hours.
				handler.postDelayed(this, untilSleepEnds());
				return;
			}
			refreshWeather();
			// Rescheduling after each refresh counts the interval from the last refresh.
			scheduleRefresh();
		}
	};

	/**
	 * True from the service's creation until it is destroyed.
	 */
	public static boolean isServiceMainRunning() {
		return isRunning;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		prefs = getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(getPackageName() + ".mWEATHER_UPDATE");
		filter.addAction(getPackageName() + ".mUPDATE_CONFIGURE");
		filter.addAction(getPackageName() + ".mWEATHER_UPDATE_RESULT");
		registerReceiver(mReceiver, filter);
		// The first refresh comes one interval after the service starts, not at once.
		scheduleRefresh();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; onCreate then
		// runs again and reschedules.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(refreshTask);
		unregisterReceiver(mReceiver);
		isRunning = false;
		super.onDestroy();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(getPackageName() + ".mWEATHER_UPDATE")) {
				refreshWeather();
			} else if (action.equals(getPackageName() + ".mUPDATE_CONFIGURE")) {
				scheduleRefresh();
			} else if (isWaitingResult) {
				// the result of this service's own refresh
				isWaitingResult = false;
				if (prefs.getBoolean("cBoxShowWeatherUpdateMsg", true)) {
					int msg = intent.getBooleanExtra("isUpdateError", false) ? R.string.weather_update_failed : R.string.weather_updated;
					Toast.makeText(ServiceMain.this, getString(msg), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Restarts the wait for the next refresh with the saved interval.
	 */
	private void scheduleRefresh() {
		handler.removeCallbacks(refreshTask);
		int hours = prefs.getInt("intWeatherRefreshInterval", 0);
		// The long literal keeps the product from overflowing int: 1000 hours would be
		// 3,600,000,000 ms, beyond int's range.
		if (hours > 0) handler.postDelayed(refreshTask, hours * 3600000L);
	}

	/**
	 * Whether this hour lies in the sleep window [from, to), which may pass midnight.
	 */
	private boolean isSleepTime() {
		if (!prefs.getBoolean("cBoxWeatherSleepTime", true)) return false;
		int from = prefs.getInt("spnWeatherSleepFrom", 0);
		int to = prefs.getInt("spnWeatherSleepTo", 6);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// With from 22 and to 6 the window wraps past midnight: hours 23 and 3 are inside it, hour
		// 6 is not. When from equals to, the first branch gives an empty window.
		return from <= to ? hour >= from && hour < to : hour >= from || hour < to;
	}

	/**
	 * Milliseconds until the sleep window ends, at the next spnWeatherSleepTo o'clock.
	 */
	private long untilSleepEnds() {
		Calendar now = Calendar.getInstance();
		Calendar end = (Calendar) now.clone();
		end.set(Calendar.HOUR_OF_DAY, prefs.getInt("spnWeatherSleepTo", 6));
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);
		// If today's end hour is now or already past, the end moves to tomorrow, so the delay is
		// always positive.
		if (!end.after(now)) end.add(Calendar.DAY_OF_MONTH, 1);
		return end.getTimeInMillis() - now.getTimeInMillis();
	}

	private void refreshWeather() {
		WeatherUpdate weatherUpdate = new WeatherUpdate(this, prefs.getString("editTextFindWeatherCity", ""));
		// Set before the task starts, so the result broadcast, sent later from onPostExecute, is
		// recognised.
		isWaitingResult = true;
		// With no stored provider, the default 1 runs provider 1.
		if (prefs.getInt("intWeatherProvider", 1) == 0)
			weatherUpdate.runMainWeatherUpdate();
		else
			weatherUpdate.runSubWeatherUpdate();
	}
}
