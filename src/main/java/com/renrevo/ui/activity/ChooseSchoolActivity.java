/*
 * Lets the user pick one school landmark within a city and returns it. The city comes from the
 * intent, or from AppSetting when absent. It can be changed through SwitchCityActivity, or through
 * a prompt after a single location fix when the device is in another known city. Each change
 * clears the selection and reloads that city's list. Typing filters the list by comparing
 * first-letter forms from FirstLetterUtil. Confirm puts the chosen school and city encoding on the
 * launching intent, and finish returns it with result code 29.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.CityBean;
import com.renrevo.domain.jsonbean.CityListBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.domain.jsonbean.SchoolListBean;
import com.renrevo.global.AppSetting;
import com.renrevo.packaging.location.LocationManager;
import com.renrevo.ui.adapter.PublishActChoiceSchoolListViewAdapter;
import com.renrevo.utils.FirstLetterUtil;
import com.renrevo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 取到 学校地标列表。
 * 
 */
public class ChooseSchoolActivity extends Activity {
	
	private TextView cityNowTextView;

	private List<SchoolBean> schoolBeans;
	private List<SchoolBean> searchResultList;
	private EditText searchSchoolEditText;
	private PublishActChoiceSchoolListViewAdapter adapter;
	private String mCityEncoding, mCityName;

