/*
 * Search screen for activities. With an empty box it shows hot tags and a stored search history;
 * once text is typed it switches to a keyword panel that asks the server for tags containing that
 * text. The TextWatcher switches panels through setViewsForNullSearch and
 * setViewsForKeywordSearch, and every text change sends a new keyword-tag request whose reply
 * lands in keywordTagsHandler. Picking a keyword or a hot tag adds it to SearchHistory with a
 * one-character suffix ("1" for typed keywords, "0" for hot tags). It then either opens a list
 * screen or writes the keyword into the launching intent. finish hands that intent back as the
 * result, so the caller reads its extras from it.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.wefika.flowlayout.FlowLayout;
import com.renrevo.R;
import com.renrevo.adapter.ContainKeywordTagsListViewAdapter;
import com.renrevo.adapter.SearchHistoryListViewAdapter;
import com.renrevo.application.DiskCache;
import com.renrevo.data.history.SearchHistory;
import com.renrevo.jsonbean.ActTagBean;
import com.renrevo.jsonbean.ActTagReturnBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.NoScrollBarListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class ActSearchActivity extends Activity {
	/**
	 * Sent as the "limit" parameter of the hot-tags request.
	 */
	private static final int HOT_TAGS_LIMIT = 7;
	/**
	 * Sent as the "limit" parameter of each keyword-tags request.
	 */
	private static final int KEYWORD_TAGS_LIMIT = 10;

	private ImageView returnButton;
	private EditText searchEditText;
	private ImageView clearButton;

	private LinearLayout nullSearchLinearLayout;
	private FlowLayout hotTagsFlowLayout;
	private NoScrollBarListView searchHistoryListView;
	private ImageView clearSearchHistoryButton;
	private SearchHistoryListViewAdapter searchHistoryListViewAdapter;

	private LinearLayout keywordSearchLinearLayout;
	private RelativeLayout keywordRelativeLayout;
	private TextView keywordTextView;
	private NoScrollBarListView containKeywordTagsListView;
	private ContainKeywordTagsListViewAdapter containKeywordTagsListViewAdapter;

	private ProgressBar waitProgressBar;
	
	/**
	 * Read from the "gotoActList" intent extra in onCreate. It decides whether gotoActList opens
	 * ActListActivity or only writes the keyword back to the caller.
	 */
	private boolean gotoActList = false;
	
	private SearchHistory searchHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_act_search_activity);

		super.onCreate(savedInstanceState);
		
		searchHistory = new SearchHistory(this);

		findViews();
		setListners();
		
		// Cached tags are drawn first so the flow layout is filled while the network fetch runs.
		// The fetch passes false, so a failed startup fetch shows no toast.
		if (DiskCache.getHotTagListData() != null) {
			setHotTagsFlowLayout(DiskCache.getHotTagListData());
		}
		getHotTagsData(false);
		
		searchHistoryListViewAdapter = new SearchHistoryListViewAdapter(this);
		searchHistoryListView.setAdapter(searchHistoryListViewAdapter);
		searchHistoryListViewAdapter.refreshData(searchHistory
				.getSearchHistory());

		// This adapter must exist before the setText call below, because that call fires the
		// watcher and the panel methods use this adapter.
		containKeywordTagsListViewAdapter = new ContainKeywordTagsListViewAdapter(this);
		containKeywordTagsListView.setAdapter(containKeywordTagsListViewAdapter);
		
		Intent intent = getIntent();
		gotoActList = intent.getBooleanExtra("gotoActList", false);
		String keyword = intent.getStringExtra("keyword");
		
		// A saved keyword from a recreated screen takes priority over the one passed in the
		// intent.
		if (savedInstanceState != null) {
			keyword = savedInstanceState.getString("keyword");
		}
		
		if (keyword == null) {
			keyword = "";
		}
		
		// setText fires mTextWatcher, whose listener was added in setListners. An empty keyword
		// selects the empty panel; a non-empty one shows the keyword panel and starts a tag
		// request.
		searchEditText.setText(keyword);
		// Puts the cursor after the last character of the restored text.
		searchEditText.setSelection(keyword.length());

		PushAgent.getInstance(this).onAppStart();
	}

	private void findViews() {
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		searchEditText = (EditText) findViewById(R.id.search_editText);
		clearButton = (ImageView) findViewById(R.id.clear_imageView);

		nullSearchLinearLayout = (LinearLayout) findViewById(R.id.nullSearchEditText_linearLayout);
		hotTagsFlowLayout = (FlowLayout) findViewById(R.id.interestingTags_flowLayout);
		searchHistoryListView = (NoScrollBarListView) findViewById(R.id.searchHistory_listView);
		clearSearchHistoryButton = (ImageView) findViewById(R.id.clearHistory_imageView);

		keywordSearchLinearLayout = (LinearLayout) findViewById(R.id.keywordSearchEditText_linearLayout);
		keywordRelativeLayout = (RelativeLayout) findViewById(R.id.keyword_relativeLayout);
		keywordTextView = (TextView) findViewById(R.id.keyword_textView);
		containKeywordTagsListView = (NoScrollBarListView) findViewById(R.id.similarTags_listView);

		waitProgressBar = (ProgressBar) findViewById(R.id.wait_progressBar);
	}

	private void setListners() {
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the IME send action or an Enter key event. Returning true consumes the
				// event so the editor does no default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String keyWord = searchEditText.getText().toString();
					// For key events only ACTION_DOWN searches, so the matching key-up of the same
					// press does not record and navigate a second time. Empty text is consumed but
					// ignores the press.
					if (keyWord.length() > 0 && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
						refreshSearchHistory(keyWord + "1");
						gotoActList(keyWord);
					}
					return true;
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(mTextWatcher);

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});

		clearSearchHistoryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchHistory.clearAllHistoryItems();
				searchHistoryListViewAdapter.refreshData(searchHistory
						.getSearchHistory());
			}
		});

		// Tapping the "search titles containing" row searches with the current raw text of the
		// box.
		keywordRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyWord = searchEditText.getText().toString();
				refreshSearchHistory(keyWord + "1");
				gotoActList(keyWord);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Restored in onCreate before the intent's keyword is considered.
		savedInstanceState.putString("keyword", searchEditText.getText().toString());
	}

	/**
	 * GONE removes the icon from the layout instead of leaving an empty gap.
	 */
	public void setClearSearchHistoryButton(boolean isVisible) {
		if (isVisible) {
			clearSearchHistoryButton.setVisibility(View.VISIBLE);
		} else {
			clearSearchHistoryButton.setVisibility(View.GONE);
		}
	}

	/**
	 * With the flag set, starts ActListActivity with the keyword. Otherwise it puts refresh=true
	 * and the keyword on the launching intent, which finish returns as the result data. Both
	 * branches end by closing this screen.
	 */
	public void gotoActList(String keyWord) {
		if (gotoActList) {
			Intent intent = new Intent(ActSearchActivity.this,
					ActListActivity.class);
			intent.putExtra("keyword", keyWord);
			startActivityForResult(intent, 1);
		} else {
			Intent intent = getIntent();
			intent.putExtra("refresh", true);
			intent.putExtra("keyword", keyWord);
		}

		finish();
	}

	/**
	 * Always opens TagActListActivity for the chosen hot tag, then closes this screen. The result
	 * set in finish still carries the launching intent.
	 */
	public void gotoTagActList(String keyword) {
		Intent intent = new Intent(ActSearchActivity.this,
				TagActListActivity.class);
		intent.putExtra("keyword", keyword);
		startActivityForResult(intent, 1);

		finish();
	}

	/**
	 * Empties the keyword-tag list so results from earlier text do not flash up when the user
	 * starts typing again.
	 */
	private void setViewsForNullSearch() {
		nullSearchLinearLayout.setVisibility(View.VISIBLE);
		keywordSearchLinearLayout.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
		
		containKeywordTagsListViewAdapter.refreshData(new ArrayList<ActTagBean>());
	}

	/**
	 * The progress bar stays visible until keywordTagsHandler receives a successful reply. The row
	 * label embeds the raw keyword, for example "abc" inside the quote marks.
	 */
	private void setViewsForKeywordSearch(CharSequence keyword) {
		nullSearchLinearLayout.setVisibility(View.GONE);
		keywordSearchLinearLayout.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.VISIBLE);
		
		waitProgressBar.setVisibility(View.VISIBLE);
		keywordTextView.setText("搜索标题包含“" + keyword + "”的活动");
		// Called on every text change, so each keystroke sends its own request.
		getKeywordTagsData();
	}
	
	/**
	 * showToast is handed to a fresh HotTagsHandler, so each request remembers whether its
	 * failures should be shown.
	 */
	private void getHotTagsData(boolean showToast) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("limit", String
				.valueOf(HOT_TAGS_LIMIT)));
		WebUtils.AsynHttpConnect(
				0,
				new HotTagsHandler(showToast),
				"http://www.api-server.example/foo/api/v1/acttags/get-hot-tags/", params,
				ActTagReturnBean.class);
	}
	
	/**
	 * Reads the keyword from the edit text when the request is sent, not from the value passed to
	 * setViewsForKeywordSearch.
	 */
	private void getKeywordTagsData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("limit", String
				.valueOf(KEYWORD_TAGS_LIMIT)));
		params.add(new BasicNameValuePair("keyword", searchEditText.getText()
				.toString()));
		WebUtils.AsynHttpConnect(
				0,
				keywordTagsHandler,
				"http://www.api-server.example/foo/api/v1/acttags/get-tags-contain-keyword/",
				params, ActTagReturnBean.class);

	}

	@SuppressLint("HandlerLeak")
	Handler keywordTagsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a message whose what equals 200 with no error in the bean refreshes the list
			// and hides the progress bar. Any other reply leaves both as they were.
			if (msg.what == 200) {
				ActTagReturnBean resultBean = (ActTagReturnBean) msg.obj;
				if (resultBean.getError() == null) {
					waitProgressBar.setVisibility(View.GONE);
					containKeywordTagsListViewAdapter.refreshData(resultBean.getObjects());
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	class HotTagsHandler extends Handler {

		private boolean mShowToast = false;

		public HotTagsHandler(boolean showToast) {
			mShowToast = showToast;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActTagReturnBean resultBean = (ActTagReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					if (mShowToast) {
						Toast.makeText(ActSearchActivity.this,
								resultBean.getError(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					setHotTagsFlowLayout(resultBean.getObjects());
					DiskCache.saveHotTagListData(resultBean.getObjects());
				}
			} else {
				if (mShowToast) {
					// On a non-200 message the payload is treated as an error string.
					Toast.makeText(ActSearchActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Rebuilds the flow layout from scratch: one clickable TextView per tag, followed by a refresh
	 * icon. An empty list leaves only the icon.
	 */
	private void setHotTagsFlowLayout(List<ActTagBean> hotTags) {
		hotTagsFlowLayout.removeAllViews();

		for (int i = 0; i < hotTags.size(); i++) {
			// Final so the click listener below can capture the tag name.
			final String tagString = hotTags.get(i).getName();

			TextView tagTextView = (TextView) getLayoutInflater().inflate(
					R.layout.item_act_tag_view, null);
			tagTextView.setText(tagString);
			tagTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recorded with suffix "0", unlike typed keywords, which get "1".
					refreshSearchHistory(tagString + "0");
					gotoTagActList(tagString);
				}
			});

			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
					FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
			// Gives every child 8dp top and 15dp right spacing, converted to pixels for the device
			// density.
			layoutParams.setMargins(0, CommonUtils.dip2px(this, 8), CommonUtils.dip2px(this, 15), 0);
			hotTagsFlowLayout.addView(tagTextView, layoutParams);
		}

		// The trailing icon refetches hot tags with toasts on, so failures of a user-requested
		// refresh are shown.
		ImageView tagschangeImageView = (ImageView) getLayoutInflater()
				.inflate(R.layout.item_tags_change_imageview, null);
		tagschangeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getHotTagsData(true);
			}
		});
		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
				FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, CommonUtils.dip2px(this, 8), CommonUtils.dip2px(this, 15), 0);
		hotTagsFlowLayout.addView(tagschangeImageView, layoutParams);
	}

	/**
	 * onTextChanged keeps the current text and afterTextChanged picks the panel from its length. A
	 * length of 0 selects the empty panel; anything else selects the keyword panel and sends a
	 * request.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() == 0) {
				setViewsForNullSearch();
			} else {
				setViewsForKeywordSearch(temp);
			}
		}
	};

	/**
	 * Blank strings are skipped. The callers shown always add a suffix, so even an empty keyword
	 * arrives with length 1 and is stored.
	 */
	public void refreshSearchHistory(String keyWord) {
		if (keyWord.length() != 0) {
			searchHistory.addSearchHistoryItem(keyWord);
			searchHistoryListViewAdapter.refreshData(searchHistory
					.getSearchHistory());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking keyed by the class's simple name, paired with the calls in
		// onPause.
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
		// Every exit, including the return button and both navigation methods, returns result code
		// 22 with the launching intent and any extras written into it.
		setResult(22, getIntent());

		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
