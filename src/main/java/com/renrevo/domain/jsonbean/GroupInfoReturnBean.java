/*
 * Describes one chat group; HotGroupsListReturnBean reuses it as the element of its list, so every
 * listed group also carries its own error field. The owner arrives as a nested Owner object rather
 * than as flat fields.
 */
package com.renrevo.domain.jsonbean;

/**
 * A chat group: its chat id, name, introduction (content), avatar, member counts and owner.
 */
public class GroupInfoReturnBean {
	private String error;
	/**
	 * groupchatid is a string id, separate from the display name in groupname.
	 */
	private String groupchatid;
	private String groupname;
	private String content;
	private String groupfigureurl;
	/**
	 * Both counts are ints and stay 0 until set.
	 */
	private int currentusercount;
	private int maxusercount;
	/**
	 * Null until set, so owner fields are reachable only when an owner came with the group.
	 */
	private Owner owner;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getGroupchatid() {
		return groupchatid;
	}

	public void setGroupchatid(String groupchatid) {
		this.groupchatid = groupchatid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGroupfigureurl() {
		return groupfigureurl;
	}

	public void setGroupfigureurl(String groupfigureurl) {
		this.groupfigureurl = groupfigureurl;
	}

	public int getCurrentusercount() {
		return currentusercount;
	}

	public void setCurrentusercount(int currentusercount) {
		this.currentusercount = currentusercount;
	}

	public int getMaxusercount() {
		return maxusercount;
	}

	public void setMaxusercount(int maxusercount) {
		this.maxusercount = maxusercount;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	/**
	 * The group's creator. identity is 1 for an organiser and 2 for a person.
	 */
	public static class Owner {
		/**
		 * Like UserEntity, the owner carries both a userid and a userinfoid.
		 */
		private String userid;
		private String userinfoid;
		/**
		 * An int here, matching UserEntity and ApplyUserInfoBean, unlike the String in
		 * LastGoodBean.
		 */
		private int identity;
		private String nickname;
		private String figureurl;
		/**
		 * The owner's username on the chat server, the same field name EMUserBean uses for the
		 * account's username.
		 */
		private String hx_username;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getUserinfoid() {
			return userinfoid;
		}

		public void setUserinfoid(String userinfoid) {
			this.userinfoid = userinfoid;
		}

		public int getIdentity() {
			return identity;
		}

		public void setIdentity(int identity) {
			this.identity = identity;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getFigureurl() {
			return figureurl;
		}

		public void setFigureurl(String figureurl) {
			this.figureurl = figureurl;
		}

		public String getHx_username() {
			return hx_username;
		}

		public void setHx_username(String hx_username) {
			this.hx_username = hx_username;
		}
	}
}
