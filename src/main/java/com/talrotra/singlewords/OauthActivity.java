/*
 * Lets the user add an account in two steps: one button fetches an unauthorized request token on a
 * background thread and opens the browser at the authorization page for it, and a second button
 * sends the six-character code the user types in, together with that token, to obtain an access
 * token. Both handlers share the oauth field, so the confirm step only goes ahead after a
 * successful fetch has left oauth.status true. On success, updateAccount saves the account name,
 * token and secret as one '&'-joined record in a private preferences file, under keys index0,
 * index1 and so on, kept in sorted order.
 */
package com.talrotra.singlewords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * 增加账号的活动
 */
public class OauthActivity extends Activity {
	
	// 本类
	public OauthActivity oa = this;
	
	RelativeLayout mainView = null;				// 主布局
	Button getButton = null;					// 获取授权码
	TextView titleTV = null;					// 请输入授权码
	EditText verifierET = null;					// 授权码输入框
	Button okButton = null;					// 确认授权
	TextView tips = null;                                // 提示
	
	/**
	 * Shared between the UI thread and the worker threads: each press of the fetch button replaces
	 * it with a fresh object, and each OauthClient call reassigns it with its result.
	 */
	Oauth oauth = null;           // OAuth
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// 固定屏幕方向
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		//标题
		setTitle("\u6388\u6743\u65b0\u8d26\u53f7");
		
		// 主布局
		mainView_init();
		
