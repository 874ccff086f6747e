/*
 * Application subclass that does the per-process startup work. onCreate stores itself and the main
 * thread's handler, looper, thread id and Thread in static fields for the static getters, sets up
 * the user, event-stat and crash-report modules, then calls initAppData. initAppData wires push
 * handlers, builds the shared HTTP client, and initialises caches, settings, images, location,
 * chat and event-stat identity. Chat setup runs only in the process named after the package.
 * uncaughtException relaunches the splash screen and ends the process.
 */
package com.renrevo.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.easemob.chat.EMChat;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.ChatNotificationContentHelper;
import com.renrevo.packaging.chat.EMChatHelper;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.location.LocationManager;
import com.renrevo.packaging.message.UmengMessageReceiver;
import com.renrevo.ui.activity.SplashActivity;
import com.renrevo.utils.DiskCache;
import com.renrevo.utils.WebUtils;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class XJYApplication extends Application implements Thread.UncaughtExceptionHandler{

	/**
	 * Set in onCreate, so getInstance returns null until then.
	 */
	private static XJYApplication mInstance = null;

	/**
	 * 在这里设置主线程的Handler、唯一的Looper主线程、主线程的ID
	 */
	private static Handler mMainThreadHandler;
	/**
	 * These statics are filled in onCreate; before that the getters return null or 0.
	 */
	private static Looper mMainThreadLooper;
	private static int mMainThreadId;
	private static Thread mMainThead;
	private static XJYApplication mMainContext;
	public static Activity activity = null;
	public static Fragment fragment = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// User setup comes before initAppData, which reads User.getInstance() for the event-stat
		// id and crash-report user info.
		User.init(this);
		EventStat.init(this);

		mInstance =this;
		mMainContext = this;
		// A no-argument Handler binds to the calling thread's Looper, which is the main thread
		// here because onCreate runs there.
		mMainThreadHandler = new Handler();
		mMainThreadLooper = getMainLooper();
		// myTid returns the kernel thread id, which is not the same number as Thread.getId().
		mMainThreadId = android.os.Process.myTid();
		mMainThead = Thread.currentThread();
		
		//Testin
		TestinAgent.init(this);
		
		//是否打开debug模式，打印详细日志
		TestinAgent.setLocalDebug(true);
		
		// A ParseException is only printed, and startup goes on with whatever setup completed
		// before it.
		try {
			initAppData();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public static XJYApplication getApplication() {
		return mMainContext;
	}

	public static Handler getMainHandler() { // getMainThreadHandler() is Context's own since API 28
		return mMainThreadHandler;
	}

	public static Looper getMainThreadLooper() {
		return mMainThreadLooper;
	}

	public static int getMainThreadId() {
		return mMainThreadId;
	}

	public static Thread getMainThread(){
		return mMainThead;
	}
	/**
	 * 安装 MultiDex
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Running this in attachBaseContext makes classes in secondary dex files loadable before
		// onCreate runs.
		MultiDex.install(this);
	}
	/**
	 * 初始化应用所需数据
	 */
	private void initAppData() throws ParseException {
		// 统计登录设备上的时长，传入true：打开，传入false：关闭
		MobclickAgent.openActivityDurationTrack(false);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// The message and click handlers are static objects from the receiver class, so they are
		// shared by every caller.
		mPushAgent.setMessageHandler(UmengMessageReceiver.messageHandler);
		mPushAgent.setNotificationClickHandler(UmengMessageReceiver.notificationClickHandler);
		initHttpClient();
		UmengUpdateAgent.setUpdateCheckConfig(true);
		DiskCache.setContext(getBaseContext());
		// Settings are loaded before location and chat setup, which run later in this method.
		AppSetting.initial(getBaseContext());
		ImageLoaderHelper.initImageLoader(getBaseContext());
		LocationManager.initial(getApplicationContext());
		
		initEMChat();

		EventStat.initUserId(User.getInstance().getUuid()); // 设置内部id
		EventStat.setIsOnline(true); // 设置 是否联网 为真
		
		// The tag joins the display name and uuid with three underscores, e.g. name x and uuid 42
		// give "x___42".
		TestinAgent.setUserInfo(User.getInstance().getDisplayName() + "___" + User.getInstance().getUuid());
		
		MobclickAgent.updateOnlineConfig(getBaseContext()); // 启动在线参数功能
	}
	/**
	 * 初始化环信聊天
	 */
	private void initEMChat() {
		//获取当前进程id
		int pid = android.os.Process.myPid();
		//获取进程名称
		String processAppName = getAppName(pid);
		//如果进程名称不为空,并且与app包名相同说明，进程创建正常
		if (processAppName !=null && processAppName.equalsIgnoreCase("com.renrevo")) {	
			//初始化环信SDK,一定要先调用init()
			EMChat.getInstance().setAppkey("YOUR_ORG#YOUR_APP");
			// Application.onCreate runs once in every process of the app, so the process-name
			// check above limits chat SDK setup to the process named com.renrevo (case-insensitive).
			EMChat.getInstance().init(this);
			// These helpers run only after EMChat.init, inside the same process check.
			EMChatHelper.initOptions();	//初始化聊天选项设置
			ChatNotificationContentHelper.init();
			EMChatInfoHelper.init();		//聊天人信息初始化
		}
	}

	/**
	 * 获取指定进程id对应的进程名称
	 * @param pID 进程id
	 * @return 进程名称，找不到时为null
	 */
	private String getAppName(int pID) {
	    String processName = null;
	    ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
	    // The loop scans every running process of the app for the one whose pid matches.
	    List l = am.getRunningAppProcesses();
	    Iterator i = l.iterator();
	    PackageManager pm = this.getPackageManager();
	    while (i.hasNext()) {
	        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
	        try {
	            if (info.pid == pID) {
	                // The label is discarded; getApplicationInfo throws for a process name that is
	                // not a package name, such as one with a ":" suffix, so the exception is
	                // printed and the loop runs on to return null.
	                pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
	                processName = info.processName;
	                return processName;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return processName;
	}
	
	/** 初始化HttpClient */
	private void initHttpClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		//设置连接超时时间   
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);   
		//设置socket超时时间   
		HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000); 
		// With the setting given, requests for the code's other hosts go to the server it names (as a proxy), as do
		// the image loader's and the raw downloads' connections.
		if (Url.getServerSetting() != null) {
			httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(Url.getServerSetting().getHost(), Url.getServerSetting().getPort()));
			System.setProperty("http.proxyHost", Url.getServerSetting().getHost());
			System.setProperty("http.proxyPort", String.valueOf(Url.getServerSetting().getPort()));
		}
		// The static client is replaced on each call, so code that reads WebUtils.client
		// afterwards uses these timeouts and proxy.
		WebUtils.client = new DefaultHttpClient(httpParameters);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		
	}
	
	public static XJYApplication getInstance() {
		return mInstance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("小酱油", "应用崩溃，开始重启");
		ex.printStackTrace();
		Intent intent = new Intent(this, SplashActivity.class);
		// NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
		// removes activities above an existing splash instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The process exits right after the launch request, so the splash screen starts in a new
		// process.
		System.exit(0);
	}
	
}
