/*
 * Keeps the signed-in account's state in static fields and copies each change into a preference
 * store, so that login() can rebuild the same state at the next start. loginPerson or loginOrg
 * fills the fields from a server reply, writes every key, signs in to chat and registers the user
 * with the chat info helper. The refresh, update and change methods later rewrite only the fields
 * and keys they touch. login() reads the keys back, treats a stored identity other than -1 as
 * signed in, and from the stored last-login time either logs out or starts a background session
 * refresh. logout() resets the fields and clears the whole store.
 */
package com.renrevo.global;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.renn.rennsdk.RennClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.testin.agent.TestinAgent;
import com.renrevo.domain.jsonbean.EMUserBean;
import com.renrevo.domain.jsonbean.LoginReturnBean;
import com.renrevo.domain.jsonbean.OrgLoginReturnBean;
import com.renrevo.domain.jsonbean.OrgUniqueInfoBean;
import com.renrevo.domain.jsonbean.PersonUniqueInfoBean;
import com.renrevo.domain.jsonbean.RefreshSessionReturnBean;
import com.renrevo.domain.jsonbean.UpdateOrgInfoReturnBean;
import com.renrevo.domain.jsonbean.UpdateUserInfoReturnBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.EMChatHelper;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.chat.NotifyHelper;
import com.renrevo.packaging.message.PushOperator;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.PreferenceOperator;
import com.renrevo.utils.SocialShareHelper;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 存储登录信息 以及 账号
 */
public class UserInfo {

	/**
	 * Set by both login methods, or by login() when a stored identity is found; most change
	 * methods do nothing while it is false.
	 */
	public static boolean isLogin = false;
	/**
	 * Changed only through loginHx, logoutHx, login() and logout(); while false, nickname changes
	 * are not pushed to the chat server.
	 */
	public static boolean isHxLogin = false;
	/**
	 * -1 means no account; otherwise IDENTITY_ORG or IDENTITY_PERSON, which decides whether
	 * orgUniqueInfo or personUniqueInfo is filled and read back.
	 */
	public static int userIdentity = -1;
	/**
	 * Never written to the store, so login() does not restore it.
	 */
	public static int subscribedTagsCount;
	public static PersonUniqueInfoBean personUniqueInfo;
	public static OrgUniqueInfoBean orgUniqueInfo;
	public static EMUserBean emUser;
	public static String userFigureUrl;
	/**
	 * Written with DateHelper.dateTimeToStringCN and parsed again in login() with
	 * stringCNToDateTime, so the two formats must stay matched.
	 */
	public static String userLastLogin;
	public static String userNickName;
	public static String userInfoId;
	public static String userSessionId;
	public static String userId;
	/**
	 * Static fields initialize in textual order, so this context exists before operator is built
	 * from it below.
	 */
	public static Context context = UIUtils.getContext();
	/**
	 * Name of the store that every key is written to; pointing it elsewhere means login() no
	 * longer finds accounts saved under the old name.
	 */
	public static String USER_INFO_PREFERENCE_NAME = "UserInfo_3.1.0";
	/**
	 * login() logs out when more than this many days have passed since userLastLogin.
	 */
	public static int LOGIN_CONTINUE_MAX_DAY = 25;
	public static PreferenceOperator operator = new PreferenceOperator(
			USER_INFO_PREFERENCE_NAME, context);
	/**
	 * When more than this many days have passed but not more than LOGIN_CONTINUE_MAX_DAY, login()
	 * calls refreshSession; e.g. 12 days refreshes, 26 logs out, and 10 does neither.
	 */
	public static int LOGIN_REFRESH_MAX_DAY = 10;

	// bindPhone
	public static final int BIND_PHONE = 1;
	public static final int UNBIND_PHONE = 0;

	// identity
	public static final int IDENTITY_ORG = 1;
	public static final int IDENTITY_PERSON = 2;

	/**
	 * These codes are what logout() compares with personUniqueInfo.userLoginType; only QQ, RENREN
	 * and WX trigger an SDK sign-out there.
	 */
	public static final int LOGIN_TYPE_WEIBO = 0;
	public static final int LOGIN_TYPE_RENREN = 1;
	public static final int LOGIN_TYPE_QQ = 2;
	public static final int LOGIN_TYPE_WX = 3;
	public static final int LOGIN_TYPE_PHONEANDPASSWORD = 4;
	public static final int LOGIN_TYPE_PHONEANDVERIFYCODE = 5;
	public static final int LOGINBYPONEREGISTER = 6;

