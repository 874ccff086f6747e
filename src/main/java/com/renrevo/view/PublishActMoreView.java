/*
 * Drives the optional "more" section of an activity-publishing screen: activity type, schools and
 * city, tags, poster images and a brief text. The constructor looks up the host activity's views,
 * loads a PublishActData snapshot into fields and widgets, then attaches listeners. Pickers are
 * started from the host activity, so the host must forward its onActivityResult here for
 * selections and captured images to arrive. A chosen poster flows from GetImageFromContentOrCamera
 * to UploadImageSetHelper, whose success callback stores the remote URLs. getPublishActData writes
 * the current state back into a PublishActData object.
 */
package com.renrevo.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.activity.ChooseActTagActivity;
import com.renrevo.activity.ChooseActTypeActivity;
import com.renrevo.activity.ChooseSchoolActivity;
import com.renrevo.activity.PublishActActivity;
import com.renrevo.activity.ShowImageActivity;
import com.renrevo.application.AppSetting;
import com.renrevo.data.model.PublishActData;
import com.renrevo.image.GetImageFromContentOrCamera;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.image.UploadImageSetHelper;
import com.renrevo.jsonbean.ActTypeBean;
import com.renrevo.jsonbean.CityBean;
import com.renrevo.jsonbean.SchoolBean;
import com.renrevo.jsonbean.SchoolListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *@function:更多选项View
 */
public class PublishActMoreView {

	/**
	 * Host activity; every view is looked up in its layout and every picker is started from it
	 * with request code 1, so replies reach the host's onActivityResult, not this class directly.
	 */
	private Activity mActivity; 
	/**
	 * Decides whether the more button is shown at all; isMoreOpen only takes effect while this is
	 * true (see setMoreView).
	 */
	private boolean isActPublic = false;
	private boolean isMoreOpen = false;
	
	//更多按钮
	private LinearLayout moreButton,moreLayout;
	private EditText actTypeEditText,actSchoolEditText,actTagEditText,actBriefInfoEditText;
	private ImageView moreButtonArrowImageView,uploadPosterImageView;
	private ImageView actPosterImageView,actPosterCropImageView;
	private ImageView deletePosterImageView;
	
	//海报设置
	private GetImageFromContentOrCamera getImageFromContentOrCamera;
	private UploadImageSetHelper uploadImageSetHelper;
	/**
	 * Local URI strings from the image picker; kept because the upload result map is keyed by
	 * them, so the success callback needs them to find the remote URLs.
	 */
	private String actPosterUriString,actPosterCropUriString; //从相册或拍照得到的图片Uri
	/**
	 * Remote poster URLs; null or empty means no poster, which hides the delete icon and disables
	 * the full-size viewers.
	 */
	private String posterUrlString,posterCropUrlString; //上传海报后返回的url
    public static final int POSTER_DEFAULT_MODE = 2; //海报默认裁剪方式
    public static final int POSTER_DEFAULT_WIDTH = 400; //海报默认宽度
    public static final int POSTER_DEFAULT_HEIGHT = 400; //海报默认高度
    /**
     * Passed to setCropSize, so the cropped image requested from the image helper is this size.
     */
    public static final int POSTER_CROP_SIZE = 400; //海报裁剪大小
	
	//用户选择活动的内容
	private ActTypeBean actTypeChosenBean;
	/**
	 * The chosen values start as the objects returned by the PublishActData getters; the picker
	 * branches replace them, except cityChosenBeans, which is cleared and refilled in place.
	 */
	private List<String> actTagChosen;
	private List<CityBean> cityChosenBeans;
	private List<SchoolBean> schoolChosenBeans;
	
    //常量
    public static final String POSTER_NAME = "海报";
    public static final String POSTER_CROP_NAME = "海报截图";
    public static final String UPLOAD_POSTER_FAILURE = "上传海报失败";
    /**
     * Appended to the full poster URL for the thumbnail and the viewer's displayed image; the bare
     * URL is what gets stored and passed as the source.
     */
    public static final String ACT_POSTER_URL_SUFFIX_STRING = "?imageView/2/w/400/h/400";
	
