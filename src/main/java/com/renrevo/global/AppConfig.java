/*
 * Gathers the app's request addresses and a few screen tables as public static fields. Each
 * address calls into Url, so none is a compile-time constant. All of them are computed once, in
 * declaration order, when AppConfig is first initialised, and a different value from Url
 * afterwards never reaches them. If a Url call throws during that step, the class fails to
 * initialise and every later use of AppConfig fails too. Paths are joined with no separator added.
 * The arrays are final references only, so any caller can still overwrite their elements.
 */
package com.renrevo.global;

import com.renrevo.R;

/**
 * 接口地址和界面配置
 * Every address is built on Url.getBaseDomain(): the v1 JSON calls under "foo/api/v1/", the
 * protobuf calls under Url.getBaseUrl() ("api/v2/").
 */
public class AppConfig {

    //--------------------------------------------------------------------------------------------------------------------------------------
    /**用户**/
    //刷新登录
    public static final String REFRESH_USER_LOGIN = Url.getBaseDomain() + "foo/api/v1/user/appflushlogin/";
    //退出登录
    public static final String LOGOUT = Url.getBaseDomain() + "foo/api/v1/user/applogout/";
    //机构注册
    public static final String REGISTER_ORG = Url.getBaseDomain() + "foo/api/v1/user/apporgregister/";
    //检查账号是否已注册
    public static final String CHECK_ACCOUNT_REGISTER = Url.getBaseDomain() + "foo/api/v1/user/checkusername/";
    //检查机构是否绑定手机
    public static final String CHECK_ORG_BIND_PHONE = Url.getBaseDomain() + "foo/api/v1/user/checkphonebinging/";
    //发送找回密码邮件
    public static final String SEND_FIND_PWD_EMAIL = Url.getBaseDomain() + "foo/api/v1/user/findpassword/";
    //机构修改密码
    public static final String ORG_CHANGE_PWD = Url.getBaseDomain() + "foo/api/v1/user/appchangepassword/";
    //个人主页信息
    public static final String GET_PERSON_INFO = Url.getBaseDomain() + "foo/api/v1/ordinaryuser/appgetinfo/";
    //修改个人信息
    public static final String UPDATE_USER_INFO = Url.getBaseDomain() + "foo/api/v1/ordinaryuser/appupdateinfo/";
    //七牛上传凭证
    public static final String GET_QN_TOKEN = Url.getBaseDomain() + "foo/api/v1/ordinaryuser/getqiniutoken/";
    //七牛上传凭证（未登录）
    public static final String GET_QN_TOKEN_WITHOUT_LOGIN = Url.getBaseDomain() + "foo/api/v1/organizer/appgetqiniutoken/";
    //短信验证码
    public static final String SEND_SMS_CODE = Url.getBaseDomain() + "foo/api/v1/tianyisms/sendsmscode/";
    /**
     * Like every v1 address, it ends in a slash, so a query joins right after it: appending "?a=1"
     * gives ".../checksmscode/?a=1".
     */
    public static final String CHECK_SMS_CODE = Url.getBaseDomain() + "foo/api/v1/tianyisms/checksmscode/";
    //友盟推送设备
    public static final String BIND_UMENG = Url.getBaseDomain() + "foo/api/v1/umengpush/adddevice/";
    //打开应用统计
    public static final String POST_APP_OPEN_COUNT = Url.getBaseDomain() + "foo/api/v1/appopen/addandroidcount/";

    /**绑定手机、密码（protobuf）**/
    //绑定手机时发送验证码
    public static final String SEND_BIND_CODE = Url.getBaseUrl() + "bindings/send-bind-code";
    //绑定手机
    public static final String BIND_PHONE = Url.getBaseUrl() + "bindings/bind-phone";
    //修改密码时向绑定的手机发送验证码
    public static final String SEND_CHANGE_CODE = Url.getBaseUrl() + "users/send-change-code";
    //用验证码修改密码
    public static final String CHANGE_PHONE_PASSWORD = Url.getBaseUrl() + "users/change-phone-password";
    //用旧密码修改密码
    public static final String CHANGE_PASSWORD = Url.getBaseUrl() + "users/change-password";
    //忘记密码时发送验证码
    public static final String SEND_FORGET_CODE = Url.getBaseUrl() + "users/send-forget-code";
    //忘记密码，用验证码重设
    public static final String FORGET_PHONE_PASSWORD = Url.getBaseUrl() + "users/forget-phone-password";

