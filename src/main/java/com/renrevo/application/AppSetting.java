/*
 * Keeps app-wide settings as static fields backed by one SharedPreferences store called
 * appSetting, with Gson serialising the cached city, region, activity-type and organisation-type
 * lists. initial must run first: it creates the preference operator and Gson that every other
 * method uses, and loads stored values into the static fields. Each setter changes the in-memory
 * field and writes it through to preferences at once. A city has an old encoding and a new region
 * encoding. switchNewCity derives the new pair from the old one, through old2new and the stored
 * region list.
 */
package com.renrevo.application;

import android.content.Context;

import com.google.gson.Gson;
import com.renrevo.jsonbean.ActTypeBean;
import com.renrevo.jsonbean.ActTypeListBean;
import com.renrevo.jsonbean.CityBean;
import com.renrevo.jsonbean.CityListBean;
import com.renrevo.jsonbean.NewCityEncodingBean;
import com.renrevo.jsonbean.OrgTypeBean;
import com.renrevo.jsonbean.OrgTypeListBean;
import com.renrevo.jsonbean.RegionsBean;
import com.renrevo.utils.PreferenceOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 记录App的设置信息，比如城市、活动类型等
 */
public class AppSetting{
    //=======================新接口=======================
    public static Gson gson;
    /**
     * Stays null until initial reads stored city data or setCityData is called.
     */
    public static CityListBean cityListBean;
    /**
     * Read by UserPublishActListViewAdapter's constructor to build its type-icon map, so it has to
     * be loaded before that adapter is created.
     */
    public static ActTypeListBean actTypeListBean;
    
    public static final String cityDataKey = "cityData";
    public static final String cityNewDataKey = "cityNewData";
    /**
     * The key that act-type data is saved under. Renaming it leaves data saved under the old key
     * unread.
     */
    public static final String actTypeDataKey = "actTypeData_3.4.1";
    public static final String orgTypeDataKey = "orgTypeData";
    
    /**
     * Defaults used until initial finds a stored value or switchCity replaces it.
     */
    private static String cityEncoding = "0001";
    private static String cityName = "北京";
    
    public static String getCityEncoding() {
        return cityEncoding;
    }

    public static void setCityEncoding(String cityEncoding) {
        AppSetting.cityEncoding = cityEncoding;
    }

    public static String getCityName() {
        return cityName;
    }

    public static void setCityName(String cityName) {
        AppSetting.cityName = cityName;
    }

    private static final String cityEncodingKeyString = "cityEncodingNow";
    private static final String cityNameKeyString = "cityNameNow";

    public static String getCityNewEncoding() {
        return cityNewEncoding;
    }

    /**
     * Kept in step with the old encoding: both switchCity and the upgrade step in initial go
     * through switchNewCity.
     */
    private static String cityNewEncoding = "110100";
    private static String cityNewName = "北京";
    private static final String cityNewEncodingKeyString = "cityNewEncodingNow";
    private static final String cityNewNameKeyString = "cityNewNameNow";

    //=============================================================
    
    /**
     * 是否接收群消息通知
     */
    public static boolean chatNotificationEnable = true;
    /**
     * 接受到消息是否通过声音提示
     */
    public static boolean chatNoticeBySound = true;
    /**
     * 接受到消息是否通过震动提示
     */
    public static boolean chatNoticeByVibrate = true;
    /**
     * 是否打开活动提醒功能
     */
    public static boolean scheduleRemindingOpen = true;
    /**
     * 提醒的活动时间提前多少时间
     */
    public static long remindingTimeAhead = 30*60*1000;
    /**
     * 提醒的活动时间提前，选择数组的index
     */
    public static int remindingTimeAheadIndex = 2;
    /**
     * 提醒时间的文字描述
     */
    public static String[] remindingTimeAheadStrings = {
            "活动开始时", "提前10分钟", "提前30分钟", "提前1小时",
            "提前2小时","提前1天","提前2天","提前一周"
    };
    /** 活动提醒开始后的描述 */
    public static String[] scheduleNotifyDescriptionStrings = {
        "即将开始", "10分钟后将开始", "30分钟后将开始", "1小时后将开始",
        "2小时后将开始","1天后将开始","2天后将开始","一周后将开始"
    };
    /**
     * 提醒的活动时间提前，毫秒表示
     */
    public static long[] remindingTimeAheadMillisecond = {
            0, 10*60*1000, 30*60*1000, 60*60*1000, 120*60*1000,
            24*60*60*1000, 24*60*60*1000*2, 24*60*60*1000*7
    };
    
