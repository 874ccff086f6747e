/*
 * Serializable description of one custom sign-up field together with the applicant's answers. The
 * four-argument constructor sets name, description, is_required and type, while id and max_length
 * stay 0 and values stays null.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * One custom field of a sign-up form (v2_signup_schema). type is e.g. "TEXT"; values holds what
 * the applicant entered.
 */
public class CustomBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String description;
	private boolean is_required;
	private String type;
	private int max_length;
	/**
	 * A list, so one field can hold several entered values.
	 */
	private List<String> values;

	public CustomBase() {
	}

	public CustomBase(String name, String description, boolean is_required, String type) {
		this.name = name;
		this.description = description;
		this.is_required = is_required;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Named after the field rather than the usual isXxx form, so callers read it as is_required().
	 */
	public boolean is_required() {
		return is_required;
	}

	public void setIs_required(boolean is_required) {
		this.is_required = is_required;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMax_length() {
		return max_length;
	}

	public void setMax_length(int max_length) {
		this.max_length = max_length;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
}
