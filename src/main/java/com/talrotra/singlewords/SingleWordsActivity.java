/*
 * Builds the start screen in code, lists the accounts saved in the "accountABC" preferences, and
 * sets the static userId from the chosen account before opening HappyActivity or HopeActivity.
 * onCreate starts CoverActivity on top of itself. mainView_init then creates every view with a
 * fixed id so RelativeLayout rules can chain them, and the result is wrapped in a ScrollView.
 * accountSpinner_init fills the spinner and enables or disables the controls; it runs during
 * construction, in each onStart and after clearing, so the list tracks the stored data. The
 * options menu and two dialogs cover help, about, exit and wiping the saved accounts.
 */
package com.talrotra.singlewords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

public class SingleWordsActivity extends Activity 
{
	/**
	 * Refers to the activity, so an anonymous dialog listener, where this is the listener, can
	 * call finish on it.
	 */
	public SingleWordsActivity wa = this;
	
	RelativeLayout mainView = null;
	ImageView logoView = null;
	TextView infoView = null;
	Button getButton = null;
	Button clearButton = null;
	TextView tip = null;
	Spinner accountSpinner = null;
	TextView goText = null;
	Button happyButton = null;
	Button tgButton = null;
	/**
	 * Account name last picked in the spinner or read at a button press; static, so it belongs to
	 * the class rather than to one instance.
	 */
	public static String userId = null;
	
	/**
	 * Both dialogs are rebuilt by their _init method before each show, and their negative buttons
	 * dismiss through these fields, so each field holds the most recently created dialog.
	 */
	AlertDialog exitDialog = null;
	AlertDialog clearDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Fixes the orientation instead of following the sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setTitle("光棍微语");
		
		// CoverActivity is launched before the layout is built and is shown on top of this
		// activity.
		Intent intent = new Intent(SingleWordsActivity.this, CoverActivity.class);	
		startActivity(intent);
		
