/*
 * Lets the user pick up to five activity tags, starting from the list passed in the "acttags"
 * extra and adding more either from up to 80 recommended tags fetched from the server or from a
 * tag returned by ActTagSearchActivity. addedTags is the shared state, and addActTag is the check
 * every new addition passes: it enforces the five-tag cap and rejects duplicates before the list
 * and the added-tags FlowLayout change. Tapping an added tag removes it and shows its recommended
 * copy again. finish is overridden, so both the return and submit buttons reply to the caller with
 * result code 62 and the launching intent.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActTagReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.ui.view.FlowLayout;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.ListUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class ChooseActTagActivity extends Activity {

	private static final String PROMPT_REPEATED = "该标签已被添加";
	private static final String PROMPT_EXCEEDED = "最多添加5个标签";
	private static final String PROMPT_GET_PARSING_TAGS_ERROR = "获取推荐标签失败";
	private ImageView returnButton;
	private TextView submitTextView;
	private EditText searchEditText;
	private FlowLayout tagsAddedFlowLayout;
	/**
	 * Four groups of recommended tags with 20 per group; a group's change icon shows the next
	 * group and hides the others.
	 */
	private FlowLayout[] tagsParsingFlowLayout;
	/**
	 * Indexed like parsingTags, so the tag at position i of parsingTags is drawn by
	 * parsingTagsTextViews[i]; sized by LIMIT because that many tags are requested.
	 */
	private TextView[] parsingTagsTextViews;
	private ImageView noTagPromptImageView;
	private ProgressBar waitProgressBar;
	/**
	 * Tags currently chosen; handed back to the caller on submit under "actTagsList".
	 */
	private List<String> addedTags;
	private List<String> parsingTags;
	/**
	 * Number of recommended tags requested; 4 groups of 20 tags fill exactly these 80 slots.
	 */
	private static final int LIMIT = 80;
	private String acttype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
		// Must run before setViews, which fills the layouts looked up here.
		findViews();
		Intent intent = getIntent();
		acttype = intent.getStringExtra("acttype");
		// A missing extra becomes an empty list, so later size and contains calls need no null
		// test.
		addedTags = intent.getStringArrayListExtra("acttags");
		if (addedTags == null) {
			addedTags = new ArrayList<String>();
		}
		setViews();
		setListener();
		PushAgent.getInstance(this).onAppStart();
	}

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
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same intent that finish passes to setResult, so the caller sees
				// "refresh" as true and the chosen list; the return button finishes without adding
				// these extras.
				Intent intent = getIntent();
				intent.putExtra("refresh", true);
				// The cast holds because addedTags comes either from getStringArrayListExtra or
				// from new ArrayList.
				intent.putStringArrayListExtra("actTagsList", (ArrayList<String>) addedTags);
				finish();
			}
		});
		
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseActTagActivity.this, ActTagSearchActivity.class);
				// The reply is handled in onActivityResult, which acts only on result code 63.
				startActivityForResult(intent, 1);
			}
		});
	}
	
	private void getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		if (!TextUtils.isEmpty(acttype)) {
			params.add(new BasicNameValuePair("acttype", acttype));
		}
		// The reply arrives in parsingActTagsHandler: msg.what 200 carries the parsed bean in
		// msg.obj, any other value carries a message string.
		WebUtils.AsynHttpConnect(0, parsingActTagsHandler, AppConfig.GET_NEW_PARSING_ACT_TAGS, params, ActTagReturnBean.class);
	}
	
	Handler parsingActTagsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActTagReturnBean resultBean = (ActTagReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ChooseActTagActivity.this, PROMPT_GET_PARSING_TAGS_ERROR, Toast.LENGTH_SHORT).show();
				} else {
					// Names are appended in server order, which fixes each tag's index into
					// parsingTagsTextViews and its group (index / 20).
					for (int i = 0; i < resultBean.getObjects().size(); i ++) {
						parsingTags.add(resultBean.getObjects().get(i).getName());
					}
					// An empty result leaves the four groups unfilled, but the progress bar is
					// still hidden below.
					if (! ListUtils.isEmty(parsingTags)) {
						setParsingTagsFlowLayout(parsingTags);
					}
				}
			} else {
				Toast.makeText(ChooseActTagActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Hidden on every branch, so the spinner stops on success, server error or failed
			// request.
			waitProgressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Returns true only when the tag is new and fewer than five are chosen; e.g. with five tags
	 * already chosen it shows the limit prompt and returns false, so the caller keeps the
	 * recommended tag visible.
	 */
	private boolean addActTag(String addActTag) {
		boolean added = false;
		if (addedTags.size() < 5) {
			if (! addedTags.contains(addActTag)) {
				noTagPromptImageView.setVisibility(View.GONE);
				addedTags.add(addActTag);
				addActTagIntoFlowLayout(addActTag);
				added = true;
			} else {
				Toast.makeText(ChooseActTagActivity.this, PROMPT_REPEATED, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ChooseActTagActivity.this, PROMPT_EXCEEDED, Toast.LENGTH_SHORT).show();
		}
		return added;
	}

	private void addActTagIntoFlowLayout(final String addActTag) {
		final TextView tagTextView = (TextView) getLayoutInflater().inflate(R.layout.item_act_tag_added_view, null);
		tagTextView.setText(addActTag);
		tagTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks every entry rather than stopping at the first, so each recommended view
				// whose text equals the removed tag becomes visible again.
				for (int i = 0; i < parsingTags.size(); i++) {
					if (parsingTags.get(i).equals(addActTag)) {
						parsingTagsTextViews[i].setVisibility(View.VISIBLE);
					}
				}
				tagsAddedFlowLayout.removeView(tagTextView);
				// remove(Object) drops the first equal string; addActTag never lets a second equal
				// string in.
				addedTags.remove(addActTag);
				// Going back to zero tags brings the empty-state image back.
				if (addedTags.size() == 0) {
					noTagPromptImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, CommonUtils.dip2px(this, 8), CommonUtils.dip2px(this, 15), 0);
		tagsAddedFlowLayout.addView(tagTextView, layoutParams);
	}

	@SuppressLint("InflateParams") 
	private void setAddedTagsFlowLayout() {
		// Cleared first so rebuilding from addedTags does not stack duplicate views.
		tagsAddedFlowLayout.removeAllViews();
		for (int i = 0; i < addedTags.size(); i++) {
			String tagString = addedTags.get(i);
			// Adds views directly, skipping addActTag, so the incoming list is shown without the
			// cap or duplicate checks.
			addActTagIntoFlowLayout(tagString);
		}
		if (addedTags.size() > 0) {
			noTagPromptImageView.setVisibility(View.GONE);
		}
	}

	@SuppressLint("InflateParams") 
	private void setParsingTagsFlowLayout(List<String> parsingActTags) {
		for (int i = 0; i < 4; i++) {
			final int flowIndex = i;
			tagsParsingFlowLayout[i].removeAllViews();
			// Group i takes indices i*20 to i*20+19; e.g. with 45 tags, group 0 gets 0-19, group 1
			// gets 20-39, group 2 gets 40-44 and group 3 holds only its change icon.
			for (int j = i * 20; j < (i + 1) * 20 && j < parsingActTags.size(); j++) {
				// Copied into finals so each listener keeps its own index and tag text.
				final int textIndex = j;
				final String tagString = parsingActTags.get(j);
				
				parsingTagsTextViews[j] = (TextView) getLayoutInflater().inflate(R.layout.item_act_tag_view, null);
				parsingTagsTextViews[j].setText(tagString);
				parsingTagsTextViews[j].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ChooseActTagActivity.this.addActTag(tagString)) {
							// Hidden only when accepted, so a rejected duplicate or over-limit tag
							// stays tappable.
							ChooseActTagActivity.this.parsingTagsTextViews[textIndex].setVisibility(View.GONE);
						};
					}
				});
				FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, CommonUtils.dip2px(this, 8), CommonUtils.dip2px(this, 15), 0);
				tagsParsingFlowLayout[i].addView(parsingTagsTextViews[j], layoutParams);
			}			
			// Added after the tags so each group ends with its own change icon, which knows its
			// group through flowIndex.
			final ImageView tagschangeImageView = (ImageView) getLayoutInflater().inflate(R.layout.item_tags_change_imageview, null);
			tagschangeImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Show the next group of recommended tags and hide the others
					tagsParsingFlowLayout[(flowIndex + 1 ) % 4].setVisibility(View.VISIBLE);
					// (flowIndex + 4) % 4 is the current group itself; e.g. tapping in group 3
					// shows group 0 and hides groups 1, 2 and 3.
					tagsParsingFlowLayout[(flowIndex + 2 ) % 4].setVisibility(View.GONE);
					tagsParsingFlowLayout[(flowIndex + 3 ) % 4].setVisibility(View.GONE);
					tagsParsingFlowLayout[(flowIndex + 4 ) % 4].setVisibility(View.GONE);
				}
			});
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, CommonUtils.dip2px(this, 8), CommonUtils.dip2px(this, 15), 0);
			tagsParsingFlowLayout[i].addView(tagschangeImageView, layoutParams);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking started here is ended in onPause.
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
	public void finish(){
		// Sends the launching intent back with code 62, carrying whatever extras the submit button
		// set.
		setResult(62, getIntent());
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The tag from the search screen goes through the same cap and duplicate checks as a
		// tapped recommendation.
		if (resultCode == 63) {
			String actTag = data.getStringExtra("actTag");
			if (actTag != null) {
				addActTag(actTag);
			}
		}
	}
}
