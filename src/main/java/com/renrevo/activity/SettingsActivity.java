/*
 * Settings screen. onCreate wires each row either to another activity or to the schedule reminder
 * settings stored in AppSetting, then quietly fetches the user discussion group's info so its
 * member counts can be shown. Logout and the group fetch go through WebUtils, and their Handlers
 * treat what == 200 as success with a parsed bean in obj; any other value means a failure message
 * string. Results from child activities with code 2 or 4 trigger a fresh group fetch. finish
 * always returns result code 18 to the caller. Login state, session values and reminder settings
 * are read from the static UserInfo and AppSetting.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.renrevo.R;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.chat.EMChatInfoHelper;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.GroupInfoReturnBean;
import com.renrevo.utils.ScheduleHelper;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置界面
 */
@SuppressLint("HandlerLeak")
public class SettingsActivity extends Activity {

    /**
     * Label prefix; refreshViews appends the current and maximum member counts in parentheses.
     */
    public static final String USER_COMMUNICATION_GROUP_NAME_STRING = "小酱油用户交流讨论组";

    private LinearLayout chatSettingsLinearLayout;
    private LinearLayout remindingTimeLinearLayout;
    private TextView remindingTimeTextView;
    private LinearLayout aboutXJYLinearLayout;
    private LinearLayout feedbackLinearLayout;
    private ImageView returnButton;
    private TextView titleTextView;
    private LinearLayout myGroupLinearLayout;
    private LinearLayout joinUserCommunicationGroupLinearLayout;
    private TextView joinUserCommunicationGroupTextView;
    private Button logoutButton;
    private SwitchButton scheduleRemindingSwitchButton;

    /**
     * Filled only by a successful fetch. Once it is non-null, the join row opens the chat directly
     * without another request.
     */
    private GroupInfoReturnBean userCommunicationGroupInfo;

