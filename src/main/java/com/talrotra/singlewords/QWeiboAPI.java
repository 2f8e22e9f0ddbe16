/*
 * Posts a text message with location fields to a remote endpoint, signed with OAuth 1.0 HMAC-SHA1,
 * and returns the response body or the string "false". sendMessage first writes a fresh nonce and
 * timestamp into the Oauth argument. It builds a signature base string from the same parameters it
 * will post and stores the signature back on that object, so each call overwrites those three
 * fields. It then sends the parameters and signature as a UTF-8 form body through a
 * DefaultHttpClient, using the system proxy when the active network is not Wi-Fi.
 */
package com.talrotra.singlewords;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class QWeiboAPI 
{
	public static String sendMessage(Oauth o, String message, String ip, String longi,
								   String lati, Context context)
	{
		
		// The same URL string goes into the signed base string and becomes the POST target; the
		// signature only verifies when the two match.
		final String url = o.url("http://open.t.qq.com/api/t/add");
		o.oauth_nonce = RandomString.getRandomString(32);
		// Timestamp is in whole seconds, so 5123 ms becomes "5".
		o.oauth_timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		BaseString bs = new BaseString();
		bs.setHttpMethod("POST");
		bs.setURL(url);
		bs.addParams("oauth_consumer_key", o.oauth_consumer_key);
		bs.addParams("oauth_token", o.oauth_token);
		bs.addParams("oauth_nonce", o.oauth_nonce);
		bs.addParams("oauth_timestamp", o.oauth_timestamp);
		bs.addParams("oauth_signature_method", "HMAC-SHA1");
		bs.addParams("oauth_version", "1.0");
		
		// Each non-oauth parameter here must match a form field below by name and value. content
		// is URL-encoded here with the platform default charset, while the form entity encodes the
		// raw message itself.
		bs.addParams("format", "json");
		bs.addParams("content", URLEncoder.encode(message));
		bs.addParams("clientip", ip);
		bs.addParams("jing", longi);
		bs.addParams("wei", lati);
		
		// The HMAC key is the consumer secret and the token secret joined by '&', as OAuth 1.0
		// requires.
		o.oauth_signature = Signature.getSignature(bs.getBaseString(), 
			o.oauth_consumer_secret + "&" + o.oauth_token_secret);
	
		String response;
		HttpClient client;
		HttpPost post;
		// "false" is the single failure value callers get, for a non-200 status and for any
		// exception.
		response = "false";
		try 
		{
			client = new DefaultHttpClient();
			// Use the system proxy when not on Wi-Fi
			ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            if(cm != null){  
                NetworkInfo info = cm.getActiveNetworkInfo();  
                // The proxy is applied only when the active network's type name is not "WIFI" and
                // the system reports a default proxy host.
                if(!info.getTypeName().equals("WIFI") && Proxy.getDefaultHost() != null){
                    String host = Proxy.getDefaultHost();  
                    int port = Proxy.getPort(context);
                    HttpHost proxy = new HttpHost(host, port);  
                    client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
            }
		    
			post = new HttpPost(url);
			// 20000 ms socket read timeout, set on this request's own parameters.
			post.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		
			List<NameValuePair> paramslist = new ArrayList<NameValuePair> ();
			paramslist.add(new BasicNameValuePair("oauth_consumer_key", o.oauth_consumer_key));
			paramslist.add(new BasicNameValuePair("oauth_token", o.oauth_token));
			paramslist.add(new BasicNameValuePair("oauth_version", "1.0"));
			paramslist.add(new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"));
			paramslist.add(new BasicNameValuePair("oauth_signature", o.oauth_signature));
			paramslist.add(new BasicNameValuePair("oauth_nonce", o.oauth_nonce));	
			paramslist.add(new BasicNameValuePair("oauth_timestamp", o.oauth_timestamp));
			paramslist.add(new BasicNameValuePair("format", "json"));
			paramslist.add(new BasicNameValuePair("content", message));
			paramslist.add(new BasicNameValuePair("clientip", ip));
			paramslist.add(new BasicNameValuePair("jing", longi));
			paramslist.add(new BasicNameValuePair("wei", lati));
			HttpEntity p = new UrlEncodedFormEntity(paramslist, "UTF-8");
		
			// The encoded form is copied into a byte array entity, so the body is held in memory
			// as fixed bytes before sending.
			ByteArrayEntity bae = new ByteArrayEntity(EntityUtils.toByteArray(p));
			post.setEntity(bae);
			HttpResponse res = client.execute(post);

			// Only status 200 returns the body; any other code, for example 403, yields "false".
			int status = res.getStatusLine().getStatusCode();
			if( status == 200 )
				response = EntityUtils.toString(res.getEntity());
			else 
				response = "false";
			client.getConnectionManager().shutdown();
		} 
		catch (Exception e) {response = "false"; }
		return response;
	}

}
