/*
 * Keeps a person's profile fields, copied from a login response plus a login type that the caller
 * supplies separately. Two update overloads refresh it. The login-response overload rewrites every
 * field except userLoginType. The user-info-update overload rewrites only gender, major, school,
 * city and the two phone fields, so nickname and certification state keep earlier values.
 */
package com.renrevo.jsonbean;

public class PersonUniqueInfoBean {
    public String userGender;
    public int userLoginType;
    public String userNickNameInOther;
    public String userCertifyState;
    public String userSchoolEncoding;
    public String userCityEncoding;
    public String userMajor;
    public String phone;
    public int phone_binging_state;

    /**
     * loginType is stored exactly as passed; the response bean is never asked for it.
     */
    public PersonUniqueInfoBean(LoginReturnBean loginReturnBean, int loginType){
        userGender = loginReturnBean.getGender();
        userLoginType = loginType;
        userNickNameInOther = loginReturnBean.getOriginnickname();
        userCertifyState = loginReturnBean.getState_realname();
        userMajor = loginReturnBean.getProfession();
        userSchoolEncoding = loginReturnBean.getAvailable_campus();
        userCityEncoding = loginReturnBean.getAvailable_city();
        phone = loginReturnBean.getPhone();
        phone_binging_state = loginReturnBean.getPhone_binging_state();

    }

    /**
     * Repeats the constructor's copies without touching userLoginType, so a new login response
     * refreshes the profile but keeps the original login type.
     */
    public void update(LoginReturnBean loginReturnBean){
        userGender = loginReturnBean.getGender();
        userNickNameInOther = loginReturnBean.getOriginnickname();
        userCertifyState = loginReturnBean.getState_realname();
        userMajor = loginReturnBean.getProfession();
        userSchoolEncoding = loginReturnBean.getAvailable_campus();
        userCityEncoding = loginReturnBean.getAvailable_city();
        phone = loginReturnBean.getPhone();
        phone_binging_state = loginReturnBean.getPhone_binging_state();
    }

    /**
     * Reads no nickname or real-name state from the update response, so userNickNameInOther and
     * userCertifyState stay as last set.
     */
    public void update(UpdateUserInfoReturnBean updateUserInfoReturnBean){
        userGender = updateUserInfoReturnBean.getGender();
        userMajor = updateUserInfoReturnBean.getProfession();
        userSchoolEncoding = updateUserInfoReturnBean.getAvailable_campus();
        userCityEncoding = updateUserInfoReturnBean.getAvailable_city();
        phone = updateUserInfoReturnBean.getPhone();
        phone_binging_state = updateUserInfoReturnBean.getPhone_binging_state();
    }
}
