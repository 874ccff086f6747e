/*
 * An Android screen where the user picks up to five tags for an activity being created or edited.
 * Title, content, address and existing tags come from the launching Intent, or from saved state
 * after recreation. The text is posted to a tag-parsing endpoint whose reply arrives on
 * parsingActTagsHandler, and the suggestions are laid out as four pages of up to twenty, each page
 * ending with a button that moves to the next page. Tapping a suggestion adds it and hides it;
 * tapping a chosen tag removes it and reshows matching suggestions. finish() always returns result
 * code 62 with the launching Intent.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.wefika.flowlayout.FlowLayout;
import com.renrevo.R;
import com.renrevo.jsonbean.ActTagReturnBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择活动标签页
 */
@SuppressLint("InflateParams")
public class ChooseActTagActivity extends Activity {
	/**
	 * Toast texts: the first when five tags are already chosen, the second for a repeated tag, the
	 * third when the parse reply carries an error.
	 */
	private static final String PROMPT_EXCEEDED = "最多添加5个标签";
	private static final String PROMPT_REPEATED = "该标签已被添加";
	private static final String PROMPT_GET_PARSING_TAGS_ERROR = "获取推荐标签失败";

	// 根据活动信息，解析出的标签数量上限
	private static final int LIMIT = 80;

	/**
	 * Activity text sent to the parser; saved state takes precedence over the Intent extras when
	 * both exist.
	 */
	private String actTitle;
	private String actContent;
	private String actAddress;
	/**
	 * Chosen tags, kept to at most five by addActTag; this same list is handed back to the caller
	 * on submit, so chip clicks and additions change the result directly.
	 */
	private List<String> addedTags;

	// 根据活动信息，解析出的活动标签
	private List<String> parsingTags;

	// 返回按钮
	private ImageView returnButton;

	// 提交按钮
	private TextView submitTextView;

	// 搜索框
	private EditText searchEditText;

	// 选择的标签容器
	private FlowLayout tagsAddedFlowLayout;

	// 无标签提示图片
	private ImageView noTagPromptImageView;

	// 转动滚轮
	private ProgressBar waitProgressBar;

	// 解析标签容器
	private FlowLayout[] tagsParsingFlowLayout;

	// 解析标签
	private TextView[] parsingTagsTextViews;

