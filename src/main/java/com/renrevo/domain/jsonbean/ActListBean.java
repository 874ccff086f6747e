/*
 * Wraps a list of ActBean in the field objects, with a fixed serial version for Java
 * serialization.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;
import java.util.List;

public class ActListBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private List<ActBean> objects;
	
	public List<ActBean> getObjects(){
		return objects;
	}
	
	public void setObjects(List<ActBean> objects){
		this.objects = objects;
	}
	
}
