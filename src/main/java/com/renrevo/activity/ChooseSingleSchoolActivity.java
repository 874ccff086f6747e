/*
 * Lets the user pick one school of a city and returns it as soon as a row is tapped. The city code
 * and name come from saved state or from the launching intent with fixed defaults. refreshViews
 * fills the list from AppSetting.cityListBean after removing the unknown-school entry. Switching
 * city goes through SwitchCityActivity and reloads the list, and the overridden finish returns the
 * launching intent with result code 34.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.SingleChoiceListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.jsonbean.CityBean;
import com.renrevo.jsonbean.CityListBean;
import com.renrevo.jsonbean.SchoolBean;
import com.renrevo.jsonbean.SchoolListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseSingleSchoolActivity extends Activity {
	private ImageView returnButton;
	private TextView titleTextView;
	
	private ListView listView;
	
	private ImageView switchCityImageView;
	private TextView cityNowTextView;

	private SingleChoiceListViewAdapter adapter;

	/**
	 * Rows in display order; a tapped position indexes into this list directly.
	 */
	private List<SchoolBean> schoolBeans;
	private String mCityName;
	private String mCityEncoding;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_choose_single_school_activity);
		super.onCreate(savedInstanceState);
		
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		listView = (ListView) findViewById(R.id.listView);
		switchCityImageView = (ImageView) findViewById(R.id.switchCity_imageView);
		cityNowTextView = (TextView) findViewById(R.id.city_textView);
		
		// Attached before refreshViews runs, because that call fills the adapter.
		adapter = new SingleChoiceListViewAdapter(this);
		listView.setAdapter(adapter);
		
		// Only the city is kept across a rotation; there is no selection state, since a tap ends
		// the screen.
		if (savedInstanceState != null) {
			// 屏幕旋转时恢复Instance
			mCityEncoding = savedInstanceState.getString("cityEncoding");
			mCityName = savedInstanceState.getString("cityName");
		} else {
			// 第一次创建或者程序重启时恢复Instance
			Intent intent = getIntent();
			mCityEncoding = intent.getStringExtra("cityEncoding");
			// Code and name fall back separately, so passing only one of them still gives the
			// default for the other.
			if (mCityEncoding == null) {
				mCityEncoding = "0001";
			}
			mCityName = intent.getStringExtra("cityName");
			if (mCityName == null) {
				mCityName = "北京";
			}
		}
		refreshViews();

		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseSingleSchoolActivity.this.finish();
			}

		});

		switchCityImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseSingleSchoolActivity.this,
						SwitchCityActivity.class);
				intent.putExtra("switchGlobalCity", false);
				startActivityForResult(intent, 1);
			}
		});
		
		adapter.setOnClickListener(new SingleChoiceListViewAdapter.OnClickListener(){

			@Override
			public void onClick(View v, String content, int position) {
				// The tapped bean and the city code go into the launching intent, which finish
				// returns; the cast requires SchoolBean to be Serializable.
				Intent intent = getIntent();
				intent.putExtra("refresh", true);
				intent.putExtra("schoolChosen", (Serializable)schoolBeans.get(position));
				intent.putExtra("cityEncoding", mCityEncoding);
				ChooseSingleSchoolActivity.this.finish();
			}
			
		});
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void refreshViews() {
		cityNowTextView.setText(mCityName);
		CityListBean cityListBean = AppSetting.cityListBean;
		CityBean cityBean = cityListBean.getCityByEncoding(mCityEncoding);
		if (cityBean != null) {
			// 去除“未知学校”
			schoolBeans = SchoolListBean.removeUnknownSchool(cityBean.clone().getLocationtags());
		} else {
			schoolBeans = new ArrayList<SchoolBean>();
		}
		// Names go in schoolBeans order, so the position given to the click listener maps back to
		// the right bean.
		adapter.refreshData(getAdapterString());
	}
	
	private List<String> getAdapterString() {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < schoolBeans.size(); i++) {
			ret.add(schoolBeans.get(i).getName());
		}
		return ret;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("cityEncoding", mCityEncoding);
		savedInstanceState.putString("cityName", mCityName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 38 with refresh set to true switches the city and rebuilds the list.
		if (resultCode == 38 && data != null) {
			if (data.getBooleanExtra("refresh", false)) {
				// 刷新
				mCityEncoding = data.getStringExtra("cityEncoding");
				mCityName = data.getStringExtra("cityName");
				refreshViews();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		// Leaving without a tap returns the launching intent with no schoolChosen or refresh extra
		// added by this screen.
		setResult(34, getIntent());
		super.finish();
	}
}
