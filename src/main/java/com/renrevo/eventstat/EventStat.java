/*
 * Collects analytics events into one shared protobuf batch and posts that batch over HTTP. An init
 * overload stores the context and launch source, restores the persisted event counter, seeds
 * first-run preferences and caches the base package. It has to run before any event is recorded,
 * because addEvent drops events while the cached base package is null. Each public on... method
 * fills a type-specific event builder, and a private add... helper wraps it in a report event
 * stamped with the counter, protocol version and a freshly read common package. addEvent appends
 * that event to the static batch, decides whether to flush it through uploadEvent, then advances
 * and persists the counter.
 */
package com.renrevo.eventstat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renrevo.analytics.client.LogBasePackage;
import com.renrevo.analytics.client.LogCommonPackage;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.analytics.client.LogPackage;
import com.renrevo.eventstat.dao.BasePackageDao;
import com.renrevo.eventstat.dao.CommonPackageDao;
import com.renrevo.eventstat.utils.ClientPackageUtils;
import com.renrevo.eventstat.utils.HttpUtils;
import com.renrevo.eventstat.utils.SPUtils;
import com.renrevo.eventstat.utils.SPvariable;

import cz.msebera.android.httpclient.Header;

/**
 * All state is static, so the whole process shares one batch, one counter and one endpoint. Each
 * public entry point catches Exception and prints it, so a bad argument loses only that one event
 * and never reaches the caller.
 */
public class EventStat {
    /**
     * Pending batch. initEvenStat creates it once and keeps it across later init calls, so
     * re-initialising does not discard events already buffered. It is emptied after each flush.
     */
    private static LogPackage.LogReportBatchEvent.Builder events;
    /**
     * Cached at init and attached to every flushed batch; while it is null, addEvent ignores all
     * events.
     */
    private static LogBasePackage.BaseCommonPackage.Builder baseCommonPackage;
    private static Context mContext;
    /**
     * Local increment id for the next accepted event. It is written to preferences after every
     * accepted event, so numbering continues across process restarts.
     */
    private static int mEventId;
    /**
     * Time in milliseconds of the previous accepted event. It starts at 0, so the first event
     * after process start is more than 10 seconds past it and is flushed at once, alone in its
     * batch.
     */
    private static long lastEvent;
    public static final String EventTag = "XJYEventTag";
    /**
     * Read by uploadEvent on each flush; setIsOnline switches it, and uploadEvent restores this
     * default if it is ever empty.
     */
    private static String upLoadurl = "http://mp.eventstat.example/v1";
    /**
     * Stamped into every report event as its proto version.
     */
    private static int PROTOCBUFFER_VERSION = 2;
    /**
     * Wall-clock time of the latest init, refreshed by every init call and exposed through
     * getmStartTime.
     */
    private static long mStartTime;
    /**
     * Launch source set by whichever init overload ran last; read back through
     * getmLaunchSourcePackage.
     */
    private static LogCommonPackage.LaunchSourcePackage mLaunchSourcePackage;

    /**
     * 初始化公共包，启动来源为系统启动
     *
     * @param context 上下文对象
     */