	public static final String GENDER_MALE = "male";
	public static final String GENDER_FEMALE = "female";

	/**
	 * Values written by changeCertifyState into personUniqueInfo.userCertifyState.
	 */
	public static final String STATE_UNCERTIFIED = "unapply";
	public static final String STATE_CERTIFYING = "apply";
	public static final String STATE_CERTIFIED = "approve";
	public static final String STATE_CERTIFY_FAILED = "refuse";
	public static final String STATE_CERTIFIED_INVISIBLE = "close";

	// preference keys
	private static final String userIdentityKeyString = "identity";
	private static final String userFigureUrlKeyString = "figureUrl";
	private static final String userLastLoginKeyString = "lastLogin";
	private static final String userNickNameKeyString = "nickName";
	private static final String userInfoIdKeyString = "userInfoId";
	private static final String userSessionIdKeyString = "sessionId";
	private static final String userIdKeyString = "id";

	/**
	 * The two beans are stored as Gson JSON text; login() parses back only the one that matches
	 * the stored identity.
	 */
	private static final String personUniqueInfoKeyString = "personUniqueInfo";
	private static final String orgUniqueInfoKeyString = "orgUniqueInfo";
	private static final String emUserKeyString = "emUser";

	private static final String userHxLoginKeyString = "hxLogin";

	/**
	 * Fields are assigned before the writes and the chat login because EMChatHelper.login and
	 * insertUser read the just-set emUser and ids; the reply must carry chat account data, since
	 * its username and password are read here.
	 */
	public static void loginPerson(int loginType, LoginReturnBean loginReturnBean) {
		isLogin = true;
		userIdentity = IDENTITY_PERSON;
		userFigureUrl = loginReturnBean.getFigureurl();
		userNickName = loginReturnBean.getNickname();
		if (!TextUtils.isEmpty(userNickName)) {
			TestinAgent.setUserInfo(userNickName);
		}
		userInfoId = loginReturnBean.getOrdinaryid();
		userSessionId = loginReturnBean.getSessionid();
		userId = loginReturnBean.getUserid();
		subscribedTagsCount = loginReturnBean.getSubscribedtags_count();
		emUser = loginReturnBean.getHuanxin();
		personUniqueInfo = new PersonUniqueInfoBean(loginReturnBean, loginType);
		// Start of the 10- and 25-day windows that login() checks.
		userLastLogin = DateHelper.dateTimeToStringCN(new Date());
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
		operator.writeKeyValue(emUserKeyString, gson.toJson(emUser));
		EMChatHelper.login(context, emUser.getHx_username(),
				emUser.getHx_password());
		TestinAgent.setUserInfo(userNickName + "___" + userId);
		NotifyHelper.load();
		// Push binding is renewed only if the app setting records it as bound.
		if (AppSetting.isUmengBinded()) {
			PushOperator.bindUmeng();
		}
		EMChatInfoHelper.insertUser(userId, userInfoId, IDENTITY_PERSON,
				userNickName, userFigureUrl, emUser.getHx_username());
	}

