/*
 * Keeps a person user's profile fields, taken from the login response, together with a login type
 * chosen by the caller. It can be refreshed from a new login response or from a user-info update
 * response. Neither update path changes userLoginType, and only the login-based one also refreshes
 * the nickname and certification state.
 */
package com.renrevo.domain.jsonbean;

public class PersonUniqueInfoBean
{
    // 性别
    public String userGender;

    // 登录方式
    public int userLoginType;

    // 微信、QQ上的昵称
    public String userNickNameInOther;

    // 实名认证状态
    public String userCertifyState;

    // 学生信息
    public String userMajor;
    /**
     * School and city are kept as the raw strings from the response's available_campus and
     * available_city values.
     */
    public String userSchoolEncoding;
    public String userCityEncoding;

    // 电话信息
    public String phone;
    public int phone_binging_state;

    /**
     * The login type is passed in separately because this constructor reads no login type from the
     * login response bean.
     */
    public PersonUniqueInfoBean(LoginReturnBean loginbean, int loginLoginType)
    {
        super();

        this.userGender = loginbean.getGender();

        this.userLoginType = loginLoginType;

        this.userNickNameInOther = loginbean.getOriginnickname();

        this.userCertifyState = loginbean.getState_realname();

        this.userMajor = loginbean.getProfession();

        this.userSchoolEncoding = loginbean.getAvailable_campus();

        this.userCityEncoding = loginbean.getAvailable_city();

        this.phone = loginbean.getPhone();

        this.phone_binging_state = loginbean.getPhone_binging_state();
    }

    /**
     * Reassigns every field except userLoginType, so a later login with another method does not
     * change the stored login type.
     */
    public void update(LoginReturnBean loginReturnBean)
    {

        this.userGender = loginReturnBean.getGender();
        this.userNickNameInOther = loginReturnBean.getOriginnickname();
        this.userCertifyState = loginReturnBean.getState_realname();
        this.userMajor = loginReturnBean.getProfession();
        this.userSchoolEncoding = loginReturnBean.getAvailable_campus();
        this.userCityEncoding = loginReturnBean.getAvailable_city();
        this.phone = loginReturnBean.getPhone();
        this.phone_binging_state = loginReturnBean.getPhone_binging_state();
    }

    /**
     * Unlike the login-based update, this leaves userNickNameInOther and userCertifyState as they
     * were. Only gender, profession, campus, city and the phone data are copied from the update
     * response.
     */
    public void update(UpdateUserInfoReturnBean updateResponseBean)
    {
        this.userGender = updateResponseBean.getGender();
        this.userMajor = updateResponseBean.getProfession();
        this.userSchoolEncoding = updateResponseBean.getAvailable_campus();
        this.userCityEncoding = updateResponseBean.getAvailable_city();
        this.phone = updateResponseBean.getPhone();
        this.phone_binging_state = updateResponseBean.getPhone_binging_state();
    }

}
