/*
 * Caches lists and form data as JSON in a named preference store, with one static save/get pair
 * per kind of data. Each list save wraps the list in a wrapper bean, serializes it with Gson and
 * writes it under a fixed key, and the matching get reads the same key back through the same
 * wrapper class. Per-user entries append "-" and the user id to the key, so each user's data sits
 * under its own key. All methods share the static operator and gson that setContext creates, so
 * setContext must run before any save or get call.
 */
package com.renrevo.application;

import android.content.Context;

import com.google.gson.Gson;
import com.renrevo.data.model.PublishActData;
import com.renrevo.data.model.UserApplyData;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ActListBean;
import com.renrevo.jsonbean.ActTagBean;
import com.renrevo.jsonbean.ActTagListBean;
import com.renrevo.jsonbean.AdBean;
import com.renrevo.jsonbean.AdListBean;
import com.renrevo.jsonbean.GroupInfoReturnBean;
import com.renrevo.jsonbean.HotGroupsListReturnBean;
import com.renrevo.jsonbean.HotServiceReturnBean;
import com.renrevo.jsonbean.OrgBean;
import com.renrevo.jsonbean.OrgListBean;
import com.renrevo.jsonbean.ServiceBean;
import com.renrevo.jsonbean.TopicBean;
import com.renrevo.jsonbean.TopicListBean;
import com.renrevo.utils.PreferenceOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static state and static methods, so the cache is process-wide and every caller reads
 * and writes the same preference store.
 */
public class DiskCache {

	public static Context context;
	/**
	 * Created in setContext; until then it is null and every save/get call throws
	 * NullPointerException.
	 */
	public static PreferenceOperator operator;
	public static Gson gson;
	/**
	 * Name of the preference store handed to PreferenceOperator; changing it points all methods at
	 * a different store and leaves older entries unread.
	 */
	public static String CACHE_PREFERENCE_NAME = "DiskCache";
	
	/**
	 * Each key is the string under which one JSON blob is stored; a key name must stay the same
	 * across app versions or the cached entry under the old name is no longer found.
	 */
	public static final String HotGroupsListDataKey = "HotGroupsListData";
	public static final String HotServiceListDataKey = "HotServiceListData";	
	public static final String HotTagListDataKey = "HotTagListData";
	public static final String ActListDataKey = "ActListData";
	/**
	 * For this key and the two below, the stored key is built as key + "-" + userId, e.g. user
	 * "42" gives "RecommendActListData-42"; a null userId yields the suffix "-null", since Java
	 * string concatenation prints null that way.
	 */
	public static final String RecommendDataKey = "RecommendActListData";		//key + "-" + userId
	public static final String MyPublishListDataKey = "MyPublishActListData"; 	//key + "-" + userId
	public static final String MyApplyListDataKey = "MyApplyActListData";		//key + "-" + userId
	public static final String PublishActDataKey = "PublishActData";
	public static final String UserActApplyDataKey = "UserActApplyData";
	public static final String RecommendAdDataKey = "RecommendAdData";
	public static final String OrgListDataKey = "OrgListData";
	public static final String SubscribeOrgListDataKey = "SubscribeOrgListData";
	public static final String IndexRecommendOrgListDataKey = "IndexRecommendOrgListData";
	public static final String RecommendTopicListDataKey = "RecommendTopicListData";
	public static final String TopicListDataKey = "TopicListData";
	public static final String OrgLoginUsernameDataKey = "OrgLoginUsernameData";
	
	/**
	 * Must be called once before any other method here, because it builds the shared operator and
	 * gson; calling it again replaces both with new instances over the same store.
	 */
	public static void setContext(Context context) {
		UserInfo.context = context;
		// Binds the operator to the preference store named CACHE_PREFERENCE_NAME, so all keys
		// below live in that one store.
		operator = new PreferenceOperator(CACHE_PREFERENCE_NAME, context);
		gson = new Gson();
	}
	
	/**
	 * Overwrites any earlier value under HotGroupsListDataKey; the list goes through
	 * HotGroupsListReturnBean so the JSON has the same shape getHotGroupsListData parses back.
	 */
	public static void saveHotGroupsListData(List<GroupInfoReturnBean> hotGroupListBeans) {
		HotGroupsListReturnBean listBean = new HotGroupsListReturnBean();
		listBean.setObjects(hotGroupListBeans);
		operator.writeKeyValue(HotGroupsListDataKey, gson.toJson(listBean));
	}
	
