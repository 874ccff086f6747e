/*
 * Shows recommended activity tags in a pull-to-refresh grid and subscribes the user to the tags
 * picked. setView attaches the adapter, then requests the user's current tags, whose names go into
 * chosenTags, and the first page of recommendations. Each reply arrives on one of the Handler
 * fields. The list handlers drop any tag whose name is already in chosenTags and pass the rest to
 * the adapter. Scrolling to the end asks for more while hasMoreOrg is true, and confirm posts the
 * adapter's picks and closes the screen once the reply comes.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.ChooseTagsAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ChooseTagsReturnBean;
import com.renrevo.jsonbean.ChosenTagsBean;
import com.renrevo.jsonbean.TagsListReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChooseTagsActivity extends Activity {

	/**
	 * Sent as the limit parameter; a reply with fewer tags than this means there is no further
	 * page.
	 */
	private static final int LIMIT = 60;
	/**
	 * Flags for getTagsData that choose which handler gets the reply.
	 */
	private static final boolean GET_MORE_TAGS = true;
	private static final boolean REFRESH_TAGS = false;
	
	private ImageView returnButton;
	private TextView confirmTextView;
	
	private PullToRefreshGridView tagsGridView;
	private ChooseTagsAdapter adapter;
	
	/**
	 * Names already seen, meaning the user's subscribed tags plus every tag added to the grid;
	 * used only to drop repeats from each list reply, and separate from the adapter's own
	 * selection.
	 */
	private List<String> chosenTags = new ArrayList<String>();
	/**
	 * Once this is false, reaching the end of the grid only shows a no-more message.
	 */
	private boolean hasMoreOrg = true;
	/**
	 * Stops a second load from starting while one is running; cleared by tagListMoreHandler or by
	 * GetDataTask.
	 */
	private boolean onLoadMore = false;
	
	@SuppressLint("HandlerLeak")
	public Handler chosenTagsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// When what is 200, obj holds the parsed bean; for any other value it holds a message
			// string shown as a toast.
			if(msg.what == 200) {
				ChosenTagsBean resultBean = (ChosenTagsBean)msg.obj;
				if(resultBean.getError() != null) {
					Toast.makeText(ChooseTagsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Only the names are kept, for filtering the tag lists that arrive later.
					for(int i = 0; i < resultBean.getTags().size(); i++) {
						chosenTags.add(resultBean.getTags().get(i).getName());
					}
				}
			} else {
				Toast.makeText(ChooseTagsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	@SuppressLint("HandlerLeak")
	public Handler tagListRefreshHandler = new Handler(){
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 200) {
				TagsListReturnBean resultBean = (TagsListReturnBean)msg.obj;
				if(resultBean.getError() != null) {
					Toast.makeText(ChooseTagsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// For example, 60 tags back with LIMIT 60 keeps hasMoreOrg true, while 45 back
					// sets it to false.
					hasMoreOrg = resultBean.getObjects().size() >= LIMIT ? true : false;
					// Walks backward so remove(i) does not shift the indices still to visit; a
					// name repeated within one reply keeps only its last occurrence.
					for(int i = resultBean.getObjects().size() - 1; i >= 0; i--) {
						if(chosenTags.contains(resultBean.getObjects().get(i).getName())) {
							resultBean.getObjects().remove(i);
						} else {
							chosenTags.add(resultBean.getObjects().get(i).getName());
						}
					}
					// The subList spans the whole filtered list, so every remaining tag is passed
					// on.
					adapter.addData(resultBean.getObjects().subList(0, resultBean.getObjects().size()));
				}
			} else {
				Toast.makeText(ChooseTagsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Ends the pull animation on every outcome, errors included.
			tagsGridView.onRefreshComplete();
		}
	};
	
	@SuppressLint("HandlerLeak")
	public Handler tagListMoreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 200) {
				TagsListReturnBean resultBean = (TagsListReturnBean)msg.obj;
				if(resultBean.getError() != null) {
					Toast.makeText(ChooseTagsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Unlike the refresh handler, this one can only clear hasMoreOrg, never set it
					// back to true.
					if(resultBean.getObjects().size() < LIMIT) {
						hasMoreOrg = false;
					}
					for(int i = resultBean.getObjects().size() - 1; i >= 0; i--) {
						if(chosenTags.contains(resultBean.getObjects().get(i).getName())) {
							resultBean.getObjects().remove(i);
						} else {
							chosenTags.add(resultBean.getObjects().get(i).getName());
						}
					}
					adapter.addData(resultBean.getObjects().subList(0, resultBean.getObjects().size()));
				}
			} else {
				Toast.makeText(ChooseTagsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Cleared on every outcome so that the next scroll to the end can load again.
			onLoadMore = false;
		}
	};
	
	@SuppressLint("HandlerLeak")
	public Handler tagsChosenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				ChooseTagsReturnBean resultBean = (ChooseTagsReturnBean)msg.obj;
				if(resultBean.getError() != null) {
					Toast.makeText(ChooseTagsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// The subscribed count returned by the server updates the shared UserInfo.
					UserInfo.refreshSubscribedTagsCount(resultBean.getSubscribedtags_count());
					Toast.makeText(ChooseTagsActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ChooseTagsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Closes the screen after the reply, whether the subscription worked or not.
			ChooseTagsActivity.this.finish();
		}
	};
	
	@Override
	public void onSaveInstanceState (Bundle savedInstanceState) { 
	    super.onSaveInstanceState(savedInstanceState); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_choose_tags_activity);
		super.onCreate(savedInstanceState);
		
		findView();
		setView();
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void findView() {
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		confirmTextView = (TextView) findViewById(R.id.confirm_textView);
		tagsGridView = (PullToRefreshGridView) findViewById(R.id.tags_gridView);
	}
	
	private void setView() {
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseTagsActivity.this.finish();
			}

		});
		
		confirmTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// This local string shadows the chosenTags field; it holds the adapter's picks as
				// sent in the name parameter, and an empty string means nothing was picked, so the
				// screen closes without a request.
				String chosenTags = adapter.getChosenTags();
				if(!"".equals(chosenTags)) {
					params.add(new BasicNameValuePair("name", chosenTags));
					params.add(new BasicNameValuePair("userid", UserInfo.userId));
					params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
					// The reply goes to tagsChosenHandler, which finishes the screen.
					WebUtils.AsynHttpConnectWithDialog(2, tagsChosenHandler, ChooseTagsActivity.this, 
							"https://www.campus-events.example/foo/api/v1/acttags/appsubscribe/", 
							params, 
							ChooseTagsReturnBean.class);
				} else {
					ChooseTagsActivity.this.finish();
				}
			}
			
		});
		
		tagsGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if(onLoadMore == false) {
					// An empty grid means the first page has not been shown yet, so reaching the
					// end does nothing.
					if(adapter.getCount() != 0) {
						onLoadMore = true;
						// With no further page, GetDataTask only waits and shows a no-more toast
						// before clearing onLoadMore.
						if(hasMoreOrg == false) {
							new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							getTagsData(GET_MORE_TAGS);
						}
					}
				}
			}

		});
		
		// The pull labels and the loading drawable are blanked, so the pull header shows nothing.
		adapter = new ChooseTagsAdapter(this);
        tagsGridView.setAdapter(adapter);
        tagsGridView.getLoadingLayoutProxy().setReleaseLabel("");
        tagsGridView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        tagsGridView.getLoadingLayoutProxy().setPullLabel("");
        tagsGridView.getLoadingLayoutProxy().setRefreshingLabel("");
        tagsGridView.getLoadingLayoutProxy().setLoadingDrawable(null);
        
        // Both requests start after the adapter exists, because their handlers add into it.
        getChosenTagsData();
        getTagsData(REFRESH_TAGS);
	}
	
	private void getChosenTagsData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		WebUtils.AsynHttpConnect(0, chosenTagsHandler, 
				"https://www.campus-events.example/foo/api/v1/acttags/get-user-tags/", 
				params, 
				ChosenTagsBean.class);
	}
	
	private void getTagsData(boolean type) {
		// Both branches send the same limit; only the handler differs, and that decides whether
		// hasMoreOrg can turn true again and whether the pull animation is ended.
		if(type == REFRESH_TAGS) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
			WebUtils.AsynHttpConnect(0, 
					tagListRefreshHandler, 
					"http://www.campus-events.example/foo/api/v1/acttags/get-recommended-tags/", 
					params, 
					TagsListReturnBean.class);
		} else { // GET_MORE_TAGS
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
			WebUtils.AsynHttpConnect(0, 
					tagListMoreHandler, 
					"http://www.campus-events.example/foo/api/v1/acttags/get-recommended-tags/", 
					params, 
					TagsListReturnBean.class);
		}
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
		// Result code 65 carries no data intent.
		setResult(65);
		super.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sleeps 500 ms off the main thread, then on the main thread shows a no-more-items toast and
	 * clears onLoadMore, so reaching the end still gives feedback once hasMoreOrg is false.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		
        @Override
        protected String doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        	Toast.makeText(ChooseTagsActivity.this, "没有更多信息了", Toast.LENGTH_SHORT).show();
        	onLoadMore = false;
            super.onPostExecute(result);
        }
 
    }
}
