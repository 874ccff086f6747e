/*
 * Serializable holder for list metadata: int counters and a login flag, a double distance, a tag
 * string and a list of Double values.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;
import java.util.List;

public class MetaBean implements Serializable {
	/**
	 * Fixed serial version of 1; changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1;
	private int if_login;
	private int all_count;
	private int total_count;
	private double distance;
	private String acttags;
	/**
	 * Java serialization writes this list too, so the list object placed here must itself be
	 * serializable, or writing the bean throws NotSerializableException.
	 */
	private List<Double> geo;

	public int getIf_login() {
		return if_login;
	}

	public void setIf_login(int if_login) {
		this.if_login = if_login;
	}

	public int getAll_count() {
		return all_count;
	}

	public void setAll_count(int all_count) {
		this.all_count = all_count;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getActtags() {
		return acttags;
	}

	public void setActtags(String acttags) {
		this.acttags = acttags;
	}

	public List<Double> getGeo() {
		return geo;
	}

	public void setGeo(List<Double> geo) {
		this.geo = geo;
	}
}