		mainView_init();
		// The ScrollView repeats the background colour and lets the layout scroll when it is
		// taller than the screen.
		ScrollView sv = new ScrollView(this);
		sv.setBackgroundColor(Color.rgb(0, 198, 255));
		sv.addView(mainView);
		setContentView(sv);
    }
	
	void mainView_init()
	{
		mainView = new RelativeLayout(this);
		// Ids 199 to 208 are distinct because the BELOW and ALIGN_BOTTOM rules take a sibling id.
		// A duplicate id, or a rule that reads an id before it is set, would attach a view to the
		// wrong sibling.
		mainView.setId(199);
		mainView.setBackgroundColor(Color.rgb(0, 198, 255));

		
		logoView = new ImageView(this);
		logoView.setId(200);
		logoView.setImageResource(R.drawable.logo120120s);
		logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams lp_logoView = new RelativeLayout.LayoutParams
			(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_logoView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_logoView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Margins here and below are raw pixels, not density-independent units.
		lp_logoView.setMargins(0, 5, 0, 5);
		logoView.setLayoutParams(lp_logoView);
		
		infoView = new TextView(this);
		infoView.setId(201);
		infoView.setTextColor(Color.BLACK);
		infoView.setTextSize(15);
		infoView.setText("    您好，欢迎使用《光棍微语》。本软件是基于腾讯微博开放平台的作品，"
			+ "需要您登陆微博获取授权码后才能正常使用，授权后的账号可以通过选择账号直接进入。"
			+ "开发者保证尊重用户隐私，不搜集用户任何隐私信息。");
		RelativeLayout.LayoutParams lp_infoView = new RelativeLayout.LayoutParams
			(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp_infoView.setMargins(5, 5, 5, 5);
		// Views stack top to bottom: logo, info text, the get/clear row, tip, spinner, go text,
		// then the happy/tg row.
		lp_infoView.addRule(RelativeLayout.BELOW, logoView.getId());
		infoView.setLayoutParams(lp_infoView);
		
	
		getButton = new Button(this);
		getButton.setId(202);
		getButton.setTextSize(18);
		getButton.setText("授权新账号");
		RelativeLayout.LayoutParams lp_getButton = new RelativeLayout.LayoutParams
			(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_getButton.setMargins(5,5,5,5);
		lp_getButton.addRule(RelativeLayout.BELOW, infoView.getId());
		lp_getButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		getButton.setLayoutParams(lp_getButton);
		
		getButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Opens OauthActivity; when this activity comes back to the front, onStart
				// rebuilds the account list.
				Intent intent = new Intent(SingleWordsActivity.this, OauthActivity.class);
				startActivity(intent);
			}	
		});
		
		clearButton = new Button(this);
		clearButton.setId(203);
		clearButton.setTextSize(18);
		clearButton.setText("清除记录");
		RelativeLayout.LayoutParams lp_clearButton = new RelativeLayout.LayoutParams
			(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_clearButton.setMargins(5,0,0,0);
		// clearButton shares getButton's bottom edge and is pushed to the right edge, so the two
		// sit in one row instead of stacking.
		lp_clearButton.addRule(RelativeLayout.ALIGN_BOTTOM, getButton.getId());
		lp_clearButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		clearButton.setLayoutParams(lp_clearButton);
		clearButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The confirmation dialog is created again on every click, then shown.
				clearDialog_init();
				clearDialog.show();
			}
		});
		
		tip = new TextView(this);
		tip.setId(204);
		tip.setSingleLine();
		tip.setText("选择已有账号：");
		tip.setTextSize(15);
		tip.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams lp_tip = new RelativeLayout.LayoutParams
			(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp_tip.setMargins(5, 5, 5, 0);
		lp_tip.addRule(RelativeLayout.BELOW, getButton.getId());
		lp_tip.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tip.setLayoutParams(lp_tip);
		
		accountSpinner = new Spinner(this);
		accountSpinner.setId(205);
		RelativeLayout.LayoutParams lp_accountSpinner = new RelativeLayout.LayoutParams
			(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp_accountSpinner.addRule(RelativeLayout.BELOW, tip.getId());
		lp_accountSpinner.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_accountSpinner.setMargins(5, 0, 0, 0);
		accountSpinner.setPrompt("选择已有账号");
		accountSpinner.setLayoutParams(lp_accountSpinner);
		
		accountSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// simple_spinner_item rows are TextViews, so the cast holds for the adapters set
				// in accountSpinner_init; the row text is the account name.
				TextView tv = (TextView)view;
				userId = tv.getText().toString();
			} 
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		goText = new TextView(this);
		goText.setId(206);
		goText.setSingleLine();
		goText.setText("进入微语世界：");
		goText.setTextSize(15);
		goText.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams lp_goText = new RelativeLayout.LayoutParams
			(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp_goText.setMargins(5, 5, 5, 0);
		lp_goText.addRule(RelativeLayout.BELOW, accountSpinner.getId());
		lp_goText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		goText.setLayoutParams(lp_goText);
		
		happyButton = new Button(this);
		happyButton.setId(207);
		happyButton.setTextSize(18);
		happyButton.setText("快乐光棍");
		RelativeLayout.LayoutParams lp_happyButton = new RelativeLayout.LayoutParams
			(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_happyButton.setMargins(5,0,0,0);
		lp_happyButton.addRule(RelativeLayout.BELOW, goText.getId());
		lp_happyButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		happyButton.setLayoutParams(lp_happyButton);

		happyButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// userId is read again from the row currently shown, right before launching,
				// rather than relying only on the selection listener.
				TextView tv = (TextView)accountSpinner.getSelectedView();
				userId = tv.getText().toString();
				
				Intent intent = new Intent(SingleWordsActivity.this, HappyActivity.class);	
				startActivity(intent);
			}	
		});
		
		tgButton = new Button(this);
		tgButton.setId(208);
		tgButton.setTextSize(18);
		tgButton.setText("我要脱光");
		RelativeLayout.LayoutParams lp_tgButton = new RelativeLayout.LayoutParams
			(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_tgButton.setMargins(5,0,0,0);
		// Same BELOW rule as happyButton but aligned right, putting both entry buttons on one row.
		lp_tgButton.addRule(RelativeLayout.BELOW, goText.getId());
		lp_tgButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tgButton.setLayoutParams(lp_tgButton);
		
		tgButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				TextView tv = (TextView)accountSpinner.getSelectedView();
				userId = tv.getText().toString();
				
				Intent intent = new Intent(SingleWordsActivity.this, HopeActivity.class);	
				startActivity(intent);
			}	
		});
		
		// Must run after tip and the three buttons are created, because it sets their text and
		// enabled state. It only touches the view objects, so running before the addView calls is
		// fine.
		accountSpinner_init();
		
		mainView.addView(logoView);
		mainView.addView(infoView);
		mainView.addView(getButton);
		mainView.addView(clearButton);
		mainView.addView(tip);
		mainView.addView(accountSpinner);
		mainView.addView(goText);
		mainView.addView(happyButton);
		mainView.addView(tgButton);
		
	
	}
	
	void accountSpinner_init()
	{
		String[] acc;
		// Every entry in this file is counted as an account, and keys are read as index0 to
		// index(size-1). For 3 entries it reads index0, index1 and index2 and keeps the text
		// before the first '&' of each.
		SharedPreferences settings = getSharedPreferences("accountABC", MODE_PRIVATE);
		int size = settings.getAll().size();
		Map<String,?> sa = settings.getAll();
		System.out.println("size=" + settings.getAll().size());
		
		if(size > 0)
		{
			acc = new String[size];
			for(int i=0; i<size; i++)
			{
				acc[i] = ShareString.getAccount((String) sa.get("index"+i));
				System.out.println("acc["+i+"]="+acc[i]);
			}
			// The adapter is built straight from acc, so row position i matches key "index"+i.
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, acc);
			aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(aa);
			
			tip.setText("选择已有账号：");
			
			accountSpinner.setEnabled(true);
			happyButton.setEnabled(true);
			tgButton.setEnabled(true);
			clearButton.setEnabled(true);
		}
		else
		{
			// With no accounts, a placeholder row is shown and the spinner and the buttons that
			// need an account are disabled, so their handlers cannot take the placeholder as
			// userId.
			acc = new String[1];
			acc[0] = "空";
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, acc);
			aa.notifyDataSetChanged();
			aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(aa);
			
			tip.setText("选择已有账号：(当前无可用账号)");	

			accountSpinner.setEnabled(false);
			happyButton.setEnabled(false);
			tgButton.setEnabled(false);
			clearButton.setEnabled(false);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids Menu.FIRST to FIRST+2 are the cases in onOptionsItemSelected; orders 1 to 3 set
		// the display order.
		menu.add(1, Menu.FIRST, 1, "帮助").setIcon(R.drawable.help4848);
		menu.add(1, Menu.FIRST+1, 2, "关于").setIcon(R.drawable.about4848);		
		menu.add(1, Menu.FIRST+2, 3, "退出").setIcon(R.drawable.exit4848);
		
		return super.onCreateOptionsMenu(menu); 
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case Menu.FIRST:
			Intent helpIntent = new Intent(SingleWordsActivity.this,HelpActivity.class);
			SingleWordsActivity.this.startActivity(helpIntent);
			break;
		case Menu.FIRST+1:
			Intent aboutIntent = new Intent(SingleWordsActivity.this,AboutActivity.class);
			SingleWordsActivity.this.startActivity(aboutIntent);		
			break;
		case Menu.FIRST+2:
			exitDialog_init();
			exitDialog.show();
			break;
		}
		// Returns false for every item, handled or not.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back on key-down opens the home screen and leaves this activity in place, since
		// super.onKeyDown is never called; every key returns false.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )
		{
			Intent intent = new Intent(Intent.ACTION_MAIN); 
			intent.addCategory(Intent.CATEGORY_HOME); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(intent); 
		}
		return false;
	}
	
	@Override
	public void onStart()
	{
		// Rebuilding the list on each start shows accounts stored while another activity was in
		// front.
		accountSpinner_init();
		super.onStart();
	}
	
	void exitDialog_init()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setIcon(R.drawable.exit4848); 
		builder.setTitle("提示"); 
		builder.setMessage("确定要退出？");
		builder.setPositiveButton("确定",  
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which ) 
				{
					// The confirm button ends the process through System.exit.
					System.exit(0);
					wa.finish();
				}
			}
		);
		builder.setNegativeButton("取消",  
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which ) 
				{
					exitDialog.dismiss();
				}
			}
		); 
		// Not cancelable: only the two buttons close the dialog, not back or an outside tap.
		builder.setCancelable( false ); 
		exitDialog = builder.create();
	}
	
	void clearDialog_init()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setIcon(R.drawable.info4848);
		b.setTitle("提示"); 
		b.setMessage("确定清除？"); 
		b.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which ) 
			{
				SharedPreferences settings = getSharedPreferences("accountABC", MODE_PRIVATE);
				// clear() removes every key in the file, not only the index entries. commit
				// finishes before the spinner is rebuilt, so accountSpinner_init sees size 0 and
				// switches to the disabled placeholder state.
				settings.edit().clear().commit();
				System.out.println("size=" + settings.getAll().size());
				accountSpinner_init();
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which ) 
			{
				clearDialog.dismiss();
			}
		}); 
		b.setCancelable( false ); 
		clearDialog = b.create();
	}	
	
}
