/*
 * Maps gender constants to integer codes and back, with null mapping to UNKNOWN's code.
 */
package com.renrevo.global.User;

public enum Gender {
	UNKNOWN(-1), MALE(1), FEMALE(2), SECRET(3);
	private int value;

	private Gender(int value) {
		this.value = value;
	}

	public static Gender valueOf(int value) {
		// Any code other than 1 or 2, including -1, returns SECRET.
		return MALE.value == value ? MALE : FEMALE.value == value ? FEMALE
				: SECRET;
	}
	
	public static int getValue(Gender userType) {
		return userType == null ? Gender.UNKNOWN.value : userType.value;
	}
}