	/**
	 * Returns a new empty list when nothing was saved, so callers can iterate without a null check
	 * for the missing-key case.
	 */
	public static List<GroupInfoReturnBean> getHotGroupsListData() {
		List<GroupInfoReturnBean> list;
		// The existence check comes before reading, so a missing key is never passed to Gson.
		if (!operator.isExisted(HotGroupsListDataKey)) {
			list = new ArrayList<GroupInfoReturnBean>();
		} else {
			String json = operator.readStringFromKey(HotGroupsListDataKey);
			HotGroupsListReturnBean listBean = gson.fromJson(json, HotGroupsListReturnBean.class);
			// The returned list is whatever Gson built inside the wrapper, so it reflects the JSON
			// as last written by saveHotGroupsListData.
			list = listBean.getObjects();
		}
		return list;
	}
	
	/**
	 * Same wrap-and-write pattern as saveHotGroupsListData, using HotServiceReturnBean under
	 * HotServiceListDataKey.
	 */
	public static void saveHotServiceListDta(List<ServiceBean> serviceBeans) {
		HotServiceReturnBean serviceReturnBean = new HotServiceReturnBean();
		serviceReturnBean.setObjects(serviceBeans);
		operator.writeKeyValue(HotServiceListDataKey, gson.toJson(serviceReturnBean));
	}
	
	/**
	 * Reads back through HotServiceReturnBean; an empty list comes back when the key is absent.
	 */
	public static List<ServiceBean> getHotServiceListData() {
		List<ServiceBean> list;
		if (!operator.isExisted(HotServiceListDataKey)) {
			list = new ArrayList<ServiceBean>();
		} else {
			String json = operator.readStringFromKey(HotServiceListDataKey);
			HotServiceReturnBean serviceReturnBean = gson.fromJson(json, HotServiceReturnBean.class);
			list = serviceReturnBean.getObjects();
		}
		return list;
	}
	
	/**
	 * Wraps tags in ActTagListBean; getHotTagListData must use the same wrapper to parse this
	 * JSON.
	 */
	public static void saveHotTagListData(List<ActTagBean> hotTagListBeans) {
		ActTagListBean hotTagListBean = new ActTagListBean();
		hotTagListBean.setObjects(hotTagListBeans);
		operator.writeKeyValue(HotTagListDataKey, gson.toJson(hotTagListBean));
	}

	public static List<ActTagBean> getHotTagListData() {
		List<ActTagBean> list;
		if (!operator.isExisted(HotTagListDataKey)) {
			list = new ArrayList<ActTagBean>();
		} else {
			String json = operator.readStringFromKey(HotTagListDataKey);
			ActTagListBean hotTagListBean = gson.fromJson(json, ActTagListBean.class);
			list = hotTagListBean.getObjects();
		}
		return list;	
	}
	
	/**
	 * Stores the general activity list under a key shared by all users, unlike the per-user
	 * ActBean lists below.
	 */
	public static void saveActListData(List<ActBean> actBeans) {
		ActListBean actListBean = new ActListBean();
		actListBean.setObjects(actBeans);
		operator.writeKeyValue(ActListDataKey, gson.toJson(actListBean));
		
	}
	
	/**
	 * Returns an empty list when absent, otherwise the objects inside the stored ActListBean.
	 */
	public static List<ActBean> getActListData() {
		List<ActBean> list;
		if (!operator.isExisted(ActListDataKey)) {
			list = new ArrayList<ActBean>();
		} else {
			String json = operator.readStringFromKey(ActListDataKey);
			ActListBean actListBean = gson.fromJson(json, ActListBean.class);
			list = actListBean.getObjects();
		}
		return list;
	}
	
	/**
	 * Uses ActListBean like saveActListData, but the key carries the user id, so each user's
	 * recommendation list is kept apart.
	 */
	public static void saveRecommendListData(List<ActBean> actBeans, String userId) {
		ActListBean actListBean = new ActListBean();
		actListBean.setObjects(actBeans);
		// The key built here must match the one built in getRecommendListData, or reads miss this
		// entry.
		operator.writeKeyValue(RecommendDataKey + "-" + userId, gson.toJson(actListBean));
	}
	
	/**
	 * Rebuilds the same per-user key as saveRecommendListData; a different userId gives an empty
	 * list even if another user's data is cached.
	 */
	public static List<ActBean> getRecommendListData(String userId) {
		List<ActBean> list;
		if (!operator.isExisted(RecommendDataKey + "-" + userId)) {
			list = new ArrayList<ActBean>();
		} else {
			String json = operator.readStringFromKey(RecommendDataKey + "-" + userId);
			ActListBean actLitBean = gson.fromJson(json, ActListBean.class);
			list = actLitBean.getObjects();
		}
		return list;
	}
	
	/**
	 * Per-user activity list stored under MyPublishListDataKey + "-" + userId, same wrapper as the
	 * other ActBean lists.
	 */
	public static void saveMyPublishListData(List<ActBean> actBeans, String userId) {
		ActListBean actListBean = new ActListBean();
		actListBean.setObjects(actBeans);
		operator.writeKeyValue(MyPublishListDataKey + "-" + userId, gson.toJson(actListBean));		
	}
	
