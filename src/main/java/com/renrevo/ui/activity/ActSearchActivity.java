/*
 * Lets the user search activities by keyword or pick a tag. With an empty query it shows hot tags
 * and the stored search history; the hot tags are drawn first from DiskCache and then fetched from
 * the server. Typing switches to a keyword layout that asks the server for up to ten matching tags
 * on every text change. Submitting a keyword or tapping a tag stores it in SearchHistory with a
 * suffix ("1" for keywords, "0" for hot tags) and then leaves, either to ActListActivity, to
 * TagActListActivity, or back to the caller with the keyword in the result intent. Server replies
 * arrive on Handlers keyed by msg.what, where 200 carries a response bean.
 */
package com.renrevo.ui.activity;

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
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.data.history.SearchHistory;
import com.renrevo.domain.jsonbean.ActTagBean;
import com.renrevo.domain.jsonbean.ActTagReturnBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.ui.adapter.ContainKeywordTagsListViewAdapter;
import com.renrevo.ui.adapter.SearchHistoryListViewAdapter;
import com.renrevo.ui.view.FlowLayout;
import com.renrevo.ui.view.NoScrollBarListView;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DiskCache;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索活动Activity
 */

@SuppressLint("InflateParams")
public class ActSearchActivity extends Activity
{
	private ImageView returnButton;
	private EditText searchEditText;
	private ImageView clearButton;
	private LinearLayout nullSearchLinearLayout;
	private FlowLayout hotTagsFlowLayout;
	private NoScrollBarListView searchHistoryListView;
	private ImageView clearSearchHistoryButton;

	private LinearLayout keywordSearchLinearLayout;
	private RelativeLayout keywordRelativeLayout;
	private TextView keywordTextView;
	private NoScrollBarListView containKeywordTagsListView;

	private ProgressBar waitProgressBar;

	private SearchHistoryListViewAdapter searchHistoryListViewAdapter;
	private ContainKeywordTagsListViewAdapter containKeywordTagsListViewAdapter;
	private SearchHistory searchHistory;
	/**
	 * Read from the launching intent; chooses whether gotoActList opens ActListActivity or returns
	 * the keyword to the caller.
	 */
	private boolean gotoActList = false;

