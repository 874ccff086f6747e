/*
 * Edits a new activity post and publishes it: title, optional start time, end time, address, a
 * rich-text detail with embedded images, sign-up options, and the public-only choices held by
 * PublishActMoreView. initData restores a draft from saved instance state or the disk cache, and
 * onDestroy writes a draft back. The publish button validates the form, then uploads the embedded
 * images; the upload success callback turns the editor content into HTML and posts a protobuf
 * ActivityRequest. The province, city and county spinners cascade downward, and the deepest
 * selected level supplies the region id for both address suggestions and the request. A successful
 * phone binding starts the image upload again using the image list from the last publish click.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.data.model.ActApplyChosenOptionData;
import com.renrevo.domain.data.model.PublishActData;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.BaiduSuggestionAddress;
import com.renrevo.domain.jsonbean.BaiduSuggestionAddress.Result;
import com.renrevo.domain.jsonbean.CustomBase;
import com.renrevo.domain.jsonbean.ProtobufCityBean;
import com.renrevo.domain.jsonbean.ProtobufCountyBean;
import com.renrevo.domain.jsonbean.ProtobufFullRegionsResponse;
import com.renrevo.domain.jsonbean.ProtobufProvinceBean;
import com.renrevo.domain.jsonbean.UpdateOrgInfoReturnBean;
import com.renrevo.domain.jsonbean.UpdateUserInfoReturnBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.Url;
import com.renrevo.global.User.OldUserType;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.MyAsyncTask;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.UploadImageSetHelper;
import com.renrevo.packaging.image.UploadImageSetHelper.UploadFinishedListener;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Activities.Activity.SignupStatus;
import com.renrevo.proto.Activities.SignupProperty;
import com.renrevo.proto.Activities.SignupProperty.SignupDeadlineType;
import com.renrevo.proto.Activities.SignupProperty.SignupField;
import com.renrevo.proto.Activities.SignupSchema;
import com.renrevo.proto.Core.ResultOnlyResponse;
import com.renrevo.proto.Locations.Coordinate;
import com.renrevo.ui.view.DateTimePickerDialog;
import com.renrevo.ui.view.DateTimePickerDialog.OnDateTimeSetListener;
import com.renrevo.ui.view.ImageTextMixedEditText;
import com.renrevo.ui.view.ImageTextMixedEditText.ActContentEditTextListener;
import com.renrevo.ui.view.PublishActMoreView;
import com.renrevo.ui.view.SwitchButton;
import com.renrevo.utils.ClickDoubleTools;
import com.renrevo.utils.CustomUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.DiskCache;
import com.renrevo.utils.EditableHtmlHelper;
import com.renrevo.utils.GsonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ListUtils;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.Utility;
import com.renrevo.utils.WebUtils;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SimpleDateFormat is built without a locale in publishAct, and the two Handler fields at the end
 * are anonymous inner classes; the suppressions cover both lint checks.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class PublishActActivity extends BaseActivity {

	//上传图片失败的提示
	public static final String UPLOAD_IMAGES_FAILURE = "上传图片失败";
	private TextView actBeginTimeTextView,actEndTimeTextView,applyStateTextView;
	private SwitchButton closeOrOpenPublicSwitchButton;
	private EditText actTitleEditText,actAddressEditText;
	private ImageTextMixedEditText imageTextMixedEditText;
	private View imageOpLayoutAboveSoftInput;
	private ScrollView scrollView;
	private PublishActMoreView publishActMoreView;
	/** 富文本中图片的地址**/
	private List<String> imageSrcs;
	private UploadImageSetHelper uploadImageSetHelper;
	/**
	 * 根布局，用于判断软键盘是否弹出
	 */
	private View activityRootView;
	// start_time uses -1 to mean "no start time chosen". In that case publishAct leaves the start
	// time unset and the end-time picker checks against the current time. end_time stays 0 until
	// it is picked or restored from a draft.
	private long start_time = -1,end_time;
	private final static String APPLY_OPEN="报名开启";
	private final static String APPLY_UNOPEN="未启用报名";
	private ListView actuggestistView;
	// Raw custom sign-up field data. CustomUtils.parseCustom turns it into SignupSchema entries;
	// when it is null, no custom schemas are sent.
	private String customValue = null;
	private boolean applyState = false;
    // A comma-separated list of extra sign-up fields. publishAct recognises only EMAIL, GENDER,
    // SCHOOL and PROFESSION and ignores any other token.
    private String applyFieldsString = "";
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner countySpinner;
    // Together with the province and county fields below, this forms the current region chain.
    // Choosing a higher level resets the lower levels to null, so a non-null county always belongs
    // to the current city.
    private ProtobufCityBean selectProtobufCityBean;
    private ProtobufProvinceBean selectedProtobufProvinceBean;
    private ProtobufCountyBean selectProtobufCountyBean;
    /**全部地点**/
    private ProtobufFullRegionsResponse fullRegions;
    // The latest suggestion results. The suggestion list's click handler indexes into this list by
    // row position, so it must be the same list the adapter shows.
    private ArrayList<Result> baiduAddressResult;
    // Set to false only after a successful publish, so that onDestroy stores an empty draft
    // instead of the form contents.
    private boolean ifCacheData = true;
    private View actAddressContainer;
    // The suggestion the user picked. Its coordinates go into the request. It is cleared whenever
    // the address text stops matching its name, so stale coordinates are never sent.
    private Result chooseAdress;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_publish_act_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		
		imageOpLayoutAboveSoftInput = findViewById(R.id.imageOpAboveSoftInput_linearLayout);
		activityRootView = findViewById(R.id.bg_linearLayout);
		actEndTimeTextView = (TextView) findViewById(R.id.publish_act_endtime_textview);
		actTitleEditText = (EditText) findViewById(R.id.actTitle_editText);
		actAddressEditText = (EditText) findViewById(R.id.actAddress_editText);
		closeOrOpenPublicSwitchButton=(SwitchButton) findViewById(R.id.closeOrOpenPublic_button);
		scrollView = (ScrollView)findViewById(R.id.publishAct_scrollView);
		applyStateTextView = (TextView) findViewById(R.id.actApplyState_textView);
		// The rich-text editor is constructed with this activity rather than looked up by id.
		imageTextMixedEditText = new ImageTextMixedEditText(this);
		actBeginTimeTextView = (TextView) findViewById(R.id.publish_act_begintime_textview);
		provinceSpinner = (Spinner)findViewById(R.id.province_spinner);
		citySpinner = (Spinner)findViewById(R.id.city_spinner);
		countySpinner = (Spinner)findViewById(R.id.county_spinner);
		actuggestistView = (ListView)findViewById(R.id.act_suggest_listView);
		actAddressContainer = findViewById(R.id.act_address_container);
	}


	@Override
	protected void initEvent(Bundle savedInstanceState) {

		// Acts only while the height check below indicates an open keyboard. In that state it
		// swaps between the toolbar above the keyboard and the editor's own image toolbar, so only
		// one of the two is visible.
		imageTextMixedEditText.setActContentEditTextListener(new ActContentEditTextListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The root height minus the content height approximates the keyboard height. For
				// example, a root of 1920 px and content of 1100 px gives 820 > 100, which counts
				// as keyboard shown.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

				// 大小超过100时，一般为显示虚拟键盘事件
				if (heightDiff > 100) {
					if (hasFocus) {
						//显示图片操作区域
						imageOpLayoutAboveSoftInput.setVisibility(View.VISIBLE);
						//隐藏键盘下面的图片操作区域
						imageTextMixedEditText.setImageOpLayoutVisibility(false);
					}else {
						//隐藏图片操作区域
						imageOpLayoutAboveSoftInput.setVisibility(View.GONE);
						//显示键盘下面的图片操作区域
						imageTextMixedEditText.setImageOpLayoutVisibility(true);
					}
				} 
			}
		});


		findViewById(R.id.return_imageView).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.insertImageAboveSoftInput_imageView).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//整个图片的插入过程
				imageTextMixedEditText.clickInsertImageButton();
			}
		});

		findViewById(R.id.scanImageAboveSoftInput_imageView).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageTextMixedEditText.clickScanImageButton();
			}
		});

		// Runs on every layout pass, so it also catches the keyboard opening or closing without
		// any focus change. When the keyboard is hidden, the editor's own image toolbar is always
		// restored.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				//根视图与应用区域的高度差
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

				// 大小超过100时，一般为显示虚拟键盘事件
				if (heightDiff > 100) {
					//加载键盘上面的图片操作区域
					if (imageTextMixedEditText.isActContentEditTextFocused()) {
						//显示图片操作区域
						imageOpLayoutAboveSoftInput.setVisibility(View.VISIBLE);
						//隐藏键盘下面的图片操作区域
						imageTextMixedEditText.setImageOpLayoutVisibility(false);
					}else {
						//隐藏图片操作区域
						imageOpLayoutAboveSoftInput.setVisibility(View.GONE);
						//显示键盘下面的图片操作区域
						imageTextMixedEditText.setImageOpLayoutVisibility(true);
					}
				} else {//虚拟键盘隐藏
					//隐藏图片操作区域
					imageOpLayoutAboveSoftInput.setVisibility(View.GONE);

					//显示键盘下面的图片操作区域
					imageTextMixedEditText.setImageOpLayoutVisibility(true);
				}
			}
		});

		// The public flag stored in PublishActMoreView is what verifyPublishData and publishAct
		// later read to decide whether type, school and tag choices are required and sent.
		closeOrOpenPublicSwitchButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				//设置加载的view的公开状态
				publishActMoreView.setActPublic(state);
							
				Toast.makeText(PublishActActivity.this, state?"公开":"不公开", Toast.LENGTH_SHORT).show();
			
				if (state) {
					// Posting the scroll runs it after the current event has finished, so it can
					// take account of layout changes made by toggling public mode.
					new Handler().post(new Runnable() {//如果公开。一般选标签，确保页面能到底部方便查看、

						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}




		});

		findViewById(R.id.publish_textView).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clicks within 3000 ms of the previous one are ignored, so one tap cannot start
				// two uploads.
				if (!ClickDoubleTools.isFastDoubleClick(3000)) {//防止快速点击、造成短时间内多次点击发布。
					// Kept in a field so that the phone-binding handlers can restart the upload
					// with the same images.
					imageSrcs = new ArrayList<String>();

					// Collects the source of every ImageSpan in text order. The span count is used
					// by the image-count and minimum-length checks.
					ImageSpan[] imageSpans = imageTextMixedEditText.getEditable().getSpans(0, imageTextMixedEditText.getEditable().length(),ImageSpan.class);
					for (ImageSpan imageSpan : imageSpans) {
						String imgSrc = imageSpan.getSource();
						imageSrcs.add(imgSrc);
					}
					if (verifyPublishData(imageSpans.length)) {
						// This overload only starts the image upload. The request itself is sent
						// later, from onUploadSuccessed.
						publishAct(imageSrcs);
					}
				}

			}
		});

		actBeginTimeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showBeginTimeDialog();
			}
		});
		actEndTimeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		// Dereferences uploadImageSetHelper, which is assigned only in initData, so initData must
		// already have run when this is reached.
		uploadImageSetHelper.setUploadFinishedListener(new UploadFinishedListener() {

			@Override
			public void onUploadSuccessed(HashMap<String, String> uploadResult) {//成功操作

				uploadImageSetHelper.dismissDialog();
				// The upload result map and the editor content together produce the HTML that the
				// string overload of publishAct sends as the activity content. On upload failure
				// nothing is sent.
				String actDetailHtml = EditableHtmlHelper.editableToHtml(imageTextMixedEditText.getEditable(), uploadResult);
				publishAct(actDetailHtml);
			}

			@Override
			public void onUploadFailure(Exception ex) {
				Toast.makeText(PublishActActivity.this, UPLOAD_IMAGES_FAILURE, Toast.LENGTH_SHORT).show();
				uploadImageSetHelper.dismissDialog();
			}
		});
		
		// Opens the sign-up options screen with request code 1. Its answer is handled in
		// onActivityResult, which matches on result code 35 rather than on the request code.
		findViewById(R.id.actApply_linearLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishActActivity.this, ChooseApplyOptionActivity.class);
                ActApplyChosenOptionData actApplyChosenOptionData = new ActApplyChosenOptionData();
                if (applyState) {
                    actApplyChosenOptionData.setApplyOpened(true);
                } else {
                    actApplyChosenOptionData.setApplyOpened(false);
                }
                // Passes the current field list and custom data so the options screen opens with
                // the previous choices.
                actApplyChosenOptionData.setApplyField(applyFieldsString);
                intent.putExtra("applyOptionData", actApplyChosenOptionData);
                intent.putExtra("customHistory", customValue);
                startActivityForResult(intent, 1);
            }
        });
		
		// Attaches the spinner listeners now. getFullRegions attaches them again once the province
		// adapter is ready.
		setSpinnerListener();
		// Fires for every change, including text set by code. For example, setText("") on a county
		// change reaches getSuggestionAdress with an empty string, which hides the list and drops
		// the chosen suggestion.
		actAddressEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				getSuggestionAdress(s.toString());
			}
		});
		
		actuggestistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText below runs the watcher synchronously. Because the text now equals the
				// chosen name, the choice survives, but a new query starts and the list is made
				// visible. The GONE call afterwards hides the list again, and the query's response
				// only replaces the adapter.
				chooseAdress = baiduAddressResult.get(position);
				String name = chooseAdress.name;
				actAddressEditText.setText(name);
				if (!TextUtils.isEmpty(name)) {
					// Places the cursor after the inserted name.
					actAddressEditText.setSelection(name.length());
				}
				actuggestistView.setVisibility(View.GONE);
			}
			
		});

	}

	private void setSpinnerListener() {
		//监听省份选择变化
		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes getProvinces(), so that list must be in the same order as
				// getProvinnames(), which feeds the adapter. The same pairing applies to cities
				// with city names and counties with county names.
				selectedProtobufProvinceBean = fullRegions.getProvinces().get(position);
				if (selectedProtobufProvinceBean != null) {
					// Clears the city until the rebuilt city spinner reports its own selection.
					selectProtobufCityBean = null;
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter(PublishActActivity.this,R.layout.act_pulish_address_spinnerlayout,selectedProtobufProvinceBean.getCityNames());
                    cityAdapter.setDropDownViewResource(R.layout.act_pulish_address_draw_spinnerlayout);
                    citySpinner.setAdapter(cityAdapter);
                    cityAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		//监听城市选择变化
		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The address row stays hidden, as set in initData, until a city has been
				// selected.
				actAddressContainer.setVisibility(View.VISIBLE);
				selectProtobufCityBean = selectedProtobufProvinceBean.getCities().get(position);
				if (selectProtobufCityBean != null) {
					// Clears the county until the new county adapter reports a selection.
					selectProtobufCountyBean = null;
                    ArrayAdapter<String> countryAdapter = new ArrayAdapter(PublishActActivity.this,R.layout.act_pulish_address_spinnerlayout,selectProtobufCityBean.getCountynames());
                    countryAdapter.setDropDownViewResource(R.layout.act_pulish_address_draw_spinnerlayout);
                    countySpinner.setAdapter(countryAdapter);
                    countryAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		countySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectProtobufCountyBean = selectProtobufCityBean.getCounties().get(position);
				// Clearing the address on a county change also clears chooseAdress through the
				// watcher, so coordinates from another area cannot be sent with the new region.
				actAddressEditText.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}

	// Empty text hides the list and drops the choice. One character drops the choice but leaves
	// the list as it is and sends no query. Two or more characters keep the choice only when the
	// trimmed text equals its name, show the list, and query suggestions for the region.
	private void getSuggestionAdress(String suggestionAdressString) {
		if (TextUtils.isEmpty(suggestionAdressString)) {
			chooseAdress = null;
			actuggestistView.setVisibility(View.GONE);
		}else {
			if (suggestionAdressString.length()<=1) {
				chooseAdress = null;
			} else {
				if (chooseAdress!=null) {
					if (!suggestionAdressString.trim().equals(chooseAdress.name)) {
						chooseAdress = null;
					}
				}
				actuggestistView.setVisibility(View.VISIBLE);
				// Region precedence is county, then city, then province, so the query is limited
				// to the most specific level chosen.
				int region_id;
				if (selectProtobufCountyBean!=null) {
					region_id = selectProtobufCountyBean.getRegion_id();
				} else if(selectProtobufCityBean!=null){
					region_id = selectProtobufCityBean.getRegion_id();
				}else {
					region_id = selectedProtobufProvinceBean.getRegion_id();
				}
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.get(this, Url.getBaiduSuggestionAdress(suggestionAdressString,""+region_id), new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
					try {
						// Each successful response replaces both the result list and the adapter,
						// keeping click positions in step with the rows shown. A parse error is
						// printed and leaves the previous list in place.
						BaiduSuggestionAddress baiduSuggestionAddress = GsonUtils.parser(responseString, BaiduSuggestionAddress.class);
						baiduAddressResult = baiduSuggestionAddress.result;
						actuggestistView.setAdapter(new SuggestionAddressAdpater(PublishActActivity.this, R.layout.suggestionaddress_listview_item, baiduAddressResult));
						Utility.setListViewHeightBasedOnChildren(actuggestistView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
					
					// Network failures are ignored; the list keeps whatever it showed before.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
			}
		}
		
		
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Saved instance state takes priority over the disk cache, so a recreated activity resumes
		// its in-memory form rather than the last stored draft.
		PublishActData cacheData = null;
		if (savedInstanceState!=null) {//如果被意外销毁
			cacheData = (PublishActData) savedInstanceState.getSerializable("publishdata");
		} else {
			cacheData = DiskCache.getPublishActData();
		}
		// Created here, before initEvent registers its listener on it.
		uploadImageSetHelper = new UploadImageSetHelper(this);
		setCacheData(cacheData);
		customValue = cacheData.getCustomHistory();

		if (cacheData != null) {
			// Ensures the tag list is not null before PublishActMoreView is built from this draft.
			if (cacheData.getActTag() == null) {
				cacheData.setActTag(new ArrayList<String>());
			}
		}
		
		//加载publishActMoreView
		publishActMoreView = new PublishActMoreView(this, cacheData);
		closeOrOpenPublicSwitchButton.setSwitch(cacheData.isActPublic());
		getFullRegions();
		// The address restored by setCacheData is cleared again here, and the watcher then hides
		// the suggestion list. The address row is hidden until a city is chosen.
		actAddressEditText.setText("");
		actAddressContainer.setVisibility(View.GONE);

		//友盟推送
		PushAgent.getInstance(this).onAppStart();

	}
	
	// Loads the region tree from an asset in the background, then fills the province spinner on
	// the UI thread. The fullRegions field carries the data between the two steps.
	private void getFullRegions() {
		new MyAsyncTask() {
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void onPostExecute() {
				// Leaves the province spinner empty if the file could not be read or parsed, or if
				// it lists no provinces.
				if (fullRegions!=null&&!ListUtils.isEmty(fullRegions.getProvinnames())) {
					ArrayAdapter<String> provinceNamesAdapter = new ArrayAdapter<String>(PublishActActivity.this, R.layout.act_pulish_address_spinnerlayout, fullRegions.getProvinnames());
					provinceNamesAdapter.setDropDownViewResource(R.layout.act_pulish_address_draw_spinnerlayout);
					provinceSpinner.setAdapter(provinceNamesAdapter);
					// Once laid out, the spinner reports its first item as selected. That cascades
					// through the listeners to the first city and county and sets all three
					// selected regions.
					setSpinnerListener();
				}
			
			}
			
			@Override
			public void doInBackground() {
				try {
					// Reads the whole asset into a buffer sized by available(). The bytes are
					// decoded with the platform default charset and parsed as JSON into the region
					// response bean.
					InputStream inputStream = PublishActActivity.this.getAssets().open("fullregionsv1.txt");
					int size = inputStream.available();
					byte[] buffer = new byte[size];
					inputStream.read(buffer);
					inputStream.close();
					String regions = new String(buffer);
					fullRegions = GsonUtils.parser(regions, ProtobufFullRegionsResponse.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	// Fills the form from a draft. start_time is overwritten only when the draft has a start date,
	// so it otherwise keeps -1. end_time stays 0 when the draft has no end date.
	private void setCacheData(PublishActData cacheData) {
		applyState = cacheData.getActApplyState();
		applyFieldsString = cacheData.getActApplyFieldsString();
		actTitleEditText.setText(cacheData.getTitle());
		if (!TextUtils.isEmpty(cacheData.getTitle())) {
			actTitleEditText.setSelection(cacheData.getTitle().length());
		}
		if (cacheData.getStartDate()!=null) {
			actBeginTimeTextView.setText(DateHelper.dateTimeToStringCN(cacheData.getStartDate()));
			start_time = cacheData.getStartDate().getTime();
		}
		if (cacheData.getEndDate()!=null) {
			actEndTimeTextView.setText(DateHelper.dateTimeToStringCN(cacheData.getEndDate()));
			end_time = cacheData.getEndDate().getTime();
		}
		actAddressEditText.setText(cacheData.getAddress());
		setApplyStateTextView(applyState);
		imageTextMixedEditText.refresh(cacheData.getContent(), false);
	}

	public ScrollView getScrollView() {
		return scrollView;
	}
	
	public String getActTitle() {
		return actTitleEditText.getText().toString();
	}

	/**
	 * verify whether the data is enough
	 * @param imageSpanCount 
	 * @return true if the verifying is success or as long as data is full
	 */
	private boolean verifyPublishData(int imageSpanCount) {

		// Checks run in a fixed order, and the first failing check shows its toast and leaves the
		// result false. Only a form that passes every check returns true.
		boolean publishData = false;
				
		if (!User.getInstance().isLogin()) {
			Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
		}else{
			
			//判断活动标题状态  trim()函数可以将字符串开头及结尾的空格去掉
			String strToVerify=actTitleEditText.getText().toString().trim();
			// The trimmed title must be 5 to 50 characters long, inclusive.
			if(strToVerify.length()<5){
				Toast.makeText(this,"活动标题太短了",Toast.LENGTH_SHORT).show();
				actTitleEditText.requestFocus();
			}else if(strToVerify.length()>50){
				Toast.makeText(this,"活动标题太长了",Toast.LENGTH_SHORT).show();
				actTitleEditText.requestFocus();
			}else{
				
				//判断结束时间状态			
				strToVerify=actEndTimeTextView.getText().toString().trim();
				// An empty end-time text, or text equal to the end-time placeholder string, counts
				// as no end time.
				if(strToVerify.length()<=0 || UIUtils.getString(R.string.please_end_actendtime).equals(strToVerify)){
					Toast.makeText(this,"请输入活动结束时间",Toast.LENGTH_SHORT).show();
				}else {
					Date beginDate;
					String actStarTimeText = actBeginTimeTextView.getText().toString().trim();
					if (TextUtils.isEmpty(actStarTimeText)||UIUtils.getString(R.string.please_input_actstarttime).equals(actStarTimeText)) {
						beginDate = new Date();
						// With no start text, the start is taken as now and start_time is reset to
						// -1, so publishAct omits the start time.
						start_time = -1;
					}else {
						beginDate = DateHelper.stringCNToDateTime(actBeginTimeTextView.getText().toString());
					}
					Date endDate;
					String actEndTimeText = actEndTimeTextView.getText().toString().trim();
					if (TextUtils.isEmpty(actEndTimeText)||UIUtils.getString(R.string.please_end_actendtime).equals(actEndTimeText)) {
						endDate = new Date();
						start_time = -1;
					}else {
						endDate = DateHelper.stringCNToDateTime(actEndTimeTextView.getText().toString().trim());
					}
					// Date.compareTo returns 1 only when endDate is strictly later. Equal times
					// give 0 and are rejected; for example, a begin and end both at 19:00 fail
					// this check.
					if(endDate.compareTo(beginDate) != 1){
						Toast.makeText(this,"活动结束时间应晚于活动开始时间",Toast.LENGTH_SHORT).show();
					}else {
						//判断活动地点状态
						strToVerify=actAddressEditText.getText().toString().trim();
						// The trimmed address must be 1 to 50 characters long.
						if(strToVerify.length()<=0){
							Toast.makeText(this,"请输入活动地点",Toast.LENGTH_SHORT).show();
							actAddressEditText.requestFocus();
						}else if(strToVerify.length()>50){
							Toast.makeText(this,"活动地点太长了",Toast.LENGTH_SHORT).show();
							actAddressEditText.requestFocus();
						}else{
							
							//判断活动描述状态
							if (imageSpanCount == 0&&imageTextMixedEditText.getEditable().length() < 30){
								Toast.makeText(this,"活动详情太少了",Toast.LENGTH_SHORT).show();
							}else if(imageSpanCount > 20){
								Toast.makeText(this,"活动详情中图片太多了",Toast.LENGTH_SHORT).show();
							} else if(imageTextMixedEditText.getEditable().length()>100000){
								Toast.makeText(this,"活动详情太多了",Toast.LENGTH_SHORT).show();
							} else{
								
								//判断活动是否公开
								if(publishActMoreView.isActPublic()){
									if (publishActMoreView.getActTypeChosenBean()==null) {
										if (!publishActMoreView.isMoreOpen()) {
											publishActMoreView.clickMoreButton();
										}
										Toast.makeText(this,"公开的活动必须选择活动类型",Toast.LENGTH_SHORT).show();
									}else {
										if (publishActMoreView.getSchoolChosenBeans()==null||publishActMoreView.getSchoolChosenBeans().size()==0) {
											if (!publishActMoreView.isMoreOpen()) {
												publishActMoreView.clickMoreButton();
											}
											Toast.makeText(this,"公开的活动必须选择学校",Toast.LENGTH_SHORT).show();
										}else if(publishActMoreView.getActTagChosen()==null||publishActMoreView.getActTagChosen().size()==0){
											if (!publishActMoreView.isMoreOpen()) {
												publishActMoreView.clickMoreButton();
											}
											Toast.makeText(this,"公开的活动必须选择活动标签",Toast.LENGTH_SHORT).show();
										}else {
											publishData=true;
										}
									}
								}else{
									publishData=true;
								}
								
							}
						}
					}
				}
				
				
			}
		}
		
		return publishData;
	}

	private void publishAct(String content) {
		// This parsed end date is used only for the "date_begin" entry in the extra JSON. The
		// request's end time comes from end_time.
		Date endDate = DateHelper.stringCNToDateTime(actEndTimeTextView.getText()
				.toString());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Activities.ActivityRequest.Builder activityRequestBulider = Activities.ActivityRequest.newBuilder();
		// The sign-up property is built and attached whether or not sign-up is enabled; only the
		// status differs between ONLINE and NONE.
		if (applyState) {
			activityRequestBulider.setSignupStatus(SignupStatus.ONLINE);
		}else {
			activityRequestBulider.setSignupStatus(SignupStatus.NONE);
		}
		SignupProperty.Builder onlineProperty = SignupProperty.newBuilder();
		// NAME and PHONE are always included. For example, "EMAIL,SCHOOL" yields NAME, PHONE,
		// EMAIL, SCHOOL. An empty string splits into a single empty token that matches no case.
		List<SignupField> listField = new ArrayList<>();
		listField.add(SignupProperty.SignupField.NAME);
		listField.add(SignupProperty.SignupField.PHONE);
		String[] applyOptions = applyFieldsString.split(",");
		for (String option : applyOptions) {
			switch (option) {
			case "EMAIL":
				listField.add(SignupProperty.SignupField.EMAIL);
				break;
			case "GENDER":
				listField.add(SignupProperty.SignupField.GENDER);
				break;
			case "SCHOOL":
				listField.add(SignupProperty.SignupField.SCHOOL);
				break;
			case "PROFESSION":
				listField.add(SignupProperty.SignupField.PROFESSION);
				break;
			}
		}
		onlineProperty.addAllFields(listField);
		if (null != customValue) {
			List<SignupSchema> signupSchemaList = new ArrayList<>();
			ArrayList<CustomBase> lists = CustomUtils.parseCustom(customValue);
			for (int i = 0; i < lists.size(); i ++) {
				SignupSchema.Builder signupSchema = SignupSchema.newBuilder();
				CustomBase customBase = lists.get(i);
				signupSchema.setId(customBase.getId());
				signupSchema.setName(customBase.getName());
				if (!TextUtils.isEmpty(customBase.getDescription())) {
					signupSchema.setDescription(customBase.getDescription());
				}
				// Every custom field gets a 2000-character limit. Its type is set to TEXT only
				// when the parsed type string is exactly "TEXT".
				signupSchema.setMaxLength(2000);
				signupSchema.setIsRequired(customBase.is_required());
				if (customBase.getType().equals("TEXT")) {
					signupSchema.setType(SignupSchema.SchemaType.TEXT);
				}
				// Inserting at index i appends, because the list grows by one each iteration.
				signupSchemaList.add(i, signupSchema.build());
			}
		    onlineProperty.addAllSchemas(signupSchemaList);
		}
		onlineProperty.setDeadlineType(SignupDeadlineType.BEFORE_ENDING);
		onlineProperty.setPrice(0);
		activityRequestBulider.setSignupProperty(onlineProperty.build());

		// 保存活动开始时间，如果活动时间为空，则默认为-1， 否则保存正确的时间戳。
		if (-1 != start_time) {
			activityRequestBulider.setStartTime(start_time);
		}
		activityRequestBulider.setEndTime(end_time);
		activityRequestBulider.setTitle(actTitleEditText.getText().toString());
		activityRequestBulider.setAddress(actAddressEditText.getText().toString());
		// Sends the deepest selected region. If no province was ever selected, no region id is
		// set.
		if (selectProtobufCountyBean!=null) {
			activityRequestBulider.setRegionId(selectProtobufCountyBean.getRegion_id());
		} else if(selectProtobufCityBean!=null){
			activityRequestBulider.setRegionId(selectProtobufCityBean.getRegion_id());
		}else if(selectedProtobufProvinceBean!=null){
			activityRequestBulider.setRegionId(selectedProtobufProvinceBean.getRegion_id());
		}
		// Coordinates are sent only while a picked suggestion still matches the address text.
		if (chooseAdress!= null) {
			Coordinate.Builder coordinateBuilder = Coordinate.newBuilder();
			coordinateBuilder.setLatitude(chooseAdress.location.lat);
			coordinateBuilder.setLongitude(chooseAdress.location.lng);
			activityRequestBulider.setCoordinate(coordinateBuilder.build());
		}
		activityRequestBulider.setContent(content);
		activityRequestBulider.setIsPrivate(!publishActMoreView.isActPublic());
		// The poster key is the part of the poster URL after the first "com/". For example,
		// "…com/poster/a.jpg" gives "poster/a.jpg".
		if (publishActMoreView.isActPublic()&&publishActMoreView.getPosterUrlString()!=null&&publishActMoreView.getPosterUrlString().length()>0) {
			String tmp = publishActMoreView.getPosterUrlString();
			activityRequestBulider.setPosterKey(tmp.substring(tmp.indexOf("com/")+4));
		}
		//扩展字段：活动类型，学校，活动标签，城市
		JSONObject theExtendCharsetJsonObject = new JSONObject();
		try {
			theExtendCharsetJsonObject.put("date_begin", sdf.format(endDate));
			if (publishActMoreView.isActPublic()) {
				theExtendCharsetJsonObject.put("info_tags", publishActMoreView.getActTypeChosenBean().getEncoding());
				theExtendCharsetJsonObject.put("available_campus_list", publishActMoreView.getSchoolEncodingString(publishActMoreView.getSchoolChosenBeans()));
				theExtendCharsetJsonObject.put("acttags_list", publishActMoreView.getActTagEncodingString(publishActMoreView.getActTagChosen()));
				if (publishActMoreView.getCityChosenBeans()!=null&&publishActMoreView.getCityChosenBeans().size()>0) {
					theExtendCharsetJsonObject.put("available_city_list", publishActMoreView.getCityEncodingString(publishActMoreView.getCityChosenBeans()));
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		activityRequestBulider.setExtra(theExtendCharsetJsonObject.toString());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.post(PublishActActivity.this,AppConfig.NEW_PUBLISH_ACTIVITY , activityRequestBulider.build(), new DefaultAsyncHttpResponseHandler(false) {

			@Override
			public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// On 200, the activity id is read from the JSON in the response's extra field and
				// the detail screen opens with isPublish set. ifCacheData is cleared before finish
				// so that onDestroy stores an empty draft.
				if (statusCode == 200) {
					try {
						Activities.CreateActivityResponse createActivityResponse = Activities.CreateActivityResponse.parseFrom(responseBody);
						ActBean actBean = GsonUtils.parser(createActivityResponse.getExtra(), ActBean.class);
						Toast.makeText(PublishActActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
						UmengStat.onEnvent(PublishActActivity.this, "publish_act_success");
						Intent intent=new Intent(PublishActActivity.this, ActDetailActivity.class);
						intent.putExtra("isPublish", true);
						intent.putExtra("actId", actBean.getId());
						LogUtils.v("ActDetailActivity", "goIntent");
						startActivity(intent);
						ifCacheData = false;
						finish();
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
				} else if (statusCode == 202) {
					try {
						ResultOnlyResponse resultOnlyResponse = ResultOnlyResponse.parseFrom(responseBody);
						int errorCode = resultOnlyResponse.getResult();
						if (errorCode == 4) {
							ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
						} else if (errorCode == 1005) {
							ToastUtils.TextToast("你还没有绑定手机");
						} else if (errorCode == 10) {
							ToastUtils.TextToast("数据传输失败，请重试");
						} else {
							ToastUtils.TextToast("服务器失踪了，请稍后再试");
							LogUtils.v(resultOnlyResponse.getExtra());
						}
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
				}
			}

			// Transport failures produce no feedback here.
			@Override
			public void mFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	private void publishAct(List<String> imageSrcs) {

		// Only starts the upload. The request itself is sent from the upload success listener
		// registered in initEvent.
		uploadImageSetHelper.setImageUris(imageSrcs);
		uploadImageSetHelper.uploadImages();
		
	}

	private void setApplyStateTextView(boolean applyState) {
		if (applyState) {
			applyStateTextView.setText(APPLY_OPEN);
		}else {
			applyStateTextView.setText(APPLY_UNOPEN);
		}
	}

	
	private void showBeginTimeDialog() {
		long time;
		// When the field is empty or shows its prompt, the picker opens at 19:00 two days from
		// now. Seconds and milliseconds are kept from the current time. For example, Monday 10:30
		// becomes Wednesday 19:00.
		if (actBeginTimeTextView.getText().length() == 0||actBeginTimeTextView.getText().toString().equals("请选择开始时间(非必填)")) {
			Calendar nw = Calendar.getInstance();
			nw.set(Calendar.HOUR_OF_DAY, 19);
			nw.set(Calendar.MINUTE, 0);
			nw.add(Calendar.DAY_OF_YEAR, 2);
			time = nw.getTime().getTime();
		} else {
			time = DateHelper.stringCNToDateTime(actBeginTimeTextView.getText().toString()).getTime();
		}
		DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this, time);
		dateTimePickerDialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				// Any start time is accepted here; the ordering against the end time is enforced
				// by the end picker and by verifyPublishData.
				start_time = date;
				actBeginTimeTextView.setText(DateHelper.dateTimeToStringCN(new Date(date)));
			}
		});
		dateTimePickerDialog.show();
		actBeginTimeTextView.requestFocus();
	}
	
	private void showDialog() {

		long time;
		// Uses the same default as the start picker, or else the time currently shown in the
		// field.
		if (actEndTimeTextView.getText().length() == 0||actEndTimeTextView.getText().toString().equals("请选择结束时间")) {//如果为空，则设置为两天后的晚上七点
			Calendar nw = Calendar.getInstance();
			nw.set(Calendar.HOUR_OF_DAY, 19);
			nw.set(Calendar.MINUTE, 0);
			nw.add(Calendar.DAY_OF_YEAR, 2);
			time = nw.getTime().getTime();
		} else {//不为空，则设置成已经选中。
			time = DateHelper.stringCNToDateTime(actEndTimeTextView.getText().toString()).getTime();
		}
		DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(PublishActActivity.this, time);
		dateTimePickerDialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				// The end time must be later than the start time, or later than now when no start
				// time is set. For example, a start of Wednesday 19:00 rejects an end of Wednesday
				// 18:00. A rejected pick clears the text but leaves end_time at its previous
				// value.
				if (start_time==-1&&System.currentTimeMillis()>=date) {
					ToastUtils.TextToast("活动结束时间不能早于活动开始时间");
					actEndTimeTextView.setText("");
				}else if (start_time!=-1&&start_time>=date) {
					ToastUtils.TextToast("活动结束时间不能早于活动开始时间");
					actEndTimeTextView.setText("");
				}else {//选择的活动结束时间晚于活动开始时间（未填写开始时间时晚于当前时间）。
					end_time = date;
					actEndTimeTextView.setText(DateHelper.dateTimeToStringCN(new Date(date)));
				}
			}
		});
		dateTimePickerDialog.show();
		// Moves focus to the address field, the next field to fill.
		actAddressEditText.requestFocus();

	}

	/**
	 * get the publishActData after checked that can be get
	 * 
	 * @return
	 */
	private PublishActData getPublishActData() {
		// Snapshots the form into a draft. Dates are parsed from the text views only when they are
		// non-empty, and PublishActMoreView then adds its own fields to the same object.
		PublishActData data = new PublishActData();
		data.setTitle(actTitleEditText.getText().toString());
		if (actEndTimeTextView.getText().toString().trim().length()!=0) {
			data.setEndDate(DateHelper.stringCNToDateTime(actEndTimeTextView.getText().toString()));
		}else {
			data.setEndDate(null);
		}
		if (actBeginTimeTextView.getText().toString().trim().length()!=0) {
			data.setStartDate(DateHelper.stringCNToDateTime(actBeginTimeTextView.getText().toString()));
		}else {
			data.setStartDate(null);
		}
		data.setAddress(actAddressEditText.getText().toString());
		data.setActApplyState(applyState);
        data.setActApplyFieldsString(applyFieldsString);
		data.setContent(imageTextMixedEditText.getEditableString());
		data.setCustomHistory(customValue);
		return publishActMoreView.getPublishActData(data);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key that initData reads back when the activity is recreated.
		outState.putSerializable("publishdata",getPublishActData());
	}


	@Override
	public void onDestroy() {
		// Runs on every destroy, including after a successful publish, when an empty draft
		// replaces the stored one.
		if (ifCacheData) {
			DiskCache.savePublishActData(getPublishActData());
		}else {
			DiskCache.savePublishActData(new PublishActData());
		}
		UmengStat.onEnvent(mActivity, "cancel_publish_act");
		EventStat.onNavigationEvent(11, 0);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open dialogs before pausing, together with the MobclickAgent page tracking.
		DialogUtils.closeAllDialog();
		MobclickAgent.onPageEnd(getClass().getSimpleName()); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//处理返回的图片
		imageTextMixedEditText.onActivityResult(requestCode, resultCode, data);
		publishActMoreView.onActivityResult(requestCode, resultCode, data);
		// Result code 35 carries the sign-up options and is applied only when "doSomething" is
		// true. The field list and custom data are replaced only when sign-up is opened; closing
		// it keeps the previous fields.
		if (resultCode == 35) {
            if (data != null) {
                ActApplyChosenOptionData applyChosenOptionData = (ActApplyChosenOptionData) data.getSerializableExtra("applyOptionData");
                boolean bool = data.getBooleanExtra("doSomething", false);
                if (null != applyChosenOptionData && bool) {
                    if (applyChosenOptionData.isApplyOpened()) {
                        applyState = true;
                    } else if (applyState) {
                        applyState = false;
                    }
                    if (applyState) {
                        applyFieldsString = applyChosenOptionData.getApplyField();
                        customValue = data.getStringExtra("customValue");
                    }
                    setApplyStateTextView(applyState);
                }
            }
        }else if (resultCode == 42) {
        	if (data!=null) {
        		boolean jumtobind = data.getBooleanExtra("bind", false);
        		if (jumtobind) {
        			String phone = data.getStringExtra("phone");
        			bindPhone(phone);
        		}
        	}
        }
	}
	
	/**
	 * 绑定手机
	 * 
	 * @param phone
	 */
	private void bindPhone(String phone) {
		List<NameValuePair> parmlist = new ArrayList<NameValuePair>();
		parmlist.add(new BasicNameValuePair("phone", phone));
		parmlist.add(new BasicNameValuePair("phone_binging_state", String.valueOf(1)));
		parmlist.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		parmlist.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		if (OldUserType.PERSON == User.getInstance().getOldUserType()) {
			WebUtils.AsynHttpConnectWithNonCancelableDialog(2, updateUserInfoHandler, this,
					AppConfig.UPDATE_USER_INFO, parmlist, UpdateUserInfoReturnBean.class);
		} else if (OldUserType.ORGANIZER == User.getInstance().getOldUserType()) {
			WebUtils.AsynHttpConnectWithNonCancelableDialog(2, updateOrgInfoHandler,
					this, AppConfig.UPDATE_ORG_INFO, parmlist, UpdateOrgInfoReturnBean.class);
		}

	}
	
	private Handler updateUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A 200 message holds the parsed bean. On success, the bound phone is stored and the
			// upload restarts with imageSrcs, so the activity is published again. Any other
			// message holds an error text to show.
			if (msg.what == 200) {
				UpdateUserInfoReturnBean resultBean = (UpdateUserInfoReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(PublishActActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					if (!TextUtils.isEmpty(resultBean.getPhone())) {
						User.getInstance().setBoundPhone(resultBean.getPhone());
					}
					publishAct(imageSrcs);
				}
			} else {
				Toast.makeText(PublishActActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/* 更新组织信息的返回结果handler */
	private Handler updateOrgInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Mirrors the person handler for organiser accounts, with the organiser's return bean.
			if (msg.what == 200) {
				UpdateOrgInfoReturnBean resultBean = (UpdateOrgInfoReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(PublishActActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					if (!TextUtils.isEmpty(resultBean.getPhone())) {
						User.getInstance().setBoundPhone(resultBean.getPhone());
					}
					publishAct(imageSrcs);
				}
			} else {
				Toast.makeText(PublishActActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	// Each suggestion row shows the place name and, beneath it, city and district joined with no
	// separator.
	class SuggestionAddressAdpater extends BaseSimpleAdapter<Result> {
		
		public SuggestionAddressAdpater(Activity context,int layoutItemt, ArrayList<Result> datas) {
			super(context, layoutItemt, datas);
		}
		
		@Override
		public void convert(ViewHolder holder, Result bean, int position) {
			holder.setText(R.id.suggest_textView, bean.name);
			holder.setText(R.id.address_location_textView, bean.city+bean.district);
		}
	}
	
}