    //--------------------------------------------------------------------------------------------------------------------------------------
    /**基础数据**/
    public static final String GET_CITYS = Url.getBaseDomain() + "foo/api/v1/citytag/getlist/";
    public static final String GET_ACT_TYPE = Url.getBaseDomain() + "foo/api/v1/typetags/geticonlist_v3/";
    public static final String NEW_GET_ACT_TYPE = Url.getBaseDomain() + "foo/api/v1/typetags/geticonlist_v3/";
    public static final String GET_ORG_TYPES = Url.getBaseDomain() + "foo/api/v1/orgtypetags/getlist/";

    /**首页**/
    //首页轮播
    public static final String GET_INDEX_DATA = Url.getBaseDomain() + "foo/api/v1/apptoptapad/getindexdata/";
    //轮播点击统计
    public static final String COUNT_RECOMMEND_AD_CLICK = Url.getBaseDomain() + "foo/api/v1/apptoptapad/addandroidclickcount/";
    //热门服务点击统计
    public static final String PUT_HOT_SERVICE_CLICKCOUNT = Url.getBaseDomain() + "foo/api/v1/hotservicelink/addandroidclickcount/";
    //推荐活动（protobuf）
    public static final String NEW_GET_RECOMMEND_LIST = Url.getBaseUrl() + "old/activities/recommended";

    //--------------------------------------------------------------------------------------------------------------------------------------
    /**活动**/
    public static final String SEARCH_ACT_LIST = Url.getBaseDomain() + "foo/api/v1/appactivity/searchactsid/";
    /**
     * The v1 detail call. NEW_GET_ACT_DETAIL reads detail through the protobuf base instead, and
     * the two share no path beyond what Url supplies, so switching between them changes the base
     * as well as the path.
     */
    public static final String GET_ACT_DETAIL = Url.getBaseDomain() + "foo/api/v1/appactivity/getactinfo/";
    //点赞、取消赞
    public static final String ACT_ADD_GOOD = Url.getBaseDomain() + "foo/api/v1/appactivity/addgood/";
    /**
     * Shares the appactivity prefix with ACT_ADD_GOOD and differs only in the last segment.
     */
    public static final String ACT_CANCEL_GOOD = Url.getBaseDomain() + "foo/api/v1/appactivity/cancelgood/";
    //我喜欢的活动
    public static final String GET_MY_LIKE_ACT = Url.getBaseDomain() + "foo/api/v1/appactivity/getgoodlistid/";
    //浏览统计
    public static final String STAT_ACT_CLICK = Url.getBaseDomain() + "foo/api/v1/appactivity/addviewrecord/";
    //个人发布的活动
    public static final String GET_USER_PUBLISHED_ACT = Url.getBaseDomain() + "foo/api/v1/appactivity/getordactlist/";
    //机构发布的活动
    public static final String GET_ORG_PUBLISHED_ACT = Url.getBaseDomain() + "foo/api/v1/appactivity/getorgactlist/";
    //报名名单发送到邮箱
    public static final String APPLY_SEND_TO_EMAIL = Url.getBaseDomain() + "foo/api/v1/appactivity/emailapplylist/";
    //报名的用户
    public static final String GET_ACT_APPLY_USER_INFO = Url.getBaseDomain() + "foo/api/v1/actapplyinfo/getshowlistid/";
    //活动详情页面（webview），后接 ?actid=
    public static final String ACT_DETAIL_NEW_URL = Url.getBaseDomain() + "foo/api/v1/activityinfo/newappactinfoview/";
    //活动分享页面，后接 ?actid=
    public static final String ACT_WX_SHARE_LINK = Url.getBaseDomain() + "foo/api/v1/activityinfo/wechatactinfoview/";

