/*
 * Checks under Robolectric how the background and notice settings screens pass a colour choice to
 * PickerColor and then use its result. Each test first clicks a swatch. It then calls pick, which
 * drives the picker that the screen just started and feeds the picker's result back into the
 * screen. Results are read from the shared preferences file the screens use. Some values only
 * reach that file once the controller pauses, so those checks come after pause().
 */
package com.quasatec.lockscreen_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasatec.lockscreen.myclocker.C;
import com.quasatec.lockscreen.utils.SaveAnalogClockImage;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ColourPickersTest {

	/**
	 * This is the same preference file the screens under test read and write, and the tests
	 * inspect it directly.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);

	/**
	 * The property is set for each test and cleared in tearDown, so it does not leak into other
	 * test classes that run in the same JVM.
	 */
	@Before
	public void realSpinner() {
		// as on a device, setSelection reports the choice after layout, not from inside the call
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Runs the picker the screen started, sets the bars, presses the button and hands the result back. */
	private static PickerColor pick(Activity from, int number, int r, int g, int b, int button) {
		// Takes the most recent start-for-result, so the caller must have clicked the launching
		// swatch just before. The Number extra tells which swatch it was: 2 for the background
		// start colour, 5 for notice text and 11 for the bottom bar tab.
		Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(PickerColor.class.getName(), i.getComponent().getClassName());
		assertEquals(number, i.getIntExtra("Number", 0));
		// setup() runs the picker through create, start and resume, so its seek bars exist before
		// their progress is set.
		PickerColor p = Robolectric.buildActivity(PickerColor.class, i).setup().get();
		((SeekBar) p.findViewById(R.id.seekRed)).setProgress(r);
		((SeekBar) p.findViewById(R.id.seekGreen)).setProgress(g);
		((SeekBar) p.findViewById(R.id.seekBlue)).setProgress(b);
		// The button id decides the outcome. btnColorOk returns RESULT_OK with the colour, and
		// btnColorCancel returns RESULT_CANCELED with no data.
		p.findViewById(button).performClick();
		assertTrue(p.isFinishing());
		// Delivers the picker's result code and intent to the screen's onActivityResult, which the
		// system would do when the picker finishes.
		shadowOf(from).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		return p;
	}

	@Test
	public void startSwatchPicksColourAndIsSavedWithAngle() {
		ActivityController<PickerBgColor> c = Robolectric.buildActivity(PickerBgColor.class).setup();
		PickerBgColor a = c.get();
		a.findViewById(R.id.lyt_color_picker_bg01).performClick();
		// Bars 0x12, 0x34 and 0xab come back as the lower-case hex string 1234ab with no alpha.
		// The screen shows the colour as opaque 0xff1234ab on the swatch and as the first gradient
		// colour of the sample.
		PickerColor p = pick(a, 2, 0x12, 0x34, 0xab, R.id.btnColorOk);
		assertEquals("1234ab", shadowOf(p).getResultIntent().getStringExtra("bgColorStart"));
		assertEquals(0xff1234ab, ((ColorDrawable) a.findViewById(R.id.lyt_color_picker_bg01).getBackground()).getColor());
		assertEquals(0xff1234ab, ((GradientDrawable) a.findViewById(R.id.lyt_sampleBgLook).getBackground()).getColors()[0]);

		((Spinner) a.findViewById(R.id.spin_bgAngle)).setSelection(2);
		// Idling the main looper lets the spinner deliver its selection, because in real-spinner
		// mode the selection is not reported inside setSelection.
		shadowOf(Looper.getMainLooper()).idle();
		// Both the start colour and the angle are checked only after the screen has gone through
		// pause, stop and destroy.
		c.pause().stop().destroy();
		assertEquals("1234ab", prefs.getString("bgColorStart", null));
		assertEquals(2, prefs.getInt("spinnerAngle", -1));
	}

	@Test
	public void cancelledPickerChangesNothing() {
		ActivityController<SettingsNotices> c = Robolectric.buildActivity(SettingsNotices.class).setup();
		SettingsNotices a = c.get();
		TextView text = (TextView) a.findViewById(R.id.txtSetNoticeTextColor);
		int before = text.getCurrentTextColor();
		a.findViewById(R.id.lytSetNoticeTextColor).performClick();
		// A cancel must leave the text colour alone and show no follow-up dialog. The saved colour
		// after pause must also still be ffff00.
		PickerColor p = pick(a, 5, 1, 2, 3, R.id.btnColorCancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
		assertNull(shadowOf(p).getResultIntent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(before, text.getCurrentTextColor());
		c.pause();
		assertEquals("ffff00", prefs.getString("strColorBottomBarNoticeText", null));
	}

	@Test
	public void tabColourAppliesToTickedTargetsAndSavesImages() throws Exception {
		// Both image files are deleted first, so their later presence shows that this run wrote
		// them.
		File[] images = { new File(C.EXT_STORAGE_DIR, SaveAnalogClockImage.ANALOG_CLOCK_FILE),
				new File(C.EXT_STORAGE_DIR, SaveAnalogClockImage.BOTTOM_BAR_TAB_FILE) };
		for (File f : images) f.delete();
		ActivityController<SettingsNotices> c = Robolectric.buildActivity(SettingsNotices.class).setup();
		SettingsNotices a = c.get();
		a.findViewById(R.id.lytSetBottomBarTabColor).performClick();
		pick(a, 11, 0x20, 0x80, 0xc0, R.id.btnColorOk);

		// An OK on the tab picker opens a dialog of targets. Ticking text, analog clock and bottom
		// bar tab, but not lock animation, chooses where 0x2080c0 goes.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int id : new int[] { R.id.cBoxColorText, R.id.cBoxColorAnalogClock, R.id.cBoxColorBottomBarTab })
			d.findViewById(id).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls up to 100 times, 50 ms apart (about five seconds in all), until both files hold at
		// least eight bytes, which is the length of a PNG signature.
		for (int i = 0; i < 100 && (images[0].length() < 8 || images[1].length() < 8); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("2080c0", prefs.getString("strColorLockerMainText", null));
		assertEquals("2080c0", prefs.getString("strColorAnalogClock", null));
		// Lock animation was not ticked, so its key is never written.
		assertFalse(prefs.contains("strColorLockAnimation"));
		assertEquals(0xff2080c0, ((TextView) a.findViewById(R.id.txtSetBottomBarTabColor)).getCurrentTextColor());
		// Bytes 1 to 3 of a PNG file spell PNG, so this checks that each image is a real PNG and
		// names the file if the check fails.
		for (File f : images) assertEquals(f.getName(), "PNG", new String(Files.readAllBytes(f.toPath()), 1, 3));
		c.pause();
		// Unlike the target colours checked earlier, the tab colour itself is checked only after
		// pause.
		assertEquals("2080c0", prefs.getString("strColorBottomBarTab", null));
	}
}
