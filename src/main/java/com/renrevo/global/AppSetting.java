/*
 * Keeps process-wide app settings in static fields backed by a PreferenceOperator store named
 * "appSetting": the selected city in an older and a newer encoding, cached city, activity-type and
 * org-type lists stored as Gson JSON, chat notification switches and a few install flags.
 * initial(Context) must run first, because it creates the store and the Gson instance and loads
 * saved values over the defaults; any method that touches the store throws NullPointerException
 * before then. City changes go through switchCity or switchNewCity, which translate old codes into
 * region beans through the cached region table (old2new and new2old) and write the results back to
 * the store.
 */
package com.renrevo.global;

import android.content.Context;

import com.google.gson.Gson;
import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.domain.jsonbean.ActTypeListBean;
import com.renrevo.domain.jsonbean.CityBean;
import com.renrevo.domain.jsonbean.CityListBean;
import com.renrevo.domain.jsonbean.NewCityEncodingBean;
import com.renrevo.domain.jsonbean.OrgTypeBean;
import com.renrevo.domain.jsonbean.OrgTypeListBean;
import com.renrevo.domain.jsonbean.RegionsBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.utils.ListUtils;
import com.renrevo.utils.PreferenceOperator;

import java.util.ArrayList;
import java.util.List;

public class AppSetting {

    /**
     * Created in initial and null before then, so every setter that serializes a list depends on
     * initial having run.
     */
    public static Gson gson;
    //data
    public static final String cityDataKey = "cityData";
    public static CityListBean cityListBean;
    public static final String cityNewDataKey = "cityNewData";
    public static final String actTypeDataKey = "actTypeData_5.0.0";
    public static ActTypeListBean actTypeListBean;
    public static final String orgTypeDataKey = "orgTypeData";


    private static PreferenceOperator appSettingPreferenceOperator;

    private static final String cityEncodingKeyString = "cityEncodingNow";
    private static final String cityNameKeyString = "cityNameNow";
    /**
     * Defaults stay in effect until initial finds a saved value; switchCity overwrites and saves
     * both the encoding and the name.
     */
    private static String cityEncoding = "0001";//北京
    private static String cityName = "北京";
    private static final String isAppFirstInStallKey = "isAppFirstInstall";
    private static final String isUmengBindedKey = "isUmengBinded";
    private static final String umengDevTokenKey = "umenDevToken";


    //新 cityencoding
    private static String cityNewEncoding = "110100";//北京
    private static String cityNewName = "北京";
    private static final String cityNewEncodingKeyString = "cityNewEncodingNow";
    private static final String cityNewNameKeyString = "cityNewNameNow";
    /**
     * Region table that links old codes (old_id) to new ids. It stays null until initial finds
     * saved region data or setNewCityData is called, and old2new and new2old fall back to fixed
     * results while it is null or empty.
     */
    private static List<RegionsBean> newregions;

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

    public static String getCityNewEncoding() {
        return cityNewEncoding;
    }

    public static void initial(Context content) {
        appSettingPreferenceOperator = new PreferenceOperator("appSetting", content);
        gson = new Gson();

        // Each stored JSON string is parsed back into its bean; any of them may come back null if
        // nothing was saved, which is why newregions is guarded before use.
        cityListBean = gson.fromJson(appSettingPreferenceOperator.readStringFromKey(cityDataKey), CityListBean.class);
        NewCityEncodingBean newcitybean = gson.fromJson(appSettingPreferenceOperator.readStringFromKey(cityNewDataKey), NewCityEncodingBean.class);
        if (newcitybean != null) {
            newregions = newcitybean.getRegions();
        }
        actTypeListBean = gson.fromJson(appSettingPreferenceOperator.readStringFromKey(actTypeDataKey), ActTypeListBean.class);


        // A saved value replaces its default only when its key exists, so a fresh install keeps
        // the defaults declared above.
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

//        已经存在cityEncoding但是不存在cityNewEncodingKeyString   如果之前已经读取过不会再读
        if (appSettingPreferenceOperator.contains(cityEncodingKeyString) && !appSettingPreferenceOperator.contains(cityNewEncodingKeyString)
                && !ListUtils.isEmty(newregions)) {
            // Requiring a non-empty region table keeps this migration from saving the fallback
            // mapping. If the table is not cached yet, the new key stays absent and the migration
            // runs again on a later start.
            switchNewCity(cityEncoding);
        }

        // The switches default to true when never set. Their key fields are static and initialized
        // when the class loads, so they already hold their values here even though they are
        // declared further down.
        chatNotificationEnable = appSettingPreferenceOperator.readBooleanFromKey(chatNotificationEnableKeyString, true);
        chatNoticeBySound = appSettingPreferenceOperator.readBooleanFromKey(chatNoticeBySoundKeyString, true);
        chatNoticeByVibrate = appSettingPreferenceOperator.readBooleanFromKey(chatNoticeByVibrateKeyString, true);
    }

