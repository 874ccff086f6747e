/*
 * Polls the server for a group's text messages on its own thread. Each non-empty batch goes to the
 * Handler as a TEXT_MSG_CODE message whose obj is the message list. run loops until stopTimer is
 * called, and while paused it sleeps in steps of REFRESH_INTERVAL. Each poll asks for up to 20
 * messages, passing the last message id seen when there is one.
 */
package com.renrevo.chat;

import android.os.Handler;
import android.os.Message;

import com.renrevo.jsonbean.TextMsgBean;
import com.renrevo.jsonbean.TextMsgListReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * get text msgs of a group from server use a timer
 *
 */
public class TextMsgsTimer extends Thread{
	public static final int TEXT_MSG_CODE = 1;		// define code for text msg
	
	public static final int REFRESH_INTERVAL = 5000;	// refresh interval time
	private Handler mHandler;
	private String mLastMsgId;
	private String mGroupId;
	
	private boolean isPause = false;
	private boolean isStop = false;
	
	public TextMsgsTimer(String lastMsgId,String groupId,Handler handler) {
		mHandler = handler;
		mLastMsgId = lastMsgId;
		mGroupId = groupId;
	}

	@Override
	public void run() {
		while(!isStop){
			if(isPause){
				try {
					sleep(REFRESH_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else{
				getTextMsgs();
			}
		}
	}
	
	private void getTextMsgs(){
		List<NameValuePair> params =new ArrayList<NameValuePair>();
		// Until a first batch arrives, mLastMsgId stays null, so msgid is left out and only
		// direct, limit and groupid are sent.
		params.add(new BasicNameValuePair("direct", String.valueOf(1)));	// request msg who latest
		params.add(new BasicNameValuePair("limit", String.valueOf(20)));
		params.add(new BasicNameValuePair("groupid", mGroupId));
		if(mLastMsgId != null)
			params.add(new BasicNameValuePair("msgid", mLastMsgId));
		
		TextMsgListReturnBean textMsgListReturnBean;
		try {
			textMsgListReturnBean = WebUtils.HttpHelper(com.android.volley.Request.Method.GET, "http://www.app-server.example/foo/api/v1/huanxinchat/getgroupmsg/", params, TextMsgListReturnBean.class);
			if(textMsgListReturnBean.getError() == null){
				if(textMsgListReturnBean.getObjects().size() > 0){
					// The last element of the list is taken as the newest, and the next poll sends
					// its id.
					mLastMsgId = ((TextMsgBean) textMsgListReturnBean.getObjects().get(textMsgListReturnBean.getObjects().size()-1)).getMsgid();
					Message msg = new Message();
					msg.what = TEXT_MSG_CODE;
					msg.obj = textMsgListReturnBean.getObjects();
					if(mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}
				// A full page of 20 suggests more are waiting, so the method returns without
				// sleeping and run polls again at once. A smaller or empty page, or a reply with
				// an error, falls through to the 5000 ms sleep.
				if(textMsgListReturnBean.getObjects().size() == 20){
					// do not sleep, because there are many msg. so we should get new msg as soon as possible
					return;
				}
			}
			
			sleep(REFRESH_INTERVAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * pause the timer, but thie timer still run. <br>
	 * when the timer need to resume, please call resume timer. 
	 */
	public void pauseTimer(){
		// The flag is read at the next pass of the loop, so a poll already running finishes first.
		// While paused, the thread wakes every REFRESH_INTERVAL to check both flags again.
		isPause = true;
	}
	
	/**
	 * resume the pause timer <br>
	 * the timer now is pause, please call resume to make the timer run again
	 */
	public void resumeTimer(){
		isPause = false;
	}
	
	/**
	 * stop the timer <br>
	 * make the timer stop. the timer is pause and stop
	 */
	public void stopTimer(){
		isStop = true;
	}
}
