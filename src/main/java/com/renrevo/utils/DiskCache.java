/*
 * Caches lists of app data, a draft publish-activity object and an organization login username in
 * one named preference store, converting objects to and from JSON with Gson. setContext must be
 * called before any save or get, since it creates the shared store wrapper and the Gson instance
 * that every method uses through static fields. Each list is wrapped in a matching list bean
 * before writing and unwrapped after reading. Getters return a fresh empty list or a default
 * object when the key is absent. Recommended activities and subscribed organizations are keyed per
 * user by appending a dash and the user id.
 */
package com.renrevo.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.renrevo.domain.data.model.PublishActData;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.ActListBean;
import com.renrevo.domain.jsonbean.ActTagBean;
import com.renrevo.domain.jsonbean.ActTagListBean;
import com.renrevo.domain.jsonbean.GroupInfoReturnBean;
import com.renrevo.domain.jsonbean.HotGroupsListReturnBean;
import com.renrevo.domain.jsonbean.HotServiceReturnBean;
import com.renrevo.domain.jsonbean.OrgBean;
import com.renrevo.domain.jsonbean.OrgListBean;
import com.renrevo.domain.jsonbean.ServiceBean;
import com.renrevo.domain.jsonbean.TopicBean;
import com.renrevo.domain.jsonbean.TopicListBean;

import java.util.ArrayList;
import java.util.List;

public class DiskCache {
    /**
     * Public and not final, so it must hold its intended value when setContext runs; the store
     * name is read only there.
     */
    public static String CACHE_PREFERENCE_NAME = "DiskCache";
    public static PreferenceOperator operator;
    public static Gson gson;

    public static void setContext(Context ctx) {
        // Calling again replaces the store and Gson for every later call. Before the first call
        // both fields are null, and every save or get throws NullPointerException.
        operator = new PreferenceOperator(CACHE_PREFERENCE_NAME, ctx);
        gson = new Gson();

    }

    public static Context context;

    /********************************Key**************************************************/
    //热门服务
    public static final String HotServiceListDataKey = "HotServiceListData";
    //热门标签
    public static final String HotTagListDataKey = "HotTagListData";
    //受欢迎的小组
    public static final String HotGroupsListDataKey = "HotGroupsListData";

    //全部组织
    public static final String OrgListDataKey = "OrgListData";
    //推荐的组织
    public static final String IndexRecommendOrgListDataKey = "IndexRecommendOrgListData";
    //订阅的组织
    public static final String SubscribeOrgListDataKey = "SubscribeOrgListData";
    //全部话题
    public static final String TopicListDataKey = "TopicListData";

    //活动广场
    public static final String ActListDataKey = "ActListData";
    //推荐活动
    public static final String RecommendDataKey = "RecommendActListData";
    //发布活动
    public static final String PublishActDataKey = "NewPublishActData";

    //组织账号登录用户名
    public static final String OrgLoginUsernameDataKey = "OrgLoginUsernameData";


    /***************************************************存储**********************************/

    //cache热门服务
    public static void saveHotServiceListDta(List<ServiceBean> hotServiceList) {
        HotServiceReturnBean bean = new HotServiceReturnBean();
        // Wrapping the list in a bean lets the getter deserialize with a concrete class, since
        // Gson cannot recover the element type of a bare List from a class literal. Gson skips
        // null fields by default, so a null list is written without its field.
        bean.setObjects(hotServiceList);
        // Writing overwrites whatever JSON the key held, so the cache keeps only the latest list.
        operator.writeKeyValue(HotServiceListDataKey, gson.toJson(bean));
    }

    //get热门服务
    public static List<ServiceBean> getHotServiceListData() {
        List<ServiceBean> resultObjects;
        // On a first run, before anything is saved, the caller gets a new empty list instead of
        // null, and each call builds its own list.
        if (!operator.isExisted(HotServiceListDataKey)) {
            resultObjects = new ArrayList<ServiceBean>();
        } else {
            String json = operator.readStringFromKey(HotServiceListDataKey);
            // Malformed JSON under the key would make fromJson throw JsonSyntaxException, which is
            // not caught here.
            HotServiceReturnBean obj = gson.fromJson(json, HotServiceReturnBean.class);
            resultObjects = obj.getObjects();
        }
        return resultObjects;
    }

    //cache热门标签
    public static void saveHotTagListData(List<ActTagBean> hotTagList) {
        ActTagListBean bean = new ActTagListBean();
        bean.setObjects(hotTagList);
        operator.writeKeyValue(HotTagListDataKey, gson.toJson(bean));
    }

    //get热门标签
    public static List<ActTagBean> getHotTagListData() {
        List<ActTagBean> resultObjects;
        if (!operator.isExisted(HotTagListDataKey)) {
            resultObjects = new ArrayList<ActTagBean>();
        } else {
            String json = operator.readStringFromKey(HotTagListDataKey);
            ActTagListBean obj = gson.fromJson(json, ActTagListBean.class);
            resultObjects = obj.getObjects();
        }
        return resultObjects;
    }

    //cache受欢迎的小组
    public static void saveHotGroupsListData(List<GroupInfoReturnBean> hotGroupsList) {
        HotGroupsListReturnBean bean = new HotGroupsListReturnBean();
        bean.setObjects(hotGroupsList);
        operator.writeKeyValue(HotGroupsListDataKey, gson.toJson(bean));
    }

