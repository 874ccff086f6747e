/*
 * Shows a forced-update screen with two ways to get a new build: the app's own store listing,
 * opened through a market URI built from the package name, or a download web page taken from the
 * launching Intent's "downloadUrl" extra. The web button reads the URL that initData resolves.
 */
package com.renrevo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.utils.DialogUtils;

 /**
 * 强制更新界面
 */
public class ForcedUpdateActivity extends BaseActivity {
	
	public static final String DOWNLOADURL="downloadUrl";
	private String dowloadUrl;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_forceupdate_activity);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		dowloadUrl=getIntent().getStringExtra(DOWNLOADURL);
		// A missing or empty extra falls back to a fixed site address, so the web button always
		// has a URL to parse.
		if(TextUtils.isEmpty(dowloadUrl)){
			dowloadUrl = "http://www.download-site.example/";
		}
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		findViewById(R.id.forcedowload_market_imageView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startExperienceOnMartket();
					
			}
		});
		findViewById(R.id.forcedowload_guanwang_imageView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startExperienceOnGuanwang();
			}
		});
	}

	/**
	 * 去官网
	 */
	private void startExperienceOnGuanwang() {
		Intent it = new Intent();
		it.setAction(Intent.ACTION_VIEW);
		it.setData(Uri.parse(dowloadUrl));
		startActivity(it);
	}
	
	/**
	 * 去应用市场
	 */
	private void startExperienceOnMartket(){
		String url = "market://details?id=" + getPackageName();
		Intent localIntent = new Intent(Intent.ACTION_VIEW);
		localIntent.setData(Uri.parse(url));
		// If no installed app handles market URIs, the method returns quietly and the progress
		// dialog is never shown.
		try {
			startActivity(localIntent);
		} catch (ActivityNotFoundException e) {
			return;
		}
		// The dialog appears only after a store activity has actually been started.
		DialogUtils.showProgressDialog(this, "正在寻找您的应用市场~(～￣▽￣)～");
	}
}
