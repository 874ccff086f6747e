/*
 * Keeps the signed-in account's profile in static fields and copies each change into a preference
 * store, so the account survives restarts. setContext must run first because it creates that
 * store. At startup, login() reloads the saved fields; loginPerson and loginOrg fill them from a
 * server reply, save them, sign in to chat and start notifications, alarms and push. The refresh
 * and update methods overwrite the display fields and the identity-specific bean, push the new
 * nickname to chat when chat is logged in, and re-insert the user into the chat info table.
 * logout() signs out of chat and third-party clients, resets the account fields and clears the
 * store.
 */
package com.renrevo.application;

import android.content.Context;
import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.renn.rennsdk.RennClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.testin.agent.TestinAgent;
import com.renrevo.chat.EMChatHelper;
import com.renrevo.chat.EMChatInfoHelper;
import com.renrevo.chat.NotifyHelper;
import com.renrevo.jsonbean.EMUserBean;
import com.renrevo.jsonbean.LoginReturnBean;
import com.renrevo.jsonbean.OrgLoginReturnBean;
import com.renrevo.jsonbean.OrgUniqueInfoBean;
import com.renrevo.jsonbean.PersonUniqueInfoBean;
import com.renrevo.jsonbean.RefreshSessionReturnBean;
import com.renrevo.jsonbean.UpdateOrgInfoReturnBean;
import com.renrevo.jsonbean.UpdateUserInfoReturnBean;
import com.renrevo.message.PushOperator;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.PreferenceOperator;
import com.renrevo.utils.ScheduleHelper;
import com.renrevo.utils.SocialShareHelper;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfo {
	/**
	 * Set by loginPerson/loginOrg, or by login() when the stored identity is not -1; changeSession
	 * and the change* methods do nothing while it is false.
	 */
	public static boolean isLogin = false;
	/**
	 * Persisted under "hxLogin"; decides whether nickname changes are sent to chat and whether
	 * logout() signs out of chat first.
	 */
	public static boolean isHxLogin =false;
	
	public static final int IDENTITY_ORG = 1;
	public static final int IDENTITY_PERSON = 2;
	/**
	 * -1 means no account is loaded; login() derives isLogin solely from this value, and logout()
	 * puts it back to -1.
	 */
	public static int userIdentity = -1;// 1代表组织，2代表普通用户
	public static int subscribedTagsCount;// 标签订阅数
	public static String userFigureUrl; // 头像
	public static String userLastLogin; // 上次登录时间
	public static String userNickName; // 昵称
	/**
	 * For a person this is the ordinary id from the login reply, for an organization the org id.
	 */
	public static String userInfoId; // 用户姓名id
	public static String userSessionId; // sessionId
	public static String userId; // 用户id
	public static PersonUniqueInfoBean personUniqueInfo = null; // 个人独有信息
	public static OrgUniqueInfoBean orgUniqueInfo = null; // 组织独有信息
	/**
	 * Holds the chat username and password used by EMChatHelper.login and changeHxPwd; every
	 * insertUser call reads its username, so it must be set whenever those methods run.
	 */
	public static EMUserBean emUser = null; // 环信用户信息

	public static final int BIND_PHONE = 1;// 绑定手机号
	public static final int UNBIND_PHONE = 0;// 暂未绑定手机号
	
	public static final String STATE_CERTIFIED = "approve"; // 已认证
	public static final String STATE_CERTIFIED_INVISIBLE = "close"; // 当前设置不允许被搜索
	public static final String STATE_CERTIFYING = "apply"; // 认证中
	public static final String STATE_CERTIFY_FAILED = "refuse"; // 认证失败
	public static final String STATE_UNCERTIFIED = "unapply";// 未认证

	public static final String GENDER_MALE = "male"; // 男生
	public static final String GENDER_FEMALE = "female"; // 女生
	public static final String GENDER_UNKNOWN = "unknown"; // 未知

	/**
	 * Stored in PersonUniqueInfoBean.userLoginType; logout() has sign-out branches only for QQ,
	 * Renren and WX.
	 */
	public static final int LOGIN_TYPE_WEIBO = 0; // 微薄
	public static final int LOGIN_TYPE_RENREN = 1; // 人人网
	public static final int LOGIN_TYPE_QQ =2;//qq
	public static final int LOGIN_TYPE_WX=3;//微信
	public static Context context;

    /**
     * Null until setContext runs; every read and write in this class goes through it.
     */
    public static PreferenceOperator operator;

	/**
	 * Checked in login(): more than 25 days since userLastLogin logs out, more than 10 (up to 25)
	 * forces a session refresh.
	 */
	public static int LOGIN_CONTINUE_MAX_DAY = 25;// 最大连续登陆时长，单位：天
	public static int LOGIN_REFRESH_MAX_DAY = 10;// 强制刷新sessionId的最大时间间隔，单位：天
	/**
	 * Names the preference store; a different name opens a different store, so accounts saved
	 * under the old name would not be read by login().
	 */
	public static String USER_INFO_PREFERENCE_NAME = "UserInfo_3.1.0";

	/*
	 * UserInfo类内部变量的key的名称，均以KeyString结尾
	 */
	private static final String userIdentityKeyString = "identity";
	private static final String subscribedTagsCountKeyString = "subscribedTagsCount";
	private static final String userHxLoginKeyString = "hxLogin";
	private static final String userFigureUrlKeyString = "figureUrl";
	private static final String userLastLoginKeyString = "lastLogin";
	private static final String userNickNameKeyString = "nickName";
	private static final String userInfoIdKeyString = "userInfoId";
	private static final String userSessionIdKeyString = "sessionId";
	private static final String userIdKeyString = "id";
	/**
	 * These three keys hold Gson JSON strings; the other keys hold plain ints, booleans or
	 * strings.
	 */
	private static final String personUniqueInfoKeyString = "personUniqueInfo";
	private static final String orgUniqueInfoKeyString = "orgUniqueInfo";
	private static final String emUserKeyString = "emUser";

	/**
	 * Must run before any other method here, since all of them use operator; the application calls
	 * it before UserInfo.login().
	 */
	public static void setContext(Context context){
		UserInfo.context = context;
		operator = new PreferenceOperator(USER_INFO_PREFERENCE_NAME, context);
	}
	/*
	 * 更新标签订阅数量
	 */
	public static void refreshSubscribedTagsCount(int subscribedTagsCount) {
		// Memory and store are updated together, so login() restores the same count on the next
		// start.
		UserInfo.subscribedTagsCount = subscribedTagsCount;
		operator.writeKeyValue(subscribedTagsCountKeyString,
				UserInfo.subscribedTagsCount);
	}

	/**
	 * 个人账号登陆
	 * 
	 * @param loginReturnBean
	 */
	public static void loginPerson(int loginType, LoginReturnBean loginReturnBean) {
		// Fields are set in memory first and then written one by one, so the store matches memory
		// before chat login and the other start-up calls run.
		isLogin = true;
		userIdentity = IDENTITY_PERSON;
		userFigureUrl = loginReturnBean.getFigureurl();
		userNickName = loginReturnBean.getNickname();
		userInfoId = loginReturnBean.getOrdinaryid();
		userSessionId = loginReturnBean.getSessionid();
		userId = loginReturnBean.getUserid();
		subscribedTagsCount = loginReturnBean.getSubscribedtags_count();
		emUser = loginReturnBean.getHuanxin();
		personUniqueInfo = new PersonUniqueInfoBean(loginReturnBean, loginType);
		// Stamping the login time restarts the 25-day and 10-day clocks that login() checks on the
		// next start.
		userLastLogin = DateHelper.dateTimeToStringCN(new Date());

		// The beans are saved as JSON; login() deserializes only the one that matches the stored
		// identity.
		Gson gson = new Gson();
		operator.writeKeyValue(userIdentityKeyString, userIdentity);
		operator.writeKeyValue(userFigureUrlKeyString, userFigureUrl);
		operator.writeKeyValue(userLastLoginKeyString, userLastLogin);
		operator.writeKeyValue(userNickNameKeyString, userNickName);
		operator.writeKeyValue(userInfoIdKeyString, userInfoId);
		operator.writeKeyValue(userSessionIdKeyString, userSessionId);
		operator.writeKeyValue(userIdKeyString, userId);
		operator.writeKeyValue(personUniqueInfoKeyString,
				gson.toJson(personUniqueInfo));
		operator.writeKeyValue(subscribedTagsCountKeyString,
				UserInfo.subscribedTagsCount);
		operator.writeKeyValue(emUserKeyString, gson.toJson(emUser));

		// 登陆环信
		EMChatHelper.login(context, emUser.getHx_username(),
				emUser.getHx_password());
		// Tags crash reports with nickname, three underscores and user id, e.g. "Ann___42".
		TestinAgent
				.setUserInfo(UserInfo.userNickName + "___" + UserInfo.userId);
		// Reloads notifications and schedule alarms for the account that just logged in.
		NotifyHelper.load();
		ScheduleHelper.loadScheduleAlarm(context);
		// 登陆第三方移动消息推送
		if (AppSetting.isUmengBinded())
			PushOperator.bindUmeng();
		
        // Type 2 matches IDENTITY_PERSON; the org paths pass 1 for IDENTITY_ORG.
        EMChatInfoHelper.insertUser(UserInfo.userId, UserInfo.userInfoId,
                2, UserInfo.userNickName, UserInfo.userFigureUrl,
                UserInfo.emUser.getHx_username());
	}

	/**
	 * Leaves identity, ids, session and userLastLogin untouched; personUniqueInfo is updated in
	 * place, so it must already exist from loginPerson or login().
	 */
	public static void refreshUserInfo(LoginReturnBean loginReturnBean) {
		userFigureUrl = loginReturnBean.getFigureurl();
		userNickName = loginReturnBean.getNickname();
		subscribedTagsCount = loginReturnBean.getSubscribedtags_count();
		personUniqueInfo.update(loginReturnBean);

		Gson gson = new Gson();
		operator.writeKeyValue(userFigureUrlKeyString, userFigureUrl);
		operator.writeKeyValue(userNickNameKeyString, userNickName);
		operator.writeKeyValue(subscribedTagsCountKeyString,
				UserInfo.subscribedTagsCount);
		operator.writeKeyValue(personUniqueInfoKeyString,
				gson.toJson(personUniqueInfo));
        // The nickname reaches the chat server only while chat is logged in; THREAD_POOL_EXECUTOR
        // runs the task in parallel instead of queuing it behind other AsyncTasks.
        if (isHxLogin) {
            new UpdateCurrentUserNick().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, UserInfo.userNickName);
        }
        // Re-inserting refreshes the locally stored nickname and avatar used by chat.
        EMChatInfoHelper.insertUser(UserInfo.userId, UserInfo.userInfoId,
                2, UserInfo.userNickName, UserInfo.userFigureUrl,
                UserInfo.emUser.getHx_username());
	}

	/**
	 * Unlike refreshUserInfo, it does not touch subscribedTagsCount.
	 */
	public static void updateUserInfo(UpdateUserInfoReturnBean updateUserInfoReturnBean) {
		userFigureUrl = updateUserInfoReturnBean.getFigureurl();
		userNickName = updateUserInfoReturnBean.getNickname();
		personUniqueInfo.update(updateUserInfoReturnBean);

		Gson gson = new Gson();
		operator.writeKeyValue(userFigureUrlKeyString, userFigureUrl);
		operator.writeKeyValue(userNickNameKeyString, userNickName);
		operator.writeKeyValue(personUniqueInfoKeyString,
				gson.toJson(personUniqueInfo));
		if (isHxLogin) {
			new UpdateCurrentUserNick().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, UserInfo.userNickName);
		}
        EMChatInfoHelper.insertUser(UserInfo.userId, UserInfo.userInfoId,
                2, UserInfo.userNickName, UserInfo.userFigureUrl,
                UserInfo.emUser.getHx_username());
	}

	/**
	 * 组织账号登陆
	 * 
	 * @param orgLoginReturnBean
	 */
	public static void loginOrg(OrgLoginReturnBean orgLoginReturnBean) {
		// Follows the same steps as loginPerson, but takes its names and ids from the reply's org
		// object and leaves personUniqueInfo as it was.
		isLogin = true;
		userIdentity = IDENTITY_ORG;
		userFigureUrl = orgLoginReturnBean.getOrg().getFigureurl();
		userNickName = orgLoginReturnBean.getOrg().getOrganizername();
		userInfoId = orgLoginReturnBean.getOrg().getOrgid();
		userSessionId = orgLoginReturnBean.getSessionid();
		userId = orgLoginReturnBean.getUserid();
		subscribedTagsCount = orgLoginReturnBean.getSubscribedtags_count();
		emUser = orgLoginReturnBean.getHuanxin();
		orgUniqueInfo = new OrgUniqueInfoBean(orgLoginReturnBean.getOrg(),
				orgLoginReturnBean.getUsername());
		userLastLogin = DateHelper.dateTimeToStringCN(new Date());

		Gson gson = new Gson();
		operator.writeKeyValue(userIdentityKeyString, userIdentity);
		operator.writeKeyValue(userFigureUrlKeyString, userFigureUrl);
		operator.writeKeyValue(userLastLoginKeyString, userLastLogin);
		operator.writeKeyValue(userNickNameKeyString, userNickName);
		operator.writeKeyValue(userInfoIdKeyString, userInfoId);
		operator.writeKeyValue(userSessionIdKeyString, userSessionId);
		operator.writeKeyValue(userIdKeyString, userId);
		operator.writeKeyValue(orgUniqueInfoKeyString, gson.toJson(orgUniqueInfo));
		operator.writeKeyValue(subscribedTagsCountKeyString,
				UserInfo.subscribedTagsCount);
		operator.writeKeyValue(emUserKeyString, gson.toJson(emUser));

		// 登陆环信
		EMChatHelper.login(context, emUser.getHx_username(),
				emUser.getHx_password());
		TestinAgent
				.setUserInfo(UserInfo.userNickName + "___" + UserInfo.userId);
        NotifyHelper.load();
		ScheduleHelper.loadScheduleAlarm(context);
		// 登陆第三方移动消息推送
		if (AppSetting.isUmengBinded())
			PushOperator.bindUmeng();
        EMChatInfoHelper.insertUser(UserInfo.userId, UserInfo.userInfoId,
                1, UserInfo.userNickName, UserInfo.userFigureUrl,
                UserInfo.emUser.getHx_username());
	}

	/**
	 * Builds a new OrgUniqueInfoBean instead of updating the old one in place, so every field
	 * comes from this reply.
	 */
	public static void refreshOrgInfo(OrgLoginReturnBean orgLoginReturnBean) {
		userFigureUrl = orgLoginReturnBean.getOrg().getFigureurl();
		userNickName = orgLoginReturnBean.getOrg().getOrganizername();
		subscribedTagsCount = orgLoginReturnBean.getSubscribedtags_count();
		orgUniqueInfo = new OrgUniqueInfoBean(orgLoginReturnBean.getOrg(),
				orgLoginReturnBean.getUsername());

		Gson gson = new Gson();
		operator.writeKeyValue(userFigureUrlKeyString, userFigureUrl);
		operator.writeKeyValue(userNickNameKeyString, userNickName);
		operator.writeKeyValue(subscribedTagsCountKeyString,
				UserInfo.subscribedTagsCount);
		operator.writeKeyValue(orgUniqueInfoKeyString,
				gson.toJson(orgUniqueInfo));
		if (isHxLogin) {
			new UpdateCurrentUserNick().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, UserInfo.userNickName);
		}
        EMChatInfoHelper.insertUser(UserInfo.userId, UserInfo.userInfoId,
                1, UserInfo.userNickName, UserInfo.userFigureUrl,
                UserInfo.emUser.getHx_username());
	}

	/**
	 * Updates orgUniqueInfo in place, so it must already be loaded by loginOrg or login().
	 */
	public static void updateOrgInfo(UpdateOrgInfoReturnBean updateOrgInfoReturnBean) {
		userFigureUrl = updateOrgInfoReturnBean.getFigureurl();
		userNickName = updateOrgInfoReturnBean.getOrganizername();
		orgUniqueInfo.update(updateOrgInfoReturnBean);

		Gson gson = new Gson();
		operator.writeKeyValue(userFigureUrlKeyString, userFigureUrl);
		operator.writeKeyValue(userNickNameKeyString, userNickName);
		operator.writeKeyValue(orgUniqueInfoKeyString,
				gson.toJson(orgUniqueInfo));
        if (isHxLogin) {
            new UpdateCurrentUserNick().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, UserInfo.userNickName);
        }
		EMChatInfoHelper.insertUser(UserInfo.userId, UserInfo.userInfoId,
				1, UserInfo.userNickName, UserInfo.userFigureUrl,
				UserInfo.emUser.getHx_username());
	}

	/**
	 * 环信登陆
	 */

	public static void loginHx(){
		// The flag can only turn true while an account is loaded; otherwise the call changes
		// nothing.
		if (isLogin) {
			isHxLogin = true;
			operator.writeKeyValue(userHxLoginKeyString, isHxLogin);
		}
	}

	/**
	 * 环信登出
	 */

	public static void logoutHx(){
		// Clears the flag whatever the account state is, so the next start does not treat chat as
		// logged in.
		isHxLogin = false;
        operator.writeKeyValue(userHxLoginKeyString, isHxLogin);
	}

	/**
	 * 更改环信密码
	 * @param newPwd
	 */
	public static void changeHxPwd(String newPwd) {
		// The new password is saved before the chat re-login, so a restart during the re-login
		// still finds the new credentials.
		emUser.setHx_password(newPwd);

		Gson gson = new Gson();
		operator.writeKeyValue(emUserKeyString, gson.toJson(emUser));

		// 更新环信密码，并重新登录
		EMChatHelper.logoutThenLogin(context,
				emUser.getHx_username(), emUser.getHx_password());
	}

	

	/**
	 * 更新sessionId
	 * 
	 * @param sessionId
	 */
	public static void changeSession(String sessionId) {
		// Also re-stamps userLastLogin, so a successful refresh resets both day limits that
		// login() checks.
		if (isLogin) {
			userSessionId = sessionId;
			userLastLogin = DateHelper.dateTimeToStringCN(new Date());
			operator.writeKeyValue(userSessionIdKeyString, userSessionId);
			operator.writeKeyValue(userLastLoginKeyString, userLastLogin);
		}
	}

	/**
	 * 更改学校和专业
	 * 
	 * @param cityEncoding
	 * @param major
	 * @param schoolEncoding
	 */
	public static void changeSchoolAndMajor(String cityEncoding, String major,
			String schoolEncoding) {
		// Only person accounts with a loaded personUniqueInfo are changed; for organizations or
		// logged-out state nothing happens.
		if (isLogin) {
			Gson gson = new Gson();
			if (personUniqueInfo != null) {
				personUniqueInfo.userMajor = major;
				personUniqueInfo.userSchoolEncoding = schoolEncoding;
				personUniqueInfo.userCityEncoding = cityEncoding;
				operator.writeKeyValue(personUniqueInfoKeyString,
						gson.toJson(personUniqueInfo));
			}
		}
	}

	/**
	 * 改变性别
	 * 
	 * @param gender
	 */
	public static void changeGender(String gender) {
		if (isLogin) {
			Gson gson = new Gson();
			if (personUniqueInfo != null) {
				personUniqueInfo.userGender = gender;
				operator.writeKeyValue(personUniqueInfoKeyString,
						gson.toJson(personUniqueInfo));
			}
		}
	}

	/**
	 * 更改认证状态
	 * 
	 * @param newState
	 */
	public static void changeCertifyState(String newState) {
		if (isLogin) {
			Gson gson = new Gson();
			if (personUniqueInfo != null) {
				personUniqueInfo.userCertifyState = newState;
				operator.writeKeyValue(personUniqueInfoKeyString,
						gson.toJson(personUniqueInfo));
			}
		}
	}

	/**
	 * 登陆注销相关
	 */

	public static void login() {
		// 读取本地授权
		userIdentity = operator.readInt(userIdentityKeyString);
		// Restores the state saved by loginPerson/loginOrg; no network call is made unless the day
		// checks below trigger one.
		subscribedTagsCount = operator.readInt(subscribedTagsCountKeyString);
        // Defaults to false when the key was never written.
        isHxLogin = operator.readBooleanFromKey(userHxLoginKeyString,false);
		userFigureUrl = operator.readStringFromKey(userFigureUrlKeyString);
		userLastLogin = operator.readStringFromKey(userLastLoginKeyString);
		userNickName = operator.readStringFromKey(userNickNameKeyString);
		userInfoId = operator.readStringFromKey(userInfoIdKeyString);
		userSessionId = operator.readStringFromKey(userSessionIdKeyString);
		userId = operator.readStringFromKey(userIdKeyString);
		Gson gson = new Gson();
		// Only the bean for the stored identity is restored; the other one stays null.
		if (userIdentity == IDENTITY_PERSON) {
			personUniqueInfo = gson.fromJson(
					operator.readStringFromKey(personUniqueInfoKeyString),
					PersonUniqueInfoBean.class);
		} else if (userIdentity == IDENTITY_ORG) {
			orgUniqueInfo = gson.fromJson(
					operator.readStringFromKey(orgUniqueInfoKeyString),
					OrgUniqueInfoBean.class);
		}
		emUser = gson.fromJson(operator.readStringFromKey(emUserKeyString),
				EMUserBean.class);

		// A stored -1 count becomes 0.
		if (UserInfo.subscribedTagsCount == -1)
			subscribedTagsCount = 0;

		isLogin = userIdentity == -1 ? false : true;
        NotifyHelper.load();
		// Example: a last login 12 days ago triggers refreshSession, 30 days ago triggers
		// logout(), and 5 days ago does neither.
		if (isLogin) {
			ScheduleHelper.loadScheduleAlarm(context);
			// 消息连续超过25天没有打开则注销
			if (DateHelper.dayShiftBetweenStringCN(
					DateHelper.stringCNToDateTime(UserInfo.userLastLogin),
					new Date()) > LOGIN_CONTINUE_MAX_DAY) {
				logout();
			} else if (DateHelper
					.dayShiftBetweenStringCN(
							DateHelper.stringCNToDateTime(UserInfo.userLastLogin),
							new Date()) > LOGIN_REFRESH_MAX_DAY) {
				// 强制服务器更换sessionid
				refreshSession();
			}
		}
	}

	/**
	 * Runs the request on a plain thread and returns at once; the reply is applied only if it has
	 * no error, an account is still logged in and the returned user id matches, so a reply that
	 * arrives after logout or an account switch is dropped.
	 */
	public static void refreshSession() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("sessionid",
						UserInfo.userSessionId));
				param.add(new BasicNameValuePair("userid", UserInfo.userId));
				RefreshSessionReturnBean refreshSessionReturnBean;
				try {
					refreshSessionReturnBean = WebUtils.HttpHelper(
                            2, "https://www.api-host.example/foo/api/v1/user/appflushlogin/",
							param, RefreshSessionReturnBean.class);
					if (refreshSessionReturnBean.getError() == null
							&& UserInfo.isLogin
							&& UserInfo.userId.equals(refreshSessionReturnBean
									.getUserid())) {
						changeSession(refreshSessionReturnBean.getSessionid());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sign-outs happen while the fields still describe the account, which is why they come before
	 * the reset; operator.clear() then removes everything login() would restore.
	 */
	public static void logout() {
        SocialShareHelper.deleteSinaAndRenrenOauth(context);
		if (isHxLogin) {
			EMChatHelper.logout(context);
		}
        NotifyHelper.clear();
		ScheduleHelper.clearScheduleAlarm(context);
		// Only person accounts carry a login type, so this reads personUniqueInfo, which must be
		// loaded for a person identity.
		if(userIdentity==IDENTITY_PERSON){
			if (personUniqueInfo.userLoginType==LOGIN_TYPE_QQ){

                // A fresh client instance is created here only to sign it out.
                Tencent mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
                        context.getApplicationContext());
                mTencent.logout(context);
            }else if (personUniqueInfo.userLoginType==LOGIN_TYPE_RENREN){
				RennClient.getInstance(context).logout();
			}else if (personUniqueInfo.userLoginType==LOGIN_TYPE_WX){
				IWXAPI wxApi = WXAPIFactory.createWXAPI(
						context.getApplicationContext(),
						"YOUR_WECHAT_APP_ID", true);
				wxApi.unregisterApp();
			}
		}
		isLogin = false;
		isHxLogin = false;
		userIdentity = -1;
		subscribedTagsCount = 0;
		userFigureUrl = "";
		userLastLogin = "";
		userNickName = "";
		userInfoId = "";
		userSessionId = "";
		userId = "";
		personUniqueInfo = null;
		orgUniqueInfo = null;
		emUser = null;
		operator.clear();
	}
	/**
	 * Sends the first argument to the chat manager as the current user's nickname; a call with no
	 * arguments does nothing.
	 */
	private static class UpdateCurrentUserNick extends AsyncTask<String,Void,Void> {

		@Override
		protected Void doInBackground(String... strings) {
			if(strings.length!=0){
				String nick = strings[0];
				EMChatManager.getInstance().updateCurrentUserNick(nick);
			}
			return null;
		}
	}


}
