/*
 * Keeps the signed-in account as a process-wide singleton whose fields mirror entries saved
 * through UserSPUtils under UserLocalKey names. Getters generally fill their field from the store
 * on first use, and setters write the store as well as the field, so values survive a restart;
 * init must supply the Context before any of them run. login and refreshUserInfo copy a server
 * response through the setters and then post an EventBus event, while logout ends third-party and
 * chat sessions before clearing the stored account fields. When userType is YOUWANSHANG, the
 * display name, portrait and school id are routed to separate YouWanShang keys.
 */
package com.renrevo.global.User;

import android.content.Context;
import android.text.TextUtils;

import com.renn.rennsdk.RennClient;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.packaging.chat.EMChatHelper;
import com.renrevo.packaging.chat.NotifyHelper;
import com.renrevo.packaging.eventbean.BaseEventBean;
import com.renrevo.packaging.eventbean.EventMessage;
import com.renrevo.packaging.eventbean.LoginEventBean;
import com.renrevo.packaging.message.PushOperator;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.SocialShareHelper;

import org.greenrobot.eventbus.EventBus;

public class User
{
    /**
     * Created lazily by getInstance; the constructor is private, so callers share this one object.
     */
    private static User instance;
    /**
     * Set by init and passed to every UserSPUtils call and to the logout helpers; it stays null
     * until init runs.
     */
    private static Context mContext;
    /**
     * Static, like isHxLogin below; null means not yet read, and isLogin() then loads it with
     * default false.
     */
    private static Boolean isLogin;
    private static Boolean isHxLogin;
    private Integer id;
    private String uuid;
    private String display_name;
    private String image_url;
    private String session_id;
    private String huanxin_username;
    private String huanxin_password;
    private String bound_phone;
    private String old_user_info_id;
    private String old_school_id;
    private String profession;
    private String youWanShangType;
    private String youWanShangName;
    private String youWanShangLogoKey;
    private String youWanShangIntroduction;
    private String youWanShangOldSchoolId;
    private LoginType loginType;
    private OldUserType oldUserType;
    private UserType userType;

    private Gender gender;
    /**
     * Bit field from the server; bit 0 is what isYouWanShang tests.
     */
    private Long flags;
    //首次读取时从本地存储加载
    private Integer region_id;
    /**
     * Derived from region_id by AppSetting.new2old and kept in memory only; getRegionId,
     * setRegionId and getOldUserCityEncoding refresh it.
     */
    private String oldUserCityEncoding;
    private String schoolName;//学校对应的名字。根据我们自己的内存里的数据得到。

    /**
     * Must run before any getter or setter, since they all hand this Context to UserSPUtils.
     */
    public static void init(Context context)
    {
        mContext = context;
    }

    private User()
    {
    }

    /**
     * Only creation is synchronized, so two threads cannot each build an instance; the accessors
     * below are not synchronized.
     */
    public static synchronized User getInstance()
    {
        if (null == instance)
        {
            instance = new User();
        }
        return instance;
    }

    public Integer getId()
    {
        if (id == null)
        {
            // Null means not loaded; the default passed is null, so a missing stored id stays
            // null.
            id = UserSPUtils.getInt(mContext, UserLocalKey.ID, null);
        }
        return id;
    }

    public void setId(Integer id)
    {
        UserSPUtils.putInt(mContext, UserLocalKey.ID, id);
        this.id = id;
    }

    public String getUuid()
    {
        // The String getters reload while their field is null or empty, so an empty value held in
        // memory is replaced by the stored one on the next read.
        if (TextUtils.isEmpty(uuid))
        {
            uuid = UserSPUtils.getString(mContext, UserLocalKey.UUID, null);
        }
        return uuid;
    }

    public void setUuid(String uuid)
    {
        UserSPUtils.putString(mContext, UserLocalKey.UUID, uuid);
        this.uuid = uuid;
    }

    public String getDisplayName()
    {
        // Reads the userType field rather than getUserType(), so the YOUWANSHANG branch applies
        // only once userType was set or loaded in this process; otherwise the stored common name
        // is used.
        if (TextUtils.isEmpty(display_name) && (userType == UserType.YOUWANSHANG))
        {
            display_name = getYouWanShangName();
        } else if (TextUtils.isEmpty(display_name)) {
            display_name = UserSPUtils.getString(mContext, UserLocalKey.DISPLAYNAME, null);
        }
        return display_name;
    }