    /**活动（protobuf）**/
    public static final String NEW_GET_ACT_DETAIL = Url.getBaseUrl() + "old/activities/detail";
    /**
     * The bare activities path, with no trailing slash. Each protobuf activity address below is
     * this text plus "/" and one more segment; for example, "old/activities" + "/detail".
     */
    public static final String NEW_PUBLISH_ACTIVITY = Url.getBaseUrl() + "old/activities";
    /**
     * The constant names mark this as the reading side and NEW_POST_EDIT_ACTIVITY as the posting
     * side of the same edit.
     */
    public static final String NEW_GET_EDIT_DETAIL = Url.getBaseUrl() + "old/activities/editor-detail";
    public static final String NEW_POST_EDIT_ACTIVITY = Url.getBaseUrl() + "old/activities/edit-partially";
    public static final String NEW_POST_SIGNUPS = Url.getBaseUrl() + "old/activities/signups";
    /**
     * Differs from NEW_POST_SIGNUPS only by the all- prefix; the constant names mark one for
     * reading and one for posting.
     */
    public static final String NEW_GET_ALL_SIGNUPS = Url.getBaseUrl() + "old/activities/all-signups";
    //报名名单（csv）
    public static final String NEW_DOWN_APPLY_FILE = Url.getBaseUrl() + "old/activities/signups-file";
    //验票，后接 ?id=
    public static final String VALITE_SIGN_UP = Url.getBaseUrl() + "old/activities/validate-signup";

    /**评论**/
    public static final String GET_ACT_COMMENT_MORE = Url.getBaseDomain() + "foo/api/v1/appactcomment/actcommentlistid/";
    public static final String GET_ACT_COMMENT_INFO = Url.getBaseDomain() + "foo/api/v1/appactcomment/getcommentinfo/";
    public static final String SEND_ACT_COMMENT = Url.getBaseDomain() + "foo/api/v1/appactcomment/createactcomment/";
    public static final String DELETE_ACT_COMMENT = Url.getBaseDomain() + "foo/api/v1/appactcomment/delete/";
    /**
     * The actsecondcomment addresses cover the level under a comment. Each of list, list more,
     * create and delete has a first-level counterpart above with a different last segment.
     */
    public static final String GET_ACT_COMMENT_REPLY = Url.getBaseDomain() + "foo/api/v1/appactcomment/actsecondcommentlist/";
    public static final String GET_ACT_COMMENT_REPLY_MORE = Url.getBaseDomain() + "foo/api/v1/appactcomment/actsecondcommentlistid/";
    public static final String SEND_COMMENT_REPLY = Url.getBaseDomain() + "foo/api/v1/appactcomment/createactsecondcomment/";
    /**
     * The first-level delete ends in a bare "delete/", while this one spells out
     * deleteactsecondcomment; neither is built from the other.
     */
    public static final String DELETE_COMMENT_REPLY = Url.getBaseDomain() + "foo/api/v1/appactcomment/deleteactsecondcomment/";

    /**标签**/
    public static final String GET_HOT_TAGS = Url.getBaseDomain() + "foo/api/v1/acttags/get-hot-tags/";
    public static final String GET_KEYWORD_TAGS = Url.getBaseDomain() + "foo/api/v1/acttags/get-tags-contain-keyword/";
    public static final String GET_RECOMMENDED_TAGS = Url.getBaseDomain() + "foo/api/v1/acttags/get-recommended-tags/";
    public static final String GET_SIMILAR_TAGS = Url.getBaseDomain() + "foo/api/v1/acttags/getsimilartags/";
    public static final String GET_NEW_PARSING_ACT_TAGS = Url.getBaseDomain() + "foo/api/v1/acttags/get-parsing-acttags/";
    /**
     * Ends in getactlistid, as GET_TOPIC_ACT_LIST does under acttopic. Only the section path tells
     * the two apart, so using one in place of the other fetches a different list.
     */
    public static final String GET_TAG_ACT_LIST = Url.getBaseDomain() + "foo/api/v1/acttags/getactlistid/";
    //订阅的标签
    public static final String GET_SUBSCRIBED_TAGS = Url.getBaseDomain() + "foo/api/v1/acttags/get-user-tags/";
    /**
     * Tag subscription uses appsubscribe under acttags. The organiser pair, PUT_ADD_SUBSCRIPTION
     * and PUT_CANCEL_SUBSCRIPTION, uses the same last segments under organizer, so the constant
     * chosen, not the segment, decides what is subscribed.
     */
    public static final String PUT_SUBSCRIBED_ADD_TAGS = Url.getBaseDomain() + "foo/api/v1/acttags/appsubscribe/";
    public static final String PUT_SUBSCRIBED_CANCEL_TAGS = Url.getBaseDomain() + "foo/api/v1/acttags/appunsubscribe/";

