/*
 * Shows a pull-to-refresh list of recommended strategies that mixes large-cover rows and
 * small-thumbnail rows. On start it shows any cached protobuf response stored under the
 * strategy-list URL. It then asks the server for up to 30 strategies for the current region, and
 * each successful response is parsed, cached again and pushed into the list. parseData builds a
 * deduplicated strategiesList and adds program names to programHashMap; fillData binds that list
 * to the inner adapter and ends the refresh animation. Tapping a row opens a web detail screen
 * with that strategy's fields.
 */
package com.renrevo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.application.AppSetting;
import com.renrevo.base.BaseActivity;
import com.renrevo.base.MBaseAdater;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.net.CacheUtils;
import com.renrevo.net.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.server.api.Api;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;

/**
 * Listens to its own row clicks, back-button clicks and refresh gestures; initView,
 * initFindViewById, initData and initEvent are overrides of BaseActivity, and initData needs the
 * views that initFindViewById looks up.
 */
public class RecommendXiaoLiaoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
      android.view.View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

   private ImageView returnbacImageView;
   // 推荐小料listView
   private PullToRefreshListView findDetailListView;
   // 中间主标题
   private TextView maintitleTextView;
   private String title = "推荐小料";
   
   /**
    * Replaced by a new list on every successful parse rather than appended to, so the screen
    * always shows only the latest response; it is null until the first parse succeeds.
    */
   private ArrayList<Api.Strategy> strategiesList;
   private FindDetailAdapter findDetailAdapter;
   /**
    * Maps program id to program, read by getSmallView for the small rows' label; entries from
    * earlier responses are kept, since parseData only puts and never clears.
    */
   private HashMap<Integer, Api.StrategyNameOnlyProgram> programHashMap;

   @Override
   protected void initView() {
      setContentView(R.layout.layout_find_detail_activity);
   }

   @Override
   protected void initFindViewById() {
      findDetailListView = (PullToRefreshListView) findViewById(R.id.find_detail_pullToRefreshListView);
      returnbacImageView = (ImageView) findViewById(R.id.returnback_imageView);
      maintitleTextView = (TextView) findViewById(R.id.maintitle_textView);
      findViewById(R.id.second_title).setVisibility(View.GONE);
   }

   @Override
   protected void initData() {
      // Only the pull-down gesture is enabled, so refreshing always reloads the first page of 30
      // items.
      findDetailListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      RefreshUtils.setRefreshFont(findDetailListView);
      
      maintitleTextView.setText(title);
      programHashMap = new HashMap<Integer, Api.StrategyNameOnlyProgram>();
      // The cached bytes are shown first so the list is filled before the network answers;
      // fillData then completes the refresh state even when there is no cache and strategiesList
      // is still null.
      byte[] cache = CacheUtils.getAsBinary(Url.getLatesStrategytList);
      if (cache != null) {
            parseData(cache);
      }
      fillData();
      getData();
   }

   @Override
   protected void initEvent() {
      findDetailListView.setOnItemClickListener(this);
      returnbacImageView.setOnClickListener(this);
      findDetailListView.setOnRefreshListener(this);
   }

   /**
    * Requests the latest strategies for the region from AppSetting; success replaces the list
    * through parseData, and failure only stops the refresh indicator so the current rows stay on
    * screen.
    */
   private void getData() {
      HttpUtils httpUtils = new HttpUtils();
      RequestParams params = new RequestParams();
      params.add("region_id", AppSetting.getCityNewEncoding());
      params.add("count", "30");
      httpUtils.get(Url.getLatesStrategytList, params, new DefaultAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
               super.onSuccess(statusCode, headers, responseBody);
               parseData(responseBody);
               // The raw response is cached only after it has been handed to parseData; the next
               // launch of the screen replays it from initData.
               CacheUtils.put(Url.getLatesStrategytList, responseBody);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                  Throwable error) {
               super.onFailure(statusCode, headers, responseBody, error);
               // Without this call the pull-to-refresh header would keep spinning after a network
               // error.
               findDetailListView.onRefreshComplete();
            }
            
      });
   }
   
   /**
    * Holds the strategy ids seen during the current parse; it is rebuilt on each call and used
    * only for deduplication.
    */
   private HashSet<Integer> dataHashSet;
   /**
    * Decodes a StrategyLatestStrategiesResponse, keeps the first occurrence of each strategy id in
    * server order, merges the returned programs into programHashMap and redraws the list.
    */
   public void parseData(byte[] responseBody) {
      try {
         Api.StrategyLatestStrategiesResponse response = Api.StrategyLatestStrategiesResponse
               .parseFrom(responseBody);
         
         strategiesList = new ArrayList<Api.Strategy>();
         dataHashSet = new HashSet<Integer>();
         
         // For ids 5, 7, 5 the list becomes 5, 7; the size check lets the first item in
         // unconditionally, which gives the same result as the contains test on an empty set.
         for (Api.Strategy data : response.getStrategiesList()) {
            if (dataHashSet.size() == 0) {
               strategiesList.add(data);
            } else if (!dataHashSet.contains(data.getId())) {
               strategiesList.add(data);
            }
            dataHashSet.add(data.getId());
         }
         for (Api.StrategyNameOnlyProgram pro : response.getProgramsList()) {
            programHashMap.put(pro.getId(), pro);
         }
         fillData();
      } catch (InvalidProtocolBufferException e) {
         // On malformed bytes nothing is reassigned, so the previous list and adapter stay in
         // place.
         e.printStackTrace();
      }
   }
   
   /**
    * Creates the adapter on the first call and afterwards hands it the new list object; this is
    * needed because parseData swaps in a new ArrayList instead of changing the old one.
    */
   public void fillData() {
      
      if (strategiesList == null) {
         findDetailListView.onRefreshComplete();
         return;
      }
      if (findDetailAdapter == null) {
         findDetailAdapter = new FindDetailAdapter(strategiesList);
         findDetailListView.setAdapter(findDetailAdapter);
      } else {
         findDetailAdapter.notifyDataSetChanged(strategiesList);
      }
      findDetailListView.onRefreshComplete();
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.returnback_imageView:
         finish();
         break;

      default:
         break;
      }
   }

   @Override
   public void onPullDownToRefresh(PullToRefreshBase refreshView) {
      // 下拉刷新事件
      getData();
   }

   @Override
   public void onPullUpToRefresh(PullToRefreshBase refreshView) {
      getData();
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // 推荐小料的item的点击事件
      Intent intent = new Intent(RecommendXiaoLiaoActivity.this, FindDetailWebViewActivity.class);
      // The clicked position is one higher than the list index, because the pull-to-refresh list
      // puts its header at position 0, so row 1 opens strategiesList index 0.
      intent.putExtra("strategy_id", strategiesList.get(position - 1).getId());

      intent.putExtra("shareTitle", strategiesList.get(position - 1).getTitle());
      intent.putExtra("shareDescription", strategiesList.get(position - 1).getDescription());
      intent.putExtra("shareCoverUrl", strategiesList.get(position - 1).getCoverUrl());
      intent.putExtra("item_comment_count", strategiesList.get(position - 1).getReplyCount());

      startActivity(intent);
   }

   /**
    * Uses type 0 for the large-cover layout and type 1 for the small-thumbnail layout; MBaseAdater
    * supplies the data field that these methods read.
    */
   class FindDetailAdapter extends MBaseAdater<Api.Strategy> {
      
      public FindDetailAdapter(List<Api.Strategy> data){
         super(data);
      }
      
      @Override
      public int getCount() {
         return data.size();
      }

      /**
       * Row 0 is always large, and a row without the large flag is always small. A flagged row is
       * large only when the row above it is small. For example, with rows 1 and 2 both flagged and
       * row 3 not flagged, the types for rows 0 to 3 are 0, 1, 0, 1. The recursion stops at the
       * first row that is not flagged or at row 0, so its depth is the length of the run of
       * flagged rows.
       */
      @Override
      public int getItemViewType(int position) {
         int type;
         if (position == 0) {
            type = 0;
         } else if (data.get(position)
               .getIsLayoutLarge()) {
            if (position == 0) {
               type = 0;
            } else if (position > 0 && getItemViewType(position - 1) == 0) {
               type = 1;
            } else {
               type = 0;
            }
         } else if (data.get(position)
               .getIsLayoutLarge()) {
            throw new IllegalArgumentException("服务器返回数据异常");
         } else {
            type = 1;
         }
         return type;
      }

      @Override
      public int getViewTypeCount() {
         return 2;
      }

      /**
       * The layout is picked again for each position, and the two-type count lets the list recycle
       * a convertView only for rows of the same type, so the holder cast inside each builder
       * matches.
       */
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         int type = getItemViewType(position);

         if (type == 0) {
            convertView = getBigView(position, convertView, parent, type);
         } else if (1 == type) {
            convertView = getSmallView(position, convertView, parent, type);
         }
         return convertView;
      }

      /**
       * Inflates the large layout and its holder once per recycled view, then rebinds the title,
       * cover, description, reply count and view count for the given position.
       */
      private View getBigView(int position, View convertView, ViewGroup parent, int type) {
         BigViewHolder bHolder;
         if (convertView == null) {
            convertView = View.inflate(RecommendXiaoLiaoActivity.this,
                  R.layout.item_big_finddetail_listview, null);
            bHolder = new BigViewHolder();
            bHolder.mainDetailImageView = (ImageView) convertView
                  .findViewById(R.id.main_detail_imageView);
            bHolder.titleFindDetailTextView = (TextView) convertView
                  .findViewById(R.id.title_find_detail_textView);
            bHolder.findDetailTextView = (TextView) convertView
                  .findViewById(R.id.find_detail_textView);
            bHolder.commentNumTextView = (TextView) convertView
                  .findViewById(R.id.comment_num_textView);
            bHolder.collectNumTextView = (TextView) convertView
                  .findViewById(R.id.collect_num_textView);
            convertView.setTag(bHolder);
            
         } else {
            bHolder = (BigViewHolder) convertView.getTag();
         }
         // Strategies with 200 or more views get a hot label before the title; the other branch
         // resets the text with setText, so a recycled row never keeps an old label.
         if (data.get(position).getViewCount() >= 200) {
            Bitmap labelBitmap = BitmapFactory.decodeResource(getResources(),
                  R.drawable.hot_red_label);
            ImageSpan imgSpan = new ImageSpan(RecommendXiaoLiaoActivity.this, labelBitmap);
            SpannableString spanString = new SpannableString("icon");
            // The image span replaces all four characters of the placeholder text, so only the
            // label bitmap shows, followed by two spaces and the title.
            spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bHolder.titleFindDetailTextView.setText(spanString);
            bHolder.titleFindDetailTextView.append("  " + data.get(position).getTitle());
         } else {
            bHolder.titleFindDetailTextView.setText(data.get(position).getTitle());

         }

         // The cover fills the screen width minus 24dp, with height in a 17:10 ratio; on a 1080px
         // screen where dip2px(24) is 72, the size is 1008 by 1008*10/17 = 592px after integer
         // division.
         int screenWidth = CommonUtils.getScreenWidth(RecommendXiaoLiaoActivity.this);
         bHolder.mainDetailImageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth
               - UIUtils.dip2px(24), (screenWidth - UIUtils.dip2px(24)) * 10 / 17));
         ImageLoaderHelper.displayStrategy(
               KeepImageUtils.keepEatBigImageUrl(data.get(position)
                     .getCoverUrl()), bHolder.mainDetailImageView);

         bHolder.findDetailTextView.setText(data.get(position).getDescription());
         bHolder.commentNumTextView.setText(data.get(position).getReplyCount() + "");
         bHolder.collectNumTextView.setText(data.get(position).getViewCount() + "");

         return convertView;
      }

      /**
       * Binds the small layout; unlike the large row, it shows the program's name instead of a
       * description.
       */
      private View getSmallView(int position, View convertView, ViewGroup parent, int type) {
         SmallViewHolder sHolder;
         if (convertView == null) {
            convertView = View.inflate(RecommendXiaoLiaoActivity.this,
                  R.layout.item_small_finddetail_listview, null);
            sHolder = new SmallViewHolder();
            sHolder.smallDetailImageView = (ImageView) convertView
                  .findViewById(R.id.small_detail_imageView);
            sHolder.titleTextView = (TextView) convertView.findViewById(R.id.title_textView);
            sHolder.commentNumTextView = (TextView) convertView
                  .findViewById(R.id.comment_num_textView);
            sHolder.titleIconTextView = (TextView) convertView
                  .findViewById(R.id.title_icon_textView);
            sHolder.collectNumTextView = (TextView) convertView
                  .findViewById(R.id.collect_num_textView);
            convertView.setTag(sHolder);
            
         } else {
            sHolder = (SmallViewHolder) convertView.getTag();
         }

         // Every strategy shown as a small row needs its program id present in programHashMap,
         // because the name is read straight from the map entry.
         sHolder.titleIconTextView.setText(programHashMap.get(
               data.get(position)
                     .getProgramId())
               .getName());
         ImageLoaderHelper.displayStrategy(
               KeepImageUtils.keepEatSmallImageUrl(data.get(position)
                     .getCoverUrl()), sHolder.smallDetailImageView);
         sHolder.titleTextView.setText(data.get(position).getTitle());
         sHolder.commentNumTextView.setText(data.get(position).getReplyCount() + "");
         sHolder.collectNumTextView.setText(data.get(position).getViewCount() + "");

         return convertView;
      }

      class BigViewHolder {
            public ImageView mainDetailImageView;
            public TextView titleFindDetailTextView;
            public TextView findDetailTextView;
            public TextView commentNumTextView;
            public TextView collectNumTextView;
      }

      class SmallViewHolder {
            public ImageView smallDetailImageView;
            public TextView titleTextView;
            public TextView commentNumTextView;
            public TextView titleIconTextView;
            public TextView collectNumTextView;
      }
   }

   /**
    * AppStat page tracking is paired here, with resume here and pause in onPause.
    */
   @Override
   protected void onResume() {
    super.onResume();
    AppStat.onPageResume(this);
   }

   @Override
   protected void onPause() {
    super.onPause();
    AppStat.onPagePause(this);
   }

}
