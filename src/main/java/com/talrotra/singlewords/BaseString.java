/*
 * Builds the OAuth 1.0 signature base string. Parameters given to addParams sit in a TreeMap
 * sorted by name, where a name added twice keeps its last value. getBaseString joins them as
 * name=value pairs with & and returns the method, the encoded URL and the encoded pair string
 * joined by &. The method and URL must be set before that call.
 */
package com.talrotra.singlewords;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * OAuth 1.0 签名基串：方法&URL&参数串，参数按名排序
 */
public class BaseString {
	
	String httpMethod = null;
	String url = null;
	Map<String, String> params = new TreeMap<String, String>();
	
	public void setHttpMethod(String httpMethod){
		this.httpMethod = httpMethod;
	}
	
	public void setURL(String url){
		this.url = url;
	}
	
	// 需要编码的值由调用者先编码
	public void addParams(String name, String value){
		params.put(name, value);
	}
	
	public String getBaseString(){
		StringBuffer sb = new StringBuffer();
		for(Map.Entry<String, String> e : params.entrySet()){
			if(sb.length() > 0){
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return httpMethod + "&" + encode(url) + "&" + encode(sb.toString());
	}
	
	/*
	 * RFC 3986 百分号编码
	 */
	static String encode(String s){
		try {
			// URLEncoder writes a space as + and leaves * alone but escapes ~, so the replacements
			// are needed for percent-encoding; for example "a b*~" becomes "a+b*%7E" and then
			// "a%20b%2A~".
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return s;
		}
	}
}
