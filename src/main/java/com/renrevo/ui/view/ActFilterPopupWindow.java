/*
 * Wraps a full-screen PopupWindow that shows a grid of filter options taken from an ActFilterMsg.
 * The caller passes data in through refresh, shows the window under an anchor with showAsDropDown,
 * and gets results back through a PopupWindowListener. The grid adapter is built with this window,
 * so it can call selectItem. selectItem records the chosen position in the message, reports the
 * choice and closes the window. Every close, including a tap on the gray area, also fires
 * onPopupWindowDismiss. refresh must run before selectItem or getPopupWindowFilterType, because
 * both read mActFilterMsg, which starts out null.
 */
package com.renrevo.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renrevo.R;
import com.renrevo.domain.data.model.ActFilterMsg;
import com.renrevo.ui.adapter.ActFilterGridViewAdapter;

public class ActFilterPopupWindow {

    private PopupWindow popupWindow;
    private ActFilterGridViewAdapter adapter;
    private GridView gridView;
    private ActFilterMsg mActFilterMsg;

    /**
     * A do-nothing default, so the callbacks can be invoked before any listener has been set.
     */
    private PopupWindowListener popupWindowListener = new PopupWindowListener() {

        @Override
        public void onPopupWindowDismiss() {

        }

        @Override
        public void onItemChosen(String chosenName,String parentCoding, String iconChosenUrl) {

        }
    };

    public ActFilterPopupWindow(Activity activity) {

        final Activity mActivity=activity;

        View view = activity.getLayoutInflater().inflate(R.layout.layout_act_filter_popupwindow, null);
        // Sized MATCH_PARENT in both directions and not focusable; the layout's gray area takes
        // taps outside the grid.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        // 窗口关闭时通知监听器
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                popupWindowListener.onPopupWindowDismiss();
            }
        });

        LinearLayout grayLayout=(LinearLayout) view.findViewById(R.id.gray_linearLayout);
        gridView=(GridView) view.findViewById(R.id.actFilter_gridView);

        // Tapping the dimmed area closes the window, and the dismiss listener then notifies the
        // caller.
        grayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        // The adapter starts with an empty ActFilterMsg so the grid can be attached before refresh
        // supplies real data.
        adapter=new ActFilterGridViewAdapter(mActivity,this,new ActFilterMsg());

        gridView.setAdapter(adapter);
    }

    public void dismiss(){

        popupWindow.dismiss();
    }

    /**
     * Keeps the message for later selectItem and getPopupWindowFilterType calls, hands it to the
     * adapter, and sets the column count for this filter.
     */
    public void refresh(ActFilterMsg actFilterMsg,int gridViewNumberColumns){

        mActFilterMsg=actFilterMsg;

        adapter.refreshData(actFilterMsg);

        gridView.setNumColumns(gridViewNumberColumns);

    }

    public void selectItem(int position){

        // The position is written into the message the caller passed to refresh. There is no
        // bounds check, so the position must be a valid index into the name and encoding lists.
        mActFilterMsg.setPosition(position);

        // The chosen-icon URL is passed only when the message includes icons; otherwise the
        // listener receives null.
        if(mActFilterMsg.isIncludeIcon()){

            popupWindowListener.onItemChosen(mActFilterMsg.getNameList().get(position),mActFilterMsg.getEncodingList().get(position), mActFilterMsg.getIconChosenUrlList().get(position));

        }else{

            popupWindowListener.onItemChosen(mActFilterMsg.getNameList().get(position),mActFilterMsg.getEncodingList().get(position),null);

        }

        // Dismissing after the callback means the listener gets onItemChosen before
        // onPopupWindowDismiss.
        popupWindow.dismiss();
    }

    public boolean isPopupWindowShowing(){

        return popupWindow.isShowing();
    }

    public int getPopupWindowFilterType(){

        // Throws a NullPointerException if refresh has not been called yet.
        return mActFilterMsg.getFilterType();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff){

        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public PopupWindowListener getPopupWindowListener() {
        return popupWindowListener;
    }

    public void setPopupWindowListener(
            PopupWindowListener popupWindowListener) {
        this.popupWindowListener = popupWindowListener;
    }

    public interface PopupWindowListener{

        void onPopupWindowDismiss();

        void onItemChosen(String chosenName,String parentCoding,String iconChosenUrl);
    }
}
