/*
 * Extends ActBean with the campus names, latest applicants, latest comments and latest likes of
 * one activity. It also joins the campus names into one display string.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class ActDetailBean extends ActBean{

	private static final long serialVersionUID = 1L;
	private List<String> available_campus_list_ch;//适用校区 字符串
	private List<ApplyUserInfoBean> latest_apply;
	private List<ActCommentBean> latest_actcommend;
	
	private List<LastGoodBean> latest_good;
	

	public List<LastGoodBean> getLatest_good() {
		return latest_good;
	}
	public void setLatest_good(List<LastGoodBean> latest_good) {
		this.latest_good = latest_good;
	}
	
	/**
	 * The only constructor: it copies an existing ActBean, and the four list fields start null.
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
	
	/**
	 * Appends each name followed by 、 and then removes the last character. Campus list A and B
	 * gives A、B, and a null or empty list gives an empty string.
	 */
	public String getAvailableCampusDescriptin(){
		StringBuffer sBuffer = new StringBuffer();
		if(available_campus_list_ch != null){
			for(String availableCampus : available_campus_list_ch){
				sBuffer.append(availableCampus+"、");
			}
			// drop the trailing separator
			if(sBuffer.length() > 0){
				sBuffer.deleteCharAt(sBuffer.length()-1);
			}
		}
		return sBuffer.toString();
	}
}
