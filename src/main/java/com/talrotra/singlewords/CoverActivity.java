/*
 * Splash screen that builds its layout in code: four text blocks sit in the corners of a
 * RelativeLayout, with a logo in the centre. mainView_init also starts a background thread that
 * posts a counter message every 500 ms. A Handler owned by that thread receives each message on
 * the UI thread. When the count reaches 5, the Handler opens SingleWordsActivity and finishes this
 * activity, so the cover shows for about 2.5 seconds.
 */
package com.talrotra.singlewords;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CoverActivity extends Activity {
	/**
	 * Self reference the inner Handler uses to check isFinishing() and to call finish().
	 */
	CoverActivity ca = this;
	RelativeLayout mainView = null;
	TextView tv1 = null;
	TextView tv2 = null;
	TextView tv3 = null;
	TextView tv4 = null;
	ImageView iv = null;
	boolean is = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // 屏幕方向不随传感器改变
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);   
		mainView_init();
		setContentView(mainView);
	}
	void mainView_init(){
		mainView = new RelativeLayout(this);
		// The views get explicit IDs because the BELOW and ABOVE rules further down locate tv1 and
		// tv3 by ID.
		mainView.setId(100);
		mainView.setBackgroundColor(Color.rgb(0, 198, 255));
		
		tv1 = new TextView(this);
		tv1.setId(101);
		tv1.setTextSize(15.0f);
		tv1.setTextColor(Color.BLACK);
		tv1.setText("《水调歌头·光棍微博》\n女友几时有，把酒问博友，\n不知博里姑娘，可有男朋友\n");
		tv1.setGravity(Gravity.LEFT);
		RelativeLayout.LayoutParams lp_tv1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp_tv1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_tv1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_tv1.setMargins(5, 5, 0, 0);
		tv1.setLayoutParams(lp_tv1);
		
		tv2 = new TextView(this);
		tv2.setId(102);
		tv2.setTextSize(15.0f);
		tv2.setTextColor(Color.WHITE);
		tv2.setText("《单身宣言》\n一人消费，没有拖累\n独立自主，拍板干脆\n");
		tv2.setGravity(Gravity.RIGHT);
		RelativeLayout.LayoutParams lp_tv2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places tv2 directly under tv1, which is pinned to the top-left corner.
		lp_tv2.addRule(RelativeLayout.BELOW, tv1.getId());
		lp_tv2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_tv2.setMargins(0, 10, 5, 5);
		tv2.setLayoutParams(lp_tv2);
		
		tv3 = new TextView(this);
		tv3.setId(103);
		tv3.setTextSize(15.0f);
		tv3.setTextColor(Color.RED);
		tv3.setText("我是一位时尚大方、性感风情的MM\n我想找一位潇洒倜傥的GG\n我想和他私奔到月球");
		tv3.setGravity(Gravity.RIGHT);
		RelativeLayout.LayoutParams lp_tv3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		lp_tv3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_tv3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_tv3.setMargins(0, 0, 5, 5);
		tv3.setLayoutParams(lp_tv3);
		
		tv4 = new TextView(this);
		tv4.setId(104);
		tv4.setTextSize(15.0f);
		tv4.setTextColor(Color.rgb(127, 127, 0));
		tv4.setText("我是一位聪明内敛、忠厚老实的GG\n我想找一位秀外慧中的MM\n我想和她带一对戒指");
		tv4.setGravity(Gravity.LEFT);
		RelativeLayout.LayoutParams lp_tv4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);
		// tv3 is pinned to the bottom, so tv4 stacks just above it on the left.
		lp_tv4.addRule(RelativeLayout.ABOVE, tv3.getId());
		lp_tv4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_tv4.setMargins(5, 0, 0, 10);
		tv4.setLayoutParams(lp_tv4);
		
		iv = new ImageView(this);
		iv.setId(105);
		iv.setImageResource(R.drawable.logo120120s);
		iv.setScaleType(ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
				);
		// Centring both horizontally and vertically puts the logo in the middle of the screen,
		// independent of the text blocks.
		lp_iv.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_iv.addRule(RelativeLayout.CENTER_VERTICAL);
		iv.setLayoutParams(lp_iv);
		
		mainView.addView(tv1);
		mainView.addView(tv2);
		mainView.addView(tv3);
		mainView.addView(tv4);
		mainView.addView(iv);
		// PaintThread is constructed here, on the UI thread during onCreate, so its Handler field
		// binds to the main looper, and handleMessage can safely start activities.
		new PaintThread().start();
	}
	// 每隔500毫秒发送一次消息，计数到5时进入主界面
	class PaintThread extends Thread {
		/**
		 * Only the worker thread changes this count. It runs from 1 to 6, and each value is sent
		 * as msg.what.
		 */
		int count = 0;
		public PaintThread(){
			
		}
		@Override
		public void run() {
			// The loop sends six messages. Only the fifth, at about 2500 ms, triggers navigation,
			// and the sixth is ignored.
			while(count<6){
				try{
					Thread.sleep(500);	
					}catch(InterruptedException  e){
						e.printStackTrace();
					}
				count++;
				Message msg = new Message();
				msg.what = count;
				handler.sendMessage(msg);
			}
			
			
		}
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The isFinishing() check means that if the activity is already closing, for
				// example because the user pressed Back, the main screen is not launched.
				if(msg.what==5 && !ca.isFinishing()){
					Intent intent = new Intent(CoverActivity.this,SingleWordsActivity.class);
					startActivity(intent);
					ca.finish();
				}
				super.handleMessage(msg);
			}
			
		};
		
	}
}
