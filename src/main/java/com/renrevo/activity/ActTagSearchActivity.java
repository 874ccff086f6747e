/*
 * Tag picker: the user types a tag, sees server tags that contain the trimmed text alongside a
 * stored search history, and the chosen tag is returned to the caller. The TextWatcher switches
 * between the empty and keyword panels. It writes a space-trimmed copy of the text into
 * keywordTextView, which then feeds both the tag request and the value chosen by Enter or a tap on
 * the keyword row. addActTag stores the choice as the "actTag" extra of the launching intent, and
 * finish returns that intent with result code 63.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.ContainKeywordTagsListViewAdapter;
import com.renrevo.adapter.SearchHistoryListViewAdapter;
import com.renrevo.data.history.SearchHistory;
import com.renrevo.jsonbean.ActTagBean;
import com.renrevo.jsonbean.ActTagReturnBean;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.NoScrollBarListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class ActTagSearchActivity extends Activity {
	/**
	 * Used both as the request's "limit" parameter and as the text length above which the watcher
	 * shows a warning toast.
	 */
	private static final int KEYWORD_TAGS_LIMIT = 20;
	private static final String KEYWORD_LENGTH_LIMIT_TIPS = "不得超过20个字符";

	private ImageView returnButton;
	private EditText searchEditText;
	private ImageView clearButton;

	private LinearLayout nullSearchLinearLayout;
	private NoScrollBarListView searchHistoryListView;
	private ImageView clearSearchHistoryButton;
	private SearchHistoryListViewAdapter searchHistoryListViewAdapter;

	private LinearLayout keywordSearchLinearLayout;
	private RelativeLayout keywordRelativeLayout;
	private TextView keywordTextView;
	private NoScrollBarListView containKeywordTagsListView;
	private ContainKeywordTagsListViewAdapter containKeywordTagsListViewAdapter;

	private SearchHistory searchHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_act_tag_search_activity);

		super.onCreate(savedInstanceState);
		
		searchHistory = new SearchHistory(this);

		findViews();
		setListners();

		searchHistoryListViewAdapter = new SearchHistoryListViewAdapter(this);
		searchHistoryListView.setAdapter(searchHistoryListViewAdapter);
		searchHistoryListViewAdapter.refreshData(searchHistory
				.getSearchHistory());

		containKeywordTagsListViewAdapter = new ContainKeywordTagsListViewAdapter(this);
		containKeywordTagsListView.setAdapter(containKeywordTagsListViewAdapter);
		
		// Only saved instance state supplies a starting keyword here. setText fires the watcher,
		// which selects the panel for it.
		String keyword = "";
		if (savedInstanceState != null) {
			keyword = savedInstanceState.getString("keyword");
			if (keyword == null) {
				keyword = "";
			}
		}
		
		searchEditText.setText(keyword);
		searchEditText.setSelection(keyword.length());

		PushAgent.getInstance(this).onAppStart();
	}

	private void findViews() {
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		clearButton = (ImageView) findViewById(R.id.clear_imageView);

		searchEditText = (EditText) findViewById(R.id.search_editText);
		searchHistoryListView = (NoScrollBarListView) findViewById(R.id.searchHistory_listView);
		clearSearchHistoryButton = (ImageView) findViewById(R.id.clearHistory_imageView);

		nullSearchLinearLayout = (LinearLayout) findViewById(R.id.nullSearchEditText_linearLayout);
		keywordSearchLinearLayout = (LinearLayout) findViewById(R.id.keywordSearchEditText_linearLayout);
		keywordRelativeLayout = (RelativeLayout) findViewById(R.id.keyword_relativeLayout);
		keywordTextView = (TextView) findViewById(R.id.keyword_textView);
		containKeywordTagsListView = (NoScrollBarListView) findViewById(R.id.similarTags_listView);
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
				if (actionId == EditorInfo.IME_ACTION_SEND || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Takes the trimmed text from keywordTextView rather than the edit box, so "
					// tag " is recorded and returned as "tag". Text made only of spaces trims to
					// empty and is ignored.
					String keyWord = keywordTextView.getText().toString();
					if (keyWord.length() > 0) {
						// Recorded with suffix "0" and then returned to the caller through
						// addActTag.
						refreshSearchHistory(keyWord + "0");
						addActTag(keyWord);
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

		keywordRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyWord = keywordTextView.getText().toString();
				refreshSearchHistory(keyWord + "0");
				addActTag(keyWord);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putString("keyword", searchEditText.getText().toString());
	}

	public void setClearSearchHistoryButton(boolean isVisible) {
		if (isVisible) {
			clearSearchHistoryButton.setVisibility(View.VISIBLE);
		} else {
			clearSearchHistoryButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the tag into the launching intent and closes. finish returns that intent as the
	 * result data, so the caller finds the tag under "actTag".
	 */
	public void addActTag(String actTag) {
		Intent intent = getIntent();
		intent.putExtra("actTag", actTag);
		
		finish();
	}

	private void setViewsForNullSearch() {
		nullSearchLinearLayout.setVisibility(View.VISIBLE);
		keywordSearchLinearLayout.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
		
		containKeywordTagsListViewAdapter.refreshData(new ArrayList<ActTagBean>());
	}

	private void setViewsForKeywordSearch(CharSequence keyword) {
		nullSearchLinearLayout.setVisibility(View.GONE);
		keywordSearchLinearLayout.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.VISIBLE);
		
		// Trim leading and trailing spaces from the keyword
		while(keyword.toString().startsWith(" ")){
			// Example: "  ab " loses its leading spaces to become "ab ", then the loop below cuts
			// it to "ab". A lone " " takes the else branch, becomes "" and stops. Only space
			// characters are removed; tabs and other whitespace stay.
			if (keyword.length() > 1) {
				keyword = keyword.toString().substring(1);
			} else {
				keyword = "";
				break;
			}
		}
		while(keyword.toString().endsWith(" ")){
			if (keyword.length() > 1) {
				keyword = keyword.subSequence(0, keyword.length() - 1);
			} else {
				keyword = "";
				break;
			}
		}
		
		// keywordTextView holds the trimmed value that both getKeywordTagsData and the selection
		// handlers read.
		keywordTextView.setText(keyword);
		getKeywordTagsData();
	}
	
	private void getKeywordTagsData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("limit", String
				.valueOf(KEYWORD_TAGS_LIMIT)));
		// Sends the trimmed keyword, so input made only of spaces sends an empty keyword.
		params.add(new BasicNameValuePair("keyword", keywordTextView.getText()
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
			// Only a message whose what equals 200 with no error in the bean replaces the list;
			// anything else leaves the old results shown.
			if (msg.what == 200) {
				ActTagReturnBean resultBean = (ActTagReturnBean) msg.obj;
				if (resultBean.getError() == null) {
					containKeywordTagsListViewAdapter.refreshData(resultBean
							.getObjects());
				}
			}
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A toast appears on every change while the text is longer than 20 characters, for
			// example on each keystroke from the 21st on. This watcher only warns and does not
			// shorten the text.
			if (s.length() > KEYWORD_TAGS_LIMIT) {
				Toast.makeText(ActTagSearchActivity.this, KEYWORD_LENGTH_LIMIT_TIPS,
						Toast.LENGTH_SHORT).show();
			}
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
				// Passes the untrimmed text; setViewsForKeywordSearch does the trimming.
				setViewsForKeywordSearch(temp);
			}
		}
	};

	public void refreshSearchHistory(String keyWord) {
		// Callers always append a one-character suffix, so this check never skips their calls.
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
		// Every exit returns result code 63 with the launching intent, whether or not addActTag
		// has put an "actTag" extra on it.
		setResult(63, getIntent());

		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
