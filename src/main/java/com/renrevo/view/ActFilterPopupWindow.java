/*
 * Wraps a full-screen PopupWindow holding a grid of filter choices and reports the chosen entry to
 * a PopupWindowListener. The owner calls refresh with an ActFilterMsg and a column count, then
 * showAsDropDown. A chosen position is stored in the message and forwarded with its name, encoding
 * and, when the message includes icons, chosen-icon URL, after which the window closes. Every
 * dismissal, whether from a choice, a tap on the gray area or dismiss(), also reaches
 * onPopupWindowDismiss.
 */
package com.renrevo.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renrevo.R;
import com.renrevo.adapter.ActFilterGridViewAdapter;
import com.renrevo.data.model.ActFilterMsg;

public class ActFilterPopupWindow {
	private Activity mActivity;
	
	private PopupWindow popupWindow;
	private LinearLayout grayLayout;
	private GridView gridView;
	private ActFilterGridViewAdapter adapter;
	
	private ActFilterMsg mActFilterMsg;
	
	/**
	 * Starts as a listener that does nothing, so the window works before setPopupWindowListener is
	 * called.
	 */
	private PopupWindowListener popupWindowListener =  new PopupWindowListener() {
		@Override
		public void onItemChosen(String name, String encoding, String iconChosenUrl) { }
		@Override
		public void onPopupWindowDismiss() { }
	};
	
	public ActFilterPopupWindow(Activity activity) {
		super();
		mActivity = activity;
		LayoutInflater layoutInflater = mActivity.getLayoutInflater();
		View popupWindowView = layoutInflater.inflate(R.layout.layout_act_filter_popupwindow, null);
		// Both sizes are MATCH_PARENT so the gray backdrop covers the screen; the final false
		// makes the window non-focusable.
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				popupWindowListener.onPopupWindowDismiss();
			}
		});
		grayLayout = (LinearLayout) popupWindowView.findViewById(R.id.gray_linearLayout);
		gridView = (GridView) popupWindowView.findViewById(R.id.actFilter_gridView);
		
		// tapping the gray area outside the grid closes the popup
		grayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		// Built with an empty ActFilterMsg and this window; real data arrives only through
		// refresh.
		adapter = new ActFilterGridViewAdapter(mActivity, this, new ActFilterMsg());
		gridView.setAdapter(adapter);
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	/**
	 * mActFilterMsg is set only here, so refresh must run before selectItem or
	 * getPopupWindowFilterType.
	 */
	public void refresh(ActFilterMsg actFilterMsg, int gridViewNumberColumns){
		mActFilterMsg = actFilterMsg;
		adapter.refreshData(actFilterMsg);
		gridView.setNumColumns(gridViewNumberColumns);
	}
	
	/**
	 * position indexes the name, encoding and icon lists in parallel, so each list used must hold
	 * at least position + 1 entries.
	 */
	public void selectItem(int position){
		mActFilterMsg.setPosition(position);
		if(mActFilterMsg.isIncludeIcon())
			popupWindowListener.onItemChosen(mActFilterMsg.getNameList().get(position),
					mActFilterMsg.getEncodingList().get(position), mActFilterMsg.getIconChosenUrlList().get(position));
		else
			popupWindowListener.onItemChosen(mActFilterMsg.getNameList().get(position),
					mActFilterMsg.getEncodingList().get(position), null);
		popupWindow.dismiss();
	}
	
	public boolean isPopupWindowShowing() {
		return popupWindow.isShowing();
	}

	public int getPopupWindowFilterType() {
		return mActFilterMsg.getFilterType();
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}
	
	public interface PopupWindowListener{
		public void onItemChosen(String name, String encoding, String iconChosenUrl);
		public void onPopupWindowDismiss();
	}
	
	public PopupWindowListener getPopupWindowListener() {
		return popupWindowListener;
	}

	public void setPopupWindowListener(PopupWindowListener popupWindowListener) {
		this.popupWindowListener = popupWindowListener;
	}

}
