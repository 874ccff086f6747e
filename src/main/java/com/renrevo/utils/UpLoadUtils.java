/*
 * Keeps a pull-to-refresh list's footers in step with whether more data can load: a loading footer
 * and, if enabled, a footer saying there is no more. Both views are inflated once and swapped by
 * add and remove calls that read the list's footer count. A count of 1 is taken as neither of them
 * attached and 2 as one attached, so at most one shows.
 */
package com.renrevo.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.renrevo.R;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;

public class UpLoadUtils {
	
	private View footerView, notMoreFooterView;
	private ListView listView;
	private boolean hasNotMoreFooter = true;	// 是否有”没有更多数据“这个底部
	
	public UpLoadUtils(Activity activity, PullToRefreshListView pullToRefreshListView, boolean hasNotMoreFooter){
		Activity mActivity = activity;
		listView =  pullToRefreshListView.getRefreshableView();
		this.hasNotMoreFooter = hasNotMoreFooter;
		footerView  = mActivity.getLayoutInflater().inflate(R.layout.item_listview_footer_view, null);
		if(hasNotMoreFooter){
			// Left null when the flag is false; every use is guarded by that flag.
			notMoreFooterView = mActivity.getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view, null);
		}
	}
	
	/**
	 * 刷新数据
	 * @param hasMoreFooter
	 */
	public void onLoadData(boolean hasMoreFooter){
		// Only takes the loading footer away when no more data exists; it never adds one.
		if(!hasMoreFooter && listView.getFooterViewsCount() == 2){
			listView.removeFooterView(footerView);
		}
	}
	
	/**
	 * 加载完更多数据刷新
	 * @param hasMoreFooter
	 */
	public void onLoadDataCompleted(boolean hasMoreFooter){
		// Removal always runs before adding, because each step only acts at one footer count. With
		// more data, dropping the no-more footer takes the count from 2 to 1 so the loading footer
		// can go in; without more data, the loading footer leaves first and the no-more footer
		// then goes in.
		if(hasNotMoreFooter && hasMoreFooter){
			refreshHasNotMoreFooter(hasMoreFooter);
		}
		refreshFooter(hasMoreFooter);
		if(hasNotMoreFooter && !hasMoreFooter){
			refreshHasNotMoreFooter(hasMoreFooter);
		}
	}
	
	// 加载更多部局刷新
	private void refreshFooter(boolean hasMoreFooter){
		if (hasMoreFooter){
			if(listView.getFooterViewsCount() == 1){
				listView.addFooterView(footerView);
			}
		}else{
			if(listView.getFooterViewsCount() == 2){
				listView.removeFooterView(footerView);
			}
		}
	}
	
	// ”没有更多数据“底部刷新
	private void refreshHasNotMoreFooter(boolean hasMoreFooter){
		if (!hasMoreFooter){
			if(listView.getFooterViewsCount() == 1){
				listView.addFooterView(notMoreFooterView);
			}
		}else{
			if(listView.getFooterViewsCount() == 2){
				listView.removeFooterView(notMoreFooterView);
			}
		}
	}

}
