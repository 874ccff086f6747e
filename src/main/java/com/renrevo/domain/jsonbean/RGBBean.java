/*
 * Holds three int parts with plain accessors. The setters do not clamp, so a value outside 0-255
 * is stored exactly as given.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

/**
 * The colour of an activity type, each part 0-255.
 */
public class RGBBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int r;
	private int g;
	private int b;

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}
}
