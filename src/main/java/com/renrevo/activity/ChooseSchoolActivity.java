/*
 * Lets the user tick several schools of one city and hands them back to the caller. onCreate reads
 * the ticked schools and the city code and name from saved state, or else from the launching
 * intent with defaults. refreshViews then loads that city's schools from AppSetting.cityListBean
 * and re-checks the matching rows in the adapter. Switching city goes through SwitchCityActivity
 * and clears the ticks. The confirm button writes the ticked schools and the city code into the
 * launching intent, and the overridden finish returns that intent with result code 29 on every
 * exit.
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
import com.renrevo.adapter.MultipleChoiceListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.jsonbean.CityBean;
import com.renrevo.jsonbean.CityListBean;
import com.renrevo.jsonbean.SchoolBean;
import com.renrevo.jsonbean.SchoolListBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolActivity extends Activity {
	private ImageView returnButton;
	private TextView confirmButton;
	private TextView titleTextView;
	
	private ListView listView;
	
	private ImageView switchCityImageView;
	private TextView cityNowTextView;
	
	private MultipleChoiceListViewAdapter adapter;
	
	/**
	 * Schools of the current city in adapter row order; checked positions from the adapter index
	 * straight into this list, so refreshViews always replaces it together with the adapter data.
	 */
	private List<SchoolBean> schoolBeans;
	private String mCityName;
	/**
	 * Key used to look the city up in the city list, and sent back to the caller on confirm.
	 */
	private String mCityEncoding;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_choose_school_activity);
		super.onCreate(savedInstanceState);

		returnButton = (ImageView) findViewById(R.id.return_imageView);
		confirmButton = (TextView) findViewById(R.id.confirm_textView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		listView = (ListView) findViewById(R.id.listView);
		switchCityImageView = (ImageView) findViewById(R.id.switchCity_imageView);
		cityNowTextView = (TextView) findViewById(R.id.city_textView);
		
		List<SchoolBean> schoolChosen;
		if (savedInstanceState != null) {
			// 屏幕旋转时恢复Instance
			schoolChosen = ((SchoolListBean)savedInstanceState.getSerializable("schoolChosen")).getObjects();
			mCityEncoding = savedInstanceState.getString("cityEncoding");
			mCityName = savedInstanceState.getString("cityName");
		} else {
			// 第一次创建或者程序重启时恢复Instance
			Intent intent = getIntent();
			// A missing extra and a bean whose list is null both lead to an empty selection.
			SchoolListBean schoolListBean = (SchoolListBean)intent.getSerializableExtra("schoolChosen");
			if (schoolListBean == null || schoolListBean.getObjects() == null) {
				// 没有传入已选学校
				schoolChosen = new ArrayList<SchoolBean>();
			} else {
				schoolChosen = schoolListBean.getObjects();
			}
			mCityEncoding = intent.getStringExtra("cityEncoding");
			// The code and name defaults are applied separately, so a caller that passes only one
			// of them gets the default for the other.
			if(mCityEncoding == null) {
				mCityEncoding = "0001";
			}
			mCityName = intent.getStringExtra("cityName");
			if (mCityName == null) {
				mCityName = "北京";
			}
		}
		
		adapter = new MultipleChoiceListViewAdapter(this);
		listView.setAdapter(adapter);
		// Runs after the adapter is attached, because refreshViews pushes names and checked
		// positions into it.
		refreshViews(schoolChosen);

		returnButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ChooseSchoolActivity.this.finish();
			}
			
		});
		
		switchCityImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseSchoolActivity.this, SwitchCityActivity.class);
				intent.putExtra("switchGlobalCity", false);
				startActivityForResult(intent, 1);
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No separate result intent is built: the extras go into the launching intent,
				// which finish passes to setResult.
				Intent intent = getIntent();
				SchoolListBean schoolListBean = new SchoolListBean();
				schoolListBean.setObjects(getSchoolChosen());
				intent.putExtra("refresh", true);
				intent.putExtra("schoolChosen", schoolListBean);
				// Only the city code is added here, not the name.
				intent.putExtra("cityEncoding", mCityEncoding);
				ChooseSchoolActivity.this.finish();
			}
		});
		
		adapter.setOnClickListener(new MultipleChoiceListViewAdapter.OnClickListener(){
			@Override
			public void onClick(View v, String content, boolean checked) {
			}
		});
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	/**
	 * Shows the city name, reloads the school list for mCityEncoding and re-checks the given
	 * schools that are still in it; an unknown code gives an empty list rather than null.
	 */
	private void refreshViews(List<SchoolBean> schoolChosen) {
		cityNowTextView.setText(mCityName);
		CityListBean cityListBean = AppSetting.cityListBean;
		CityBean cityBean = cityListBean.getCityByEncoding(mCityEncoding);
		if(cityBean != null) {
			schoolBeans = cityBean.getLocationtags();
		} else {
			schoolBeans = new ArrayList<SchoolBean>();
		}
		refreshAdapterAndSetChecked(schoolChosen);
	}
	
	/**
	 * Maps the adapter's checked positions back to beans; for example, checked positions [0, 3]
	 * return schoolBeans.get(0) and schoolBeans.get(3) in that order.
	 */
	private List<SchoolBean> getSchoolChosen() {
		List<SchoolBean> ret = new ArrayList<SchoolBean>();
		List<Integer> positions = adapter.getCheckedItemsPos();
		for (int i = 0; i < positions.size(); i++) {
			ret.add(schoolBeans.get(positions.get(i)));
		}
		return ret;
	}
	
	/**
	 * A school not found in the current city's list gets -1 and is dropped, so picks carried over
	 * from another city check nothing.
	 */
	private void refreshAdapterAndSetChecked(List<SchoolBean> schoolChosen) {
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < schoolChosen.size(); i++) {
			int pos = getSchoolPosition(schoolChosen.get(i));
			if (pos >= 0) {
				positions.add(pos);
			}
		}
		adapter.refreshData(getAdapterString(), positions);
	}
	
	/**
	 * Compares encodings rather than object identity, since restored beans come out of
	 * serialization as new instances; returns the first match, or -1 when there is none.
	 */
	private int getSchoolPosition(SchoolBean school) {
		int i;
		for(i = 0; i < schoolBeans.size(); i++) {
			if(schoolBeans.get(i).getEncoding().equals(school.getEncoding())){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 获取学校名称列表
	 */
	private List<String> getAdapterString() {
		// Names are listed in schoolBeans order, so adapter row i stands for schoolBeans.get(i).
		List<String> ret = new ArrayList<String>();
		for(int i = 0; i < schoolBeans.size(); i++) {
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
		// Saves the current ticks rather than the original input, so a rotation keeps what the
		// user changed.
		SchoolListBean schoolListBean = new SchoolListBean();
		schoolListBean.setObjects(getSchoolChosen());
		savedInstanceState.putSerializable("schoolChosen", schoolListBean);
		savedInstanceState.putString("cityEncoding", mCityEncoding);
		savedInstanceState.putString("cityName", mCityName);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 38 with refresh set to true counts as a city change; any other result
		// leaves the city and the ticks as they were.
		if(resultCode == 38 && data != null) {
			if(data.getBooleanExtra("refresh", false)) {
				// 刷新
				mCityEncoding = data.getStringExtra("cityEncoding");
				mCityName = data.getStringExtra("cityName");
				// The old ticks belong to the previous city, so an empty selection is passed.
				refreshViews(new ArrayList<SchoolBean>());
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
		// Only the confirm button adds refresh=true to this intent, so a plain return hands it
		// back without that flag from this screen.
		setResult(29, getIntent());
		super.finish();
	}
}