    public void setDisplayName(String display_name)
    {
        // A YOUWANSHANG name goes only to the YouWanShang key and leaves DISPLAYNAME untouched;
        // the in-memory field is set in both cases.
        if (userType == UserType.YOUWANSHANG) {
            setYouWanShangName(display_name);
        } else {
            UserSPUtils.putString(mContext, UserLocalKey.DISPLAYNAME, display_name);
        }
        this.display_name = display_name;
    }

    public String getPortraitImageUrl()
    {
        if (TextUtils.isEmpty(image_url) && (userType == UserType.YOUWANSHANG)) {
            // Builds the URL from the image host prefix followed by the normalized logo key, e.g.
            // key logo.png gives the prefix plus logo.png.
            image_url = "http://images.cdn.example/" + getYouWanShangLogoKey();
        } else if (TextUtils.isEmpty(image_url)) {
            image_url = UserSPUtils.getString(mContext, UserLocalKey.PORTRAIT, null);
        }
        return image_url;
    }

    public String getPortraitImageKey()
    {
        String url = getPortraitImageUrl();
        // Keeps the last path segment: a URL ending in /avatars/a1.png yields a1.png, and a value
        // with no slash is returned whole.
        if (url.contains("/")) {
            String[] arr = url.split("/");
            url = arr[arr.length-1];
        }
        return url;
    }

    public void setPortraitImageKey(String key) {
        // Stores the full URL, which getPortraitImageKey later trims back to the key.
        setPortraitImageUrl("http://images.cdn.example/"+key);
    }

    public void setPortraitImageUrl(String image_url) {
        // For YOUWANSHANG the value goes through setYouWanShangLogoKey, which strips the host
        // prefix before storing, while the image_url field keeps the full URL.
        if (userType == UserType.YOUWANSHANG) {
            setYouWanShangLogoKey(image_url);
        } else {
            UserSPUtils.putString(mContext, UserLocalKey.PORTRAIT, image_url);
        }
        this.image_url = image_url;
    }

    public String getOldUserInfoId()
    {
        if (TextUtils.isEmpty(old_user_info_id))
        {
            old_user_info_id = UserSPUtils.getString(mContext, UserLocalKey.OLDUSERINFOID, null);
        }
        return old_user_info_id;
    }

    public void setOldUserInfoId(String old_user_info_id)
    {
        UserSPUtils.putString(mContext, UserLocalKey.OLDUSERINFOID, old_user_info_id);
        this.old_user_info_id = old_user_info_id;
    }

    public OldUserType getOldUserType()
    {
        if (oldUserType == null)
        {
            // -1 is the default when nothing was stored, and OldUserType.valueOf decides what it
            // maps to; only a null field triggers the reload.
            oldUserType = OldUserType.valueOf(UserSPUtils.getInt(mContext, UserLocalKey.OLDUSERTYPE,
                    -1));
        }
        return oldUserType;
    }

    public void setOldUserType(OldUserType type)
    {
        UserSPUtils.putInt(mContext, UserLocalKey.OLDUSERTYPE, OldUserType.getValue(type));
        oldUserType = type;
    }

    public Gender getGender()
    {
        if (gender == null)
        {
            // Same pattern as getOldUserType: default -1 decoded by Gender.valueOf, reloaded only
            // while the field is null.
            gender = Gender.valueOf(UserSPUtils.getInt(mContext, UserLocalKey.GENDER,
                    -1));
        }
        return gender;
    }

    public void setGender(Gender gender)
    {
        UserSPUtils.putInt(mContext, UserLocalKey.GENDER, Gender.getValue(gender));
        this.gender = gender;
    }

    public String getSessionId()
    {
        if (TextUtils.isEmpty(session_id))
        {
            session_id = UserSPUtils.getString(mContext, UserLocalKey.SESSIONID, null);
        }
        return session_id;
    }

    public void setSessionId(String session_id)
    {
        UserSPUtils.putString(mContext, UserLocalKey.SESSIONID, session_id);
        this.session_id = session_id;
    }

