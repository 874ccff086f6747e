/*
 * Sets the Chinese prompt texts on a pull-to-refresh view: pull-down labels with a last-updated
 * time, and one caller-given text for every pull-up state.
 */
package com.renrevo.utils;

import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新工具类
 */
public class RefreshUtils {

	/**
	 * Also lets the list scroll while a refresh runs, then applies the pull-down labels.
	 */
	public static void setRefreshFont(PullToRefreshBase pullToRefreshBase) {
		//设置刷新的时候允许滚动
		pullToRefreshBase.setScrollingWhileRefreshingEnabled(true);
		setPullDownToRefreshFont(pullToRefreshBase);
	}

	/**
	 * The last-updated time is formatted once, at this call, with abbreviated date and time; call
	 * this again after each refresh to move it forward.
	 */
	public static void setPullDownToRefreshFont(PullToRefreshBase pullToRefreshBase) {
		// 更新显示的label
		String label = android.text.format.DateUtils.formatDateTime(UIUtils.getContext(), System.currentTimeMillis(),
				android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE
						| android.text.format.DateUtils.FORMAT_ABBREV_ALL);

		// 更新显示label
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// 设置Label的显示内容
		pullToRefreshBase.getLoadingLayoutProxy().setPullLabel("下拉刷新…");// 刚下拉时，显示的提示
		pullToRefreshBase.getLoadingLayoutProxy().setRefreshingLabel("正在刷新…");// 刷新时
		pullToRefreshBase.getLoadingLayoutProxy().setReleaseLabel("松开刷新…");// 下来达到一定距离时，显示的提示

	}

    /**
     * The same bottomTitle is used for pulling, release and refreshing, so the footer text never
     * changes between those states.
     */
    public static void setPullUpToRefreshFont(PullToRefreshBase pullToRefreshBase,String bottomTitle) {
        pullToRefreshBase.getLoadingLayoutProxy(false, true).setPullLabel(bottomTitle);// 刚上拉时，显示的提示
        pullToRefreshBase.getLoadingLayoutProxy(false, true).setRefreshingLabel(bottomTitle);// 刷新时
        pullToRefreshBase.getLoadingLayoutProxy(false, true).setReleaseLabel(bottomTitle);// 上拉达到一定距离时，显示的提示
    }

}
