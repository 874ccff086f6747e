/*
 * Lets the user pick an activity tag by typing a keyword, then hands that tag back to the calling
 * screen. Each edit goes through mTextWatcher, which switches between the empty-input layout
 * (search history) and the keyword layout. For a keyword, it trims the text into keywordTextView
 * and asks the server for matching tags; the async reply reaches keywordTagsHandler, which fills
 * containKeywordTagsListViewAdapter. Confirming a keyword records it in SearchHistory with "0"
 * appended and stores it as the "actTag" extra. The overridden finish always returns the
 * activity's own intent with result code 63, whichever way the screen closes.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.data.history.SearchHistory;
import com.renrevo.domain.jsonbean.ActTagReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.ui.adapter.ContainKeywordTagsListViewAdapter;
import com.renrevo.ui.adapter.SearchHistoryListViewAdapter;
import com.renrevo.ui.view.NoScrollBarListView;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class ActTagSearchActivity extends Activity {

    private ImageView returnButton;
    private ImageView clearButton;
    private EditText searchEditText;
    private NoScrollBarListView searchHistoryListView;
    private ImageView clearSearchHistoryButton;
    private LinearLayout nullSearchLinearLayout;
    private LinearLayout keywordSearchLinearLayout;
    private RelativeLayout keywordRelativeLayout;
    private TextView keywordTextView;
    private NoScrollBarListView containKeywordTagsListView;
    //搜索 历史相关
    private SearchHistoryListViewAdapter searchHistoryListViewAdapter;
    /**
     * History store; the adapter is reloaded from getSearchHistory after every add or clear made
     * here, so the list matches the store after each change.
     */
    private SearchHistory searchHistory;

    //活动标签相关
    private ContainKeywordTagsListViewAdapter containKeywordTagsListViewAdapter;

    //匹配关键字的限制
    private static final int KEYWORD_TAGS_LIMIT = 20;
    /**
     * Shown as a toast once the input passes KEYWORD_TAGS_LIMIT (20), which is also the request's
     * result limit; the text is not cut, so a 25-character entry still searches with all 25
     * characters.
     */
    private static final String KEYWORD_LENGTH_LIMIT_TIPS = "不得超过20个字符";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_act_tag_search_activity);
        super.onCreate(savedInstanceState);

        searchHistory = new SearchHistory(this);//初始化历史记录

        // findViews must run before setListners, which attaches listeners to the views it finds,
        // and both adapters must exist before setText below, because the watcher is already
        // attached and reaches containKeywordTagsListViewAdapter.
        findViews();
        setListners();

        searchHistoryListViewAdapter = new SearchHistoryListViewAdapter(this);
        searchHistoryListView.setAdapter(searchHistoryListViewAdapter);
        searchHistoryListViewAdapter.refreshData(searchHistory.getSearchHistory());

        containKeywordTagsListViewAdapter = new ContainKeywordTagsListViewAdapter(this);
        containKeywordTagsListView.setAdapter(containKeywordTagsListViewAdapter);

        // Restores the raw text saved under "keyword" by onSaveInstanceState; a missing key
        // becomes an empty string so length() below cannot fail. Setting the text fires
        // mTextWatcher, which lays out the screen and, for non-empty text, sends the tag request.
        String keyword = "";
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("keyword");
            keyword = (keyword == null) ? "" : keyword;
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

    /**
     * Receives the reply started by getKeywordTagsData. Only a message with what 200 whose bean
     * has no error replaces the tag list; anything else leaves the list unchanged. The default
     * constructor binds it to the UI thread that builds the activity, so the adapter is updated
     * there.
     */
    @SuppressLint("HandlerLeak")
    Handler keywordTagsHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                ActTagReturnBean resultBean = (ActTagReturnBean) msg.obj;
                if (resultBean.getError() == null) {
                    containKeywordTagsListViewAdapter.refreshData(resultBean.getObjects());
                }
            }
        }
    };

    private void setListners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActTagSearchActivity.this.finish();
            }
        });

        // Send or Enter confirms the trimmed keyword in keywordTextView, not the raw field text.
        // An empty keyword does nothing, yet the event is still consumed by returning true. event
        // may be null for keyboard actions, hence the null check.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyWord = keywordTextView.getText().toString();
                    if (keyWord.length() > 0) {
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
            public void onClick(View arg0) {
                searchEditText.setText("");
            }
        });

        // Clears the store and reloads the adapter from it, so the list empties at once.
        clearSearchHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHistory.clearAllHistoryItems();
                searchHistoryListViewAdapter.refreshData(searchHistory.getSearchHistory());
            }
        });

        // Confirms the shown keyword like the keyboard action, but without the empty check: for
        // all-space input the keyword is "", so history gets "0" and actTag is "".
        keywordRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWord = keywordTextView.getText().toString();
                refreshSearchHistory(keyWord + "0");
                addActTag(keyWord);
            }
        });
    }

    /**
     * onTextChanged stores the current text in temp, and afterTextChanged, which runs after it for
     * the same edit, picks the layout from that value; that order keeps temp from being null when
     * it is read.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void afterTextChanged(Editable arg0) {
            if (temp.length() == 0) {
                setViewsForNullSearch();
            } else {
                setViewsForKeywordSearch(temp);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
            // Warns only; each further keystroke past 20 characters shows the toast again.
            if (s.length() > KEYWORD_TAGS_LIMIT) {
                Toast.makeText(ActTagSearchActivity.this, KEYWORD_LENGTH_LIMIT_TIPS, Toast.LENGTH_SHORT).show();
            }
            temp = s;
        }
    };

    /**
     * Saves the raw, untrimmed field text that onCreate reads back under the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("keyword", searchEditText.getText().toString());
    }

    /**
     * Public toggle for the clear-history button; GONE also frees its layout space.
     */
    public void setClearSearchHistoryButton(boolean isVisible) {
        if (isVisible) {
            clearSearchHistoryButton.setVisibility(View.VISIBLE);
        } else {
            clearSearchHistoryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the tag on this activity's own intent, which finish then returns with code 63, so the
     * caller reads it as the "actTag" extra.
     */
    public void addActTag(String actTag){
        getIntent().putExtra("actTag", actTag);
        finish();
    }

    /**
     * 设置 搜关键词（为空）时 界面 状态
     */
    private void setViewsForNullSearch() {
        // Empty input shows the history layout, hides the clear button and empties the tag list,
        // so results for an earlier keyword do not stay on screen.
        nullSearchLinearLayout.setVisibility(View.VISIBLE);
        keywordSearchLinearLayout.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        //**清空 匹配关键字的标签
        containKeywordTagsListViewAdapter.refreshData(new ArrayList<>());
    }

    /**
     * 设置 搜关键词（非空）时 界面 状态
     */
    private void setViewsForKeywordSearch(CharSequence keyword) {
        nullSearchLinearLayout.setVisibility(View.GONE);
        keywordSearchLinearLayout.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        //**更新 匹配关键字的标签
        while (keyword.toString().startsWith(" ")) {
            if (keyword.length() > 1) {
                keyword = keyword.toString().substring(1);
            }else{
                keyword = "";
                break;
            }
        }
        while (keyword.toString().endsWith(" ")) {
            if (keyword.length() > 1) {
                keyword = keyword.subSequence(0, keyword.length() - 1);
            }else{
                keyword = "";
                break;
            }
        }
        // Leading and trailing spaces are gone by here: "  ab " gives "ab", and "   " shrinks one
        // character at a time until the length-1 branch sets it to "". Only the space character is
        // removed, not tabs. This trimmed text, even when empty, is what the request and both
        // confirm actions use.
        keywordTextView.setText(keyword);
        getKeywordTagsData();
    }

    /**
     * desc：获取 根据关键词 匹配的标签列表
     */
    private void getKeywordTagsData() {
        // Reads the keyword back from keywordTextView, so it must run after that view is set; each
        // keystroke sends its own request, and every reply comes back through keywordTagsHandler.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("limit", String.valueOf(KEYWORD_TAGS_LIMIT)));
        params.add(new BasicNameValuePair("keyword", keywordTextView.getText().toString()));
        WebUtils.AsynHttpConnect(0, keywordTagsHandler, AppConfig.GET_KEYWORD_TAGS, params, ActTagReturnBean.class);
    }

    /**
     * desc：刷新 历史记录数据
     */
    public void refreshSearchHistory(String keyWord) {
        // Empty strings are not recorded; after an add, the list is rebuilt from the store.
        if (keyWord.length() == 0) {
            return;
        }
        searchHistory.addSearchHistoryItem(keyWord);
        searchHistoryListViewAdapter.refreshData(searchHistory.getSearchHistory());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired in onResume and onPause under the class's simple
        // name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Every exit, including the return button and system back, reports result 63 with this
        // activity's intent; actTag is present only if addActTag set it.
        setResult(63, getIntent());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
