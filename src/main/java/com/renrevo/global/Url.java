package com.renrevo.global;

import com.renrevo.global.User.User;
import com.renrevo.global.User.UserType;
import com.renrevo.utils.PackageUtils;

/**
 * 接口地址
 */
public class Url {

    public static String getBaseUrl() {
        return getBaseDomain() + "api/v2/";
    }

    /**
     * The server's address, the one place it is read: the Java system property renrevo.server
     * (e.g. "http://127.0.0.1:8765/", a missing trailing "/" is added) when it is set.
     */
    public static String getBaseDomain()
    {
        String server = System.getProperty("renrevo.server");
        if (server != null && server.length() > 0)
        {
            return server.endsWith("/") ? server : server + "/";
        }
        return "http://www.campus-app.example/";
    }


    private static String BaseUrl = getBaseUrl();
    //--------------------------------------------------------------------------------------------------------------------------------------
    /**友趣接口**/
//    友趣首页的频道接口
    public static String getHot = BaseUrl + "strategy/subjects?";
    //    友趣首页频道列表
    public static String getYouQueDetailList = BaseUrl + "strategy/program/strategies?";
    //    话题聚焦全部
    public static String getHotDetailList = BaseUrl + "strategy/subject/strategies?";
    //    推荐频道
    public static String getRecomendlList = BaseUrl + "strategies/recommended-list?";
    //    最新频道
    public static String getLatesStrategytList = BaseUrl + "strategy/latest/strategies?";
    //友趣/小料 详情
    public static String getFindDetail = BaseUrl + "strategy?";
    //友趣详情评论列表
    public static String getFindReplay = BaseUrl + "strategy/replies?";
    //    回复友趣或者小料
    public static String reply_strategy = BaseUrl + "strategy/reply";
    //  点赞友趣或者小料
    public static String like_strategy = BaseUrl + "strategy/like";
    //  取消赞友趣或者小料
    public static String disklike_strategy = BaseUrl + "strategy/like/";
    //  获取我点赞的小料
    public static String getMyXiaoLiao = BaseUrl + "strategy/likes?";
    //   获取友趣运营数据
    public static String getFindOperations = BaseUrl + "strategy/operations/";
    //   获取新的city encoding
    public static String getNewCityEncoding = BaseUrl + "location/regions?";
    //   取消对回复点赞 disklike_replay+reply_id
    public static String disklike_replay = BaseUrl + "strategy/reply/like/";
    //    父评论点赞
    public static String like_replay = BaseUrl + "strategy/reply/like";
    //    获取父子回复内容
    public static String getReplayConversation = BaseUrl + "strategy/reply/conversation?";
    //    删除回复
    public static String deleteReply = getBaseUrl() + "strategy/reply/";

    //--------------------------------------------------------------------------------------------------------------------------------------
    //获取邀请信息
    public static String getInviFriendInfo = BaseUrl + "credits/get-invitation-info";
    //使用邀请码
    public static String getInviConsume = BaseUrl + "credits/consume-invitation?code=";
    //获取最新版本号
    public static String getLastVersion = getBaseUrl() + "version?platform=android&version=" + PackageUtils.getVersionCode();
    //   每日登录
    public static String getDaily_Login = getBaseUrl() + "credit/daily_login";


    //获取活动的分享数据
    public static String getActivShareInfo = getBaseUrl() + "share-info/activities";
    //获取优区列表取话题的分享数据
    public static String getYouquHots = getBaseUrl() + "share-info/youqu/hots";
    //    获取优区列表取专栏的分享数据
    public static String getYouquXhuanlans = getBaseUrl() + "share-info/youqu/zhuanlans";

    //　获取我发布的列表
    public static String getMyPulish = getBaseUrl() + "old/activities/mine";
    //我的报名
    public static String mySignups = getBaseUrl() + "old/activities/my-signups";
    //　获取报名详情
    public static String getOrderDetails = getBaseUrl() + "old/activities/signup-detail";
    //为订单付款
    public static String PayforOrder = getBaseUrl() + "pingxx/signup-charge";
    //　删除发布的活动
    public static String deleteMyAct = getBaseUrl() + "old/activities";
    //取消报名
    public static String cancelsignup = getBaseUrl() + "old/activities/signups";
    //活动组织者给报名人信息发短信
    public static String sendorderInfoMessage = getBaseUrl() + "old/activities/send-signup-sms";
    //申请提现
    public static String drawmoneyb = getBaseUrl() + "old/activities/apply-withdrawal";
    //申请退款
    public static String drawBackMoney = getBaseUrl() + "old/activities/signup-refund";
    //获取开屏图
    public static String getstartupages = getBaseUrl() + "others/splash-screens";
    //    获取验证码
    public static String getsend_signup_code = getBaseUrl() + "users/send-signup-code?version=1";
    //根据手机号注册用户
    public static String getUserPhone_signup = getBaseUrl() + "users/phone-signup";
    //根据手机号/密码登录用户
    public static String getUser_Login = getBaseUrl() + "users/login";

    //手机号验证码登录
    public static String getUserPhone_code_login = getBaseUrl() + "users/code-login";

    //向已存在用户的手机发送登录用的验证码
    public static String getUsersSendLoginCode = getBaseUrl() + "users/send-login-code?version=1";

    public static String getPhone_captcha(String phone) {
        return getBaseUrl() + "users/phone-captcha?phone=" + phone;
    }

