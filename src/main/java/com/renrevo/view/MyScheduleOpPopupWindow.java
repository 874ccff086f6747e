/*
 * Full-screen-height options popup for the schedule screen with two actions, synchronize and
 * clear. The chosen action is reported to a PopupWindowListener as SYNCHRONIZE_SCHEDULE_CODE or
 * CLEAR_SCHEDULE_CODE, and then the popup dismisses itself. Every dismissal, including a tap on
 * the gray area, also calls onPopupWindowDismiss.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.utils.CommonUtils;

/**
 * 
 * Description:我的日程右上角操作PopUpWindow
 * 
 */
public class MyScheduleOpPopupWindow {
	public static final int SYNCHRONIZE_SCHEDULE_CODE = 1;
	public static final int CLEAR_SCHEDULE_CODE = 2;
	private PopupWindow popupWindow;
	private TextView synchronizeScheduleTextView;
	private TextView clearScheduleTextView;
	private LinearLayout grayLayout;
	private Activity mActivity;

	@SuppressLint("InflateParams")
	public MyScheduleOpPopupWindow(Activity activity) {
		this.mActivity = activity;
		View view = activity.getLayoutInflater().inflate(
				R.layout.layout_my_schedule_op_popupwindow, null);

		// Width fills the parent and height is the screen height minus the status bar; the last
		// argument false makes the window not focusable.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				CommonUtils.getScreenHeight(activity)
						- CommonUtils.getStatusBarHeight(activity), false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Reads the field at dismiss time, so a listener set later through
				// setPopupWindowListener still receives this call.
				popupWindowListener.onPopupWindowDismiss();
			}
		});
		
		grayLayout = (LinearLayout) view.findViewById(R.id.gray_linearLayout);
		synchronizeScheduleTextView = (TextView) view
				.findViewById(R.id.synchronizeSchedule_textView);
		clearScheduleTextView = (TextView) view
				.findViewById(R.id.clearSchedule_textView);

		grayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		synchronizeScheduleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The op code is reported before dismiss, so the listener sees onClickOpButton
				// first and then onPopupWindowDismiss.
				popupWindowListener.onClickOpButton(SYNCHRONIZE_SCHEDULE_CODE);
				popupWindow.dismiss();
			}
		});

		clearScheduleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowListener.onClickOpButton(CLEAR_SCHEDULE_CODE);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * A no-op default, assigned before the constructor body runs, so the callbacks have a target
	 * even if no listener is ever set.
	 */
	private PopupWindowListener popupWindowListener = new PopupWindowListener() {

		@Override
		public void onClickOpButton(int opCode) {

		}

		@Override
		public void onPopupWindowDismiss() {

		}
	};

	public interface PopupWindowListener {
		void onPopupWindowDismiss();

		void onClickOpButton(int opCode);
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

	public PopupWindowListener getPopupWindowListener() {
		return popupWindowListener;
	}

	public void setPopupWindowListener(PopupWindowListener popupWindowListener) {
		this.popupWindowListener = popupWindowListener;
	}
}
