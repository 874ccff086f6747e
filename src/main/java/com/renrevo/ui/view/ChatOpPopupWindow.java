/*
 * Shows a chat-operations popup and reports taps to a PopupWindowListener as integer op codes.
 * Tapping "delete conversation" reports DELETE_CONVERSATION_CODE and closes the window. Every
 * change of the notification switch reports OPEN_OR_CLOSE_NOTIFICATION_CODE and shows a toast
 * saying whether do-not-disturb is now on or off. refresh lets the caller set the switch to the
 * stored state before showing. Any close, including a tap on the gray area, fires
 * onPopupWindowDismiss.
 */
package com.renrevo.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.utils.CommonUtils;

public class ChatOpPopupWindow {

    /**
     * Op codes passed to onClickOpButton so one callback can tell the two actions apart.
     */
    public static final int OPEN_OR_CLOSE_NOTIFICATION_CODE=1;
    public static final int DELETE_CONVERSATION_CODE=2;
    private Activity mActivity;

    private PopupWindow popupWindow;
    private SwitchButton openOrCloseNotificationButton;

    /**
     * A do-nothing default, so the callbacks can be invoked before a listener is set.
     */
    private PopupWindowListener popupWindowListener=new PopupWindowListener() {

        @Override
        public void onPopupWindowDismiss() {

        }

        @Override
        public void onClickOpButton(int opCode) {

        }
    };

    public ChatOpPopupWindow(Activity activity){

        mActivity=activity;

        View view = activity.getLayoutInflater().inflate(R.layout.layout_chat_op_popupwindow, null);
        // Height is the screen height minus the status bar height, for example 1920 − 75 = 1845
        // px, so the window does not extend under the status bar's height.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getScreenHeight(activity)-CommonUtils.getStatusBarHeight(activity), false);

        // 窗口关闭时通知监听器
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                popupWindowListener.onPopupWindowDismiss();
            }
        });

        LinearLayout grayLayout=(LinearLayout) view.findViewById(R.id.gray_linearLayout);
        openOrCloseNotificationButton=(SwitchButton) view.findViewById(R.id.openOrCloseNotification_button);
        TextView deleteConversationTextView=(TextView) view.findViewById(R.id.deleteConversation_textView);

        // A tap on the gray background closes the window, and the dismiss listener then notifies
        // the caller.
        grayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        deleteConversationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the deletion before closing, so the listener sees onClickOpButton(2)
                // before onPopupWindowDismiss.
                popupWindowListener.onClickOpButton(DELETE_CONVERSATION_CODE);
                popupWindow.dismiss();
            }
        });

        openOrCloseNotificationButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                // Only the op code is reported, not the new state; the listener must track or read
                // the state itself. The state is used here only to pick the toast text.
                popupWindowListener.onClickOpButton(OPEN_OR_CLOSE_NOTIFICATION_CODE);

                if(state){

                    Toast.makeText(mActivity,"消息免打扰已开启",Toast.LENGTH_SHORT).show();

                }else{

                    Toast.makeText(mActivity,"消息免打扰已关闭",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * true puts the switch in the "do-not-disturb on" position, matching the toast shown when the
     * switch state is true.
     */
    public void refresh(boolean forbidNotification){

        openOrCloseNotificationButton.setSwitch(forbidNotification);
    }

    public void dismiss(){

        popupWindow.dismiss();
    }

    public boolean isPopupWindowShowing(){

        return popupWindow.isShowing();
    }

    public void showAtLocation(View parent, int gravity, int x, int y){

        popupWindow.showAtLocation(parent,gravity,x,y);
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

        void onClickOpButton(int opCode);
    }
}
