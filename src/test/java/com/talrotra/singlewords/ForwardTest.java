/*
 * Runs the two posting screens end to end against the local platform server that OnPlatform
 * starts. Each test either authorizes an account or writes one straight into the preferences, then
 * opens a screen from the main screen. It picks or builds a text, confirms the send dialog, and
 * checks the toast, the dialog and the posts the server kept. Error cases first use a token the
 * server never issued to get a ret 3 reply, then stop the server to get the failure toast.
 */
package com.talrotra.singlewords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForwardTest extends OnPlatform {
	/** Opens a screen from the main screen's button with the first account chosen. */
	<T extends Activity> T open(boolean happy, Class<T> c) {
		SingleWordsActivity main = Device.main();
		(happy ? main.happyButton : main.tgButton).performClick();
		return Device.launch(c);
	}

	List<CheckBox> boxes() {
		// These are the checkboxes in the custom view of the dialog shown last, which is the
		// picker or send dialog just opened.
		return Device.views(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), CheckBox.class);
	}

	@Test
	public void happyForwardsTheChosenTextUnderTheAccount() throws Exception {
		Device.account(server, "alice");
		HappyActivity h = open(true, HappyActivity.class);
		assertEquals("快乐光棍(alice)", h.getTitle());
		// The third text is tapped, so the dialog message and the kept post must both carry str[2]
		// exactly.
		h.tv[2].performClick();
		assertEquals("当前账号：alice\n转播内容：\n" + h.str[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Device.send();
		assertEquals("发布成功\n", ShadowToast.getTextOfLatestToast());
		// The server files the post under the name its access token was issued to, which proves
		// the saved token for alice was used.
		assertArrayEquals(new String[] {"alice", h.str[2]}, server.posts.get(0));
	}

	@Test
	public void happyShowsTheInfoDialogOnAnErrorAnswerAndTheFailureToastWithoutServer() throws Exception {
		// "unknown" was never issued, so t/add answers ret 3, and the screen shows the info dialog
		// instead of a toast.
		Device.accounts().edit().putString("index0", "bob&unknown&secret").commit();
		HappyActivity h = open(true, HappyActivity.class);
		h.tv[0].performClick();
		Device.send();
		// Pressing the info dialog's button returns that dialog, whose message holds the raw JSON,
		// and starts ErrActivity.
		assertTrue(shadowOf(Device.press(AlertDialog.BUTTON_POSITIVE)).getMessage().toString().contains("\"ret\":3"));
		assertTrue(Device.screen(Device.launch(ErrActivity.class)).contains("ret=3 鉴权失败"));
		// With the server gone the request fails, and the answer path takes the "false" branch and
		// shows the failure toast.
		server.stop();
		h.tv[0].performClick();
		Device.send();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布微博失败"));
	}

	@Test
	public void hopeBuildsTheDeclarationAndForwardsItWithHashtags() throws Exception {
		Device.account(server, "bob");
		HopeActivity p = open(false, HopeActivity.class);
		// Choosing rb2 clears rb1 and switches the labels to describe a partner sought as MM.
		p.rb2.setChecked(true);
		assertFalse(p.rb1.isChecked());
		assertEquals("的MM", p.tv12.getText().toString());
		assertEquals("我想和他", p.tv3.getText().toString());

		p.et1.performClick();
		List<CheckBox> traits = boxes();
		assertEquals("时尚大方", traits.get(0).getText());
		traits.get(0).setChecked(true);
		// With two traits checked the rest are disabled, so at most two can be picked; the first
		// and sixth give the joined text below.
		traits.get(5).setChecked(true);
		assertFalse(traits.get(1).isEnabled());
		Device.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("时尚大方、冰雪聪明", p.et1.getText().toString());
		p.et2.performClick();
		assertEquals("潇洒倜傥", boxes().get(0).getText());
		Device.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("潇洒倜傥、精明能干", p.et2.getText().toString());

		p.et3.performClick();
		List<CheckBox> doings = boxes();
		// At most five doings can be picked. Unchecking the fifth enables the sixth again, and
		// rechecking it restores the limit before confirming.
		for (int i = 0; i < 5; i++) doings.get(i).setChecked(true);
		assertFalse(doings.get(5).isEnabled());
		doings.get(4).setChecked(false);
		assertTrue(doings.get(5).isEnabled());
		doings.get(4).setChecked(true);
		Device.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("一起去看日出、一起去看日落、一起去看海、一起去草原、一起去西藏", p.et3.getText().toString());

		p.qtButton.performClick();
		// The two checkboxes in the send dialog put the two hashtags in front of the text, in this
		// order.
		boxes().get(0).setChecked(true);
		boxes().get(1).setChecked(true);
		Device.send();
		assertEquals("发布成功\n", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] {"bob", "#光棍节##光棍微语#我是一位时尚大方、冰雪聪明的MM,我想找位潇洒倜傥、精明能干的GG,"
			+ "我想和他一起去看日出、一起去看日落、一起去看海、一起去草原、一起去西藏。"}, server.posts.get(0));
	}

	@Test
	public void onMobileDataWithoutProxyAnAccountIsAuthorizedAndForwardsDirectly() throws Exception {
		// This test uses mobile data named MOBILE with no proxy set, and the post still reaches
		// the local server directly.
		Device.network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		Device.account(server, "carol");
		HappyActivity h = open(true, HappyActivity.class);
		h.tv[1].performClick();
		Device.send();
		assertEquals("发布成功\n", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] {"carol", h.str[1]}, server.posts.get(0));
	}

	@Test
	public void hopeShowsTheInfoDialogOnAnErrorAnswerAndTheFailureToastWithoutServer() throws Exception {
		Device.accounts().edit().putString("index0", "bob&unknown&secret").commit();
		HopeActivity p = open(false, HopeActivity.class);
		p.qtButton.performClick();
		Device.send();
		AlertDialog info = Device.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("发布失败", shadowOf(info).getTitle());
		assertTrue(Device.screen(Device.launch(ErrActivity.class)).contains("ret=3 鉴权失败"));
		server.stop();
		p.qtButton.performClick();
		Device.send();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布微博失败"));
		// Neither send was kept: the first was refused for its token and the second never reached
		// the server.
		assertTrue(server.posts.isEmpty());
	}
}