	/**
	 * Receives the parse request's result: what 200 carries an ActTagReturnBean, any other code
	 * carries an error String for a toast. The progress bar is hidden in every case.
	 */
	@SuppressLint("HandlerLeak")
	Handler parsingActTagsHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActTagReturnBean resultBean = (ActTagReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ChooseActTagActivity.this,
							PROMPT_GET_PARSING_TAGS_ERROR, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Names are copied in server order; position i here is the slot index later
					// used for parsingTagsTextViews and by the chip removal loop.
					for (int i = 0; i < resultBean.getObjects().size(); i++) {
						parsingTags.add(resultBean.getObjects().get(i)
								.getName());
					}
					setParsingTagsFlowLayout(parsingTags);
				}
			} else {
				Toast.makeText(ChooseActTagActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			waitProgressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Only the inputs and chosen tags are saved; suggestions are not, so a recreated screen
	 * requests them again through getData.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("actTitle", actTitle);
		outState.putString("actContent", actContent);
		outState.putString("actAddress", actAddress);
		outState.putStringArrayList("addedTags", new ArrayList<String>(
				addedTags));
		super.onSaveInstanceState(outState);
	};

	/**
	 * Order matters: init sets the layout and arrays before findViews fills them, and the fields
	 * must be resolved (saved state over Intent extras, a null tag list becoming empty) before
	 * setViews draws chips and sends the request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		init(savedInstanceState);
		findViews();

		Intent intent = getIntent();
		actTitle = intent.getStringExtra("actTitle"); // 活动标题
		actContent = intent.getStringExtra("actContent"); // 活动内容
		actAddress = intent.getStringExtra("actAddress"); // 活动地点
		addedTags = intent.getStringArrayListExtra("addedTags"); // 编辑时，活动的既有标签

		if (savedInstanceState != null) {
			actTitle = savedInstanceState.getString("actTitle");
			actContent = savedInstanceState.getString("actContent");
			actAddress = savedInstanceState.getString("actAddress");
			addedTags = savedInstanceState.getStringArrayList("addedTags");
		}

		if (addedTags == null) {
			addedTags = new ArrayList<String>();
		}

		setViews();
		setListener();

		// 友盟AppStart统计
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * setContentView runs before super.onCreate here; the four-slot array matches the four
	 * suggestion pages looked up in findViews.
	 */
	private void init(Bundle savedInstanceState) {
		setContentView(R.layout.layout_choose_act_tag_activity);
		super.onCreate(savedInstanceState);

		parsingTags = new ArrayList<String>();
		tagsParsingFlowLayout = new FlowLayout[4];
		parsingTagsTextViews = new TextView[LIMIT];
	}

	private void findViews() {
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		submitTextView = (TextView) findViewById(R.id.submit_textView);
		searchEditText = (EditText) findViewById(R.id.search_editText);
		tagsAddedFlowLayout = (FlowLayout) findViewById(R.id.tagsAdded_flowLayout);
		noTagPromptImageView = (ImageView) findViewById(R.id.no_tag_prompt_imageView);
		waitProgressBar = (ProgressBar) findViewById(R.id.wait_progressBar);
		tagsParsingFlowLayout[0] = (FlowLayout) findViewById(R.id.tagsParsing_flowLayout0);
		tagsParsingFlowLayout[1] = (FlowLayout) findViewById(R.id.tagsParsing_flowLayout1);
		tagsParsingFlowLayout[2] = (FlowLayout) findViewById(R.id.tagsParsing_flowLayout2);
		tagsParsingFlowLayout[3] = (FlowLayout) findViewById(R.id.tagsParsing_flowLayout3);
	}

	private void setViews() {
		setAddedTagsFlowLayout();
		getData();
	}

	private void setListener() {
		// 返回按钮：←
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// 返回按钮：√
		submitTextView.setOnClickListener(new View.OnClickListener() {
			// Writes the extras onto the launching Intent itself, which finish then passes to
			// setResult; the back arrow finishes with the Intent unchanged. The cast holds because
			// every assignment to addedTags yields an ArrayList.
			public void onClick(View view) {
				Intent intent = getIntent();
				intent.putExtra("refresh", true);
				intent.putStringArrayListExtra("actTagsList",
						(ArrayList<String>) addedTags);
				finish();
			}
		});

		// 搜索按钮：跳转到搜索成的页面
		searchEditText.setOnClickListener(new View.OnClickListener() {
			// The search field acts as a button; the reply is handled in onActivityResult when its
			// result code is 63.
			public void onClick(View v) {
				Intent intent = new Intent(ChooseActTagActivity.this,
						ActTagSearchActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 请求活动标签
	 */
	private void getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Asks for at most LIMIT (80) tags, exactly enough to fill four pages of twenty.
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("title", actTitle));
		params.add(new BasicNameValuePair("address", actAddress));
		params.add(new BasicNameValuePair("content", actContent));

		WebUtils.AsynHttpConnect(
				1,
				parsingActTagsHandler,
				"http://www.api-host.example/foo/api/v1/acttags/get-parsing-acttags/", params,
				ActTagReturnBean.class);
	}

	/**
	 * 活动标签添加到container内
	 * 
	 * @param addActTag
	 *            : 需要添加的标签
	 * @return 成功true，失败false
	 */
	private boolean addActTag(String addActTag) {
		boolean ret = false;
		// Count is checked before duplication, so with five tags chosen even a repeat gets the "at
		// most five" toast. Returns true only when the tag was added, which the suggestion click
		// uses to decide whether to hide itself.
		if (addedTags.size() < 5) { // 标签数量必须小于5
			if (!addedTags.contains(addActTag)) { // 该标签不能重复添加
				noTagPromptImageView.setVisibility(View.GONE);
				addedTags.add(addActTag);
				addActTagIntoFlowLayout(addActTag);
				ret = true;
			} else {
				Toast.makeText(ChooseActTagActivity.this, PROMPT_REPEATED,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ChooseActTagActivity.this, PROMPT_EXCEEDED,
					Toast.LENGTH_SHORT).show();
		}

		return ret;
	}

	/**
	 * 活动标签添加到container内容器
	 * 
	 * @param addActTag
	 *            : 需要添加的标签
	 */
	private void addActTagIntoFlowLayout(final String addActTag) {
		// Each chip removes itself on click: it reshows every suggestion with the same text, drops
		// its own view and deletes the string from addedTags.
		final TextView tagTextView = (TextView) getLayoutInflater().inflate(
				R.layout.item_act_tag_added_view, null);
		tagTextView.setText(addActTag);
		tagTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 恢复选择活动标签列表中对应的标签
				for (int i = 0; i < parsingTags.size(); i++) {
					if (parsingTags.get(i).equals(addActTag)) {
						parsingTagsTextViews[i].setVisibility(View.VISIBLE);
					}
				}

				tagsAddedFlowLayout.removeView(tagTextView);
				addedTags.remove(addActTag);

				// 添加的活动标签为空时，显示空标签提示框
				if (addedTags.size() == 0) {
					noTagPromptImageView.setVisibility(View.VISIBLE);
				}
			}
		});

		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
				FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
		// Margins are 8dp top and 15dp right, converted to pixels; suggestions and the page button
		// use the same spacing.
		layoutParams.setMargins(0, CommonUtils.dip2px(ChooseActTagActivity.this,
				8), CommonUtils.dip2px(ChooseActTagActivity.this, 15), 0);
		tagsAddedFlowLayout.addView(tagTextView, layoutParams);
	}

	/**
	 * 已添加的活动标签设置到容器内
	 */
	@SuppressLint("InflateParams")
	private void setAddedTagsFlowLayout() {
		// Clearing first makes the chip row mirror addedTags exactly; the prompt image is only
		// hidden here, since its initial visibility comes from the layout.
		tagsAddedFlowLayout.removeAllViews(); // 清空容器内一切内容
		for (int i = 0; i < addedTags.size(); i++) {
			String tagString = addedTags.get(i);
			addActTagIntoFlowLayout(tagString);
		}
		if (addedTags.size() > 0) {
			noTagPromptImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 活动标签解析后，设置到flow layout内
	 * 
	 * @param parsingActTags
	 *            ： 该活动解析出的标签
	 */
	@SuppressLint("InflateParams")
	private void setParsingTagsFlowLayout(List<String> parsingActTags) {
		// Page i holds suggestion indexes i*20 to i*20+19; for example 45 suggestions give pages
		// of 20, 20, 5 and 0 tags. Every page, including an empty one, still ends with its page
		// button.
		for (int i = 0; i < 4; i++) {
			final int nowi = i;
			tagsParsingFlowLayout[i].removeAllViews(); // 清空容器内一切内容

			for (int j = i * 20; j < (i + 1) * 20; j++) {
				// 解析出的标签不足时停止
				if (j >= parsingActTags.size()) {
					break;
				}
				final int nowj = j;
				final String tagString = parsingActTags.get(j);
				parsingTagsTextViews[j] = (TextView) getLayoutInflater()
						.inflate(R.layout.item_act_tag_view, null);
				parsingTagsTextViews[j].setText(tagString);
				parsingTagsTextViews[j].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Hides the suggestion only when it was actually added, so a rejected tap
						// leaves it visible.
						if (addActTag(tagString)) {
							// 所选择的标签不能再出现在站长推荐列表当中
							parsingTagsTextViews[nowj]
									.setVisibility(View.GONE);
						}
					}
				});

				FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
						FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, CommonUtils.dip2px(ChooseActTagActivity.this,
						8), CommonUtils.dip2px(ChooseActTagActivity.this, 15), 0);
				tagsParsingFlowLayout[i].addView(parsingTagsTextViews[j],
						layoutParams);
			}

			// 换一批
			ImageView tagschangeImageView = (ImageView) getLayoutInflater()
					.inflate(R.layout.item_tags_change_imageview, null);
			tagschangeImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Shows page (i+1)%4 and hides the other three, including itself since (i+4)%4
					// equals i; from page 3 it wraps to page 0.
					tagsParsingFlowLayout[(nowi + 1) % 4]
							.setVisibility(View.VISIBLE);
					tagsParsingFlowLayout[(nowi + 2) % 4]
							.setVisibility(View.GONE);
					tagsParsingFlowLayout[(nowi + 3) % 4]
							.setVisibility(View.GONE);
					tagsParsingFlowLayout[(nowi + 4) % 4]
							.setVisibility(View.GONE);
				}
			});

			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
					FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, CommonUtils.dip2px(ChooseActTagActivity.this,
					8), CommonUtils.dip2px(ChooseActTagActivity.this, 15), 0);
			tagsParsingFlowLayout[i].addView(tagschangeImageView, layoutParams);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
		// Result code 62 is set on every finish; the tag list and refresh extras are present only
		// if the submit button added them.
		setResult(62, getIntent());
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The tag from search goes through the same five-tag and duplicate checks, but a
		// suggestion with the same text stays visible.
		if (resultCode == 63) {
			String actTag = data.getStringExtra("actTag");
			if (actTag != null) {
				addActTag(actTag);
			}
		}
	}
}
