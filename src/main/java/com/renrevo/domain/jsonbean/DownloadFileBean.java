/*
 * Groups what identifies one file download: the id returned by the download request, the Uri the
 * file is saved to and its file name, so they can be kept and passed around together.
 */
package com.renrevo.domain.jsonbean;

import android.net.Uri;

public class DownloadFileBean {
	private long ref;// 下载文件返回的id
	private Uri fileSaveUri;// 保存的文件Uri
	private String fileName;// 文件名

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
