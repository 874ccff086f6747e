/*
 * Wraps login and logout on the Easemob chat SDK and sends follow-up work from the SDK callbacks
 * through a static Handler, which runs the toasts and chat fragment refreshes. After a successful
 * login it loads local groups and conversations and calls sendXJYChatMsg. That method sends a
 * signed request to the app server only when the manifest's chat message version is above the one
 * stored for the user. SendXJYChatMsgHandler saves the new version once the reply has no error.
 * initOptions must run before setUseSpeaker, which uses the cached options.
 */
package com.renrevo.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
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
import com.renrevo.activity.MainActivity;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.application.XJYApplication;
import com.renrevo.db.service.UserSettingService;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EMChatHelper {
	private static EMChatOptions options;
	/**
	 * Created with the looper of the thread that first loads this class, so every posted Runnable
	 * runs on that thread.
	 */
	private static Handler hanlder = new Handler();

	public static boolean emLogin = false;
	public static String emUserId = null;
	
	/**
	 * Caches the SDK options object. Speaker use follows the saved app setting, and the SDK's own
	 * background and new-message notifications are switched off.
	 */
	public static void initOptions() {
		options = EMChatManager.getInstance().getChatOptions();
		// 设置语音是否用扬声器播放
		options.setUseSpeaker(AppSetting.getVoicePlayUseSpeaker());

		// 设置后台时是否显示新消息通知
		options.setShowNotificationInBackgroud(false);

		// 设置收到消息不提醒
		options.setNotificationEnable(false);
	}
	
	public static void setUseSpeaker(boolean state) {
		options.setUseSpeaker(state);
	}
	
	/**
	 * login hx chat system. on success, load local groups and conversations, send the chat msg with the app version to the message server and refresh chat fragment.
	 * on failure, logout and show a toast.
	 * @param context
	 * @param userId
	 * @param password
	 */
	public static void login(final Context context,final String userId, final String password){
		EMChatManager.getInstance().login(userId, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				UserInfo.loginHx();
				// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
				EMChatManager.getInstance().updateCurrentUserNick(UserInfo.userNickName);
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();   
				// Both callbacks are empty, so the result of the server fetch is not acted on
				// here.
				EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>(){
					@Override
					public void onSuccess(List<EMGroup> value) {
					}

					@Override
					public void onError(int error, String errorMsg) {
					}
				});
				
				// Runs the version-gated server request first. It then refreshes the chat
				// fragment, but only if the current activity is MainActivity and its fragment
				// exists.
				hanlder.post(new Runnable() {
					@Override
					public void run() {
						// send msg to server
						sendXJYChatMsg(context);
						
						// refresh the chat fragment
						if(XJYApplication.activity instanceof MainActivity){
							MainActivity mainActivity = (MainActivity)XJYApplication.activity;
							if(mainActivity.chatFragment != null){
								mainActivity.chatFragment.checkHxLogin();
							}
						}
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
			}
			
			@Override
			public void onError(int code, String message) {
				
				// A failed login still calls logout, so the chat login state is cleared through
				// the same path. A logout success also refreshes the fragment, and the toast below
				// is shown either way.
				logout(context);
				
				hanlder.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "登录聊天服务器失败，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	/**
	 * logout hx chat system. and then refresh chat fragment
	 * @param context
	 */
	public static void logout(final Context context){
		// 调用sdk登出方法
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				UserInfo.logoutHx();
				hanlder.post(new Runnable() {
					@Override
					public void run() {
						if(XJYApplication.activity instanceof MainActivity){
							MainActivity mainActivity = (MainActivity)XJYApplication.activity;
							if(mainActivity.chatFragment != null){
								mainActivity.chatFragment.checkHxLogin();
							}
						}
					}
				});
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

			@Override
			public void onProgress(int progress, String status) {
				
			}
		});
	}
	
	/**
	 * logout then login <br>
	 * @param context
	 * @param userId
	 * @param password
	 */
	public static void logoutThenLogin(final Context context,final String userId, final String password){
		// 调用sdk登出方法
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// Login starts only after logout succeeds, and it runs through the handler. If
				// logout fails, only the toast is shown and no login is attempted.
				UserInfo.logoutHx();
				hanlder.post(new Runnable() {
					@Override
					public void run() {
						EMChatHelper.login(context, userId, password);
					}
				});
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

			@Override
			public void onProgress(int progress, String status) {
				
			}
		});
	}
	
	
	/**
	 * if hx login sucess and the chat msg version in the app meta data is newer than the local one, then send a chat msg to message server. in this msg, contain the version name of the app. 
	 * @param context
	 */
	public static void sendXJYChatMsg(Context context){
		// Returns early unless the user is logged in, chat login is recorded and emUser is set,
		// because the request needs emUser's hx username.
		if(!UserInfo.isLogin || !UserInfo.isHxLogin || UserInfo.emUser == null)
			return;
		// check if the chat msg version in the app meta data is newer than the local one. if so, then send msg to message server and update the version code localized
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key counts as 0. For example, manifest 3 against a stored 2 sends the
			// request, while equal values send nothing.
			int versionNew = appInfo.metaData.getInt("XJYChatMsg_VERSION", 0);
			int versionOld = UserSettingService.getUserChatMsgVersion(UserInfo.userId);
			if(versionNew > versionOld)
			{
				// get current app version
				PackageManager manager;
				PackageInfo info = null;
				manager = context.getPackageManager();
				info = manager.getPackageInfo(context.getPackageName(), 0);
				String version = info.versionName;
				
				String timestamp = DateHelper.dateTimeToStringEN(new Date());
				// The signature is built from the secret, the timestamp and the hx username. The
				// timestamp and username are sent alongside it, and remark carries "android" plus
				// the app version name.
				String signature = CommonUtils.generateSignature("YOUR_SIGNATURE_SECRET",timestamp,UserInfo.emUser.getHx_username());
				List<NameValuePair> params =new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("hx_username", UserInfo.emUser.getHx_username()));
				params.add(new BasicNameValuePair("timestamp",timestamp));
				params.add(new BasicNameValuePair("signature", signature));
				params.add(new BasicNameValuePair("remark", "android"+version));
				// when http connect succeeds, it will insert or update the user setting of chatmsg version
				WebUtils.AsynHttpConnect(com.android.volley.Request.Method.POST, new SendXJYChatMsgHandler(context,versionNew), "http://www.app-server.example/foo/api/v1/huanxinchat/sendmsg/", params, BaseBean.class);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The exception is only printed, so no request is sent and the stored version stays as
			// it was.
			e.printStackTrace();
		}
		
	}
	
	public static boolean showNotification(Context context){
		return true;
	}
	
	/**
	 * Image and voice messages map to string resources, and text messages use their body text. Any
	 * other type logs an error and yields an empty string.
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case IMAGE: // 图片消息
			digest = CommonUtils.getString(context,R.string.picture);
			break;
		case TXT: // 文本消息
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			digest = txtBody.getMessage();
			break;
		case VOICE:// 语音消息
			digest = CommonUtils.getString(context,R.string.voice);
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	/**
	 * what 200 counts as success. The version is saved only when the BaseBean also has no error,
	 * so after a failed request the stored version stays old and the next sendXJYChatMsg call
	 * sends again.
	 */
	static class SendXJYChatMsgHandler extends Handler{
		private Context mContext;
		private int mVersionNew;
		
		public SendXJYChatMsgHandler(Context context,int versionNew) {
			mContext = context;
			mVersionNew = versionNew;
		}
		
        @Override
        public void handleMessage(Message msg) {
            // 200: request succeeded
            if(msg.what == 200){
               	BaseBean resultBean = (BaseBean)msg.obj;
            	if(resultBean.getError() == null){
            		// update the chatmsg version
            		UserSettingService.insertOrUpdate(UserInfo.userId, mVersionNew);
            	}
            }
        }
	}
}
