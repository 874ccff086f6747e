/*
 * Scroll checks that report whether a list, scroll view or web view is at its top. Each check
 * returns true for a null view.
 */
package com.renrevo.ui.view.dragtoplayout;

import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class AttachUtil {

	public static boolean isAdapterViewAttach(AbsListView xAdapterView) {
		if (xAdapterView == null || xAdapterView.getChildCount() <= 0)
			return true;

		// A negative top means the first attached child is partly scrolled above the view, so the
		// list is not at its top.
		if (xAdapterView.getChildAt(0).getTop() >= 0)
			return true;
		return false;
	}

	public static boolean isScrollViewAttach(ScrollView xScrollView) {
		if (xScrollView == null || xScrollView.getScrollY() <= 0)
			return true;
		return false;
	}

	public static boolean isWebViewAttach(WebView xWebView) {
		if (xWebView == null || xWebView.getScrollY() <= 0)
			return true;
		return false;
	}
}
