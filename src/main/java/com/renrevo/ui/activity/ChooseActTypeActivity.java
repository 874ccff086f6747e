/*
 * Shows a single-choice list of activity types, filled first from the cached
 * AppSetting.actTypeListBean and then refreshed from the server through GetActTypesHandler. Both
 * sources are sorted using the beans' own ordering and filtered to ratings above zero.
 * actTypeBeans is kept in the same order as the adapter's strings, so a tapped row position maps
 * straight to its bean. Choosing a type puts it on the launching intent as "actTypeChosen", finish
 * returns that intent with result code 31, and onDestroy passes the filtered list to
 * AppSetting.setActTypeData.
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
import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.domain.jsonbean.ActTypeReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.ui.adapter.SingleChoiceListViewAdapter;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.WebUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;

public class ChooseActTypeActivity extends Activity {

	private SingleChoiceListViewAdapter adapter;
	/**
	 * Filtered, sorted types in row order; index i is the bean behind adapter row i.
	 */
	private List<ActTypeBean> actTypeBeans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.layout_single_choose_activity);
		super.onCreate(savedInstanceState);

		ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
		TextView titleTextView = (TextView) findViewById(R.id.title_textView);
		ListView listView = (ListView) findViewById(R.id.listView);
		titleTextView.setText("选择活动类型");

		adapter = new SingleChoiceListViewAdapter(this);
		listView.setAdapter(adapter);
		actTypeBeans = new ArrayList<ActTypeBean>();
		List<ActTypeBean> objects = AppSetting.actTypeListBean.getObjects();
		// Sorts the list returned by getObjects in place, using ActTypeBean's own comparison.
		Collections.sort(objects);
		for (ActTypeBean bean : objects) {
			// Types with a rating of zero or below are left out.
			if (bean.getRating() > 0) {
				actTypeBeans.add(bean);
			}
		}
		// Cached entries show at once while the request below is pending.
		adapter.refreshData(getAdapterString());
		getActTypes();
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		adapter.setOnClickListener(new SingleChoiceListViewAdapter.OnClickListener() {
			@Override
			public void onClick(View v, String text, int position) {
				Intent intent = getIntent();
				// position is a valid index into actTypeBeans because getAdapterString built the
				// rows from it in the same order.
				intent.putExtra("actTypeChosen", (Serializable) actTypeBeans.get(position));
				finish();
			}
		});
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void getActTypes() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Uses the dialog form of the request; onPause calls DialogUtils.closeAllDialog when the
		// screen leaves the foreground.
		WebUtils.AsynHttpConnectWithDialog(0, new GetActTypesHandler(this), this, AppConfig.GET_ACT_TYPE, params, ActTypeReturnBean.class); 
	}

	private static class GetActTypesHandler extends Handler {
		private ChooseActTypeActivity mActivity;
		
		public GetActTypesHandler(ChooseActTypeActivity activity) {
			this.mActivity = activity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActTypeReturnBean resultBean = (ActTypeReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					List<ActTypeBean> objects = resultBean.getObjects();
					Collections.sort(objects);
					// Cleared before the refill, so the server list replaces the cached rows
					// instead of being appended to them.
					mActivity.actTypeBeans.clear();
					for (ActTypeBean bean : objects) {
						if (bean.getRating() > 0) {
							mActivity.actTypeBeans.add(bean);
						}
					}
					// Rebuilds the names from actTypeBeans so adapter rows and bean indices stay
					// aligned.
					mActivity.adapter.refreshData(mActivity.getAdapterString());
				}
			} else {
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private List<String> getAdapterString() {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < actTypeBeans.size(); i ++) {
			ret.add(actTypeBeans.get(i).getName());
		}
		return ret;
	}
	
	@Override
	public void onDestroy() {
		// Passes the filtered, sorted list to AppSetting when the screen goes away.
		AppSetting.setActTypeData(actTypeBeans);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		DialogUtils.closeAllDialog();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish(){
		// Returns the launching intent with code 31; it carries "actTypeChosen" only if a row was
		// tapped.
		setResult(31, getIntent());
		super.finish();
	}
}