    public String getHuanxinUsername()
    {
        if (TextUtils.isEmpty(huanxin_username))
        {
            huanxin_username = UserSPUtils.getString(mContext, UserLocalKey.HUANXINUSERNAME, null);
        }
        return huanxin_username;
    }

    public void setHuanxinUsername(String huanxin_username)
    {
        UserSPUtils.putString(mContext, UserLocalKey.HUANXINUSERNAME, huanxin_username);
        this.huanxin_username = huanxin_username;
    }

    public String getHuanxinPassword()
    {
        if (TextUtils.isEmpty(huanxin_password))
        {
            huanxin_password = UserSPUtils.getString(mContext, UserLocalKey.HUANXINPASSWORD, null);
        }
        return huanxin_password;
    }

    public void setHuanxinPassword(String huanxin_password)
    {
        // The field is set first, then stored, then EMChatHelper.logoutThenLogin runs with
        // getHuanxinUsername(), so the username must already be set; login sets it on the line
        // before.
        this.huanxin_password = huanxin_password;
        UserSPUtils.putString(mContext, UserLocalKey.HUANXINPASSWORD, huanxin_password);
        EMChatHelper.logoutThenLogin(mContext, getHuanxinUsername(), huanxin_password);
    }

    public String getBoundPhone()
    {
        if (TextUtils.isEmpty(bound_phone))
        {
            bound_phone = UserSPUtils.getString(mContext, UserLocalKey.BOUNDPHONE, null);
        }
        return bound_phone;
    }

    public boolean isBoundPhone()
    {
        // Reads through getBoundPhone, so it works before the field was loaded.
        return !TextUtils.isEmpty(getBoundPhone());
    }

    public void setBoundPhone(String bound_phone)
    {
        UserSPUtils.putString(mContext, UserLocalKey.BOUNDPHONE, bound_phone);
        this.bound_phone = bound_phone;
    }

    public boolean isLogin()
    {
        if (isLogin == null)
        {
            isLogin = UserSPUtils.getBoolean(mContext, UserLocalKey.ISLOGIN, false);
        }
        return isLogin;
    }

    public void setIsLogin(boolean isLogin)
    {
        UserSPUtils.putBoolean(mContext, UserLocalKey.ISLOGIN, isLogin);
        // Writes the static field shared through the singleton.
        this.isLogin = isLogin;
    }

    public LoginType getLoginType()
    {
        if (loginType == null)
        {
            // Default -1 decoded by LoginType.valueOf; loaded only while the field is null.
            loginType = LoginType.valueOf(UserSPUtils.getInt(mContext, UserLocalKey.LOGINTYPE,
                    -1));
        }
        return loginType;
    }

    public void setLoginType(LoginType loginType)
    {
        UserSPUtils.putInt(mContext, UserLocalKey.LOGINTYPE, LoginType.getValue(loginType));
        this.loginType = loginType;
    }

    public Long getFlags()
    {
        // Also reloads when the field holds -1; a missing entry gives 0, which makes isYouWanShang
        // false.
        if (flags == null || -1 == flags)
        {
            flags = UserSPUtils.getLong(mContext, UserLocalKey.FLAGS, 0L);
        }
        return flags;
    }

    public void setFlags(Long flags)
    {
        UserSPUtils.putLong(mContext, UserLocalKey.FLAGS, flags);
        this.flags = flags;
    }

    public String getProfession()
    {
        if (TextUtils.isEmpty(profession))
        {
            // The field's own current value serves as the default.
            profession = UserSPUtils.getString(mContext, UserLocalKey.PROFESSION, profession);
        }
        return profession;
    }

    public void setProfession(String profession)
    {
        UserSPUtils.putString(mContext, UserLocalKey.PROFESSION, profession);
        this.profession = profession;
    }

    /**
     * The stored value, default 110100, is read while the field is null or -1.
     */
    public Integer getRegionId()
    {
        if (region_id == null || -1 == region_id)
        {
            region_id = UserSPUtils.getInt(mContext, UserLocalKey.REGIONID, 110100);
            // Recomputed together with region_id so the encoding matches the region just loaded.
            oldUserCityEncoding = AppSetting.new2old(region_id);
        }
        return region_id;
    }

