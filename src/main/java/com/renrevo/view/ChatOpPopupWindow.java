/*
 * Wraps a PopupWindow that offers two actions for one chat: a switch that turns do-not-disturb on
 * or off, and a text entry that deletes the conversation. The owner builds it once, calls refresh
 * to sync the switch, then calls showAtLocation. Each user action reaches the PopupWindowListener
 * as an integer op code. Each dismissal, including a tap on the gray backdrop, also reaches
 * onPopupWindowDismiss.
 */
package com.renrevo.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.utils.CommonUtils;
import com.renrevo.widget.SwitchButton;
import com.renrevo.widget.SwitchButton.OnChangeListener;

public class ChatOpPopupWindow
{

	/**
	 * Op codes passed to onClickOpButton. GroupChatOpPopupWindow reuses the values 1 and 2 for
	 * other actions, so a listener must know which window sent a code.
	 */
	public final static int OPEN_OR_CLOSE_NOTIFICATION_CODE = 1;
	public final static int DELETE_CONVERSATION_CODE = 2;

	private Activity mActivity;
	private PopupWindow popupWindow;
	private LinearLayout grayLayout;
	private SwitchButton openOrCloseNotificationButton;
	private TextView deleteConversationTextView;

	/**
	 * The default is a no-op listener, so the callbacks below need no null check. Each callback
	 * reads this field when its event fires, so a listener set after construction still receives
	 * events.
	 */
	private PopupWindowListener popupWindowListener = new PopupWindowListener()
	{
		@Override
		public void onPopupWindowDismiss()
		{
		}

		@Override
		public void onClickOpButton(int opCode)
		{
		}
	};

	public ChatOpPopupWindow(Activity activity)
	{
		this.mActivity = activity;

		View layout = activity.getLayoutInflater().inflate(R.layout.layout_chat_op_popupwindow, null);
		// The height is the screen height minus the status bar height, so the window fills the
		// area below the status bar. For example, 1920 - 72 gives 1848 px. The last argument,
		// false, makes the window non-focusable.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, CommonUtils.getScreenHeight(mActivity)
		 - CommonUtils.getStatusBarHeight(mActivity), false);
		popupWindow.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				popupWindowListener.onPopupWindowDismiss();
			}
		});

		grayLayout = (LinearLayout) layout.findViewById(R.id.gray_linearLayout);
		openOrCloseNotificationButton = (SwitchButton) layout.findViewById(R.id.openOrCloseNotification_button);
		deleteConversationTextView = (TextView) layout.findViewById(R.id.deleteConversation_textView);

		// The gray layout is the dimmed area around the menu entries. Dismissing from here still
		// fires onPopupWindowDismiss through the listener set above.
		grayLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 点击灰色区域，隐藏PopupWindow
				popupWindow.dismiss();
			}
		});
		deleteConversationTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The op code is reported before dismiss, so the listener gets onClickOpButton
				// before onPopupWindowDismiss.
				popupWindowListener.onClickOpButton(DELETE_CONVERSATION_CODE);
				popupWindow.dismiss();
			}
		});
		openOrCloseNotificationButton.setOnChangeListener(new OnChangeListener()
		{
			@Override
			public void onChange(SwitchButton sb, boolean state)
			{
				// Only the op code is passed on, not the new switch state, so the listener must
				// track or look up the current setting itself.
				popupWindowListener.onClickOpButton(OPEN_OR_CLOSE_NOTIFICATION_CODE);
				if (state)
				{
					Toast.makeText(mActivity, "消息免打扰已开启", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(mActivity, "消息免打扰已关闭", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sets the switch before the window is shown. true means notifications are muted, which
	 * matches the "enabled" toast shown when the state is true.
	 */
	public void refresh(boolean forbidNotification)
	{
		openOrCloseNotificationButton.setSwitch(forbidNotification);
	}

	public void dismiss()
	{
		popupWindow.dismiss();
	}

	public boolean isPopupWindowShowing()
	{
		return popupWindow.isShowing();
	}

	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public PopupWindowListener getPopupWindowListener()
	{
		return popupWindowListener;
	}

	public void setPopupWindowListener(PopupWindowListener popupWindowListener)
	{
		this.popupWindowListener = popupWindowListener;
	}

	public interface PopupWindowListener
	{
		public void onPopupWindowDismiss();

		public void onClickOpButton(int opCode);
	}
}
