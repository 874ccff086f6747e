/*
 * Shows the user's saved schedules from a local store in a pull-to-refresh list that pages LIMIT
 * items at a time. A header pull reloads from offset 0, and reaching the last row loads the next
 * page from the adapter's current count. When the first page comes back empty, a background sync
 * pulls the list from the server, rewrites the local store through ScheduleHelper and shows the
 * first 20 rows. A bottom pop-up offers sync or clear-all, and clear-all removes data on the
 * server before it empties the local store and the adapter.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.MyScheduleListViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.db.service.ScheduleService;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.ScheduleBean;
import com.renrevo.jsonbean.ScheduleReturnBean;
import com.renrevo.utils.ScheduleHelper;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.MyScheduleOpPopupWindow;
import com.renrevo.widget.FrameDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class MyScheduleActivity extends Activity {

	private RelativeLayout noContentBgLayout;
	public static final String SYNCHRONIZING_STRING = "同步中，请稍候…";
	private PullToRefreshListView scheduleListView;
	/**
	 * Footer added once after a later page comes back empty, telling the user there are no more
	 * rows.
	 */
	private View hintFooterView;
	private ListView scheduleToListView;
	private MyScheduleListViewAdapter adapter;
	/**
	 * Set while a load-more task runs so that repeated last-item callbacks do not start a second
	 * one; it is cleared in GetDataTask.onPostExecute.
	 */
	private boolean onLoadMore = false;
	private FrameDialog mDialog;
	private MyScheduleOpPopupWindow myScheduleOpPopupWindow;
	private ImageView returnButton, scheduleOpImageView;// 返回
	private TextView titleTextView;
	private final static int LIMIT=20;

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_my_schedule_activity);
		super.onCreate(savedInstanceState);

		noContentBgLayout = (RelativeLayout) findViewById(R.id.myScheduleNoContent_relativeLayout);
		scheduleListView = (PullToRefreshListView) findViewById(R.id.mySchedule_listView);
		hintFooterView = LayoutInflater.from(this).inflate(R.layout.item_has_not_more_footer_view, null);
		scheduleToListView = scheduleListView.getRefreshableView();
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		scheduleOpImageView = (ImageView) findViewById(R.id.scheduleOp_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});
		scheduleOpImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showScheduleOpPopupWindow();
			}
		});
		scheduleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	        @Override
	        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	            // Only a refresh from the header reloads, and it always restarts at offset 0,
	            // which replaces the adapter contents.
	            if (scheduleListView.isHeaderShown()) {
	                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
	                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	                // Update the LastUpdatedLabel
	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getData(0);
	            }
	        }
	    });
	    	scheduleListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
				@Override
				public void onLastItemVisible() {
					// The next offset is the number of rows already shown, for example 20 after
					// the first full page. An empty adapter skips this path, because the first
					// page comes from the header refresh.
					if (!onLoadMore&&adapter.getCount()!=0) {
						onLoadMore = true;
						getData(adapter.getCount());
						
					}
				}
	    	});

		scheduleListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter=new MyScheduleListViewAdapter(this);
	    ListView actualListView = scheduleListView.getRefreshableView();
	    actualListView.setAdapter(adapter);
	    // Puts the list into its refreshing state from the header, which starts the first page
	    // load through the refresh listener.
	    scheduleListView.setRefreshing();
		
		setScheduleOpPopupWindow();
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void setScheduleOpPopupWindow() {
		myScheduleOpPopupWindow = new MyScheduleOpPopupWindow(this);
		myScheduleOpPopupWindow.setPopupWindowListener(new MyScheduleOpPopupWindow.PopupWindowListener() {

			@Override
			public void onPopupWindowDismiss() {

			}

			@Override
			public void onClickOpButton(int opCode) {
				switch (opCode) {
				case 1:// 同步
					new SynchronizeScheduleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					break;
				case 2:// 清除
					showclearScheduleDialog();
					break;

				default:
					break;
				}
			}
		});
	}

	private void showScheduleOpPopupWindow() {
		// Anchored to the bottom of the root layout, so the pop-up opens from the bottom edge.
		myScheduleOpPopupWindow.showAtLocation(findViewById(R.id.bg_linearLayout), Gravity.BOTTOM, 0, 0);
	}

	private void showclearScheduleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除所有日程？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearAllSchedule();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * true shows the list and hides the empty-state layout, and false does the reverse.
	 */
	public void setNoContentBg(boolean includeContent) {
		if (includeContent == true) {
			scheduleListView.setVisibility(View.VISIBLE);
			noContentBgLayout.setVisibility(View.GONE);
		} else {
			scheduleListView.setVisibility(View.GONE);
			noContentBgLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清除所有日程
	 */
	private void clearAllSchedule() {
    	List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		
		// Runs asynchronously, and the reply comes back on clearAllScheduleHandler.
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, clearAllScheduleHandler, this,
				"http://www.app-server.example/foo/api/v1/appactivity/cancelallcollect/", params, BaseBean.class);
	}
	
	private Handler clearAllScheduleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A 200 reply carries a BaseBean, and local data is cleared only when it has no error
			// text. Any other reply carries a message string, which is shown as a toast.
			if (msg.what == 200) {
				BaseBean resultBean = (BaseBean)msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(MyScheduleActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// The local schedule store is cleared first and then the visible adapter, so
					// the screen matches the store.
					ScheduleHelper.clearSchedule(MyScheduleActivity.this);
					adapter.clear();
				}
			} else {
				Toast.makeText(MyScheduleActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
    private class SynchronizeScheduleTask extends AsyncTask<String, Void, List<ScheduleBean>>{
		@Override
		protected void onPreExecute(){
			mDialog= new FrameDialog(MyScheduleActivity.this);
			mDialog.setTextHint(SYNCHRONIZING_STRING);
			 mDialog.show();
		}
		@Override
		protected List<ScheduleBean> doInBackground( String... args ){
			// Starts as an empty list, so a server reply with no objects gives an empty list
			// rather than null, and onPostExecute then refreshes the adapter with nothing.
			List<ScheduleBean> result=new ArrayList<ScheduleBean>();
			try {
		    	List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", UserInfo.userId));
				params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
				ScheduleReturnBean scheduleReturnBean = WebUtils.HttpHelper(0,
						"http://www.app-server.example/foo/api/v1/appactivity/getcollectlist/", params, ScheduleReturnBean.class);
				if (scheduleReturnBean.getObjects() != null && scheduleReturnBean.getObjects().size() > 0) {
					// The server list is written to the local store first, so the following read
					// returns the synced rows; 20 matches LIMIT.
					ScheduleHelper.refreshSchedule(MyScheduleActivity.this, scheduleReturnBean.getObjects());
					result = ScheduleService.getSchedules(UserInfo.userId, 0, 20);
				}
			} catch (Exception e) {
				// Any failure in the request or the local write turns into null, which
				// onPostExecute reports as a sync failure.
				result = null;
			}
			return result;
		}
		
		@Override
	   protected void onPostExecute ( List<ScheduleBean> result ){
			// The dialog is dismissed whether the sync succeeds or fails.
			mDialog.dismiss();
			if (result!=null) {
				adapter.refreshData(result);
			}else{
				Toast.makeText(MyScheduleActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
    }
    
    private void getData(int offset){
    	new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, offset,LIMIT);
    }
    
    private class GetDataTask extends AsyncTask<Integer, Void, List<ScheduleBean>>{
    	/**
    	 * Kept from doInBackground so onPostExecute can tell a first-page load (0) from a
    	 * load-more.
    	 */
    	private int offset;
		@Override
		protected List<ScheduleBean> doInBackground( Integer... params ){
			offset=params[0];
			int limit=params[1];
			// Reads only from the local store; params must hold offset and limit in that order, as
			// getData passes them.
			return ScheduleService.getSchedules(UserInfo.userId, offset,limit);
		}
		
		@Override
	   protected void onPostExecute ( List<ScheduleBean> result ){
			if(result!=null&&result.size()!=0){
				// Offset 0 replaces the list contents, and any other offset appends the rows.
				if (offset==0) {
					adapter.refreshData(result);
				}else{
					adapter.addData(result);
				}
			}else{
				if (offset==0) {
					// An empty first page falls back to a server sync, which fills the local store
					// and then the adapter.
					new SynchronizeScheduleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					// One footer is already present, so the hint is added only while the count is
					// 1; after that the count is 2 and it is not added again.
					if(scheduleToListView.getFooterViewsCount()==1){
						scheduleToListView.addFooterView(hintFooterView);
					}
					adapter.addData(new ArrayList<ScheduleBean>());
				}
			}
			// The header spinner is stopped only for offset-0 loads. Load-more instead releases
			// the onLoadMore guard, so the next last-item callback can fetch again.
			if (offset==0) {
				scheduleListView.onRefreshComplete();
			}else{
				onLoadMore=false;
			}
			super.onPostExecute(result);
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result;
	    // While the pop-up is open, Back closes the pop-up and is consumed; otherwise it goes
	    // through the normal key handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && myScheduleOpPopupWindow != null
	            && myScheduleOpPopupWindow.isPopupWindowShowing()) {
			myScheduleOpPopupWindow.dismiss();
			result = true;
		} else {
	        result = super.onKeyDown ( keyCode, event );
	    }
	    return result;
	}
    
	@Override
    public void onDestroy() {
		super.onDestroy();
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
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

	@Override
	public void finish() {
		// Every exit reports result code 51 to the caller.
		setResult(51);
		super.finish();
   	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