    public String getOldUserCityEncoding() {
        if (TextUtils.isEmpty(oldUserCityEncoding)) {
            // Loads region_id first when unset, since new2old needs a region; getRegionId already
            // fills the encoding, which is then computed once more.
            if ((region_id == null) || (-1 == region_id)) {
                region_id = getRegionId();
            }
            oldUserCityEncoding = AppSetting.new2old(region_id);
        }
        return oldUserCityEncoding;
    }

    public void setRegionId(Integer region_id)
    {
        UserSPUtils.putInt(mContext, UserLocalKey.REGIONID, region_id);
        oldUserCityEncoding = AppSetting.new2old(region_id);
        this.region_id = region_id;
        // Runs after region_id is assigned because updateSchoolName looks the school up through
        // getRegionId().
        updateSchoolName();
    }

    public String getOldSchoolId()
    {
        // For YOUWANSHANG the id is read from the YouWanShang key on every call and replaces
        // old_school_id; otherwise the stored value loads only while the field is empty.
        if (userType == UserType.YOUWANSHANG) {
            old_school_id = getYouWanShangOldSchoolId();
        } else if (TextUtils.isEmpty(old_school_id)) {
            old_school_id = UserSPUtils.getString(mContext, UserLocalKey.OLDSCHOOLID, null);
        }
        return old_school_id;
    }

    public String getSchoolName() {
        // An empty result from a missing city list or unknown school is not kept: the isEmpty
        // check retries the lookup on the next call.
        if (TextUtils.isEmpty(schoolName)) {
            SchoolBean schoolBean = AppSetting.cityListBean == null ? null : AppSetting.cityListBean.getSchoolBean(getRegionId(), getOldSchoolId());
            if (schoolBean != null) {
                schoolName = schoolBean.getName();
            } else {
                schoolName = "";
            }
        }
        return schoolName;
    }

    public String updateSchoolName() {
        // Without a city list it returns an empty string and leaves schoolName unchanged, so
        // getSchoolName may still return the previous name.
        if (AppSetting.cityListBean == null) {
            return "";
        } else {
            // Unlike getSchoolName, looks up again even when a name is cached, which is why the
            // region and school setters call it.
            SchoolBean schoolBean = AppSetting.cityListBean.getSchoolBean(getRegionId(), getOldSchoolId());
            if (schoolBean != null) {
                schoolName = schoolBean.getName();
            } else {
                schoolName = "";
            }
        }
        return schoolName;
    }

    public void setOldSchoolId(String old_school_id)
    {
        // A YOUWANSHANG school id goes to the YouWanShang key only; old_school_id and OLDSCHOOLID
        // keep their previous values.
        if (userType == UserType.YOUWANSHANG) {
            setYouWanShangOldSchoolId(old_school_id);
        } else {
            UserSPUtils.putString(mContext, UserLocalKey.OLDSCHOOLID, old_school_id);
            this.old_school_id = old_school_id;
        }
        updateSchoolName();
    }

