/*
 * Gives tests access to one weather server process per JVM and to the app's preferences and
 * location. start launches the server once and returns the same port afterwards. pointAt writes
 * both provider addresses into the preferences file that prefs() also returns, and setLocation
 * gives Robolectric's location manager a GPS fix. Results registers itself when made, and await
 * runs the main looper until the next result broadcast has been delivered, so it must be made
 * before the download it waits for and awaited once per expected result.
 */
package com.quasatec.lockscreen_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: runs stubs/WeatherServer.java with stubs/weather-sample.txt on a free port, points
 * the app's weather settings at it and waits for WeatherUpdate's result broadcast.
 */
public class WeatherStandIn {

	private static Process process;
	private static int port;

	public static synchronized int start() throws Exception {
		// The fields are static, so the process started by the first test serves every later test
		// in the JVM.
		if (process != null) return port;
		port = freePort();
		// Runs the server source file with the java launcher of the running JDK. Both paths are
		// relative, so the tests must run from the project root.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WeatherServer.java",
				String.valueOf(port), "stubs/weather-sample.txt").redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = out.readLine();
		// readLine blocks until the server prints its first line. Anything other than the
		// listening message, or the end of the output, stops the test with that line in the
		// message.
		if (line == null || !line.contains("listening")) throw new IllegalStateException("stand-in: " + line);
		// Reads and discards the rest of the output, the per-request log lines, so the server
		// never blocks on a full pipe.
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) { }
			} catch (Exception e) { }
		});
		drain.setDaemon(true);
		drain.start();
		// The process is ended only when the JVM exits, since tests share it.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		return port;
	}

	public static int freePort() throws Exception {
		// Port 0 lets the operating system choose a port that is free at that moment; the socket
		// is closed again before the port is returned.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Points both providers' addresses at the port; a port nothing listens on acts as a stopped server. */
	public static void pointAt(int port) {
		// Both providers share one server; the path endings, weather.ashx and forecastrss, are
		// what the server uses to choose the answer format.
		prefs().edit().putString("weatherServiceUrlMain", "http://127.0.0.1:" + port + "/free/v1/weather.ashx")
				.putString("weatherServiceUrlSub", "http://127.0.0.1:" + port + "/forecastrss").commit();
	}

	public static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
	}

	/** Gives the device a last known location. */
	public static void setLocation(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager slm = Shadows.shadowOf(lm);
		// Location and the GPS provider are switched on before the fix is set, together with the
		// current time as its time.
		slm.setLocationEnabled(true);
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Collects the result broadcasts sent after it is made. */
	public static class Results extends BroadcastReceiver {
		public final List<Intent> intents = new ArrayList<Intent>();

		public Results() {
			Context app = RuntimeEnvironment.getApplication();
			// Only broadcasts with the package's mWEATHER_UPDATE_RESULT action reach this
			// receiver.
			app.registerReceiver(this, new IntentFilter(app.getPackageName() + ".mWEATHER_UPDATE_RESULT"));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			intents.add(intent);
		}

		/**
		 * Counts the results already returned, so each await waits for one that has not been
		 * returned yet.
		 */
		private int taken;

		/** Runs the main looper until a result not yet taken has arrived, and returns it. */
		public Intent await() throws InterruptedException {
			// Up to 400 rounds of 25 ms, about ten seconds. Each round idles the main looper so
			// broadcasts queued there are delivered.
			for (int i = 0; i < 400 && intents.size() == taken; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			if (intents.size() == taken) throw new AssertionError("no weather result");
			// One more idle runs work queued with the result, such as screen updates, before the
			// caller checks views.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			return intents.get(taken++);
		}
	}
}
