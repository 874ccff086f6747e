/*
 * A popup menu for a group chat that covers the screen below the status bar. It has three entries:
 * view members, view the organiser, and one shared entry that either renames or leaves the group.
 * refresh must run before showing, because it sets the shared entry's visibility and label and
 * stores isCreator. The click handler later reads isCreator to choose between
 * MODIFY_GROUP_NAME_CODE and QUIT_GROUP_CODE. Actions reach the PopupWindowListener as op codes,
 * and each dismissal reaches onPopupWindowDismiss.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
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

public class GroupChatOpPopupWindow
{

	/**
	 * Op codes sent to onClickOpButton. Their values overlap with ChatOpPopupWindow's codes.
	 */
	public final static int LOOK_ORGANISER_CODE = 1;
	public final static int QUIT_GROUP_CODE = 2;
	public final static int MODIFY_GROUP_NAME_CODE = 3;

	private Activity mActivity;
	private PopupWindow popupWindow;
	private LinearLayout grayLayout;
	private TextView quitOrModifyGroupNameTextView;
	private TextView lookGroupMemberTextView;
	private TextView lookOrganiserTextView;
	private View lookGroupMemberView;
	private View quitOrModifyGroupNameView;

	/**
	 * Chooses what the shared entry reports. It stays false until refresh is called, so a click
	 * before that reports QUIT_GROUP_CODE.
	 */
	private boolean isCreator = false;

	/**
	 * The default is a no-op listener, so the callbacks need no null check. Each callback reads
	 * this field at event time, so a later setPopupWindowListener still takes effect.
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

	@SuppressLint("InflateParams")
	public GroupChatOpPopupWindow(Activity activity)
	{
		this.mActivity = activity;

		View layout = activity.getLayoutInflater().inflate(R.layout.layout_group_chat_op_popupwindow, null);
		// The height is the screen height minus the status bar height, for example 1920 - 72 =
		// 1848 px. The window is created non-focusable.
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
		lookGroupMemberTextView = (TextView) layout.findViewById(R.id.lookMember_textView);
		lookOrganiserTextView = (TextView) layout.findViewById(R.id.lookOrganiser_textView);
		// One TextView serves both the rename and the quit action. Its divider view is looked up
		// next so refresh can hide both together.
		quitOrModifyGroupNameTextView = (TextView) layout.findViewById(R.id.quitOrModifyGroupNameOr_textView);
		lookGroupMemberView = layout.findViewById(R.id.lookMember_view);
		quitOrModifyGroupNameView = layout.findViewById(R.id.quitOrModifyGroupNameOr_view);

		grayLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 点击灰色区域，隐藏PopupWindow
				popupWindow.dismiss();
			}
		});
		lookGroupMemberTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Viewing members only shows a toast. No op code is sent and the window stays
				// open.
				Toast.makeText(mActivity, "当前版本暂不支持查看成员", Toast.LENGTH_SHORT).show();
			}
		});
		lookOrganiserTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindowListener.onClickOpButton(LOOK_ORGANISER_CODE);
				popupWindow.dismiss();
			}
		});
		quitOrModifyGroupNameTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Branches on the isCreator flag that refresh stored, not on the label text. The
				// two are set together in refresh.
				if (isCreator)
				{
					// 是群主
					popupWindowListener.onClickOpButton(MODIFY_GROUP_NAME_CODE);

				} else
				{
					// 不是群主
					popupWindowListener.onClickOpButton(QUIT_GROUP_CODE);
				}
				// Dismissing after the callback in both branches means onClickOpButton always
				// comes before onPopupWindowDismiss.
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * When isJoinGroup is false, the shared entry and its divider are hidden with GONE. The label
	 * is still set from isCreator either way. For example, refresh(true, false, n) shows the "quit
	 * group" label, and a click then sends 2.
	 */
	public void refresh(boolean isJoinGroup, boolean isCreator, int groupMemberCount)
	{
		this.isCreator = isCreator;

		if (isJoinGroup)
		{
			quitOrModifyGroupNameTextView.setVisibility(View.VISIBLE);
			quitOrModifyGroupNameView.setVisibility(View.VISIBLE);
		} else
		{
			quitOrModifyGroupNameTextView.setVisibility(View.GONE);
			quitOrModifyGroupNameView.setVisibility(View.GONE);
		}
		if (isCreator)
		{
			quitOrModifyGroupNameTextView.setText("修改讨论组名称");
		} else
			quitOrModifyGroupNameTextView.setText("退出讨论组");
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