    /*----------------------onCreate-------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_activity);

        scheduleRemindingSwitchButton = (SwitchButton) findViewById(R.id.scheduleSwitch_switchButton);
        remindingTimeLinearLayout = (LinearLayout) findViewById(R.id.remindingTime_linearLayout);
        remindingTimeTextView = (TextView) findViewById(R.id.remindingTime_textView);
        logoutButton = (Button) findViewById(R.id.logout_button);
        aboutXJYLinearLayout = (LinearLayout) findViewById(R.id.aboutXJY_linearLayout);
        feedbackLinearLayout = (LinearLayout) findViewById(R.id.feedback_linearLayout);
        chatSettingsLinearLayout = (LinearLayout) findViewById(R.id.chatSetting_linearLayout);
        myGroupLinearLayout = (LinearLayout) findViewById(R.id.myGroup_linearLayout);
        joinUserCommunicationGroupLinearLayout = (LinearLayout) findViewById(R.id.joinUserCommunicationGroup_linearLayout);
        joinUserCommunicationGroupTextView = (TextView) findViewById(R.id.joinUserCommunicationGroup_textView);
        returnButton = (ImageView) findViewById(R.id.return_imageView);
        titleTextView = (TextView) findViewById(R.id.title_textView);

        // Logout is offered only to a signed-in user. onActivityResult shows it again after a
        // login that returns code 2.
        if(UserInfo.isLogin) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }

        scheduleRemindingSwitchButton.setSwitch(AppSetting.scheduleRemindingOpen);// 按已保存的设置显示开关状态
        // 设置状态改变监听器
        scheduleRemindingSwitchButton
                .setOnChangeListener(new SwitchButton.OnChangeListener() {
                    @Override
                    public void onChange(SwitchButton sb, boolean state) {
                        if (state) {
                            Toast.makeText(SettingsActivity.this, "开启日程提醒", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(SettingsActivity.this, "关闭日程提醒", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        // Alarms are cleared, the setting is saved, and then alarms are loaded
                        // again, so the reload runs only after the new value is stored.
                        ScheduleHelper.clearScheduleAlarm(SettingsActivity.this);
                        AppSetting.setScheduleRemindingOpen(state);
                        ScheduleHelper.loadScheduleAlarm(SettingsActivity.this);

                    }
                });

        remindingTimeLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single-choice list preselects the current index, and choosing an item
                // applies it immediately without a confirm button.
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle("提醒时间")
                        .setSingleChoiceItems(AppSetting.remindingTimeAheadStrings,
                                AppSetting.remindingTimeAheadIndex,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Follows the same clear, save, reload order as the
                                        // switch. The label is read back from
                                        // remindingTimeAheadIndex after the setter, so it shows
                                        // the index that is actually stored.
                                        ScheduleHelper.clearScheduleAlarm(SettingsActivity.this);
                                        AppSetting.setRemindingTimeIndex(which);
                                        remindingTimeTextView.setText(AppSetting.remindingTimeAheadStrings[AppSetting.remindingTimeAheadIndex]);
                                        ScheduleHelper.loadScheduleAlarm(SettingsActivity.this);
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });

        remindingTimeTextView.setText(AppSetting.remindingTimeAheadStrings[AppSetting.remindingTimeAheadIndex]);
        chatSettingsLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, SettingsChatActivity.class);
                // Every child activity uses request code 1; onActivityResult branches only on
                // resultCode.
                SettingsActivity.this.startActivityForResult(intent, 1);
            }
        });

        aboutXJYLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, AboutXJYActivity.class);
                SettingsActivity.this.startActivityForResult(intent, 1);
            }
        });

        feedbackLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackAgent agent = new FeedbackAgent(SettingsActivity.this);
                agent.startFeedbackActivity();
            }
        });

        myGroupLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: not logged in opens the login chooser, logged in without chat
                // login shows a toast, and otherwise the group list opens.
                if (!UserInfo.isLogin) {
                    Intent intent = new Intent(SettingsActivity.this, ChooseLoginActivity.class);
                    SettingsActivity.this.startActivityForResult(intent, 1);
                } else {
                    if (!UserInfo.isHxLogin) {
                        Toast.makeText(SettingsActivity.this, "聊天尚未登录，请到主页登录", Toast.LENGTH_SHORT).show();
                    } else {

                        Intent intent = new Intent(SettingsActivity.this, GroupsActivity.class);
                        SettingsActivity.this.startActivityForResult(intent, 1);
                    }
                }
            }
        });

        joinUserCommunicationGroupLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfo.isLogin) {
                    Intent intent = new Intent(SettingsActivity.this, ChooseLoginActivity.class);
                    SettingsActivity.this.startActivityForResult(intent, 1);
                } else {
                    if (!UserInfo.isHxLogin) {
                        Toast.makeText(SettingsActivity.this, "聊天尚未登录，请到主页登录", Toast.LENGTH_SHORT).show();
                    } else {
                        // With cached info the chat opens at once. Otherwise a fetch runs behind a
                        // dialog, and its handler opens the chat if the fetch succeeds.
                        if(userCommunicationGroupInfo != null) {
                            gotoChatActivity();
                        } else {
                            getUserCommunicationGroupInfo(true);
                        }
                    }
                }
            }
        });

        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.isLogin) {
                    logout();
                }
            }
        });

        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        // Silent fetch at startup to fill in the member counts; it does nothing when no user is
        // logged in.
        getUserCommunicationGroupInfo(false);
    }

    /**
     * Caches the bean and updates the label. Example: 120 current members and a maximum of 500
     * give the label followed by "(120/500)".
     */
    private void refreshViews(GroupInfoReturnBean groupInfoReturnBean) {
        userCommunicationGroupInfo = groupInfoReturnBean;
        joinUserCommunicationGroupTextView.setText(USER_COMMUNICATION_GROUP_NAME_STRING
                + "(" + groupInfoReturnBean.getCurrentusercount()
                + "/" + groupInfoReturnBean.getMaxusercount()
                + ")");
    }

    /**
     * Sends the session id, user id and push device token. The reply goes to logoutHandler, and a
     * progress dialog that cannot be cancelled is shown meanwhile.
     */
    private void logout() {
        if (UserInfo.isLogin) {
            List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
            params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
            params.add(new BasicNameValuePair("userid", UserInfo.userId));
            params.add(new BasicNameValuePair("device_token", AppSetting.getUmengDevToken()));
            WebUtils.AsynHttpConnectWithNonCancelableDialog(1, logoutHandler,
                    SettingsActivity.this, "http://www.appserver.example/foo/api/v1/user/applogout/", params, BaseBean.class);
        }
    }

