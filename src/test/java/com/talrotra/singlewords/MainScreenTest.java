/*
 * Checks the launch sequence and the main screen without a platform server. It covers the cover's
 * timed hand-over and its cancellation by Back, and the account spinner and buttons with and
 * without stored accounts. It also covers clearing accounts through a confirm dialog, the menu's
 * help, about and exit entries, and Back leading to the home screen.
 */
package com.talrotra.singlewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void coverHandsOverToMainScreenAfterItsCount() throws Exception {
		long start = System.currentTimeMillis();
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		// waitFor keeps running the main looper, so the cover's delayed hand-over can fire; the
		// check below requires at least 2.5 s of real time to pass first.
		Device.waitFor(cover::isFinishing, 10000);
		assertTrue(cover.isFinishing());
		assertTrue(System.currentTimeMillis() - start >= 2500);
		assertEquals(SingleWordsActivity.class.getName(), Device.next().getComponent().getClassName());
	}

	@Test
	public void coverLeftWithBackOpensNothingLater() throws Exception {
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		// After Back, waiting past the count and running the looper must start nothing, so the
		// pending hand-over is dropped once the cover finishes.
		cover.onBackPressed();
		assertTrue(cover.isFinishing());
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Device.next());
	}

	@Test
	public void withoutAccountsTheSpinnerShowsEmptyAndGoAndClearAreOff() {
		SingleWordsActivity a = Device.main();
		assertEquals("光棍微语", a.getTitle());
		// With no stored accounts the spinner holds one placeholder entry, and all three buttons
		// that need an account are off.
		assertEquals(1, a.accountSpinner.getCount());
		assertEquals("空", a.accountSpinner.getSelectedItem());
		assertFalse(a.happyButton.isEnabled() || a.tgButton.isEnabled() || a.clearButton.isEnabled());
	}

	@Test
	public void storedAccountsAreListedAndClearedThroughTheConfirmDialog() {
		// Accounts are stored as "name&token&secret" under index0, index1 and so on, and the
		// spinner lists the names in key order.
		Device.accounts().edit().putString("index0", "alice&t1&s1").putString("index1", "bob&t2&s2").commit();
		SingleWordsActivity a = Device.main();
		assertEquals(2, a.accountSpinner.getCount());
		assertEquals("alice", a.accountSpinner.getItemAtPosition(0));
		assertEquals("bob", a.accountSpinner.getItemAtPosition(1));
		assertTrue(a.happyButton.isEnabled() && a.tgButton.isEnabled() && a.clearButton.isEnabled());

		a.clearButton.performClick();
		// The negative button must leave both entries, and press returns the dialog so its message
		// can still be read afterwards.
		assertEquals("确定清除？", shadowOf(Device.press(AlertDialog.BUTTON_NEGATIVE)).getMessage());
		assertEquals(2, Device.accounts().getAll().size());
		a.clearButton.performClick();
		Device.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Device.accounts().getAll().isEmpty());
		assertEquals("空", a.accountSpinner.getSelectedItem());
		assertFalse(a.happyButton.isEnabled() || a.clearButton.isEnabled());
	}

	@Test
	public void menuOpensHelpAndAboutWhoseDigitSequenceShowsTheMaker() {
		SingleWordsActivity a = Device.main();
		shadowOf(a).clickMenuItem(Menu.FIRST);
		HelpActivity help = Device.launch(HelpActivity.class);
		assertTrue(Device.screen(help).startsWith("标题：帮助信息\n     您好，欢迎使用《光棍微语》"));
		shadowOf(a).clickMenuItem(Menu.FIRST + 1);
		AboutActivity about = Device.launch(AboutActivity.class);
		assertTrue(Device.screen(about).contains("版本：1.0\n"));
		// KEYCODE_0 to KEYCODE_9 are consecutive, so adding the digit gives its key code. No toast
		// may appear at either '7', so the maker's toast shows only after the last digit of the
		// full sequence.
		for (char c : "9123456789012345678".toCharArray()) {
			int code = KeyEvent.KEYCODE_0 + c - '0';
			about.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			if (c == '7') assertEquals(null, ShadowToast.getTextOfLatestToast());
		}
		assertEquals("王小明制作，版权所有", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitCancelKeepsTheAppAndBackGoesToTheHomeScreen() {
		SingleWordsActivity a = Device.main();
		shadowOf(a).clickMenuItem(Menu.FIRST + 2);
		// Cancelling exit must close the dialog and keep the activity running.
		AlertDialog d = Device.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("确定要退出？", shadowOf(d).getMessage());
		assertFalse(d.isShowing() || a.isFinishing());

		// Back on the main screen does not just finish; it starts the home screen through a MAIN
		// intent with the HOME category.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = Device.next();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
