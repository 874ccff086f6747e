/*
 * Shows a single-choice list of organization types and returns the one tapped. The list first
 * shows the copy cached in AppSetting. A server request then replaces it once GetOrgTypesHandler
 * receives a successful reply, and onDestroy writes whichever list is current back to the cache.
 * Every exit sets result code 52 with the launching intent, which carries refresh and
 * orgTypeChosen only when an item was tapped.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.OrgTypeBean;
import com.renrevo.domain.jsonbean.OrgTypeReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.ui.adapter.SingleChoiceListViewAdapter;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.WebUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ChooseOrgTypeActivity extends Activity{
	private List<OrgTypeBean> orgTypeBeans;
	private SingleChoiceListViewAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_single_choose_activity);
		super.onCreate(savedInstanceState);
		
		ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
		TextView titleTextView = (TextView) findViewById(R.id.title_textView);
		ListView listView = (ListView) findViewById(R.id.listView);
		
		titleTextView.setText("选择团体类型");
		
		adapter = new SingleChoiceListViewAdapter(this);
		listView.setAdapter(adapter);
		
		orgTypeBeans = AppSetting.getOrgTypeData();
		
		// Filling from the cache gives the list content before the network reply arrives.
		adapter.refreshData(getAdapterString());
		
		getOrgTypes();

		//返回键事件
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//选择某个选项的结果
		adapter.setOnClickListener(new SingleChoiceListViewAdapter.OnClickListener() {
			@Override
			public void onClick(View v, String text, int position) {
				Intent intent = getIntent();
				intent.putExtra("refresh", true);
				intent.putExtra("orgTypeChosen",(Serializable)orgTypeBeans.get(position));
				finish();
			}
		});
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	
	private void getOrgTypes(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		WebUtils.AsynHttpConnectWithDialog(0, new GetOrgTypesHandler(this), 
				this, AppConfig.GET_ORG_TYPES, params, OrgTypeReturnBean.class);
	}
	
	/**
	 * Keeps the order of orgTypeBeans, which is what lets a click position in the adapter index
	 * straight back into that list.
	 */
	private List<String> getAdapterString(){
		List<String > ret = new ArrayList<String>();
		for(int i=0; i<orgTypeBeans.size(); i++){
			ret.add(orgTypeBeans.get(i).getName());
		}
		return ret;
	}
	
	/**
	 * For what 200, msg.obj is an OrgTypeReturnBean. Its error text is toasted if present;
	 * otherwise its objects replace the list and the adapter is redrawn. For any other what,
	 * msg.obj is a String message that is toasted.
	 */
	private static class GetOrgTypesHandler extends Handler{
		private ChooseOrgTypeActivity mActivity;
		public GetOrgTypesHandler(ChooseOrgTypeActivity activity){
			mActivity = activity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200){
				OrgTypeReturnBean resultBean = (OrgTypeReturnBean) msg.obj;
				if(resultBean.getError() != null){
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}else{
					mActivity.orgTypeBeans = resultBean.getObjects();
					mActivity.adapter.refreshData(mActivity.getAdapterString());
				}
			}else{
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	/**
	 * Saves the server list when the request succeeded before closing, otherwise the cached list
	 * it started with.
	 */
	@Override
	public void onDestroy() {
		//保存数据
		AppSetting.saveOrgTypeData(orgTypeBeans);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
		// Closes any dialogs DialogUtils tracks when the page leaves the foreground.
		DialogUtils.closeAllDialog();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		setResult(52, getIntent());
		super.finish();
	}
	
}