	/**
	 * 更多选项View构造函数
	 *
	 * @param mActivity
	 * @param publishActData
	 */
	public PublishActMoreView(Activity mActivity,PublishActData publishActData){
		// Must be assigned before setViews, since every findViewById and helper constructor there
		// goes through it.
		this.mActivity = mActivity;
		setViews(publishActData);
	} 
	
	/**
	 * 获取activity的返回值
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		//获取摄像头，相册等界面的返回值
		if(resultCode == Activity.RESULT_OK){
			// Every OK result goes to the image helper whatever its request code; the pickers
			// below report through their own result codes instead.
			getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
		}
		//获取添加活动标签界面的返回值
		else if(resultCode == 62){
			// Without the "refresh" flag the previous selection is kept; only the focus move below
			// still happens.
			if(data != null && data.getBooleanExtra("refresh", false)){
				List<String> actTagList = data.getStringArrayListExtra("actTagsList");
				if(actTagList != null){
					// The returned list replaces the old one and the field is joined for display,
					// e.g. ["a","b"] becomes "a, b".
					actTagChosen = actTagList;
					actTagEditText.setText(getActTagString(actTagChosen));
				}
			}
			// Focus moves to the brief field after each picker reply, including one with no
			// changes.
			actBriefInfoEditText.requestFocus();
		}
		//获取活动所属学校界面的返回值
		else if(resultCode == 29){
			if(data != null && data.getBooleanExtra("refresh", false)){
				// Schools arrive wrapped in a SchoolListBean; a null wrapper or null list leaves
				// the current schools untouched.
				SchoolListBean schoolListBean = (SchoolListBean) data.getSerializableExtra("schoolChosen");
				if(schoolListBean != null && schoolListBean.getObjects() != null){
					schoolChosenBeans = schoolListBean.getObjects();
					actSchoolEditText.setText(getSchoolString(schoolChosenBeans));
				}
				// The city is resolved by encoding from the global city list; when absent, a bean
				// with an empty name keeps the encoding so getCityEncodingString can still send
				// it.
				CityBean cityBean = AppSetting.cityListBean.getCityByEncoding(data.getStringExtra("cityEncoding"));
				if(cityBean == null){
					cityBean = new CityBean(data.getStringExtra("cityEncoding"), "");
				}
				// After a school reply the list holds exactly one city, the one the picker
				// reported.
				cityChosenBeans.clear();
				cityChosenBeans.add(cityBean);
			}
			actBriefInfoEditText.requestFocus();
		}
		//获取活动类型界面的返回值
		else if(resultCode == 31){
			// Unlike the other branches, no "refresh" flag is checked; any non-null type bean
			// replaces the current one.
			if(data != null){
				ActTypeBean actTypeBean = (ActTypeBean) data.getSerializableExtra("actTypeChosen");
				if(actTypeBean != null){
				   actTypeChosenBean = actTypeBean;
				   actTypeEditText.setText(actTypeChosenBean.getName());
				}
			}
			actBriefInfoEditText.requestFocus();
		}
	}

	/**
	 * Copies every field from the snapshot, then redraws; the views must already be looked up,
	 * which setViews does before calling this.
	 */
	private void setDataAndRefreshView(PublishActData publishActData){
		isActPublic = publishActData.isActPublic();
		isMoreOpen = publishActData.isMoreOpen();
		actTypeChosenBean = publishActData.getActTypeBean();
		actTagChosen = publishActData.getActTag();
		cityChosenBeans = publishActData.getCityChosen();
		schoolChosenBeans = publishActData.getSchoolChosen();
		posterUrlString = publishActData.getPosterSrcUrl();
		posterCropUrlString = publishActData.getPosterCropUrl();
		String actBriefInfoString = publishActData.getBriefInfo();
		
		//刷新View
		setMoreView(isActPublic,isMoreOpen);
		// A null type clears the text.
		actTypeEditText.setText(actTypeChosenBean == null ? null : actTypeChosenBean.getName());
		actTagEditText.setText(getActTagString(actTagChosen));
		actSchoolEditText.setText(getSchoolString(schoolChosenBeans));
		// The thumbnail is loaded and the delete icon shown only for a non-empty URL; the crop
		// view is left as the layout has it when its URL is empty.
		if(posterUrlString != null && posterUrlString.length()>0){
			ImageLoaderHelper.displayActPoster(posterUrlString + ACT_POSTER_URL_SUFFIX_STRING,
					actPosterImageView);
			deletePosterImageView.setVisibility(View.VISIBLE);
		}else{
			deletePosterImageView.setVisibility(View.GONE);
		}
		if(posterCropUrlString != null && posterCropUrlString.length()>0){
			ImageLoaderHelper.displayActPoster(posterCropUrlString,
					actPosterCropImageView);
		}
		actBriefInfoEditText.setText(actBriefInfoString);
	}
	
