/*
 * Shows a scrolling list of fixed texts, and tapping one opens a dialog asking to confirm the
 * post. On confirm, the current account's token and secret are looked up in the accountABC
 * preferences, and the text is posted through QWeiboAPI on a background thread. The reply goes
 * back on the UI thread to answer. A ret of 0 gives a success toast and the literal "false" gives
 * a failure toast; any other reply opens an info dialog whose button starts ErrActivity.
 */
package com.talrotra.singlewords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快乐光棍：光棍宣言、打油诗，点选后转播至微博
 */
public class HappyActivity extends Activity{
	HappyActivity ha = this;
	LinearLayout mainView = null;
		TextView infoView = null;
		/**
		 * Parallel to str: tv[i] shows str[i], and the tests tap tv[i] and expect str[i] in the
		 * dialog and the post.
		 */
		TextView[] tv = null;
	AlertDialog qtDialog = null;
	AlertDialog infoDialog = null;
	final String[] str = {
			"《水调歌头·光棍微博》\n女友几时有，把酒问博友，\n不知博里姑娘，可有男朋友",
			"《单身宣言》\n一人消费，没有拖累\n独立自主，拍板干脆",
			"《光棍打油诗》\n一个人吃饭，一个人逛街，\n一个人看电影，一个人也快乐",
			"《光棍节》\n四根棍子排一排，\n光棍节里等你来",
			"单身不是没人要，\n是在等那个最好的人",
			"光棍的好处：遥控器永远归我，\n零食永远归我，周末也永远归我",
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userId is read once here, so the title keeps the account that was chosen when the screen
		// was created.
		setTitle("快乐光棍("+SingleWordsActivity.userId+")");
		ScrollView sv = new ScrollView(this);
		sv.setBackgroundColor(Color.rgb(150, 220, 90));
		mainView_init();
		sv.addView(mainView);
		setContentView(sv);
	}
	void mainView_init(){
		mainView = new LinearLayout(this);
		mainView.setId(600);
		mainView.setPadding(5, 5, 5, 5);
		mainView.setOrientation(LinearLayout.VERTICAL);
		infoView = new TextView(this);
		infoView.setTextColor(Color.BLACK);
		infoView.setTextSize(15);
		infoView.setText("        点击喜欢的光棍宣言或打油诗，转播至微博与朋友分享。\n");
		mainView.addView(infoView);
		tv = new TextView[str.length];
		for(int i=0;i<str.length;i++){
			// A final copy for each pass lets each listener post its own text rather than the
			// loop's last one.
			final String content = str[i];
			tv[i] = new TextView(this);
			tv[i].setTextColor(Color.BLACK);
			tv[i].setTextSize(18);
			tv[i].setPadding(0, 10, 0, 10);
			tv[i].setText(content);
			tv[i].setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The dialog is rebuilt on every tap because its message names the text
					// tapped.
					qtDialog_init(content);
					qtDialog.show();
				}
			});
			mainView.addView(tv[i]);
		}
	}
	void qtDialog_init(final String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.weiboicon32);
		builder.setTitle("确定转播至微博？");
		builder.setMessage("当前账号："+SingleWordsActivity.userId+"\n转播内容：\n"+content);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				send(content);
			}
		});
		builder.setNegativeButton("取消", null);
		qtDialog = builder.create();
	}
	void send(final String content){
		System.out.println(content);
		final Oauth oauth = new Oauth();
		SharedPreferences settings = getSharedPreferences("accountABC", Activity.MODE_PRIVATE);
		// Keys are read as index0 to index(n-1), where n is the number of stored keys. When
		// several entries match the user the last one wins, and when none matches the token and
		// secret stay null.
		int size = settings.getAll().size();
		for (int i=0; i<size; i++) {
			String s = settings.getString("index"+i, null);
			if(ShareString.getAccount(s).equals(SingleWordsActivity.userId)){
				oauth.oauth_token = ShareString.getToken(s);
				oauth.oauth_token_secret = ShareString.getSecret(s);
			}
		}
		// 网络请求放在后台线程，结果回到界面线程
		new Thread(){
			@Override
			public void run() {
				// The Oauth filled above is only read after start, so the UI thread does not touch
				// it while the request runs.
				final String response = QWeiboAPI.sendMessage(oauth, content, "", "", "", ha);
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						answer(response);
					}
				});
			}
		}.start();
	}
	void answer(String response){
		// "false" is checked before parsing because it is not a JSON object and would land in the
		// catch below.
		if (response.equals("false")) {
			Toast.makeText(ha, "发布微博失败，可能是以下原因造成的：\n1、WIFI网络异常\n2、服务器异常\n", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// Only ret 0 counts as success. Any other ret, a missing ret, or text that is not JSON
			// falls through, and the raw reply is shown; for example {"ret":3,...} opens the info
			// dialog.
			if (new JSONObject(response).getInt("ret") == 0) {
				Toast.makeText(ha, "发布成功\n", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		infoDialog_init(response);
		infoDialog.show();
	}
	void infoDialog_init(String response){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.info4848);
		builder.setTitle("发布失败");
		builder.setMessage(response);
		builder.setPositiveButton("错误代码分析",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(HappyActivity.this, ErrActivity.class));
			}
		});
		builder.setNegativeButton("取消", null);
		infoDialog = builder.create();
	}
}
