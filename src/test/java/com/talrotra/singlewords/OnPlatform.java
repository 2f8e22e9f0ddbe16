package com.talrotra.singlewords;

import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;

import stubs.PlatformServer;

/** Tests against the stand-in platform, on a free port that qweibo.server names, on Wi-Fi. */
abstract class OnPlatform {
	PlatformServer server;

	@Before
	public void platform() throws Exception {
		server = new PlatformServer(0);
		System.setProperty("qweibo.server", "http://127.0.0.1:" + server.port());
		Device.network(ConnectivityManager.TYPE_WIFI, "WIFI");
	}

	@After
	public void stop() {
		server.stop();
		System.clearProperty("qweibo.server");
	}
}
