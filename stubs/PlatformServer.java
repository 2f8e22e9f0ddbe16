/*
 * Stand-in for the microblog open platform, whose servers have closed.
 * The sign-in part (request token, authorize page, access token) is a plain
 * stand-in: it checks no signature and no password. Posting (t/add) does its
 * real work: it keeps each post under the account that its access token was
 * issued to and prints it.
 *
 * Run: java stubs/PlatformServer.java PORT   (listens on 127.0.0.1)
 * The app finds it with the system property qweibo.server=http://127.0.0.1:PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {
	final SecureRandom random = new SecureRandom();
	final Map<String, String[]> requestTokens = new HashMap<>(); // token -> {secret, name, verifier}
	final Map<String, String> accessTokens = new HashMap<>();    // token -> name
	/** Posts kept, each {account, content}. */
	public final List<String[]> posts = Collections.synchronizedList(new ArrayList<>());
	final HttpServer server;

	public PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	String random(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append("0123456789abcdef".charAt(random.nextInt(16)));
		return sb.toString();
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return m;
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		String token = q.get("oauth_token");
		String[] req = token == null ? null : requestTokens.get(token);
		if (path.equals("/cgi-bin/request_token")) {
			String t = random(32), secret = random(32);
			requestTokens.put(t, new String[] {secret, null, null});
			reply(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		} else if (path.equals("/cgi-bin/authorize")) {
			if (req == null) {
				reply(ex, 400, "text/html", "<html><body><p>Unknown or used request token.</p></body></html>");
			} else if (q.get("name") == null || q.get("name").isEmpty()) {
				reply(ex, 200, "text/html", "<html><body><form method=\"get\" action=\"/cgi-bin/authorize\">"
					+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\"/>"
					+ "Account: <input name=\"name\"/> <input type=\"submit\" value=\"Authorize\"/></form></body></html>");
			} else {
				req[1] = q.get("name");
				req[2] = String.format("%06d", random.nextInt(1000000));
				reply(ex, 200, "text/html", "<html><body><p>Verifier: <b>" + req[2] + "</b></p></body></html>");
			}
		} else if (path.equals("/cgi-bin/access_token")) {
			if (req == null || req[2] == null || !req[2].equals(q.get("oauth_verifier"))) {
				reply(ex, 401, "text/plain", "refused");
			} else {
				requestTokens.remove(token);
				String t = random(32), secret = random(32);
				accessTokens.put(t, req[1]);
				reply(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + secret + "&name=" + req[1]);
			}
		} else if (path.equals("/api/t/add") && ex.getRequestMethod().equals("POST")) {
			Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String account = accessTokens.get(f.get("oauth_token"));
			String content = f.get("content");
			if (account == null) {
				reply(ex, 200, "application/json", "{\"ret\":3,\"msg\":\"check sign error\",\"errcode\":3}");
			} else if (content == null || content.isEmpty()) {
				reply(ex, 200, "application/json", "{\"ret\":1,\"msg\":\"content missing\",\"errcode\":0}");
			} else {
				posts.add(new String[] {account, content});
				int id = posts.size();
				System.out.println("post " + id + " by " + account + ": " + content.replace('\n', ' '));
				reply(ex, 200, "application/json", "{\"ret\":0,\"msg\":\"ok\",\"errcode\":0,\"data\":{\"id\":\"" + id + "\"}}");
			}
		} else {
			reply(ex, 404, "text/plain", "not found");
		}
	}

	static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	public static void main(String[] args) throws IOException {
		PlatformServer p = new PlatformServer(Integer.parseInt(args[0]));
		System.out.println("stand-in platform on http://127.0.0.1:" + p.port());
	}
}
