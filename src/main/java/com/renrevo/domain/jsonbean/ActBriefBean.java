/*
 * Small holder for an activity's like state: an id string, a boolean like flag and a like count.
 */
package com.renrevo.domain.jsonbean;

public class ActBriefBean {

	private String oldId; 
	private boolean isMyLike; // 点赞点或取消点了就立即更新
	private int likeCount; // 在详情页点赞了更新
	
	public ActBriefBean(String oldId, boolean isMyLike, int likeCount){
		this.oldId = oldId;
		this.isMyLike = isMyLike;
		this.likeCount = likeCount;
	}
	
	/**
	 * 点赞点或取消点了就立即更新
	 * @param isMyLike
	 */
	public ActBriefBean(boolean isMyLike){
		// This constructor sets only the flag, so oldId stays null and likeCount stays 0.
		this.isMyLike = isMyLike;
	}

	public String getOldId() {
		return oldId;
	}
	public void setOldId(String oldId) {
		this.oldId = oldId;
	}
	public boolean isMyLike() {
		return isMyLike;
	}
	/**
	 * The setter is named setIsMyLike, while the getter is named isMyLike.
	 */
	public void setIsMyLike(boolean isMyLike) {
		this.isMyLike = isMyLike;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	
}
