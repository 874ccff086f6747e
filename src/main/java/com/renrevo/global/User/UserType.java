/*
 * Maps the kind of user to the int that User stores under USERTYPE and back.
 */
package com.renrevo.global.User;

/**
 * 用户类型
 */
public enum UserType {
    /**
     * 未知
     */
    UNKNOWN(-1),
    /**
     * 普通用户
     */
    COMMON(1),
    YOUWANSHANG(2);
    private int value;

    UserType(int value) {
        this.value = value;
    }

    public static UserType valueOf(int value) {
        // Unmatched ints fall back to UNKNOWN: 2 gives YOUWANSHANG, 7 gives UNKNOWN.
        return (COMMON.value == value) ? COMMON :
                (YOUWANSHANG.value == value) ? YOUWANSHANG :
                        UNKNOWN;
    }

    public static int getValue(UserType userType) {
        // null maps to UNKNOWN's -1, so storing null reads back as UNKNOWN.
        return (userType == null) ? UNKNOWN.value : userType.value;
    }
}
