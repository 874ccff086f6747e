/*
 * Wraps the chat SDK session for the app: setting options, logging in and out, and telling the
 * app's own server that the user chats. Login runs only when the app user is signed in. Its
 * success callback loads local groups and conversations, then posts to the static handler, which
 * sends the usage report and refreshes the main screen's message fragment. Logout and
 * logoutThenLogin use the same handler for UI work and toasts, and logoutThenLogin starts a new
 * login only after logout succeeds. The report's reply handler stores the manifest's version
 * number for the user once the server accepts the report.
 */
package com.renrevo.packaging.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.renrevo.R;
import com.renrevo.domain.db.service.UserSettingService;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.global.XJYApplication;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 环信SDK及消息推送相关功能封装类
 */
public class EMChatHelper {
    public static boolean emLogin = false;
    public static String emUserId;
    /**
     * Created when the class loads, so posted runnables run on the looper of the thread that first
     * touches this class. Login, logout and their follow-up UI work all go through it.
     */
    private static Handler hanlder = new Handler();


    /**
     * Filled by initOptions, which must run before setUseSpeaker, because that method calls into
     * this field directly.
     */
    private static EMChatOptions options;

    public static void initOptions() {
        options = EMChatManager.getInstance().getChatOptions();
        // Speaker playback starts from the saved app setting; setUseSpeaker changes it later.
        options.setUseSpeaker(AppSetting.getVoicePlayUseSpeaker());

        //推送
        options.setShowNotificationInBackgroud(false);
        // Both SDK notification switches are set off here, for background and in general.
        options.setNotificationEnable(false);
    }

    /**
     * 设置开启扬声器播放语音
     *
     * @param state 是否开启扬声器
     */
    public static void setUseSpeaker(boolean state) {
        options.setUseSpeaker(state);
    }