    /**专题**/
    public static final String GET_TOPIC_LIST = Url.getBaseDomain() + "foo/api/v1/acttopic/getacttopiclistid/";
    public static final String GET_TOPIC_ACT_LIST = Url.getBaseDomain() + "foo/api/v1/acttopic/getactlistid/";
    /**
     * One of three addandroidclickcount addresses, under apptoptapad, hotservicelink and acttopic,
     * so each kind of click goes to its own section.
     */
    public static final String COUNT_TOPIC_CLICK = Url.getBaseDomain() + "foo/api/v1/acttopic/addandroidclickcount/";
    //专题分享页面，后接 ?id=
    public static final String GET_SHARE_WECHAT_TOPIC_PAGE = Url.getBaseDomain() + "foo/api/v1/acttopic/wechattopicinfoview/";

    //--------------------------------------------------------------------------------------------------------------------------------------
    /**主办方**/
    public static final String GET_ORG_INFO = Url.getBaseDomain() + "foo/api/v1/organizer/getapporginfo/";
    /**
     * Reading and updating the organiser's info use unrelated segment names, getapporginfo and
     * appchangeorginfo, so neither can be derived from the other.
     */
    public static final String UPDATE_ORG_INFO = Url.getBaseDomain() + "foo/api/v1/organizer/appchangeorginfo/";
    public static final String GET_RECOMMEND_ORGS = Url.getBaseDomain() + "foo/api/v1/organizer/recommendorgs/";
    public static final String GET_ORG_FANS_LIST = Url.getBaseDomain() + "foo/api/v1/organizer/subscribeuser/";
    public static final String PUT_ADD_SUBSCRIPTION = Url.getBaseDomain() + "foo/api/v1/organizer/appsubscribe/";
    public static final String PUT_CANCEL_SUBSCRIPTION = Url.getBaseDomain() + "foo/api/v1/organizer/appunsubscribe/";

    /**赞助**/
    public static final String GET_SPONSOR_ACT_LIST_ID = Url.getBaseDomain() + "foo/api/v1/sponsorsactivity/getlistid/";
    public static final String GET_SPONSOR_MY_ACT_LIST = Url.getBaseDomain() + "foo/api/v1/sponsorsactivity/getmylistid/";
    public static final String GET_SPONSOR_ACT_DETAIL = Url.getBaseDomain() + "foo/api/v1/sponsorsactivity/appgetactinfo/";
    /**
     * Unlike the other sponsor addresses, this segment names the platform (androidaddgood).
     */
    public static final String PUT_SPONSOR_ACT_LIST_GIVEJY = Url.getBaseDomain() + "foo/api/v1/sponsorsactivity/androidaddgood/";
    public static final String GET_SPONSOR_RESTGOOD_COUNT = Url.getBaseDomain() + "foo/api/v1/sponsorsactivity/getrestgood/";
    /**
     * getrestgood and getgood sit under the same sponsorsactivity prefix; the constant names mark
     * which is the GET and which the PUT.
     */
    public static final String PUT_SPONSOR_GETGOOD = Url.getBaseDomain() + "foo/api/v1/sponsorsactivity/getgood/";
    //赞助页面（webview），后接 ?sponsorsactid=
    public static final String GET_SPONSOR_PAGE_URL = Url.getBaseDomain() + "foo/api/v1/sponsorsactivity/actinfoappview/";
    //赞助分享页面，后接 ?sponsorsactid=
    public static final String GET_SPONSOR_PAGE_SHARED_URL = Url.getBaseDomain() + "foo/api/v1/sponsorsactivity/wechatactinfoview/";

    /**聊天**/
    public static final String GET_USER_INFO_BY_HXID = Url.getBaseDomain() + "foo/api/v1/huanxinchat/getuserinfo/";
    /**
     * The chat addresses share the huanxinchat section path, and each is a v1 JSON call, not a
     * protobuf one.
     */
    public static final String GET_GROUP_CHAT_TEXT_MSGS = Url.getBaseDomain() + "foo/api/v1/huanxinchat/getgroupmsg/";
    public static final String SEND_XJY_CHAT_MSG = Url.getBaseDomain() + "foo/api/v1/huanxinchat/sendmsg/";

