package com.talrotra.singlewords;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app on Robolectric, its host here: the launcher activity from the manifest's
 * MAIN/LAUNCHER entry, on Wi-Fi; the cover runs its course; then it prints the main screen.
 *   mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Device.network(ConnectivityManager.TYPE_WIFI, "WIFI");
		Intent launcher = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launcher).setup();
		Activity cover = Device.launch(CoverActivity.class);
		controller.pause().stop();
		Device.waitFor(cover::isFinishing, 10000);
		// the cover starts the main screen again: singleTask brings the one instance back
		controller.newIntent(Device.next()).restart().resume();
		System.out.println(Device.screen(controller.get()));
	}
}
