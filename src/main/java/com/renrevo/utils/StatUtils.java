/*
 * Reports a click on an activity to the statistics endpoint, tagging it with the entry-page code
 * from the constants below. Requests from logged-in users also carry the user id and session id.
 */
package com.renrevo.utils;

import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StatUtils {
	// 参加活动方式：1推荐页，2发现页（地图），3话题页，4信息页，5标签页，6商家最新活动页，7我的报名活动页，8我的计划活动页，9推送进入，10话题图片页
	public static final int RECOMMEND_WAY = 1;
	public static final int FIND_WAY = 2;
	public static final int TOPIC_ACT_WAY = 3;
	public static final int INFOPAGE_WAY = 4;
	public static final int TAG_ACT_WAY = 5;
	public static final int POPULAR_ORG_LASTEST_ACT_WAY = 6;
	public static final int MY_APPLIED_ACT_WAY = 7;
	public static final int MY_SCHEDULED_ACT_WAY = 8;
	public static final int NOTIFICATION_ACT_WAY = 9;
	public static final int TOPIC_PICTURE_ACT_WAY = 10;

	/**
	 * 记录单条活动点击的统计
	 * 
	 * @param actId
	 *            活动id
	 * @param createway
	 *            创建方式 1推荐页，2找活动，3话题页，5标签页
	 */
	public static void statActClick(String actId, int createway) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("create_way", String
				.valueOf(createway)));
		nameValuePairs.add(new BasicNameValuePair("actid", actId));
		// Anonymous clicks send only create_way and actid.
		if (User.getInstance().isLogin()) {
			nameValuePairs.add(new BasicNameValuePair("userid", User
					.getInstance().getUuid()));
			nameValuePairs.add(new BasicNameValuePair("sessionid", User
					.getInstance().getSessionId()));
		}
		// The request goes out through WebUtils, and nothing here uses the response, so a failed
		// report does not affect the caller.
		WebUtils.AsynHttpConnect(1, AppConfig.STAT_ACT_CLICK,
				nameValuePairs, BaseBean.class);
	}
}