	/**
	 * 得到当前选择的设置
	 *
	 * @return
	 */
	public PublishActData getPublishActData(PublishActData publishActData){
		// Fills the caller's object and returns it; a null argument returns null with nothing
		// stored. The brief text is read from the EditText at call time because no field holds it.
		if(publishActData != null){ 
          publishActData.setActPublic(isActPublic);
          publishActData.setMoreOpen(isMoreOpen);
          publishActData.setActTypeBean(actTypeChosenBean);
          publishActData.setActTag(actTagChosen);
          publishActData.setCityChosen(cityChosenBeans);
          publishActData.setSchoolChosen(schoolChosenBeans);
          publishActData.setPosterSrcUrl(posterUrlString);
          publishActData.setPosterCropUrl(posterCropUrlString);
          publishActData.setBriefInfo(actBriefInfoEditText.getText().toString());
		}
		return publishActData;
	}
	
	//活动标签标签数组转String
	private String getActTagString(List<String> actTagList){
		// Display join with comma and space; a null or empty list gives "".
		StringBuilder sBuilder = new StringBuilder();
		if(actTagList != null){
			for(int i=0;i<actTagList.size();i++){
				if(i == 0){
					sBuilder.append(actTagList.get(i));
				}else{
					sBuilder.append(", "+actTagList.get(i));
				}
			}
		}
		return sBuilder.toString();
	}
	//获得活动标签编码，encoding,encoding,...
	public String getActTagEncodingString(List<String> actTaglList){
		// Comma-only join for sending, e.g. ["x","y"] gives "x,y"; null or empty gives "".
		StringBuilder sBuilder = new StringBuilder();
		if(actTaglList != null){
			for(int i=0;i<actTaglList.size();i++){
				if(i == 0){
					sBuilder.append(actTaglList.get(i));
				}else{
				    sBuilder.append(","+actTaglList.get(i));
				}
			}
		}
		return sBuilder.toString();
	}
	//活动学校标签数组转String
	private String getSchoolString(List<SchoolBean> schoolBeans){
		// Same display join over school names.
		StringBuilder sBuilder = new StringBuilder();
		if(schoolBeans != null){
			for(int i=0;i<schoolBeans.size();i++){
				if(i == 0){
					sBuilder.append(schoolBeans.get(i).getName());
				}else{
					sBuilder.append(", "+schoolBeans.get(i).getName());
				}
			}
		}
		return sBuilder.toString();
	}
	//活动学校标签数组转编码String，encoding,encoding,...
	public String getSchoolEncodingString(List<SchoolBean> schoolBeans){
		// Comma-only join over school encodings, e.g. encodings 11 and 12 give "11,12".
		StringBuilder sBuilder = new StringBuilder();
		if(schoolBeans != null){
			for(int i=0;i<schoolBeans.size();i++){
				if(i == 0){
					sBuilder.append(schoolBeans.get(i).getEncoding());
				}else{
				    sBuilder.append(","+schoolBeans.get(i).getEncoding());
				}
			}
		}
		return sBuilder.toString();
	}
	//城市编码转为String，每个都以,号隔开
	public String getCityEncodingString(List<CityBean> cityBeans){
		// Comma-only join over city encodings; with the single city kept by the school branch this
		// yields one encoding.
		StringBuilder sBuilder = new StringBuilder();
		if(cityBeans != null){
			for(int i=0;i<cityBeans.size();i++){
				if(i == 0){
					sBuilder.append(cityBeans.get(i).getCityencoding());
				}else{
				    sBuilder.append(","+cityBeans.get(i).getCityencoding());
				}
			}
		}
		return sBuilder.toString();
	}
	