    /**
     * These flags and the token exist only in preferences, with no static copy, so each getter
     * reads the store again on every call.
     */
    private static final String isAppFirstInStallKey = "isAppFirstInstall";
    private static final String isUmengBindedKey = "isUmengBinded";
    private static final String umengDevTokenKey = "umenDevToken";
    
    /**
     * 第一次安装的引导界面相关的版本
     */
    private static final String introductionVersionKey = "introductionVersion";
    
    /**
     * SharedPreferences中存储App设置
     */
    private static PreferenceOperator appSettingPreferenceOperator;
    
    /**
     * setting页面中key常量，便于管理
     */
    /** 是否接收群消息通知的key */
    private static String chatNotificationEnableKeyString = "chatNotificationEnable";
    /** 接受到消息是否通过铃声提示的key */
    private static String chatNoticeBySoundKeyString = "chatNoticeBySound";
    /** 接受到消息是否通过震动提示的key */
    private static String chatNoticeByVibrateKeyString = "chatNoticeByVibrate";
    /**
     * 语音播放是否使用扬声器而不是听筒
     */
    private static String voicePlayUseSpeakerKeyString = "voicePlayUseSpeaker";
    /**
     * 活动提醒是否打开
     */
    private static String scheduleRemindingOpenKeString = "scheduleRemindingOpen";
    /**
     * 活动提醒提前时间的下标
     */
    private static String remindingTimeAheadIndexKeyString = "remindingTimeAheadIndex";
    
    /**
     * @Description 初始化APP的SharePreference以及其中的城市和活动类型数据
     */
    public static void initial(Context content) {
        appSettingPreferenceOperator = new PreferenceOperator("appSetting", content);
      //=======================新接口=======================
        gson = new Gson();
        
        cityListBean = gson.fromJson(
                appSettingPreferenceOperator.readStringFromKey(cityDataKey), CityListBean.class);
        // Loading the region list here, before the upgrade check below, matters because
        // switchNewCity needs it; without it old2new can only return the Beijing default.
        NewCityEncodingBean newcitybean = gson.fromJson(appSettingPreferenceOperator.readStringFromKey(cityNewDataKey),
                NewCityEncodingBean.class);
        if(newcitybean != null){
            newregions = newcitybean.getRegions();
        }
        
        actTypeListBean = gson.fromJson(appSettingPreferenceOperator.readStringFromKey(
                actTypeDataKey), ActTypeListBean.class);
        
        // Each stored city value replaces its default only if its key exists, so a fresh install
        // keeps the defaults.
        if (appSettingPreferenceOperator.contains(cityEncodingKeyString)) {
            cityEncoding = appSettingPreferenceOperator.readStringFromKey(cityEncodingKeyString);
        }
        if (appSettingPreferenceOperator.contains(cityNameKeyString)) {
            cityName = appSettingPreferenceOperator.readStringFromKey(cityNameKeyString);
        }
        if (appSettingPreferenceOperator.contains(cityNewEncodingKeyString)) {
            cityNewEncoding = appSettingPreferenceOperator.readStringFromKey(cityNewEncodingKeyString);
        }
        if (appSettingPreferenceOperator.contains(cityNewNameKeyString)) {
            cityNewName = appSettingPreferenceOperator.readStringFromKey(cityNewNameKeyString);
        }
        
        // Upgrade path: an old city encoding is stored but no new one is. For example, with "0001"
        // stored, switchNewCity calls old2new("0001"), which parses it to 1 and takes the region
        // whose old id is 1, then saves that region's id and name. The region-list check avoids
        // saving the default instead.
        if (appSettingPreferenceOperator.contains(cityEncodingKeyString) &&
                !appSettingPreferenceOperator.contains(cityNewEncodingKeyString) &&
                newregions != null && newregions.size() > 0) {//只升级了老城市，没有新城市之前，要补上新id和name
            switchNewCity(cityEncoding);
        }
        
      //=============================================================
      
        chatNotificationEnable = appSettingPreferenceOperator.readBooleanFromKey(
                chatNotificationEnableKeyString, true);
        chatNoticeBySound = appSettingPreferenceOperator.readBooleanFromKey(
                chatNoticeBySoundKeyString, true);
        chatNoticeByVibrate = appSettingPreferenceOperator.readBooleanFromKey(
                chatNoticeByVibrateKeyString, true);
        scheduleRemindingOpen = appSettingPreferenceOperator.readBooleanFromKey(
                scheduleRemindingOpenKeString, true);
        final int remindingTimeIndexTmp = appSettingPreferenceOperator.readInt(
                remindingTimeAheadIndexKeyString);
        
        // A stored index of -1 is not used, so the default index 2 stays.
        if (remindingTimeIndexTmp != -1) {//做个保险校验
            remindingTimeAheadIndex = remindingTimeIndexTmp;
        }
        // The three reminder arrays run in parallel with 8 entries each, so one index picks the
        // label, the description and the lead time. Index 2 gives 30*60*1000 = 1,800,000 ms. The
        // largest entry, seven days, is 604,800,000, which still fits in an int before it widens
        // to long.
        remindingTimeAhead = remindingTimeAheadMillisecond[remindingTimeAheadIndex];
    }
    
