/*
 * Shows one act's management tab inside ActManageActivity and lets the organizer edit its title,
 * start date, address and apply options, open its detail page, open the full editor, or delete it.
 * The constructor inflates the layout, binds widgets and click listeners, and fills them from
 * mActBean through refreshViews. Most edits open a child activity whose result returns through
 * onActivityResult, which the owning activity has to pass on here; the start date uses a picker
 * dialog instead. Each edit then posts a partial update through updateAct. Server replies arrive
 * on Handlers on the main thread, and a successful ActBean reply replaces mActBean, is handed back
 * to the activity and is redrawn.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.activity.ActManageActivity;
import com.renrevo.activity.ChooseApplyOptionActivity;
import com.renrevo.activity.PublishActActivity;
import com.renrevo.activity.SingleEditActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.data.model.ActApplyChosenOptionData;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ActEditDetailReturnBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.DateTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "InflateParams" })
public class ActEditView extends TabIncludedView{
	
	// The three apply-state labels below are what refreshViews shows for actapplystate 1, 2 and 0
	// respectively.
	public static final String ACT_APPLY_STATE_OPEN_STRING = "报名开放";
	public static final String ACT_APPLY_STATE_CLOSE_STRING = "报名关闭";
	public static final String ACT_APPLY_STATE_UNUSED_STRING = "报名未使用";
	// ACT_ADDRESS_TEXT_STRING and ACT_TITLE_TEXT_STRING are sent to SingleEditActivity as the
	// "text" extra and matched again in onActivityResult to tell which field came back, so the two
	// must stay distinct.
	public static final String ACT_ADDRESS_TEXT_STRING = "活动地点";
	public static final String ACT_TITLE_TEXT_STRING = "活动标题";
	
	private LinearLayout scanActDetailLayout, moreEditLayout, actTitleLayout, actDateLayout, actAddressLayout, actApplyLayout;
	private TextView actStateTextView, actApplyStateTextView, actApplyCountTextView, likeCountTextView, actCreateTimeTextView;
	private TextView actTitleTextView, actDateTextView, actAddressTextView, actApplyTextView;
	private ImageView deleteActButton;
	
	// Current state of the act, replaced wholesale by refreshActBean after each successful update
	// or reload; the click handlers read it at click time, so they use the latest copy received.
	private ActBean mActBean;
	private ActManageActivity mActivity;
	
	@SuppressLint("InflateParams")
	public ActEditView(ActManageActivity activity, ActBean actBean) {
		super(activity);
		mActivity = activity;
		mActBean = actBean;
		// Inflated with no parent into mView, the field inherited from TabIncludedView; it must be
		// set before setViews looks widgets up in it.
		mView = mActivity.getLayoutInflater().inflate(R.layout.layout_act_edit_view, null);
		setViews();
	}
	
	private void setViews() {
		scanActDetailLayout = (LinearLayout) mView.findViewById(R.id.scanActDetail_linearLayout);
		moreEditLayout = (LinearLayout) mView.findViewById(R.id.moreEdit_linearLayout);
		actTitleLayout = (LinearLayout) mView.findViewById(R.id.actTitle_linearLayout);
		actDateLayout = (LinearLayout) mView.findViewById(R.id.actDate_linearLayout);
		actAddressLayout = (LinearLayout) mView.findViewById(R.id.actAddress_linearLayout);
		actApplyLayout = (LinearLayout) mView.findViewById(R.id.actApply_linearLayout);
		actStateTextView = (TextView) mView.findViewById(R.id.actState_textView);
		actApplyStateTextView = (TextView) mView.findViewById(R.id.actApplyState_textView);
		actApplyCountTextView = (TextView) mView.findViewById(R.id.actApplyCount_textView);
		likeCountTextView = (TextView) mView.findViewById(R.id.likeCount_textView);
		actCreateTimeTextView = (TextView) mView.findViewById(R.id.actCreateTime_textView);
		actTitleTextView = (TextView) mView.findViewById(R.id.actTitle_textView);
		actDateTextView = (TextView) mView.findViewById(R.id.actDate_textView);
		actAddressTextView = (TextView) mView.findViewById(R.id.actAddress_textView);
		actApplyTextView = (TextView) mView.findViewById(R.id.actApply_textView);
		deleteActButton = (ImageView) mView.findViewById(R.id.deleteAct_imageView);
		
		// Filled before the listeners are attached, so the act is shown before any interaction.
		refreshViews();
		
		actTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivity, SingleEditActivity.class);
				intent.putExtra("text", ACT_TITLE_TEXT_STRING);
				intent.putExtra("srcContent", mActBean.getTitle());
				// Length bounds handed to the editor: 5 to 50 for the title, against 1 to 50 for
				// the address below.
				intent.putExtra("lowerBound", 5);
				intent.putExtra("upperBound", 50);
				// Every child screen here uses request code 1; onActivityResult ignores the
				// request code and branches only on the result code.
				mActivity.startActivityForResult(intent, 1);
			}
			
		});
		
		actDateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
			
		});
		
		actAddressLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivity, SingleEditActivity.class);
				intent.putExtra("text", ACT_ADDRESS_TEXT_STRING);
				intent.putExtra("srcContent", mActBean.getAddress());
				intent.putExtra("lowerBound", 1);
				intent.putExtra("upperBound", 50);
				mActivity.startActivityForResult(intent, 1);
			}
			
		});
		
		actApplyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChooseApplyOptionActivity.class);
				ActApplyChosenOptionData actApplyChosenOptionData = new ActApplyChosenOptionData();
				// apply state 1 means the application is open
				if(mActBean.getActapplystate() == 1)
					actApplyChosenOptionData.setApplyOpened(true);
				else
					actApplyChosenOptionData.setApplyOpened(false);
				// The stored field value is converted by ActBean.getApplyFieldString before it is
				// handed to the option screen.
				actApplyChosenOptionData.setApplyField(ActBean.getApplyFieldString(mActBean.getActapplyfield()));
				intent.putExtra("applyOptionData", actApplyChosenOptionData);
				mActivity.startActivityForResult(intent, 1);
			}
			
		});
		
		scanActDetailLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ActDetailPageActivity.class);
				// The whole bean goes into the intent, so ActBean must be Parcelable or
				// Serializable for putExtra to accept it.
				intent.putExtra("act", mActBean);
				mActivity.startActivityForResult(intent, 1);
			}
		});
		
		moreEditLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// acts created on the website need a confirmation before editing in the app
				if(mActBean.getCreate_way() == 1)
					confirmToEditMore();
				else
					getActEditDetail(mActBean);
			}
		});
		
		deleteActButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				clickDeleteAct();
			}
			
		});
	}
	
	// Takes a server copy of the act, hands it to the managing activity and redraws this view from
	// it.
	private void refreshActBean(ActBean actBean){
		mActBean = actBean;
		if(mActivity instanceof ActManageActivity)
			mActivity.refreshActBean(mActBean);
		refreshViews();
	}
	
	// Maps the bean onto the widgets: act_public 0 gives the private label, otherwise recommend
	// decides between the public and recommended labels.
	public void refreshViews(){
		if(mActBean.getAct_public() == 0)
			actStateTextView.setText("非公开");
		else
			if(mActBean.getRecommend() == 0)
				actStateTextView.setText("公开");
			else
				actStateTextView.setText("已推荐");
		// An actapplystate other than 0, 1 or 2 leaves the previous label in place.
		switch(mActBean.getActapplystate()){
			case 0:
				actApplyStateTextView.setText(ACT_APPLY_STATE_UNUSED_STRING);
				break;
			case 1:
				actApplyStateTextView.setText(ACT_APPLY_STATE_OPEN_STRING);
				break;
			case 2:
				actApplyStateTextView.setText(ACT_APPLY_STATE_CLOSE_STRING);
				break;
		}
		// Concatenating with the empty string turns the counts into text; passing a bare int to
		// setText would be read as a string resource id.
		actApplyCountTextView.setText("" + mActBean.getActapplycount());
		likeCountTextView.setText("" + mActBean.getGoodcount());
		actCreateTimeTextView.setText(mActBean.getDate_create());
		actTitleTextView.setText(mActBean.getTitle());
		actDateTextView.setText(mActBean.getDate_begin());
		actAddressTextView.setText(mActBean.getAddress());
		// When applications are open but the begin date is already past, a notice is shown;
		// otherwise the notice is cleared, so redrawing after an edit removes a stale warning.
		if(mActBean.getActapplystate() == 1 &&
				DateHelper.stringCNToDateTime(mActBean.getDate_begin()).before(new Date()))
			actApplyTextView.setText("活动已截止，无法接收报名信息");
		else
			actApplyTextView.setText("");
	}
	
	// Seeds the picker with the date currently shown, parsed back from the text view, or with a
	// default when that text is empty.
	private void showDialog() {
		long date;
		if(actDateTextView.getText().length() != 0){
			date = DateHelper.stringCNToDateTime(actDateTextView.getText().toString()).getTime();
		} else {
			// default: 19:00 two days from now
			Calendar calendar = Calendar.getInstance();
			// Only hour and minute are reset; seconds and milliseconds keep their current values.
			// Example: opened at 10:30, the seed becomes 19:00 two days later.
			calendar.set(Calendar.HOUR_OF_DAY, 19);
			calendar.set(Calendar.MINUTE, 0);
			calendar.add(Calendar.DAY_OF_YEAR, 2);
			date = calendar.getTime().getTime();
		}
		DateTimePickerDialog dialog = new DateTimePickerDialog(mActivity, date);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener(){
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				Date actDate = new Date(date);
				// Past times are refused with a toast and no request is sent; only a future time
				// reaches modifyActDate.
				if(actDate.before(new Date()))
					Toast.makeText(mActivity, "活动截止时间应晚于当前时间", Toast.LENGTH_SHORT).show();
				else 
					modifyActDate(actDate);
			}
		});
		dialog.show();
	}
	
	// Fetches the editable detail of the act; a successful reply opens PublishActActivity in
	// update mode with that detail.
	private void getActEditDetail(ActBean act){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		params.add(new BasicNameValuePair("actid", act.getId()));
		WebUtils.AsynHttpConnectWithDialog(0,
				getActEditDetailHandler, mActivity, "https://www.service.example/foo/api/v1/appactivity/geteditactinfo/", params, ActEditDetailReturnBean.class);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler getActEditDetailHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 200 means obj holds the parsed reply bean; any other code carries a String
			// message in obj, which is shown as a toast.
			if(msg.what == 200) {
				ActEditDetailReturnBean resultBean = (ActEditDetailReturnBean) msg.obj;
				// A non-null error field means the server refused; its message is shown and
				// nothing else happens.
				if(resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mActivity, PublishActActivity.class);
					intent.putExtra("update", true);
					intent.putExtra("actEditDetail", resultBean);
					mActivity.startActivityForResult(intent, 1);
				}
			} else {
	    		Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
		
	};
	
	// modifyActTitle, modifyActDate and modifyActAddress each put only the changed field into a
	// fresh list and leave the identifying parameters to updateAct.
	private void modifyActTitle(String title){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("title", title));
		updateAct(params);
	}
	
	private void modifyActDate(Date date){
		// The date is sent in the pattern yyyy-MM-dd HH:mm:ss; a new formatter per call avoids
		// sharing a SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("date_begin", formatter.format(date)));
		updateAct(params);
	}
	
	private void modifyActAddress(String address){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("address", address));
		updateAct(params);
	}
	
	// Appends session, user and act ids to the caller's field list, so that list must be mutable;
	// the dialog cannot be cancelled, and the reply is parsed as an ActBean for modifyActHandler.
	private void updateAct(List<NameValuePair> params){
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		params.add(new BasicNameValuePair("actid", mActBean.getId()));
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2,
				modifyActHandler, mActivity, "https://www.service.example/foo/api/v1/appactivity/updateact/", params, ActBean.class);
	}

	@SuppressLint("HandlerLeak")
	private Handler modifyActHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// On success the returned bean replaces mActBean, so the view shows what the server
			// stored rather than what was typed.
			if(msg.what == 200) {
				ActBean resultBean = (ActBean) msg.obj;
				if(resultBean.getError() != null)
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				else
					refreshActBean(resultBean);
			} else {
	    		Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// Opening sends state 1 plus the chosen apply field; closing sends state 2 without it.
	// Example: an act in state 1 switched off sends actapplystate=2 only.
	private void modifyActApply(ActApplyChosenOptionData actApplyChosenOptionData){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		int state;
		if(actApplyChosenOptionData.isApplyOpened())
			state = 1;
		else {
			// nothing to close when the application is unused or already closed
			if(mActBean.getActapplystate() == 0
					|| mActBean.getActapplystate() == 2)
				return;
			state = 2;
		}
		params.add(new BasicNameValuePair("actapplystate", String.valueOf(state)));
		if(state == 1)
			params.add(new BasicNameValuePair("actapplyfield", actApplyChosenOptionData.getApplyField()));
		updateAct(params);
	}
	
	// Reloads the act from the server, both after a child screen returns result code 27 and from
	// onRefresh; the reply goes through refreshActBean like an update.
	private void getAct(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		params.add(new BasicNameValuePair("actid", mActBean.getId()));
		WebUtils.AsynHttpConnectWithDialog(0,
				getActHandler, mActivity, "https://www.service.example/foo/api/v1/appactivity/getactinfo/", params, ActBean.class);
	}

	@SuppressLint("HandlerLeak")
	private Handler getActHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				ActBean resultBean = (ActBean) msg.obj;
				if(resultBean.getError() != null)
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				else
					refreshActBean(resultBean);
			} else {
	    		Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// Reached only for acts with create_way 1; confirming continues to getActEditDetail,
	// cancelling does nothing.
	private void confirmToEditMore(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("该活动是从网站创建的，在APP中再次编辑后活动详情可能丢失部分样式，确认前往编辑？");
		builder.setPositiveButton("前往编辑", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				getActEditDetail(mActBean);
			}
		});
		builder.setNegativeButton("取消编辑", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	private void clickDeleteAct(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("删除该活动？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteAct();
			}
        	
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
        	
        });
        builder.create().show();
	}
	
	// Sent with a non-cancelable dialog; on success the handler finishes the whole managing
	// activity, not just this tab.
	private void deleteAct(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		params.add(new BasicNameValuePair("actid", mActBean.getId()));
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2,
				deleteActHandler, mActivity, "https://www.service.example/foo/api/v1/appactivity/deleteact/", params, BaseBean.class);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler deleteActHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
				if(resultBean.getError() != null)
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				else
					mActivity.finish();
			} else {
	    		Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// Branches on resultCode only; requestCode is ignored and any unlisted code does nothing.
	public void onActivityResult(int requestCode, int resultCode, Intent data){          
	    // edited title or address text
	    if(resultCode == 5){
	    	if(data != null) {
	    		String dstContent = data.getStringExtra("dstContent");
	    		String text = data.getStringExtra("text");
	    		// Both extras must be present, and a text matching neither label is dropped
	    		// without a request.
	    		if(dstContent != null && text != null) {
	    			if(text.equals(ACT_TITLE_TEXT_STRING))
	    				modifyActTitle(dstContent);
	    			else if(text.equals(ACT_ADDRESS_TEXT_STRING))
	    				modifyActAddress(dstContent);
	    		}
	    	}
	    }  
	    // chosen apply options
	    else if(resultCode == 35) {
	    	if(data != null){
	    		ActApplyChosenOptionData actApplyChosenOptionData = (ActApplyChosenOptionData) data.getSerializableExtra("applyOptionData");
	    		// doSomething defaults to false, so a result without that extra sends no update.
	    		boolean doSomething = data.getBooleanExtra("doSomething", false);
	    		if(actApplyChosenOptionData != null && doSomething)
	    			modifyActApply(actApplyChosenOptionData);
	    	}
	    }
	    // reload the act
	    else if (resultCode == 27){
	    	getAct();
	    }
	}  
	
	// Lets the first call of onFirstTouchOrBack pass without effect; each later call ends the
	// analytics page for the current tab and starts the one at index 0.
	private boolean isFirst = true;

	@Override
	public void onFirstTouchOrBack() {
		if(isFirst)
			isFirst = false;
		else{
			MobclickAgent.onPageEnd(mActivity.VIEW_NAME[mActivity.seletedIndex]);
			// The index is reset between the end and start calls, so the ended page is the old tab
			// and the started page is the first.
			mActivity.seletedIndex = 0;
			MobclickAgent.onPageStart(mActivity.VIEW_NAME[mActivity.seletedIndex]);
		}
	}

	@Override
	public void onRefresh() {
		getAct();
	}

}
