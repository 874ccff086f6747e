/*
 * Extends ActBean with the lists latest_good, latest_apply and latest_actcommend, a signup schema
 * of CustomBase items, and available campus names, plus a signup conflict flag.
 * getAvailableCampusDescriptin joins the campus names into one display string.
 */
package com.renrevo.domain.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class ActDetailBean extends ActBean {

	private static final long serialVersionUID = 1L;


	private List<LastGoodBean> latest_good;
	private List<ApplyUserInfoBean> latest_apply;
	
	private ArrayList<CustomBase> v2_signup_schema;
	
	private List<ActCommentBean> latest_actcommend;
	private List<String> available_campus_list_ch;
	private boolean v2_signup_refuse_conflict;
	
	
	public boolean isV2_signup_refuse_conflict() {
		return v2_signup_refuse_conflict;
	}
	public void setV2_signup_refuse_conflict(boolean v2_signup_refuse_conflict) {
		this.v2_signup_refuse_conflict = v2_signup_refuse_conflict;
	}
	public List<LastGoodBean> getLatest_good() {
		return latest_good;
	}
	public void setLatest_good(List<LastGoodBean> latest_good) {
		this.latest_good = latest_good;
	}
	/**
	 * This is the only constructor, so a detail bean is always built from an existing ActBean
	 * through ActBean's copy constructor. The lists declared here start as null.
	 */
	public ActDetailBean(ActBean actBean){
		super(actBean);
	}
	
	public List<ActCommentBean> getLatest_actcommend() {
		return latest_actcommend;
	}
	public void setLatest_actcommend(List<ActCommentBean> latest_actcommend) {
		this.latest_actcommend = latest_actcommend;
	}
	public List<String> getAvailable_campus_list_ch() {
		return available_campus_list_ch;
	}

	public void setAvailable_campus_list_ch(List<String> available_campus_list_ch) {
		this.available_campus_list_ch = available_campus_list_ch;
	}
	
	public List<ApplyUserInfoBean> getLatest_apply() {
		return latest_apply;
	}
	public void setLatest_apply(List<ApplyUserInfoBean> latest_apply) {
		this.latest_apply = latest_apply;
	}
	public ArrayList<CustomBase> getV2_signup_schema() {
		return v2_signup_schema;
	}
	public void setV2_signup_schema(ArrayList<CustomBase> v2_signup_schema) {
		this.v2_signup_schema = v2_signup_schema;
	}
	public String getAvailableCampusDescriptin(){
		// Each name is appended with a trailing 、 and the final one is then removed. For example,
		// [A, B] gives "A、B", while a null or empty list gives an empty string.
		StringBuffer sBuffer = new StringBuffer();
		
		if(available_campus_list_ch != null){
			for(String availableCampus: available_campus_list_ch){
				sBuffer.append(availableCampus + "、");
			}
			
			// 去掉末尾多余的分隔符
			if(sBuffer.length() > 0)
				sBuffer.deleteCharAt(sBuffer.length() - 1);
		}
		
		return sBuffer.toString();
	}
	
}
