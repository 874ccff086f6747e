/*
 * Application subclass that stores main-thread handles in static fields for access from anywhere,
 * then initializes analytics, push, the HTTP client, local stores, image loading, location and
 * chat, and finally restores the saved account through UserInfo.login(). Chat setup runs only in
 * the process named after the app package, because onCreate runs once per process. Its
 * uncaughtException logs the crash, reopens the welcome screen and ends the process.
 */
package com.renrevo.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.easemob.chat.EMChat;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.renrevo.activity.WelcomeActivity;
import com.renrevo.chat.ChatNotificationContentHelper;
import com.renrevo.chat.EMChatHelper;
import com.renrevo.chat.EMChatInfoHelper;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.location.LocationManager;
import com.renrevo.message.UmengMessageReceiver;
import com.renrevo.utils.WebUtils;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class XJYApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	public static Activity activity = null;
	public static Fragment fragment = null;

	// 当前进程的Application对象
	private static XJYApplication mMainContext = null;

	// 主线程的handler
	private static Handler mMainThreadHandler = null;
	// 主线程的Looper
	private static Looper mMainThreadLooper = null;
	// 主线程的线程对象
	private static Thread mMainThead = null;
	// 主线程的线程id
	private static int mMainThreadId;

	public static XJYApplication getApplication() {
		return mMainContext;
	}

	public static Handler getMainThreadHandler() {
		return mMainThreadHandler;
	}

	public static Looper getMainThreadLooper() {
		return mMainThreadLooper;
	}

	public static int getMainThreadId() {
		return mMainThreadId;
	}

	public static Thread getMainThread() {
		return mMainThead;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mMainContext = this;

		// onCreate runs on the main thread, so this Handler is bound to the main looper.
		mMainThreadHandler = new Handler();

		mMainThreadLooper = getMainLooper();

		mMainThreadId = android.os.Process.myTid();

		mMainThead = Thread.currentThread();

		TestinAgent.init(this);
		TestinAgent.setLocalDebug(false);
		// A ParseException skips the rest of initAppData and is only printed; startup continues
		// without it.
		try {
			initAppData();
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so classes in secondary dex files can
		// load.
		MultiDex.install(this);
	}

	/**
	 * 初始化应用数据
	 */
	private void initAppData() throws ParseException {
        ActiveAndroid.initialize(this);

		MobclickAgent.openActivityDurationTrack(false);

		mPushAgent = PushAgent.getInstance(this);

		mPushAgent.setMessageHandler(UmengMessageReceiver.messageHandler);
		mPushAgent.setNotificationClickHandler(UmengMessageReceiver.notificationClickHandler);

		// Set up before UserInfo.login(), which may start refreshSession's network request.
		initHttpClient();

		UmengUpdateAgent.setUpdateCheckConfig(true);

		// setContext must come before UserInfo.login(), which reads the preference store it
		// creates.
		UserInfo.setContext(getBaseContext());
		DiskCache.setContext(getBaseContext());
		AppSetting.initial(getBaseContext());
		ImageLoaderHelper.initImageLoader(getBaseContext());
		LocationManager.initial(getApplicationContext());
		
		// Chat is initialized before UserInfo.login(), whose logout() path may call chat logout.
		initEMChat();
		UserInfo.login();
		
		// 配置在线参数
		MobclickAgent.updateOnlineConfig(getBaseContext());
	}

	private void initEMChat() {
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 如果APP启用了远程的service，此application:onCreate会被调用2次
		// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
		// 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回

        if (processAppName == null || !processAppName.equalsIgnoreCase("com.renrevo")) {
            // 则此application::onCreate 是被service 调用的，直接返回
            return;
        }

		EMChat.getInstance().init(this);
		EMChatHelper.initOptions();
        ChatNotificationContentHelper.init();
        // 初始化数据
        EMChatInfoHelper.init();
	}

	/**
	 * 获取一个进程的名字
	 *
	 * @param pID
	 * @return
	 */
	private String getAppName(int pID) {
		// Returns the name of the running process whose pid matches. If the package lookup for
		// that name throws, for example for a ":remote" service process name, the loop moves on
		// and the method can return null, which makes initEMChat skip chat setup.
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				// 查询失败时继续查找下一个进程
			}
		}
		return processName;
	}

	private void initHttpClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// A single shared client that WebUtils uses for requests.
		WebUtils.client = new DefaultHttpClient(httpParameters);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Releases the ActiveAndroid database opened in initAppData.
		ActiveAndroid.dispose();
	}

	/**
	 * Holds the same object as mMainContext, set in onCreate.
	 */
	private static XJYApplication mInstance = null;
    private static Typeface titleTypeFace = null;

	public static XJYApplication getInstance() {
		return mInstance;
	}

	private PushAgent mPushAgent;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		Log.e("DemoApp", "\u5e94\u7528\u5d29\u6e83\uff0c\u5f00\u59cb\u91cd\u542f");
		ex.printStackTrace();
		// NEW_TASK is needed because the activity is started from the application context;
		// System.exit then ends the crashed process.
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		System.exit(0);

	}

}
