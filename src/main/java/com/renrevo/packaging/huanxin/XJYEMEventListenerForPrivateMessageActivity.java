/*
 * Receives chat SDK events and forwards each new message to PrivateMessageActivity's handler,
 * scheduled through UIUtils.post. It gates on MainActivity's static isNeedReceiveMessage flag, not
 * on any state of PrivateMessageActivity, and ignores every event type other than EventNewMessage.
 */
package com.renrevo.packaging.huanxin;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.PrivateMessageActivity;
import com.renrevo.utils.UIUtils;

/**
 * {@link PrivateMessageActivity}的接收环信消息的回调实现类
 *
 */
public class XJYEMEventListenerForPrivateMessageActivity implements EMEventListener {
    private PrivateMessageActivity messageActivity;
    
    public XJYEMEventListenerForPrivateMessageActivity(PrivateMessageActivity activity) {
        messageActivity = activity;
    }
    
    @Override
    public void onEvent(EMNotifierEvent event) {
      switch (event.getEvent()) {
      case EventNewMessage: // 普通消息和扩展消息
          // 需要接收消息时，在主线程交给界面处理
          if (MainActivity.isNeedReceiveMessage) {
              UIUtils.post(new Runnable() {
                  @Override
                  public void run() {
                      // The event data is cast to EMMessage only inside the runnable, after it has
                      // been posted.
                      EMMessage message = (EMMessage) event.getData();
                      messageActivity.handleOnRecivNewMessage(message);
                  }
              });
          }
          break;
      default:
          break;
      }
  }

}