    public static void setAppFirstInstall(boolean flag) {
    	appSettingPreferenceOperator.writeKeyValue(isAppFirstInStallKey, flag);
    }
    
    /**
     * @Description 判断是否第一次安装
     */
    public static boolean isAppFirstInstall() {
    	// Returns true until someone writes false here, so the first-install flow has to call
    	// setAppFirstInstall(false) itself.
    	return appSettingPreferenceOperator.readBooleanFromKey(isAppFirstInStallKey, true);
    }
    
    /**
     * The bound flag and the device token are written as a pair, so a later isUmengBinded and
     * getUmengDevToken read matching values.
     */
    public static void setUmengBind(boolean flag, String umengDevToken) {
    	appSettingPreferenceOperator.writeKeyValue(isUmengBindedKey, flag);
    	appSettingPreferenceOperator.writeKeyValue(umengDevTokenKey, umengDevToken);
    }
    
    /**
     * @Description 判断是否进行绑定设备信息
     */
    public static boolean isUmengBinded() {
    	return appSettingPreferenceOperator.readBooleanFromKey(isUmengBindedKey, false);
    }
    
    public static String getUmengDevToken() {
    	return appSettingPreferenceOperator.readStringFromKey(umengDevTokenKey);
    }
    
    /**
     * @Description 设置应用引导的版本 
     */
    public static void setIntroductionVersion(int version){
        appSettingPreferenceOperator.writeKeyValue(introductionVersionKey,version);
    }
    
    /**
     * @Description  读取应用引导版本到应用
     */
    public static int getIntroductionVersion(){
        return appSettingPreferenceOperator.readInt(introductionVersionKey);
    }
//=======================新接口=======================
    public static void switchCity(String encoding, String name){
        // Both the old encoding and name and the derived new pair are saved, so both city
        // representations change together.
        cityEncoding = encoding;
        cityName = name;
        appSettingPreferenceOperator.writeKeyValue(cityEncodingKeyString, cityEncoding);
        appSettingPreferenceOperator.writeKeyValue(cityNameKeyString, cityName);
        
        switchNewCity(encoding);
    }
    
    public static void switchNewCity(String encoding){
        RegionsBean newcitybean = old2new(encoding);
        // Concatenating with an empty string turns the numeric region id into the string form that
        // is stored.
        cityNewEncoding = "" + newcitybean.getId();
        cityNewName = "" + newcitybean.getName();
        appSettingPreferenceOperator.writeKeyValue(cityNewEncodingKeyString, cityNewEncoding);
        appSettingPreferenceOperator.writeKeyValue(cityNewNameKeyString, cityNewName);
    }
    
    private static List<RegionsBean> newregions;
    
