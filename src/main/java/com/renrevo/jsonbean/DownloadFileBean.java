/*
 * Holds three values that go together for one download: a long reference number, an Android Uri
 * for where the file is saved, and a file name, none of them validated.
 */
package com.renrevo.jsonbean;

import android.net.Uri;

public class DownloadFileBean {
	private long ref;
	private Uri fileSaveUri;
	private String fileName;

	public long getRef() {
		return ref;
	}

	public void setRef(long ref) {
		this.ref = ref;
	}

	public Uri getFileSaveUri() {
		return fileSaveUri;
	}

	public void setFileSaveUri(Uri fileSaveUri) {
		this.fileSaveUri = fileSaveUri;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
