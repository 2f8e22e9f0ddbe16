/*
 * Builds a form screen in code where the user picks a gender, a self-description, the traits of a
 * wanted partner and a shared activity, then posts the assembled sentence to a microblog account.
 * The three text fields cannot be typed into. Tapping one opens a checkbox dialog, and its confirm
 * button writes the joined choices back into the field. The two radio buttons switch labels and
 * default texts between male and female wording. updateContent joins labels and fields into
 * qtcontent; the share dialog previews it and sends it from a background thread with the stored
 * token for the current userId, reporting the result on the UI thread.
 */
package com.talrotra.singlewords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class HopeActivity extends Activity{
	/**
	 * Static, so the last assembled sentence outlives this instance. It is rebuilt by
	 * updateContent in onCreate and each time the share dialog is built.
	 */
	public static String qtcontent = null;
	/**
	 * Lets the anonymous listeners and the worker thread reach the activity, since inside them
	 * `this` means the inner object.
	 */
	HopeActivity ha = this;
	ScrollView sv = null;
	LinearLayout mainView = null;
		TextView infoView = null;
		LinearLayout layout0 = null;
			TextView tv0 = null;
			RadioButton rb1 = null;
			RadioButton rb2 = null;
		RelativeLayout layout1 = null;
			TextView tv11 = null;
			TextView tv12 = null;
			EditText et1 = null;
		RelativeLayout layout2 = null;
			TextView tv21 = null;
			TextView tv22 = null;
			EditText et2 = null;
		LinearLayout layout3 = null;
			TextView tv3 = null;
			EditText et3 = null;
		RelativeLayout layout4 = null;
			ImageButton qtButton = null;
	/**
	 * Each dialog field is replaced by a fresh dialog on every *_init call; the cancel handlers
	 * dismiss whichever instance the field holds at that moment.
	 */
	AlertDialog ggDialog = null;
	AlertDialog mmDialog = null;
	AlertDialog doingDialog = null;
	AlertDialog qtDialog = null;
	AlertDialog infoDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title shows the account id read from SingleWordsActivity.
		setTitle("我要“脱光”("+SingleWordsActivity.userId+")");
		ScrollView sv = new ScrollView(this);
		sv.setBackgroundColor(Color.rgb(255, 200, 0));
		mainView_init();
		sv.addView(mainView);
		setContentView(sv);
		// Fills qtcontent from the default texts at once, before any dialog is opened.
		updateContent();
	}
	/**
	 * Builds the whole view tree in code. It must run before any listener or updateContent touches
	 * the widget fields, which stay null until here.
	 */
	void mainView_init(){
		mainView = new LinearLayout(this);
		mainView.setId(700);
		mainView.setBackgroundColor(Color.rgb(255, 200, 0));
		LinearLayout.LayoutParams lp_mainView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		mainView.setLayoutParams(lp_mainView);
		mainView.setPadding(5, 5, 5, 5);
		mainView.setOrientation(LinearLayout.VERTICAL);
			infoView = new TextView(this);
			infoView.setTextColor(Color.BLACK);
			infoView.setTextSize(15);
			infoView.setText("        单身的朋友们，你是否还在为爱踟蹰、为爱迷惑？你是否急切的想“脱光”了呢？犹豫是不可取的，想也只能空想的，重要的是行动！抛却你的懦弱，拿出你的勇气，大胆的喊出你的“脱光”宣言吧!\n");
			layout0 = new LinearLayout(this);
			layout0.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp_layout0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			layout0.setLayoutParams(lp_layout0);
				tv0 = new TextView(this);
				tv0.setTextSize(18);
				tv0.setTextColor(Color.BLACK);
				tv0.setText("我是:");
				layout0.addView(tv0);
				rb1 = new RadioButton(this);
				rb1.setTextColor(Color.BLACK);
				rb1.setTextSize(18);
				rb1.setText("GG");
				// rb1 starts checked, matching the male-wording defaults set below in tv12, tv22
				// and et1 to et3.
				rb1.setChecked(true);
				layout0.addView(rb1);
				rb2 = new RadioButton(this);
				rb2.setText("MM");
				rb2.setTextSize(18);
				rb2.setChecked(false);
				rb2.setTextColor(Color.BLACK);
				layout0.addView(rb2);
			layout1 = new RelativeLayout(this);
			LinearLayout.LayoutParams lp_layout1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			layout1.setLayoutParams(lp_layout1);
				tv11 = new TextView(this);
				// The ids let the RelativeLayout rules on et1 refer to the labels; they must be
				// set before getId is read for LEFT_OF and RIGHT_OF.
				tv11.setId(7011);
				tv11.setText("我是一位");
				tv11.setTextColor(Color.BLACK);
				tv11.setTextSize(18);
				RelativeLayout.LayoutParams lp_tv11 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				lp_tv11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				tv11.setLayoutParams(lp_tv11);
				layout1.addView(tv11);
				tv12 = new TextView(this);
				tv12.setId(7012);
				tv12.setText("的GG");
				tv12.setTextColor(Color.BLACK);
				tv12.setTextSize(18);
				RelativeLayout.LayoutParams lp_tv12 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				lp_tv12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tv12.setLayoutParams(lp_tv12);
				layout1.addView(tv12);
				et1 = new EditText(this);
				et1.setId(7013);
				et1.setSingleLine();
				et1.setText("聪明内敛、忠厚老实");
				// Not focusable, so no keyboard opens. The text changes only through the radio
				// listeners and the choice dialogs opened by a click.
				et1.setFocusable(false);
				RelativeLayout.LayoutParams lp_et1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				// The field stretches between the two labels: the left label is pinned left, the
				// right label pinned right, and the field fills the gap.
				lp_et1.addRule(RelativeLayout.LEFT_OF,tv12.getId());
				lp_et1.addRule(RelativeLayout.RIGHT_OF,tv11.getId());
				lp_et1.setMargins(5, 0, 5, 0);
				et1.setLayoutParams(lp_et1);
				layout1.addView(et1);
			layout2 = new RelativeLayout(this);
			LinearLayout.LayoutParams lp_layout2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			layout2.setLayoutParams(lp_layout2);
				tv21 = new TextView(this);
				tv21.setId(7021);
				tv21.setText("我想找位");
				tv21.setTextColor(Color.BLACK);
				tv21.setTextSize(18);
				RelativeLayout.LayoutParams lp_tv21 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				lp_tv21.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				tv21.setLayoutParams(lp_tv21);
				layout2.addView(tv21);
				tv22 = new TextView(this);
				tv22.setId(7022);
				tv22.setText("的MM");
				tv22.setTextColor(Color.BLACK);
				tv22.setTextSize(18);
				RelativeLayout.LayoutParams lp_tv22 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				lp_tv22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tv22.setLayoutParams(lp_tv22);
				layout2.addView(tv22);
				et2 = new EditText(this);
				et2.setId(7023);
				et2.setSingleLine();
				et2.setText("善良体贴、秀外慧中");
				et2.setFocusable(false);
				RelativeLayout.LayoutParams lp_et2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				lp_et2.addRule(RelativeLayout.LEFT_OF,tv22.getId());
				lp_et2.addRule(RelativeLayout.RIGHT_OF,tv21.getId());
				lp_et2.setMargins(5, 0, 5, 0);
				et2.setLayoutParams(lp_et2);
				layout2.addView(et2);
			layout3 = new LinearLayout(this);
			layout3.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp_layout3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			layout3.setLayoutParams(lp_layout3);
				tv3 = new TextView(this);
				tv3.setText("我想和她");
				tv3.setTextColor(Color.BLACK);
				tv3.setTextSize(18);
				layout3.addView(tv3);
				et3 = new EditText(this);
				et3.setText("一起练习爱的发声");
				et3.setFocusable(false);
				et3.setSingleLine();
				LinearLayout.LayoutParams lp_et3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				lp_et3.setMargins(5, 0, 5, 0);
				et3.setLayoutParams(lp_et3);
				layout3.addView(et3);
			layout4 = new RelativeLayout(this);
			LinearLayout.LayoutParams lp_layout4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// A 30-pixel top margin separates the share button from the form.
			lp_layout4.setMargins(0, 30, 0, 0);
			layout4.setLayoutParams(lp_layout4);
			qtButton = new ImageButton(this);
			qtButton.setImageResource(R.drawable.qqweibo);
			RelativeLayout.LayoutParams lp_qqweibo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			lp_qqweibo.addRule(RelativeLayout.CENTER_HORIZONTAL);
			qtButton.setLayoutParams(lp_qqweibo);
			layout4.addView(qtButton);
		mainView.addView(infoView);
		mainView.addView(layout0);
		mainView.addView(layout1);
		mainView.addView(layout2);
		mainView.addView(layout3);
		mainView.addView(layout4);
		// The radio buttons are not in a RadioGroup, so each listener unchecks the other to keep
		// exactly one selected. The unchecking call fires the other listener with isChecked false,
		// which does nothing, so there is no loop. Switching also resets all three fields to that
		// gender's defaults, discarding earlier picks.
		rb1.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					rb2.setChecked(false);
					tv12.setText("的GG");
					tv3.setText("我想和她");
					tv22.setText("的MM");
					et1.setText("聪明内敛、忠厚老实");
					et2.setText("善良体贴、秀外慧中");
					et3.setText("一起练习爱的发声");
				}
			}
		});
		rb2.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					rb1.setChecked(false);
					tv12.setText("的MM");
					tv3.setText("我想和他");
					tv22.setText("的GG");
					et1.setText("时尚大方、性感风情");
					et2.setText("潇洒倜傥、精明能干");
					et3.setText("私奔到月球");
				}
			}
		});
		// et1 describes the user: it opens the male trait list when rb1 is checked and the female
		// list otherwise. In both cases the chosen dialog writes back to et1.
		et1.setOnClickListener(new EditText.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(rb1.isChecked()){
					ggDialog_init();
					ggDialog.show();
				}else{
					mmDialog_init();
					mmDialog.show();
				}
			}
		});
		// et2 describes the wanted partner, so its list is the opposite of the user's: male traits
		// when rb2 is checked. ggDialog then writes to et2 because rb1 is unchecked.
		et2.setOnClickListener(new EditText.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(rb2.isChecked()){
					ggDialog_init();
					ggDialog.show();
				}else{
					mmDialog_init();
					mmDialog.show();
				}
			}
		});
		et3.setOnClickListener(new EditText.OnClickListener(){
			@Override
			public void onClick(View v) {
				doingDialog_init();
				doingDialog.show();
			}
		});
		qtButton.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				qtDialog_init();
				qtDialog.show();
			}
		});
	}
	/**
	 * With the defaults this gives "我是一位聪明内敛、忠厚老实的GG,我想找位善良体贴、秀外慧中的MM,我想和她一起练习爱的发声。": label,
	 * field, label, a comma between clauses, and a full stop at the end.
	 */
	void updateContent(){
    	StringBuffer sb = new StringBuffer();
    	sb.append(tv11.getText());
    	sb.append(et1.getText().toString());
    	sb.append(tv12.getText());
    	sb.append(',');
    	sb.append(tv21.getText());
    	sb.append(et2.getText().toString());
    	sb.append(tv22.getText());
    	sb.append(',');
    	sb.append(tv3.getText());
    	sb.append(et3.getText().toString());
    	sb.append('。');
    	qtcontent = sb.toString();
    }
	/**
	 * Rebuilt on every click, so the boxes always start unchecked and do not reflect the current
	 * field text.
	 */
	void ggDialog_init(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.hehe4848);
		builder.setTitle("请选择");
		ScrollView sv = new ScrollView(this);
		LinearLayout view = new LinearLayout(this);
		sv.addView(view);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView tip = new TextView(this);
		tip.setText("至少选一项，至多选两项，不选或超出均无效。");
		view.addView(tip);
		final CheckBox[] cb = new CheckBox[8];
		final String[] str = {"潇洒倜傥","聪明内敛","忠厚老实","精明能干","玉树临风","才华四溢","温文雅尔","血性豪爽"};
		for(int i=0;i<8;i++){
			cb[i] = new CheckBox(this);
			cb[i].setText(str[i]);
			view.addView(cb[i]);
		}
		// Caps the choice at two. After each toggle it recounts, disables every unchecked box when
		// two are checked, and re-enables all of them otherwise. For example, checking A and B
		// greys out the other six; unchecking B gives a count of 1, and all eight are enabled
		// again.
		CheckBox.OnCheckedChangeListener occl = new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int count = 0;
				for(int i=0;i<8;i++)if(cb[i].isChecked())count++;
				if(count == 2){
					for(int i=0;i<8;i++)if(!cb[i].isChecked())cb[i].setEnabled(false);
				}else{
					for(int i=0;i<8;i++)cb[i].setEnabled(true);
				}
			}
		};
		for(int i=0;i<8;i++)cb[i].setOnCheckedChangeListener(occl);
		builder.setView(sv);
		// Joins the checked labels in list order, each followed by '、', then strips the last
		// separator, so "聪明内敛、忠厚老实、" becomes "聪明内敛、忠厚老实". With nothing checked the field keeps its
		// old text.
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int count = 0;
				String temp = "";
				for(int i=0;i<8;i++){
					if(cb[i].isChecked()){
						count++;
						temp += cb[i].getText();
						temp += '、';
					}
				}
				if(count > 0){
					temp = temp.substring(0, temp.length()-1);
					// Male traits go to the user's own field when the user is male, and to the
					// partner's field otherwise.
					if(rb1.isChecked()){
						et1.setText(temp);
					}else{
						et2.setText(temp);
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ggDialog.dismiss();
			}
		});
		ggDialog = builder.create();
	}
	/**
	 * Same pattern as ggDialog_init with the female trait list; the target field is mirrored.
	 */
	void mmDialog_init(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.hehe4848);
		builder.setTitle("请选择");
		ScrollView sv = new ScrollView(this);
		LinearLayout view = new LinearLayout(this);
		sv.addView(view);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView tip = new TextView(this);
		tip.setText("至少选一项，至多选两项，不选或超出均无效。");
		view.addView(tip);
		final CheckBox[] cb = new CheckBox[8];
		final String[] str = {"时尚大方","清纯可爱","秀外慧中","善良体贴","性感风情","冰雪聪明","倾国倾城","知性伶俐"};
		for(int i=0;i<8;i++){
			cb[i] = new CheckBox(this);
			cb[i].setText(str[i]);
			view.addView(cb[i]);
		}
		CheckBox.OnCheckedChangeListener occl = new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int count = 0;
				for(int i=0;i<8;i++)if(cb[i].isChecked())count++;
				if(count == 2){
					for(int i=0;i<8;i++)if(!cb[i].isChecked())cb[i].setEnabled(false);
				}else{
					for(int i=0;i<8;i++)cb[i].setEnabled(true);
				}
			}
		};
		for(int i=0;i<8;i++)cb[i].setOnCheckedChangeListener(occl);
		builder.setView(sv);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int count = 0;
				String temp = "";
				for(int i=0;i<8;i++){
					if(cb[i].isChecked()){
						count++;
						temp += cb[i].getText();
						temp += '、';
					}
				}
				if(count > 0){
					temp = temp.substring(0, temp.length()-1);
					// Female traits describe the partner for a male user and the user herself
					// otherwise.
					if(rb1.isChecked()){
						et2.setText(temp);
					}else{
						et1.setText(temp);
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mmDialog.dismiss();
			}
		});
		mmDialog = builder.create();
	}
	/**
	 * Same checkbox pattern over the activity list. The cap is raised to five, and the loops are
	 * bounded by str.length, so entries can be added without touching them.
	 */
	void doingDialog_init(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.hehe4848);
		builder.setTitle("请选择");
		ScrollView sv = new ScrollView(this);
		LinearLayout view = new LinearLayout(this);
		sv.addView(view);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView tip = new TextView(this);
		tip.setText("至少选一项，至多五项，不选或超出均无效。");
		view.addView(tip);
		final String[] str = {
				"一起去看日出",
				"一起去看日落",
				"一起去看海",
				"一起去草原",
				"一起去西藏",
				"一起去沙漠",
				"一起去游乐场",
				"一起去坐过山车",
				"一起去坐摩天轮",
				"一起去坐旋转木马",
				"一起开碰碰车",
				"一起晨练",
				"一起跑步",
				"一起爬山",
				"一起运动",
				"一起打羽毛球",
				"一起上课",
				"一起逃课",
				"一起自习",
				"一起去图书馆",
				"一起做实验",
				"一起去K歌",
				"一起去酒吧",
				"一起去逛超市",
				"一起逛街",
				"一起雨中漫步",
				"一起躲在屋檐下",
				"一起流浪街头",
				"互相取暖",
				"一起过冬",
				"亲亲的kiss",
				"紧紧想拥",
				"勾勾手指",
				"手牵手",
				"约会",
				"一起牵手散步",
				"恋爱",
				"练习爱的发声",
				"结婚",
				"生baby",
				"花前月下",
				"彼此关心",
				"一起听CD",
				"一起去电影院",
				"一起去看演唱会",
				"漫步鼓浪屿",
				"一起去武夷山",
				"一起登长城",
				"走遍中国",
				"游遍世界",
				"一起去火星",
				"私奔到月球",
				"一起慢慢变老",
				"去喝奶茶",
				"去喝咖啡",
				"去吃牛排",
				"去美食街",
				"吃烛光晚餐",
		};
		final CheckBox[] cb = new CheckBox[str.length];
		for(int i=0;i<str.length;i++){
			cb[i] = new CheckBox(this);
			cb[i].setText(str[i]);
			view.addView(cb[i]);
		}
		CheckBox.OnCheckedChangeListener occl = new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int count = 0;
				for(int i=0;i<str.length;i++)if(cb[i].isChecked())count++;
				// At five checked, the rest are disabled; the same recount re-enables them once
				// one is unchecked.
				if(count == 5){
					for(int i=0;i<str.length;i++)if(!cb[i].isChecked())cb[i].setEnabled(false);
				}else{
					for(int i=0;i<str.length;i++)cb[i].setEnabled(true);
				}
			}
		};
		for(int i=0;i<str.length;i++)cb[i].setOnCheckedChangeListener(occl);
		builder.setView(sv);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int count = 0;
				String temp = "";
				for(int i=0;i<str.length;i++){
					if(cb[i].isChecked()){
						count++;
						temp += cb[i].getText();
						temp += '、';
					}
				}
				if(count > 0){
					temp = temp.substring(0, temp.length()-1);
					// Only et3 is written, whatever the gender.
					et3.setText(temp);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doingDialog.dismiss();
			}
		});
		doingDialog = builder.create();
	}
	void qtDialog_init(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.weiboicon32);
		builder.setTitle("确定转播至微博？");
		// Runs before setMessage so the preview, and the text later sent, match the current
		// fields.
		updateContent();
		builder.setMessage("当前账号："+SingleWordsActivity.userId+"\n转播内容：\n"+qtcontent);
		LinearLayout view = new LinearLayout(this);
		view.setOrientation(LinearLayout.VERTICAL);
		final CheckBox cb1 = new CheckBox(this);
		cb1.setText("#光棍节#");
		final CheckBox cb2 = new CheckBox(this);
		cb2.setText("#光棍微语#");
		view.addView(cb1);
		view.addView(cb2);
		builder.setView(view);
		// msg.what acts as a flag so that only one send runs at a time
		final Message msg = new Message();
		msg.what = 1;
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (msg.what == 1) {
					msg.what = 0;
					String content = "";
					// The hashtags are prepended in a fixed order, cb1 then cb2, directly before
					// the sentence with no separator.
					if(cb1.isChecked()){
						content = content+"#光棍节#";
					}
					if(cb2.isChecked()){
						content = content+"#光棍微语#";
					}
					content = content+qtcontent;
					System.out.println(content);
					final Oauth oauth = new Oauth();
					// Reads the entries stored under "index0", "index1", and so on, up to the
					// total number of preferences. When an entry's account, read with
					// ShareString.getAccount, equals the current userId, its token and secret go
					// into oauth; a later match overwrites an earlier one.
					SharedPreferences settings = ha.getSharedPreferences("accountABC", Activity.MODE_PRIVATE);
					int size = settings.getAll().size();
					String str;
					for (int i=0; i<size; i++) {
						str = settings.getString("index"+i, null);
						if(ShareString.getAccount(str).equals(SingleWordsActivity.userId)){
							oauth.oauth_token = ShareString.getToken(str);
							oauth.oauth_token_secret = ShareString.getSecret(str);
						}
					}
					// 网络请求放在后台线程，结果回到界面线程
					final String message = content;
					new Thread(){
						@Override
						public void run() {
							final String response = QWeiboAPI.sendMessage(oauth, message, "", "", "", ha);
							ha.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									String str;
									// The literal "false" marks a failed request. Any other reply
									// is parsed as JSON, where ret 0 means success.
									if (response.equals("false")) {
										str = "发布微博失败，可能是以下原因造成的：\n1、WIFI网络异常\n2、服务器异常\n";
										Toast.makeText(ha, str, Toast.LENGTH_LONG).show();
									}else {
										JSONObject jo;
										try {
											jo = new JSONObject(response);
											if (jo != null) {
												if (jo.getInt("ret") == 0) {
													str = "发布成功\n";
													Toast.makeText(ha,str,Toast.LENGTH_SHORT).show();
												}else {
													// A nonzero ret, like an unparseable body below,
													// shows the raw response in the error dialog.
													infoDialog_init(response);
													infoDialog.show();
												}
											}
										} catch (JSONException e) {
											infoDialog_init(response);
											infoDialog.show();
											e.printStackTrace();
										}
									}
									// Re-arms the flag after the result is shown, on the UI thread
									// like the check in onClick, whatever the outcome.
									msg.what = 1;
								}
							});
						}
					}.start();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				qtDialog.dismiss();
			}
		});
		qtDialog = builder.create();
	}
	/**
	 * Shows the raw server reply; the positive button opens ErrActivity for looking up the error
	 * code.
	 */
	void infoDialog_init(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.info4848);
		builder.setTitle("发布失败");
		builder.setMessage(str);
		builder.setPositiveButton("错误代码分析",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(HopeActivity.this, ErrActivity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				infoDialog.dismiss();
			}
		});
		infoDialog = builder.create();
	}
}
