/*
 * Shows recommended tags in a pull-to-refresh grid and subscribes the user to the ones picked.
 * Setup fires two requests at once: one for the user's subscribed tags, whose names go into
 * chosenTags, and one for the first page of recommended tags. Each page handler drops tags whose
 * names are already in chosenTags and records the rest, so the grid skips subscribed and repeated
 * names. Reaching the last cell loads another page while hasMoreOrg holds. Confirm posts the
 * adapter's selection, and every exit goes through finish with result code 65.
 */
package com.renrevo.ui.activity;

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

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ChooseTagsReturnBean;
import com.renrevo.domain.jsonbean.ChosenTagsBean;
import com.renrevo.domain.jsonbean.TagsListReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.ui.adapter.ChooseTagsAdapter;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChooseTagsActivity extends Activity {

	private PullToRefreshGridView tagsGridView;
	private ChooseTagsAdapter adapter;
	private TextView confirmTextView;
	private ImageView returnButton;

	/**
	 * Names to keep out of the grid: the subscribed tags plus every tag already added, used as a
	 * duplicate filter across pages.
	 */
	private List<String> chosenTags = new ArrayList<String>();
	/**
	 * Turns false once a page returns fewer than LIMIT items, meaning the server has nothing
	 * further to send.
	 */
	private boolean hasMoreOrg = true;
	/**
	 * Guard that allows only one load-more at a time; it is set when a load starts and cleared by
	 * tagListMoreHandler or GetDataTask.
	 */
	private boolean onLoadMore = false;
	/**
	 * Flags passed to getTagsData to choose which handler receives the response.
	 */
	private static final boolean REFRESH_TAGS = false;
	private static final boolean GET_MORE_TAGS = true;
	/**
	 * Page size, sent as the limit parameter and compared with each response size to set
	 * hasMoreOrg.
	 */
	private static final int LIMIT = 60;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_choose_tags_activity);
		super.onCreate(savedInstanceState);
		this.findView();
		this.setView();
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
				finish();
			}
		});

		confirmTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// This local string is the adapter's current selection, separate from the
				// chosenTags field; an empty string means nothing was picked, so the screen closes
				// without a request.
				String chosenTags = adapter.getChosenTags();
				if (!"".equals(chosenTags)) {
					params.add(new BasicNameValuePair("name", chosenTags));
					params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
					params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
					// The response lands in tagsChosenHandler, which closes the screen whatever
					// the outcome.
					WebUtils.AsynHttpConnectWithDialog(2, tagsChosenHandler, ChooseTagsActivity.this, AppConfig.PUT_SUBSCRIBED_ADD_TAGS,
							params, ChooseTagsReturnBean.class);	
				} else {
					ChooseTagsActivity.this.finish();
				}
			}
		});

		tagsGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Does nothing while a load is running or while the grid is still empty,
						// that is, before the first page has arrived.
						if (onLoadMore || adapter.getCount() == 0) {
							return;
						}
						onLoadMore = true;
						// With no more pages, a short local task shows the end-of-list toast and
						// clears onLoadMore instead of calling the server.
						if (!hasMoreOrg) {
							new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							getTagsData(GET_MORE_TAGS);
						}
					}
				});

		adapter = new ChooseTagsAdapter(this);
		tagsGridView.setAdapter(adapter);
		// Blank labels and a null drawable hide the pull header's text and icon.
		tagsGridView.getLoadingLayoutProxy().setReleaseLabel("");
		tagsGridView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		tagsGridView.getLoadingLayoutProxy().setPullLabel("");
		tagsGridView.getLoadingLayoutProxy().setRefreshingLabel("");
		tagsGridView.getLoadingLayoutProxy().setLoadingDrawable(null);
		
		// The two requests run concurrently, so the tag handlers can only exclude subscribed names
		// that are already stored when their page arrives.
		this.getChosenTagsData();
		this.getTagsData(REFRESH_TAGS);
	}

	private void getChosenTagsData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		WebUtils.AsynHttpConnect(0, chosenTagsHandler, AppConfig.GET_SUBSCRIBED_TAGS, params, ChosenTagsBean.class);
	}

	private void getTagsData(boolean type) {
		// Both branches send the same endpoint and limit; only the handler that receives the
		// response differs.
		if (type == REFRESH_TAGS) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));			
			WebUtils.AsynHttpConnect(0, tagListRefreshHandler, AppConfig.GET_RECOMMENDED_TAGS, params, TagsListReturnBean.class);	
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));		
			WebUtils.AsynHttpConnect(0, tagListMoreHandler, AppConfig.GET_RECOMMENDED_TAGS, params, TagsListReturnBean.class);	
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler chosenTagsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 200 carries a bean in obj; any other code carries an error message String.
			if (msg.what == 200) {
				ChosenTagsBean resultBean = (ChosenTagsBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ChooseTagsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					for (int i = 0; i < resultBean.getTags().size(); i++) {
						chosenTags.add(resultBean.getTags().get(i).getName());
					}
				}
			} else {
				Toast.makeText(ChooseTagsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler tagListRefreshHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				TagsListReturnBean resultBean = (TagsListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ChooseTagsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Computed from the raw size before filtering: 60 items gives true and 45
					// gives false, even if some are removed afterwards.
					hasMoreOrg = resultBean.getObjects().size() < LIMIT ? false : true;
					// Walks backwards so remove(i) never shifts items not yet visited: for [A, B,
					// C] with B already known, C is recorded, B is removed and A is recorded,
					// leaving [A, C].
					for (int i = resultBean.getObjects().size()-1; i >= 0 ; i--) {
						if (chosenTags.contains(resultBean.getObjects().get(i).getName())) {
							resultBean.getObjects().remove(i);
						} else {
							chosenTags.add(resultBean.getObjects().get(i).getName());
						}
					}
					adapter.addData(resultBean.getObjects().subList(0, resultBean.getObjects().size()));
				}
			} else {
				Toast.makeText(ChooseTagsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Ends the pull-to-refresh animation after both success and failure.
			tagsGridView.onRefreshComplete();
		}
	};
	
	@SuppressLint("HandlerLeak")
	public Handler tagListMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				TagsListReturnBean resultBean = (TagsListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ChooseTagsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Unlike the refresh handler, this one only ever turns hasMoreOrg off, never
					// back on.
					if (resultBean.getObjects().size() < LIMIT) {
						hasMoreOrg = false;
					}
					for (int i = resultBean.getObjects().size()-1; i >= 0 ; i--) {
						if (chosenTags.contains(resultBean.getObjects().get(i).getName())) {
							resultBean.getObjects().remove(i);
						} else {
							chosenTags.add(resultBean.getObjects().get(i).getName());
						}
					}
					adapter.addData(resultBean.getObjects().subList(0, resultBean.getObjects().size()));
				}
			} else {
				Toast.makeText(ChooseTagsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Reset on every outcome so that the next scroll to the end can start another load.
			onLoadMore = false;
		}
	};
	
	@SuppressLint("HandlerLeak")
	public Handler tagsChosenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ChooseTagsReturnBean resultBean = (ChooseTagsReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ChooseTagsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ChooseTagsActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ChooseTagsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			// The screen closes after any response: success, server error or request failure.
			finish();
		}
	};

	/**
	 * Waits 500 ms on a pool thread, then on the main thread shows the no-more toast and releases
	 * onLoadMore; it fetches nothing.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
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
		// Closes all dialogs held by DialogUtils whenever the screen is paused.
		DialogUtils.closeAllDialog();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		// Result code 65 is set on every close, with no data, whether or not tags were subscribed.
		setResult(65);
		super.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