    public void login(Users.LoginResponse loginResponse, LoginType loginType) {
        // Login flag first, then the account fields; setUserType(COMMON) comes after
        // setDisplayName and setPortraitImageUrl, so those two still route by the previous
        // userType.
        this.setIsLogin(true);
        this.setLoginType(loginType);
        this.setId(loginResponse.getId());
        this.setUuid(loginResponse.getUuid());
        this.setDisplayName(loginResponse.getDisplayName());
        this.setPortraitImageUrl(loginResponse.getImageUrl());
        this.setSessionId(loginResponse.getSessionId());
        this.setOldUserInfoId(loginResponse.getOldUserInfoId());
        this.setUserType(UserType.COMMON);

        // Any type other than PERSON or ORGANIZER is treated as PERSON.
        if (Core.User.UserType.PERSON == loginResponse.getType()) {
            this.setOldUserType(OldUserType.PERSON);
        } else if (Core.User.UserType.ORGANIZER == loginResponse.getType()) {
            this.setOldUserType(OldUserType.ORGANIZER);
        } else {
            this.setOldUserType(OldUserType.PERSON);
        }

        // An absent gender maps to SECRET, and a present one other than MALE or FEMALE maps to
        // UNKNOWN.
        if (!loginResponse.hasGender())
        {
            this.setGender(Gender.SECRET);
        }
        else
        {
            if (Core.User.Gender.MALE == loginResponse.getGender())
            {
                this.setGender(Gender.MALE);
            }
            else if (Core.User.Gender.FEMALE == loginResponse.getGender())
            {
                this.setGender(Gender.FEMALE);
            }
            else
            {
                this.setGender(Gender.UNKNOWN);
            }
        }

        // Username before password, because setHuanxinPassword logs into chat again using
        // getHuanxinUsername.
        this.setHuanxinUsername(loginResponse.getHuanxinUsername());
        this.setHuanxinPassword(loginResponse.getHuanxinPassword());
        this.setBoundPhone(loginResponse.getBoundPhone());
        // Flags must be stored before isYouWanShang is checked below.
        this.setFlags(loginResponse.getFlags());
        this.setProfession(loginResponse.getProfession());
        if (loginResponse.hasRegionId())
        {
            // Region before school id, so the school lookup in setOldSchoolId uses the new region;
            // a response without a region passes null.
            this.setRegionId(loginResponse.getRegionId());
        }
        else
        {
            this.setRegionId(null);
        }
        this.setOldSchoolId(loginResponse.getOldSchoolId());

        // Only accounts with bit 0 of flags set copy the YouWanShang data; userType stays COMMON
        // here.
        if (isYouWanShang()) {
            loginYouWanShang(loginResponse.getYouwanshang());
        }

        if (AppSetting.isUmengBinded()) {
            PushOperator.bindUmeng();
        }

        // Posted last so subscribers read the fully stored fields.
        EventBus.getDefault().post(new LoginEventBean(EventMessage.Login));
    }

    /**
     * Updates the profile fields as login does but leaves the login flag, login type, session,
     * chat credentials and userType as they are.
     */
    public void refreshUserInfo(Users.ProfileResponse profileResponse) {
        this.setId(profileResponse.getId());
        this.setUuid(profileResponse.getUuid());
        this.setDisplayName(profileResponse.getDisplayName());
        this.setPortraitImageUrl(profileResponse.getImageUrl());
        // The school name computed here uses the old region; the second setOldSchoolId call below
        // repeats the lookup after the region update.
        this.setOldSchoolId(profileResponse.getOldSchoolId());

        this.setOldUserInfoId(profileResponse.getOldUserInfoId());
        if (Core.User.UserType.PERSON == profileResponse.getType()) {
            this.setOldUserType(OldUserType.PERSON);
        } else if (Core.User.UserType.ORGANIZER == profileResponse.getType()) {
            this.setOldUserType(OldUserType.ORGANIZER);
        } else {
            this.setOldUserType(OldUserType.PERSON);
        }

        if (!profileResponse.hasGender())
        {
            this.setGender(Gender.SECRET);
        }
        else
        {
            if (Core.User.Gender.MALE == profileResponse.getGender())
            {
                this.setGender(Gender.MALE);
            }
            else if (Core.User.Gender.FEMALE == profileResponse.getGender())
            {
                this.setGender(Gender.FEMALE);
            }
            else
            {
                this.setGender(Gender.UNKNOWN);
            }
        }

        this.setBoundPhone(profileResponse.getBoundPhone());
        this.setFlags(profileResponse.getFlags());
        this.setProfession(profileResponse.getProfession());
        if (profileResponse.hasRegionId())
        {
            this.setRegionId(profileResponse.getRegionId());
        }
        else
        {
            this.setRegionId(null);
        }
        this.setOldSchoolId(profileResponse.getOldSchoolId());
        // Runs without the isYouWanShang check that login applies; only fields present in the
        // message are copied.
        loginYouWanShang(profileResponse.getYouwanshang());

        if (AppSetting.isUmengBinded()) {
            PushOperator.bindUmeng();
        }
        // A different event from the one login posts, so login subscribers are not triggered by a
        // refresh.
        EventBus.getDefault().post(new BaseEventBean(EventMessage.RefreshUserInfo));
    }
    public boolean isYouWanShang() {
        // Tests bit 0 of flags: flags 5 (binary 101) gives true, 4 (binary 100) gives false.
        return (getFlags() & 1) != 0;
    }

