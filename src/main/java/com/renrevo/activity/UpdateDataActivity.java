/*
 * Startup screen that makes sure four reference datasets (activity types, cities, organisation
 * types and new region encodings) are held in AppSetting before the main screen opens. onCreate
 * asks needUpdate, then either opens MainActivity at once or starts updateData, whose background
 * task downloads only the missing sets in a fixed order while moving a progress bar. On success
 * the task opens MainActivity and finishes. On failure the percentage label becomes a retry link
 * that runs the same task again, and sets stored before the failure stay in AppSetting, so a retry
 * skips them.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.application.AppSetting;
import com.renrevo.jsonbean.ActTypeReturnBean;
import com.renrevo.jsonbean.CityListReturnBean;
import com.renrevo.jsonbean.NewCityEncodingBean;
import com.renrevo.jsonbean.OrgTypeReturnBean;
import com.renrevo.net.Url;
import com.renrevo.utils.WebUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

public class UpdateDataActivity extends Activity {
	
	public static final String REFRESH_DATA_STRING = "正在更新数据，请稍候...";
	public static final String CLICK_TO_REFRESH_DATA_STRING = "点击重新获取";
	public static final String ERROR_HINT_STRING = "更新数据出错...";
	
	private ProgressBar progressBar;
	private TextView progressRateTextView;
	private TextView hintTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_data_activity);
		progressBar = (ProgressBar)findViewById(R.id.updateData_progressBar);
		progressRateTextView = (TextView) findViewById(R.id.progressRate_textView);
		hintTextView = (TextView) findViewById(R.id.hint_textView);
		progressRateTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label holds this text only after a failed run, so taps while loading are
				// ignored and a second task cannot start alongside a running one.
				if(progressRateTextView.getText().equals(CLICK_TO_REFRESH_DATA_STRING)){
					updateData();
				}
			}
		});
		// When nothing is missing, the main screen opens and no task starts; the push agent is
		// notified on both paths.
		boolean needToUpdate = true;
		if(!needUpdate()){
			needToUpdate = false;
			Intent mainIntent = new Intent(UpdateDataActivity.this, MainActivity.class);
			startActivity(mainIntent);
			finish();
		}
		if(needToUpdate){
			updateData();
		}
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Returns true when any set is absent; organisation types are tested by size, so an empty list
	 * also counts as missing, while the other three are tested only for null.
	 */
	private boolean needUpdate(){
		if(AppSetting.actTypeListBean == null
			||AppSetting.cityListBean == null
			||AppSetting.getOrgTypeData().size() == 0
			|| AppSetting.getNewregions() == null){
			return true;
		}else {
			return false;
		}
	}
	
	private void updateData(){
		// Runs on the thread pool executor, so this download does not queue behind other
		// AsyncTasks on the default serial executor.
		new AsyncTask<Void, Integer, String>(){

			@Override
			protected void onPreExecute() {
				// Every start, retries included, begins again at 0% even when earlier sets are
				// already stored.
				progressBar.setMax(100);
				progressBar.setProgress(0);
				progressRateTextView.setText("0%");
				hintTextView.setText(REFRESH_DATA_STRING);
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				progressBar.setProgress(progress[0]);
				progressRateTextView.setText(progress[0] + "%");
			}
			
			@Override
			protected String doInBackground(Void... params) {
				// Cleared to null only after all four steps finish, and null is what onPostExecute
				// treats as success; a timeout or other IOException keeps this network message.
				String errorString = "联网失败，请检查您的网络状况!";
				try {
					// Each step fetches its set only when it is null or empty, then reports
					// progress at 33, 67, 80 and 100 percent.
					if(AppSetting.actTypeListBean==null 
							|| AppSetting.actTypeListBean.getObjects().size()==0) {
						List<NameValuePair> postParam = new ArrayList<NameValuePair>();
						ActTypeReturnBean getAllGeticonlistBean = WebUtils.HttpHelper(0
								, "http://www.appserver.example/foo/api/v1/typetags/geticonlist_v3/"
								, postParam, ActTypeReturnBean.class);
						AppSetting.setActTypeData(getAllGeticonlistBean.getObjects());
					}
					publishProgress(33);
			
					if (AppSetting.cityListBean==null 
							|| AppSetting.cityListBean.getObjects().size()==0) {
						List<NameValuePair> postParam = new ArrayList<NameValuePair>();
						CityListReturnBean getResult = WebUtils.HttpHelper(0, "http://www.appserver.example/foo/api/v1/citytag/getlist/"
								, postParam, CityListReturnBean.class);
						AppSetting.setCityData(getResult.getObjects());
					}
					publishProgress(67);
					
					
					if (AppSetting.getOrgTypeData()==null 
							|| AppSetting.getOrgTypeData().size()==0) {
						List<NameValuePair> postParam = new ArrayList<NameValuePair>();
						OrgTypeReturnBean getResult = WebUtils.HttpHelper(0, "http://www.appserver.example/foo/api/v1/orgtypetags/getlist/"
								, postParam,  OrgTypeReturnBean.class);
						AppSetting.saveOrgTypeData(getResult.getObjects());
					}
					publishProgress(80);
			
					if (AppSetting.getNewregions()==null || AppSetting.getNewregions().size()==0) {
						List<NameValuePair> postParam = new ArrayList<NameValuePair>();
						NewCityEncodingBean getResult = WebUtils.HttpHelper(0, Url.getNewCityEncoding
								, postParam,  NewCityEncodingBean.class);
						AppSetting.setNewCityData(getResult);
					}
					publishProgress(100);
					
					errorString = null;
				} catch (ConnectTimeoutException e) {
				}catch (IOException e){
				}catch (Exception e) {
					// A message is shown only if it has at least two characters and its first is
					// code 128 or above; a message starting with 'N' (78) gets the generic text,
					// one starting with a Chinese character is shown.
					errorString = e.getMessage(); 
					if(errorString == null 
						|| errorString.equals("")
						|| errorString.length()<2
						|| errorString.charAt(0)<128){
						errorString = "出错啦，请重新试一下吧!";
					}
				} 
				return errorString;
			}

			@Override
			protected void onPostExecute(String result) {
				// Setting the retry text here is what arms the click listener from onCreate.
				if(result != null){
					progressRateTextView.setText(CLICK_TO_REFRESH_DATA_STRING);
					hintTextView.setText(ERROR_HINT_STRING);
					Toast.makeText(UpdateDataActivity.this
						, result, Toast.LENGTH_SHORT).show();
				}else {
					Intent mainIntent = new Intent(UpdateDataActivity.this, MainActivity.class);
					startActivity(mainIntent);
					finish();
				}
			}
	
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onResume() {
		super.onResume();

        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        
	}

	@Override
	public void finish() {
		// Both the skip path in onCreate and the success path end here, so each reports result
		// code 33.
		setResult(33);
		super.finish();
	}
	
	
	
}
