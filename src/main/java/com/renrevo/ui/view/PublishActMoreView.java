/*
 * Manages the optional extra-settings section of the activity-publishing screen. It binds views
 * that already exist in the host activity, fills them from a PublishActData, and keeps the chosen
 * type, tags, schools, cities, poster URL and two visibility flags in fields. Clicks on the type,
 * tag and school fields start chooser activities with request code 1, and the host must forward
 * their results to onActivityResult, which updates the fields and texts. The poster flow goes
 * through picking, a size check, upload and display, using two listener callbacks linked by
 * actPosterUriString. getPublishActData writes the current state back into a PublishActData of the
 * kind the constructor reads.
 */
package com.renrevo.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.domain.data.model.PublishActData;
import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.domain.jsonbean.CityBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.domain.jsonbean.SchoolListBean;
import com.renrevo.global.AppSetting;
import com.renrevo.packaging.image.GetImageFromContentOrCamera;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.image.UploadImageSetHelper;
import com.renrevo.ui.activity.ChooseActTagActivity;
import com.renrevo.ui.activity.ChooseActTypeActivity;
import com.renrevo.ui.activity.ChooseSchoolActivity;
import com.renrevo.ui.activity.PublishActActivity;
import com.renrevo.ui.activity.ShowImageActivity;
import com.renrevo.utils.ImageUtil;
import com.renrevo.utils.ListUtils;
import com.renrevo.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishActMoreView {
	private LinearLayout moreButton = null;
	private LinearLayout moreLayout = null;
	private EditText actTypeEditText = null, actSchoolEditText = null;
	private EditText actTagEditText = null, actBriefInfoEditText = null;
	private ImageView moreButtonArrowImageView = null;
	private ImageView actPosterImageView = null, deletePosterImageView = null;
	
	private Activity mActivity = null;
	/**
	 * Selections copied from PublishActData. onActivityResult replaces each one as a whole, except
	 * cityChosenBeans, which it clears and refills in place.
	 */
	private ActTypeBean actTypeChosenBean = null;
	private List<String> actTagChosen = null;
	private List<CityBean> cityChosenBeans = null;
	private List<SchoolBean> schoolChosenBeans = null;
	/**
	 * posterUrlString is the uploaded poster's remote URL, which is shown and saved.
	 * actPosterUriString is the local URI of the image being uploaded, and it is the key used to
	 * look up that URL in the upload result map.
	 */
	private String posterUrlString = null, actPosterUriString = null;
	private GetImageFromContentOrCamera getImageFromContentOrCamera = null;
	private UploadImageSetHelper uploadImageSetHelper = null;
	/**
	 * isActPublic controls the whole extra section. isMoreOpen only has an effect while
	 * isActPublic is true, and it keeps its value while the act is private.
	 */
	private boolean isActPublic = false;
	private boolean isMoreOpen = false;
	
	public static final String POSTER_NAME = "海报";
	/**
	 * 540 by 320 is the smallest picked image accepted for upload. The construction crop size of
	 * 400 is replaced by -1 on every upload click.
	 */
	public static final int POSTER_DEFAULT_WIDTH = 540, POSTER_DEFAULT_HEIGHT = 320, POSTER_CROP_SIZE = 400;
	public static final int POSTER_DEFAULT_MODE = 2;
	/**
	 * The suffix is appended to the stored poster URL whenever the poster is displayed. The bare
	 * URL is what gets stored and passed on as the source image.
	 */
	public static final String UPLOAD_POSTER_FAILURE = "上传海报失败", ACT_POSTER_URL_SUFFIX_STRING = "?imageView/2/w/540/h/320";
	
	/**
	 * The views must already be in the activity's content view before construction, because
	 * setViews looks them up and fills them at once.
	 */
	public PublishActMoreView(Activity activity, PublishActData publishActData) {
		mActivity = activity;
		setViews(publishActData);
	}
	
	/**
	 * Image picker results arrive with RESULT_OK and go to the picker helper. The chooser
	 * activities report through custom result codes 62, 29 and 31. Each of those branches ends by
	 * moving focus to the brief-info field, whether or not data came back.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
		} else {
			if (resultCode == 62) {//选择活动标签返回
				// Without a true refresh flag, the previous tags are kept.
				if ((data != null) && data.getBooleanExtra("refresh", false)) {
					List<String> actTagList = data.getStringArrayListExtra("actTagsList");
					if (actTagList != null) {
						actTagChosen = actTagList;
						actTagEditText.setText(getActTagString(actTagChosen));
					}
				}
				actBriefInfoEditText.requestFocus();
			} else if (resultCode == 29) {//选择学校返回
				if ((data != null) && data.getBooleanExtra("refresh", false)) {
					SchoolListBean schoolListBean = (SchoolListBean)data.getSerializableExtra("schoolChosen");
					if (schoolListBean != null && schoolListBean.getObjects() != null) {
						schoolChosenBeans = schoolListBean.getObjects();
						// An empty school list blanks the field, because getSchoolString returns
						// an empty string. Otherwise only the first school's name is shown,
						// wrapped in the same-city label when its encoding ends in 000.
						if (ListUtils.isEmty(schoolChosenBeans) || schoolChosenBeans.size() < 1) {
							actSchoolEditText.setText(getSchoolString(schoolChosenBeans));
						} else {
							if (schoolChosenBeans.get(0).getEncoding().endsWith("000")){
								actSchoolEditText.setText("同城（" + 
										schoolChosenBeans.get(0).getName() + "）");
							} else {
								actSchoolEditText.setText(schoolChosenBeans.get(0).getName());
							}
						}
					}
					
					// The returned city encoding is looked up in the global city list. If it is
					// not found, a CityBean with that encoding and an empty name is built instead,
					// so the encoding is still kept. The list is then cleared and refilled, so it
					// holds exactly that one city.
					CityBean cityBean = AppSetting.cityListBean.getCityByEncoding(
							data.getStringExtra("cityEncoding"));
					if (cityBean == null) {
						cityBean = new CityBean(data.getStringExtra("cityEncoding"), "");
					}
					cityChosenBeans.clear();
					cityChosenBeans.add(cityBean);
				}
				actBriefInfoEditText.requestFocus();
			} else if (resultCode == 31) {//选择活动类型返回
				// Unlike the other two branches, this one checks no refresh flag: any non-null
				// type replaces the current one.
				if (data != null) {
					ActTypeBean actTypeBean = (ActTypeBean)data.getSerializableExtra("actTypeChosen");
					if (actTypeBean != null) {
						actTypeChosenBean = actTypeBean;
						actTypeEditText.setText(actTypeChosenBean.getName());
					}
				}
				actBriefInfoEditText.requestFocus();
			}
		}
	}
	
	/**
	 * Every field is copied from the data object before the views are touched, because setMoreView
	 * and the text setters read those fields. The school label follows the onActivityResult rules,
	 * with two differences: a first city whose encoding contains 0000 gets a fixed label instead,
	 * and an empty school list leaves the field text as it is.
	 */
	private void setDataAndRefreshView(PublishActData publishActData) {
		isActPublic = publishActData.isActPublic();
		isMoreOpen = publishActData.isMoreOpen();
		actTypeChosenBean = publishActData.getActTypeBean();
		actTagChosen = publishActData.getActTag();
		cityChosenBeans = publishActData.getCityChosen();
		schoolChosenBeans = publishActData.getSchoolChosen();
		posterUrlString = publishActData.getPosterSrcUrl();
		String actBriefInfoString = publishActData.getBriefInfo();
		
		setMoreView(isActPublic, isMoreOpen);
		actTypeEditText.setText(actTypeChosenBean == null ? null : actTypeChosenBean.getName());
		actTagEditText.setText(getActTagString(actTagChosen));
		if (!ListUtils.isEmty(cityChosenBeans) && cityChosenBeans.get(0) != null && 
				!TextUtils.isEmpty(cityChosenBeans.get(0).getCityencoding()) && 
				(cityChosenBeans.get(0).getCityencoding().contains("0000"))) {
			actSchoolEditText.setText("全国");
		} else {
			if (ListUtils.isEmty(schoolChosenBeans) || schoolChosenBeans.size() < 1) {
				
			} else {
				if (schoolChosenBeans.get(0).getEncoding().endsWith("000")){
					actSchoolEditText.setText("同城（" + 
							schoolChosenBeans.get(0).getName() + "）");
				} else {
					actSchoolEditText.setText(schoolChosenBeans.get(0).getName());
				}
			}
		}
		// A missing or empty URL hides the delete button and leaves the poster image view as laid
		// out.
		if (posterUrlString != null && posterUrlString.length() > 0) {
			ImageLoaderHelper.displayActPoster(posterUrlString +
					PublishActMoreView.ACT_POSTER_URL_SUFFIX_STRING, actPosterImageView);
			deletePosterImageView.setVisibility(View.VISIBLE);
		} else {
			deletePosterImageView.setVisibility(View.GONE);
		}
		actBriefInfoEditText.setText(actBriefInfoString);
	}
	
	/**
	 * Writes this view's state into the given object and returns it; null is returned unchanged.
	 * The city list is written only when at least one school is chosen, so with no schools the
	 * object keeps whatever city it already had.
	 */
	public PublishActData getPublishActData(PublishActData publishActData) {
		if (publishActData != null) {
			publishActData.setActPublic(isActPublic);
			publishActData.setMoreOpen(isMoreOpen);
			publishActData.setActTypeBean(actTypeChosenBean);
			publishActData.setActTag(actTagChosen);
			publishActData.setSchoolChosen(schoolChosenBeans);
			if (!ListUtils.isEmty(schoolChosenBeans)) {
				publishActData.setCityChosen(cityChosenBeans);
			}
			publishActData.setPosterSrcUrl(posterUrlString);
			publishActData.setBriefInfo(actBriefInfoEditText.getText().toString());
		}
		return publishActData;
	}
	
	/**
	 * Joins tags with a comma and a space for display, so [a, b] gives "a, b". A null list gives
	 * an empty string.
	 */
	private String getActTagString(List<String> actTagList) {
		StringBuilder sBuilder = new StringBuilder();
		if (actTagList != null) {
			for (int i = 0;i < actTagList.size();i++) {
				if (i != 0) {
					sBuilder.append(", ");
				}
				sBuilder.append(actTagList.get(i));
			}
		}
		return sBuilder.toString();
	}
	
	/**
	 * Same join as getActTagString but with a bare comma, so [a, b] gives "a,b". Unlike the
	 * display joins, it is public.
	 */
	public String getActTagEncodingString(List<String> actTaglList) {
		StringBuilder sBuilder = new StringBuilder();
		if (actTaglList != null) {
			for (int i = 0;i < actTaglList.size();i++) {
				if (i != 0) {
					sBuilder.append(",");
				}
				sBuilder.append(actTaglList.get(i));
			}
		}
		return sBuilder.toString();
	}
	
	/**
	 * Display join of school names. ListUtils.isEmty guards the loop, so a null or empty list
	 * yields an empty string.
	 */
	private String getSchoolString(List<SchoolBean> schoolBeans) {
		StringBuilder sBuilder = new StringBuilder();
		if (!ListUtils.isEmty(schoolBeans)) {
			for(int i = 0;i < schoolBeans.size();i++) {
				if (i != 0) {
					sBuilder.append(", ");
				}
				sBuilder.append(schoolBeans.get(i).getName());
			}
		}
		return sBuilder.toString();
	}
	
	/**
	 * Joins school encodings with bare commas. Only null is checked; an empty list still yields an
	 * empty string.
	 */
	public String getSchoolEncodingString(List<SchoolBean> schoolBeans) {
		StringBuilder sBuilder = new StringBuilder();
		if (schoolBeans != null) {
			for(int i = 0;i < schoolBeans.size();i++) {
				if (i != 0) {
					sBuilder.append(",");
				}
				sBuilder.append(schoolBeans.get(i).getEncoding());
			}
		}
		return sBuilder.toString();
	}
	
	/**
	 * Same bare-comma join, over city encodings; null yields an empty string.
	 */
	public String getCityEncodingString(List<CityBean> cityBeans) {
		StringBuilder sBuilder = new StringBuilder();
		if (cityBeans != null) {
			for(int i = 0;i < cityBeans.size();i++) {
				if (i != 0) {
					sBuilder.append(",");
				}
				sBuilder.append(cityBeans.get(i).getCityencoding());
			}
		}
		return sBuilder.toString();
	}
	
	/**
	 * All views are looked up and both helpers created before setDataAndRefreshView runs, since
	 * that call writes into the views. The listeners are attached afterwards.
	 * uploadPosterImageView stays local because only its click listener needs it.
	 */
	private void setViews(PublishActData publishActData) {
		moreButton = (LinearLayout) mActivity.findViewById(R.id.publishActMore_linearLayout);
		moreLayout = (LinearLayout) mActivity.findViewById(R.id.publishActMoreSetting_linearLayout);
		actTypeEditText = (EditText) mActivity.findViewById(R.id.actType_editText);
		actSchoolEditText = (EditText) mActivity.findViewById(R.id.actSchools_editText);
		actTagEditText = (EditText) mActivity.findViewById(R.id.actTags_editText);
		actBriefInfoEditText = (EditText) mActivity.findViewById(R.id.actBrief_editText);
		moreButtonArrowImageView = (ImageView) mActivity.findViewById(R.id.publishActMore_imageView);
		ImageView uploadPosterImageView = (ImageView) mActivity.findViewById(R.id.uploadPoster_imageView);
		actPosterImageView = (ImageView) mActivity.findViewById(R.id.actPoster_imageView);
		deletePosterImageView = (ImageView) mActivity.findViewById(R.id.deletePoster_imageView);
		
		getImageFromContentOrCamera = new GetImageFromContentOrCamera(mActivity).setDoCrop(true).
				setCropSize(PublishActMoreView.POSTER_CROP_SIZE);//要设置裁切成正方形图片
		uploadImageSetHelper = new UploadImageSetHelper(mActivity);
		setDataAndRefreshView(publishActData);
		
		getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
			@Override
			public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {
				// The picked image's bounds come from ImageUtil.getBitmapOpt, and only an image at
				// least 540 wide and 320 tall is uploaded. For example, 1080 by 640 passes, while
				// 800 by 300 fails on height and only shows a toast naming the limit.
				List<String> imageUris = new ArrayList<String>();
				BitmapFactory.Options opts = ImageUtil.getBitmapOpt(imageUri);
				if (opts.outWidth >= PublishActMoreView.POSTER_DEFAULT_WIDTH && 
						opts.outHeight >= PublishActMoreView.POSTER_DEFAULT_HEIGHT) {
					// The local URI string is saved here because the success callback finds the
					// uploaded URL under this same key.
					actPosterUriString = imageUri.toString();
					imageUris.add(actPosterUriString);
					uploadImageSetHelper.setImageUris(imageUris);
					uploadImageSetHelper.uploadImages();
				} else {
					UIUtils.showToastSafe("请选择分辨率大于" + PublishActMoreView.POSTER_DEFAULT_WIDTH +
							"*" + PublishActMoreView.POSTER_DEFAULT_HEIGHT + "的图片");
				}
			}
		});
		uploadImageSetHelper.setUploadFinishedListener(new UploadImageSetHelper.UploadFinishedListener() {
			@Override
			public void onUploadSuccessed(HashMap<String, String> mUploadResult) {
				// The result map is keyed by the local URI strings handed to setImageUris. The
				// value stored under actPosterUriString becomes the poster URL, and the image is
				// shown with the suffix. The dialog is dismissed on both success and failure.
				uploadImageSetHelper.dismissDialog();
				posterUrlString = mUploadResult.get(actPosterUriString);
				ImageLoaderHelper.displayActPoster(posterUrlString + 
						PublishActMoreView.ACT_POSTER_URL_SUFFIX_STRING, actPosterImageView);
				deletePosterImageView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onUploadFailure(Exception ex) {
				// On failure, the previous poster URL and image stay as they were.
				Toast.makeText(mActivity, PublishActMoreView.UPLOAD_POSTER_FAILURE, 
						Toast.LENGTH_SHORT).show();
				uploadImageSetHelper.dismissDialog();
			}
		});
		
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickMoreButton();
			}
		});
		actPosterImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the poster opens the viewer only when a poster URL exists. The viewer
				// gets the suffixed URL to show and the bare URL as the source.
				if (posterUrlString != null && posterUrlString.length() > 0) {
					Intent intent = new Intent(mActivity, ShowImageActivity.class);
					intent.putExtra("title", PublishActMoreView.POSTER_NAME);
					intent.putExtra("toShowImageUri", posterUrlString +
							PublishActMoreView.ACT_POSTER_URL_SUFFIX_STRING);
					intent.putExtra("srcImageUri", posterUrlString);
					mActivity.startActivityForResult(intent, 1);
				}
			}
		});
		actTagEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser gets the current type's encoding when a type is chosen, plus the
				// current tags. The cast requires actTagChosen to be an ArrayList or null.
				Intent intent = new Intent(mActivity, ChooseActTagActivity.class);
				if (actTypeChosenBean != null) {
					intent.putExtra("acttype", actTypeChosenBean.getEncoding());
				}
				intent.putStringArrayListExtra("acttags", (ArrayList<String>)actTagChosen);
				mActivity.startActivityForResult(intent, 1);
			}
		});
		actSchoolEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current schools are wrapped in a SchoolListBean so they travel as one extra.
				SchoolListBean schoolListBean =  new SchoolListBean();
				schoolListBean.setObjects(schoolChosenBeans);
				
				Intent intent = new Intent(mActivity, ChooseSchoolActivity.class);
				// The preselected schools and city are passed only when there is no first city, or
				// its encoding is empty or lacks 0000. When the encoding contains 0000, the
				// chooser starts with no selection.
				if (ListUtils.isEmty(cityChosenBeans) || (cityChosenBeans.get(0) == null) || 
						TextUtils.isEmpty(cityChosenBeans.get(0).getCityencoding()) || 
						(!cityChosenBeans.get(0).getCityencoding().contains("0000"))) {
					intent.putExtra("schoolChosen", schoolListBean);
					if (cityChosenBeans != null && cityChosenBeans.size() > 0) {
						intent.putExtra("cityEncoding", cityChosenBeans.get(0).getCityencoding());
						intent.putExtra("cityName", cityChosenBeans.get(0).getName());
					}
				}
				mActivity.startActivityForResult(intent, 1);
			}
		});
		actTypeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts with no extras, so the chooser does not see the current type.
				Intent intent = new Intent(mActivity, ChooseActTypeActivity.class);
				mActivity.startActivityForResult(intent, 1);
			}
		});
		uploadPosterImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//设置裁切图像纵横比
				getImageFromContentOrCamera.setAspectLimit(27, 16);
				//设置需要上传的图片尺寸限制
				getImageFromContentOrCamera.setImageSizeLimit(PublishActMoreView.POSTER_DEFAULT_WIDTH, 
						PublishActMoreView.POSTER_DEFAULT_HEIGHT);
				//设置是否需要裁切或是大小限制-1表示无限制
				getImageFromContentOrCamera.setCropSize(-1);
				// These limits are set on every click, and crop size -1 replaces the 400 given at
				// construction. The 27:16 aspect matches the 540 by 320 minimum, since 540/20 = 27
				// and 320/20 = 16.
				getImageFromContentOrCamera.createDialog();
			}
		});
		deletePosterImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the URL is enough for getPublishActData to report no poster. The
				// example drawable is restored and the delete button stays hidden until a new
				// upload succeeds.
				posterUrlString = null;
				actPosterImageView.setImageResource(R.drawable.publish_act_poster_example);
				deletePosterImageView.setVisibility(View.GONE);
			}
		});
	}
	
	public void clickMoreButton() {
		// The open flag toggles even when the act is private, where setMoreView keeps the section
		// hidden. The flag takes effect once setActPublic(true) is called.
		isMoreOpen = !isMoreOpen;
		setMoreView(isActPublic, isMoreOpen);
		if (isMoreOpen && mActivity instanceof PublishActActivity) {
			final PublishActActivity publishActActivity = (PublishActActivity)mActivity;
			// The scroll to the bottom is posted instead of run inline, so it happens after this
			// click handler returns and the newly visible section can be laid out. It runs only
			// when the host is a PublishActActivity, whose scroll view it uses.
			new Handler().post(new Runnable() {
				public void run() {
					publishActActivity.getScrollView().fullScroll(View.FOCUS_DOWN);
				}
			});
		}
	}
	
	/**
	 * A private act hides both the button and the section, whatever isMoreOpen is. A public act
	 * always shows the button, and the arrow and the section follow isMoreOpen.
	 */
	private void setMoreView(boolean isActPublic, boolean isMoreOpen) {
		if (isActPublic) {
			moreButton.setVisibility(View.VISIBLE);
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
	
	private void setMoreButtonArrow(boolean isMoreOpen) {
		if (isMoreOpen) {
			moreButtonArrowImageView.setImageResource(R.drawable.publish_act_more_arrow_up);
		} else {
			moreButtonArrowImageView.setImageResource(R.drawable.publish_act_more_arrow_down);
		}
	}
	
	/**
	 * Applies the new public flag at once and keeps the stored open state.
	 */
	public void setActPublic(boolean isActPublic) {
		this.isActPublic = isActPublic;
		setMoreView(isActPublic, isMoreOpen);
	}
	
	/**
	 * Returns the brief-info field itself, so callers can read or focus it directly.
	 */
	public EditText getActBriefInfoEditText() {
		return actBriefInfoEditText;
	}
	
	public ActTypeBean getActTypeChosenBean() {
		return actTypeChosenBean;
	}
	
	/**
	 * Returns the current list field, which onActivityResult may replace with a new list.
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
	
	public boolean isActPublic() {
		return isActPublic;
	}
	public String getPosterUrlString() {
		return posterUrlString;
	}
	
	public boolean isMoreOpen() {
		return isMoreOpen;
	}
}
