/*
 * Wraps a full-width PopupWindow that offers two schedule operations, synchronize and clear, and
 * reports taps and dismissal through a PopupWindowListener. The popup is as tall as the screen
 * minus the status bar. Tapping the gray area dismisses it, and tapping either option first
 * reports that option's code and then dismisses it. Every dismissal, including one made through
 * dismiss(), ends in onPopupWindowDismiss.
 */
package com.renrevo.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.utils.CommonUtils;

public class MyScheduleOpPopupWindow {
    /**
     * Op codes passed to onClickOpButton to say which option was tapped.
     */
    public static final int SYNCHRONIZE_SCHEDULE_CODE = 1;
    public static final int CLEAR_SCHEDULE_CODE = 2;
    
    /**
     * No-op default, so the click and dismiss handlers have a listener to call before
     * setPopupWindowListener is used.
     */
    private PopupWindowListener popupWindowListener = new PopupWindowListener() {
        public void onPopupWindowDismiss() {}
		public void onClickOpButton(int opCode) {}
	};
	
    private PopupWindow popupWindow;
    
    @SuppressLint("InflateParams")
    public MyScheduleOpPopupWindow(Activity activity) {
    	LayoutInflater mLayoutInflater = activity.getLayoutInflater();
		View popupWindowView = mLayoutInflater.inflate(R.layout.layout_my_schedule_op_popupwindow, null);
		// The last argument makes the popup non-focusable.
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, 
				CommonUtils.getScreenHeight(activity) - CommonUtils.getStatusBarHeight(activity), 
				false);
		
		// The field is read when the dismiss happens, so a listener set after construction still
		// receives the callback.
		popupWindow.setOnDismissListener(new OnDismissListener() {
	        public void onDismiss() {
	        	popupWindowListener.onPopupWindowDismiss();
	        }
	    });
		
        LinearLayout grayLinearLayout = (LinearLayout) popupWindowView.findViewById(R.id.gray_linearLayout);
        TextView synchronizeScheduleTextView = (TextView) popupWindowView.findViewById(R.id.synchronizeSchedule_textView);
        TextView clearScheduleTextView = (TextView) popupWindowView.findViewById(R.id.clearSchedule_textView);
        
        grayLinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
        
        synchronizeScheduleTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The listener runs before dismiss, so for one tap onClickOpButton comes before
				// onPopupWindowDismiss.
				popupWindowListener.onClickOpButton(SYNCHRONIZE_SCHEDULE_CODE);
				popupWindow.dismiss();
			}
		});
        
        clearScheduleTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindowListener.onClickOpButton(CLEAR_SCHEDULE_CODE);
				popupWindow.dismiss();
			}
		});
    }
    
    public void dismiss() {
    	popupWindow.dismiss();
    }
    
    public boolean isPopupWindowShowing() {
    	return popupWindow.isShowing();
    }
    
    public void showAtLocation(View parent, int gravity, int x, int y) {
    	popupWindow.showAtLocation(parent, gravity, x, y);
    }
    
    public static interface PopupWindowListener {
        public void onPopupWindowDismiss();
        public void onClickOpButton(int opCode);
    }

	public PopupWindowListener getPopupWindowListener() {
		return popupWindowListener;
	}

	public void setPopupWindowListener(PopupWindowListener popupWindowListener) {
		this.popupWindowListener = popupWindowListener;
	}

}
