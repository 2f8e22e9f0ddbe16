/*
 * Holds the OAuth 1.0 values that one authorization or post carries. These are the consumer key
 * and secret, the fixed signature method and version, the nonce, timestamp and signature set per
 * request, and the token, secret, verifier and account gathered along the way. A status flag
 * records whether the last step worked.
 */
package com.talrotra.singlewords;

/**
 * OAuth 1.0 的参数与结果
 */
public class Oauth {
	
	// 开放平台发给本应用的 App Key 和 App Secret：这里是占位值，真实值填在这两行
	public String oauth_consumer_key = "APP_KEY_PLACEHOLDER";
	public String oauth_consumer_secret = "APP_SECRET_PLACEHOLDER";
	
	public String oauth_signature_method = "HMAC-SHA1";
	public String oauth_version = "1.0";
	public String oauth_callback = "null";           // 不回调，平台页面显示授权码
	public String oauth_nonce = null;
	public String oauth_timestamp = null;
	public String oauth_signature = null;
	public String oauth_token = null;
	public String oauth_token_secret = null;
	public String oauth_verifier = null;
	public String account = null;                    // 授权后的帐号
	public boolean status = false;                   // 上一步是否成功
	
	// 系统属性 qweibo.server（如 http://127.0.0.1:8087）把平台地址指向本机
	String server = System.getProperty("qweibo.server");
	
	public String getOauth_token(){
		return oauth_token;
	}
	
	/*
	 * 平台地址，设了 qweibo.server 时换成它
	 */
	String url(String url){
		return server == null ? url : server + url.substring(url.indexOf('/', 8));
	}
}