	/**
	 * Updates the displayed fields from a fresh person reply without touching ids, session or
	 * userLastLogin, so the expiry windows keep counting from the last session change;
	 * personUniqueInfo must already be loaded.
	 */
	public static void refreshUserInfo(LoginReturnBean loginReturnBean) {
		userFigureUrl = loginReturnBean.getFigureurl();
		userNickName = loginReturnBean.getNickname();
		subscribedTagsCount = loginReturnBean.getSubscribedtags_count();
		personUniqueInfo.update(loginReturnBean);
		Gson gson = new Gson();
		operator.writeKeyValue(userFigureUrlKeyString, userFigureUrl);
		operator.writeKeyValue(userNickNameKeyString, userNickName);
		operator.writeKeyValue(personUniqueInfoKeyString,
				gson.toJson(personUniqueInfo));
		// The nickname reaches the chat server on the thread pool through UpdateCurrentUserNick,
		// and only after loginHx has recorded a chat login.
		if (isHxLogin) {
			(new UpdateCurrentUserNick())
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { userNickName });
		}
		EMChatInfoHelper.insertUser(userId, userInfoId, IDENTITY_PERSON,
				userNickName, userFigureUrl, emUser.getHx_username());
	}

	/**
	 * The stored value is the full URL, built by appending imgKey to a fixed image host prefix.
	 */
	public static void updataUserFigureUrl(String imgKey) {
		userFigureUrl = "http://img.example/" + imgKey;
		operator.writeKeyValue(userFigureUrlKeyString, userFigureUrl);
		// Passes the current userIdentity, so it serves both account kinds, unlike the person- and
		// org-specific methods.
		EMChatInfoHelper.insertUser(userId, userInfoId, userIdentity,
				userNickName, userFigureUrl, emUser.getHx_username());
	}

	public static void updataUserBindePhone(String bindPhone) {
		// Blank or whitespace-only input and the logged-out state are ignored; bindPhone must be
		// non-null because trim() runs first, and the untrimmed value is what gets stored.
		if (!TextUtils.isEmpty(bindPhone.trim()) && isLogin) {
			if (userIdentity == IDENTITY_PERSON) {
				if (null != personUniqueInfo) {
					personUniqueInfo.phone = bindPhone;
					Gson gson = new Gson();
					operator.writeKeyValue(personUniqueInfoKeyString,
							gson.toJson(personUniqueInfo));
				}
			} else if (userIdentity == IDENTITY_ORG) {
				if (null != orgUniqueInfo) {
					orgUniqueInfo.phone = bindPhone;
					Gson gson = new Gson();
					operator.writeKeyValue(orgUniqueInfoKeyString,
							gson.toJson(orgUniqueInfo));
				}
			}
		}
	}

	/**
	 * Stores the nickname as given and updates the chat server and chat info helper just as the
	 * refresh methods do.
	 */
	public static void updataUserNickName(String nickName) {
		userNickName = nickName;
		operator.writeKeyValue(userNickNameKeyString, userNickName);
		if (isHxLogin) {
			(new UpdateCurrentUserNick())
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { userNickName });
		}
		EMChatInfoHelper.insertUser(userId, userInfoId, userIdentity,
				userNickName, userFigureUrl, emUser.getHx_username());
	}

	/**
	 * Same steps as refreshUserInfo but fed by a profile-edit reply; subscribedTagsCount is left
	 * unchanged.
	 */
	public static void updateUserInfo(
			UpdateUserInfoReturnBean updateUserInfoReturnBean) {
		userFigureUrl = updateUserInfoReturnBean.getFigureurl();
		userNickName = updateUserInfoReturnBean.getNickname();
		personUniqueInfo.update(updateUserInfoReturnBean);
		Gson gson = new Gson();
		operator.writeKeyValue(userFigureUrlKeyString, userFigureUrl);
		operator.writeKeyValue(userNickNameKeyString, userNickName);
		operator.writeKeyValue(personUniqueInfoKeyString,
				gson.toJson(personUniqueInfo));
		if (isHxLogin) {
			(new UpdateCurrentUserNick())
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { userNickName });
		}
		EMChatInfoHelper.insertUser(userId, userInfoId, IDENTITY_PERSON,
				userNickName, userFigureUrl, emUser.getHx_username());
	}

	/**
	 * Mirrors loginPerson for an organizer: the nickname is the organizer name, userInfoId is the
	 * org id, and sign-in is also reported to EventStat here.
	 */
	public static void loginOrg(OrgLoginReturnBean orgLoginReturnBean) {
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
		operator.writeKeyValue(orgUniqueInfoKeyString,
				gson.toJson(orgUniqueInfo));
		operator.writeKeyValue(emUserKeyString, gson.toJson(emUser));
		EMChatHelper.login(context, emUser.getHx_username(),
				emUser.getHx_password());
		TestinAgent.setUserInfo(userNickName + "___" + userId);
		NotifyHelper.load();
		if (AppSetting.isUmengBinded()) {
			PushOperator.bindUmeng();
		}
		EMChatInfoHelper.insertUser(userId, userInfoId, IDENTITY_ORG,
				userNickName, userFigureUrl, emUser.getHx_username());
		EventStat.onAccountSignIn(userId);
	}

	/**
	 * Replaces orgUniqueInfo with a new bean built from the reply, whereas the person refresh
	 * updates its bean in place.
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
		operator.writeKeyValue(orgUniqueInfoKeyString,
				gson.toJson(orgUniqueInfo));
		if (isHxLogin) {
			(new UpdateCurrentUserNick())
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { userNickName });
		}
		EMChatInfoHelper.insertUser(userId, userInfoId, IDENTITY_ORG,
				userNickName, userFigureUrl, emUser.getHx_username());
	}

	/**
	 * Updates the existing orgUniqueInfo in place, so an org account must already be loaded.
	 */
	public static void updateOrgInfo(
			UpdateOrgInfoReturnBean updateOrgInfoReturnBean) {
		userFigureUrl = updateOrgInfoReturnBean.getFigureurl();
		userNickName = updateOrgInfoReturnBean.getOrganizername();
		orgUniqueInfo.update(updateOrgInfoReturnBean);
		Gson gson = new Gson();
		operator.writeKeyValue(userFigureUrlKeyString, userFigureUrl);
		operator.writeKeyValue(userNickNameKeyString, userNickName);
		operator.writeKeyValue(orgUniqueInfoKeyString,
				gson.toJson(orgUniqueInfo));
		if (isHxLogin) {
			(new UpdateCurrentUserNick())
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { userNickName });
		}
		EMChatInfoHelper.insertUser(userId, userInfoId, IDENTITY_ORG,
				userNickName, userFigureUrl, emUser.getHx_username());
	}

	/**
	 * Records the chat login only while an account is signed in, and persists it so login() can
	 * restore it.
	 */
	public static void loginHx() {
		if (isLogin) {
			isHxLogin = true;
			operator.writeKeyValue(userHxLoginKeyString, isHxLogin);
		}
	}

	public static void logoutHx() {
		isHxLogin = false;
		operator.writeKeyValue(userHxLoginKeyString, isHxLogin);

	}

	/**
	 * The new password is saved before signing in again, so the stored emUser matches what the
	 * chat client uses at the next start.
	 */
	public static void changeHxPwd(String newPwd) {
		emUser.setHx_password(newPwd);
		Gson gson = new Gson();
		operator.writeKeyValue(emUserKeyString, gson.toJson(emUser));
		EMChatHelper.logoutThenLogin(context, emUser.getHx_username(),
				emUser.getHx_password());
	}

	// 登录后重置sessionId
	public static void changeSession(String newSessionId) {
		// Also resets userLastLogin, which restarts the 10- and 25-day windows; nothing is written
		// while logged out.
		if (isLogin) {
			userSessionId = newSessionId;
			userLastLogin = DateHelper.dateTimeToStringCN(new Date());
			operator.writeKeyValue(userSessionIdKeyString, userSessionId);
			operator.writeKeyValue(userLastLoginKeyString, userLastLogin);
		}
	}

	/**
	 * Only the person bean is changed; an org account leaves the store untouched.
	 */
	public static void changeSchoolAndMajor(String userCityEncoding,
			String userMajor, String userSchoolEncoding) {
		if (isLogin) {
			Gson gson = new Gson();
			if (null != personUniqueInfo) {
				personUniqueInfo.userMajor = userMajor;
				personUniqueInfo.userSchoolEncoding = userSchoolEncoding;
				personUniqueInfo.userCityEncoding = userCityEncoding;
				operator.writeKeyValue(personUniqueInfoKeyString,
						gson.toJson(personUniqueInfo));
			}
		}
	}

	public static void changeGender(String userGender) {
		if (isLogin) {
			Gson gson = new Gson();
			if (null != personUniqueInfo) {
				personUniqueInfo.userGender = userGender;
				operator.writeKeyValue(personUniqueInfoKeyString,
						gson.toJson(personUniqueInfo));
			}
		}
	}

	public static void changeCertifyState(String state) {
		if (isLogin) {
			Gson gson = new Gson();
			if (null != personUniqueInfo) {
				personUniqueInfo.userCertifyState = state;
				operator.writeKeyValue(personUniqueInfoKeyString,
						gson.toJson(personUniqueInfo));
			}
		}
	}

	// 从preference读取信息
	public static void login() {
		// Rebuilds state from the store; this is the startup counterpart of the login methods and
		// expects the keys they wrote.
		userIdentity = operator.readInt(userIdentityKeyString);
		isHxLogin = operator.readBooleanFromKey(userHxLoginKeyString, false);
		userFigureUrl = operator.readStringFromKey(userFigureUrlKeyString);
		userLastLogin = operator.readStringFromKey(userLastLoginKeyString);
		userNickName = operator.readStringFromKey(userNickNameKeyString);
		userInfoId = operator.readStringFromKey(userInfoIdKeyString);
		userSessionId = operator.readStringFromKey(userSessionIdKeyString);
		userId = operator.readStringFromKey(userIdKeyString);
		Gson gson = new Gson();
		if (userIdentity == IDENTITY_PERSON) {
			personUniqueInfo = gson.fromJson(
					operator.readStringFromKey(personUniqueInfoKeyString),
					PersonUniqueInfoBean.class);
		} else if (userIdentity == IDENTITY_ORG) {
			orgUniqueInfo = gson.fromJson(
					operator.readStringFromKey(orgUniqueInfoKeyString),
					OrgUniqueInfoBean.class);
		}
		// Restored whatever the identity is.
		emUser = gson.fromJson(operator.readStringFromKey(emUserKeyString),
				EMUserBean.class);

		// subscribedTagsCount is not read from the store, so this check sees only the value
		// already held in memory.
		if (subscribedTagsCount == -1) {
			subscribedTagsCount = 0;
		}
		// Signed-in status comes only from the stored identity.
		isLogin = userIdentity != -1;
		NotifyHelper.load();
		if (isLogin) {
			// E.g. a last login 30 days ago logs out and returns before the sign-in is reported,
			// while 15 days starts a background refresh and carries on.
			if (DateHelper.dayShiftBetweenStringCN(
					DateHelper.stringCNToDateTime(userLastLogin), new Date()) > LOGIN_CONTINUE_MAX_DAY) {
				logout();
				return;
			} else if (DateHelper.dayShiftBetweenStringCN(
					DateHelper.stringCNToDateTime(userLastLogin), new Date()) > LOGIN_REFRESH_MAX_DAY) {
				refreshSession();
			}
		}
		// Reported even when no account was found, with whatever userId was read.
		EventStat.onAccountSignIn(userId);
	}

	/**
	 * Runs the HTTP call on a new thread, taking the session and user id from the User singleton
	 * rather than these fields. The reply is applied through changeSession only if it has no
	 * error, an account is still signed in and its userid equals userId, so a reply that arrives
	 * after logout or an account switch is dropped. Exceptions are printed and not retried.
	 */
	public static void refreshSession() {
		(new Thread(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("sessionid", User
						.getInstance().getSessionId()));
				nameValuePairs.add(new BasicNameValuePair("userid", User
						.getInstance().getUuid()));
				try {
					RefreshSessionReturnBean refreshSessionReturnBean = WebUtils
							.HttpHelper(2,
									AppConfig.REFRESH_USER_LOGIN,
									nameValuePairs,
									RefreshSessionReturnBean.class);
					if (null == refreshSessionReturnBean.getError()) {
						if (isLogin
								&& userId.equals(refreshSessionReturnBean
										.getUserid())) {
							changeSession(refreshSessionReturnBean
									.getSessionid());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		})).start();
	}

	/**
	 * Third-party sign-outs run first because they read personUniqueInfo.userLoginType, which is
	 * set to null further down.
	 */
	public static void logout() {
		SocialShareHelper.deleteSinaAndRenrenOauth(context);
		if (isHxLogin) {
			EMChatHelper.logout(context);
		}
		NotifyHelper.clear();
		if (userIdentity == UserInfo.IDENTITY_PERSON) {
			if (personUniqueInfo.userLoginType == UserInfo.LOGIN_TYPE_QQ) {
				Tencent mTencent = Tencent.createInstance(
						"YOUR_TENCENT_APP_ID",
						context.getApplicationContext());
				mTencent.logout(context);
			} else if (personUniqueInfo.userLoginType == UserInfo.LOGIN_TYPE_RENREN) {
				RennClient rennClient = RennClient.getInstance(context);
				rennClient.logout();
			} else if (personUniqueInfo.userLoginType == UserInfo.LOGIN_TYPE_WX) {
				IWXAPI wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WEIXIN_APP_ID", true);
				wxapi.unregisterApp();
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
		// Wipes every key, including the chat flag, so the next login() starts with no account.
		operator.clear();
		EventStat.onAccountSignOut();
	}

	/**
	 * Sends the nickname to the chat manager off the main thread; a call with no argument does
	 * nothing.
	 */
	private static class UpdateCurrentUserNick extends
			AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			if (params.length == 0) {
				return null;
			}
			String nickName = params[0];
			EMChatManager.getInstance().updateCurrentUserNick(nickName);
			return null;
		}

	}

}
