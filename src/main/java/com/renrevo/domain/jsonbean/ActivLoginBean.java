/*
 * Holds a single public type string, read and written directly with no accessors.
 */
package com.renrevo.domain.jsonbean;

public class ActivLoginBean {
	public String type;
}