	/**
	 * 初始化界面
	 *
	 */
	private void setViews(PublishActData publishActData){
		
		//更多按钮
		moreButton = (LinearLayout) mActivity.findViewById(R.id.publishActMore_linearLayout);
		// Views and helpers are created first, state is loaded next, listeners are attached last;
		// the listeners read the helpers and fields set up before them.
		moreLayout = (LinearLayout) mActivity.findViewById(R.id.publishActMoreSetting_linearLayout);
		actTypeEditText = (EditText) mActivity.findViewById(R.id.actType_editText);
		actSchoolEditText = (EditText) mActivity.findViewById(R.id.actSchools_editText);
		actTagEditText = (EditText) mActivity.findViewById(R.id.actTags_editText);
		actBriefInfoEditText = (EditText) mActivity.findViewById(R.id.actBrief_editText);
		moreButtonArrowImageView = (ImageView)mActivity.findViewById(R.id.publishActMore_imageView);
		
		//发布海报
		uploadPosterImageView = (ImageView) mActivity.findViewById(R.id.uploadPoster_imageView);
	    actPosterImageView = (ImageView) mActivity.findViewById(R.id.actPoster_imageView);
	    actPosterCropImageView = (ImageView) mActivity.findViewById(R.id.actPosterCrop_imageView);
	    deletePosterImageView = (ImageView) mActivity.findViewById(R.id.deletePoster_imageView);
	    // Crop is switched on, so the get-image listener receives both the cropped URI and the
	    // source URI.
	    getImageFromContentOrCamera = new GetImageFromContentOrCamera(mActivity).setDoCrop(true).setCropSize(POSTER_CROP_SIZE);
	    uploadImageSetHelper = new UploadImageSetHelper(mActivity);
	    
	    //设置界面和监听器
	    setDataAndRefreshView(publishActData);
	    
	    //获取海报后的监听器，上传海报
	    getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
			
			@Override
			public void onGetImageFinished(Uri imageUri,Uri imageSrcUri) {
				List<String> imageUris = new ArrayList<>();
				// imageSrcUri is the source and imageUri the cropped image; both are uploaded
				// together, source first.
				actPosterUriString = imageSrcUri.toString();
				actPosterCropUriString = imageUri.toString();
				
				imageUris.add(actPosterUriString);
				imageUris.add(actPosterCropUriString);
				
				uploadImageSetHelper.setImageUris(imageUris);
				uploadImageSetHelper.uploadImages();
			}
		});
	    
	    //上传海报返回Url后更新界面
	    uploadImageSetHelper.setUploadFinishedListener(new UploadImageSetHelper.UploadFinishedListener() {		
			@Override
			public void onUploadSuccessed(HashMap<String, String> mUploadResult) {
				uploadImageSetHelper.dismissDialog();
				// Lookups use the local URI strings saved above as keys into the upload result.
				posterUrlString = mUploadResult.get(actPosterUriString);
				posterCropUrlString = mUploadResult.get(actPosterCropUriString);
				ImageLoaderHelper.displayActPoster(posterUrlString + ACT_POSTER_URL_SUFFIX_STRING,
						actPosterImageView);
				ImageLoaderHelper.displayActPoster(posterCropUrlString,
						actPosterCropImageView);
				deletePosterImageView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onUploadFailure(Exception ex) {
				// On failure the stored URLs are untouched, so an earlier poster stays in effect.
				Toast.makeText(mActivity, UPLOAD_POSTER_FAILURE, Toast.LENGTH_SHORT).show();
				uploadImageSetHelper.dismissDialog();
			}
		});
	    
	    //更多按钮监听器，刷新界面
	    moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 clickMoreButton();		
			}
		});
	    
	    //查看原尺寸海报
	    actPosterImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the viewer only when a poster URL exists, showing the suffixed URL and
				// passing the bare one as the source.
				if(posterUrlString != null && posterUrlString.length()>0){
	  			Intent intent = new Intent(mActivity,ShowImageActivity.class);
	  			intent.putExtra("title", POSTER_NAME);
	  			intent.putExtra("toShowImageUri", posterUrlString + ACT_POSTER_URL_SUFFIX_STRING);
	  			intent.putExtra("srcImageUri", posterUrlString);
	  			mActivity.startActivityForResult(intent, 1);
				}
			}
		});
	    
	    //查看原尺寸裁剪海报
	    actPosterCropImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(posterCropUrlString != null && posterCropUrlString.length()>0){
		  			// The cropped poster has no suffix, so the same URL is passed for both extras.
		  			Intent intent = new Intent(mActivity,ShowImageActivity.class);
		  			intent.putExtra("title", POSTER_CROP_NAME);
		  			intent.putExtra("toShowImageUri", posterCropUrlString);
		  			intent.putExtra("srcImageUri", posterCropUrlString);
		  			mActivity.startActivityForResult(intent, 1);
				}
			}
		});
	    
	    //活动TAG标签监听器，进入添加界面
	    actTagEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,ChooseActTagActivity.class);
				// Title, content and address are read only when the host is a PublishActActivity;
				// otherwise empty strings are sent.
				String actTitle = "",actContent = "",actAddress = "";
				if(mActivity instanceof PublishActActivity){
					PublishActActivity publishActActivity = (PublishActActivity)mActivity;
					actTitle = publishActActivity.getActTitle();
					actContent = publishActActivity.getActContent();
					actAddress = publishActActivity.getActAddress();
				}
				intent.putExtra("actTitle", actTitle);
				intent.putExtra("actContent",actContent);
				intent.putExtra("actAddress", actAddress);
				// The picker receives a new ArrayList with the current tags; its reply comes back
				// through the tag branch of onActivityResult.
				intent.putStringArrayListExtra("addedTags",new ArrayList<String>(actTagChosen));
				mActivity.startActivityForResult(intent, 1);
			}
		});
	    
	    //活动学校监听器，进入添加界面
	    actSchoolEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Current schools are wrapped for the picker, and the first chosen city, if any,
				// is passed so the picker can start on it.
				SchoolListBean schoolListBean = new SchoolListBean();
				schoolListBean.setObjects(schoolChosenBeans);
				Intent intent = new Intent(mActivity,ChooseSchoolActivity.class);
				intent.putExtra("schoolChosen", schoolListBean);
				if(cityChosenBeans != null && cityChosenBeans.size()>0){
				    intent.putExtra("cityEncoding", cityChosenBeans.get(0).getCityencoding());
				    intent.putExtra("cityName", cityChosenBeans.get(0).getName());
				}
				mActivity.startActivityForResult(intent,1);
			}
		});
	    //活动类型监听器，进入选择界面
	    actTypeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No current type is passed; the reply comes back through the type branch of
				// onActivityResult.
				Intent intent = new Intent(mActivity,ChooseActTypeActivity.class);
				mActivity.startActivityForResult(intent,1);
			}
		});
	    
	    //上传海报监听器
	    uploadPosterImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen image returns through onActivityResult's OK branch and then the
				// get-image listener, which starts the upload.
				getImageFromContentOrCamera.createDialog();
			}
		});
	    
	    //删除海报监听器
	    deletePosterImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the remote URLs are cleared and placeholders restored; the local URI
				// strings keep their last values.
				posterUrlString = null;
				posterCropUrlString = null;
				actPosterImageView.setImageResource(R.drawable.publish_act_poster_example);
				actPosterCropImageView.setImageResource(R.drawable.publish_act_poster_crop_example);
				deletePosterImageView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 点击更多后界面刷新
	 *
	 */
	public void clickMoreButton(){
		// Toggles, then redraws with the current public flag, so nothing expands while the
		// activity is not public.
		isMoreOpen = !isMoreOpen;
		setMoreView(isActPublic,isMoreOpen);
		//展开更多后滚动到底部
        if(isMoreOpen && mActivity instanceof PublishActActivity){
        	final PublishActActivity publishActActivity = (PublishActActivity)mActivity;
        	// The scroll is posted rather than run directly so it happens after the layout
        	// reflects the newly shown section; the Handler uses the click's thread, the UI
        	// thread.
        	new Handler().post(new Runnable() {
				@Override
				public void run() {
					publishActActivity.getScrollView().fullScroll(View.FOCUS_DOWN);
				}
			});
        }
	}
	
	/**
	 * 刷新更多按钮界面
	 *
	 * @param isActPublic
	 */
	private void setMoreView(boolean isActPublic, boolean isMoreOpen){
		// Hiding leaves isMoreOpen unchanged, so making the activity public again restores the
		// previous expanded or collapsed state.
		if (isActPublic) {
			// 显示更多按钮
			moreButton.setVisibility(View.VISIBLE);
			// 刷新setMoreButtonArrow
			setMoreButtonArrow(isMoreOpen);
			if (isMoreOpen) {
				moreLayout.setVisibility(View.VISIBLE);
			} else {
				moreLayout.setVisibility(View.GONE);
			}
		} else {
			moreButton.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 刷新更多按钮界面
	 *
	 * @param isMoreOpen
	 */
	private void setMoreButtonArrow(boolean isMoreOpen){
		// Up arrow when expanded, down arrow when collapsed.
		if(isMoreOpen){
			moreButtonArrowImageView.setImageResource(R.drawable.publish_act_more_arrow_up);
		}else{
			moreButtonArrowImageView.setImageResource(R.drawable.publish_act_more_arrow_down);
		}
	}

	/**
	 * 活动是否对外公开
	 *
	 * @param isActPublic
	 */
	public void setActPublic(boolean isActPublic) {
		// Stored first, then redrawn with the current isMoreOpen.
		this.isActPublic = isActPublic;
		setMoreView(isActPublic,isMoreOpen);
	}

	public EditText getActBriefInfoEditText() {
		return actBriefInfoEditText;
	}

	/**
	 * Replaces the field used by getPublishActData and by the focus requests after picker replies.
	 */
	public void setActBriefInfoEditText(EditText actBriefInfoEditText) {
		this.actBriefInfoEditText = actBriefInfoEditText;
	}
    
	public ActTypeBean getActTypeChosenBean(){
		return actTypeChosenBean;
	}

	/**
	 * These getters hand out the live objects, so changes a caller makes are seen here too.
	 */
	public List<String> getActTagChosen() {
		return actTagChosen;
	}

	public List<SchoolBean> getSchoolChosenBeans() {
		return schoolChosenBeans;
	}

	public List<CityBean> getCityChosenBeans() {
		return cityChosenBeans;
	}
	
	public boolean isActPublic(){
		return isActPublic;
	}

	public String getPosterUrlString() {
		return posterUrlString;
	}

	public String getPosterCropUrlString() {
		return posterCropUrlString;
	}

	public boolean isMoreOpen() {
		return isMoreOpen;
	}
}