    public static void init(Context context) {
        try {
            // The launch source is assigned before initEvenStat runs, so it stays set even if the
            // rest of initialisation throws.
            mLaunchSourcePackage = LogCommonPackage.LaunchSourcePackage.newBuilder().setSource(LogCommonPackage.LaunchSourcePackage.Source.SYSTEM).build();
            initEvenStat(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动来源由调用方指定
    public static void init(Context context, LogCommonPackage.LaunchSourcePackage launchSourcePackage) {
        try {
            // Stored unchecked, so a null argument is what getmLaunchSourcePackage later returns.
            mLaunchSourcePackage = launchSourcePackage;
            initEvenStat(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: mContext is assigned first because initOther and initBasePackage pass it on
     * to ClientPackageUtils and the DAO.
     */
    private static void initEvenStat(Context context) {
        mContext = context;
        // Reuses the existing builder on repeated init so that events already buffered are not
        // lost.
        if (events == null) {
            events = LogPackage.LogReportBatchEvent.newBuilder();
        }
        // Restores the counter before any event can be recorded, so the first event of this
        // session continues the stored numbering.
        initEventId();
        initOther();
        initBasePackage();
    }

    /**
     * true selects the production endpoint, false the test endpoint. The change takes effect on
     * the next flush, since uploadEvent reads upLoadurl each time it posts.
     */
    public static void setIsOnline(boolean isOnl) {
        if (isOnl) {
            upLoadurl = "http://mp.eventstat.example/v1";
        } else {
            upLoadurl = "http://localtest.eventstat.example/api/v2/logs";
        }
    }

    /**
     * Runs on every init. The start time is always refreshed, while the first-source, first-create
     * and placeholder user-id preferences are written only when missing, so they keep their
     * first-run values.
     */
    private static void initOther() {
        mStartTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(SPUtils.getString(SPvariable.FirstSource))) {
            SPUtils.putString(SPvariable.FirstSource, ClientPackageUtils.getCurrentSource(mContext));
        }
        // -1 serves as the unset marker for the first-create timestamp.
        if (-1L == SPUtils.getLong(SPvariable.FirstCreate)) {
            SPUtils.putLong(SPvariable.FirstCreate, System.currentTimeMillis());
        }
        // Gives events a placeholder user id before any login; an id stored earlier by initUserId
        // or onAccountSignIn is kept.
        if (TextUtils.isEmpty(SPUtils.getString(SPvariable.UserId))) {
            SPUtils.putString(SPvariable.UserId, "000000");
        }
    }

    /**
     * 初始化用户ID
     */
    public static void initUserId(String userId) {
        try {
            // Null or empty ids are ignored here, unlike onAccountSignIn, which writes its
            // argument unchecked.
            if (!TextUtils.isEmpty(userId)) {
                SPUtils.putString(SPvariable.UserId, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化eventId
     */
    private static void initEventId() {
        // -1 is the default when no counter is stored; the counter is then seeded with 0 and
        // persisted. Otherwise numbering resumes where the last session stopped, for example at 57
        // after 57 accepted events.
        mEventId = SPUtils.getInt(SPvariable.EventId, -1);
        if (-1 == mEventId) {
            SPUtils.putInt(SPvariable.EventId, 0);
            mEventId = 0;
        }
    }

    /**
     * Reads the base package once; every later flush reuses this builder instead of asking the DAO
     * again.
     */
    private static void initBasePackage() {
        BasePackageDao basePackageDao = new BasePackageDao(mContext);
        baseCommonPackage = basePackageDao.getBasePackage();
    }

    /**
     * Unlike the base package, the common package is fetched from the DAO for each event, so each
     * event carries the values current when it was recorded.
     */
    private static LogCommonPackage.CommonPackage.Builder getCommonPackage() {
        CommonPackageDao commonPackageDao = new CommonPackageDao(mContext);
        return commonPackageDao.getCommonPackage();
    }

    /**
     * Returns a fresh builder from the DAO and leaves the cached baseCommonPackage untouched.
     */
    private static LogBasePackage.BaseCommonPackage.Builder getBaseCommonPackage() {
        BasePackageDao basePackageDao = new BasePackageDao(mContext);
        return basePackageDao.getBasePackage();
    }

    /**
     * Null until the first init call.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 用户登录
     */
    public static void onAccountSignIn(String userId) {
        try {
            // Writes the id even when it is null or empty.
            SPUtils.putString(SPvariable.UserId, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户注销
     */
    public static void onAccountSignOut() {
        try {
            // Stores null as the user id. If that later reads back as empty, the next init writes
            // the placeholder id again.
            SPUtils.putString(SPvariable.UserId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计分享事件(分享出去)，支持老接口的String类型id
     * 上报含有分享内容的id和描述信息
     */
    public static void onShareEventWithStringId(LogEventPackage.SocialShareEvent.ContentType contentType,
                                                LogEventPackage.SocialShareEvent.ShareWay shareWay,
                                                String contentId,
                                                String contentDesc) {
        try {
            // Both share overloads build the same payload and differ only in which id field they
            // fill.
            LogEventPackage.SocialShareEvent.Builder shareEvent = LogEventPackage.SocialShareEvent.newBuilder();
            shareEvent.setContentType(contentType);
            shareEvent.setShareWay(shareWay);
            // The string id goes to the old content id field; the int overload below fills the
            // content id field instead.
            shareEvent.setOldContentId(contentId);
            shareEvent.setContentDescription(contentDesc);
            addShareEvent(shareEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计分享事件(分享出去)，支持新接口的int类型id
     * 上报含有分享内容的id和描述信息
     */
    public static void onShareEventWithIntId(LogEventPackage.SocialShareEvent.ContentType contentType,
                                             LogEventPackage.SocialShareEvent.ShareWay shareWay,
                                             int contentId,
                                             String contentDesc) {
        try {
            LogEventPackage.SocialShareEvent.Builder shareEvent = LogEventPackage.SocialShareEvent.newBuilder();
            shareEvent.setContentType(contentType);
            shareEvent.setShareWay(shareWay);
            shareEvent.setContentId(contentId);
            shareEvent.setContentDescription(contentDesc);
            addShareEvent(shareEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common shape of the four add... helpers. The event takes the counter value before addEvent
     * increments it, so ids run 0, 1, 2 and onward, and the common package is read here, at
     * recording time.
     */
    private static void addShareEvent(LogEventPackage.SocialShareEvent.Builder shareEvent) {
        LogPackage.LogReportEvent.Builder logReportEvent = LogPackage.LogReportEvent.newBuilder();
        logReportEvent.setLocalIncrementId(mEventId);
        logReportEvent.setProtoVersion(PROTOCBUFFER_VERSION);
        logReportEvent.setCommonPackage(getCommonPackage());
        logReportEvent.setSocialShareEvent(shareEvent);
        addEvent(logReportEvent);
    }

    /**
     * Same wrapping as addShareEvent, carrying the search payload.
     */
    private static void addSearchEvent(LogEventPackage.SearchEvent.Builder searchEvent) {
        LogPackage.LogReportEvent.Builder logReportEvent = LogPackage.LogReportEvent.newBuilder();
        logReportEvent.setLocalIncrementId(mEventId);
        logReportEvent.setProtoVersion(PROTOCBUFFER_VERSION);
        logReportEvent.setCommonPackage(getCommonPackage());
        logReportEvent.setSearchEvent(searchEvent);
        addEvent(logReportEvent);
    }


    /**
     * Same wrapping, carrying the city-switch payload.
     */
    private static void addSwitchEvent(LogEventPackage.SwitchCityEvent.Builder switchcityevebt) {
        LogPackage.LogReportEvent.Builder logReportEvent = LogPackage.LogReportEvent.newBuilder();
        logReportEvent.setLocalIncrementId(mEventId);
        logReportEvent.setProtoVersion(PROTOCBUFFER_VERSION);
        logReportEvent.setCommonPackage(getCommonPackage());
        logReportEvent.setSwitchCityEvent(switchcityevebt);
        addEvent(logReportEvent);
    }


    /**
     * Same wrapping, used by every onNavigationEvent overload.
     */
    private static void addNavigationEvent(LogEventPackage.NavigationEvent.Builder navigationevent) {
        LogPackage.LogReportEvent.Builder logReportEvent = LogPackage.LogReportEvent.newBuilder();
        logReportEvent.setLocalIncrementId(mEventId);
        logReportEvent.setProtoVersion(PROTOCBUFFER_VERSION);
        logReportEvent.setCommonPackage(getCommonPackage());
        logReportEvent.setNavigationEvent(navigationevent);
        addEvent(logReportEvent);
    }

    /**
     * 统计搜索事件，上报搜索条件
     */
    public static void onSearchEvent(int newCityEncoding,
                                     String keyword,
                                     String actType,
                                     String oldSchoolEncoding,
                                     String timeTag,
                                     LogEventPackage.SearchEvent.SortType sortType,
                                     String actTag

    ) {
        try {
            LogEventPackage.SearchEvent.Builder searchEvent = LogEventPackage.SearchEvent.newBuilder();
            searchEvent.setCityEncoding(newCityEncoding);
            // Keyword, act type, time tag and sort type are set unconditionally; generated
            // protobuf setters throw on null, so a null in any of them drops the event through the
            // catch below.
            searchEvent.setKeyword(keyword);
            searchEvent.setActType(actType);
            // Optional fields stay unset when null or empty rather than being sent as empty
            // strings.
            if (!TextUtils.isEmpty(oldSchoolEncoding)) {
                searchEvent.setOldSchoolEncoding(oldSchoolEncoding);
            }
            searchEvent.setTimeTag(timeTag);
            searchEvent.setSortType(sortType);
            if (!TextUtils.isEmpty(actTag)) {
                searchEvent.setActTag(actTag);
            }
            addSearchEvent(searchEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     *统计切换城市的事件
     * */
    public static void onSwitchCityEvent(int newCityFrom,
                                         int newCityTo) {
        try {
            // Both city codes are passed through as given, without range checks.
            LogEventPackage.SwitchCityEvent.Builder swichcityevent = LogEventPackage.SwitchCityEvent.newBuilder();
            swichcityevent.setCityFrom(newCityFrom);
            swichcityevent.setCityTo(newCityTo);
            addSwitchEvent(swichcityevent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *页面导航  source -- 源页面
            * target -- 目标页面
            * source_uri -- 源页面地址(可选)
     * */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         String source_uri
    ) {
        try {
            // Navigation events always carry a source and a target page; source_uri is added only
            // when non-empty, and any entry message depends on the overload.
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(target);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw page numbers are converted to the Page enum instead of being passed as enums.
     */
    public static void onNavigationEvent(int source,
                                         int target,
                                         String source_uri
    ) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            // Page.valueOf yields null for a number the enum does not define; the setter then
            // throws and the catch drops the event, so an unknown page number records nothing.
            navigationEvent.setSource(LogEventPackage.NavigationEvent.Page.valueOf(source));
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(LogEventPackage.NavigationEvent.Page.valueOf(target));
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one report event and decides whether to flush. With events every 3 seconds, each gap
     * is under 10 seconds, so the batch grows until the tenth buffered event triggers the flush; a
     * pause longer than 10 seconds instead flushes whatever is buffered together with the new
     * event.
     */
    private static void addEvent(LogPackage.LogReportEvent.Builder logReportEvent) {


        // Without a cached base package the event is dropped and the counter does not advance, so
        // ids stay contiguous over accepted events.
        if (baseCommonPackage != null) {
            LogPackage.LogReportBatchEvent.Builder logReportBatchEvent = LogPackage.LogReportBatchEvent.newBuilder();
            logReportBatchEvent.setBaseCommonPackage(baseCommonPackage);
            logReportBatchEvent.addEvents(logReportEvent);
            // The event is built into an immutable message here, so later changes to the caller's
            // builders do not alter what is queued.
            events.addEvents(logReportEvent.build());

            // 距上次事件超过10秒或积累满10条时批量上报
            if (events.getEventsList().size() != 0) {
                if (System.currentTimeMillis() - lastEvent > 10 * 1000 || events.getEventsList().size() >= 10) {
                    // clear() on the builder also wipes the base package, so it is set again
                    // before every flush.
                    events.setBaseCommonPackage(baseCommonPackage);
                    uploadEvent(events);
                    // Clearing comes after uploadEvent, which builds its message before returning,
                    // so the posted payload still holds these events; a failed post does not put
                    // them back.
                    events.clear();
                }
            }
            // Updated on every accepted event, flush or not, so the 10-second rule measures the
            // gap since the previous event, not since the previous flush.
            lastEvent = System.currentTimeMillis();
            // Incremented and persisted only after the event is queued, so the next event gets the
            // next id, even after a restart.
            mEventId++;
            SPUtils.putInt(SPvariable.EventId, mEventId);
        }
    }

    /**
     * Posts a built batch asynchronously; the callbacks below only log the HTTP status code.
     */
    private static void uploadEvent(LogPackage.LogReportBatchEvent.Builder upEvents) {
        HttpUtils httpUtils = new HttpUtils();
        // Falls back to the production endpoint if the URL was emptied.
        if (TextUtils.isEmpty(upLoadurl)) {
            upLoadurl = "http://mp.eventstat.example/v1";
        }
        // Up to 3 retries with a 10000 ms timeout, configured on the client of a new HttpUtils
        // created for this upload.
        httpUtils.getClient().setMaxRetriesAndTimeout(3, 10000);
        httpUtils.post(mContext, upLoadurl, upEvents.build(), new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Success and failure are only logged under EventTag; beyond the client retries,
                // nothing here retries or re-queues the batch.
                Log.i(EventTag, "Event Uplaod Success,statusCode is:" + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.i(EventTag, "Event Uplaod Failure,statusCode is:" + statusCode);
            }
        });
    }


    /**
     * The overloads from here on follow the same pattern. They differ only in whether source_uri
     * is accepted, whether pages come as enums or raw numbers, and which entry message they
     * attach.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         String source_uri,
                                         LogEventPackage.ActivityDetailEntry activitydetailentry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(target);
            // The entry is set unconditionally; a null entry throws in the generated setter and
            // the event is dropped.
            navigationEvent.setActivityDetailEntry(activitydetailentry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a YouquLanmuEntry; a null entry drops the event the same way.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         String source_uri,
                                         LogEventPackage.YouquLanmuEntry youqulanmuentry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(target);
            navigationEvent.setYouquLanmuEntry(youqulanmuentry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a TopicEntry to an enum-paged navigation.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         String source_uri,
                                         LogEventPackage.TopicEntry topicentry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(target);
            navigationEvent.setTopicEntry(topicentry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw-number variant of the TopicEntry overload; an undefined page number drops the event.
     */
    public static void onNavigationEvent(int source,
                                         int target,
                                         String source_uri,
                                         LogEventPackage.TopicEntry topicentry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(LogEventPackage.NavigationEvent.Page.valueOf(source));
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(LogEventPackage.NavigationEvent.Page.valueOf(target));
            navigationEvent.setTopicEntry(topicentry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ActivityDetailEntry without a source uri.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         LogEventPackage.ActivityDetailEntry activitydetailentry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            navigationEvent.setTarget(target);
            navigationEvent.setActivityDetailEntry(activitydetailentry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw-number variant of the overload above.
     */
    public static void onNavigationEvent(int source,
                                         int target,
                                         LogEventPackage.ActivityDetailEntry activitydetailentry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(LogEventPackage.NavigationEvent.Page.valueOf(source));
            navigationEvent.setTarget(LogEventPackage.NavigationEvent.Page.valueOf(target));
            navigationEvent.setActivityDetailEntry(activitydetailentry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ChatEntry without a source uri.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         LogEventPackage.ChatEntry chatEntry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            navigationEvent.setTarget(target);
            navigationEvent.setChatEntry(chatEntry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw-number ChatEntry variant; both numbers must match Page values or nothing is recorded.
     */
    public static void onNavigationEvent(int source,
                                         int target,
                                         LogEventPackage.ChatEntry chatEntry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(LogEventPackage.NavigationEvent.Page.valueOf(source));
            navigationEvent.setTarget(LogEventPackage.NavigationEvent.Page.valueOf(target));
            navigationEvent.setChatEntry(chatEntry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a HomepageEntry, with the optional source uri.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         String source_uri,
                                         LogEventPackage.HomepageEntry homePageEntry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(target);
            navigationEvent.setHomepageEntry(homePageEntry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a TagEntry, with the optional source uri.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         String source_uri,
                                         LogEventPackage.TagEntry tagEnry
    ) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(target);
            navigationEvent.setTagEntry(tagEnry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bare navigation: only the two pages, with no uri and no entry.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            navigationEvent.setTarget(target);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw-number form of the bare navigation.
     */
    public static void onNavigationEvent(int source,
                                         int target) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(LogEventPackage.NavigationEvent.Page.valueOf(source));
            navigationEvent.setTarget(LogEventPackage.NavigationEvent.Page.valueOf(target));
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Start time of the latest init; 0 before any init has run.
     */
    public static long getmStartTime() {
        return mStartTime;
    }

    /**
     * Null before any init has run.
     */
    public static LogCommonPackage.LaunchSourcePackage getmLaunchSourcePackage() {
        return mLaunchSourcePackage;
    }

    /**
     * Attaches a YouquXiaoliaoEntry, with the optional source uri.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         String source_uri,
                                         LogEventPackage.YouquXiaoliaoEntry youquxiaoliaoentry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(target);
            navigationEvent.setYouquXiaoliaoEntry(youquxiaoliaoentry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a YouquHotEntry, with the optional source uri.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         String source_uri,
                                         LogEventPackage.YouquHotEntry youquhotentry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(target);
            navigationEvent.setYouquHotEntry(youquhotentry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw-number variant of the YouquHotEntry overload.
     */
    public static void onNavigationEvent(int source,
                                         int target,
                                         String source_uri,
                                         LogEventPackage.YouquHotEntry youquhotentry) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(LogEventPackage.NavigationEvent.Page.valueOf(source));
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(LogEventPackage.NavigationEvent.Page.valueOf(target));
            navigationEvent.setYouquHotEntry(youquhotentry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the enum ChatEntry overload above, plus the optional source uri.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         String source_uri,
                                         LogEventPackage.ChatEntry chatEntry
    ) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(target);
            navigationEvent.setChatEntry(chatEntry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Attaches an OrderEntry, with the optional source uri.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         String source_uri,
                                         LogEventPackage.OrderEntry orderEntry
    ) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(target);
            navigationEvent.setOrderEntry(orderEntry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OrderEntry without a source uri.
     */
    public static void onNavigationEvent(LogEventPackage.NavigationEvent.Page source,
                                         LogEventPackage.NavigationEvent.Page target,
                                         LogEventPackage.OrderEntry orderEntry
    ) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(source);
            navigationEvent.setTarget(target);
            navigationEvent.setOrderEntry(orderEntry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Raw-number OrderEntry variant.
     */
    public static void onNavigationEvent(int source,
                                         int target,
                                         LogEventPackage.OrderEntry orderEntry
    ) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(LogEventPackage.NavigationEvent.Page.valueOf(source));
            navigationEvent.setTarget(LogEventPackage.NavigationEvent.Page.valueOf(target));
            navigationEvent.setOrderEntry(orderEntry);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Attaches a LinkEntry to a raw-number navigation, with the optional source uri.
     */
    public static void onNavigationEvent(int source,
                                         int target,
                                         String source_uri,
                                         LogEventPackage.LinkEntry build
    ) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(LogEventPackage.NavigationEvent.Page.valueOf(source));
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(LogEventPackage.NavigationEvent.Page.valueOf(target));
            navigationEvent.setLinkEntry(build);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onNavigationEvent(int source,
                                         int target,
                                         LogEventPackage.LinkEntry build
    ) {
        // The empty uri fails the isEmpty check in the delegate, so no source uri is set.
        onNavigationEvent(source, target, "", build);
    }



    /**
     * Raw-number ActivityDetailEntry variant with the optional source uri.
     */
    public static void onNavigationEvent(int source,
                                         int target,
                                         String source_uri,
                                         LogEventPackage.ActivityDetailEntry build) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(LogEventPackage.NavigationEvent.Page.valueOf(source));
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(LogEventPackage.NavigationEvent.Page.valueOf(target));
            navigationEvent.setActivityDetailEntry(build);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw-number YouquXiaoliaoEntry variant with the optional source uri.
     */
    public static void onNavigationEvent(int source,
                                         int target,
                                         String source_uri,
                                         LogEventPackage.YouquXiaoliaoEntry build) {
        try {
            LogEventPackage.NavigationEvent.Builder navigationEvent = LogEventPackage.NavigationEvent.newBuilder();
            navigationEvent.setSource(LogEventPackage.NavigationEvent.Page.valueOf(source));
            if (!TextUtils.isEmpty(source_uri)) {
                navigationEvent.setSourceUri(source_uri);
            }
            navigationEvent.setTarget(LogEventPackage.NavigationEvent.Page.valueOf(target));
            navigationEvent.setYouquXiaoliaoEntry(build);
            addNavigationEvent(navigationEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
