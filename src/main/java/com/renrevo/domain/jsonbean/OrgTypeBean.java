/*
 * Pairs an encoding string with a name string, with no checks. The fixed serialVersionUID keeps
 * serialized copies readable across compatible edits.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

public class OrgTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String encoding;
	private String name;

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
