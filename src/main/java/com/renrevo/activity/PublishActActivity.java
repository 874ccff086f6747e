/*
 * Lets a user compose an activity post (title, deadline, address, rich text with images, sign-up
 * options and optional public details), uploads the embedded images and submits the post to the
 * server as a create or an update. Initial data comes from the saved instance state, from an edit
 * payload in the intent when the "update" extra is true, or otherwise from a draft in DiskCache.
 * setDataAndRefreshView pushes that data into the views, and getPublishActData reads it back.
 * Publishing runs verifyPublishData, then UploadImageSetHelper, then publishAct, whose reply
 * arrives in publishActHandler; a successful reply makes onDestroy overwrite the draft with an
 * empty one.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.data.model.ActApplyChosenOptionData;
import com.renrevo.data.model.PublishActData;
import com.renrevo.image.UploadImageSetHelper;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ActEditDetailReturnBean;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.EditableHtmlHelper;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.ImageTextMixedEditText;
import com.renrevo.view.PublishActMoreView;
import com.renrevo.widget.DateTimePickerDialog;
import com.renrevo.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 这是发布活动界面
 * 这个活动要新建一个缓存文件，用来在之后继续发布的时候大规模读取
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class PublishActActivity extends Activity{

	public final static String UPLOAD_IMAGES_FAILURE = "上传图片失败";
	
	//控件
	private ImageView returnButton;
	private LinearLayout applyLayout;
	private ImageTextMixedEditText imageTextMixedEditText;
	private View activityRootView;
	private ImageView insertImageAboveSoftInputButton;
	private ImageView scanImageAboveSoftInputButton;
	private LinearLayout imageOpLayoutAboveSoftInput;
	private EditText actDateEditText;
	private EditText actTitleEditText;
	private EditText actAddressEditText;
	private SwitchButton closeOrOpenPublicSwitchButton;
	private TextView publishButton;
	private ScrollView scrollView;
	private TextView applyStateTextView;
	private TextView titleTextView;
	
	//报名选项
	private int applyState = 0; 
	// Sign-up field string, sent only while applyState is 1 and replaced from the option screen
	// only in that state. applyState above holds 0 for unused, 1 for open and 2 for closed,
	// matching the labels in setApplyStateTextView.
	private String applyFieldsString = "";
	
	//功能助手
	private PublishActMoreView publishActMoreView;
	private UploadImageSetHelper uploadImageSetHelper;
	
	// Set to true only after the server reports success, so onDestroy then stores an empty draft
	// instead of the current fields.
	private boolean clearDataWhenDestroy = false;

	// Read from the "update" extra. It picks the title text and the update endpoint, and it stops
	// onDestroy from writing the draft cache, so editing an existing activity leaves any new-post
	// draft untouched.
	private boolean updateAct = false;
	// Id of the activity being edited, taken from the edit payload or from the saved state, and
	// sent as "actid" in update mode.
	private String actIdWhenUpdate = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.layout_publish_act_activity);
		super.onCreate(savedInstanceState);
		//获取控件
		returnButton = (ImageView)findViewById(R.id.return_imageView);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		insertImageAboveSoftInputButton = (ImageView)findViewById(R.id.insertImageAboveSoftInput_imageView);
		scanImageAboveSoftInputButton = (ImageView)findViewById(R.id.scanImageAboveSoftInput_imageView);
		imageOpLayoutAboveSoftInput = (LinearLayout)findViewById(R.id.imageOpAboveSoftInput_linearLayout);
		activityRootView = (View)findViewById(R.id.bg_linearLayout);
		actDateEditText = (EditText)findViewById(R.id.actDate_editText);
		actTitleEditText = (EditText)findViewById(R.id.actTitle_editText);
		actAddressEditText = (EditText)findViewById(R.id.actAddress_editText); 
		closeOrOpenPublicSwitchButton = (SwitchButton)findViewById(R.id.closeOrOpenPublic_button);
		publishButton = (TextView)findViewById(R.id.publish_textView);
		scrollView = (ScrollView)findViewById(R.id.publishAct_scrollView);
		applyStateTextView = (TextView)findViewById(R.id.actApplyState_textView);
		applyLayout = (LinearLayout)findViewById(R.id.actApply_linearLayout);
		//创建助手
		imageTextMixedEditText = new ImageTextMixedEditText(this);
		uploadImageSetHelper = new UploadImageSetHelper(this);
		imageTextMixedEditText.setActContentEditTextListener(new ImageTextMixedEditText.ActContentEditTextListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Treats a gap of more than 100 px between the window root and the activity root
				// as an open soft keyboard. For example, heights of 1920 and 1100 give 820, so the
				// keyboard counts as shown. With the keyboard closed, this listener changes
				// nothing and leaves that case to the global layout listener below.
				if(activityRootView.getRootView().getHeight() - activityRootView.getHeight() > 100){
					if(hasFocus){
						imageOpLayoutAboveSoftInput.setVisibility(View.VISIBLE);
						imageTextMixedEditText.setImageOpLayoutVisibility(false);
					}else{
						imageOpLayoutAboveSoftInput.setVisibility(View.GONE);
						imageTextMixedEditText.setImageOpLayoutVisibility(true);
					}
				}
			}
		});
		Intent data = this.getIntent();
		updateAct = data.getBooleanExtra("update", false);
		// Only the edit payload carries HTML content. Drafts and saved state hold the editor's own
		// string form, so the flag is cleared for them.
		boolean isFromHtml = updateAct;
		//缓存数据
		PublishActData publishActData = null;
		if(savedInstanceState != null){//从保存的状态中获取数据
			publishActData = (PublishActData) savedInstanceState.getSerializable("data");
			actIdWhenUpdate = savedInstanceState.getString("actIdWhenUpdate");
			// Saved state wins over the intent, because the user may already have changed the edit
			// payload before the activity was recreated.
			isFromHtml = false;
		}else if(updateAct){
			ActEditDetailReturnBean actEditDetailReturnBean = (ActEditDetailReturnBean)data.getSerializableExtra("actEditDetail");
			actIdWhenUpdate = actEditDetailReturnBean.getId();
			publishActData = PublishActData.parseFrom(actEditDetailReturnBean);
		}else{
			publishActData = DiskCache.getPublishActData();
		}
		//这一个在某种情况下需要新建一个
		if(publishActData.getActTag() == null){
			// Ensures a non-null tag list before the data is handed to setDataAndRefreshView and
			// PublishActMoreView.
			publishActData.setActTag(new ArrayList<>());
		}
		if(updateAct){
			titleTextView.setText("编辑活动");
		}
		setDataAndRefreshView(publishActData,isFromHtml);
		// Must exist before any listener below runs, because the switch, verify and publish paths
		// all read from it.
		publishActMoreView = new PublishActMoreView(this, publishActData);
		//添加监听函数
		//返回按钮
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PublishActActivity.this.finish();
				
			}
		});
		//插入图片按钮
		insertImageAboveSoftInputButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageTextMixedEditText.clickInsertImageButton();
				
			}
		});
		//查看图片按钮
		scanImageAboveSoftInputButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageTextMixedEditText.clickScanImageButton();
				
			}
		});
		//GlobalListener
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass. With the keyboard open and the content editor
				// focused, the image toolbar moves above the keyboard and the editor's own image
				// buttons are hidden; in every other case the toolbar is hidden and the editor's
				// buttons are shown.
				if(activityRootView.getRootView().getHeight() - activityRootView.getHeight() > 100){
					if(imageTextMixedEditText.isActContentEditTextFocused()){
						imageOpLayoutAboveSoftInput.setVisibility(View.VISIBLE);
						imageTextMixedEditText.setImageOpLayoutVisibility(false);
					}else{
						imageOpLayoutAboveSoftInput.setVisibility(View.GONE);
						imageTextMixedEditText.setImageOpLayoutVisibility(true);
					}
				}else{
					imageOpLayoutAboveSoftInput.setVisibility(View.GONE);
					imageTextMixedEditText.setImageOpLayoutVisibility(true);
				}
				
			}
		});
		//打开或关闭公开
		closeOrOpenPublicSwitchButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				publishActMoreView.setActPublic(state);
				Toast.makeText(PublishActActivity.this, state?"公开":"不公开", Toast.LENGTH_SHORT).show();
				if(state){
					//将scrollView滚到最下面
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		});
		//发布
		publishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断基本和更多信息
				List<String> imageSrcs = new ArrayList<String>();
				// Each ImageSpan source in the editor becomes one entry in the upload list, in
				// span order.
				ImageSpan[] imageSpans = imageTextMixedEditText.getEditable().getSpans(0, imageTextMixedEditText.getEditable().length(), ImageSpan.class);
				for (ImageSpan imageSpan : imageSpans) {
					imageSrcs.add(imageSpan.getSource());
				}
				// Nothing is uploaded unless every check passes. When the upload finishes, its
				// listener below continues the publish.
				if(verifyPublishData(imageSpans.length)){
					//上传图片
					uploadImageSetHelper.setImageUris(imageSrcs);
					uploadImageSetHelper.uploadImages();
				}
				
			}
		});
		//选择时间
		actDateEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
				
			}
		});
		/*
		 * 上传使用helper
		 */
		uploadImageSetHelper.setUploadFinishedListener(new UploadImageSetHelper.UploadFinishedListener() {

			@Override
			public void onUploadSuccessed(HashMap<String, String> uploadResult) {
				uploadImageSetHelper.dismissDialog();
				// The upload result map is handed to the HTML conversion together with the editor
				// content, and the resulting HTML is what publishAct sends as the detail.
				String actDetailHtml = EditableHtmlHelper.editableToHtml(imageTextMixedEditText.getEditable(),uploadResult);
				publishAct(actDetailHtml);
			}

			@Override
			public void onUploadFailure(Exception ex) {
				Toast.makeText(PublishActActivity.this, UPLOAD_IMAGES_FAILURE, Toast.LENGTH_SHORT).show();
				uploadImageSetHelper.dismissDialog();
				
			}
		});
		/*
		 * 点击报名选项
		 */
		applyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PublishActActivity.this,ChooseApplyOptionActivity.class);
				ActApplyChosenOptionData o = new ActApplyChosenOptionData();
				// Both unused (0) and closed (2) open the option screen in the closed position.
				if(applyState == 2 || applyState == 0){
					o.setApplyOpened(false);
				}else if(applyState == 1){
					o.setApplyOpened(true);
				}
				o.setApplyField(applyFieldsString);
				i.putExtra("applyOptionData", o);
				// Request code 1. The option screen answers with result code 35, which
				// onActivityResult handles.
				startActivityForResult(i, 1);
			}
		});
		//友盟推送
		PushAgent.getInstance(this).onAppStart();
	}
	
	public ScrollView getScrollView() {
		return scrollView;
	}

	public String getActTitle(){
		return actTitleEditText.getText().toString();
	}
	
	public String getActAddress(){
		return actAddressEditText.getText().toString();
	}
	
	public String getActContent(){
		return imageTextMixedEditText.getEditable().toString();
	}
	/*
	 * 判断数据一致性
	 * imageSpanCount:ImageSpan的数量
	 */
	private boolean verifyPublishData(int imageSpanCount){
		//是否是用户
		if(!UserInfo.isLogin){
			Toast.makeText(PublishActActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
			return false;
		}
		//标题
		String strToVerify = actTitleEditText.getText().toString();
		// The title must be 5 to 50 characters long. For example, a 4-character title is rejected
		// and focus returns to the title field.
		if(strToVerify.length()< 5){
			Toast.makeText(PublishActActivity.this, "活动标题太短了", Toast.LENGTH_SHORT).show();
			actTitleEditText.requestFocus();
			return false;
		}else if(strToVerify.length() > 50){
			Toast.makeText(PublishActActivity.this, "活动标题太长了", Toast.LENGTH_SHORT).show();
			actTitleEditText.requestFocus();
			return false;
		}
		//时间
		if(actDateEditText.getText().toString().length() <= 0){
			Toast.makeText(PublishActActivity.this, "请输入活动截止时间", Toast.LENGTH_SHORT).show();
			return false;
		}
		Date actDate = DateHelper.stringCNToDateTime(actDateEditText.getText().toString());
		// The deadline text is parsed back from its CN display format and must lie after the
		// current moment.
		if(actDate.before(new Date())){
			Toast.makeText(PublishActActivity.this, "活动截止时间应晚于当前时间", Toast.LENGTH_SHORT).show();
			return false;
		}
		//地址
		strToVerify = actAddressEditText.getText().toString();
		if(strToVerify.length() <= 0){
			Toast.makeText(PublishActActivity.this, "请输入活动地点", Toast.LENGTH_SHORT).show();
			actAddressEditText.requestFocus();
			return false;
		}else if(strToVerify.length() > 50){
			Toast.makeText(PublishActActivity.this, "活动地点太长了", Toast.LENGTH_SHORT).show();
			actAddressEditText.requestFocus();
			return false;
		}
		//内容
		if((imageSpanCount == 0 && imageTextMixedEditText.getEditable().length() < 30)){
			// Reached only when there is no image and the text is under 30 characters. For
			// example, 29 characters with no image fail, while one image with any amount of text
			// passes this check. The next checks cap images at 20 and text length at 100000.
			Toast.makeText(PublishActActivity.this, "活动详情太少了", Toast.LENGTH_SHORT).show();
			return false;
		}else if(imageSpanCount > 20){
			Toast.makeText(PublishActActivity.this, "活动详情中图片太多了", Toast.LENGTH_SHORT).show();
			return false;
		}else if(imageTextMixedEditText.getEditable().length() > 100000){
			Toast.makeText(PublishActActivity.this, "活动详情太多了", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Public posts also need a type, at least one school, at least one tag and a brief of at
		// most 60 characters. Each failure opens the more panel if it is closed, so the missing
		// field becomes visible.
		if(publishActMoreView.isActPublic()){
			if(publishActMoreView.getActTypeChosenBean() == null){
				if(!publishActMoreView.isMoreOpen()){
					publishActMoreView.clickMoreButton();
				}
				Toast.makeText(PublishActActivity.this, "公开的活动必须选择活动类型", Toast.LENGTH_SHORT).show();
				return false;
			}else if(publishActMoreView.getSchoolChosenBeans() == null || publishActMoreView.getSchoolChosenBeans().size() == 0){
				if(!publishActMoreView.isMoreOpen()){
					publishActMoreView.clickMoreButton();
				}
				Toast.makeText(PublishActActivity.this, "公开的活动必须选择学校", Toast.LENGTH_SHORT).show();
				return false;
			}else if(publishActMoreView.getActTagChosen() == null || publishActMoreView.getActTagChosen().size() == 0){
				if(!publishActMoreView.isMoreOpen()){
					publishActMoreView.clickMoreButton();
				}
				Toast.makeText(PublishActActivity.this, "公开的活动必须选择活动标签", Toast.LENGTH_SHORT).show();
				return false;
			}
			strToVerify = publishActMoreView.getActBriefInfoEditText().getText().toString();
			if(strToVerify.length() > 60){
				if(!publishActMoreView.isMoreOpen()){
					publishActMoreView.clickMoreButton();
				}
				Toast.makeText(PublishActActivity.this, "活动简介太多了", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	/*
	 * 将相关信息提交到服务器
	 */
	private void publishAct(String actDetaillHtml){
		// Re-parsed from the field because only the display string is kept; verifyPublishData has
		// already required it to be non-empty and in the future.
		Date actDate = DateHelper.stringCNToDateTime(actDateEditText.getText().toString());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid",UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		params.add(new BasicNameValuePair("title", actTitleEditText.getText().toString()));
		// Sent in 24-hour form, so a 7 pm deadline goes out with a time part of 19:00:00.
		params.add(new BasicNameValuePair("date_begin", formatter.format(actDate)));
		params.add(new BasicNameValuePair("address", actAddressEditText.getText().toString()));
		params.add(new BasicNameValuePair("actapplystate", String.valueOf(applyState)));
		// The field list is sent only while sign-up is open; states 0 and 2 send only the state
		// number.
		if(applyState == 1)
			params.add(new BasicNameValuePair("actapplyfield", applyFieldsString));
		params.add(new BasicNameValuePair("detail_content", actDetaillHtml));
		params.add(new BasicNameValuePair("act_public", String.valueOf(publishActMoreView.isActPublic()?1:0)));
		// Type, schools, tags and brief are read without null checks, because verifyPublishData
		// has already required them for public posts.
		if(publishActMoreView.isActPublic()){
			params.add(new BasicNameValuePair("brief_content", publishActMoreView.getActBriefInfoEditText().getText().toString()));
			params.add(new BasicNameValuePair("info_tags", publishActMoreView.getActTypeChosenBean().getEncoding()));
			params.add(new BasicNameValuePair("available_campus_list", publishActMoreView.getSchoolEncodingString(publishActMoreView.getSchoolChosenBeans())));
			params.add(new BasicNameValuePair("acttags_list", publishActMoreView.getActTagEncodingString(publishActMoreView.getActTagChosen())));
			if(publishActMoreView.getCityChosenBeans() != null && publishActMoreView.getCityChosenBeans().size() > 0){
				params.add(new BasicNameValuePair("available_city_list", publishActMoreView.getCityEncodingString(publishActMoreView.getCityChosenBeans())));
			}
			if(publishActMoreView.getPosterUrlString() != null && publishActMoreView.getPosterUrlString().length() > 0){
				String tmp = publishActMoreView.getPosterUrlString();
				// Keeps only what follows the first "com/" in the poster URL. For example, a URL
				// whose first "com/" is followed by "p/1.jpg" yields "p/1.jpg".
				params.add(new BasicNameValuePair("posterqiniukey", tmp.substring(tmp.indexOf("com/")+4)));
			}else{
				params.add(new BasicNameValuePair("posterqiniukey", ""));
			}
			if(publishActMoreView.getPosterCropUrlString() != null && publishActMoreView.getPosterCropUrlString().length() > 0){
				String tmp = publishActMoreView.getPosterCropUrlString();
				params.add(new BasicNameValuePair("miniposterqiniukey",tmp.substring(tmp.indexOf("com/")+4) ));
			}else{
				params.add(new BasicNameValuePair("miniposterqiniukey", ""));
			}
		}
		// Update mode adds actid and posts to the update endpoint with first argument 2; otherwise
		// the create endpoint is used with 1. Both replies go to publishActHandler.
		if(updateAct){
			params.add(new BasicNameValuePair("actid", actIdWhenUpdate));
			//发布
			WebUtils.AsynHttpConnectWithDialog(2, publishActHandler, this,"https://www.campus-events.example/foo/api/v1/appactivity/updateact/", params, ActBean.class);
		}else{
			//发布
			WebUtils.AsynHttpConnectWithDialog(1, publishActHandler, this,"https://www.campus-events.example/foo/api/v1/appactivity/createact/", params, ActBean.class);
		}
	}
	/*
	 * 将pubishActData中的数据填入界面
	 */
	private void setDataAndRefreshView(PublishActData publishActData,boolean isFromHtml) {
		// Sign-up state and fields are copied into the fields first, so setApplyStateTextView and
		// the option screen see the loaded values.
		applyState = publishActData.getActApplyState();
		applyFieldsString = publishActData.getActApplyFieldsString();
		//设置相关数据
		actTitleEditText.setText(publishActData.getTitle());
		// A null date leaves the field empty, which later makes showDialog offer its default time.
		if(publishActData.getDate() != null){
			actDateEditText.setText(DateHelper.dateTimeToStringCN(publishActData.getDate()));
		}else{
			actDateEditText.setText(null);
		}
		actAddressEditText.setText(publishActData.getAddress());
		setApplyStateTextView(applyState);
		// The flag tells the editor whether the content is HTML from an edit payload or its own
		// stored form.
		imageTextMixedEditText.refresh(publishActData.getContent(),isFromHtml);
		closeOrOpenPublicSwitchButton.setSwitch(publishActData.isActPublic());
	}
	// Any value other than 0, 1 or 2 leaves the label unchanged.
	private void setApplyStateTextView(int applyState){
		//还需要设置报名情况
		if(applyState == 0){
			applyStateTextView.setText("报名未使用");
		}else if(applyState == 2){
			applyStateTextView.setText("报名关闭");
		}else if(applyState == 1){
			applyStateTextView.setText("报名开放");
		}
	}
	//选择时间
	private void showDialog(){
		long date;
		// Starts the picker at the time already entered. Otherwise it starts two days ahead at
		// 19:00, with seconds and milliseconds kept from now; for example, 10:25:40 now gives
		// 19:00:40 two days later.
		if(actDateEditText.getText().length() != 0){
			date = DateHelper.stringCNToDateTime(actDateEditText.getText().toString()).getTime();
		}else{
			//默认为两天后的19点
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 19);
			calendar.set(Calendar.MINUTE, 0);
			calendar.add(Calendar.DAY_OF_YEAR, 2);
			date = calendar.getTime().getTime();
		}
		
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, date);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				// Written in the same CN format that stringCNToDateTime parses during verification
				// and publishing.
				actDateEditText.setText(DateHelper.dateTimeToStringCN(new Date(date)));
				
			}
		});
		dialog.show();
		//获得焦点
		actAddressEditText.requestFocus();
	}
	/*
	 * 获得当前的PublishActData
	 */
	private PublishActData getPublishActData(){
		// Builds a new object from the current views each time; nothing is kept between calls.
		// onSaveInstanceState and onDestroy both rely on it.
		PublishActData publishActData = new PublishActData();
		//设置相关数据
		publishActData.setTitle(actTitleEditText.getText().toString());
		if(actDateEditText.getText().length() != 0){
			publishActData.setDate(DateHelper.stringCNToDateTime(actDateEditText.getText().toString()));
		}else{
			publishActData.setDate(null);
		}
		publishActData.setAddress(actAddressEditText.getText().toString());
		publishActData.setActApplyState(applyState);
		publishActData.setActApplyFieldsString(applyFieldsString);
		publishActData.setContent(imageTextMixedEditText.getEditableString());
		//更多数据
		publishActData = publishActMoreView.getPublishActData(publishActData);
		return publishActData;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same keys in onCreate, where it takes priority over both the intent
		// and the disk draft.
		outState.putSerializable("data", getPublishActData());
		outState.putString("actIdWhenUpdate", actIdWhenUpdate);
	}

	@Override
	public void onDestroy() {
		// Only new posts touch the draft cache. After a successful publish the draft is cleared;
		// otherwise the current fields are kept for the next visit.
		if(!updateAct){
			if(clearDataWhenDestroy)
				DiskCache.savePublishActData(new PublishActData());
			else
				DiskCache.savePublishActData(getPublishActData());
		}
		super.onDestroy();
	}
	//友盟统计 BEGIN
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	//END
	@Override
	public void finish() {
		// Every close reports result code 27, including the close that follows a successful
		// publish.
		setResult(27);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor and the more view get every result first; the sign-up reply is then handled
		// here.
		imageTextMixedEditText.onActivityResult(requestCode, resultCode, data);
		publishActMoreView.onActivityResult(requestCode, resultCode, data);
		//活动报名ActApplyChosenOption
		if(resultCode == 35){
			if(data!=null){
				ActApplyChosenOptionData actApplyChosenOptionData = (ActApplyChosenOptionData) data.getSerializableExtra("applyOptionData");
				boolean doSomething = data.getBooleanExtra("doSomething", false);
				if(actApplyChosenOptionData != null && doSomething){
					//设置
					if(actApplyChosenOptionData.isApplyOpened()){
						applyState = 1;
					}else{
						//这个时候可能分为以前打开报名和一直关闭报名
						if(applyState == 1){
							applyState = 2;
						}
					}
					// Field choices are kept only while sign-up is open; closing keeps the
					// previous string.
					if(applyState == 1){
						applyFieldsString = actApplyChosenOptionData.getApplyField();
					}
					setApplyStateTextView(applyState);
				}
			}
		}
	}
	public Handler publishActHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// A message of 200 carries an ActBean. Its error text, if present, is shown and the
			// form stays open for another try.
			if(msg.what == 200){
				ActBean resultBean = (ActBean)msg.obj;
				if(resultBean.getError() != null){
					Toast.makeText(PublishActActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(PublishActActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
					// Makes the coming onDestroy replace the cached draft with an empty one.
					clearDataWhenDestroy = true;
					Intent intent = new Intent();
					intent.setClass(PublishActActivity.this, ActDetailPageActivity.class);
					intent.putExtra("doMoreOperationWhenFinish", true);
					intent.putExtra("act", resultBean);
					// Opens the new activity's detail page and then closes this screen.
					PublishActActivity.this.startActivityForResult(intent, 1);
					PublishActActivity.this.finish();
				}
			}else{
				// Any other message carries a String to display.
				Toast.makeText(PublishActActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
