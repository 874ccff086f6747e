/*
 * Polls the server for a group's text messages on its own thread, twenty at a time, starting after
 * the last message id seen. Each non-empty batch goes to the handler with what TEXT_MSG_CODE.
 * pauseTimer, resumeTimer and stopTimer only flip flags that the loop checks between requests, so
 * a stop takes effect after the current request or sleep ends.
 */
package com.renrevo.packaging.chat;

import android.os.Handler;
import android.os.Message;

import com.renrevo.domain.jsonbean.TextMsgListReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TextMsgsTimer extends Thread {

    public static final int TEXT_MSG_CODE = 1;
    public static final int REFRESH_INTERVAL = 5 * 1000;

    private Handler mHandler;

    private boolean isPause = false;

    private boolean isStop = false;

    private String mGroupId;

    private String mLastMsgId;

    public TextMsgsTimer(String lastMsgId, String groupId, Handler handler) {
        this.mHandler = handler;
        this.mLastMsgId = lastMsgId;
        this.mGroupId = groupId;
    }

    @Override
    public void run() {
        while (!isStop) {
            // While paused, the loop sleeps a full 5000 ms interval per check instead of sending a
            // request.
            if (isPause) {
                try {
                    sleep(REFRESH_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                getTextMsgs();
            }
        }
    }

    private void getTextMsgs() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("direct", String.valueOf(1)));
        params.add(new BasicNameValuePair("limit", String.valueOf(20)));
        params.add(new BasicNameValuePair("groupid", mGroupId));
        // A null starting id leaves out msgid; once a non-empty batch arrives, the cursor holds
        // that batch's last message id.
        if (mLastMsgId != null) {
            params.add(new BasicNameValuePair("msgid", mLastMsgId));
        }

        try {
            TextMsgListReturnBean textMsgListReturnBean = WebUtils.HttpHelper(
                    0, AppConfig.GET_GROUP_CHAT_TEXT_MSGS, params,
                    TextMsgListReturnBean.class);
            if (textMsgListReturnBean.getError() == null) {
                // 2 成功
                // 2.1 发送到群聊界面
                if (textMsgListReturnBean.getObjects().size() > 0) {
                    mLastMsgId = textMsgListReturnBean.getObjects()
                            .get(textMsgListReturnBean.getObjects().size() - 1).getMsgid();
                    Message msg = new Message();
                    msg.what = TEXT_MSG_CODE;
                    msg.obj = textMsgListReturnBean.getObjects();
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
                // 2.2 当前返回的消息数已是20，则不需要等待，直接获取下一批消息
                if (textMsgListReturnBean.getObjects().size() == 20) {
                    return;
                } else {
                    sleep(REFRESH_INTERVAL);
                }

            } else {
                // 消息查询出错
                sleep(REFRESH_INTERVAL);
            }
        } catch (Exception e) {
            // Any failure, including a null reply, lands here without a sleep, so the loop retries
            // immediately.
            e.printStackTrace();
        }
    }

    public void pauseTimer() {
        isPause = true;
    }

    public void resumeTimer() {
        isPause = false;
    }
    
    public void stopTimer() {
        isStop = true;
    }
}