	/**
	 * Empty list when this user's key is absent.
	 */
	public static List<ActBean> getMyPublishListData(String userId) {
		List<ActBean> list;
		if (!operator.isExisted(MyPublishListDataKey + "-" + userId)) {
			list = new ArrayList<ActBean>();
		} else {
			String json = operator.readStringFromKey(MyPublishListDataKey + "-" + userId);
			ActListBean actListBean = gson.fromJson(json, ActListBean.class);
			list = actListBean.getObjects();
		}
		return list;
	}
	
	/**
	 * Per-user list under MyApplyListDataKey + "-" + userId.
	 */
	public static void saveMyApplyListData(List<ActBean> actBeans, String userId) {
		ActListBean actListBean = new ActListBean();
		actListBean.setObjects(actBeans);
		operator.writeKeyValue(MyApplyListDataKey + "-" + userId, gson.toJson(actListBean));		
	}
	
	/**
	 * Mirrors saveMyApplyListData's key; returns an empty list if nothing is stored for this user.
	 */
	public static List<ActBean> getMyApplyListData(String userId) {
		List<ActBean> list;
		if (!operator.isExisted(MyApplyListDataKey + "-" + userId)) {
			list = new ArrayList<ActBean>();
		} else {
			String json = operator.readStringFromKey(MyApplyListDataKey + "-" + userId);
			ActListBean actListBean = gson.fromJson(json, ActListBean.class);
			list = actListBean.getObjects();
		}
		return list;
	}
	
	/**
	 * Serializes the object directly, with no wrapper bean, under a single key not tied to a user.
	 */
	public static void savePublishActData(PublishActData publishActData) {
		operator.writeKeyValue(PublishActDataKey, gson.toJson(publishActData));
	}
	
	/**
	 * When the key is absent, returns a freshly constructed PublishActData instead of null.
	 */
	public static PublishActData getPublishActData() {
		PublishActData actData;
		if (!operator.isExisted(PublishActDataKey)) {
			actData = new PublishActData();
		} else {
			String json = operator.readStringFromKey(PublishActDataKey);
			actData = gson.fromJson(json, PublishActData.class);
		}
		return actData;
	}
	
	/**
	 * Serializes the object directly under a key suffixed with "-" and the user id.
	 */
	public static void saveUserActApplyData(UserApplyData userApplyData, String userId) {
		operator.writeKeyValue(UserActApplyDataKey + "-" + userId, gson.toJson(userApplyData));
	}
	
	/**
	 * Returns a new UserApplyData when this user's key is absent, otherwise the deserialized
	 * stored object.
	 */
	public static UserApplyData getUserActApplyData(String userId) {
		UserApplyData userApplyData;
		if (!operator.isExisted(UserActApplyDataKey + "-" + userId)) {
			userApplyData = new UserApplyData();
		} else {
			String json = operator.readStringFromKey(UserActApplyDataKey + "-" + userId);
			userApplyData = gson.fromJson(json,UserApplyData.class);
		}
		return userApplyData;
	}
	
	/**
	 * Ad list goes through AdListBean under a key shared by all users.
	 */
	public static void saveRecommendAdData(List<AdBean> adBeans) {
		AdListBean recommendAdListBean = new AdListBean();
		recommendAdListBean.setObjects(adBeans);
		operator.writeKeyValue(RecommendAdDataKey, gson.toJson(recommendAdListBean));
	}
	
	/**
	 * Empty list when absent, otherwise the objects inside the stored AdListBean.
	 */
	public static List<AdBean> getRecommendAdData() {
		List<AdBean> list;
		if (!operator.isExisted(RecommendAdDataKey)) {
			list = new ArrayList<AdBean>();
		} else {
			String json = operator.readStringFromKey(RecommendAdDataKey);
			AdListBean recommendAdListBean = gson.fromJson(json, AdListBean.class);
			list = recommendAdListBean.getObjects();
		}
		return list;
	}
	
	/**
	 * OrgListBean serves this key and the two org keys below, so all three store JSON of the same
	 * shape.
	 */
	public static void saveOrgListData(List<OrgBean> orgBeans) {
		OrgListBean orgListBean = new OrgListBean();
		orgListBean.setObjects(orgBeans);
		operator.writeKeyValue(OrgListDataKey, gson.toJson(orgListBean));
	}
	
