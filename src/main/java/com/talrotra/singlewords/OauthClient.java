/*
 * Performs the two HTTP round trips of an OAuth 1.0 style login: requestToken gets a temporary
 * token and secret, and accessToken exchanges that token plus the user's verifier for the lasting
 * token, secret and account name. Both fill in and return the same Oauth object they receive, and
 * use status as the success flag, clearing it on entry and setting it true only after the reply
 * parses. Each signs a base string built from its parameters, sends the same parameters as a GET
 * query string, routes through the system HTTP proxy when the active network is not Wi-Fi, and
 * cuts fields out of the '&'-separated reply at fixed offsets.
 */
package com.talrotra.singlewords;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

/*
 * HTTP流程
 * requestToken通过后，返回oauth_token
 * accessToken激活oauth_token
 */
public class OauthClient {

	public static Oauth requestToken(Oauth oauth, Context context){
		// Cleared first so that every early return reports failure.
		oauth.status = false;
		
		// A 32-character nonce and a timestamp in whole seconds are regenerated on each call, so
		// no two signed requests are alike.
		oauth.oauth_nonce = RandomString.getRandomString(32);
		oauth.oauth_timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		
		// 基串
		BaseString bs = new BaseString();
		
		bs.setHttpMethod("GET");
		bs.setURL(oauth.url("https://open.t.qq.com/cgi-bin/request_token"));
		
		// The same parameters go into the base string here and into the query string below; the
		// signature only matches the request if both sides carry the same set.
		bs.addParams("oauth_consumer_key", oauth.oauth_consumer_key);
		bs.addParams("oauth_signature_method", oauth.oauth_signature_method);
		bs.addParams("oauth_callback", oauth.oauth_callback);
		bs.addParams("oauth_version", oauth.oauth_version);
		bs.addParams("oauth_timestamp", oauth.oauth_timestamp);
		bs.addParams("oauth_nonce", oauth.oauth_nonce);
		
		// 获得请求token时，还没有token secret
		oauth.oauth_signature = Signature.getSignature(bs.getBaseString(), oauth.oauth_consumer_secret + "&");
		
		String params = null;
		
		try {
			
				// Each value is percent-encoded as UTF-8, so characters such as '&' or '=' inside
				// a value cannot split the query.
				params = "oauth_consumer_key=" + URLEncoder.encode(oauth.oauth_consumer_key, "UTF-8") +
						"&oauth_signature_method=" + URLEncoder.encode(oauth.oauth_signature_method, "UTF-8") + 
						"&oauth_timestamp=" +URLEncoder.encode(oauth.oauth_timestamp, "UTF-8") + 
						"&oauth_nonce=" + URLEncoder.encode(oauth.oauth_nonce, "UTF-8") +
						"&oauth_version=" + URLEncoder.encode(oauth.oauth_version, "UTF-8") +
						"&oauth_signature=" + URLEncoder.encode(oauth.oauth_signature, "UTF-8") +
						"&oauth_callback=" + URLEncoder.encode(oauth.oauth_callback, "UTF-8");
				
		} catch (UnsupportedEncodingException e1) {
			oauth.status = false;
			e1.printStackTrace();
		}
		
		try {
			URL postUrl;
			
			postUrl = new URL(oauth.url("https://open.t.qq.com/cgi-bin/request_token?") + params);
	        
	        boolean isProxy = false;
	        
	        // Any active network whose type name is not WIFI counts as needing the proxy; with no
	        // active network or no connectivity service, the connection is made directly.
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null){
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if(ni != null && !ni.getTypeName().equals("WIFI")){
					isProxy = true;
				}
			}
		        
			HttpURLConnection con = null;
			
	        // The proxy is used only if the system reports a default proxy host; its port comes
	        // from the same system settings.
	        if(isProxy && android.net.Proxy.getDefaultHost() != null){
	        	Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));  
	        	con = (HttpURLConnection) postUrl.openConnection(proxy);  
	        }else{
	        	con = (HttpURLConnection) postUrl.openConnection();
	        }

	        con.setRequestMethod("GET");
			// A 30 s connect timeout and a 20 s read timeout; hitting either throws an
			// IOException, which leaves status false.
			con.setConnectTimeout(30000);
			con.setReadTimeout(20000);
	        con.setDoInput(true);
			
			int code = con.getResponseCode();
			
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuffer buf = new StringBuffer();
				for (;;) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					// Each line is kept with a newline appended, so the last field of the reply
					// ends in one.
					buf.append(line).append("\n");
				}
				br.close();
				con.disconnect();
				String returnStr = buf.toString();
				
				/*
				 * oauth_token=xxx&oauth_token_secret=xxx&oauth_callback_confirmed=true
				 */
				int len = returnStr.length();
				
				int i = 0;
				// i stops at the first '&', which ends the token field.
				while(i < len && returnStr.charAt(i) != '&'){
					i++;
				}
				
				// Fewer than 12 characters (the length of oauth_token=) before the '&', or no '&'
				// at all, means the reply is not in the expected shape.
				if(i < 12 || i >= len){
					return oauth;
				}
				
				// For oauth_token=ab&oauth_token_secret=cd&oauth_callback_confirmed=true, i is 14,
				// so the token is the text from 12 to 14, ab.
				oauth.oauth_token = returnStr.substring(12, i);
				
				int j = i + 1;
				while(j < len && returnStr.charAt(j) != '&'){
					j++;
				}
				
				// A second '&' must exist, and 20 is the length of &oauth_token_secret=; in the
				// example, j is 36 and the secret is the text from 34 to 36, cd.
				if(j < i + 20 || j >= len){
					return oauth;
				}
				
				oauth.oauth_token_secret = returnStr.substring(i + 20,j);
				
				// A parsed token and secret still count as failure unless the reply confirms the
				// callback.
				if(returnStr.contains("oauth_callback_confirmed=true")){
					oauth.status = true;
				}
				
			}else{
				oauth.status = false;
				System.out.println("code=" + code);
			}
	        
		} catch (IOException e) {
			oauth.status = false;
			e.printStackTrace();
		}
	
		return oauth;
	}
	
	public static Oauth accessToken(Oauth oauth, Context context){
		oauth.status = false;
		
		oauth.oauth_nonce = RandomString.getRandomString(32);
		oauth.oauth_timestamp = String.valueOf(System.currentTimeMillis() / 1000);
	
		// 基串
		BaseString bs = new BaseString();
		bs.setHttpMethod("GET");
		bs.setURL(oauth.url("https://open.t.qq.com/cgi-bin/access_token"));
		bs.addParams("oauth_consumer_key", oauth.oauth_consumer_key);
		bs.addParams("oauth_nonce", oauth.oauth_nonce);
		bs.addParams("oauth_signature_method", oauth.oauth_signature_method);
		bs.addParams("oauth_timestamp", oauth.oauth_timestamp);
		// This request carries the request token and the user's verifier, and its signing key
		// appends the request token's secret after the consumer secret and '&'.
		bs.addParams("oauth_token", oauth.oauth_token);
		bs.addParams("oauth_verifier", oauth.oauth_verifier);
		bs.addParams("oauth_version", oauth.oauth_version);
	
		oauth.oauth_signature = Signature.getSignature(bs.getBaseString(), oauth.oauth_consumer_secret + "&"
				+ oauth.oauth_token_secret);
	
		String params = "";
		
		try {
		
			params = 
					"oauth_consumer_key=" + URLEncoder.encode(oauth.oauth_consumer_key, "UTF-8") + 
					"&oauth_token=" + URLEncoder.encode(oauth.oauth_token,"UTF-8") +
					"&oauth_signature_method=" + URLEncoder.encode(oauth.oauth_signature_method,"UTF-8") +
					"&oauth_timestamp=" + URLEncoder.encode(oauth.oauth_timestamp,"UTF-8") +
					"&oauth_nonce=" + URLEncoder.encode(oauth.oauth_nonce, "UTF-8") +
					"&oauth_version=" + URLEncoder.encode(oauth.oauth_version,"UTF-8") +
					"&oauth_signature=" + URLEncoder.encode(oauth.oauth_signature, "UTF-8") +
					"&oauth_verifier=" + URLEncoder.encode(oauth.oauth_verifier, "UTF-8");
				
				
		} catch (UnsupportedEncodingException e) {		
			oauth.status = false;
		}
	
		
		try {
			URL getUrl;
			getUrl = new URL(oauth.url("https://open.t.qq.com/cgi-bin/access_token?") + params);
	        
	        boolean isProxy = false;
	        
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null){
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if(ni != null && !ni.getTypeName().equals("WIFI")){
					isProxy = true;
				}
			}
		        
			HttpURLConnection con = null;
			
	        if(isProxy && android.net.Proxy.getDefaultHost() != null){
	        	Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));  
	        	con = (HttpURLConnection) getUrl.openConnection(proxy);  
	        }else{
	        	con = (HttpURLConnection) getUrl.openConnection();
	        }
			
			con.setRequestMethod("GET");
			con.setConnectTimeout(30000);
			// The read timeout here is 200000 ms, ten times the one used in requestToken.
			con.setReadTimeout(200000);
	        con.setDoInput(true);
			
	        int code = con.getResponseCode();
	        
	        if (code == HttpURLConnection.HTTP_OK) { 
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuffer buf = new StringBuffer();
				for (;;) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					buf.append(line).append("\n");
				}
				br.close();
				con.disconnect();
				String returnStr = buf.toString();
				/*
				 * oauth_token=xxx&oauth_token_secret=xxx&name=xxx
				 */
				
				if(returnStr.contains("oauth_token=") && returnStr.contains("&oauth_token_secret=")
						&& returnStr.contains("&name=")){
					// Parsing starts only when all three field names appear somewhere in the
					// reply.
					int len = returnStr.length();
					
					int i = 0;
					while(returnStr.charAt(i) != '&' && i < len){
						i++;
					}
					
					if(i >= len){
						oauth.status = false;
						return oauth;
					}
					
					// The token and secret are cut at the same offsets as in requestToken, and
					// they overwrite the request token and secret with the access ones.
					oauth.oauth_token = returnStr.substring(12, i);
					
					int j = i + 1;
					while(returnStr.charAt(j) != '&' && j < len){
						j++;
					}
					
					if(j >= len){
						oauth.status = false;
						return oauth;
					}
					
					oauth.oauth_token_secret = returnStr.substring(i + 20,j);
					
					// k finds the '=' after the second '&', so the account is all the text after
					// name=.
					int k = j + 1;
					while(returnStr.charAt(k) != '=' && k < len){
						k++;
					}
					
					if(k >= len){
						oauth.status = false;
						return oauth;
					}
					
					// trim strips the newline that the read loop appended after the last line.
					oauth.account = returnStr.substring(k + 1, len).trim();
			 
					// 返回值解析成功
					oauth.status = true;
					
				}else{
					oauth.status = false;
				}
				
			}else{
				// Any HTTP code other than 200 is a failure and is only printed.
				oauth.status = false;
		        System.out.println("code=" + code); 
		    }
			
	
		} catch (IOException e) {
			oauth.status = false;
		}
		
		return oauth;
	}
	
	
}
