/*
 * Shows an about screen: the version label gets the installed package's version name appended,
 * three contact views copy their own shown text to the clipboard when tapped, and two others open
 * an email chooser addressed to the address they display. onCreate must bind every view field
 * before setTextView and setListener run, since both read those fields. Page resume and pause are
 * reported to AppStat, and finish always hands result code 21 back to the caller.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.application.UserInfo;
import com.renrevo.utils.AppStat;

public class AboutXJYActivity  extends Activity {
	private ImageView returnImageView;
	private TextView versionTextView;
	private TextView qqTextView;
	private TextView wechatTextView;
	private TextView weiboTextView;
	private TextView adviceTextView;
	private TextView cooperationTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_about_xjy_activity);
		super.onCreate(savedInstanceState);
		
		returnImageView = (ImageView) findViewById(R.id.return_imageView);
		versionTextView = (TextView) findViewById(R.id.version_textView);
		qqTextView = (TextView) findViewById(R.id.qq_textView);
		wechatTextView = (TextView) findViewById(R.id.wechat_textView);
		weiboTextView = (TextView) findViewById(R.id.weibo_textView);
		adviceTextView = (TextView) findViewById(R.id.advice_textView);
		cooperationTextView = (TextView) findViewById(R.id.cooperation_textView);
		
		setTextView();
		setListener();
		
		//友盟推送的analytics
		PushAgent.getInstance(this).onAppStart();
	}
	
	/**
	 * Reads this app's own package info and returns its versionName; if the lookup throws, the
	 * error is logged and a fixed fallback string is returned, so the label always gets some
	 * version part.
	 */
	private String getVersion() {
		String versionName;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch(Exception e) {
			e.printStackTrace();
			versionName = "未知";
		}
		return versionName;
	}
	
	private void setTextView() {
		// Appends to whatever text the layout already put in the label, so calling this a second
		// time would repeat the version; e.g. layout text, then "2.1", then the fixed suffix.
		versionTextView.setText(versionTextView.getText().toString() + getVersion() + "版");
	}
	
	@SuppressWarnings("deprecation")
	private void setListener() {
		
		qqTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies exactly the text currently shown in this view, so editing the contact in
				// the layout changes what gets copied; this is the older text-only clipboard call,
				// hence the deprecation suppression on the method.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(qqTextView.getText().toString());
				Toast.makeText(AboutXJYActivity.this, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
			
		});
		
		wechatTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(wechatTextView.getText().toString());
				Toast.makeText(AboutXJYActivity.this, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
			
		});
		
		weiboTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(weiboTextView.getText().toString());
				Toast.makeText(AboutXJYActivity.this, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
			
		});
		
		adviceTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The recipient is the address shown in this view, wrapped in a one-element array
				// as EXTRA_EMAIL expects; the subject carries the logged-in user's nickname from
				// UserInfo, or a fixed not-logged-in label.
				Intent data = new Intent(Intent.ACTION_SEND);
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{adviceTextView.getText().toString()});
                if(UserInfo.isLogin)
                	data.putExtra(Intent.EXTRA_SUBJECT, "建议 来自" + UserInfo.userNickName);
                else
                	data.putExtra(Intent.EXTRA_SUBJECT, "建议 来自未登录用户");
                data.putExtra(Intent.EXTRA_TEXT, "");
                data.setType("plain/text");
                // Wrapping in a chooser lets the user pick which installed mail app handles the
                // send.
                startActivity(Intent.createChooser(data, "选择邮箱"));
			}
			
		});
		
		cooperationTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent(Intent.ACTION_SEND);
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{cooperationTextView.getText().toString()});
                if(UserInfo.isLogin)
                	data.putExtra(Intent.EXTRA_SUBJECT, "商务合作 来自" + UserInfo.userNickName);
                else
                	data.putExtra(Intent.EXTRA_SUBJECT, "商务合作 来自未登录用户");
                data.putExtra(Intent.EXTRA_TEXT, "");
                data.setType("plain/text");
                startActivity(Intent.createChooser(data, "选择邮箱"));
			}
			
		});
		
		returnImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	@Override
    public void onResume() {
        super.onResume();
        AppStat.onPageResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        AppStat.onPagePause(this);
    }
    
    @Override
	public void finish() {
		// Every call to finish, including the one from the return image, reports code 21 to an
		// activity that started this one for a result.
		setResult(21);
		super.finish();
	}
}