	/**
	 * Stops locating and unregisters on the first callback, so it acts once per page. The prompt
	 * appears only when the located city is in AppSetting.cityListBean, both encodings are
	 * non-empty and the two differ. Accepting changes only this page's fields, not AppSetting.
	 */
	private BDLocationListener chooseSCdLocationListner = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LocationManager.stopLocation();
			LocationManager.unRegisterLocationListener(chooseSCdLocationListner);
			if (location.getLocType() == 61 || location.getLocType() == 65 || location.getLocType() == 161) {// 定位成功的结果类型
				String city = location.getCity();// 获取城市
				CityBean cityBean = AppSetting.cityListBean.getCityByName(city);
				if (cityBean != null && !TextUtils.isEmpty(cityBean.getCityencoding()) 
						&& !TextUtils.isEmpty(mCityEncoding)
						&& !cityBean.getCityencoding().equals(mCityEncoding)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ChooseSchoolActivity.this);
					builder.setTitle("提醒：(～￣▽￣)～");
					builder.setMessage("您当前所在地为" + cityBean.getName()
							+ "是否临时切换？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Flags are cleared on the old list before refreshViews swaps
									// in the new city's list. Passing false leaves the new list's
									// flags as stored.
									mCityName = cityBean.getName();
									mCityEncoding = cityBean.getCityencoding();
									for (SchoolBean bean : schoolBeans) {
										bean.setIsChoosen(false);
									}
									searchSchoolEditText.setText(null);
									adapter.clearSchoolChosen();
									refreshViews(false);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_choose_school_activity);
		super.onCreate(savedInstanceState);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		
		ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
		TextView confirmButton = (TextView) findViewById(R.id.confirm_textView);
		ListView listView = (ListView) findViewById(R.id.listView);
		ImageView switchCityImageView = (ImageView) findViewById(R.id.switchCity_imageView);
		cityNowTextView = (TextView) findViewById(R.id.city_textView);
		searchSchoolEditText = (EditText) findViewById(R.id.search_school_editText);
		initSearchView();

		searchResultList = new ArrayList<SchoolBean>();

		LocationManager.registerLocationListener(chooseSCdLocationListner);
		LocationManager.startLocation();

		Intent intent = getIntent();
		SchoolListBean schoolListBean = (SchoolListBean) intent
				.getSerializableExtra("schoolChosen");
		mCityEncoding = intent.getStringExtra("cityEncoding");
		mCityName = intent.getStringExtra("cityName");

		// Each value falls back to the stored global city on its own, since either extra may be
		// missing.
		if (mCityEncoding == null) {
			mCityEncoding = AppSetting.getCityEncoding();
		}
		if (mCityName == null) {
			mCityName = AppSetting.getCityName();
		}

		adapter = new PublishActChoiceSchoolListViewAdapter(this);
		listView.setAdapter(adapter);
		// 初始化UI
		refreshViews(true);
		// 将选择的项目显示
		if (schoolListBean != null && schoolListBean.getObjects() != null && schoolListBean.getObjects().size() != 0) {
			// refreshViews(true) has just cleared every flag, so only the first passed school is
			// restored, matched by encoding. A school missing from this city's list leaves nothing
			// chosen.
			List<SchoolBean> schoolChosen = schoolListBean.getObjects();
			for (SchoolBean bean : schoolBeans) {
				if (bean.getEncoding().equals(schoolChosen.get(0).getEncoding())) {
					bean.setIsChoosen(true);
					break;
				}
			}
			refreshAdapterAndSetChecked();
		}

		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		switchCityImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseSchoolActivity.this,
						SwitchCityActivity.class);
				intent.putExtra("switchGlobalCity", false);// 切换城市不用改变全局
				startActivityForResult(intent, 1);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The returned list holds the adapter's chosen school, or is empty when none is
				// chosen. The city encoding goes back with it, but the city name does not.
				Intent intent = getIntent();
				SchoolListBean schoolListBean = new SchoolListBean();
				List<SchoolBean> chooseSchoolBeans = new ArrayList<SchoolBean>();
				if (adapter.getSchoolChosen()!=null) {
					chooseSchoolBeans.add(adapter.getSchoolChosen());
				}
				schoolListBean.setObjects(chooseSchoolBeans);
				intent.putExtra("refresh", true);
				intent.putExtra("schoolChosen", schoolListBean);
				intent.putExtra("cityEncoding", mCityEncoding);// 将城市代码返回
				finish();
			}
		});

		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Uses the location tags of the city with mCityEncoding, or an empty list when that city is
	 * unknown. It stores each name's first-letter form in namejp for searching. true clears every
	 * choice flag; false keeps them.
	 */
	private void refreshViews(boolean isNeedClearChoose) {
		cityNowTextView.setText(mCityName);
		CityListBean cityListBean = AppSetting.cityListBean;
		CityBean cityBean = cityListBean.getCityByEncoding(mCityEncoding);
		if (cityBean != null) {
			schoolBeans = cityBean.getLocationtags();
		} else {
			schoolBeans = new ArrayList<SchoolBean>();
		}
		for (SchoolBean bean : schoolBeans) {
			bean.setNamejp(FirstLetterUtil.getJPLetter(bean.getName()));
			if (isNeedClearChoose) {
				bean.setIsChoosen(false);
			}
		}
		refreshAdapterAndSetChecked();
	}

	private void refreshAdapterAndSetChecked() {
		adapter.refreshData(schoolBeans);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initSearchView() {
		searchSchoolEditText
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The query is converted the same way as the stored names and matched as a
						// substring. Emptying the box restores the full list.
						if (!TextUtils.isEmpty(s.toString())) {
							searchResultList.clear();
							searchKeyWords(FirstLetterUtil.getJPLetter(s.toString()));
						} else {
							adapter.refreshData(schoolBeans);
						}
					}
				});
	}

	/**
	 * Appends matches in list order to searchResultList, which the watcher clears before each
	 * call. When nothing matches, it shows a toast and still shows the empty result.
	 */
	private void searchKeyWords(String str) {
		for (SchoolBean bean : schoolBeans) {
			if (bean.getNamejp().contains(str)) {
				searchResultList.add(bean);
			}
		}
		if (searchResultList.size() == 0) {
			ToastUtils.TextToast("无结果显示");
		}
		adapter.refreshData(searchResultList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 38 with refresh true changes the city; other codes or a null intent
		// leave the page as it is.
		if (resultCode == 38 && data != null) {
			if (data.getBooleanExtra("refresh", false)) {
				mCityEncoding = data.getStringExtra("cityEncoding");
				mCityName = data.getStringExtra("cityName");

				for (SchoolBean bean : schoolBeans) {
					bean.setIsChoosen(false);
				}
				adapter.clearSchoolChosen();
				searchSchoolEditText.setText(null);
				refreshViews(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	} 

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// Also removes the listener here, so it is taken off even when no fix has arrived yet.
		LocationManager.stopLocation();
		LocationManager.unRegisterLocationListener(chooseSCdLocationListner);
	}

	@Override
	public void finish() {
		// The return button reaches this without adding the extras that confirm puts on the
		// intent.
		setResult(29, getIntent());
		super.finish();
	}

}
