/*
 * Stores and reads per-user notices, each kept as JSON text plus a type tag. recvNotice serializes
 * an incoming bean with Gson. getNotices reverses that, picking the concrete bean class from
 * msgType, then copies the row id and unread flag onto the bean. Each method runs in its own
 * ActiveAndroid transaction, which rolls back if the call throws.
 */
package com.renrevo.db.service;

import com.activeandroid.ActiveAndroid;
import com.google.gson.Gson;
import com.renrevo.db.dao.NoticeBaseDAO;
import com.renrevo.db.entity.NoticeBaseEntity;
import com.renrevo.jsonbean.NoticeActCommentBean;
import com.renrevo.jsonbean.NoticeActCommentReplyBean;
import com.renrevo.jsonbean.NoticeBaseBean;
import com.renrevo.jsonbean.NoticeRealNameBean;
import com.renrevo.jsonbean.StrategyRepliedNoticeBean;
import com.renrevo.jsonbean.StrategyReplyLikedNoticeBean;
import com.renrevo.utils.DateHelper;

import java.util.ArrayList;
import java.util.List;

public class NoticeBaseService {

	/**
	 * Returns one page of a user's notices, with offset and limit passed straight to
	 * NoticeBaseDAO.getNotice.
	 */
	public static List<NoticeBaseBean> getNotices(String toUserId, int offset, int limit) {
		List<NoticeBaseBean> result = null;
		ActiveAndroid.beginTransaction();
		try {
			List<NoticeBaseEntity> noticeBaseEntities = NoticeBaseDAO.getNotice(toUserId, offset, limit);
			ActiveAndroid.setTransactionSuccessful();
			
			result = new ArrayList<NoticeBaseBean>();
			Gson gson = new Gson();
			for (int i = 0; i < noticeBaseEntities.size(); i++) {
				NoticeBaseEntity noticeBaseEntity = noticeBaseEntities.get(i);
				
				// A msgType that matches none of the five tags keeps this empty bean, so only its
				// id and unread flag get filled in.
				NoticeBaseBean noticeBaseBean = new NoticeBaseBean();
				// The tags must match the msgtype that recvNotice stored. For example, a row
				// tagged newcomment is read back as a NoticeActCommentReplyBean.
				if (noticeBaseEntity.msgType.equals("newactcomment")) {
					noticeBaseBean = gson.fromJson(noticeBaseEntity.beanString, NoticeActCommentBean.class);
				} else if (noticeBaseEntity.msgType.equals("newcomment")) {
					noticeBaseBean = gson.fromJson(noticeBaseEntity.beanString, NoticeActCommentReplyBean.class);
				} else if (noticeBaseEntity.msgType.equals("realnameapply")) {
					noticeBaseBean = gson.fromJson(noticeBaseEntity.beanString, NoticeRealNameBean.class);
				} else if (noticeBaseEntity.msgType.equals("strategy_replied")) {
					noticeBaseBean = gson.fromJson(noticeBaseEntity.beanString, StrategyRepliedNoticeBean.class);
				} else if (noticeBaseEntity.msgType.equals("strategy_reply_liked")) {
					noticeBaseBean = gson.fromJson(noticeBaseEntity.beanString, StrategyReplyLikedNoticeBean.class);
				}
				// The id and unread state come from the row rather than the JSON, so clearUnRead
				// and deleteNotice are reflected here.
				noticeBaseBean.setId(noticeBaseEntity.getId());
				noticeBaseBean.setUnReadFlag(noticeBaseEntity.unReadFlag);
				
				result.add(noticeBaseBean);
			}

		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
	/**
	 * Saves an incoming notice as unread, with its creation time stored as milliseconds.
	 */
	public static void recvNotice(NoticeBaseBean bean) {
		ActiveAndroid.beginTransaction();
		try {

			// A parse failure throws before the insert, so nothing is saved.
			long dateCreate = DateHelper.stringCNToDateTimeIncludeSecond(bean.getDate_create()).getTime();
			Gson gson = new Gson();
			
			NoticeBaseDAO.insert(bean.getMsgtype(), bean.getTouserid(), dateCreate, gson.toJson(bean), true);
			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	
	/**
	 * Deletes one notice by its row id.
	 */
	public static void deleteNotice(long noticeBaseId) {
		ActiveAndroid.beginTransaction();
		try {
			
			NoticeBaseDAO.delete(noticeBaseId);
			ActiveAndroid.setTransactionSuccessful();
			
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Clears the unread flag of one notice by its row id.
	 */
	public static void clearUnRead(long noticeBaseId) {
		ActiveAndroid.beginTransaction();
		try {
			
			NoticeBaseDAO.clearUnRead(noticeBaseId);
			ActiveAndroid.setTransactionSuccessful();
			
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	
	/**
	 * Passes the user id to NoticeBaseDAO.clearAll.
	 */
	public static void clearAll(String toUserId) {
		ActiveAndroid.beginTransaction();
		try {
			
			NoticeBaseDAO.clearAll(toUserId);
			ActiveAndroid.setTransactionSuccessful();
			
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	
	/**
	 * Returns the user's unread count from NoticeBaseDAO, or 0 if nothing is set.
	 */
	public static int getUnReadNumber(String toUserId) {
		int result = 0;
		ActiveAndroid.beginTransaction();
		try {
			
			result = NoticeBaseDAO.getUnReadNumber(toUserId);
			ActiveAndroid.setTransactionSuccessful();
			
		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}
	
}