	/**
	 * Number of hot tags requested from the server.
	 */
	private static final int HOT_TAGS_LIMIT = 7;
	/**
	 * Number of keyword-matching tags requested on each text change.
	 */
	private static final int KEYWORD_TAGS_LIMIT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.layout_act_search_activity);
		super.onCreate(savedInstanceState);
		searchHistory = new SearchHistory(this);
		findViews();
		setListners();
		// Cached hot tags are drawn at once so the row has content while the network request runs.
		// The request then redraws the row and updates the cache, and shows no toasts if it fails.
		if (DiskCache.getHotTagListData() != null)
		{
			setHotTagsFlowLayout(DiskCache.getHotTagListData());
		}
		getHotTagsData(false);

		searchHistoryListViewAdapter = new SearchHistoryListViewAdapter(this);
		searchHistoryListView.setAdapter(searchHistoryListViewAdapter);
		searchHistoryListViewAdapter.refreshData(searchHistory.getSearchHistory());

		containKeywordTagsListViewAdapter = new ContainKeywordTagsListViewAdapter(this);
		containKeywordTagsListView.setAdapter(containKeywordTagsListViewAdapter);

		// A saved keyword takes priority over the intent's keyword, and null becomes empty so
		// setText and setSelection below always get a string.
		Intent intent = getIntent();
		gotoActList = intent.getBooleanExtra("gotoActList", false);
		String keyword = intent.getStringExtra("keyword");
		if (savedInstanceState != null)
			keyword = savedInstanceState.getString("keyword");
		if (keyword == null)
			keyword = "";
		// Setting the text runs mTextWatcher, which shows either the null-search layout or the
		// keyword layout and starts a tag query. The selection then puts the cursor at the end of
		// the text.
		searchEditText.setText(keyword);
		searchEditText.setSelection(keyword.length());
		PushAgent.getInstance(this).onAppStart();
	}

	private void findViews()
	{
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

	private void setListners()
	{
		returnButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Reacts to the keyboard's send action or to an Enter key. With a key event, only
				// ACTION_DOWN submits, so one press does not submit twice. An empty field submits
				// nothing, but the event is still consumed.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					String keyWord = searchEditText.getText().toString();
					if (keyWord.length() > 0 && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
					{
						// Keyword searches are stored with a "1" suffix, while hot tag taps use
						// "0" in setHotTagsFlowLayout.
						refreshSearchHistory(keyWord + "1");
						gotoActList(keyWord);
					}
					return true;
				}
				return false;
			}
		});

		searchEditText.addTextChangedListener(mTextWatcher);

		clearButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchEditText.setText("");
			}
		});

		clearSearchHistoryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchHistory.clearAllHistoryItems();
				searchHistoryListViewAdapter.refreshData(searchHistory.getSearchHistory());
			}
		});

		keywordRelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the keyword row submits the current text as a keyword search, along the
				// same path as the keyboard action.
				String keyWord = searchEditText.getText().toString();
				refreshSearchHistory(keyWord + "1");
				gotoActList(keyWord);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Saving the field's text lets onCreate restore the typed query after the activity is
		// recreated.
		savedInstanceState.putString("keyword", searchEditText.getText().toString());
	}

	public void setClearSearchHistoryButton(boolean isVisible)
	{
		if (isVisible)
			clearSearchHistoryButton.setVisibility(View.VISIBLE);
		else
			clearSearchHistoryButton.setVisibility(View.GONE);
	}

	/**
	 * With gotoActList set, starts ActListActivity with the keyword. Otherwise it writes
	 * refresh=true and the keyword into this activity's own launching intent. Either way, finish()
	 * then returns that launching intent with result code 22, so in the second case the caller
	 * receives the keyword.
	 */
	public void gotoActList(String keyWord)
	{
		if (gotoActList)
		{
			Intent intent = new Intent(this, ActListActivity.class);
			intent.putExtra("keyword", keyWord);
			startActivityForResult(intent, 1);
		}
		else
		{
			Intent intent = getIntent();
			intent.putExtra("refresh", true);
			intent.putExtra("keyword", keyWord);
		}
		finish();
	}

	/**
	 * Opens TagActListActivity for the tag and logs a SEARCH to TAG_DETAIL navigation. The path is
	 * "/matchTag" when isMatch is true and "/hotTag" otherwise. The tag name is sent as the
	 * keyword extra in both cases, and this activity then finishes.
	 */
	public void gotoTagActList(String keyword, boolean isMatch)
	{
		Intent intent = new Intent(this, TagActListActivity.class);
		if (isMatch)
		{
			LogEventPackage.TagEntry.Builder tagEntryBuilder = LogEventPackage.TagEntry.newBuilder();
			tagEntryBuilder.setTagName(keyword);
			EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.SEARCH,
					LogEventPackage.NavigationEvent.Page.TAG_DETAIL, "/matchTag", tagEntryBuilder.build());
			intent.putExtra("keyword", keyword);
		}
		else
		{
			LogEventPackage.TagEntry.Builder tagEntryBuilder = LogEventPackage.TagEntry.newBuilder();
			tagEntryBuilder.setTagName(keyword);
			EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.SEARCH,
					LogEventPackage.NavigationEvent.Page.TAG_DETAIL, "/hotTag", tagEntryBuilder.build());
		}
		intent.putExtra("keyword", keyword);
		startActivityForResult(intent, 1);
		finish();
	}

	private TextWatcher mTextWatcher = new TextWatcher()
	{
		// Holds the latest text from onTextChanged so that afterTextChanged can choose the layout.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// An empty field returns to the hot tags and history view. Any other text starts a
			// keyword tag query, once per change.
			if (temp.length() == 0)
				setViewsForNullSearch();
			else
				setViewsForKeywordSearch(temp);
		}
	};

	private void setViewsForNullSearch()
	{
		nullSearchLinearLayout.setVisibility(View.VISIBLE);
		keywordSearchLinearLayout.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
		// Empties the keyword tag list so old matches do not show when typing starts again.
		containKeywordTagsListViewAdapter.refreshData(new ArrayList<ActTagBean>());
	}

	private void setViewsForKeywordSearch(CharSequence keyword)
	{
		nullSearchLinearLayout.setVisibility(View.GONE);
		keywordSearchLinearLayout.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.VISIBLE);
		waitProgressBar.setVisibility(View.VISIBLE);
		// The keyword row offers a title search for the typed text; the tag list below fills once
		// keywordTagsHandler gets a reply.
		keywordTextView.setText("搜索标题包含“" + keyword + "”的活动");
		getKeywordTagsData();
	}

	@SuppressLint("HandlerLeak")
	private void getHotTagsData(boolean showToast)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("limit", String.valueOf(HOT_TAGS_LIMIT)));// 限制7条热门标签
		// showToast is false on the first load from onCreate and true when the user taps the
		// refresh image, so only reloads the user starts report errors.
		WebUtils.AsynHttpConnect(0, new HotTagsHandler(showToast), AppConfig.GET_HOT_TAGS, params, ActTagReturnBean.class);
	}

	@SuppressLint("HandlerLeak")
	Handler keywordTagsHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// On a 200 reply with no error, hides the spinner and shows the matching tags; other
			// replies leave the view unchanged.
			case 200:
				ActTagReturnBean resultBean = (ActTagReturnBean) msg.obj;
				if (resultBean.getError() == null)
				{
					waitProgressBar.setVisibility(View.GONE);
					containKeywordTagsListViewAdapter.refreshData(resultBean.getObjects());
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	class HotTagsHandler extends Handler
	{
		/**
		 * Whether failures are shown to the user as toasts; see getHotTagsData for when each value
		 * is used.
		 */
		private boolean mShowToast;

		public HotTagsHandler(boolean showToast)
		{
			mShowToast = showToast;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 200:
				ActTagReturnBean resultBean = (ActTagReturnBean) msg.obj;
				if (resultBean.getError() == null)
				{
					// A good reply both redraws the tags and replaces the disk cache that onCreate
					// reads next time.
					setHotTagsFlowLayout(resultBean.getObjects());
					DiskCache.saveHotTagListData(resultBean.getObjects());
				}
				else
				{
					if (mShowToast)
						Toast.makeText(ActSearchActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}
				break;
			// Non-200 messages carry an error text in msg.obj, which is shown only when toasts are
			// on.
			default:
				if (mShowToast)
					Toast.makeText(ActSearchActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	private void getKeywordTagsData()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("limit", String.valueOf(KEYWORD_TAGS_LIMIT)));// 限制10条标签
		// The query is read from the field at call time, so it matches the text that fired the
		// watcher.
		params.add(new BasicNameValuePair("keyword", searchEditText.getText().toString()));
		WebUtils.AsynHttpConnect(0, keywordTagsHandler, AppConfig.GET_KEYWORD_TAGS, params, ActTagReturnBean.class);
	}

	private void setHotTagsFlowLayout(List<ActTagBean> hotTags)
	{
		// Removes the old views first, so each call rebuilds the whole row: one TextView per tag
		// in list order, then the refresh image last.
		hotTagsFlowLayout.removeAllViews();
		for (int i = 0; i < hotTags.size(); i++)
		{
			final String tagString = hotTags.get(i).getName();
			TextView tagTextView = (TextView) getLayoutInflater().inflate(R.layout.item_act_tag_view, null);
			tagTextView.setText(tagString);
			tagTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A hot tag tap is stored with a "0" suffix and opens the tag list with
					// isMatch false.
					refreshSearchHistory(tagString + "0");
					gotoTagActList(tagString, false);
				}
			});
			// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height. The margins are
			// 8dp on top and 15dp on the right, converted to pixels.
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(-2, -2);
			layoutParams.setMargins(0, CommonUtils.dip2px(this, 8.0F), CommonUtils.dip2px(this, 15.0F), 0);
			hotTagsFlowLayout.addView(tagTextView, layoutParams);
		}
		ImageView tagschangeImageView = (ImageView) getLayoutInflater().inflate(R.layout.item_tags_change_imageview, null);
		tagschangeImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getHotTagsData(true);
			}
		});
		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(-2, -2);
		layoutParams.setMargins(0, CommonUtils.dip2px(this, 8.0F), CommonUtils.dip2px(this, 15.0F), 0);
		hotTagsFlowLayout.addView(tagschangeImageView, layoutParams);
	}

	/**
	 * Ignores an empty string. Callers pass a suffixed value, and after adding it the method
	 * reloads the history list from storage.
	 */
	public void refreshSearchHistory(String keyWord)
	{
		if (keyWord.length() != 0)
		{
			searchHistory.addSearchHistoryItem(keyWord);
			searchHistoryListViewAdapter.refreshData(searchHistory.getSearchHistory());
		}
	}

	public void onDestroy()
	{
		super.onDestroy();
	}

	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	public void finish()
	{
		// Every exit returns result code 22 with the launching intent, which carries refresh and
		// keyword only when gotoActList has written them.
		this.setResult(22, getIntent());
		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
}
