/*
 * Shows a searchable, filterable and pageable list of activities. onCreate builds the filter state
 * from app settings, from the launching intent (including a citytag query parameter on VIEW links)
 * and from any saved instance state. It then wires the filter bars to three popups, shows cached
 * list data and requests a fresh first page. Every filter change updates the shared filter fields
 * and calls getData, which builds the request parameters and posts them asynchronously. The reply
 * reaches one of two handlers, one replacing the list and one appending to it, and each passes the
 * items through a background title task before updating the adapter and recalculating the footers
 * from hasMoreAct.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.ActFilterListViewAdapter;
import com.renrevo.adapter.ActListListViewAdapter;
import com.renrevo.adapter.AreaFilterListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.data.model.ActFilterMsg;
import com.renrevo.data.model.AreaFilterMsg;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActListReturnBean;
import com.renrevo.jsonbean.AreaBean;
import com.renrevo.jsonbean.CityBean;
import com.renrevo.jsonbean.SchoolBean;
import com.renrevo.utils.GenerateActTitleWithAttrTask;
import com.renrevo.utils.GenerateActTitleWithAttrTask.GenerateActTitleListener;
import com.renrevo.utils.PreferenceOperator;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.ActFilterPopupWindow;
import com.renrevo.view.ActFilterPopupWindow.PopupWindowListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * HandlerLeak is suppressed for the two anonymous Handler fields, and InflateParams for the
 * footers and popups that are inflated with a null parent.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ActListActivity extends Activity{
	
	// Placeholder labels written to the area, type and time bars when the matching filter is at
	// its default choice.
	public static final String SCHOOL_DEFAULT_NAME = "选择区域";
	public static final String ACT_TYPE_DEFAULT_NAME = "活动类型";
	public static final String TIME_DEFAULT_NAME = "活动时间";

	// Page size sent as the limit parameter. A reply with fewer items than this means no further
	// pages: 20 items keeps paging on, while 13 stops it.
	private static final int LIMIT = 20;
	
	private ListView actualListView;
	private ImageView noContentBgImageView;
	
	/*
	 * 筛选 
	 */
	private EditText searchEditText;
	private ImageView returnButton;
	private ImageView clearButton;
	
	private ImageView actTypeArrowImageView;
	private ImageView sortTypeArrowImageView;
	private ImageView chooseSchoolArrowImageView;
	private ImageView timeArrowImageView;
	
	private TextView actTypeTextView;
	private TextView sortTypeTextView;
	private TextView chooseSchoolTextView;
	private TextView timeTextView;
	
	private LinearLayout actTypeLayout;
	private LinearLayout sortTypeLayout;
	private LinearLayout chooseSchoolLayout;
	private LinearLayout timeLayout;
	private LinearLayout actFilterLayout;
	
	// Icon of the chosen top-level type. It shows beside the type label only when a type other
	// than "all" is chosen and no child tag is selected.
	private ImageView actTypeImageView;
	
	// popupWindow holds the two-column type chooser and areaPopupWindow the area/school chooser.
	// Both are built once in onCreate, so the click listeners rely on that having happened.
	private PopupWindow popupWindow;
	private PopupWindow areaPopupWindow;
	
	// One popup serves both the sort and the time choices; showPopupWindow loads it with the
	// matching filter object before showing it.
	private ActFilterPopupWindow actFilterPopupWindow;
	
	/*
	 * 活动筛选 
	 */
	private ActFilterMsg actTypeFilterMsg;
	// Each filter object holds the chosen row for one filter, and its getEncodingChosen value is
	// what getData sends.
	private ActFilterMsg timeFilterMsg;
	private ActFilterMsg sortTypeFilterMsg;
	// Type chooser adapter. Its selectedPosition and childPosition are set from this activity's
	// fields each time the chooser opens, so it reopens on the current choice.
	private ActFilterListViewAdapter actFilterAdapter;
	
	/*
	 * 区域筛选 
	 */
	private AreaFilterMsg areaFilterMsg;
    // Schools of the current city, taken from the third location tag onward. The list is handed to
    // the area adapter and searched when a filterSchool extra arrives.
    private List<SchoolBean> schoolList;
    
    /*
     * 外部链接传入的城市编码 
     */
    private String cityEncoding; 
    
    /*
	 * 活动列表 
	 */
	private PullToRefreshListView actListListView;
	// Backs the list. The id of its last item is the paging cursor, and its data is written to
	// DiskCache in onDestroy.
	private ActListListViewAdapter adapter;
	
	/*
	 * 加载 
	 */
	private View footerView;
	// footerView marks that more items can load, and notMoreFooterView that the end is reached.
	// The two footer methods keep at most one of them attached.
	private View notMoreFooterView;
	
	/*
	 * 活动列表是否还有更多活动 
	 */
	private boolean hasMoreAct = true;
	/*
	 * 是否处于加载更多 
	 */
	private boolean onLoadMore = false;

	/**
	 * 查找的关键字
	 */
	private String keyword = "";
	
	/**
	 * 查找的3级标签
	 */
	private String acttags = null;
	
	// Area tags set from the area chooser or from intent extras; null means unset. When citytag is
	// null, getData falls back to the link's city or the app's stored city.
	private String citytag = null;
	private String areatag = null;
	
	// In the type chooser, actSelectedPosition is the top-level row and actChildPosition the child
	// row, where 0 means no child tag. childPosition is the preselected school row for the area
	// adapter.
	private int actSelectedPosition = 0;
	private int actChildPosition = 0;
	private int childPosition = 0;
	
	// Shows the clear button only while the search box has text. onTextChanged stores the current
	// text so that afterTextChanged can test its length.
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable arg0) {
			if (temp.length() == 0) {
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}
	};

	/*
	 * 保存状态 
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the keyword and each filter's encoding (the area by its name) under the same keys
		// as the intent extras, so onCreate can restore them the same way.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("keyword", keyword);
		savedInstanceState.putString("filterActType", actTypeFilterMsg.getEncodingChosen());
		savedInstanceState.putString("filterArea", areaFilterMsg.getAreaName());
		savedInstanceState.putString("filterTime", timeFilterMsg.getEncodingChosen());
		savedInstanceState.putString("sortType", sortTypeFilterMsg.getEncodingChosen());
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_act_list_activity);
		super.onCreate(savedInstanceState);
		// Footers are inflated without a parent; the footer methods attach them to the list later.
		footerView = this.getLayoutInflater().inflate(R.layout.item_listview_footer_view, null);
		notMoreFooterView = this.getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view, null);
		
		searchEditText = (EditText) findViewById(R.id.search_editText);
		noContentBgImageView = (ImageView) findViewById(R.id.noContentBg_imageView);
		actListListView = (PullToRefreshListView) findViewById(R.id.actList_listView);
		
		actTypeLayout = (LinearLayout) findViewById(R.id.actType_linearLayout);
		sortTypeLayout = (LinearLayout) findViewById(R.id.sortType_linearLayout);
		chooseSchoolLayout = (LinearLayout) findViewById(R.id.chooseSchool_linearLayout);
		timeLayout = (LinearLayout) findViewById(R.id.time_linearLayout);
		actFilterLayout = (LinearLayout) findViewById(R.id.actFilter_linearLayout);
		
		actTypeImageView = (ImageView) findViewById(R.id.actType_imageView);
		
		actTypeArrowImageView = (ImageView) findViewById(R.id.actTypeArrow_imageView);
		sortTypeArrowImageView = (ImageView) findViewById(R.id.sortTypeArrow_imageView);
		chooseSchoolArrowImageView = (ImageView) findViewById(R.id.chooseSchoolArrow_imageView);
		timeArrowImageView = (ImageView) findViewById(R.id.timeArrow_imageView);

		actTypeTextView = (TextView) findViewById(R.id.actType_textView);
		sortTypeTextView = (TextView) findViewById(R.id.sortType_textView);
		chooseSchoolTextView = (TextView) findViewById(R.id.chooseSchool_textView);
		timeTextView = (TextView) findViewById(R.id.time_textView);
		
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		clearButton = (ImageView) findViewById(R.id.clear_imageView);
		
		// 初始化筛选信息
		actTypeFilterMsg = ActFilterMsg.getInstanceActType(AppSetting.actTypeListBean.clone().getObjects());
		sortTypeFilterMsg = ActFilterMsg.getInstanceSortType();
		
		// 从外部链接中读取城市标签
		Intent intent = getIntent();
		String action = intent.getAction();
		// A VIEW intent from an external link may carry a citytag query parameter. When present it
		// overrides the app's stored city, both for the school list and for requests.
		if ("android.intent.action.VIEW".equals(action)) {
			Uri uri = intent.getData();
			if(uri!=null){
				cityEncoding = (String) uri.getQueryParameter("citytag");
			}
		}
		
		CityBean cityBean;
		
		if(TextUtils.isEmpty(cityEncoding)){
			cityBean = AppSetting.cityListBean.getCityByEncoding(AppSetting.getCityEncoding());
		}else{
			cityBean = AppSetting.cityListBean.getCityByEncoding(cityEncoding);
		}
		
        schoolList = new ArrayList<SchoolBean>();
		String allSchoolEncoding = null;
		// Index 0 of the city's location tags gives the all-schools encoding, and entries from
		// index 2 on become the school list, so a city with two or fewer tags yields an empty
		// list. With no matching city the encoding stays null.
		if(cityBean!=null) {
			List<SchoolBean> schoolNewList = cityBean.getLocationtags();
			allSchoolEncoding = schoolNewList.get(0).getEncoding();
	        for(int i=2;i<schoolNewList.size();i++) {
	        	schoolList.add(schoolNewList.get(i));
	        }
		}
		
		// The area filter starts at the all-schools encoding found above.
		areaFilterMsg = AreaFilterMsg.getInstanceArea(allSchoolEncoding);
		timeFilterMsg = ActFilterMsg.getInstanceTime();

		// 获取传递过来的筛选信息
		if(intent.getStringExtra("keyword")!=null){
			keyword = intent.getStringExtra("keyword");
		}
		
		
		/* 设置筛选条件初始选择项 和列表显示*/
		if (intent.getStringExtra("filterActType") != null) {
			// actSelectedPosition must follow the type filter, so that the icon lookup below reads
			// the right row of the icon list.
			actTypeFilterMsg.setPositionByEncoding(intent.getStringExtra("filterActType"));
			actSelectedPosition = actTypeFilterMsg.getPosition();
		}
		
		if (intent.getStringExtra("sortType") != null) {
			sortTypeFilterMsg.setPositionByEncoding(intent.getStringExtra("sortType"));
		}

        // An area extra is matched by name. Its AreaBean supplies both tags, and the bar shows the
        // area name.
        if (intent.getStringExtra("filterArea") != null) {
        	areaFilterMsg.setAreaName(intent.getStringExtra("filterArea"));
        	AreaBean areaBean = areaFilterMsg.getAreaFromIntent(intent.getStringExtra("filterArea"));
        	citytag = areaBean.getCitytag();
        	areatag = areaBean.getAreatag();
        	chooseSchoolTextView.setText(intent.getStringExtra("filterArea"));
        }else{
			chooseSchoolTextView.setText(SCHOOL_DEFAULT_NAME);
        }
        
        // A school extra selects the area named for schools and then scans schoolList. Each match
        // records the row for the area chooser, shows the school's name and sets areatag to its
        // encoding, so the last match wins. With no match, areatag keeps its earlier value.
        if(intent.getStringExtra("filterSchool") != null) {
        	areaFilterMsg.setAreaName("学校");
        	AreaBean areaBean = areaFilterMsg.getAreaFromIntent("学校");
        	citytag = areaBean.getCitytag();
        	String schoolEncoding = intent.getStringExtra("filterSchool");
        	for(int i=0;i<schoolList.size();i++) {
        		if(schoolList.get(i).getEncoding().equals(schoolEncoding)) {
        			childPosition = i;
        			chooseSchoolTextView.setText(schoolList.get(i).getName());
        			areatag = schoolEncoding;
        		}
        	}
        }
        
		if (intent.getStringExtra("filterTime") != null) {
			timeFilterMsg.setPositionByEncoding(intent.getStringExtra("filterTime"));
		}

		/* 恢复 */
		if (savedInstanceState != null) {
			// Saved state is applied after the intent extras, so after recreation it overrides the
			// launching intent. citytag and areatag are not part of the saved state.
			keyword = savedInstanceState.getString("keyword");
			actTypeFilterMsg.setPositionByEncoding(savedInstanceState.getString("filterActType"));
			sortTypeFilterMsg.setPositionByEncoding(savedInstanceState.getString("sortType"));
			areaFilterMsg.getAreaFromIntent(savedInstanceState.getString("filterArea"));
			areaFilterMsg.setAreaName(savedInstanceState.getString("filterArea"));
			timeFilterMsg.setPositionByEncoding(savedInstanceState.getString("filterTime"));
		}
		
		// The popups are built only after the filter state is final, because their adapters
		// receive the filter objects and the school row.
		initPopupWindow();
		initAreaPopupWindow();
		
		actFilterPopupWindow = new ActFilterPopupWindow(ActListActivity.this);
		
		searchEditText.addTextChangedListener(mTextWatcher);
		
		// An "all" type hides the icon and shows the placeholder. Any other type loads the icon at
		// actSelectedPosition from the type's icon list.
		if(actTypeFilterMsg.getEncodingChosen()!=null && actTypeFilterMsg.getEncodingChosen().equals("all")){
			actTypeImageView.setVisibility(View.GONE);
			actTypeTextView.setText(ACT_TYPE_DEFAULT_NAME);
		}else{
			actTypeImageView.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(actTypeFilterMsg.getIconUrlList().get(actSelectedPosition), actTypeImageView);
			actTypeTextView.setText(actTypeFilterMsg.getNameChosen());
		}
		refreshViews();
		
		actTypeArrowImageView.setImageResource(R.drawable.act_filter_arrow_down);
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Closes any open popup, empties the keyword, and resets the type, area and time filters
		// and all tag fields. It then reloads the first page; the sort choice is left as it is.
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (actFilterPopupWindow.isPopupWindowShowing()) {
					actFilterPopupWindow.dismiss();
				}
				if (areaPopupWindow.isShowing()) {
					areaPopupWindow.dismiss();
				}
				
				keyword = "";
				searchEditText.setText(keyword);
				actTypeFilterMsg.resetPosition();
				areaFilterMsg.resetPosition();
				timeFilterMsg.resetPosition();
				acttags = null;
				citytag = null;
				areatag = null;
				chooseSchoolTextView.setText(SCHOOL_DEFAULT_NAME);
				actTypeImageView.setVisibility(View.GONE);
				actTypeTextView.setText(ACT_TYPE_DEFAULT_NAME);
				refreshViews();
				
				actListListView.setRefreshing();
				getData();
			}
		});

		// The search box acts as a button. It opens the search screen with request code 1, and
		// onActivityResult handles the reply.
		searchEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开活动搜索Activity
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (actFilterPopupWindow.isPopupWindowShowing()) {
					actFilterPopupWindow.dismiss();
				}
				if (areaPopupWindow.isShowing()) {
					areaPopupWindow.dismiss();
				}
				Intent intent = new Intent(ActListActivity.this,ActSearchActivity.class);
				intent.putExtra("keyword", keyword);
				ActListActivity.this.startActivityForResult(intent,1);
			}
		});
		
		// onItemChosen ignores the name, encoding and icon it receives; getData reads the filter
		// objects that showPopupWindow passed to refresh. On dismiss the bar labels are redrawn
		// and the three bar texts return to gray.
		actFilterPopupWindow.setPopupWindowListener(new PopupWindowListener() {

			@Override
			public void onItemChosen(String name, String encoding, String iconChosenUrl) {
				actListListView.setRefreshing();
				getData();
			}

			@Override
			public void onPopupWindowDismiss() {
				refreshViews();
				sortTypeTextView.setTextColor(getResources().getColor(R.color.our_gray));
				chooseSchoolTextView.setTextColor(getResources().getColor(R.color.our_gray));
				timeTextView.setTextColor(getResources().getColor(R.color.our_gray));
			}
			
		});
		
		// 列表展开界面
		actTypeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The other popups are closed first so only one chooser is open at a time, and a
				// second tap on the type bar closes the type chooser.
				if (actFilterPopupWindow.isPopupWindowShowing()) {
					actFilterPopupWindow.dismiss();
				}
				if (areaPopupWindow.isShowing()) {
					areaPopupWindow.dismiss();
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					actFilterAdapter.selectedPosition = actSelectedPosition;
					actFilterAdapter.childPosition = actChildPosition;
					popupWindow.showAsDropDown(actTypeLayout, 0, 1);
					if(actTypeFilterMsg.getEncodingChosen()!=null && actTypeFilterMsg.getEncodingChosen().equals("all")){
						actTypeImageView.setVisibility(View.GONE);
						actTypeTextView.setText(ACT_TYPE_DEFAULT_NAME);
					}else{
						//未选择三级分类，隐藏该标签的图标
						if(actChildPosition==0){
							actTypeImageView.setVisibility(View.VISIBLE);
							ImageLoaderHelper.displayImage(actTypeFilterMsg.getIconChosenUrl(), actTypeImageView);
						}
						else{
							actTypeImageView.setVisibility(View.GONE);
						}
					}
					actTypeArrowImageView.setImageResource(R.drawable.act_filter_arrow_up);
					actTypeTextView.setTextColor(getResources().getColor(R.color.our_main_color));
					popupWindow.update();
				}
			}
		});
		
		sortTypeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss(); 
				}
				if (areaPopupWindow.isShowing()) {
					areaPopupWindow.dismiss();
				}
				// An open shared popup is closed. It is reopened for sorting unless
				// getPopupWindowFilterType reports 1, so tapping the sort bar while the sort list
				// shows only closes it.
				if (actFilterPopupWindow.isPopupWindowShowing()) {
					actFilterPopupWindow.dismiss();
					if(actFilterPopupWindow.getPopupWindowFilterType()!=1) {
						showPopupWindow(1);
					}
				}else{
					showPopupWindow(1);
				}
			}
		});
		
		chooseSchoolLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actFilterPopupWindow.isPopupWindowShowing()) {
					actFilterPopupWindow.dismiss();
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (areaPopupWindow.isShowing()) {
					areaPopupWindow.dismiss(); 
				} else {
					// The area chooser is anchored under the type bar, like the type chooser.
					areaPopupWindow.showAsDropDown(actTypeLayout, 0, 1);
					chooseSchoolArrowImageView.setImageResource(R.drawable.act_filter_arrow_up);
					chooseSchoolTextView.setTextColor(getResources().getColor(R.color.our_main_color));
					areaPopupWindow.update();
				}
			}
		});
		
		timeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (areaPopupWindow.isShowing()) {
					areaPopupWindow.dismiss();
				}
				// Same toggle as the sort bar, keyed on filter type 3 for the time list.
				if (actFilterPopupWindow.isPopupWindowShowing()) {
					actFilterPopupWindow.dismiss();
					if(actFilterPopupWindow.getPopupWindowFilterType()!=3) {
						showPopupWindow(3);
					}
				} else {
					showPopupWindow(3);
				}
			}
		});
		

		actListListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Only a pull from the top reloads. The header's last-updated label is set to the
				// current date and time first.
				if(actListListView.isHeaderShown()){
					// 更新listview更新时间
					String label = DateUtils.formatDateTime(getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
	
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	
					// Do work to refresh the list here.
					getData();
				}
			}

		});

		actListListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				// Load more runs only when no page request is in flight and the list is not empty.
				// The flag is set before the request, and the more-handler clears it on every
				// outcome. The last item's id is the cursor, so each page continues after what is
				// already shown.
				if (onLoadMore==false && adapter.getCount() != 0) {
					onLoadMore = true;
					if (!hasMoreAct) {
						onLoadMore = false;
					} else {
						getData(adapter.getItem(adapter.getCount() - 1).getId());
					}
				}

			}
		});
	
		// Pulling from the bottom is off; paging comes from the last-item listener instead.
		actListListView.setMode(Mode.PULL_FROM_START);
		
		adapter = new ActListListViewAdapter(this);
		
		actualListView = actListListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		
		// Shows the cached list from the previous session at once, while the network request below
		// runs. If title generation fails, the list stays empty until the reply arrives.
		new GenerateActTitleWithAttrTask(this, new GenerateActTitleListener() {

			@Override
			public void onGenerateFinish(List<SpannableString> result) {
				adapter.refreshData(DiskCache.getActListData(), result);
			}

			@Override
			public void onGenerateFailed(String reason) {
				
			}
			
		},DiskCache.getActListData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		getData();
		
		PushAgent.getInstance(this).onAppStart();       //应用统计
		
		initGuideView();//引导页部分
	}
	
	// Shows a first-run guide overlay until the user taps its image. The tap hides the overlay,
	// opens the type chooser and stores isActGuide, so the guide does not appear again. The empty
	// listeners make two layouts clickable so that they consume taps instead of passing them to
	// the views underneath.
	private void initGuideView(){
		final LinearLayout actGuideLayout0 = (LinearLayout)findViewById(R.id.act_guide_layout_0);
		final LinearLayout actGuideLayout1 = (LinearLayout)findViewById(R.id.act_guide_layout1);
		final LinearLayout actGuideLayout2 = (LinearLayout)findViewById(R.id.act_guide_layout2);
		final LinearLayout actGuideLayout3 = (LinearLayout)findViewById(R.id.act_guide_layout3);
		final ImageView actGuideImageView = (ImageView)findViewById(R.id.act_guide_imageView);

		final PreferenceOperator op = new PreferenceOperator("UserGuide", this);
		boolean isActGuide = op.readBooleanFromKey("isActGuide", false);

		if(!isActGuide){
			actGuideLayout2.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {

				}
			});

			actGuideLayout3.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {

				}
			});

			actGuideImageView.setOnClickListener(new OnClickListener(){

				@TargetApi(15)
				@Override
				public void onClick(View v) {

					actGuideLayout0.setVisibility(View.GONE);
					actGuideLayout1.setVisibility(View.GONE);
					actGuideImageView.setVisibility(View.GONE);
					// callOnClick runs the type bar's listener as if it had been tapped. It is an
					// API level 15 call, which the TargetApi annotation marks.
					actTypeLayout.callOnClick();

					op.writeKeyValue("isActGuide", true);
				}
			});
		}else{
			actGuideLayout0.setVisibility(View.GONE);
			actGuideLayout1.setVisibility(View.GONE);
			actGuideImageView.setVisibility(View.GONE);
		}
	}
	
	// Builds the type chooser: a root list whose adapter is given the child list, plus a gray area
	// that closes the popup when tapped. Sizes of -1 match the parent, and focusable false leaves
	// key events with the activity, so onKeyDown handles Back.
	private void initPopupWindow(){
		LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_category, null);
		ListView root_category = (ListView) popupLayout
				.findViewById(R.id.root_category);
		ListView child_category = (ListView) popupLayout.findViewById(R.id.child_category);
		LinearLayout ll_popup_gray = (LinearLayout) popupLayout.findViewById(R.id.ll_popup_gray);
		ll_popup_gray.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

		});

		actFilterAdapter = new ActFilterListViewAdapter(this, actTypeFilterMsg, child_category);
		root_category.setAdapter(actFilterAdapter);
		popupWindow = new PopupWindow(popupLayout, -1, -1, false);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the type bar's arrow and color. The icon is redrawn from the top-level
				// row only when no child tag is chosen, because a child tag shows as text alone.
				actTypeArrowImageView.setImageResource(R.drawable.act_filter_arrow_down);
				actTypeTextView.setTextColor(getResources().getColor(R.color.our_gray));
				if(actChildPosition==0){
					if(actTypeFilterMsg.getEncodingChosen()!=null && actTypeFilterMsg.getEncodingChosen().equals("all")){
						actTypeImageView.setVisibility(View.GONE);
					}else{
						actTypeImageView.setVisibility(View.VISIBLE);
						ImageLoaderHelper.displayImage(actTypeFilterMsg.getIconUrlList().get(actSelectedPosition), actTypeImageView);
					}
				}
				
				
			}
		});
	}

	private void initAreaPopupWindow(){
		LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_category, null);
		ListView root_category = (ListView) popupLayout
				.findViewById(R.id.root_category);
		ListView child_category = (ListView) popupLayout.findViewById(R.id.child_category);
		LinearLayout ll_popup_gray = (LinearLayout) popupLayout.findViewById(R.id.ll_popup_gray);
		ll_popup_gray.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (areaPopupWindow.isShowing()) {
					areaPopupWindow.dismiss();
				}
			}

		});

		// childPosition is handed over once, at build time, so a school chosen through the intent
		// is highlighted when the chooser first opens.
		AreaFilterListViewAdapter areaFilterAdapter = new AreaFilterListViewAdapter(this, areaFilterMsg, child_category,schoolList);
		areaFilterAdapter.childPosition = childPosition;
		root_category.setAdapter(areaFilterAdapter);
		areaPopupWindow = new PopupWindow(popupLayout, -1, -1, false);

		areaPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				chooseSchoolArrowImageView.setImageResource(R.drawable.act_filter_arrow_down);
				chooseSchoolTextView.setTextColor(getResources().getColor(R.color.our_gray));
			}
		});
	}
	
	// filterType: 1 为排序，3 为时间
	private void showPopupWindow(int filterType) {
		// Type 1 shows the sort list and type 3 the time list; any other value shows the popup
		// without loading it.
		switch (filterType) {
			case 1:
				sortTypeArrowImageView.setImageResource(R.drawable.act_filter_arrow_up);
				sortTypeTextView.setTextColor(getResources().getColor(R.color.our_main_color));
				actFilterPopupWindow.refresh(sortTypeFilterMsg, 4);
				break;
			case 3:
				timeArrowImageView.setImageResource(R.drawable.act_filter_arrow_up);
				timeTextView.setTextColor(getResources().getColor(R.color.our_main_color));
				actFilterPopupWindow.refresh(timeFilterMsg, 4);
				break;
			default:
				break;
		}
		actFilterPopupWindow.showAsDropDown(actFilterLayout, 0, 1);
	}

	// Shows the empty-result image when includeContent is false and clears it otherwise.
	public void setNoContentBg(boolean includeContent) {
		if (includeContent) {
			noContentBgImageView.setImageDrawable(null);
		} else {
			noContentBgImageView
					.setImageResource(R.drawable.act_search_no_content_bg);
		}
	}
	
	/**
	 * 刷新界面各筛选项
	 */
	public void refreshViews(){
		// Writes the keyword back, sets the three arrows to point down and redraws the sort and
		// time labels. A time encoding of "0" shows the time placeholder. The type and area labels
		// are handled elsewhere.
		searchEditText.setText(keyword);
		sortTypeArrowImageView.setImageResource(R.drawable.act_filter_arrow_down);
		chooseSchoolArrowImageView
				.setImageResource(R.drawable.act_filter_arrow_down);
		timeArrowImageView
				.setImageResource(R.drawable.act_filter_arrow_down);
		sortTypeTextView.setText(sortTypeFilterMsg.getNameChosen());
		if(timeFilterMsg.getEncodingChosen()!=null && timeFilterMsg.getEncodingChosen().equals(String.valueOf(0))){
			timeTextView.setText(TIME_DEFAULT_NAME);
		}else{
			timeTextView.setText(timeFilterMsg.getNameChosen());
		}
	}
	
	/**
	 * @param tagName 二级标签名
	 * @param actSelectedPosition 一级标签位置
	 * @param actChildPosition 二级标签位置
	 */
	public void setTagNameViews(String encoding,String tagName,int actSelectedPosition,int actChildPosition){
		// Records both rows and moves the type filter to the top row. A tag name equal to the
		// "all" label clears acttags and falls back to the top-level type's label and icon. Any
		// other name becomes acttags and replaces the label, with no icon. The list then reloads
		// and the chooser closes.
		this.actSelectedPosition = actSelectedPosition;
		this.actChildPosition = actChildPosition;
		actTypeFilterMsg.setPosition(actSelectedPosition);
		if(tagName.equals("全部")){
			acttags = null;
			if(actTypeFilterMsg.getEncodingChosen()!=null && actTypeFilterMsg.getEncodingChosen().equals("all")){
				actTypeImageView.setVisibility(View.GONE);
				actTypeTextView.setText(ACT_TYPE_DEFAULT_NAME);
			}else{
				actTypeTextView.setText(actTypeFilterMsg.getNameChosen());
				actTypeImageView.setVisibility(View.VISIBLE);
				ImageLoaderHelper.displayImage(actTypeFilterMsg.getIconUrlList().get(actSelectedPosition), actTypeImageView);
			}
			
		}else{
			acttags = tagName;
			actTypeImageView.setVisibility(View.GONE);
			actTypeTextView.setText(tagName);
		}				
		getData();
		popupWindow.dismiss();
	}
	
	public void setAreaText(String citytag,String areatag,String schoolName){
		// Stores the chosen area tags and label, reloads the first page and closes the area
		// chooser.
		this.citytag = citytag;
		this.areatag = areatag;
		chooseSchoolTextView.setText(schoolName);
		getData();
		areaPopupWindow.dismiss();
	}
	
	public void getData(){
		// A null start id makes getData request the first page, and its reply replaces the list
		// rather than adding to it.
		getData(null);
	}

	// 处理搜索活动请求返回数据
	public Handler actListRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// A what of 200 carries an ActListReturnBean in obj; any other code carries an error
			// string. Every path ends the refresh spinner.
			if (msg.what == 200) {

				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ActListActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
					actListListView.onRefreshComplete();
				} else {
					new GenerateActTitleWithAttrTask(ActListActivity.this, new GenerateActTitleListener() {

						@Override
						public void onGenerateFinish(List<SpannableString> result) {
							// A full page of LIMIT items means more may exist. The loading footer
							// is updated before the data swap and the end footer after it.
							hasMoreAct = resultBean.getObjects().size() >= LIMIT;
							refreshFooter();
							actListListView.onRefreshComplete();
							adapter.refreshData(resultBean.getObjects(), result);
							refreshHasNotMoreFooter();
						}

						@Override
						public void onGenerateFailed(String reason) {
							actListListView.onRefreshComplete();
						}
						
					}, resultBean.getObjects()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

			} else {
				Toast.makeText(ActListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				actListListView.onRefreshComplete();
			}
		}

	};
	
	// 处理加载更多活动请求返回数据
	public Handler actListMoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Appends a page. onLoadMore is cleared on every path so that the next last-item event
			// can fetch again. After a short page, hasMoreAct stays false until a first-page reply
			// sets it again.
			if (msg.what == 200) {

				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ActListActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
					onLoadMore = false;
				} else {
					new GenerateActTitleWithAttrTask(ActListActivity.this, new GenerateActTitleListener() {

						@Override
						public void onGenerateFinish(List<SpannableString> result) {
							if (resultBean.getObjects().size() >= LIMIT) {
							} else {
								hasMoreAct = false;
							}
							refreshFooter();
							adapter.addData(resultBean.getObjects(), result);
							onLoadMore = false;
							refreshHasNotMoreFooter();
						}

						@Override
						public void onGenerateFailed(String reason) {
							onLoadMore = false;
						}
						
					}, resultBean.getObjects()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

			} else {
				Toast.makeText(ActListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				onLoadMore = false;
			}
		}

	};
	
	// Builds the search request from the shared filter fields. Keyword, type, time, sort and page
	// size are always sent; acttags and areatag only when set; the session and user id only when
	// logged in. citytag comes from the area filter, else from the link's citytag, else from the
	// app's stored city.
	public void getData(String startId) {
		
		// 从外部链接中读取城市标签
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		if ("android.intent.action.VIEW".equals(action)) {
			Uri uri = i_getvalue.getData();
			if(uri!=null){
				cityEncoding = (String) uri.getQueryParameter("citytag");
			}
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (startId != null) {
			// startId is the id of the last shown item. It is sent as actid so that the server
			// returns the items after it.
			params.add(new BasicNameValuePair("actid", startId));
		}
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("content", keyword));
		params.add(new BasicNameValuePair("typetag", actTypeFilterMsg.getEncodingChosen()));
		params.add(new BasicNameValuePair("timetag", timeFilterMsg.getEncodingChosen()));
		if (acttags != null) {
			params.add(new BasicNameValuePair("acttags", acttags));
		}
		if (areatag != null) {
			params.add(new BasicNameValuePair("areatag", areatag));
		}
		if (citytag != null) {
			params.add(new BasicNameValuePair("citytag", citytag));
		}else{
			if(TextUtils.isEmpty(cityEncoding)){
				params.add(new BasicNameValuePair("citytag", AppSetting.getCityEncoding()));
			}else{
				params.add(new BasicNameValuePair("citytag", cityEncoding));
			}
		}
		params.add(new BasicNameValuePair("sort", sortTypeFilterMsg.getEncodingChosen()));
		params.add(new BasicNameValuePair("interesttag", "all"));

		if (UserInfo.isLogin) {
			params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
			params.add(new BasicNameValuePair("userid", UserInfo.userId));
		}

		if (startId == null) {
			// A first-page request shows the spinner and removes the end footer if it is attached
			// (hasMoreAct false and a count of 2). The reply goes to the refresh handler, while a
			// page request goes to the more handler.
			actListListView.setRefreshing();
			if (!hasMoreAct
					&& this.actualListView.getFooterViewsCount() == 2) {
				this.actualListView.removeFooterView(notMoreFooterView);
			}
			WebUtils.AsynHttpConnect(0, actListRefreshHandler,
					"http://api.activities.example/foo/api/v1/appactivity/searchactsid/", params, ActListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0, actListMoreHandler, "http://api.activities.example/foo/api/v1/appactivity/searchactsid/", params, ActListReturnBean.class);
		}
	}

	// The code treats a footer count of 1 as none of its own footers attached, and 2 as one
	// attached. The loading footer is added when more items exist and nothing is attached, and
	// removed when no more items exist.
	private void refreshFooter() {
		if (hasMoreAct) {
			if (this.actualListView.getFooterViewsCount() == 1) {
				this.actualListView.addFooterView(footerView);
			}
		} else {
			if (this.actualListView.getFooterViewsCount() == 2) {
				this.actualListView.removeFooterView(footerView);
			}
		}
	}
	
	// The end-of-list counterpart of refreshFooter: it adds its footer when no more items exist
	// and nothing is attached, and removes it otherwise. Each add requires a count of 1, so at
	// most one of the two footers is attached.
	private void refreshHasNotMoreFooter() {
		if (!hasMoreAct) {
			if (this.actualListView.getFooterViewsCount() == 1) {
				this.actualListView.addFooterView(notMoreFooterView);
			}
		} else {
			if (this.actualListView.getFooterViewsCount() == 2) {
				this.actualListView.removeFooterView(notMoreFooterView);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		// Back closes the sort/time popup if it is open, then closes the type chooser or, when
		// that chooser is not showing, finishes. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(actFilterPopupWindow.isPopupWindowShowing()){
				actFilterPopupWindow.dismiss();
			}
 			if(popupWindow.isShowing()){
 				popupWindow.dismiss();
 			}else{
 				finish();
 			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
			
		return result;
	}
	
	@Override
	public void onDestroy() {
		// Saves what the adapter holds so that the next onCreate can show it before the network
		// reply arrives.
		DiskCache.saveActListData(adapter.getData());
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and resume to the analytics agent under the class's simple name;
		// onPause reports the matching end.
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
	public void finish(){
		// Every exit returns result code 8 to the caller, including Back and the return button,
		// because both go through finish.
		setResult(8);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 22 with refresh true applies the returned keyword, resets the type, area, time and
		// tag filters and reloads. Code 2 only reloads with the current filters. The sort choice
		// is kept in both cases.
		if (resultCode == 22) {
			if(data!=null){
				if(data.getBooleanExtra("refresh", false)){
					keyword = data.getStringExtra("keyword");
					searchEditText.setText(keyword);
					actTypeFilterMsg.resetPosition();
					areaFilterMsg.resetPosition();
					timeFilterMsg.resetPosition();
					acttags = null;
					citytag = null;
					areatag = null;
					refreshViews();
					getData();
				}
			}
			
		}else if(resultCode==2){
			getData();
		}
			
	}
	
}
