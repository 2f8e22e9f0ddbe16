/*
 * Checks authorization against the local platform server. The get-code button fetches a request
 * token in the background and opens the browser on the authorize page. The verifier read there is
 * typed in and exchanged for an access token, and each account is saved in the accountABC
 * preferences. The tests also cover re-authorizing, bad verifiers, an unreachable or malformed
 * platform, and the signature for a fixed example.
 */
package com.talrotra.singlewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OauthTest extends OnPlatform {
	OauthActivity open() {
		SingleWordsActivity main = Device.main();
		main.getButton.performClick();
		return Device.launch(OauthActivity.class);
	}

	/** "get code": the request runs in the background, then the browser opens the authorize page, where the user signs in as name. */
	String code(OauthActivity o, String name) throws Exception {
		o.getButton.performClick();
		// Nothing has started right after the click, which shows the token request runs off the UI
		// thread.
		assertNull(Device.next());
		Device.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Intent browser = Device.next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser URL is the authorize page with the request token, and signIn adds the name
		// and reads the six-digit verifier.
		return Device.signIn(browser.getDataString(), name);
	}

	/** "confirm": the button stays off until the exchange in the background has answered. */
	String confirm(OauthActivity o, String verifier) throws InterruptedException {
		o.verifierET.setText(verifier);
		o.okButton.performClick();
		Device.waitFor(o.okButton::isEnabled, 10000);
		return o.tips.getText().toString();
	}

	@Test
	public void twoAccountsAreSavedInOrderAndShownOnTheMainScreen() throws Exception {
		OauthActivity o = open();
		o.verifierET.setText(code(o, "bob"));
		o.okButton.performClick();
		// The button is disabled as soon as the exchange begins and is enabled again only when it
		// has answered.
		assertFalse(o.okButton.isEnabled());
		Device.waitFor(o.okButton::isEnabled, 10000);
		assertTrue(o.tips.getText().toString().startsWith("\u6388\u6743\u6210\u529f"));
		assertTrue(confirm(o, code(o, "alice")).startsWith("\u6388\u6743\u6210\u529f"));
		// alice, authorized second, is at index0 and bob has moved to index1, so the newest
		// account is stored first.
		assertTrue(Device.accounts().getString("index0", "").startsWith("alice&"));
		assertTrue(Device.accounts().getString("index1", "").startsWith("bob&"));

		o.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SingleWordsActivity main = Device.launch(SingleWordsActivity.class);
		assertTrue(Device.screen(main).contains("下拉框：alice\n下拉框：bob\n"));
		assertTrue(main.tgButton.isEnabled());
	}

	@Test
	public void authorizingAnAccountAgainUpdatesItInPlace() throws Exception {
		OauthActivity o = open();
		confirm(o, code(o, "bob"));
		confirm(o, code(o, "alice"));
		String alice = Device.accounts().getString("index0", null), bob = Device.accounts().getString("index1", null);
		// Authorizing alice again keeps two entries, replaces index0 with her new token, and
		// leaves bob's entry unchanged.
		confirm(o, code(o, "alice"));
		assertEquals(2, Device.accounts().getAll().size());
		assertTrue(Device.accounts().getString("index0", "").startsWith("alice&"));
		assertNotEquals(alice, Device.accounts().getString("index0", null));
		assertEquals(bob, Device.accounts().getString("index1", null));
	}

	@Test
	public void verifierErrors() throws Exception {
		OauthActivity o = open();
		// A six-digit code entered before any get-code fails with the first error message.
		assertTrue(confirm(o, "123456").startsWith("\u6388\u6743\u7801\u65e0\u6548"));
		String code = code(o, "bob");
		// Five digits are rejected with a fixed prompt and nothing more.
		assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u6388\u6743\u7801", confirm(o, code.substring(1)));
		// Changing the first digit, to 0 when it is 9 and to 9 otherwise, makes a six-digit code
		// that surely differs, so the server refuses it.
		String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
		assertTrue(confirm(o, wrong).startsWith("\u6388\u6743\u5931\u8d25\n"));
		// None of the failed attempts saved an account.
		assertTrue(Device.accounts().getAll().isEmpty());
	}

	@Test
	public void noRequestTokenWhenThePlatformCannotBeReachedOrAnswersWithoutIt() throws Exception {
		server.stop();
		OauthActivity o = open();
		o.getButton.performClick();
		String failed = "\u83b7\u53d6\u672a\u6388\u6743token\u5931\u8d25\n";
		Device.waitFor(() -> o.tips.getText().toString().startsWith(failed), 10000);
		assertTrue(o.tips.getText().toString().startsWith(failed));
		assertNull(Device.next());

		// a platform that answers with an error text, without the token's parts
		String[] body = new String[1];
		// A second server answers every path with body[0]. The one-element array lets the loop
		// change the reply that the handler reads.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			byte[] b = body[0].getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		other.start();
		// The property is read when each Oauth is made, so the new Oauth() below goes to this
		// server.
		System.setProperty("qweibo.server", "http://127.0.0.1:" + other.getAddress().getPort());
		for (String answer : new String[] {"error", "errcode=1&msg=bad", "error_message=bad&more"}) {
			body[0] = answer;
			// None of these replies carries both oauth_token and oauth_token_secret, so the
			// request step must end with status false.
			assertFalse(OauthClient.requestToken(new Oauth(), Device.app()).status);
		}
		other.stop(0);
	}

	@Test
	public void signatureMatchesTheOAuthSpecificationExample() {
		BaseString bs = new BaseString();
		bs.setHttpMethod("GET");
		bs.setURL("http://photos.example.net/photos");
		bs.addParams("size", "original");
		bs.addParams("oauth_version", "1.0");
		bs.addParams("oauth_token", "nnpp935s01sl7vtp");
		bs.addParams("oauth_timestamp", "1191242096");
		bs.addParams("oauth_signature_method", "HMAC-SHA1");
		bs.addParams("oauth_nonce", "kllo9940pd9333jh");
		bs.addParams("oauth_consumer_key", "dpf43f3p2l4k3l03");
		bs.addParams("file", "vacation.jpg");
		// The pairs are sorted by name, and the = and & inside the pair string are encoded as %3D
		// and %26.
		assertEquals("GET&http%3A%2F%2Fphotos.example.net%2Fphotos&file%3Dvacation.jpg%26oauth_consumer_key%3Ddpf43f3p2l4k3l03"
			+ "%26oauth_nonce%3Dkllo9940pd9333jh%26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D1191242096"
			+ "%26oauth_token%3Dnnpp935s01sl7vtp%26oauth_version%3D1.0%26size%3Doriginal", bs.getBaseString());
		// The key is the consumer secret and the token secret joined by &.
		assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=", Signature.getSignature(bs.getBaseString(), "kd94hf93k423kf44&pfkkdhi9sl3r4s00"));
	}
}