    //get受欢迎的小组
    public static List<GroupInfoReturnBean> getHotGroupsListData() {
        List<GroupInfoReturnBean> resultObjects;
        if (!operator.isExisted(HotGroupsListDataKey)) {
            resultObjects = new ArrayList<GroupInfoReturnBean>();
        } else {
            String json = operator.readStringFromKey(HotGroupsListDataKey);
            HotGroupsListReturnBean obj = gson.fromJson(json, HotGroupsListReturnBean.class);
            resultObjects = obj.getObjects();
        }
        return resultObjects;
    }

    //cache活动广场
    public static void saveActListData(List<ActBean> actList) {
        ActListBean bean = new ActListBean();
        bean.setObjects(actList);
        operator.writeKeyValue(ActListDataKey, gson.toJson(bean));
    }

    //get活动广场
    public static List<ActBean> getActListData() {
        List<ActBean> resultObjects;
        if (!operator.isExisted(ActListDataKey)) {
            resultObjects = new ArrayList<ActBean>();
        } else {
            String json = operator.readStringFromKey(ActListDataKey);
            ActListBean obj = gson.fromJson(json, ActListBean.class);
            // The activity square list shares the ActListBean wrapper with recommended activities;
            // only the key tells them apart.
            resultObjects = obj.getObjects();
        }
        return resultObjects;
    }

    //cache推荐活动
    public static void saveRecommendListData(List<ActBean> recList,final String userId) {
        ActListBean bean = new ActListBean();
        bean.setObjects(recList);
        // The user id is joined with a dash, so user 42 gives the key RecommendActListData-42. A
        // null id becomes RecommendActListData-null through string concatenation, and that key is
        // shared by all null-id calls.
        operator.writeKeyValue(RecommendDataKey + "-" + userId, gson.toJson(bean));
    }

    //get推荐活动
    public static List<ActBean> getRecommendListData(final String userId) {
        List<ActBean> resultObjects;
        // The read must build the same key as the save, so a different user id sees an empty list
        // rather than another user's data.
        if (!operator.isExisted(RecommendDataKey + "-" + userId)) {
            resultObjects = new ArrayList<ActBean>();
        } else {
            String json = operator.readStringFromKey(RecommendDataKey + "-" + userId);
            ActListBean obj = gson.fromJson(json, ActListBean.class);
            resultObjects = obj.getObjects();
        }
        return resultObjects;
    }

    //cache发布活动
    public static void savePublishActData(PublishActData data) {
        // A single object is serialized directly, with no list wrapper.
        operator.writeKeyValue(PublishActDataKey, gson.toJson(data));
    }

    //get发布活动
    public static PublishActData getPublishActData() {
        PublishActData data;
        if (!operator.isExisted(PublishActDataKey)) {
            // A missing draft yields a newly constructed default object, so callers need not test
            // for null.
            data = new PublishActData();
        } else {
            String jsonStr = operator.readStringFromKey(PublishActDataKey);
            data = gson.fromJson(jsonStr, PublishActData.class);
        }
        return data;
    }

    //cache全部组织
    public static void saveOrgListData(List<OrgBean> orgList) {
        OrgListBean bean = new OrgListBean();
        bean.setObjects(orgList);
        // Saving the full organization list does not touch the per-user subscribed list, which has
        // its own key.
        operator.writeKeyValue(OrgListDataKey, gson.toJson(bean));
    }

    //get全部组织
    public static List<OrgBean> getOrgListData() {
        List<OrgBean> resultObjects;
        if (!operator.isExisted(OrgListDataKey)) {
            resultObjects = new ArrayList<OrgBean>();
        } else {
            String json = operator.readStringFromKey(OrgListDataKey);
            OrgListBean obj = gson.fromJson(json, OrgListBean.class);
            resultObjects = obj.getObjects();
        }
        return resultObjects;
    }

    //get订阅的组织
    public static List<OrgBean> getSubscribeOrgListData(final String userId) {
        List<OrgBean> resultObjects;
        // Uses the same user-suffixed key scheme as recommended activities, here based on
        // SubscribeOrgListData.
        if (!operator.isExisted(SubscribeOrgListDataKey + "-" + userId)) {
            resultObjects = new ArrayList<OrgBean>();
        } else {
            String json = operator.readStringFromKey(SubscribeOrgListDataKey + "-" + userId);
            OrgListBean obj = gson.fromJson(json, OrgListBean.class);
            resultObjects = obj.getObjects();
        }
        return resultObjects;
    }

    //cache全部话题
    public static void saveTopicListData(List<TopicBean> topicList) {
        TopicListBean bean = new TopicListBean();
        bean.setObjects(topicList);
        // Writes the topic list under its single global key, replacing the earlier one.
        operator.writeKeyValue(TopicListDataKey, gson.toJson(bean));
    }

    //get全部话题
    public static List<TopicBean> getTopicListData() {
        List<TopicBean> resultObjects;
        if (!operator.isExisted(TopicListDataKey)) {
            resultObjects = new ArrayList<TopicBean>();
        } else {
            String json = operator.readStringFromKey(TopicListDataKey);
            TopicListBean obj = gson.fromJson(json, TopicListBean.class);
            resultObjects = obj.getObjects();
        }
        return resultObjects;
    }

    //cache组织账号登录用户名
    public static void saveOrgLoginUsernameData(String username) {
        // The username is written as a plain string, not JSON, so it is read back without Gson.
        operator.writeKeyValue(OrgLoginUsernameDataKey, username);
    }

    //get组织账号登录用户名
    public static String getOrgLoginUsernameData() {
        String resultObjects;
        // Unlike the other getters there is no isExisted check, so a missing key yields whatever
        // readStringFromKey returns for it.
        resultObjects = operator.readStringFromKey(OrgLoginUsernameDataKey);
        return resultObjects;
    }

}
