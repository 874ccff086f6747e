/*
 * Converts between notice beans and stored notice rows. recvNotice serializes an incoming bean to
 * JSON and inserts it under the bean's message type and receiver. getNotices reads a page of rows
 * for a receiver and parses each JSON body back into the bean class named by the stored type. The
 * other methods pass an id or receiver to NoticeBaseDAO along with the context from UIUtils.
 */
package com.renrevo.domain.db.service;

import com.google.gson.Gson;
import com.renrevo.domain.db.dao.NoticeBaseDAO;
import com.renrevo.domain.db.entity.NoticeBaseEntity;
import com.renrevo.domain.jsonbean.NoticeActCommentBean;
import com.renrevo.domain.jsonbean.NoticeActCommentReplyBean;
import com.renrevo.domain.jsonbean.NoticeBaseBean;
import com.renrevo.domain.jsonbean.StrategyRepliedNoticeBean;
import com.renrevo.domain.jsonbean.StrategyReplyLikedNoticeBean;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeBaseService {
	
	public static List<NoticeBaseBean> getNotices(String toUserId, int offset, int limit){
		List<NoticeBaseEntity> list = NoticeBaseDAO.getNotice(UIUtils.getContext(), toUserId, offset, limit);
		List<NoticeBaseBean> listBeans = new ArrayList<NoticeBaseBean>();
		Gson gson = new Gson();
		
		for(int i = 0; i < list.size(); i++){
			NoticeBaseEntity noticeBaseEntity = list.get(i);
			String newNoticeType = noticeBaseEntity.getMsgType();
			NoticeBaseBean noticeBaseBean = new NoticeBaseBean();
			
			// The keys must match the getMsgtype value that recvNotice stored. Any other type
			// matches no case and keeps the empty NoticeBaseBean created above, so that bean
			// carries only the row id and the unread flag.
			switch(newNoticeType){
			case "newcomment":
				noticeBaseBean = gson.fromJson(noticeBaseEntity.getBeanString(), NoticeActCommentReplyBean.class);
				break;
			case "newactcomment":
				noticeBaseBean = gson.fromJson(noticeBaseEntity.getBeanString(), NoticeActCommentBean.class);
				break;
			case "strategy_replied":
				noticeBaseBean = gson.fromJson(noticeBaseEntity.getBeanString(), StrategyRepliedNoticeBean.class);
				break;
			case "strategy_reply_liked":
				noticeBaseBean = gson.fromJson(noticeBaseEntity.getBeanString(), StrategyReplyLikedNoticeBean.class);
				break;
			}
			
			// Id and unread state are taken from the row, overriding any values parsed from
			// beanString.
			noticeBaseBean.setId(noticeBaseEntity.getId());
			noticeBaseBean.setUnReadFlag(noticeBaseEntity.isUnReadFlag());
			
			listBeans.add(noticeBaseBean);
		}
		
		return listBeans;
	}
	
	public static void recvNotice(NoticeBaseBean noticeActCommentBean){

		try {
			// If this step throws, the insert below is skipped and control goes to the catch.
			long dateCreate = DateHelper.stringCNToDateTimeIncludeSecond(noticeActCommentBean.getDate_create()).getTime();
			Gson gson = new Gson();
			
			// The whole bean, serialized by Gson, becomes the stored body that getNotices later
			// parses back.
			NoticeBaseDAO.insert(UIUtils.getContext(), noticeActCommentBean.getMsgtype(), noticeActCommentBean.getTouserid(),
					dateCreate, gson.toJson(noticeActCommentBean), true);
		} catch (Exception e) {
			// Exceptions are only printed, so the caller is not told whether the notice was
			// stored.
			e.printStackTrace();
		}
		
	}
	
	public static void deleteNotice(long id){
		NoticeBaseDAO.delete(UIUtils.getContext(), id);
	}
	
	public static void clearUnRead(long id){
		NoticeBaseDAO.clearUnRead(UIUtils.getContext(), id);
	}
	
	public static void clearAll(String toUserId){
		NoticeBaseDAO.clearAll(UIUtils.getContext(), toUserId);
	}
	
	public static int getUnReadNumber(String toUserId){
		return NoticeBaseDAO.getUnReadNumber(UIUtils.getContext(), toUserId);
	}
}
