/*
 * Exercises the lock screen's weather panels and notice icon builders under Robolectric. setUp
 * points WeatherStandIn at a fresh start() and opens a plain activity that hosts every view built
 * here. The update helper runs a WeatherUpdate, waits on results for the intent that follows, and
 * returns that intent's isUpdateError flag. The weather tests then read the panels' text and icon
 * resources. The notice tests build views through MyNoticeLayout and record which views it hands
 * to the callback's touch and drag hooks.
 */
package com.quasatec.lockscreen_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.lockscreen.appwidget.MyWeatherCenter;
import com.quasatec.lockscreen.appwidget.MyWeatherLeft;
import com.quasatec.lockscreen.data.DataWeather;
import com.quasatec.lockscreen.myclocker.C;
import com.quasatec.lockscreen.utils.MyNoticeLayout;
import com.quasatec.lockscreen.weather.WeatherUpdate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenPartsTest {

	/**
	 * Collects the result intents that follow each update, and update takes the next one through
	 * await().
	 */
	private WeatherStandIn.Results results;
	private Activity a;

	@Before
	public void setUp() throws Exception {
		WeatherStandIn.pointAt(WeatherStandIn.start());
		results = new WeatherStandIn.Results();
		// A bare Activity serves as the context, and panels are set as its content view so they
		// get attached to a window.
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int iconRes(View v, int id) {
		// Icons are compared by the drawable resource they were created from.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * main chooses between runMainWeatherUpdate and runSubWeatherUpdate. The city goes straight to
	 * WeatherUpdate; the left-panel test passes null and sets a location instead.
	 */
	private boolean update(String city, boolean main) throws Exception {
		WeatherUpdate u = new WeatherUpdate(a.getApplicationContext(), city);
		if (main) u.runMainWeatherUpdate(); else u.runSubWeatherUpdate();
		// The default is false when the extra is absent, so only an explicit error flag counts as
		// a failure.
		return results.await().getBooleanExtra("isUpdateError", false);
	}

	@Test
	public void centerPanelShowsStoredWeatherOfManualLocation() throws Exception {
		// Manual location is chosen, and text colour ff0000 is expected to appear on the city line
		// as Color.RED.
		WeatherStandIn.prefs().edit().putBoolean("cBoxLocationAuto", false).putBoolean("cBoxLocationManual", true)
				.putString("strColorLockerMainText", "ff0000").commit();
		// A sub update for Austin must succeed before the panel is built, because the panel shows
		// stored weather as soon as it is created.
		assertFalse(update("Austin", false));
		View p = new MyWeatherCenter(a, true);
		a.setContentView(p);

		assertEquals("21°", text(p, R.id.txtWeatherTemp));
		// The min-max text follows the pattern (min°-max°) with a trailing space.
		assertEquals("(9°-22°) ", text(p, R.id.txtWeatherTempMinMax));
		assertEquals("Sunny", text(p, R.id.txtWeatherCondition));
		assertEquals("Austin, Texas", text(p, R.id.txtWeatherCity));
		assertEquals(Color.RED, ((TextView) p.findViewById(R.id.txtWeatherCity)).getCurrentTextColor());
		assertNotEquals(R.drawable.weather_error, iconRes(p, R.id.imgWeather));
		// A successful update also switches enableWeather on.
		assertTrue(WeatherStandIn.prefs().getBoolean("enableWeather", false));
	}

	@Test
	public void leftPanelRedrawsOnResultAndKeepsValuesAfterError() throws Exception {
		WeatherStandIn.prefs().edit().putInt("intWeatherProvider", 0).commit();
		// With provider 0, this coordinate pair comes back as Austin, and the later pair comes
		// back as Oslo.
		WeatherStandIn.setLocation(30.27, -97.74);
		assertFalse(update(null, true));
		View p = new MyWeatherLeft(a);
		a.setContentView(p);
		assertEquals("21°", text(p, R.id.txtWeatherTempLeft));
		assertEquals("Austin", text(p, R.id.txtWeatherCityLeft));

		// The panel is already on screen, so the Oslo values must reach it without rebuilding the
		// view.
		WeatherStandIn.setLocation(59.91, 10.75);
		assertFalse(update(null, true));
		assertEquals("-6°", text(p, R.id.txtWeatherTempLeft));
		// Negative values keep the same pattern, which gives the doubled dash in (-8°--3°).
		assertEquals("(-8°--3°) ", text(p, R.id.txtWeatherTempMinMaxLeft));
		assertEquals("Oslo", text(p, R.id.txtWeatherCityLeft));

		// a reload now would show this row; a failed update must not reload
		DataWeather db = new DataWeather(a);
		// The row is keyed by the provider name and the current updateTimesMain value, with
		// weatherTemp 99.
		db.saveWeather("worldWeatherOnline", WeatherStandIn.prefs().getInt("updateTimesMain", 0),
				Collections.singletonMap("weatherTemp", "99"));
		db.close();
		// freePort() makes the next update fail, and update reports that failure as true.
		WeatherStandIn.pointAt(WeatherStandIn.freePort());
		assertTrue(update(null, true));
		assertEquals("-6°", text(p, R.id.txtWeatherTempLeft));
		assertEquals("Oslo", text(p, R.id.txtWeatherCityLeft));
	}

	@Test
	public void panelWithNothingStoredShowsErrorIconAndNotAvailable() {
		// With no stored weather, the panel falls back to the weather_error icon and the text Not
		// available.
		View p = new MyWeatherCenter(a, false);
		a.setContentView(p);
		assertEquals(R.drawable.weather_error, iconRes(p, R.id.imgWeather));
		assertEquals("Not available", text(p, R.id.txtWeatherCondition));
	}

	@Test
	public void tapOpensWeatherViewUnlessCenterIsToldNot() {
		// performClick returns false only when no click listener is set, so the center panel built
		// with false has none and starts nothing. With true, and for the left panel, a tap opens
		// WeatherView.
		assertFalse(new MyWeatherCenter(a, false).performClick());
		assertNull(shadowOf(a).getNextStartedActivity());
		for (View p : new View[] { new MyWeatherCenter(a, true), new MyWeatherLeft(a) }) {
			assertTrue(p.performClick());
			assertEquals(WeatherView.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Record, in call order, each view that MyNoticeLayout passes to the callback's hooks; the
	 * last test compares the whole lists.
	 */
	private final List<View> touched = new ArrayList<View>(), dragged = new ArrayList<View>();
	private final MyNoticeLayout.MyViewGroupCallBack callBack = new MyNoticeLayout.MyViewGroupCallBack() {
		public void addDragListerner(View v) {
			dragged.add(v);
		}

		public void addTouchListerner(View v) {
			touched.add(v);
		}
	};

	/**
	 * Icon images are compared by the width of their bitmap.
	 */
	private static int width(View img) {
		return ((BitmapDrawable) ((ImageView) img).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void noticeIconHoldsAppIconCountBadgeAndSenderPicture() throws Exception {
		String pkg = a.getPackageName();
		// Gives this package the launcher drawable as its application icon, so lytRelativeIcon has
		// an icon to load for pkg.
		shadowOf(a.getPackageManager()).setApplicationIcon(pkg, a.getDrawable(R.drawable.ic_launcher));
		MyNoticeLayout n = new MyNoticeLayout(a, callBack);
		RelativeLayout root = new RelativeLayout(a);
		a.setContentView(root);
		LinearLayout notices = n.lytNotice();
		root.addView(notices);
		// The second argument becomes the badge text. The third sets the image's id to that value
		// minus 8000, so 2 gives -7998.
		RelativeLayout icon = n.lytRelativeIcon(pkg, 3, 2);
		notices.addView(icon);

		// Without a sender picture the icon holds three children, and the badge is the third.
		assertEquals(3, icon.getChildCount());
		ImageView img = (ImageView) icon.findViewById(2 - 8000);
		assertTrue(touched.contains(img) && dragged.contains(img));
		// 48 × 0.7 = 33.6, which truncates to 33.
		assertEquals(33, width(img)); // 48 px icon, centre 0.7 kept
		TextView badge = (TextView) icon.getChildAt(2);
		assertEquals("3", badge.getText().toString());
		// A count of 3 gets a fixed badge 15 dp wide, while a count of 12 makes the badge wrap its
		// content.
		assertEquals(new C().dpToPx(a, 15), badge.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, n.lytRelativeIcon(pkg, 12, 0).getChildAt(2).getLayoutParams().width);
		// A 108-pixel layer builds an adaptive icon. The check below expects 50, which is 72 × 0.7
		// = 50.4 truncated.
		GradientDrawable layer = new GradientDrawable();
		layer.setSize(108, 108);
		shadowOf(a.getPackageManager()).setApplicationIcon(pkg, new AdaptiveIconDrawable(layer, layer));
		assertEquals(50, width(n.lytRelativeIcon(pkg, 3, 1).findViewById(1 - 8000))); // adaptive icon, 72 px shown

		// A file under C.EXT_STORAGE_DIR named after the package with .pg is used as the sender
		// picture. It is deleted in finally, so later tests see no picture.
		File pic = new File(C.EXT_STORAGE_DIR, pkg + ".pg");
		pic.getParentFile().mkdirs();
		try {
			javax.imageio.ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB), "png", pic);
			icon = n.lytRelativeIcon(pkg, 3, 0);
			// With the picture present the icon has five children, and the picture sits at index
			// 1.
			assertEquals(5, icon.getChildCount());
			assertEquals(32, width(icon.getChildAt(1))); // the 40 px picture, centre 0.8 kept
			// With cBoxShowSenderPicture off, a freshly built MyNoticeLayout gives three children
			// even though the file still exists.
			WeatherStandIn.prefs().edit().putBoolean("cBoxShowSenderPicture", false).commit();
			assertEquals(3, new MyNoticeLayout(a, callBack).lytRelativeIcon(pkg, 3, 0).getChildCount());
		} finally {
			pic.delete();
		}
	}

	/**
	 * Writes the two layout options, builds the container, and returns the left rule, the right
	 * rule and the background's resource id. The id is 0 when there is no background.
	 */
	private int[] rulesAndBackground(boolean left, boolean bgEmpty) {
		WeatherStandIn.prefs().edit().putBoolean("cBoxNoticeLayoutLeft", left).putBoolean("cBoxNoticeLayoutBgEmpty", bgEmpty)
				.commit();
		LinearLayout l = new MyNoticeLayout(a, callBack).lytNotice();
		int[] rules = ((RelativeLayout.LayoutParams) l.getLayoutParams()).getRules();
		int bg = l.getBackground() == null ? 0 : shadowOf(l.getBackground()).getCreatedFromResId();
		return new int[] { rules[RelativeLayout.ALIGN_PARENT_LEFT], rules[RelativeLayout.ALIGN_PARENT_RIGHT], bg };
	}

	@Test
	public void noticeContainerSideAndBackgroundFollowSettings() {
		int t = RelativeLayout.TRUE;
		// Left with an empty background aligns left and has no background. Otherwise the side
		// chooses shape_notice_bg_left or shape_notice_bg_right as the background.
		assertEquals("[" + t + ", 0, 0]", java.util.Arrays.toString(rulesAndBackground(true, true)));
		assertEquals("[" + t + ", 0, " + R.drawable.shape_notice_bg_left + "]",
				java.util.Arrays.toString(rulesAndBackground(true, false)));
		assertEquals("[0, " + t + ", " + R.drawable.shape_notice_bg_right + "]",
				java.util.Arrays.toString(rulesAndBackground(false, false)));
	}

	@Test
	public void noticeDetailAndImageAreHandedToCallback() {
		MyNoticeLayout n = new MyNoticeLayout(a, callBack);
		LinearLayout detail = n.lytNoticeDetail();
		// The detail container starts GONE and holds three children.
		assertEquals(3, detail.getChildCount());
		assertEquals(View.GONE, detail.getVisibility());
		ImageView img = n.imgNotice(7, R.drawable.weather_error);
		assertEquals(7, img.getId());
		// The detail goes only to the drag hook, while the image goes to both hooks and keeps the
		// id passed in.
		assertEquals(java.util.Arrays.asList(detail, img), dragged);
		assertEquals(Collections.singletonList(img), touched);
	}
}
