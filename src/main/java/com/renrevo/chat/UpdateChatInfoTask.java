/*
 * Fetches a chat user's or group's profile from the server on a background thread, stores it
 * through EMChatInfoHelper, and reports the outcome to a Handler on the main thread. The first
 * argument to execute is a request type and the second is the user name or group id.
 * doInBackground turns the type into a result code. For the two title types it also keeps the
 * fetched name in titleMsg, which onPostExecute sends as the message object. A failure sends no
 * message at all.
 */
package com.renrevo.chat;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renrevo.db.entity.GroupEntity;
import com.renrevo.db.entity.UserEntity;
import com.renrevo.jsonbean.GroupInfoReturnBean;
import com.renrevo.jsonbean.OrgBaseInfoBean;
import com.renrevo.jsonbean.PersonBaseInfoBean;
import com.renrevo.jsonbean.UserBaseInfoReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateChatInfoTask extends AsyncTask<Object, Void, Integer> {
	
	/**
	 * These result codes are also the request types and the Handler's message what values;
	 * REFRESH_ERROR is only ever a result and is never sent.
	 */
	public static final int						REFRESH_ERROR			= -1;
	public static final int						REFRESH_USER			= 0;
	public static final int						REFRESH_GROUP			= 1;
	
	public static final int						REFRESH_CHAT_TITLE		= 2;
	public static final int						REFRESH_GOURP_CHAT_TITLE= 3;
	
	private Handler mHandler;
	/**
	 * AsyncTask runs onPostExecute after doInBackground returns, so the name set there is visible
	 * when the message is built.
	 */
	private String titleMsg;
	
	public UpdateChatInfoTask(Handler mHandler){
		this.mHandler  = mHandler;
	}
	
	@Override
	protected Integer doInBackground(Object... params) {
		// Fewer than two arguments means there is no id to look up.
		if (params.length < 2) {
			return REFRESH_ERROR;
		}
		
		int type = (Integer) params[0];
		
		// Any exception from the request, the bean checks or the insert is printed and ends in
		// REFRESH_ERROR at the bottom, as does a type outside the four codes.
		try {
			if (type == REFRESH_USER || type == REFRESH_CHAT_TITLE) {
				String hxUserName = (String) params[1];
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("hx_username",
						hxUserName));
				
				UserBaseInfoReturnBean bean = WebUtils.HttpHelper(
						0, "http://api.example/foo/api/v1/huanxinchat/getuserinfo/",
						parameters, UserBaseInfoReturnBean.class);
				
				if (bean.getError() != null) {
					return REFRESH_ERROR;
				}
				UserEntity user = insertUser(bean);
				// insertUser yields null for an identity other than 1 or 2, and that counts as a
				// failure.
				if (user == null) {
					return REFRESH_ERROR;
				}
				
				if (type == REFRESH_USER) {
					return REFRESH_USER;
				} else {
					this.titleMsg = user.name;
					return REFRESH_CHAT_TITLE;
				}
				
			} else if (type == REFRESH_GROUP || type == REFRESH_GOURP_CHAT_TITLE) {
				String groupId = (String) params[1];
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("groupchatid",
						groupId));
				
				GroupInfoReturnBean bean = WebUtils.HttpHelper(0,
						"http://api.example/foo/api/v1/hxgroupchat/getgroupinfo/", parameters, GroupInfoReturnBean.class);
				if ( bean.getError() != null) {
					return REFRESH_ERROR;
				}
				
				GroupEntity group = insertGroup(bean);
				if (group == null) {
					return REFRESH_ERROR;
				}
				if (type == REFRESH_GROUP) {
					return REFRESH_GROUP;
				} else {
					this.titleMsg = group.name;
					return REFRESH_GOURP_CHAT_TITLE;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return REFRESH_ERROR;
	}
	
	@Override
	protected void onPostExecute (Integer result) {
		super.onPostExecute(result);
		// With a null handler the data is still stored but nothing is reported.
		if (mHandler != null) {
			if (result == REFRESH_USER){
				mHandler.sendEmptyMessage(REFRESH_USER);
			} else if (result == REFRESH_CHAT_TITLE){
				Message msg = new Message();
				msg.what = REFRESH_CHAT_TITLE;
				msg.obj = this.titleMsg;
				mHandler.sendMessage(msg);
			} else if (result == REFRESH_GROUP) {
				mHandler.sendEmptyMessage(REFRESH_GROUP);
			} else if (result == REFRESH_GOURP_CHAT_TITLE){
				Message msg = new Message();
				msg.what = REFRESH_GOURP_CHAT_TITLE;
				msg.obj = this.titleMsg;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	public static UserEntity insertUser (UserBaseInfoReturnBean bean){
		UserEntity user = null;
		// Identity 1 takes id, name and picture from the org part and identity 2 from the ord
		// part, passing the matching 1 or 2 on; any other identity returns null.
		if (bean.getIdentity() == 1) {
			OrgBaseInfoBean orgBean = bean.getOrg();
			
			user = EMChatInfoHelper.insertUser(bean.getUserid(), 
					orgBean.getOrgid(), 1, orgBean.getOrganizername(), 
					orgBean.getFigureurl(), bean.getHx_username());
			
		} else if (bean.getIdentity() == 2) {
			PersonBaseInfoBean ordBean = bean.getOrd();
			
			user = EMChatInfoHelper.insertUser(bean.getUserid(), 
					ordBean.getOrdinaryid(), 2, ordBean.getNickname(), 
					ordBean.getFigureurl(), bean.getHx_username());
		}
		
		return user;
	}
	
	public static GroupEntity insertGroup (GroupInfoReturnBean bean) {
		return EMChatInfoHelper.insertGroup(bean);
	}

}