    public static void setAppFirstInstall(boolean isFirst) {
        appSettingPreferenceOperator.writeKeyValue(isAppFirstInStallKey, isFirst);
    }

    public static boolean isAppFirstInstall() {
        return appSettingPreferenceOperator.readBooleanFromKey(isAppFirstInStallKey, true);
    }

    /**
     * The flag and the token are written together, so isUmengBinded and getUmengDevToken always
     * reflect the same call.
     */
    public static void setUmengBind(boolean isBind, String token) {
        appSettingPreferenceOperator.writeKeyValue(isUmengBindedKey, isBind);
        appSettingPreferenceOperator.writeKeyValue(umengDevTokenKey, token);
    }

    public static boolean isUmengBinded() {
        return appSettingPreferenceOperator.readBooleanFromKey(isUmengBindedKey, false);
    }

    public static String getUmengDevToken() {
        return appSettingPreferenceOperator.readStringFromKey(umengDevTokenKey);
    }

    private static final String introductionVersionKey = "introductionVersion";

    public static void setIntroductionVersion(int version) {
        appSettingPreferenceOperator.writeKeyValue(introductionVersionKey, version);
    }

    public static int getIntroductionVersion() {
        return appSettingPreferenceOperator.readInt(introductionVersionKey);
    }

    /**
     * Updates memory and store for the old encoding and name first, then derives and saves the new
     * encoding from the same code.
     */
    public static void switchCity(String cityEncoding, String cityName) {
        AppSetting.cityEncoding = cityEncoding;
        AppSetting.cityName = cityName;
        appSettingPreferenceOperator.writeKeyValue(cityEncodingKeyString, AppSetting.cityEncoding);
        appSettingPreferenceOperator.writeKeyValue(cityNameKeyString, AppSetting.cityName);


        switchNewCity(cityEncoding);
    }

    public static void switchNewCity(String cityEncoding) {
        // Unknown or unparsable codes map to the default region bean, so newcitybean is never null
        // here.
        RegionsBean newcitybean = old2new(cityEncoding);
        //  切城市统计
        EventStat.onSwitchCityEvent(Integer.valueOf(cityNewEncoding), newcitybean.getId());
        // The stat call just above runs before this assignment, so it receives the previous new
        // encoding and the target id. Its Integer.valueOf throws NumberFormatException if the
        // stored value is not numeric.
        AppSetting.cityNewEncoding = newcitybean.getId() + "";
        AppSetting.cityName = newcitybean.getName() + "";
        appSettingPreferenceOperator.writeKeyValue(cityNewEncodingKeyString, AppSetting.cityNewEncoding);
        appSettingPreferenceOperator.writeKeyValue(cityNewNameKeyString, AppSetting.cityNewName);
    }

