/*
 * Holds an update offer's version code, notification title and text, download address and file
 * name, all with plain accessors. It is Serializable with a fixed serialVersionUID, so the whole
 * bean can be handed on as one serialized value.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

/**
 * Push message (msgtype updateApp) that offers a newer version: its notification hands the bean
 * to DownloadService, which downloads updateUrl as fileName.
 */
public class UpdateAppMsgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int versionCode;
	private String msgTitle;
	private String msgText;
	/**
	 * Stored as given; nothing here checks that it is a valid address.
	 */
	private String updateUrl;
	private String fileName;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
