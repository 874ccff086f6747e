/*
 * Builds a tab bar in the activity's tab row and swaps page views into the content container as
 * tabs are touched. The constructor adds one TabChoiceItemView per image pair, with a divider
 * image between neighbors, finds the container, then selects the first tab. selectTab marks one
 * item selected and either refreshes the current page or replaces the container's content with the
 * new page's view.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.renrevo.R;

public class TabView {
	private Activity mActivity;
	private TableRow tabChoiceMenuRow;
	private ViewGroup viewContainer;
	/**
	 * Taken from tabResIdArray; a null array leaves it 0, so no tabs are built.
	 */
	private int tabNumber = 0;

	private TabIncludedView[] contentViews;
	private TabChoiceItemView[] tabChoiceItemViews;
	/**
	 * Starts at -1, which no tab index equals, so the first selection always installs a page.
	 */
	private int nowTabIndex = -1;
	private int[] tabResIdArray;
	private int[] tabResIdSelectedArray;

	public TabView(Activity activity, int[] tabResIdArray,
			int[] tabResIdSelectedArray, TabIncludedView[] contentViews) {
		mActivity = activity;
		this.contentViews = contentViews;
		if (tabResIdArray != null) {
			tabNumber = tabResIdArray.length;
		}
		this.tabResIdArray = tabResIdArray;
		// tabResIdSelectedArray and contentViews are indexed by the same positions, so each needs
		// at least tabNumber entries.
		this.tabResIdSelectedArray = tabResIdSelectedArray;
		// Order matters: initial selects a tab, which needs both the items from initTabBar and the
		// container from initContainer.
		initTabBar();
		initContainer();
		initial();
	}

	private void initial() {
		if (tabChoiceItemViews.length > 0) {
			selectTab(tabChoiceItemViews[0]);
		}
	}

	private void initContainer() {
		viewContainer = (ViewGroup) mActivity.findViewById(R.id.tabChoiceContent_linearLayout);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initTabBar() {
		tabChoiceMenuRow = (TableRow) mActivity.findViewById(R.id.tabChoice_tableRow);
		tabChoiceItemViews = new TabChoiceItemView[tabNumber];

		for (int i = 0; i < tabNumber; i++) {
			// A divider goes before every tab but the first, so three tabs give the row five
			// children.
			if (i > 0) {
				addTabSplitLine();
			}

			TabChoiceItemView tabItemView = new TabChoiceItemView(mActivity, i,tabResIdArray[i], tabResIdSelectedArray[i]);
			// Weight 1 on each tab splits the row width evenly among them.
			TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT, 1);
			tabItemView.setLayoutParams(tableRowParams);
			tabItemView.setOnTouchListener(touchTabListener);
			tabChoiceItemViews[i] = tabItemView;
			tabChoiceMenuRow.addView(tabItemView);
		}
	}

	private void addTabSplitLine() {
		ImageView tabSplitLine = new ImageView(mActivity);
		tabSplitLine.setScaleType(ImageView.ScaleType.CENTER);
		
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.MATCH_PARENT);
		
		tabSplitLine.setLayoutParams(tableRowParams);
		tabSplitLine.setImageResource(R.drawable.tab_split_line);// 设置显示的图形
		tabChoiceMenuRow.addView(tabSplitLine);
	}

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener touchTabListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				selectTab((TabChoiceItemView) view);
			}
			// Returning false leaves the event to the view. onTouch runs for each MotionEvent of a
			// gesture, so only the first event of a gesture selects the tab.
			return false;
		}
	};

	private void selectTab(TabChoiceItemView tabChoiceMenuItem) {
		tabChoiceMenuItem.setSelected(true);
		int newTabIndex = 0;

		for (int i = 0; i < tabNumber; i++) {
			if (tabChoiceItemViews[i] != tabChoiceMenuItem) {
				tabChoiceItemViews[i].setSelected(false);
			}else {
				newTabIndex = i;
			}
		}

		// Touching the shown tab again only refreshes it; for example with tab 1 showing, touching
		// 1 calls onRefresh, while touching 2 empties the container, adds page 2's view and calls
		// its onFirstTouchOrBack.
		if (newTabIndex == nowTabIndex) {
			contentViews[newTabIndex].onRefresh();
		} else {
			viewContainer.removeAllViews();
			viewContainer.addView(contentViews[newTabIndex].getView(),new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			
			contentViews[newTabIndex].onFirstTouchOrBack();
			nowTabIndex = newTabIndex;
		}
	}
}