    /**
     * Maps an old city encoding to a region by comparing its integer value with each region's old
     * id. The first match wins, and if nothing matches the code returns a fresh Beijing region
     * with id 110100.
     */
    public static RegionsBean old2new(String oldstr){
        RegionsBean backbean = new RegionsBean(110100,"北京");//默认北京
        // With no region list loaded there is nothing to search, so the default comes back at
        // once.
        if(newregions == null || newregions.size() == 0){//防止未初始化
            return backbean;
        }else{
            try {
                // A non-numeric or null string throws NumberFormatException here; the catch prints
                // it and the method falls through to the default.
                int old = Integer.valueOf(oldstr);
                for(RegionsBean bean: newregions){
                    if(old == bean.getOld_id()){
                        return bean;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return backbean;
    }
    
    
    public static List<RegionsBean> getNewregions() {
        // Returns the list object held here, not a copy, so changes made by a caller show up in
        // later old2new lookups.
        return newregions;
    }
    
    /**
     * Each chat setter updates the static flag that other code reads and saves it, so the choice
     * survives a restart through initial.
     */
    public static void setChatNotificationEnable(boolean notificationEnable) {
        chatNotificationEnable = notificationEnable;
        appSettingPreferenceOperator.writeKeyValue(
                chatNotificationEnableKeyString, notificationEnable);
    }
    
    public static void setChatNoticeBySound(boolean noticeBySound) {
        chatNoticeBySound = noticeBySound;
        appSettingPreferenceOperator.writeKeyValue(
                chatNoticeBySoundKeyString, noticeBySound);
    } 

    public static void setChatNoticeByVibrate(boolean noticeByVibrate) {
        chatNoticeByVibrate = noticeByVibrate;
        appSettingPreferenceOperator.writeKeyValue(
                chatNoticeByVibrateKeyString, noticeByVibrate);
    }
    
    /**
     * This setting is not kept in a static field; every call reads preferences, and the default is
     * false.
     */
    public static boolean getVoicePlayUseSpeaker() {
        return appSettingPreferenceOperator.readBooleanFromKey(
                voicePlayUseSpeakerKeyString, false);
    }
    
    public static void setVoicePlayUseSpeaker(boolean voicePlayUseSpeaker) {
        appSettingPreferenceOperator.writeKeyValue(
                voicePlayUseSpeakerKeyString, voicePlayUseSpeaker);
    }
    
    

    public static void setCityData(List<CityBean> list){
        
        cityListBean = new CityListBean(list);
        // The whole list is serialised to JSON; initial reads this key back into cityListBean on
        // the next start.
        appSettingPreferenceOperator.writeKeyValue(cityDataKey, gson.toJson(cityListBean));
    }
    
    public static void setNewCityData(NewCityEncodingBean resultBean){
        // The in-memory region list changes at once, so old2new calls that follow use the new
        // regions.
        newregions = resultBean.getRegions();
        appSettingPreferenceOperator.writeKeyValue(cityNewDataKey, gson.toJson(resultBean));
    }
    
    public static void setActTypeData(List<ActTypeBean> list){
        
        actTypeListBean = new ActTypeListBean(list);
        // Adapters built earlier keep the type map they made in their constructor; only adapters
        // created after this call see the new types.
        appSettingPreferenceOperator.writeKeyValue(actTypeDataKey, gson.toJson(actTypeListBean));
    }
    
    public static void saveOrgTypeData(List<OrgTypeBean> list) {
        OrgTypeListBean orgTypeListBean = new OrgTypeListBean();
        orgTypeListBean.setObjects(list);
        appSettingPreferenceOperator.writeKeyValue(orgTypeDataKey, gson.toJson(orgTypeListBean));
    }
    
    public static List<OrgTypeBean> getOrgTypeData(){
        List<OrgTypeBean> list;
        // If nothing was ever saved, an empty list comes back instead of null.
        if(!appSettingPreferenceOperator.isExisted(orgTypeDataKey)){
            list = new ArrayList<OrgTypeBean>();
        }else{
            String str = appSettingPreferenceOperator.readStringFromKey(orgTypeDataKey);
            OrgTypeListBean orgTypeListBean = gson.fromJson(str, OrgTypeListBean.class);
            list = orgTypeListBean.getObjects();
        }
        return list;
    }
    
    
    
    public static void setScheduleRemindingOpen(boolean isOpen) {
        scheduleRemindingOpen = isOpen;
        appSettingPreferenceOperator.writeKeyValue(
                scheduleRemindingOpenKeString, scheduleRemindingOpen);
    }
    
    public static void setRemindingTimeIndex(int index) {
        remindingTimeAheadIndex = index;
        // The index must lie between 0 and 7 to match the three parallel reminder arrays. The lead
        // time is recomputed from the index before the index is saved.
        remindingTimeAhead = remindingTimeAheadMillisecond[remindingTimeAheadIndex];
        appSettingPreferenceOperator.writeKeyValue(
                remindingTimeAheadIndexKeyString, remindingTimeAheadIndex);
    }
}
