package com.renrevo.domain.jsonbean;

import java.util.List;

/**
 * Carries the same OrgTypeBean list as OrgTypeListBean plus error, but without the lookup helpers.
 */
public class OrgTypeReturnBean {
	private String error;
	private List<OrgTypeBean> objects;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<OrgTypeBean> getObjects() {
		return objects;
	}

	public void setObjects(List<OrgTypeBean> objects) {
		this.objects = objects;
	}
	
	

}
