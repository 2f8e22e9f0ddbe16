package com.talrotra.singlewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.PlatformServer;

/** The device's part under Robolectric: network, started activities, browser, screen. */
class Device {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Puts the device on a connected network of this type (its type name is what the code reads); no proxy is set. */
	static void network(int type, String typeName) {
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(ni, "mTypeName", typeName);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ni);
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Launches the activity that the app started last, which must be of class c. */
	static <T extends Activity> T launch(Class<T> c) {
		Intent intent = next();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The main screen, as the launcher opens it; it starts the cover, which the caller leaves waiting. */
	static SingleWordsActivity main() {
		SingleWordsActivity a = Robolectric.buildActivity(SingleWordsActivity.class).setup().get();
		assertEquals(CoverActivity.class.getName(), next().getComponent().getClassName());
		return a;
	}

	/** Runs the main looper until done holds, while a screen's background thread works. */
	static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Presses a button of the dialog shown last. */
	static AlertDialog press(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/** Confirms the send dialog: the answer (a toast or a dialog) comes from a background thread after the click returns. */
	static void send() throws InterruptedException {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		int toasts = ShadowToast.shownToastCount();
		shadowOf(Looper.getMainLooper()).idle();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> ShadowToast.shownToastCount() > toasts || ShadowAlertDialog.getLatestAlertDialog() != d, 10000);
	}

	static SharedPreferences accounts() {
		return app().getSharedPreferences("accountABC", Context.MODE_PRIVATE);
	}

	/** What the browser shows at url. */
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The user signs in as name on the authorize page at url and reads the verifier. */
	static String signIn(String url, String name) throws Exception {
		Matcher m = Pattern.compile("<b>(\\d{6})</b>").matcher(fetch(url + "&name=" + name));
		m.find();
		return m.group(1);
	}

	/** An account authorized on the stand-in through OauthClient, saved as the only one. */
	static void account(PlatformServer server, String name) throws Exception {
		Oauth o = OauthClient.requestToken(new Oauth(), app());
		o.oauth_verifier = signIn("http://127.0.0.1:" + server.port() + "/cgi-bin/authorize?oauth_token=" + o.getOauth_token(), name);
		o = OauthClient.accessToken(o, app());
		accounts().edit().putString("index0", o.account + "&" + o.oauth_token + "&" + o.oauth_token_secret).commit();
	}

	static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> list = new ArrayList<>();
		if (type.isInstance(v)) list.add(type.cast(v));
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) list.addAll(views(((ViewGroup) v).getChildAt(i), type));
		}
		return list;
	}

	/** What a screen shows: title, texts, buttons with their state, spinner entries. */
	static String screen(Activity a) {
		StringBuilder sb = new StringBuilder("标题：" + a.getTitle() + "\n");
		for (View v : views(a.findViewById(android.R.id.content), View.class)) {
			if (v instanceof Spinner) {
				for (int i = 0; i < ((Spinner) v).getCount(); i++) sb.append("下拉框：").append(((Spinner) v).getItemAtPosition(i)).append('\n');
			} else if (v instanceof Button) {
				sb.append("按钮：").append(((Button) v).getText()).append(v.isEnabled() ? "（可用）\n" : "（不可用）\n");
			} else if (v instanceof TextView) {
				sb.append(((TextView) v).getText()).append('\n');
			}
		}
		return sb.toString();
	}
}
