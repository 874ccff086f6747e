/*
 * Records a click on an activity by sending it to the statistics endpoint. Each click is tagged
 * with the screen or list it came from. The WAY constants name these sources and are sent as
 * create_way along with the activity id.
 */
package com.renrevo.stat;

import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 统计活动流的公用
 */
public class StatUtils {

    /**
     * Each value is sent as the create_way parameter, so a new source needs a new unused number.
     */
    public static final int RECOMMEND_WAY=1;//推荐
    public static final int FIND_WAY=2;//看看
    public static final int TOPIC_ACT_WAY=3;//专题
    public static final int INFOPAGE_WAY=4;//活动详情页
    public static final int TAG_ACT_WAY=5;//标签活动流
    public static final int POPULAR_ORG_LASTEST_ACT_WAY=6;//人气机构的最新活动流
    public static final int MY_APPLIED_ACT_WAY=7;//已报名的活动
    public static final int MY_SCHEDULED_ACT_WAY=8;//已收藏的活动
    public static final int NOTIFICATION_ACT_WAY=9;//提醒的活动流
    public static final int TOPIC_PICTURE_ACT_WAY=10;//专题大图

    public static void statActClick(String actid,int createway){

        //统计点击
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("create_way",String.valueOf(createway)));
        params.add(new BasicNameValuePair("actid",actid));
        // Anonymous clicks are still sent, but without the userid and sessionid fields.
        if(UserInfo.isLogin){
            params.add(new BasicNameValuePair("userid",UserInfo.userId));
            params.add(new BasicNameValuePair("sessionid",UserInfo.userSessionId));
        }

        // BaseBean is passed as the class that the response is parsed into.
        WebUtils.AsynHttpConnect(1,"https://www.statserver.example/foo/api/v1/appactivity/addviewrecord/",
                params,
                BaseBean.class);

    }

}