    private void loginYouWanShang(Core.YouwanshangData youwanshangData) {
        // Each setter runs only when its field is present, so absent fields keep their stored
        // values.
        if (youwanshangData.hasType()) {
            setYouWanShangType(youwanshangData.getType());
        }
        if (youwanshangData.hasName()) {
            setYouWanShangName(youwanshangData.getName());
        }
        if (youwanshangData.hasLogoKey()) {
            setYouWanShangLogoKey(youwanshangData.getLogoKey());
        }
        if (youwanshangData.hasIntroduction()) {
            setYouWanShangIntroduction(youwanshangData.getIntroduction());
        }
        if (youwanshangData.hasOldSchoolId()) {
            setYouWanShangOldSchoolId(youwanshangData.getOldSchoolId());
        }
    }

    public String getYouWanShangType() {
        if (TextUtils.isEmpty(youWanShangType)) {
            youWanShangType = UserSPUtils.getString(mContext, UserLocalKey.YOUWANSHANGTYPE, null);
        }
        return youWanShangType;
    }

    public void setYouWanShangType(String youWanShangType) {
        UserSPUtils.putString(mContext, UserLocalKey.YOUWANSHANGTYPE, youWanShangType);
        this.youWanShangType = youWanShangType;
    }

    public String getYouWanShangName() {
        if (TextUtils.isEmpty(youWanShangName)) {
            youWanShangName = UserSPUtils.getString(mContext, UserLocalKey.YOUWANSHANGNAME, null);
        }
        return youWanShangName;
    }

    public void setYouWanShangName(String youWanShangName) {
        UserSPUtils.putString(mContext, UserLocalKey.YOUWANSHANGNAME, youWanShangName);
        this.youWanShangName = youWanShangName;
    }

    public String getYouWanShangLogoKey() {
        if (TextUtils.isEmpty(youWanShangLogoKey)) {
            youWanShangLogoKey = UserSPUtils.getString(mContext, UserLocalKey.YOUWANSHANGLOGOKEY, null);
        }
        // Normalizes on read: strips the host prefix, then keeps the last path segment, e.g.
        // icons/shop/logo.png becomes logo.png, and the normalized value replaces the field.
        if (!TextUtils.isEmpty(youWanShangLogoKey)) {
            if (youWanShangLogoKey.startsWith("http://images.cdn.example/")) {
                youWanShangLogoKey = youWanShangLogoKey.replace("http://images.cdn.example/", "");
            }
        }
        if (!TextUtils.isEmpty(youWanShangLogoKey) && youWanShangLogoKey.contains("/")) {
            String[] array = youWanShangLogoKey.split("/");
            youWanShangLogoKey = array[array.length - 1];
        }
        return youWanShangLogoKey;
    }

    public void setYouWanShangLogoKey(String youWanShangLogoKey) {
        // Strips only the host prefix; a key with further path segments is stored as given and
        // trimmed by the getter.
        if (!TextUtils.isEmpty(youWanShangLogoKey)) {
            if (youWanShangLogoKey.startsWith("http://images.cdn.example/")) {
                youWanShangLogoKey = youWanShangLogoKey.replace("http://images.cdn.example/", "");
            }
        }
        UserSPUtils.putString(mContext, UserLocalKey.YOUWANSHANGLOGOKEY, youWanShangLogoKey);
        this.youWanShangLogoKey = youWanShangLogoKey;
    }

    public String getYouWanShangIntroduction() {
        if (TextUtils.isEmpty(youWanShangIntroduction)) {
            youWanShangIntroduction = UserSPUtils.getString(mContext, UserLocalKey.YOUWANSHANGINTRODUCTION, null);
        }
        return youWanShangIntroduction;
    }

    public void setYouWanShangIntroduction(String youWanShangIntroduction) {
        UserSPUtils.putString(mContext, UserLocalKey.YOUWANSHANGINTRODUCTION, youWanShangIntroduction);
        this.youWanShangIntroduction = youWanShangIntroduction;
    }

    public String getYouWanShangOldSchoolId() {
        if (TextUtils.isEmpty(youWanShangOldSchoolId)) {
            youWanShangOldSchoolId = UserSPUtils.getString(mContext, UserLocalKey.YOUWANSHANGOLDSCHOOLID, null);
        }
        return youWanShangOldSchoolId;
    }