    /**
     * Searches the table linearly for the first bean whose old_id equals the parsed code, and
     * leading zeros vanish in parsing, so "0001" matches old_id 1. A null or non-numeric code
     * throws NumberFormatException, which is caught and leaves the default bean (110100) as the
     * result. An empty table or a code with no match gives the same default.
     */
    public static RegionsBean old2new(String cityEncoding) {
        RegionsBean newcitybean = new RegionsBean(110100, "北京");
        try {
            if ((newregions == null) || (newregions.size() == 0)) {
                return newcitybean;
            }
            int oldcity = Integer.valueOf(cityEncoding);
            for (RegionsBean bean : newregions) {
                if (oldcity == bean.getOld_id()) {
                    newcitybean = bean;
                    break;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return newcitybean;
    }

    /**
     * Reverse of old2new: returns, as a string, the old_id of the first bean whose id equals
     * newid, or "1" when the table is empty, newid is null or nothing matches. For example, a bean
     * with id 110100 and old_id 1 makes new2old(110100) return "1".
     */
    public static String new2old(Integer newid) {

        try {
            if (ListUtils.isEmty(newregions) || (newid == null)) {
                return "1";
            }
            for (RegionsBean bean : newregions) {
                if (newid.intValue() == bean.getId()) {
                    return bean.getOld_id() + "";
                }
            }
            return "1";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "1";
    }



    /**
     * Cached copies of the notification switches. initial reloads them from the store, and the
     * setters below keep cache and store in step.
     */
    public static boolean chatNotificationEnable = true;

    public static boolean chatNoticeBySound = true;

    public static boolean chatNoticeByVibrate = true;

    /** 是否打开活动提醒功能 */
    public static boolean scheduleRemindingOpen = true;
    /** 提醒的活动时间提前多少时间（毫秒），与remindingTimeAheadIndex对应 */
    public static long remindingTimeAhead = 30 * 60 * 1000;
    /**
     * Index into scheduleNotifyDescriptionStrings that matches the default lead time: 30 * 60 *
     * 1000 = 1,800,000 ms, and entry 2 is the thirty-minute text. Neither field is saved by this
     * class, so changing one without the other puts them out of step.
     */
    public static int remindingTimeAheadIndex = 2;
    /** 活动提醒开始后的描述 */
    public static String[] scheduleNotifyDescriptionStrings = {
            "即将开始", "10分钟后将开始", "30分钟后将开始", "1小时后将开始",
            "2小时后将开始", "1天后将开始", "2天后将开始", "一周后将开始"
    };


    /**
     * Store keys for the chat switches. Unlike the other three, voicePlayUseSpeaker has no cached
     * field and is read from the store on every call.
     */
    private static String chatNotificationEnableKeyString = "chatNotificationEnable";
    private static String chatNoticeBySoundKeyString = "chatNoticeBySound";
    private static String chatNoticeByVibrateKeyString = "chatNoticeByVibrate";
    private static String voicePlayUseSpeakerKeyString = "voicePlayUseSpeaker";

    public static void setChatNotificationEnable(boolean enable) {
        chatNotificationEnable = enable;
        appSettingPreferenceOperator.writeKeyValue(chatNotificationEnableKeyString,
                chatNotificationEnable);
    }

    public static void setChatNoticeBySound(boolean sound) {
        chatNoticeBySound = sound;
        appSettingPreferenceOperator.writeKeyValue(chatNoticeBySoundKeyString, chatNoticeBySound);
    }

    public static void setChatNoticeByVibrate(boolean vibrate) {
        chatNoticeByVibrate = vibrate;
        appSettingPreferenceOperator.writeKeyValue(chatNoticeByVibrateKeyString, chatNoticeByVibrate);
    }

    public static boolean getVoicePlayUseSpeaker() {
        return appSettingPreferenceOperator.readBooleanFromKey(voicePlayUseSpeakerKeyString, false);
    }

    public static void setVoicePlayUseSpeaker(boolean voicePlayUseSpeaker) {
        appSettingPreferenceOperator.writeKeyValue(voicePlayUseSpeakerKeyString, voicePlayUseSpeaker);
    }

    /**
     * Replaces the in-memory list and writes its JSON under cityDataKey, which initial parses on
     * the next start.
     */
    public static void setCityData(List<CityBean> list) {
        cityListBean = new CityListBean(list);
        appSettingPreferenceOperator.writeKeyValue(cityDataKey, gson.toJson(cityListBean));
    }

    /**
     * Updates the region table in memory at once, so old2new and new2old use it without a restart.
     * It also saves the whole bean so initial can restore the table later. resultBean must not be
     * null.
     */
    public static void setNewCityData(NewCityEncodingBean resultBean) {
        newregions = resultBean.getRegions();
        appSettingPreferenceOperator.writeKeyValue(cityNewDataKey, gson.toJson(resultBean));
    }

    public static void setActTypeData(List<ActTypeBean> list) {
        actTypeListBean = new ActTypeListBean(list);
        appSettingPreferenceOperator.writeKeyValue(actTypeDataKey, gson.toJson(actTypeListBean));
    }

    /**
     * Org types are only saved to the store, never cached; getOrgTypeData parses them again on
     * every call.
     */
    public static void saveOrgTypeData(List<OrgTypeBean> list) {
        OrgTypeListBean orgTypeListBean = new OrgTypeListBean();
        orgTypeListBean.setObjects(list);
        appSettingPreferenceOperator.writeKeyValue(orgTypeDataKey, gson.toJson(orgTypeListBean));
    }

    /**
     * Returns a new empty list when nothing has been saved, otherwise whatever list the stored
     * JSON held.
     */
    public static List<OrgTypeBean> getOrgTypeData() {
        List<OrgTypeBean> list = null;

        if (!appSettingPreferenceOperator.isExisted(orgTypeDataKey)) {
            list = new ArrayList<>();
        } else {
            String data = appSettingPreferenceOperator.readStringFromKey(orgTypeDataKey);
            OrgTypeListBean orgTypeListBean = gson.fromJson(data, OrgTypeListBean.class);
            list = orgTypeListBean.getObjects();
        }
        return list;

    }

    /**
     * Returns the live cached list itself, so callers share it with old2new and new2old.
     */
    public static List<RegionsBean> getNewregions() {
        return newregions;
    }
}