    //--------------------------------------------------------------------------------------------------------------------------------------
    /**
     * 报名信息的类型标签，与服务器约定（SignupField）
     * Index 0 email, 1 school or employer, 2 department or profession, 3 gender.
     */
    public static final String[] ACT_APPLY_TYPE_ID = {"EMAIL", "SCHOOL", "PROFESSION", "GENDER"};

    /**
     * 分享
     * Index i is operation code i of MoreOperationPopupWindow: 0 WeChat, 1 Moments, 2 Weibo, 3 QQ,
     * 4 QZone, 5 SMS, 6 QR code. Both arrays keep the same length and order.
     */
    public static final String[] SOCIAL_SHARE_NAME = {"微信好友", "朋友圈", "新浪微博", "QQ好友", "QQ空间", "短信", "二维码"};
    /**
     * Read together with SOCIAL_SHARE_NAME by index. With seven entries, index 6 pairs the QR code
     * name with more_operation_qrcode. An eighth name without an eighth drawable would make index
     * 7 throw ArrayIndexOutOfBoundsException when read here.
     */
    public static final int[] SOCIAL_SHARE_DRAWABLE = {
            R.drawable.more_operation_wechat,
            R.drawable.more_operation_wechat_moments,
            R.drawable.more_operation_weibo,
            R.drawable.more_operation_qq,
            R.drawable.more_operation_qzone,
            R.drawable.more_operation_sms,
            R.drawable.more_operation_qrcode};

    /**
     * 标签页的图片，未选中和选中，按标签顺序
     */
    //活动管理：编辑、报名管理
    public static final int[] ACT_MANAGE_TAB_RES_ID = {R.drawable.tab_act_edit, R.drawable.tab_act_apply_manage};
    /**
     * Two entries, one per tab, aligned with ACT_MANAGE_TAB_RES_ID. Adding a tab to one array and
     * not the other leaves an index that throws when read.
     */
    public static final int[] ACT_MANAGE_TAB_SELECTED_RES_ID = {R.drawable.tab_act_edit_selected, R.drawable.tab_act_apply_manage_selected};
    //我的活动（机构）：发布的、报名的
    public static final int[] MY_ACT_ORG_TAB_RES_ID = {R.drawable.tab_my_publish, R.drawable.tab_my_apply};
    /**
     * The organiser pair puts published first. The person pair below swaps the same images, so
     * index 0 is a different tab for each kind of account.
     */
    public static final int[] MY_ACT_ORG_TAB_SELECTED_RES_ID = {R.drawable.tab_my_publish_selected, R.drawable.tab_my_apply_selected};
    //我的活动（个人）：报名的、发布的
    public static final int[] MY_ACT_PERSON_TAB_RES_ID = {R.drawable.tab_my_apply, R.drawable.tab_my_publish};
    /**
     * Index 0 is the apply tab and index 1 the publish tab, the reverse of MY_ACT_ORG_TAB_RES_ID.
     * Code that chooses a tab by index has to know which pair it holds.
     */
    public static final int[] MY_ACT_PERSON_TAB_SELECTED_RES_ID = {R.drawable.tab_my_apply_selected, R.drawable.tab_my_publish_selected};
    //我的订阅：标签、主办方
    public static final int[] MY_SUBSCRIBED_TAB_RES_ID = {R.drawable.tab_subscribed_tag, R.drawable.tab_subscribed_org};
    /**
     * In both arrays of the pair, index 0 is tags and index 1 organisers.
     */
    public static final int[] MY_SUBSCRIBED_TAB_SELECTED_RES_ID = {R.drawable.tab_subscribed_tag_selected, R.drawable.tab_subscribed_org_selected};
    //机构主页：信息、发布的活动
    public static final int[] ORG_PAGE_TAB_RES_ID = {R.drawable.tab_org_info, R.drawable.tab_org_published_act};
    /**
     * Index 0 is info and index 1 published activities; each selected image sits at the same index
     * as its plain one.
     */
    public static final int[] ORG_PAGE_TAB_SELECTED_RES_ID = {R.drawable.tab_org_info_selected, R.drawable.tab_org_published_act_selected};
}
