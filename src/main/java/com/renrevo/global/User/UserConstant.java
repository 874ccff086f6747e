/*
 * Holds shared constants for account identity, certification state, phone binding and gender.
 * Identity codes are the ints 1 and 2, certification states and genders are lowercase strings, and
 * the phone binding markers are 1 and 0.
 */
package com.renrevo.global.User;

public class UserConstant
{
    //身份 1-机构;2-个人
    public static final int IDENTITY_ORG = 1;
    public static final int IDENTITY_PERSON = 2;
    /**认证状态
     * unapply(未认证)
     * apply(提交信息认证中)
     * approve(已认证)
     * refuse(被拒绝)
     * close(已认证仅自己可见)
     */
    public static final String STATE_UNCERTIFIED = "unapply";
    public static final String STATE_CERTIFYING = "apply";
    public static final String STATE_CERTIFIED = "approve";
    public static final String STATE_CERTIFY_FAILED = "refuse";
    public static final String STATE_CERTIFIED_INVISIBLE = "close";
    //记录标识符
    public static final int BIND_PHONE = 1;
    public static final int UNBIND_PHONE = 0;
    //性别
    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";

    private static final String userHxLoginKeyString = "hxLogin";

}