    /**
     * With true, a progress dialog is shown, and the handler reports errors and opens the chat on
     * success. With false, the request runs without a dialog and errors are ignored. No request is
     * made when logged out.
     */
    private void getUserCommunicationGroupInfo(boolean gotoChatActivity) {
        if(UserInfo.isLogin) {
            List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
            params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
            params.add(new BasicNameValuePair("userid", UserInfo.userId));

            if(gotoChatActivity) {
                WebUtils.AsynHttpConnectWithDialog(0,
                        new GetUserCommunicationGroupInfoHandler(true), SettingsActivity.this,
                        "http://www.appserver.example/foo/api/v1/hxgroupchat/getxjygroupinfo/", params, GroupInfoReturnBean.class);
            } else {
                WebUtils.AsynHttpConnect(0,
                        new GetUserCommunicationGroupInfoHandler(),
                        "http://www.appserver.example/foo/api/v1/hxgroupchat/getxjygroupinfo/", params, GroupInfoReturnBean.class);
            }
        }
    }

    private void gotoChatActivity() {
        if (userCommunicationGroupInfo != null) {
            // The group is registered with EMChatInfoHelper before ChatActivity starts with
            // chatType 2 and the group chat id.
            EMChatInfoHelper.insertGroup(userCommunicationGroupInfo);
            Intent intent = new Intent(SettingsActivity.this,
                    ChatActivity.class);
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", userCommunicationGroupInfo.getGroupchatid());
            startActivityForResult(intent, 1);
        }
    }


    /*------------------onActivityResult-----------------------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 arrives after a login: it shows the logout button again and refetches the group
        // info. Code 4 only refetches. All other codes are ignored.
        if(resultCode == 2) {
            if(UserInfo.isLogin) {
                logoutButton.setVisibility(View.VISIBLE);
                getUserCommunicationGroupInfo(false);
            }
        } else if(resultCode == 4) {
            getUserCommunicationGroupInfo(false);
        }
    }

    /*----------------logoutHandler-------------------------*/
    private Handler logoutHandler = new Handler() {
        public void handleMessage(Message msg) {


            // On success obj is a BaseBean; a non-null error is shown as a toast, otherwise the
            // local session is cleared and the screen closes. On failure obj is a message string.
            if (msg.what == 200) {
                BaseBean resultBean = (BaseBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(SettingsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                } else {
                    UserInfo.logout();
                    SettingsActivity.this.finish();
                }
            } else {
                String failedString = (String) msg.obj;
                Toast.makeText(SettingsActivity.this, failedString, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /*-------------------UI handler-----------------------*/
    /*----------GetUserCommunicationGroupInfoHandler------------*/
    class GetUserCommunicationGroupInfoHandler extends Handler {
        /**
         * Stays false with the no-arg constructor, which gives the silent background mode.
         */
        private boolean gotoChatActivity = false;

        public GetUserCommunicationGroupInfoHandler() {
        }

        public GetUserCommunicationGroupInfoHandler(boolean gotoChatActivity) {
            this.gotoChatActivity = gotoChatActivity;
        }

        public void handleMessage(Message msg) {

            if (msg.what == 200) {
                GroupInfoReturnBean resultBean = (GroupInfoReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    // In silent mode server errors are dropped, so the startup fetch never shows a
                    // toast.
                    if(gotoChatActivity) {
                        Toast.makeText(SettingsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // refreshViews stores the cache before gotoChatActivity runs, because
                    // gotoChatActivity does nothing while the field is null.
                    refreshViews(resultBean);
                    if(gotoChatActivity) {
                        gotoChatActivity();
                    }
                }
            } else {
                if(gotoChatActivity) {
                    String failedString = (String) msg.obj;
                    Toast.makeText(SettingsActivity.this, failedString, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /*-----------------override------------------------*/
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed by the class's simple name and paired with the calls in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Every exit, including the one after a successful logout, returns result code 18 to the
        // caller.
        setResult(18);
        super.finish();
    }

}
