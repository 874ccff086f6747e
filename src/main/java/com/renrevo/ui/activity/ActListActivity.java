/*
 * Shows a pull-to-refresh, paged list of activities filtered by keyword, activity type and tag,
 * area or school, sort order and calendar date, keeping those filters in fields that every request
 * reads. onCreate gathers the starting filters from a deep-link URI, intent extras and saved
 * state, builds three mutually exclusive filter popups and a collapsible calendar, shows cached
 * list data, then triggers a refresh. Each refresh runs getData, which turns the current filter
 * fields into request parameters. The two Handlers take the response, build styled titles on a
 * background task, and then replace or append adapter data. Selection callbacks such as
 * setTagNameViews and setAreaText update the fields and start a new refresh.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.data.model.ActFilterMsg;
import com.renrevo.domain.data.model.AreaFilterMsg;
import com.renrevo.domain.jsonbean.ActListReturnBean;
import com.renrevo.domain.jsonbean.AreaBean;
import com.renrevo.domain.jsonbean.CityBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.adapter.ActFilterListViewAdapter;
import com.renrevo.ui.adapter.ActListListViewAdapter;
import com.renrevo.ui.adapter.AreaFilterListViewAdapter;
import com.renrevo.ui.view.ActFilterPopupWindow;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.ui.view.calendarview.CollapseCalendarView;
import com.renrevo.ui.view.calendarview.manager.CalendarManager;
import com.renrevo.utils.DiskCache;
import com.renrevo.utils.GenerateActTitleWithAttrTask;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.joda.time.LocalDate;

/**
 * Owns all list and filter state for this screen; the filter fields are written by UI callbacks
 * and are only read when getData builds a request.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ActListActivity extends Activity {
	// Page size sent as "limit"; a reply shorter than this marks the last page, so with 20 a reply
	// of 13 items stops further loading while a reply of exactly 20 allows another page request.
	private static final int LIMIT = 20;// 每页请求的活动数量
	private PtrClassicFrameLayout actListPtrLayout;
	private EditText searchEditText;
	private LoadMoreListView loadMoreListView;
	private ActListListViewAdapter adapter;// 活动列表适配器
	private LinearLayout actFilterLayout;// 排序Popup的锚点Layout
	private LinearLayout actTypeLayout;// 活动类型Layout
	private LinearLayout sortTypeLayout;// 排序Layout
	private LinearLayout chooseSchoolLayout;// 区域Layout
	private ImageView actTypeImageView;// 活动类型图片
	private ImageView actTypeArrowImageView;// 活动类型箭头图片
	private ImageView sortTypeArrowImageView;// 排序箭头图片
	private ImageView chooseSchoolArrowImageView;// 选择学校箭头图片
	private TextView actTypeTextView;// 活动类型名称文本框
	private TextView sortTypeTextView;// 排序名称文本框
	private TextView chooseSchoolTextView;// 选择学校文本框
	private ImageView clearButton;// 清除条件按钮
	private ImageView returnButton;// 返回
	// Set from each response's size against LIMIT; when false, reaching the end of the list only
	// shows the end footer instead of sending a request.
	private boolean hasMoreAct = true;// 是否有更多活动
	// Blocks a second page request while one is outstanding; every branch of actListMoreHandler
	// sets it back to false.
	private boolean onLoadMore = false;// 是否在加载更多
	private ImageView noContentBgImageView;// 没有搜索到内容时显示的背景图片
	private ActFilterPopupWindow actFilterPopupWindow;// 排序控制器
	private PopupWindow popupWindow;// 展示活动类型的Popup
	private ActFilterMsg actTypeFilterMsg;// 活动类型的pop的数据
	private ActFilterMsg sortTypeFilterMsg;// 排序条件的pop的数据
	private ActFilterListViewAdapter actFilterAdapter;// 活动类型的数据适配器
	private PopupWindow areaPopupWindow;// 展示区域的Popup
	private AreaFilterMsg areaFilterMsg;// 区域的pop的数据
	private List<SchoolBean> schoolList;
	private CollapseCalendarView calendarView;
	private ImageView actCalendarImageView;// 日历图标背景
	// Records whether the calendar was last opened or closed, so the icon click toggles between
	// openCalendar and closeCalender.
	private boolean isCalendarShow = false;
	// Index in the first-level type list; it also indexes getIconUrlList when the chosen type's
	// icon is shown, and is copied into the popup adapter each time that popup opens.
	private int actSelectedPosition = 0;// 活动类型的一级分类被选中的位置
	// Second-level tag index; 0 is treated as no specific tag, in which case the type icon is
	// shown instead of being hidden.
	private int actChildPosition = 0;// 活动类型的二级分类被选中的位置
	// Index within schoolList of the chosen school, handed to the area adapter when its popup is
	// built.
	private int schoolChildPosition=0;//选择学校数据的选择位置
	private String keyword = "";// 搜索关键词
	// null means no tag filter, and getData then leaves out the "acttags" parameter.
	private String acttags = null;// 用以筛选的活动标签
	// When null, getData falls back to the deep-link city or the app's stored city for the
	// "citytag" parameter.
	private String citytag = null;// 用以筛选的城市标签
	private String areatag = null;// 用以筛选的地区标签
	// Sent as "timetag_new"; it holds the default, a "filterTime" extra, or the chosen calendar
	// day as LocalDate's ISO yyyy-MM-dd text.
	private String new_timetag = "all";
	// City encoding taken from a deep-link URI's "citytag" query parameter; it stays empty when
	// the screen was not opened by such a link.
	private String cityEncoding;
	
	// Label shown on the type tab whenever the chosen type encoding is "all".
	public static final String ACT_TYPE_DEFAULT_NAME = "活动类型";
	// Area tab label when no area or school is chosen; the clear button and a new search restore
	// it.
	public static final String SCHOOL_DEFAULT_NAME="选择区域";
	
	// 用于保存页面恢复时的数据
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only the keyword, the encodings and the area name are saved; onCreate applies them after
		// the intent extras, so on recreation they take precedence.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("keyword", keyword);
		savedInstanceState.putString("filterActType",
				actTypeFilterMsg.getEncodingChosen());
		savedInstanceState.putString("filterArea",
				areaFilterMsg.getAreaName());
		savedInstanceState.putString("sortType",
				sortTypeFilterMsg.getEncodingChosen());
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_act_list_activity);
		super.onCreate(savedInstanceState);
		actListPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.actlist_ptr_layout);
		// initView has to run first, because the branches below write to chooseSchoolTextView and
		// searchEditText.
		initView();
		initCalendarView();//初始化日历view
		// The type and sort filter data must exist before initPopupWindow, which passes
		// actTypeFilterMsg to the popup adapter, and before setActText reads it.
		actTypeFilterMsg = ActFilterMsg.getInstanceActType(AppSetting.actTypeListBean
				.clone().getObjects());
		sortTypeFilterMsg = ActFilterMsg.getInstanceSortType();
		Intent i_getvalue = getIntent();
		//获取传入citytag
		String action = i_getvalue.getAction();  
		// A VIEW intent carries the city in its URI; getData repeats this read so that every
		// request uses the same city.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();
			if (uri != null) {
				cityEncoding = uri.getQueryParameter("citytag");
			}
		}
		String encoding=null;
		CityBean cityBean;
		// The deep-link city takes priority over the app's stored city when picking which city's
		// locations to list.
		if(TextUtils.isEmpty(cityEncoding)){
			cityBean = AppSetting.cityListBean
					.getCityByEncoding(AppSetting.getCityEncoding());
		}else{
			cityBean = AppSetting.cityListBean
					.getCityByEncoding(cityEncoding);
		}
		schoolList=new ArrayList<SchoolBean>();
		// The first location entry supplies the default area encoding, and the school list takes
		// the entries from index 2 onward, so a city with 5 locations yields 3 schools; for an
		// unknown city the encoding stays null and the school list stays empty.
		if(cityBean!=null){
			List<SchoolBean> schoolNewList=cityBean.getLocationtags();
			encoding=schoolNewList.get(0).getEncoding();
			for(int i=2;i<schoolNewList.size();i++)
				schoolList.add(schoolNewList.get(i));
		}
		areaFilterMsg = AreaFilterMsg.getInstanceArea(encoding);
		if (i_getvalue.getStringExtra("keyword") != null)
			keyword = i_getvalue.getStringExtra("keyword");
		// Extras preselect filters from the launching screen; the type position is copied into
		// actSelectedPosition so that the icon and the popup highlight match it.
		if (i_getvalue.getStringExtra("filterActType") != null){
			actTypeFilterMsg.setPositionByEncoding(i_getvalue
					.getStringExtra("filterActType"));
			actSelectedPosition=actTypeFilterMsg.getPosition();
		}
		if (i_getvalue.getStringExtra("sortType") != null)
			sortTypeFilterMsg.setPositionByEncoding(i_getvalue
					.getStringExtra("sortType"));
		// A named area resolves to the city and area tags that getData sends, and its name becomes
		// the area tab label.
		if (i_getvalue.getStringExtra("filterArea") != null) {
			areaFilterMsg.setAreaName(i_getvalue.getStringExtra("filterArea"));
			AreaBean areaBean=areaFilterMsg.getAreaFromIntent(i_getvalue.getStringExtra("filterArea"));
			citytag=areaBean.getCitytag();
			areatag=areaBean.getAreatag();
			chooseSchoolTextView.setText(i_getvalue.getStringExtra("filterArea"));
		}else{
			chooseSchoolTextView.setText(SCHOOL_DEFAULT_NAME+"");
		}
		//从学校进入界面
		if (i_getvalue.getStringExtra("filterSchool") != null) {
			areaFilterMsg.setAreaName("学校");
			AreaBean areaBean=areaFilterMsg.getAreaFromIntent("学校");
			citytag=areaBean.getCitytag();
			String schoolTag=i_getvalue.getStringExtra("filterSchool");
			for(int i=0;i<schoolList.size();i++){
				if(schoolList.get(i).getEncoding().equals(schoolTag)){
					schoolChildPosition=i;
					chooseSchoolTextView.setText(schoolList.get(i).getName());
					areatag=schoolTag;
				}
			}
		}
		//从活动日历过来的界面
		if(i_getvalue.getStringExtra("filterTime")!=null){
			new_timetag=getIntent().getStringExtra("filterTime");
		}
		// Saved state is applied last, so after recreation it overrides the intent's keyword,
		// type, sort and area.
		if (savedInstanceState != null) {
			keyword = savedInstanceState.getString("keyword");
			actTypeFilterMsg.setPositionByEncoding(savedInstanceState
					.getString("filterActType"));
			sortTypeFilterMsg.setPositionByEncoding(savedInstanceState.getString("sortType"));
			areaFilterMsg.getAreaFromIntent(savedInstanceState
					.getString("filterArea"));
			areaFilterMsg.setAreaName(savedInstanceState.getString("filterArea"));
		}
		
		// Both popup builders read the filter objects and schoolList prepared above, so they must
		// run after them.
		initPopupWindow();//初始化活动类型的Popup
		initAreaPopupWindow();//初始化区域的Popup
		actFilterPopupWindow = new ActFilterPopupWindow(this);//排序条件选择展示界面
		// The watcher only toggles the clear button's visibility as the search text becomes empty
		// or non-empty.
		searchEditText.addTextChangedListener(mTextWatcher);// 设置监听事件
		setActText();//设置活动类型的text显示
		refreshViews();// 更新界面显示
		actTypeArrowImageView.setImageResource(R.drawable.act_filter_arrow_down);//设置活动类型筛选的箭头图标
		initEvent();//处理各个监听事件
		
		//点击排序popupwindow的监听事件
		actFilterPopupWindow.setPopupWindowListener(new ActFilterPopupWindow.PopupWindowListener() {
			@Override
			public void onPopupWindowDismiss() {
				// When the sort popup closes, refreshViews resets the arrows and shows the newly
				// chosen sort name.
				refreshViews();
				sortTypeTextView.setTextColor(getResources().getColor(
						R.color.our_gray));
				chooseSchoolTextView.setTextColor(getResources().getColor(
						R.color.our_gray));
			}

			@Override
			public void onItemChosen(String filterName, String filterEncoding,
					String filterChosenIcon) {
				if (filterEncoding.equals(0)) {
					UmengStat.onMapEvent(ActListActivity.this,
							"click_to_filter_act_time", "default","all");
				} else if (filterEncoding.equals(1)) {
					UmengStat.onMapEvent(ActListActivity.this,
							"click_to_filter_act_time", "default","today");
				} else if (filterEncoding.equals(2)) {
					UmengStat.onMapEvent(ActListActivity.this,
							"click_to_filter_act_time", "default","tomorrow");
				} else if (filterEncoding.equals(7)) {
					UmengStat.onMapEvent(ActListActivity.this,
							"click_to_filter_act_time", "default","weekend");
				}
				// Any sort choice starts a pull-to-refresh, which calls getData with the updated
				// sort encoding.
				actListPtrLayout.autoRefresh(true);
			}
		});
		
		//点击活动类型筛选的监听事件
		actTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the type popup first closes the other two so that only one filter panel
				// is visible; clicking the tab again just closes it.
				if (actFilterPopupWindow.isPopupWindowShowing()) {
					actFilterPopupWindow.dismiss();
				}
				if(areaPopupWindow.isShowing()){
					areaPopupWindow.dismiss();
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					// Pushes the current selection into the adapter before showing, so the
					// highlighted rows match the filter the list is using.
					actFilterAdapter.selectedPosition = actSelectedPosition;
					actFilterAdapter.childPosition = actChildPosition;
					popupWindow.showAsDropDown(actTypeLayout, 0, 1);
					if (actTypeFilterMsg.getEncodingChosen() != null
							&& actTypeFilterMsg.getEncodingChosen().equals("all")) {
						actTypeImageView.setVisibility(View.GONE);
						actTypeTextView.setText(ACT_TYPE_DEFAULT_NAME);
					} else {
						// With no second-level tag chosen, the type's icon is shown next to its
						// name; with a tag chosen, only the tag text is shown.
						if (actChildPosition == 0) {
							actTypeImageView.setVisibility(View.VISIBLE);
							ImageLoaderHelper.displayImage(
									actTypeFilterMsg.getIconChosenUrl(),
									actTypeImageView);
						} else
							actTypeImageView.setVisibility(View.GONE);
					}
					actTypeArrowImageView
							.setImageResource(R.drawable.act_filter_arrow_up);
					actTypeTextView.setTextColor(getResources().getColor(
							R.color.our_main_color));
					popupWindow.update();
				}
			}
		});
		
		//点击排序筛选条件的监听事件
		sortTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if(areaPopupWindow.isShowing()){
					areaPopupWindow.dismiss();
				}
				if (actFilterPopupWindow.isPopupWindowShowing()) {
					actFilterPopupWindow.dismiss();
					// Clicking the sort tab while its popup is open closes it, and it is reopened
					// only when the open popup had a filter type other than 1, so repeated clicks
					// toggle it.
					if (actFilterPopupWindow.getPopupWindowFilterType() != 1)
						showPopupWindow(1);
				} else
					showPopupWindow(1);
			}
		});
		
		//点击区域的监听事件
		chooseSchoolLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actFilterPopupWindow.isPopupWindowShowing()) {
					actFilterPopupWindow.dismiss();
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if(areaPopupWindow.isShowing()){
					areaPopupWindow.dismiss();
				}else{
					// The area popup uses the type tab as its anchor, the same as the type popup,
					// so both drop down from the same place.
					areaPopupWindow.showAsDropDown(actTypeLayout, 0, 1);
					chooseSchoolArrowImageView.setImageResource(R.drawable.act_filter_arrow_up);
					chooseSchoolTextView.setTextColor(getResources().getColor(R.color.our_main_color));
					areaPopupWindow.update();
				}
			}
		});

		// 初始化适配器
		adapter = new ActListListViewAdapter(this);
		loadMoreListView.setAdapter(adapter);
		// 以下为设定用于离线缓存部分的代码
		new GenerateActTitleWithAttrTask(ActListActivity.this,
				new GenerateActTitleWithAttrTask.GenerateActTitleListener() {
					@Override
					public void onGenerateFinish(List<SpannableString> result) {
						// Shows the last saved list from DiskCache at once, so the screen has
						// content before the network refresh finishes.
						adapter.refreshData(DiskCache.getActListData(), result);
					}

					@Override
					public void onGenerateFailed(String errorMessage) {
					}
				}, DiskCache.getActListData())
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		PushAgent.getInstance(ActListActivity.this).onAppStart();
		// The first refresh is posted with a 500 ms delay; autoRefresh makes the layout call
		// onRefreshBegin, which loads the first page through getData().
		actListPtrLayout.postDelayed(new Runnable() { //开始展现进入该页面时立即刷新
			@Override
			public void run() {
				actListPtrLayout.autoRefresh(true);
			}			
		}, 500);
		// A caller can ask for the calendar to be open on entry by passing the action extra
		// "openCalender".
		if("openCalender".equals(i_getvalue.getStringExtra("action"))){
			openCalendar();
		}
	}
	
	// These scroll fields compare successive onScroll calls to detect when the list content moves
	// up.
	private int mPreviousFirstVisibleItem;
	private int mLastScrollY;
	private int mScrollThreshold;
	private AbsListView mListView;
	
	/**
	 * Set the list view being scrolled.
	 */
	public void setListView(@NonNull AbsListView listView) {
		// Stored on every scroll so that getTopItemScrollY reads the list's current first child.
		mListView = listView;
	}
	/**
	 * Whether the listview's scrolling row is same.
	 */
	private boolean isSameRow(int firstVisibleItem) {
		return firstVisibleItem == mPreviousFirstVisibleItem;
	}
	/**
	 * Returns the current "scrollY", that is, how far scrolled the first row is.
	 */
	private int getTopItemScrollY() {
		// With no list or no visible child nothing is scrolled, and that is reported as 0.
		if (mListView == null || mListView.getChildAt(0) == null) return 0;
		View topChild = mListView.getChildAt(0);
		// The first child's top is 0 when it is aligned and turns negative as it scrolls off, for
		// example -40 after 40 pixels.
		return topChild.getTop();
	}
	private void initCalendarView(){
		// The calendar spans today to one year ahead and starts in month view.
		CalendarManager manager = new CalendarManager(
			LocalDate.now(),
			CalendarManager.State.MONTH, LocalDate.now(),
			LocalDate.now().plusYears(1));
		calendarView = (CollapseCalendarView)findViewById(R.id.act_calendar_view);
		calendarView.init(manager);//初始化日历控件
		//设置点击日期的监听事件
		calendarView.setListener(new CollapseCalendarView.OnDateSelect() {
			@Override
			public void onDateSelected(LocalDate date) {
				// The picked date becomes the time filter, and the refresh runs 200 ms after the
				// selection.
				new_timetag = date+"";
				// The Umeng event records whether the date was picked in month view or week view.
				if(calendarView.getState()==CalendarManager.State.MONTH){
					UmengStat.onMapEvent(ActListActivity.this, " click_date_in_calendar ","calendar_statu", "month");
				}else if(calendarView.getState()==CalendarManager.State.WEEK){
					UmengStat.onMapEvent(ActListActivity.this, " click_date_in_calendar ","calendar_statu", "week");
				}
				actListPtrLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						actListPtrLayout.autoRefresh(true);
					}			
				}, 200);
			}
		});
		loadMoreListView.setmOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				setListView(view);
				// With an empty list there is nothing to compare, so the calendar is left as it
				// is.
				if( totalItemCount == 0 ) { 	return; 		}
				// Within the same first row the top offsets are compared: a drop of more than
				// mScrollThreshold, for example from -10 to -60, a change of 50, means the content
				// moved up, and a visible calendar collapses to week view.
				if( isSameRow(firstVisibleItem) ) {
					int newScrollY = getTopItemScrollY();
					boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
					if( isSignificantDelta ) {
						if (mLastScrollY > newScrollY&&calendarView.getVisibility()==View.VISIBLE)//如果上滑，则日历往上收起
							calendarView.setState(CalendarManager.State.WEEK);
					}
					mLastScrollY = newScrollY;
				} else {
					// When the first visible row index grows, the list has moved up at least one
					// row, which also collapses the calendar; the offset baseline is then reset
					// for the new row.
					if( firstVisibleItem > mPreviousFirstVisibleItem&&calendarView.getVisibility()==View.VISIBLE){//如果上滑，则日历往上收起							
						calendarView.setState(CalendarManager.State.WEEK);
					}
					mLastScrollY = getTopItemScrollY();
					mPreviousFirstVisibleItem = firstVisibleItem;
				}
			}
		});
		actCalendarImageView=(ImageView)findViewById(R.id.act_calendar_imageview);
		actCalendarImageView.setImageResource(R.drawable.act_calendar_open_selector);
		actCalendarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCalendarShow)
					closeCalender();	
				else
					openCalendar();
			}
		});
	}
	
	// Opening the calendar closes all three popups and switches it to month view before it is
	// shown.
	private void openCalendar(){
		isCalendarShow=true;
		UmengStat.onMapEvent(ActListActivity.this, " click_calendar_button","default", "show");
		calendarView.setState(CalendarManager.State.MONTH);
		if (popupWindow.isShowing())
			popupWindow.dismiss();
		if (actFilterPopupWindow.isPopupWindowShowing())
			actFilterPopupWindow.dismiss();
		if(areaPopupWindow.isShowing())
			areaPopupWindow.dismiss();
		calendarView.setVisibility(View.VISIBLE);
		actCalendarImageView.setImageResource(R.drawable.act_calendar_close_selector);
	}
	
	// Hiding only changes visibility; new_timetag keeps the last picked date, so later requests
	// still filter by it.
	private void closeCalender(){
		UmengStat.onMapEvent(ActListActivity.this, " click_calendar_button","default", "hide");
		isCalendarShow=false;
		calendarView.setVisibility(View.GONE);
		actCalendarImageView.setImageResource(R.drawable.act_calendar_open_selector);
	}
	private void initView(){
		searchEditText = (EditText) findViewById(R.id.search_editText);
		noContentBgImageView = (ImageView) findViewById(R.id.noContentBg_imageView);
		loadMoreListView = (LoadMoreListView) findViewById(R.id.act_list_load_more_listView);
		actTypeLayout = (LinearLayout) findViewById(R.id.actType_linearLayout);
		sortTypeLayout = (LinearLayout) findViewById(R.id.sortType_linearLayout);
		chooseSchoolLayout=(LinearLayout)findViewById(R.id.chooseSchool_linearLayout);
		actFilterLayout = (LinearLayout) findViewById(R.id.actFilter_linearLayout);
		actTypeImageView = (ImageView) findViewById(R.id.actType_imageView);
		actTypeArrowImageView = (ImageView) findViewById(R.id.actTypeArrow_imageView);
		sortTypeArrowImageView = (ImageView) findViewById(R.id.sortTypeArrow_imageView);
		chooseSchoolArrowImageView = (ImageView) findViewById(R.id.chooseSchoolArrow_imageView);
		actTypeTextView = (TextView) findViewById(R.id.actType_textView);
		sortTypeTextView = (TextView) findViewById(R.id.sortType_textView);
		chooseSchoolTextView = (TextView) findViewById(R.id.chooseSchool_textView);
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		clearButton = (ImageView) findViewById(R.id.clear_imageView);
	}
	
	private void initEvent(){
		// Every pull gesture or autoRefresh call arrives at onRefreshBegin, which is the single
		// entry point for first-page loads.
		actListPtrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getData();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return super.checkCanDoRefresh(frame, content, header);
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Clear resets the keyword, type, tag and area filters and their labels, but not the sort
		// order or the time filter, and it does not start a refresh itself.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing())
					popupWindow.dismiss();

				if (actFilterPopupWindow.isPopupWindowShowing())
					actFilterPopupWindow.dismiss();

				if(areaPopupWindow.isShowing())
					areaPopupWindow.dismiss();			
					keyword = "";
					searchEditText.setText(keyword);
					actTypeFilterMsg.resetPosition();
					areaFilterMsg.resetPosition();
					acttags = null;
					citytag = null;
					areatag = null;
					actSelectedPosition = 0;
					schoolChildPosition=0;
					refreshViews();
					setActText();
					chooseSchoolTextView.setText(SCHOOL_DEFAULT_NAME);
			}
		});
		// The search text is edited on a separate screen, whose result comes back in
		// onActivityResult under request code 1.
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing())
					popupWindow.dismiss();

				if (actFilterPopupWindow.isPopupWindowShowing())
					actFilterPopupWindow.dismiss();

				if(areaPopupWindow.isShowing())
					areaPopupWindow.dismiss();

				UmengStat.onEnvent(ActListActivity.this, "click_to_search_act");
				Intent intent = new Intent(ActListActivity.this,
						ActSearchActivity.class);
				intent.putExtra("keyword", keyword);
				startActivityForResult(intent, 1);
			}
		});
		loadMoreListView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// An empty list has no last item to page from, so only the end footer is set.
				if (adapter.getCount() == 0) {
					loadMoreListView.setFooter(1);
					return;
				}
				// setFooter(0) is used while a page is being requested and setFooter(1) when there
				// is nothing more to load.
				if (onLoadMore == false) {
					onLoadMore = true;
					if (hasMoreAct == false) {
						onLoadMore = false;
						loadMoreListView
								.setFooter(1);
					} else {
						loadMoreListView.setFooter(0);
						// The id of the last shown item is the starting point for the next page.
						getData(adapter.getItem(adapter.getCount() - 1).getId());
					}
				}
			}
		});
		
	}
	//设置活动类型的最外边的TextView显示
	private void setActText(){
		// The "all" encoding shows the default label with no icon; any other encoding shows the
		// icon at actSelectedPosition and the chosen type's name.
		if (actTypeFilterMsg.getEncodingChosen() != null
				&& actTypeFilterMsg.getEncodingChosen().equals("all")) {
			actTypeImageView.setVisibility(View.GONE);
			actTypeTextView.setText(ACT_TYPE_DEFAULT_NAME);
		} else {
			actTypeImageView.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(
					actTypeFilterMsg.getIconUrlList().get(actSelectedPosition),
					actTypeImageView);
			actTypeTextView.setText(actTypeFilterMsg.getNameChosen());
		}	
	}
	
	/**
	 * 对活动类型选择二级分级的初始化
	 */
	private void initPopupWindow() {
		// The popup_category layout holds a first-level list, a second-level list and a gray area
		// that closes the popup when tapped.
		LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_category, null);
		ListView root_category = (ListView) popupLayout
				.findViewById(R.id.root_category);
		ListView child_category = (ListView) popupLayout
				.findViewById(R.id.child_category);
		LinearLayout ll_popup_gray = (LinearLayout) popupLayout
				.findViewById(R.id.ll_popup_gray);

		ll_popup_gray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});

		// The adapter receives the second-level list so it can fill it when a first-level row is
		// picked.
		actFilterAdapter = new ActFilterListViewAdapter(this, actTypeFilterMsg,
				child_category);
		root_category.setAdapter(actFilterAdapter);

		// A full-screen, non-focusable popup; it is closed by the tabs, the gray area, the back
		// key or the selection callbacks.
		popupWindow = new PopupWindow(popupLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				actTypeArrowImageView
						.setImageResource(R.drawable.act_filter_arrow_down);
				actTypeTextView.setTextColor(getResources().getColor(
						R.color.our_gray));
				// On close the icon is restored only when no tag is chosen; with a tag selected,
				// the tag text stays and the icon stays hidden.
				if (actChildPosition == 0) {
					if (actTypeFilterMsg.getEncodingChosen() != null
							&& actTypeFilterMsg.getEncodingChosen().equals("all")) {
						actTypeImageView.setVisibility(View.GONE);
					} else {
						actTypeImageView.setVisibility(View.VISIBLE);
						ImageLoaderHelper.displayImage(actTypeFilterMsg
								.getIconUrlList().get(actSelectedPosition),
								actTypeImageView);
					}
				}
			}
		});
	}
	
	/**
	 * 初始化选择区域加载pop
	 */
	private void initAreaPopupWindow(){
		LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_category, null);
		ListView root_category = (ListView) popupLayout
				.findViewById(R.id.root_category);
		ListView child_category = (ListView) popupLayout
				.findViewById(R.id.child_category);
		LinearLayout ll_popup_gray = (LinearLayout) popupLayout
				.findViewById(R.id.ll_popup_gray);

		ll_popup_gray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (areaPopupWindow.isShowing())
					areaPopupWindow.dismiss();
			}
		});

		// Uses the same layout as the type popup; the adapter gets schoolList for its second level
		// and the index of the school already chosen.
		AreaFilterListViewAdapter areaFilterAdapter = new AreaFilterListViewAdapter(this, areaFilterMsg,
				child_category,schoolList);
		areaFilterAdapter.childPosition = schoolChildPosition;
		root_category.setAdapter(areaFilterAdapter);

		areaPopupWindow = new PopupWindow(popupLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				chooseSchoolArrowImageView
						.setImageResource(R.drawable.act_filter_arrow_down);
				chooseSchoolTextView.setTextColor(getResources().getColor(
						R.color.our_gray));
			}
		});
	}
	
	/**
	 * 排序筛选的pop展示
	 * @param popUpWindowType 排序条件的选择
	 */
	private void showPopupWindow(int popUpWindowType) {
		// Only type 1, sorting, is handled: the sort data is loaded into the shared popup, which
		// is then shown under actFilterLayout.
		switch (popUpWindowType) {
		case 1:
			sortTypeArrowImageView
					.setImageResource(R.drawable.act_filter_arrow_up);
			sortTypeTextView.setTextColor(getResources().getColor(
					R.color.our_main_color));
			actFilterPopupWindow.refresh(sortTypeFilterMsg, 4);
			break;
		}
		actFilterPopupWindow.showAsDropDown(actFilterLayout, 0, 1);
	}

	/**
	 * 根据是否含有数据展示背景
	 */
	public void setNoContentBg(boolean includeContent) {
		// Setting a null drawable clears the empty-result background.
		if (includeContent)
			noContentBgImageView.setImageDrawable(null);
		else
			noContentBgImageView
					.setImageResource(R.drawable.act_search_no_content_bg);
	}

	/**
	 * 用以搜索关键词改变时重设界面
	 */
	public void refreshViews() {
		// Rewrites the search text from keyword, resets the sort and area arrows and shows the
		// current sort name; the type tab is handled by setActText instead.
		searchEditText.setText(keyword);
		sortTypeArrowImageView
				.setImageResource(R.drawable.act_filter_arrow_down);
		chooseSchoolArrowImageView
				.setImageResource(R.drawable.act_filter_arrow_down);
		sortTypeTextView.setText(sortTypeFilterMsg.getNameChosen());
	}

	/**
	 * 从二级分类之中选择了标签后重设标签名称
	 * 
	 * @param actSelectedPosition
	 *            活动类型分类位置
	 * @param actChildPosition
	 *            标签位置
	 */
	public void setTagNameViews(String encoding, String tagName,
			int actSelectedPosition, int actChildPosition) {
		// Records the selection and applies the first-level position, then decides the tag filter:
		// "全部" selects every tag under the type, so acttags becomes null.
		this.actSelectedPosition = actSelectedPosition;
		this.actChildPosition = actChildPosition;
		actTypeFilterMsg.setPosition(actSelectedPosition);
		if (tagName.equals("全部")) {
			acttags = null;
			// The Umeng labels join the type encoding with "_all", or with "_" and the tag name,
			// so an encoding X with tag Y is logged as "X_Y".
			if (actTypeFilterMsg.getEncodingChosen() != null
					&& actTypeFilterMsg.getEncodingChosen().equals("all")) {
				UmengStat.onMapEvent(this,"click_act_secondary_classification","default","all_all");
				LogUtils.v("clickEvent","all_all");
				actTypeImageView.setVisibility(View.GONE);
				actTypeTextView.setText(ACT_TYPE_DEFAULT_NAME);
			} else {
				UmengStat.onMapEvent(
						this,
						"click_act_secondary_classification",
						"default",
						actTypeFilterMsg.getEncodingChosen() + "_all");
				LogUtils.v("clickEvent",actTypeFilterMsg.getEncodingChosen()+"_" + "all");
				actTypeTextView.setText(actTypeFilterMsg.getNameChosen());
				actTypeImageView.setVisibility(View.VISIBLE);
				ImageLoaderHelper.displayImage(
						actTypeFilterMsg.getIconUrlList().get(actSelectedPosition),
						actTypeImageView);
			}
		} else {
			UmengStat.onMapEvent(this,
							"click_act_secondary_classification",
							"default",
							actTypeFilterMsg.getEncodingChosen() + "_" + tagName);
			LogUtils.v("clickEvent",actTypeFilterMsg.getEncodingChosen()+"_" + tagName);	
			acttags = tagName;
			actTypeImageView.setVisibility(View.GONE);
			actTypeTextView.setText(tagName);
		}
		// The refresh starts before the popup closes; dismissing it runs the popup's dismiss
		// listener, which resets the arrow and text colour.
		actListPtrLayout.autoRefresh();
		popupWindow.dismiss();
	}

	/**
	 * 选择区域改变时加载数据
	 */
	public void setAreaText(String citytag,String areatag,String schoolName){
		// Stores the picked area's tags, which the refresh started here passes to getData.
		this.citytag=citytag;
		this.areatag=areatag;
		chooseSchoolTextView.setText(schoolName);
		actListPtrLayout.autoRefresh();
		areaPopupWindow.dismiss();
	}
	/**
	 * 加载数据（第一页）
	 */
	public void getData() {
		// A null start id means the first page, handled by actListRefreshHandler.
		getData(null);
	}

	/**
	 * 加载数据
	 * 
	 * @param startId 分页起始活动id，为null时加载第一页
	 */
	public void getData(String startId) {
		// The deep-link city is read again on every request so that the fallback city matches the
		// one used in onCreate.
		Intent i_getvalue=getIntent();
		//获取传入_citytag
		String action = i_getvalue.getAction();  
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();
			if (uri != null) {
				cityEncoding = uri.getQueryParameter("citytag");
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// "actid" is sent only for later pages.
		if (startId != null)
			params.add(new BasicNameValuePair("actid", startId));
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		params.add(new BasicNameValuePair("content", keyword));
		params.add(new BasicNameValuePair("new_version", "1"));
		params.add(new BasicNameValuePair("typetag", actTypeFilterMsg
				.getEncodingChosen()));
		// timetag is fixed at 0, while the active time filter is sent in timetag_new.
		params.add(new BasicNameValuePair("timetag", 0 + ""));
		params.add(new BasicNameValuePair("timetag_new", new_timetag));
		
		if (acttags != null)
			params.add(new BasicNameValuePair("acttags", acttags));
	
		if (areatag != null)
			params.add(new BasicNameValuePair("areatag", areatag));
		
		// The city tag is chosen in this order: the selected area's city tag, then the deep-link
		// city, then the app's stored city, so exactly one citytag parameter is always sent.
		if(citytag!=null)
			params.add(new BasicNameValuePair("citytag", citytag));
		else {
			if(TextUtils.isEmpty(cityEncoding)){
				params.add(new BasicNameValuePair("citytag",
						AppSetting.getCityEncoding()));
			}else{
				params.add(new BasicNameValuePair("citytag",cityEncoding));
			}
		}
		params.add(new BasicNameValuePair("sort", sortTypeFilterMsg
				.getEncodingChosen()));
		params.add(new BasicNameValuePair("interesttag", "all"));
		// The session and user id are added only when a user is logged in.
		if (User.getInstance().isLogin()) {
			params.add(new BasicNameValuePair("sessionid", User.getInstance()
					.getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance()
					.getUuid()));
		}

		// Both branches call the same endpoint; the Handler decides whether the result replaces
		// the list or extends it.
		if (startId == null) { // 第一页
			WebUtils.AsynHttpConnect(0, actListRefreshHandler,
					AppConfig.SEARCH_ACT_LIST, params, ActListReturnBean.class);
		} else { // 分页
			WebUtils.AsynHttpConnect(0, actListMoreHandler,
					AppConfig.SEARCH_ACT_LIST, params, ActListReturnBean.class);
		}
	}

	// Replaces the adapter contents. A msg.what of 200 carries an ActListReturnBean in obj and any
	// other code carries a message string; every branch ends with refreshComplete so the pull
	// header stops.
	public Handler actListRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 200) {
				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;

				if (resultBean.getError() != null) {
					Toast.makeText(ActListActivity.this, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
					actListPtrLayout.refreshComplete();
				} else {
					new GenerateActTitleWithAttrTask(ActListActivity.this,
							new GenerateActTitleWithAttrTask.GenerateActTitleListener() {
								@Override
								public void onGenerateFinish(
										List<SpannableString> result) {
									// Decided only after the titles are built; for example 20
									// items means another page may exist.
									hasMoreAct = resultBean.getObjects().size() < LIMIT ? false
											: true;
									actListPtrLayout.refreshComplete();
									adapter.refreshData(resultBean.getObjects(),
											result);
									// An empty result shows the end footer right away, since there
									// is no last item to trigger loading.
									if (adapter.getCount() == 0)
										loadMoreListView
												.setFooter(1);
								}

								@Override
								public void onGenerateFailed(String errorMessage) {
									actListPtrLayout.refreshComplete();
								}
							}, resultBean.getObjects())
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
				}

			} else {
				Toast.makeText(ActListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				actListPtrLayout.refreshComplete();
			}
		}
	};
	// Appends a page; every outcome clears onLoadMore so that the next time the list end appears
	// it can request again.
	public Handler actListMoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;

				if (resultBean.getError() != null) {
					Toast.makeText(ActListActivity.this, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
					onLoadMore = false;
				} else {
					new GenerateActTitleWithAttrTask(ActListActivity.this,
							new GenerateActTitleWithAttrTask.GenerateActTitleListener() {
								@Override
								public void onGenerateFinish(
										List<SpannableString> result) {
									// A short page marks the end; hasMoreAct is never set back to
									// true here, only by a first-page refresh.
									if (resultBean.getObjects().size() < LIMIT) {
										hasMoreAct = false;
									}
									adapter.addData(resultBean.getObjects(),
											result);
									onLoadMore = false;
								}

								@Override
								public void onGenerateFailed(String errorMessage) {
									onLoadMore = false;
								}
							}, resultBean.getObjects())
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				Toast.makeText(ActListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				onLoadMore = false;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back closes the sort popup if it is open, then closes the type popup if that is open and
		// otherwise finishes; the key event is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (actFilterPopupWindow.isPopupWindowShowing())
				actFilterPopupWindow.dismiss();
			if (popupWindow.isShowing())
				popupWindow.dismiss();
			else
				finish();
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	// Saves the adapter's current data so that the next onCreate can show it before the network
	// responds.
	@Override
	public void onDestroy() {
		// 保存搜索活动列表的离线缓存数据
		DiskCache.saveActListData(adapter.getData());
		super.onDestroy();
	}

	// Keeps the latest text in temp and shows the clear button only while that text is non-empty.
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;// 变化后的文本

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() == 0)
				clearButton.setVisibility(View.GONE);
			else
				clearButton.setVisibility(View.VISIBLE);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page timing is paired between onResume and onPause.
		UmengStat.onPageResume(ActListActivity.this);
	}
	@Override
	public void onPause() {
		super.onPause();
		UmengStat.onPagePause(ActListActivity.this);
	}

	@Override
	public void finish() {
		// Every finish, including the back key and the return button, reports result code 8 to the
		// caller.
		setResult(8);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 22 from the search screen with "refresh" true applies the new keyword and resets
		// the type, tag and area filters before refreshing; code 2 only refreshes.
		if (resultCode == 22) {
			if (data != null && data.getBooleanExtra("refresh", false)) {
				keyword = data.getStringExtra("keyword");
				searchEditText.setText(keyword);
				actTypeFilterMsg.resetPosition();
				areaFilterMsg.resetPosition();
				acttags = null;
				citytag=null;
				areatag = null;
				actSelectedPosition = 0;
				schoolChildPosition=0;
				refreshViews();
				setActText();
				chooseSchoolTextView.setText(SCHOOL_DEFAULT_NAME);
				actListPtrLayout.autoRefresh();
			}
		} else if (resultCode == 2) {
			actListPtrLayout.autoRefresh();
		}
	}
}
