/*
 * Checks the four-digit keypad screens against a code stored as the ints intPass2nd01 to
 * intPass2nd04. type clicks digit buttons in the order given. On a match, PasswordUnlock stores
 * passwordOK and finishes. PasswordCancel finishes with RESULT_OK on the right code, or with
 * RESULT_CANCELED from its function button.
 */
package com.quasatec.lockscreen_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

	private SharedPreferences prefs;

	@Before
	public void storePassword() {
		// This is the file the screens read, and the code 1-2-3-4 is stored in it before every
		// test.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
		prefs.edit().putInt("intPass2nd01", 1).putInt("intPass2nd02", 2).putInt("intPass2nd03", 3).putInt("intPass2nd04", 4).commit();
	}

	private static void type(Activity a, int... digits) {
		// Index i of this array is the button for digit i, so type(a, 1, 2, 3, 4) presses 1, 2, 3
		// and then 4.
		int[] ids = { R.id.btnNo_0, R.id.btnNo_1, R.id.btnNo_2, R.id.btnNo_3, R.id.btnNo_4, R.id.btnNo_5, R.id.btnNo_6,
				R.id.btnNo_7, R.id.btnNo_8, R.id.btnNo_9 };
		for (int d : digits) a.findViewById(ids[d]).performClick();
	}

	@Test
	public void unlockWithTheRightCodeStoresPasswordOk() {
		PasswordUnlock a = Robolectric.buildActivity(PasswordUnlock.class).setup().get();
		type(a, 1, 2, 3, 4);
		assertTrue(prefs.getBoolean("passwordOK", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void unlockWithTheWrongCodeClearsTheBoxes() {
		PasswordUnlock a = Robolectric.buildActivity(PasswordUnlock.class).setup().get();
		// The reversed code 4-3-2-1 leaves passwordOK false and keeps the screen open. It also
		// empties all four boxes and shows the password_not_matched toast.
		type(a, 4, 3, 2, 1);
		assertFalse(prefs.getBoolean("passwordOK", false));
		assertFalse(a.isFinishing());
		for (int id : new int[] { R.id.txtPassword_1, R.id.txtPassword_2, R.id.txtPassword_3, R.id.txtPassword_4 })
			assertEquals("", ((TextView) a.findViewById(id)).getText().toString());
		assertEquals(a.getString(R.string.password_not_matched), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelKeypadResults() {
		ActivityController<PasswordCancel> c = Robolectric.buildActivity(PasswordCancel.class).setup();
		type(c.get(), 1, 2, 3, 4);
		assertTrue(c.get().isFinishing());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(c.get()).getResultCode());

		// A new controller is built because the first activity has already finished. btnFunction_1
		// then leaves without any digits entered.
		c = Robolectric.buildActivity(PasswordCancel.class).setup();
		c.get().findViewById(R.id.btnFunction_1).performClick();
		assertTrue(c.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(c.get()).getResultCode());
	}
}
