/*
 * Lets the user pick one school from a city's schools and hands the choice back to the screen that
 * launched it. The city code and name come from saved state, else the launch intent, else fixed
 * defaults. refreshViews then loads that city's schools from AppSetting.cityListBean, and
 * getAdapterString stamps each school with the getJPLetter form of its name. Typing converts the
 * query the same way and matches it against those stamped values, while an empty box shows the
 * full list. Picking a school or switching city through SwitchCityActivity ends in finish, which
 * always replies with result code 34.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.CityBean;
import com.renrevo.domain.jsonbean.CityListBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.domain.jsonbean.SchoolListBean;
import com.renrevo.global.AppSetting;
import com.renrevo.ui.adapter.SingleChoiceListViewNewAdapter;
import com.renrevo.utils.FirstLetterUtil;
import com.renrevo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseSingleSchoolActivity extends Activity{
	private TextView cityNowTextView;
	private EditText searchSchoolEditText;
	private SingleChoiceListViewNewAdapter adapter;
	/**
	 * Reused buffer for search hits; it is cleared before each non-empty query so results from
	 * earlier keystrokes never pile up.
	 */
	private List<SchoolBean> searchResultList = new ArrayList<SchoolBean>();
	/**
	 * City code used to look up the school list; it is also sent back with the chosen school and
	 * survives recreation through onSaveInstanceState.
	 */
	private String mCityEncoding;
	private String mCityName;
	/**
	 * Full school list of the current city; searchKeyWords reads it, so refreshViews must have set
	 * it before any text is typed.
	 */
	private List<SchoolBean> schoolBeans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_choose_single_school_activity);
		super.onCreate(savedInstanceState);

		final ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
		final ListView listView = (ListView) findViewById(R.id.listView);
		final ImageView switchCityImageView = (ImageView) findViewById(R.id.switchCity_imageView);
		cityNowTextView = (TextView) findViewById(R.id.city_textView);
		searchSchoolEditText = (EditText) findViewById(R.id.search_school_editText);
		
		adapter = new SingleChoiceListViewNewAdapter(this);
		listView.setAdapter(adapter);
		
		// Saved state wins over the intent, so a recreated screen keeps a city that was chosen
		// later through SwitchCityActivity.
		if (savedInstanceState != null) {
			mCityEncoding = savedInstanceState.getString("cityEncoding");
			mCityName = savedInstanceState.getString("cityName");
			
		} else {
			Intent intent = getIntent();
			mCityEncoding = intent.getStringExtra("cityEncoding");
			if (mCityEncoding == null) {
				mCityEncoding = "0001";
			}
			
			mCityName = intent.getStringExtra("cityName");
			if (mCityName == null) {
				mCityName = "北京";
			}
		}			
		refreshViews();
		initSearchView();
		returnButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		switchCityImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseSingleSchoolActivity.this, SwitchCityActivity.class);
				intent.putExtra("switchGlobalCity", false);
				startActivityForResult(intent, 1);	
			}
		});
		adapter.setOnClickListener(new SingleChoiceListViewNewAdapter.OnClickListener(){
			@Override
			public void onClick(SchoolBean bean) {
				// The result is written into the launch intent itself, which finish passes to
				// setResult; cityEncoding tells the caller which city the school belongs to.
				Intent intent = getIntent();
				intent.putExtra("refresh", true);
				intent.putExtra("schoolChosen",   bean);
				intent.putExtra("cityEncoding", mCityEncoding);
				finish();
			}
		});
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void initSearchView(){
		searchSchoolEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query filters the list; clearing the box restores the whole list and
                // re-stamps the namejp values on the way.
                if (!TextUtils.isEmpty(s.toString())) {
                	searchResultList.clear();
                    searchKeyWords(FirstLetterUtil.getJPLetter(s.toString()));
                } else {
                	adapter.refreshData(getAdapterString());
                }
            }
		});
	}
	/**
	 * Linear scan with substring matching on namejp, so the values stamped by getAdapterString
	 * must already exist; a query that matches nothing shows a toast and hands the adapter an
	 * empty list.
	 */
	private void searchKeyWords(String str){
		for(SchoolBean bean : schoolBeans){
			if(bean.getNamejp().contains(str)){
				searchResultList.add(bean);
	    	}
		}
		
	    //如果结果为空，给出提示
        if (searchResultList.size() == 0) {
            ToastUtils.TextToast("无结果显示");
        }
        adapter.refreshData(searchResultList);
	}
	
	private void refreshViews() {
		cityNowTextView.setText(mCityName);
		CityListBean cityListBean = AppSetting.cityListBean;
		// An unknown code yields an empty list rather than null, so the loops in searchKeyWords
		// and getAdapterString still have a list to walk.
		CityBean cityBean = cityListBean.getCityByEncoding(mCityEncoding);
		if(cityBean != null){
			// Schools come from the location tags of a clone of the city, passed through
			// SchoolListBean.removeUnknownSchool.
			schoolBeans = SchoolListBean.removeUnknownSchool(cityBean.clone().getLocationtags());
		}else{
			schoolBeans = new ArrayList<SchoolBean>();
		}
		adapter.refreshData(getAdapterString());
	}
	
	/**
	 * Sets namejp on each school in place from its name and returns that same list; searching
	 * depends on this step having run.
	 */
	private List<SchoolBean> getAdapterString(){
    	for (SchoolBean str : schoolBeans) {
    		str.setNamejp(FirstLetterUtil.getJPLetter(str.getName()));
    		
		}
    	return schoolBeans;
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
		// Only result code 38 carrying refresh=true switches the city; any other reply leaves the
		// current list as it is.
		if (resultCode == 38 && data != null) {
			boolean refresh = data.getBooleanExtra("refresh", false);
			if (refresh) {
				mCityEncoding = data.getStringExtra("cityEncoding");	
				mCityName = data.getStringExtra("cityName");
				// Clearing the query first makes the watcher reset the list, and refreshViews then
				// loads the new city's schools, so no old filter survives the switch.
				searchSchoolEditText.setText(null);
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
		// Every exit, including the return button, replies with code 34 and the launch intent;
		// refresh, schoolChosen and cityEncoding are in it only when a school was clicked.
		setResult(34, getIntent());
		super.finish();
	}
}
