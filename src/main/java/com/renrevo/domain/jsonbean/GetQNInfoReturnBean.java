/*
 * Carries an error string and three strings the upload uses; all are null until set, and nothing
 * here combines them.
 */
package com.renrevo.domain.jsonbean;

/**
 * What an image upload needs: the key to store it under, the upload token, and url, the domain
 * the stored image is served from.
 */
public class GetQNInfoReturnBean {
	private String error;
	private String key;
	private String uploadToken;
	private String url;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUploadToken() {
		return uploadToken;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