		// mainView must already be built by mainView_init, because this shows whatever layout that
		// method assembled.
		setContentView(mainView);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){   
			// 返回时打开主界面
			
			Intent intent = new Intent(OauthActivity.this, SingleWordsActivity.class);
			startActivity(intent);
		}
		// Returning false reports the key as not consumed, after the main activity has been
		// started on a back press.
		return false;
	}
	
	@Override
	public void onResume(){
		
		// Restores the hint on each resume, overwriting any error or success message that the
		// button handlers left in tips.
		tips.setText("\u53cb\u60c5\u63d0\u793a\uff1a\u70b9\u51fb\u83b7\u53d6\u6388\u6743\u7801\u6309\u94ae\u540e\uff0c\u7cfb\u7edf\u5c06\u8c03\u7528\u6d4f\u89c8\u5668\uff0c\u663e\u793a\u767b\u9646\u7a97\u53e3\u3002\u767b\u9646\u540e\uff0c\u5373\u53ef\u83b7\u5f97\u6388\u6743\u7801\u3002\u7531\u4e8e\u6388\u6743\u7801\u6709\u65f6\u95f4\u9650\u5236\uff0c\u83b7\u53d6\u540e\u8bf7\u53ca\u65f6\u8f93\u5165\u6388\u6743\u7801\u786e\u8ba4\u6388\u6743\u3002\u7ecf\u8fc7\u6388\u6743\u540e\u7684\u8d26\u53f7\uff0c\u4e0b\u6b21\u4f7f\u7528\u53ef\u4ee5\u76f4\u63a5\u8fdb\u5165\u5e94\u7528\uff0c\u65e0\u9700\u91cd\u65b0\u6388\u6743\u3002");
		
		super.onResume();
	}
	
	/*
	 * 主布局
	 */
	void mainView_init(){
		// 主布局
		mainView = new RelativeLayout(this);
		// The fixed ids 300 to 305 let the BELOW rules reference sibling views, so the views stack
		// from the top as fetch button, prompt, code field, confirm button and hint.
		mainView.setId(300);
		mainView.setBackgroundColor(Color.rgb(0, 198, 255));
		
		// 获取授权码
		getButton = new Button(this);
		getButton.setId(301);
		getButton.setTextSize(18);
		getButton.setText("\u83b7\u53d6\u6388\u6743\u7801");
		RelativeLayout.LayoutParams lp_getButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_getButton.setMargins(5,5,5,5);
		lp_getButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_getButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		getButton.setLayoutParams(lp_getButton);
		
		// 请输入授权码
		titleTV = new TextView(this);
		titleTV.setId(302);
		titleTV.setSingleLine();
		titleTV.setText("\u8bf7\u8f93\u5165\u6388\u6743\u7801\uff1a");
		titleTV.setTextSize(15);
		titleTV.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams lp_titleTV = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_titleTV.setMargins(5, 5, 5, 0);
		lp_titleTV.addRule(RelativeLayout.BELOW, getButton.getId());
		lp_titleTV.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleTV.setLayoutParams(lp_titleTV);
		
		// 授权码输入框
		verifierET = new EditText(this);
		verifierET.setId(303);
		RelativeLayout.LayoutParams lp_verifierET = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_verifierET.setMargins(5, 0, 0, 0);
		lp_verifierET.addRule(RelativeLayout.BELOW, titleTV.getId());
		lp_verifierET.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		verifierET.setLayoutParams(lp_verifierET);
		
		// 授权
		okButton = new Button(this);
		okButton.setId(304);
		okButton.setTextSize(18);
		okButton.setText("\u786e\u8ba4\u6388\u6743");
		RelativeLayout.LayoutParams lp_okButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_okButton.setMargins(5, 0, 0, 0);
		lp_okButton.addRule(RelativeLayout.BELOW, verifierET.getId());
		lp_okButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		okButton.setLayoutParams(lp_okButton);
		
		// 提示
		tips = new TextView(this);
		tips.setId(305);
		tips.setText("\u53cb\u60c5\u63d0\u793a\uff1a\u70b9\u51fb\u83b7\u53d6\u6388\u6743\u7801\u6309\u94ae\u540e\uff0c\u7cfb\u7edf\u5c06\u8c03\u7528\u6d4f\u89c8\u5668\uff0c\u663e\u793a\u767b\u9646\u7a97\u53e3\u3002\u767b\u9646\u540e\uff0c\u5373\u53ef\u83b7\u5f97\u6388\u6743\u7801\u3002\u7531\u4e8e\u6388\u6743\u7801\u6709\u65f6\u95f4\u9650\u5236\uff0c\u83b7\u53d6\u540e\u8bf7\u53ca\u65f6\u8f93\u5165\u6388\u6743\u7801\u786e\u8ba4\u6388\u6743\u3002\u7ecf\u8fc7\u6388\u6743\u540e\u7684\u8d26\u53f7\uff0c\u4e0b\u6b21\u4f7f\u7528\u53ef\u4ee5\u76f4\u63a5\u8fdb\u5165\u5e94\u7528\uff0c\u65e0\u9700\u91cd\u65b0\u6388\u6743\u3002");
		tips.setTextSize(15);
		tips.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams lp_tips = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_tips.setMargins(5, 5, 5, 0);
		lp_tips.addRule(RelativeLayout.BELOW, okButton.getId());
		lp_tips.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tips.setLayoutParams(lp_tips);
		
		// 获取
		getButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// A fresh Oauth on each press means the confirm step always works with the token
				// from the latest fetch.
				oauth = new Oauth();
				
				// 网络请求放在后台线程，结果回到界面线程
				new Thread(){
					@Override
					public void run() {
						// The network call runs off the UI thread, and the result is posted back
						// with runOnUiThread because only that thread may touch the views.
						oauth = OauthClient.requestToken(oauth, oa);
				
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								// status is true only when OauthClient parsed a token and secret
								// and the reply confirmed the callback; the browser is then
								// pointed at the authorization page for that token.
								if (oauth.status) {
									//启动浏览器
									Uri uri = Uri.parse(oauth.url("https://open.t.qq.com/cgi-bin/authorize?oauth_token=") + oauth.getOauth_token());

									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(it);
								} else {
									tips.setText("\u83b7\u53d6\u672a\u6388\u6743token\u5931\u8d25\n");
									tips.append("\u53ef\u80fd\u539f\u56e0\u5982\u4e0b\n");
									tips.append("1\u3001\u7f51\u7edc\u5f02\u5e38\n");
									tips.append("2\u3001\u670d\u52a1\u5668\u6b63\u5e38\n");
								}
							}
						});
					}
				}.start();

			}
			
		});
		
		// 授权
		okButton.setOnClickListener(new View.OnClickListener(){
			// 授权成功 把帐号加到已有的里面
			@Override
			public void onClick(View v) {
				// Disabled to block repeat presses while a check or request runs. Every path
				// re-enables it: the network path does so in its UI callback, and the others at
				// the end of this method.
				okButton.setEnabled(false);
				
				// oauth is null until the fetch button has been pressed, and its status is false
				// after a failed fetch or after a completed authorization.
				if(oauth != null && oauth.status){
					oauth.oauth_verifier = verifierET.getText().toString();
					
					// Only a code of exactly six characters starts the access-token request.
					if(oauth.oauth_verifier != null && oauth.oauth_verifier != "" && oauth.oauth_verifier.length() == 6){
						new Thread(){
							@Override
							public void run() {
								oauth = OauthClient.accessToken(oauth, oa);
						
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										if(oauth.status){
											tips.setText("\u6388\u6743\u6210\u529f\uff0c\u8bf7\u8fd4\u56de\u9009\u62e9\u8d26\u53f7\u8fdb\u5165\u5e94\u7528\u3002");
							
											updateAccount(oauth.account, oauth.oauth_token, oauth.oauth_token_secret);
							
											// Clearing status after the account is saved sends any
											// further confirm press into the invalid-code branch
											// until a new token is fetched.
											oauth.status = false;
										}else{
											tips.setText("\u6388\u6743\u5931\u8d25\n");
											tips.append("\u53ef\u80fd\u539f\u56e0\u5982\u4e0b\n");
											tips.append("1\u3001\u6388\u6743\u7801\u8f93\u5165\u9519\u8bef\n");
											tips.append("2\u3001\u7f51\u7edc\u5f02\u5e38\n");
											tips.append("3\u3001\u670d\u52a1\u5668\u5f02\u5e38\n");
										}

										okButton.setEnabled(true);
									}
								});
							}
						}.start();
						// Returns early so that the button stays disabled until the worker's
						// callback re-enables it.
						return;
						
					}else{
						
						tips.setText("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u6388\u6743\u7801");
					}
					
				}else{
					tips.setText("\u6388\u6743\u7801\u65e0\u6548\uff0c\u8bf7\u901a\u8fc7\u4e0a\u9762\u7684\u6309\u94ae\u83b7\u53d6\u6388\u6743\u7801\u3002");
					
				}
				
				okButton.setEnabled(true);
			}
			
		});
		
		mainView.addView(getButton);
		mainView.addView(titleTV);
		mainView.addView(verifierET);
		mainView.addView(okButton);
		mainView.addView(tips);
		
	}
	
	/*
	 * 更新帐号信息
	 */
	void updateAccount(String account, String oauth_token, String oauth_token_secret){
		
		System.out.println("updateAccout,account=" + account);
		 
		// Each stored record is the account, token and secret joined with '&', for example
		// bob&t1&s1.
		String sss = account + "&" + oauth_token + "&" + oauth_token_secret;
		
		SharedPreferences settings = getSharedPreferences("accountABC", Context.MODE_PRIVATE);
		
		Map<String,?> map = settings.getAll();
		
		// Assumes every entry in the file is one of the index keys, numbered from 0 without gaps,
		// so that size is also the record count.
		int size = map.size();
		
		boolean isContain = false;
		
		if(size > 0){
			for(int i = 0; i < size; i++){
				
				String tta = (String) map.get("index" + i);
				
				tta = ShareString.getAccount(tta);
				
				// A stored record whose account, as given by ShareString.getAccount, matches this
				// one is replaced at the same key, so its position in the order does not change.
				if(tta.equals(account)){
					
					// 存在，更新
					settings.edit().remove("index" + i).commit();
					settings.edit().putString("index" + i, sss).commit();
					
					System.out.println("map contains " + account);
					
					isContain = true;
					
					break;
				}
			}
			
			if(!isContain){
				System.out.println("map not contains " + account);
				
				// 按顺序插入新帐号
				String[] acc = new String[size + 1];
				
				// j is the write position in acc, which holds one slot more than size; once the
				// new record has been placed, j runs one ahead of i.
				int j = 0;
				
				// Merges the new record into the sorted sequence by comparing whole record
				// strings. Trace with stored a&.. and c&.. and new b&..: at i=0, b sorts after a,
				// so a is copied and j becomes 1; at i=1, b does not sort after c, so b and then c
				// are written and j becomes 3.
				for (int i = 0; i < size; i++) {
					String str = (String) map.get("index" + i);
					
					System.out.println("index" + i + "=" + ShareString.getAccount(str));
					
					// j > i 表示新帐号已插入
					if(j > i || sss.compareTo(str) > 0){
						acc[j] = str;
					} else {
						
						acc[j] = sss; 
						j++;
						acc[j] = str;
					}
					j++;
				}
				
				// j still equals size only when the new record sorts after every stored one, so it
				// takes the last slot.
				if(j == size){
					acc[j] = sss;
				}
				
				// The file is cleared and then rewritten from index0, renumbering every record;
				// each put is committed on its own.
				settings.edit().clear().commit();
				
				size++;
				
				for (int i = 0; i < size; i++) {
					settings.edit().putString("index" + i, acc[i]).commit();
				}
				
			}
			
		}else{
			
			System.out.println("size=1,account=" + account);
			// With an empty file, the record simply becomes index0.
			settings.edit().putString("index" + 0, sss).commit();
			
		}

		map = settings.getAll();
		
		System.out.println("size=" + map.size());
		
	}
	
}
