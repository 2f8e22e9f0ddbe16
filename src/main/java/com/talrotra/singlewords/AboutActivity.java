/*
 * Shows a scrollable "about" page built entirely in code. It also collects digit key presses and
 * shows a credit toast when a fixed digit sequence has been typed.
 */
package com.talrotra.singlewords;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class AboutActivity extends Activity{
	/**
	 * Holds every digit typed since the page opened or since the last match; it is only cleared
	 * after the sequence is found.
	 */
	StringBuffer sb = new StringBuffer();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	  super.onCreate(savedInstanceState);
	  this.setTitle("关于");
	  ScrollView sv = new ScrollView(this);
	  LinearLayout mainView = new LinearLayout(this);
	  mainView.setOrientation(LinearLayout.VERTICAL);
	  TextView tv = new TextView(this);
	  tv.setTextSize(18.0f);
	  tv.setText("名称：光棍微语\n");
	  tv.append("版本：1.0\n");
	  tv.append("支持：Android 1.6以上版本\n");
	  tv.append("时间：2011年11月11日\n");
	  tv.append("制作：王小明\n");
	  tv.append("联系：contact@mail.example\n");
	  tv.append("网站：www.developer.example\n");
	  tv.append("\n");
	  tv.append("All rights reserved.\n\n");
	  tv.append("欢迎对该软件的市场和技术感兴趣的朋友联系本人，也欢迎用户针对此应用提供宝贵的意见和建议。\n");
	  mainView.addView(tv);
	  sv.addView(mainView);
	  setContentView(sv);
	}
	// 数字键按键序列包含暗码时显示制作信息
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Digit key codes are consecutive from KEYCODE_0 to KEYCODE_9, so subtracting KEYCODE_0
		// gives the digit itself; for example, the 7 key becomes "7".
		if(keyCode>=KeyEvent.KEYCODE_0&&keyCode<=KeyEvent.KEYCODE_9){
			sb.append(String.valueOf(keyCode-KeyEvent.KEYCODE_0));
			// contains() searches the whole buffer, so stray digits typed before the sequence
			// don't stop a match.
			if(sb.toString().contains("123456789012345678")){
				Toast
			    .makeText(AboutActivity.this , "王小明制作，版权所有"
			        ,Toast.LENGTH_LONG)
			     .show();
				sb = new StringBuffer();
			}
		}
		// Every key, including digits, is still passed on to the superclass, so Back and the other
		// keys behave normally.
		return super.onKeyDown(keyCode, event);
	}
}
