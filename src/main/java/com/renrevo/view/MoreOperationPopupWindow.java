/*
 * Builds a full-screen popup with a grid of actions: share the current item to a social platform,
 * copy or open its link, or add it to or remove it from the schedule. Callers set the content with
 * setSocialShareContent or setScheduleContent and then show the popup, and operate carries out an
 * action by its type code. Completed actions dismiss the popup, and every dismissal wipes the
 * stored content, so the content must be set again before each showing.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.activity.ChooseLoginActivity;
import com.renrevo.adapter.MoreOperationGridViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ScheduleBean;
import com.renrevo.utils.ScheduleHelper;
import com.renrevo.utils.SocialShareHelper;

@SuppressLint("InflateParams")
public class MoreOperationPopupWindow{

	public static final String POSTER_TO_SHARE_URL_SUFFIX_STRING = "?imageView/500/w/500/h/2";

	/**
	 * Lets the host react to share actions; needData is called when required content is missing,
	 * so the host can supply it while the popup stays open.
	 */
	public interface SocialShareListener {

		public void onShare(int type);

		public void needData(int type);
	}

	/**
	 * The schedule counterpart: needData fires on missing fields, and cancelSchedule or
	 * addSchedule fires just before ScheduleHelper makes the change.
	 */
	public interface ScheduleOpListener {

		public void needData();

		public void cancelSchedule();

		public void addSchedule();

	}
	
	public static int STYLE_DEFAULT = 0;
	public static int STYLE_EXCLUDE_SCHEDULE = 1;
	
	/**
	 * Content for the current showing; clearData resets all of it on every dismissal.
	 */
	public String title;
	public String content;
	public String shareUrl;
	public String iconUrl;
	public String imageUrl;
	public String actId;
	public String address;
	public String date;
	public boolean inSchedule = false;
	
	public int style = STYLE_DEFAULT;
	
	private Activity mActivity;
	public SocialShareHelper socialShareHelper;
	private PopupWindow popupWindow;
	private MoreOperationGridViewAdapter adapter;
	private GridView shareGridView;
	private ImageView cancelButton;
	private LinearLayout grayLayout;

	/**
	 * No-op defaults, so operate can call a listener even when the host never sets one.
	 */
	public SocialShareListener socialShareListener = new SocialShareListener() {

		@Override
		public void onShare(int type) {

		}

		@Override
		public void needData(int type) {

		}
	};
	
	public ScheduleOpListener scheduleOpListener = new ScheduleOpListener() {

		@Override
		public void needData() {

		}

		@Override
		public void cancelSchedule() {

		}

		@Override
		public void addSchedule() {

		}
	};

	public MoreOperationPopupWindow(Activity activity) {
		mActivity = activity;

		// 设置PopupWindow

		socialShareHelper = new SocialShareHelper(activity);
		setPopupWindow();
	}
	
	public MoreOperationPopupWindow(Activity activity, int style) {
		mActivity = activity;
		this.style = style;

		// 设置PopupWindow

		socialShareHelper = new SocialShareHelper(activity);
		setPopupWindow();
	}

	/**
	 * The popup fills the screen and is not focusable; a background drawable is set because
	 * PopupWindow handles outside touches only when it has one. Tapping the gray backdrop or the
	 * cancel icon also dismisses it, which clears the content.
	 */
	@SuppressLint("InflateParams")
	private void setPopupWindow() {
		View contentView = mActivity.getLayoutInflater().inflate(
				R.layout.layout_more_operation_popupwindow, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// 分享到分享平台的网格视图和事件

		shareGridView = (GridView) contentView
				.findViewById(R.id.moreOperation_gridView);
		cancelButton = (ImageView) contentView
				.findViewById(R.id.cancel_imageView);
		grayLayout = (LinearLayout) contentView
				.findViewById(R.id.gray_linearLayout);
		
		adapter = new MoreOperationGridViewAdapter(mActivity, this);
		shareGridView.setAdapter(adapter);
		
		grayLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
		
	}

	public void setSocialShareListener(SocialShareListener listener) {
		socialShareListener = listener;
	}
	
	public void setScheduleOpListener(ScheduleOpListener listener) {
		scheduleOpListener = listener;
	}

	/**
	 * Stores the fields for operate's null checks and also passes the same values to the share
	 * helper, which does the actual sharing.
	 */
	public void setSocialShareContent(String title, String content,
			String shareUrl, String iconUrl, String imageUrl) {
		this.title = title;
		this.content = content;
		this.shareUrl = shareUrl;
		this.iconUrl = iconUrl;
		this.imageUrl = imageUrl;

		socialShareHelper.setContentToShare(title, content, shareUrl, iconUrl,
				imageUrl);
	}
	
	/**
	 * Only stores values; title and content are shared with the share content, so calling this
	 * after setSocialShareContent overwrites them.
	 */
	public void setScheduleContent(String title, String content, String actId, String address, String date, boolean inSchedule) {
		this.title = title;
		this.content = content;
		this.actId = actId;
		this.address = address;
		this.date = date;
		this.inSchedule = inSchedule;
	}

	/**
	 * Types 5 and below share, 6 copies the link, 7 opens it and 8 toggles the schedule; any other
	 * value just dismisses. Branches that lack data return early, so the popup stays open with its
	 * content intact.
	 */
	public void operate(int type) {
		
		if (type <= 5) {
			// Sharing needs title, content and iconUrl; shareUrl and imageUrl are not checked
			// here.
			if (title == null || content == null || iconUrl == null) {
				socialShareListener.needData(type);
				return;
			} else {
				socialShareHelper.share(type);
				socialShareListener.onShare(type);
			}
		}else if(type == 8){
			// Logged-out users are sent to the login screen with request code 1 and the popup
			// closes, so the schedule action must be retried after login.
			if(!UserInfo.isLogin){
				Intent intent = new Intent(mActivity, ChooseLoginActivity.class);
				mActivity.startActivityForResult(intent, 1);
				dismissPopupWindow();
				return;
			}
			
			if(title == null || content == null || address == null || date == null){
				scheduleOpListener.needData();
				return;
			}else{
				// inSchedule decides the direction: true cancels and false adds; actId is not
				// null-checked.
				ScheduleBean scheduleBean = new ScheduleBean(actId, title, content, address, date);
				if(inSchedule){
					scheduleOpListener.cancelSchedule();
					ScheduleHelper.cancelSchedule(mActivity, scheduleBean);
				}else{
					scheduleOpListener.addSchedule();
					ScheduleHelper.addSchedule(mActivity,scheduleBean);
				}
				
			}
			
		} else if (type == 6) {
			if (shareUrl == null) {
				socialShareListener.needData(type);
				return;
			} else {
				ClipboardManager clipboardManager = (ClipboardManager) mActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(shareUrl);
				
				Toast.makeText(mActivity, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
		} else if (type == 7) {
			if (shareUrl == null) {
				socialShareListener.needData(type);
				return;
			} else {
				// Strips leading spaces one per pass so the parsed Uri begins with its scheme;
				// trailing spaces are kept.
				while(shareUrl.startsWith(" ")){
					shareUrl = shareUrl.substring(1);
				}
				Uri uri = Uri.parse(shareUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mActivity.startActivity(intent);
			}
		}

		// Reached only by completed actions or unmatched types; the early returns above skip it.
		dismissPopupWindow();
	}
	
	private void clearData() {
		title = null;
		content = null;
		shareUrl = null;
		iconUrl = null;
		imageUrl = null;
		actId = null;
		address = null;
		date = null;
		inSchedule = false;
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Clears all content after closing, so showing the popup again without new content makes the
	 * data-checked actions ask for data.
	 */
	public void dismissPopupWindow() {
		popupWindow.dismiss();
		clearData();
	}
	
	public boolean isPopupWindowShowing() {
		return popupWindow.isShowing();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
}
