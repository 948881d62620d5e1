/*
 * Starts the weather server process and points both providers at it. It then opens whichever
 * activity the manifest names as launcher, waits for the first weather result broadcast and prints
 * the visible text of the screen's view tree to standard output.
 */
package com.quasatec.lockscreen_pro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, left out of the plain test run: opens the manifest's launcher activity
 * under Robolectric against the weather stand-in (stubs/WeatherServer.java with
 * stubs/weather-sample.txt) and prints what the screen shows.
 *
 *   mvn -q test -Dtest=StartApp [-Dlat=59.9 -Dlon=10.7]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		WeatherStandIn.pointAt(WeatherStandIn.start());
		// Without -Dlat or -Dlon the location is 51.5, -0.1; a value that is not a number makes
		// parseDouble throw before anything is launched.
		WeatherStandIn.setLocation(Double.parseDouble(System.getProperty("lat", "51.5")), Double.parseDouble(System.getProperty("lon", "-0.1")));
		// Results is made before the activity, because it collects only broadcasts sent after it
		// is registered, and the launch may start the download at once.
		WeatherStandIn.Results results = new WeatherStandIn.Results();

		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent at run time, so it is loaded by name and cast
		// without a check.
		Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch)
				.setup().get();
		// Blocks until a result broadcast arrives, or fails after about ten seconds, so the
		// printed screen already holds downloaded values.
		results.await();
		System.out.println("== " + screen.getTitle() + " (" + launch.getComponent().getShortClassName() + ")");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View v) {
		// isShown is false when the view or any of its ancestors is not visible, so a hidden
		// branch is skipped as a whole.
		if (!v.isShown()) return;
		// Depth-first, in child order; empty text views print nothing, so only filled labels
		// appear in the output.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
