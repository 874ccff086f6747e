/*
 * Converts old user-type constants to integer codes and back; a null constant yields -1.
 */
package com.renrevo.global.User;

public enum OldUserType {
	UNKNOWN(-1),ORGANIZER(1), PERSON(2);
	private int value;

	private OldUserType(int value) {
		this.value = value;
	}

	public static OldUserType valueOf(int value) {
		// Any code other than 1, including -1, gives PERSON, so valueOf never returns UNKNOWN.
		return PERSON.value == value ? PERSON : ORGANIZER.value == value ? ORGANIZER : PERSON;
	}
	public static int getValue(OldUserType userType) {
		return userType == null ? OldUserType.UNKNOWN.value : userType.value;
	}
}
