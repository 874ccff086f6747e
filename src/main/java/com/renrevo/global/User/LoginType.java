/*
 * Converts login-method constants to integer codes and back; a null constant yields -1, and
 * valueOf checks each known code in turn.
 */
package com.renrevo.global.User;

public enum LoginType {
	UNKNOWN(-1),PhoneAndPassword (1), PhoneAndVerifyCode(2) ,WeiChat(3), QQ(4),WeiBo(6),RenRen(7);
	private int value;

	private LoginType(int value) {
		this.value = value;
	}

	public static LoginType valueOf(int value) {
		// Codes not listed, such as 5 or -1, fall through to UNKNOWN.
		return PhoneAndPassword.value == value ? PhoneAndPassword : PhoneAndVerifyCode.value == value ? PhoneAndVerifyCode : WeiChat.value == value ? WeiChat : QQ.value == value ? QQ : WeiBo.value == value ? WeiBo :RenRen.value == value ? RenRen : UNKNOWN;
	}
	public static int getValue(LoginType userType) {
		return userType == null ? LoginType.UNKNOWN.value : userType.value;
	}
}