	/**
	 * Reads OrgListDataKey; empty list when absent.
	 */
	public static List<OrgBean> getOrgListData() {
		List<OrgBean> list;
		if (!operator.isExisted(OrgListDataKey)) {
			list = new ArrayList<OrgBean>();
		} else {
			String json = operator.readStringFromKey(OrgListDataKey);
			OrgListBean orgListBean = gson.fromJson(json, OrgListBean.class);
			list = orgListBean.getObjects();
		}
		return list;
	}
	
	/**
	 * Per-user org list, keyed by SubscribeOrgListDataKey + "-" + userId.
	 */
	public static void saveSubscribeOrgListData(List<OrgBean> orgBeans, String userId) {
		OrgListBean orgListBean = new OrgListBean();
		orgListBean.setObjects(orgBeans);
		operator.writeKeyValue(SubscribeOrgListDataKey + "-" + userId, gson.toJson(orgListBean));
	}
	
	/**
	 * Rebuilds the same per-user key; empty list when this user has nothing stored.
	 */
	public static List<OrgBean> getSubscribeOrgListData(String userId) {
		List<OrgBean> list;
		if (!operator.isExisted(SubscribeOrgListDataKey + "-" + userId)) {
			list = new ArrayList<OrgBean>();
		} else {
			String json = operator.readStringFromKey(SubscribeOrgListDataKey + "-" + userId);
			OrgListBean orgListBean = gson.fromJson(json, OrgListBean.class);
			list = orgListBean.getObjects();
		}
		return list;
	}
	
	/**
	 * Shared, non-user key for a separate org list, stored in the same OrgListBean form.
	 */
	public static void saveIndexRecommendOrgListData(List<OrgBean> orgBeans) {
		OrgListBean orgListBean = new OrgListBean();
		orgListBean.setObjects(orgBeans);
		operator.writeKeyValue(IndexRecommendOrgListDataKey, gson.toJson(orgListBean));
	}
	
	/**
	 * Empty list when absent, otherwise the stored OrgListBean's objects.
	 */
	public static List<OrgBean> getIndexRecommendOrgListData() {
		List<OrgBean> list;
		if (!operator.isExisted(IndexRecommendOrgListDataKey)) {
			list = new ArrayList<OrgBean>();
		} else {
			String json = operator.readStringFromKey(IndexRecommendOrgListDataKey);
			OrgListBean orgListBean = gson.fromJson(json, OrgListBean.class);
			list = orgListBean.getObjects();
		}
		return list;
	}
	
	/**
	 * TopicListBean wraps both this list and the one saved by saveTopicListData, under different
	 * keys.
	 */
	public static void saveRecommendTopicListData(List<TopicBean> topicBeans) {
		TopicListBean recommendTopicListBean = new TopicListBean();
		recommendTopicListBean.setObjects(topicBeans);
		operator.writeKeyValue(RecommendTopicListDataKey, gson.toJson(recommendTopicListBean));
	}
	
	/**
	 * Reads RecommendTopicListDataKey; empty list when absent.
	 */
	public static List<TopicBean> getRecommendTopicListData() {
		List<TopicBean> list;
		if (!operator.isExisted(RecommendTopicListDataKey)) {
			list = new ArrayList<TopicBean>();
		} else {
			String json = operator.readStringFromKey(RecommendTopicListDataKey);
			TopicListBean recommendTopicListBean = gson.fromJson(json, TopicListBean.class);
			list = recommendTopicListBean.getObjects();
		}
		return list;
	}
	
	/**
	 * Writes the general topic list under TopicListDataKey.
	 */
	public static void saveTopicListData(List<TopicBean> topicBeans) {
		TopicListBean topicListBean = new TopicListBean();
		topicListBean.setObjects(topicBeans);
		operator.writeKeyValue(TopicListDataKey, gson.toJson(topicListBean));
	}
	
	/**
	 * Empty list when absent, otherwise the stored TopicListBean's objects.
	 */
	public static List<TopicBean> getTopicListData() {
		List<TopicBean> list;
		if (!operator.isExisted(TopicListDataKey)) {
			list = new ArrayList<TopicBean>();
		} else {
			String json = operator.readStringFromKey(TopicListDataKey);
			TopicListBean topicListBean = gson.fromJson(json, TopicListBean.class);
			list = topicListBean.getObjects();
		}
		return list;
	}
	
	/**
	 * Stores the raw string with no JSON encoding, so getOrgLoginUsernameData reads it back as is.
	 */
	public static void saveOrgLoginUsernameData(String username) {
		operator.writeKeyValue(OrgLoginUsernameDataKey, username);
	}
	
	/**
	 * Has no existence check, unlike the other getters; the result for a missing key is whatever
	 * PreferenceOperator.readStringFromKey returns.
	 */
	public static String getOrgLoginUsernameData() {
		return operator.readStringFromKey(OrgLoginUsernameDataKey);
	}
}
