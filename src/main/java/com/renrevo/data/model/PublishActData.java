/*
 * Holds the state of the activity publishing form as a Serializable object. A new instance starts
 * from defaults read from AppSetting: the logged-in user's city and, if that city is found in the
 * city list, its all-schools entry. parseFrom builds on those defaults and then replaces the text,
 * date, apply settings, city, school and tag lists and poster fields with the values of a server
 * edit-detail bean, so an existing activity can be reopened for editing. The remaining methods are
 * plain accessors that store and return the references they are given.
 */
package com.renrevo.data.model;

import com.renrevo.application.AppSetting;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ActEditDetailReturnBean;
import com.renrevo.jsonbean.ActTypeBean;
import com.renrevo.jsonbean.CityBean;
import com.renrevo.jsonbean.CityListBean;
import com.renrevo.jsonbean.SchoolBean;
import com.renrevo.utils.DateHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * POST表单时,体现表单状态的实体类
 * @ClassName: PublishActData 
 * 
 *
 */
public class PublishActData implements Serializable{

	private static final long serialVersionUID = 1L;

	//标题
	private String title;
	
	//地点
	private String address;
	//活动内容
	private String content;
	//是否公开
	private boolean isActPublic = true;
	//活动时间
	private Date date;
	
	//是否展开'更多'按钮
	private boolean isMoreOpen = false;
	
	//面向校区
	private List<SchoolBean> schoolChosen;
	
	//活动标签
	private List<String> actTag;
	
	//活动类型
	private ActTypeBean actTypeBean;
	
	//活动源海报链接
	private String posterSrcUrl;
	//活动截取海报链接
	private String posterCropUrl;
	//活动海报概述
	private String briefInfo;
	
	//活动报名状态
	private int actApplyState = 0;
	//当前活动报名类型代表的字符串
	private String actApplyFieldsString = "";
	
	//活动城市列表
	private List<CityBean> cityChosen = new ArrayList<CityBean>();
	
	/**
	 * Field initializers run before this body, so cityChosen already exists and can be appended
	 * to. The result is one city entry for the current user, the school list holding that city's
	 * all-schools bean or left empty, and no tags.
	 */
	public PublishActData(){
		//当前登陆用户所在城市
		cityChosen.add(new CityBean(AppSetting.getCityEncoding(), AppSetting.getCityName()));
		
		//只选择与当前用户学校相关的/全平台活动
		schoolChosen = new ArrayList<SchoolBean>();
		// AppSetting.cityListBean must already be loaded, because getCityByEncoding is called on
		// it directly.
		CityListBean cityListBean = AppSetting.cityListBean;
		CityBean cityBeanCurrent = cityListBean.getCityByEncoding(AppSetting.getCityEncoding());
		// When the current encoding is not in the city list, schoolChosen stays empty rather than
		// holding a null entry.
		if(cityBeanCurrent != null)
			schoolChosen.add(cityBeanCurrent.getAllSchoolBean());
		
		actTag = new ArrayList<String>();
	}
	
