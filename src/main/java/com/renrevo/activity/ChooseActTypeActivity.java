/*
 * Shows a single-choice list of activity types and returns the picked one. The list is filled at
 * once from the cached AppSetting.actTypeListBean, then refreshed from the server through a static
 * Handler that holds the activity; onDestroy passes the current list back to AppSetting. Choosing
 * a row puts that ActTypeBean onto the launching Intent as actTypeChosen, and finish returns the
 * Intent with result code 31.
 */
package com.renrevo.activity;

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
import com.renrevo.adapter.SingleChoiceListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.jsonbean.ActTypeBean;
import com.renrevo.jsonbean.ActTypeReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 选择活动类型
 */
public class ChooseActTypeActivity extends Activity {
	/**
	 * Backs the adapter row by row: getAdapterString builds the names in the same order, so an
	 * adapter position indexes this list directly.
	 */
	private List<ActTypeBean> actTypeBeans;
	private ImageView returnButton;
	private TextView titleTextView;
	private ListView listView;

	private SingleChoiceListViewAdapter adapter;

	/**
	 * what 200 means msg.obj is an ActTypeReturnBean; any other code means it is an error String
	 * shown as a toast.
	 */
	private static class GetActTypesHandler extends Handler {

		private ChooseActTypeActivity mActivity;

		public GetActTypesHandler(ChooseActTypeActivity activity) {
			mActivity = activity;
		}

		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActTypeReturnBean resultBean = (ActTypeReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					// 获取活动类型成功，刷新列表
					mActivity.actTypeBeans = resultBean.getObjects();
					// The bean list is replaced before the adapter refresh so later click
					// positions match the new rows.
					mActivity.adapter.refreshData(mActivity.getAdapterString());
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_single_choose_activity);
		super.onCreate(savedInstanceState);

		// 返回按钮
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		listView = (ListView) findViewById(R.id.listView);

		titleTextView.setText("选择活动类型");

		adapter = new SingleChoiceListViewAdapter(this);
		listView.setAdapter(adapter);
		// Cached types are shown before the request returns, so the list has rows while the
		// dialog-backed request runs.
		actTypeBeans = AppSetting.actTypeListBean.getObjects();
		adapter.refreshData(getAdapterString());

		getActTypes();
		// 返回按钮：关闭页面
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				finish();
			}
		});

		adapter.setOnClickListener(new SingleChoiceListViewAdapter.OnClickListener() {
			@Override
			public void onClick(View v, String text, int position) {
				Intent intent = getIntent();
				// The bean is stored as an Intent extra, so ActTypeBean must be Serializable or
				// Parcelable.
				intent.putExtra("actTypeChosen", actTypeBeans.get(position));
				finish();
			}
		});
		// 友盟AppStart统计
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 请求活动类型
	 */
	private void getActTypes() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		WebUtils.AsynHttpConnectWithDialog(0,
				new GetActTypesHandler(this), this,
				"http://www.api-host.example/foo/api/v1/typetags/geticonlist_v3/", params,
				ActTypeReturnBean.class);
	}

	private List<String> getAdapterString() {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < actTypeBeans.size(); i++) {
			ret.add(actTypeBeans.get(i).getName());
		}

		return ret;
	}

	@Override
	public void onDestroy() {
		// Passes whichever list is current, the server copy if the request succeeded, to
		// AppSetting.setActTypeData.
		AppSetting.setActTypeData(actTypeBeans);

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onResume() {
		super.onResume();

		// 友盟Activity计算方式
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// 友盟会话统计
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();

		// 友盟Activity计算方式
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		// 友盟会话统计
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Result code 31 on every finish; actTypeChosen is present only when a row was clicked.
		setResult(31, getIntent());
		super.finish();
	}
}