    /**
     * 登陆环信聊天服务器
     *
     * @param userId           环信用户名
     * @param password         环信密码
     */
    public static void login(final Context context, String userId, String password) {
        // Without an app login nothing happens and no callback fires, so callers get no error in
        // this case.
        if (User.getInstance().isLogin()) {
            EMChatManager.getInstance().login(userId, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Marks the chat session as logged in before sendXJYChatMsg runs, because that
                    // method checks isHxLogin and skips the report otherwise.
                    User.getInstance().loginHx();

                    EMChatManager.getInstance().updateCurrentUserNick(User.getInstance().getDisplayName());
                    //注意：EMChatManager.getInstance().loadAllConversations()和EMGroupManager.getInstance().loadAllGroups()
                    //会把基本的会话信息和群组信息从数据库中load到内容，这个过程是同步的
                    EMGroupManager.getInstance().loadAllGroups();
                    // Groups load before conversations, and both reads from the local database are
                    // synchronous inside this callback.
                    EMChatManager.getInstance().loadAllConversations();
                    // Server group sync runs in the background and both of its outcomes are
                    // ignored.
                    EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
                        @Override
                        public void onSuccess(List<EMGroup> value) {
                            // do nothing
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            // do nothing
                        }
                    });//同步群组列表

                    // 向本系统服务器发送用户使用环信聊天标识
                    hanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the handler's looper: first the usage report, then the
                            // message fragment re-checks chat login state. The re-check happens
                            // only when the current activity is MainActivity and its fragment
                            // exists.
                            EMChatHelper.sendXJYChatMsg(context);

                            if (XJYApplication.activity instanceof MainActivity) {
                                MainActivity activity = (MainActivity) XJYApplication.activity;
                                if (activity.messageFragment != null) {
                                    activity.messageFragment.checkHxLogin();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, final String message) {

                    // A failed login triggers a full logout, whose success callback clears the
                    // chat login flag.
                    EMChatHelper.logout(context);
                    hanlder.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

            });
        }
    }


    /**
     * 环信服务器登出
     */
    public static void logout(final Context context) {
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // Clears the chat login flag in User before the UI refresh below re-reads it
                // through checkHxLogin.
                User.getInstance().logoutHx();

                hanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        if (XJYApplication.activity instanceof MainActivity) {
                            MainActivity activity = (MainActivity) XJYApplication.activity;
                            if (activity.messageFragment != null) {
                                activity.messageFragment.checkHxLogin();
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                hanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast runs on the handler's looper, not on the callback's thread.
                        Toast.makeText(context, "聊天登出失败：" + message, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    public static void logoutThenLogin(final Context context, final String userId, final String password) {
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                User.getInstance().logoutHx();

                hanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        // Login starts only after logout succeeded. If logout fails, the user sees
                        // a toast and no login is attempted.
                        EMChatHelper.login(context, userId, password);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                hanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "聊天登出失败：" + message, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * 向本系统服务器发送用户使用环信聊天标识
     */
    public static void sendXJYChatMsg(Context context) {
        // All four conditions must hold: app login, chat login, a non-empty chat password and a
        // non-empty chat username. Otherwise nothing is sent and no handler runs.
        if (User.getInstance().isLogin() && User.getInstance().isHxLogin() && (!TextUtils.isEmpty(User.getInstance().getHuanxinPassword())) && (!TextUtils.isEmpty(User.getInstance().getHuanxinUsername()))) {
            // 读取清单meta-data中的发送标识VERSION
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Reads an integer from the manifest's meta-data, with 0 when the key is absent.
                // It is stored locally only after the server accepts the report.
                int versionNew = appInfo.metaData.getInt("XJYChatMsg_VERSION", 0);

                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                String version = info.versionName;              //版本名

                String timestamp = DateHelper.dateTimeToStringEN(new Date());
                // The signature is built from the key, this timestamp and the chat username; the
                // same timestamp and username also go into the parameters below.
                String signature = CommonUtils.generateSignature("YOUR_SIGNATURE_KEY", timestamp, User.getInstance().getHuanxinUsername());
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("hx_username", User.getInstance().getHuanxinUsername()));
                params.add(new BasicNameValuePair("timestamp", timestamp));
                params.add(new BasicNameValuePair("signature", signature));
                // remark is the word android followed directly by the package's version name, with
                // no separator.
                params.add(new BasicNameValuePair("remark", "android" + version));

                // The request is sent asynchronously, and its result comes back to
                // SendXJYChatMsgHandler, which the no-argument Handler constructor binds to the
                // current thread's looper.
                WebUtils.AsynHttpConnect(1, new SendXJYChatMsgHandler(context, versionNew), AppConfig.SEND_XJY_CHAT_MSG, params, BaseBean.class);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the result of the usage report. Only what 200 with no error in the BaseBean counts
     * as success; any other outcome leaves the stored value unchanged.
     */
    static class SendXJYChatMsgHandler extends Handler {

        private Context mContext;
        private int mVersionNew;

        public SendXJYChatMsgHandler(Context context, int versionNew) {
            mContext = context;
            mVersionNew = versionNew;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                BaseBean resultBean = (BaseBean) msg.obj;
                if (resultBean.getError() == null) {
                    // 缓存本次发送标识VERSION

                    UserSettingService.insertOrUpdate(User.getInstance().getUuid(), mVersionNew);
                }
            }
        }
    }

    /**
     * 有新消息通知时，是否需要显示通知
     *
     * @return 总是显示
     */
    public static boolean showNotification(Context context) {
        // Returns true for every context.
        return true;
    }

    /**
     * Builds the short text for a message. Image and voice map to string resources and text
     * returns the body itself. Any other type returns the empty string after printing to standard
     * error.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
            case IMAGE: // 图片消息
                digest = CommonUtils.getString(context, R.string.picture);
                break;
            case VOICE: // 语音消息
                digest = CommonUtils.getString(context, R.string.voice);
                break;
            case TXT: // 文本消息
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                digest = txtBody.getMessage();
                break;
            default:
                System.err.println("error, unknow type");
                break;
        }

        return digest;
    }


}
