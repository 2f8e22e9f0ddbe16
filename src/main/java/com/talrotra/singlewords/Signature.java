/*
 * Computes HMAC-SHA1 over the UTF-8 base string, keyed with the UTF-8 key. The 20-byte result is
 * Base64-encoded by hand, three bytes to four characters. Any exception is printed and yields
 * null.
 */
package com.talrotra.singlewords;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 签名，Base64 编码（Android 1.6 没有 android.util.Base64）
 */
public class Signature {
	
	static final String base64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	
	public static String getSignature(String baseString, String key){
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			byte[] b = mac.doFinal(baseString.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < b.length; i += 3){
				int n = (b[i] & 0xff) << 16;
				if(i + 1 < b.length) n |= (b[i + 1] & 0xff) << 8;
				if(i + 2 < b.length) n |= b[i + 2] & 0xff;
				sb.append(base64.charAt(n >> 18 & 63)).append(base64.charAt(n >> 12 & 63));
				// Missing bytes in the last group become '='. Twenty bytes leave a final group of
				// two, so the signature always has 28 characters ending in one '=', as in
				// "tR3+...=".
				sb.append(i + 1 < b.length ? base64.charAt(n >> 6 & 63) : '=');
				sb.append(i + 2 < b.length ? base64.charAt(n & 63) : '=');
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