	/**
	 * 获取发布活动表单编辑数据
	 * @param actEditDetailBean
	 * @return
	 */
	public static PublishActData parseFrom(ActEditDetailReturnBean actEditDetailBean){
		// Starts from the constructor defaults. Every default is then overwritten below except
		// actTypeBean, which keeps its null when the bean has no type tags.
		PublishActData publishActData = new PublishActData();
		
		publishActData.setTitle(actEditDetailBean.getTitle());
		publishActData.setAddress(actEditDetailBean.getAddress());
		publishActData.setContent(actEditDetailBean.getDetail_content());
		// The begin date arrives as a string and is turned into a Date by
		// DateHelper.stringCNToDateTime before it is stored.
		publishActData.setDate(DateHelper.stringCNToDateTime(actEditDetailBean.getDate_begin()));
		
		//设置报名信息
		publishActData.setActApplyState(actEditDetailBean.getActapplystate());
		// The raw apply-field value is turned into its display string by
		// ActBean.getApplyFieldString, so the form holds text and not the raw value.
		publishActData.setActApplyFieldsString(ActBean.getApplyFieldString(actEditDetailBean.getActapplyfield()));
		
		//设置公开非公开
		if(actEditDetailBean.getAct_public() == 1)
			publishActData.setActPublic(true);
		else
			publishActData.setActPublic(false);
		
		//判断显示更多选项
		if(actEditDetailBean.getAvailable_campus().size() > 0 
				|| actEditDetailBean.getActtags_list().size() > 0
				|| actEditDetailBean.getTypetag().size() > 0
				|| actEditDetailBean.getBrief_content().length() > 0
				|| actEditDetailBean.getHasposter() == 1){
			// The "more" section opens if any one of five checks hits. For example, a bean whose
			// only extra is a brief of "abc" still opens it. These calls need the campus, tag and
			// type lists and the brief to be non-null.
			publishActData.setMoreOpen(true);
		}
		else{
			// Reached only when the campus, tag and type lists are all empty, the brief is empty
			// and hasposter is not 1.
			publishActData.setMoreOpen(false);
		}
		//活动城市
		publishActData.setCityChosen(actEditDetailBean.getAvailable_city());
		//活动标签
		publishActData.setActTag(actEditDetailBean.getActtags_list());
		//活动面向校区
		publishActData.setSchoolChosen(actEditDetailBean.getAvailable_campus());
		//活动类型,用户只能选择一种类型
		if(actEditDetailBean.getTypetag().size() > 0)
			publishActData.setActTypeBean(actEditDetailBean.getTypetag().get(0));
		//活动源海报链接
		publishActData.setPosterSrcUrl(actEditDetailBean.getPoster());
		//活动截取海报链接
		publishActData.setPosterCropUrl(actEditDetailBean.getMiniposter());
		//活动海报概述
		publishActData.setBriefInfo(actEditDetailBean.getBrief_content());
		
		// The lists are the bean's own list references, so later changes to them through this form
		// also show in the bean.
		return publishActData;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isActPublic() {
		return isActPublic;
	}

	public void setActPublic(boolean isActPublic) {
		this.isActPublic = isActPublic;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isMoreOpen() {
		return isMoreOpen;
	}

	public void setMoreOpen(boolean isMoreOpen) {
		this.isMoreOpen = isMoreOpen;
	}

	public List<String> getActTag() {
		return actTag;
	}

	public void setActTag(List<String> actTag) {
		this.actTag = actTag;
	}

	public List<SchoolBean> getSchoolChosen() {
		return schoolChosen;
	}

	public void setSchoolChosen(List<SchoolBean> schoolChosen) {
		this.schoolChosen = schoolChosen;
	}

	public ActTypeBean getActTypeBean() {
		return actTypeBean;
	}

	public void setActTypeBean(ActTypeBean actTypeBean) {
		this.actTypeBean = actTypeBean;
	}

	public String getPosterSrcUrl() {
		return posterSrcUrl;
	}

	public void setPosterSrcUrl(String posterSrcUrl) {
		this.posterSrcUrl = posterSrcUrl;
	}

	public String getPosterCropUrl() {
		return posterCropUrl;
	}

	public void setPosterCropUrl(String posterCropUrl) {
		this.posterCropUrl = posterCropUrl;
	}

	public String getBriefInfo() {
		return briefInfo;
	}

	public void setBriefInfo(String briefInfo) {
		this.briefInfo = briefInfo;
	}

	public int getActApplyState() {
		return actApplyState;
	}

	public void setActApplyState(int actApplyState) {
		this.actApplyState = actApplyState;
	}

	public String getActApplyFieldsString() {
		return actApplyFieldsString;
	}

	public void setActApplyFieldsString(String actApplyFieldsString) {
		this.actApplyFieldsString = actApplyFieldsString;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes the form state directly.
	 */
	public List<CityBean> getCityChosen() {
		return cityChosen;
	}

	public void setCityChosen(List<CityBean> cityChosen) {
		this.cityChosen = cityChosen;
	}
	
}
