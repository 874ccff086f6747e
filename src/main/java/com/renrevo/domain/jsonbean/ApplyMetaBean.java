/*
 * Meta for sign-up lists: total_count and actapplycount as two separate ints, the string list
 * actapplyfield and the CustomBase list v2_signup_schema.
 */
package com.renrevo.domain.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class ApplyMetaBean {

	private int total_count;
	private List<String> actapplyfield;
	private int actapplycount;
	/**
	 * Typed as ArrayList, so setV2_signup_schema accepts only an ArrayList, and the getter returns
	 * that same list.
	 */
	private ArrayList<CustomBase> v2_signup_schema;

	public ArrayList<CustomBase> getV2_signup_schema() {
		return v2_signup_schema;
	}

	public void setV2_signup_schema(ArrayList<CustomBase> v2_signup_schema) {
		this.v2_signup_schema = v2_signup_schema;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public List<String> getActapplyfield() {
		return actapplyfield;
	}

	public void setActapplyfield(List<String> actapplyfield) {
		this.actapplyfield = actapplyfield;
	}

	public int getActapplycount() {
		return actapplycount;
	}

	public void setActapplycount(int actapplycount) {
		this.actapplycount = actapplycount;
	}
}
