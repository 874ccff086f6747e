/*
 * Holds the metadata that travels with list responses such as CommentReplyReturnBean: two counts,
 * a login flag, a distance, an acttags string and a geo list of doubles.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;
import java.util.List;

public class MetaBean implements Serializable{
	private int total_count;
	private int if_login;
	private int all_count;
	private double distance;
	private String acttags;
	/**
	 * Holds boxed Double values, so entries may be null, and unboxing a null entry throws
	 * NullPointerException.
	 */
	private List<Double> geo;
	/**
	 * Fixed at 1 so that field changes do not alter the serialization ID; instances serialized
	 * earlier still load, and added fields get their default values.
	 */
	private static final long serialVersionUID = 1L;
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
	public int getIf_login() {
		return if_login;
	}
	public void setIf_login(int if_login) {
		this.if_login = if_login;
	}
}
