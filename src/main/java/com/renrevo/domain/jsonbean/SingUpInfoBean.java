/*
 * Built only through its two-argument constructor, since no no-argument constructor is declared.
 * Both parts can still be changed later through the setters.
 */
package com.renrevo.domain.jsonbean;

/**
 * One line of an order's sign-up info: the field's name (key) and what was entered (value).
 */
public class SingUpInfoBean {
	private String key;
	private String value;

	public SingUpInfoBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
