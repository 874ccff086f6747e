/*
 * Manages NoticeBaseEntity rows through ActiveAndroid, and most queries are scoped to one
 * recipient by matching ToUserId against a Huanxin id. Lists come newest first by DateCreate, with
 * full, limited and offset-paged variants. Other methods count unread rows, add rows, mark rows
 * read in bulk or by row Id, and delete by Id.
 */
package com.renrevo.db.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.renrevo.db.entity.NoticeBaseEntity;

import java.util.List;

/**
 * 有关通知实体操作的封装类
 * 
 */
public class NoticeBaseDAO {

	/**
	 * 获取所有通知实体
	 * @return
	 */
	public static List<NoticeBaseEntity> getAll(String userHuanxinId){
		// Returns all notices for the recipient, sorted by DateCreate in descending order.
		List<NoticeBaseEntity> result = new Select().from(NoticeBaseEntity.class)
				.where("ToUserId = ?", userHuanxinId).orderBy("DateCreate DESC").execute();
		return result;
	}
	
	/**
	 * 获取最新的动态
	 * 
	 * @param userHuanxinId
	 * @param limit
	 * @return
	 */
	public static List<NoticeBaseEntity> getNotice(String userHuanxinId, int limit){
		// Returns the first limit rows of the same newest-first order as getAll.
		List<NoticeBaseEntity> result = new Select().from(NoticeBaseEntity.class)
				.where("ToUserId = ?", userHuanxinId).orderBy("DateCreate DESC")
				.limit(limit).execute();
		return result;
	}
	
	/**
	 * 获取最新的动态
	 * 
	 * @param userHuanxinId
	 * @param offset
	 * @param limit
	 * @return
	 */
	public static List<NoticeBaseEntity> getNotice(String userHuanxinId, int offset, int limit){
		// Pages through the newest-first order. For example, offset 20 with limit 10 returns the
		// 21st to 30th newest notices.
		List<NoticeBaseEntity> result = new Select().from(NoticeBaseEntity.class)
				.where("ToUserId = ?", userHuanxinId).orderBy("DateCreate DESC")
				.offset(offset).limit(limit).execute();
		return result;
	}
	
	
	
	/**
	 * 获取未读通知条目数量
	 * @return
	 */
	public static int getUnReadNumber(String userHuanxinId){
		// Counts by loading every unread row for the recipient and taking the list size.
		List<NoticeBaseEntity> result = new Select().from(NoticeBaseEntity.class)
				.where("ToUserId = ? AND UnReadFlag = ?", userHuanxinId, true).execute();
		return result.size();
	}
	
	
	/**
	 * 通过id获取通知实体
	 * @return
	 */
	public static NoticeBaseEntity getEntity(long id){
		List<NoticeBaseEntity> result = new Select().from(NoticeBaseEntity.class)
				.where("Id = ?", id).execute();
		// Row Id is the primary key, so there is at most one match. An unknown id gives null.
		if(result!=null && result.size()!=0){
			return result.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * 添加新的通知
	 *  
	 * @param msgType
	 * @param userHuanxinId
	 * @param createTime
	 * @param beanStr
	 * @param unReadFlag
	 */
	public static NoticeBaseEntity insert(String msgType, String userHuanxinId, long createTime, String beanStr, boolean unReadFlag){
		// Always creates a new row without any lookup, so inserting the same data twice stores two
		// notices.
		NoticeBaseEntity noticeBaseEntity = new NoticeBaseEntity();
		noticeBaseEntity.msgType = msgType;
		noticeBaseEntity.toUserId = userHuanxinId;
		noticeBaseEntity.dateCreate = createTime;
		noticeBaseEntity.beanString = beanStr;
		noticeBaseEntity.unReadFlag = unReadFlag;
		
		noticeBaseEntity.save();
		
		return noticeBaseEntity;
	}
	
	/**
	 * 将所有通知实体标记为已读
	 * @param userHuanxinId
	 */
	public static void clearAll(String userHuanxinId){
		// Each of the recipient's notices is saved one at a time, including rows that are already
		// read.
		List<NoticeBaseEntity> result = NoticeBaseDAO.getAll(userHuanxinId);
		for(int i=0; i<result.size(); i++){
			NoticeBaseEntity noticeBaseEntity = result.get(i);
			noticeBaseEntity.unReadFlag = false;
			noticeBaseEntity.save();
		}
		
	}
	
	/**
	 * 将通知实体标记为已读
	 * @param id
	 */
	public static void clearUnRead(long id){
		NoticeBaseEntity noticeBaseEntity = NoticeBaseDAO.getEntity(id);
		// An id with no row is silently ignored.
		if(noticeBaseEntity != null){
			noticeBaseEntity.unReadFlag = false;
			noticeBaseEntity.save();
		}
	}
	
	/**
	 * 删除指定通知
	 * 
	 * @param noticeId
	 */
	public static void delete(long noticeId){
		// Deletes straight by Id without loading the row first. An absent id deletes nothing.
		new Delete().from(NoticeBaseEntity.class)
			.where("Id = ?", noticeId).execute();
	}
	
}