    public void setYouWanShangOldSchoolId(String youWanShangOldSchoolId) {
        UserSPUtils.putString(mContext, UserLocalKey.YOUWANSHANGOLDSCHOOLID, youWanShangOldSchoolId);
        this.youWanShangOldSchoolId = youWanShangOldSchoolId;
    }


    public void logout()
    {
        // OAuth data, chat and notifications are ended before any field is cleared.
        SocialShareHelper.deleteSinaAndRenrenOauth(mContext);
        EMChatHelper.logout(mContext);
        NotifyHelper.clear();
        // Reads oldUserType and loginType through their getters, so stored values are used after
        // a restart.
        LoginType loginType = getLoginType();
        // Third-party sign-out applies only to PERSON accounts; other types skip it.
        if (OldUserType.PERSON == getOldUserType())
        {
            //退出有些第三方登录
            if (loginType == LoginType.QQ)
            {
                Tencent
                        .createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext())
                        .logout(mContext);
            }
            else if (loginType == LoginType.RenRen)
            {
                RennClient.getInstance(mContext).logout();
            }
            else if (loginType == LoginType.WeiChat)
            {
                WXAPIFactory.createWXAPI(mContext.getApplicationContext(), "YOUR_WECHAT_APP_ID", true)
                        .unregisterApp();
            }
        }
        this.setIsLogin(false);
        // userType is cleared first so the display name, portrait and school setters below write
        // the common keys; the YouWanShang keys are cleared explicitly afterwards.
        this.setUserType(null);
        this.setId(null);
        this.setUuid(null);
        this.setDisplayName(null);
        this.setPortraitImageUrl(null);
        this.setOldUserInfoId(null);
        this.setOldUserType(null);
        this.setGender(null);
        this.setHuanxinUsername(null);
        // This setter also calls EMChatHelper.logoutThenLogin, here with the username cleared on
        // the line above.
        this.setHuanxinPassword(null);
        this.setBoundPhone(null);
        this.setFlags(null);
        this.setProfession(null);
        this.setRegionId(null);
        this.setOldSchoolId(null);
        setYouWanShangType(null);
        setYouWanShangName(null);
        setYouWanShangLogoKey(null);
        setYouWanShangIntroduction(null);
        setYouWanShangOldSchoolId(null);
        // The liked activities are cached under one key for every account.
        CacheUtils.put(AppConfig.GET_MY_LIKE_ACT, (String) null);
        EventStat.onAccountSignOut();
    }

    public boolean isHxLogin()
    {
        if (isHxLogin == null)
        {
            isHxLogin = UserSPUtils.getBoolean(mContext, UserLocalKey.ISHUANXINLOGIN, false);
        }
        return isHxLogin;
    }

    public void setIsHxLogin(boolean isHxLogin)
    {
        this.isHxLogin = isHxLogin;
        UserSPUtils.putBoolean(mContext, UserLocalKey.ISHUANXINLOGIN, isHxLogin);
    }

    public void loginHx()
    {
        // Chat login is recorded only while the app login flag is true; logoutHx clears it
        // unconditionally.
        if (isLogin())
        {
            setIsHxLogin(true);
        }
    }

    public void logoutHx()
    {
        setIsHxLogin(false);
    }

    /**
     * 用户类型，共三种：UNKNOWN、COMMON、YOUWANSHANG。
     */
    public UserType getUserType() {
        // Reloads while the field is null or UNKNOWN, defaulting to COMMON when nothing is stored;
        // after logout has stored UNKNOWN, every call reads the store again.
        if ((userType == null) || (UserType.UNKNOWN == userType)) {
            userType = UserType.valueOf(UserSPUtils.getInt(mContext, UserLocalKey.USERTYPE,
                    UserType.getValue(UserType.COMMON)));
        }
        return userType;
    }

    public void setUserType(UserType userType) {
        // null is stored as UNKNOWN's value -1 through UserType.getValue.
        UserSPUtils.putInt(mContext, UserLocalKey.USERTYPE, UserType.getValue(userType));
        this.userType = userType;
    }
}