    //　获取对应扫码的活动
    public static String getActivityDetailByQrcode = getBaseUrl() + "old/activities/qr-detail";
    //获取对应扫码的订单详情
    public static String getOrderDetailByQrcode = getBaseUrl() + "old/activities/qr-signup-detail";
    //根据活动报名流水号获取活动详情
    public static String getActivityDetailBySerialCode = getBaseUrl() + "old/activities/code-signup-detail";
    //更换手机号时给旧手机发送验证码
    public static String sendPhoneRebindCode = getBaseUrl() + "bindings/send-rebind-code";
    //更换手机号
    public static String changeBindePhone = getBaseUrl() + "bindings/bind-phone";
    //我收藏的活动
    public static String getMyLikeLists = getBaseUrl() + "old/activities/my-like-activities";
    //获取校园活动列表
    public static String getCampusActivities = getBaseUrl() + "old/activities/campus-activities";
    //获取主办方活动列表
    public static String getSponsorActivities = getBaseUrl() + "old/activities/others-activities-begin-time";
    //获取他人的详细信息
    public static String getUsersProfile = getBaseUrl() + "users/profile";
    //获取我的的详细信息 person里的
    public static String getMyInfo = getBaseUrl() + "users/my-profile";
    //获取我的数据
    public static String getMyactivityData = getBaseUrl() + "users/my-activity-data";
    //获取首页数据
    public static String getOtherIndexData = getBaseUrl() + "others/home-data";
    //通过UUid获得用户详情
    public static String getProfileByUuid = getBaseUrl() + "users/profile-by-uuid";
    //　意见反馈
    public static String feedback = getBaseUrl() + "others/feedback";
    //人人登录
    public static String loginByRenRen = getBaseUrl() + "users/renren-login";
    //qq登录
    public static String loginByQQ = getBaseUrl() + "users/qq-login";
    //微博登录
    public static String loginByWeiBo = getBaseUrl() + "users/sina-login";
    //微信登录
    public static String loginByWeChat = getBaseUrl() + "users/wechat-login";
    //更新资料
    public static String updateProfile = getBaseUrl() + "users/update-profile";
    //　更新有玩商信息
    public static String updateYouwanshang = getBaseUrl() + "users/update-youwanshang";
    //申请有玩商
    public static String applyYouwanshang = getBaseUrl() + "users/apply-youwanshang";
    //推荐的发布者
    public static String getRecommendedPublishers = getBaseUrl() + "users/recommended-publishers";
    public static String subscribe = getBaseUrl() + "subscriptions/subscribe";
    public static String unsubscribe = getBaseUrl() + "subscriptions/unsubscribe";
    public static String getSubjectDetail = getBaseUrl() + "old/activities/subject-detail";
    public static String getMySubscriptions = getBaseUrl() + "subscriptions/my-subscriptions";


    public static String getFindDetailUrl(String strategy_id, String region_id) {
        if (User.getInstance().isLogin()) {
            return getBaseUrl() + "strategy/page?version=1&show_share=true&strategy_id=" + strategy_id + "&region_id=" + region_id + "&session=" + User.getInstance().getSessionId() + "&user_id=" + User.getInstance().getUuid();
        } else {
            return getBaseUrl() + "strategy/page?version=1&show_share=true&strategy_id=" + strategy_id + "&region_id=" + region_id;
        }
    }

    //    友趣的分享地址
    public static String getFindDetailShareUrl(String strategy_id, String region_id) {
        return getBaseDomain() + "items/strategy?strategy_id=" + strategy_id + "&region_id=" + region_id;
    }

    //兑吧自动登录的地址
    public static String getDuiBaLoginUrl() {
        if (User.getInstance().isLogin()) {
            return getBaseUrl() + "duiba/auto_login?user_id=" + User.getInstance().getUuid() + "&session=" + User.getInstance().getSessionId();
        } else {
            return getBaseUrl() + "duiba/auto_login";
        }
    }

    //兑吧自动登录的地址 + 跳转的地址
    public static String getDuiBaLoginUrl(String str) {
        if (getDuiBaLoginUrl().contains("?")) {
            return getDuiBaLoginUrl() + "&redirect=" + str;
        } else {
            return getDuiBaLoginUrl() + "?redirect=" + str;
        }
    }


    public static String getActivUrl(String str) {
        if (str.contains("?")) {
            return str + "&usertype=" + UserType.getValue(User.getInstance().getUserType()) + "&userid=" + User.getInstance().getUuid() + "&usersessionid=" + User.getInstance().getSessionId() + "&devtype=android" + "&versioncode=" + PackageUtils.getVersionCode();
        } else {
            return str + "?usertype=" + UserType.getValue(User.getInstance().getUserType()) + "&userid=" + User.getInstance().getUuid() + "&usersessionid=" + User.getInstance().getSessionId() + "&devtype=android" + "&versioncode=" + PackageUtils.getVersionCode();
        }
    }

    public static String getYouQueAndXiaoLiaoShareData(int topicid, String region_id) {
        return getBaseUrl() + "share-info/youqu/xiaoliaos";
    }


    public static String getMyCredits(String user_id, String session) {
        return getBaseUrl() + "credits/self-page?user_id=" + user_id + "&session=" + session + "&device=1&version=" + PackageUtils.getAppVersionCode();
    }

    public static String getBaiduStaticImage(double lantitude, double longitude) {
        return "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE&center=" + lantitude + "," + longitude + "&width=750&height=500&" +
                "&markers=" + lantitude + "," + longitude + "&zoom=18&markerStyles=l, ,0xff0000";
    }

    //    百度搜索地址
    public static String getBaiduSuggestionAdress(String str, String region) {
        return "http://api.map.baidu.com/place/v2/suggestion?query=" + str + "&region=" + region + "&mcode=YOUR_BAIDU_MCODE&output=json&ak=YOUR_BAIDU_AK";
    }


}
