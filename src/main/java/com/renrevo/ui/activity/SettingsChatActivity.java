/*
 * Shows four chat switches (notifications, sound, vibration, speaker playback), each starting from
 * its AppSetting value and written back through the matching AppSetting setter when toggled. Each
 * toggle also shows a toast with the new state. The speaker switch additionally passes its value
 * to EMChatHelper.setUseSpeaker, and finish() hands a fixed result code back to the caller.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.global.AppSetting;
import com.renrevo.packaging.chat.EMChatHelper;
import com.renrevo.ui.view.SwitchButton;

/**
 * 聊天的“设置”页面
 *
 */
public class SettingsChatActivity extends Activity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_setting_chat_activity);
		
		SwitchButton notificationEnable_button = (SwitchButton) findViewById(R.id.chatNotificationEnable_button);
		SwitchButton noticeBySound_button = (SwitchButton) findViewById(R.id.chatNoticeBySound_button);
		SwitchButton noticeByVibrate_button = (SwitchButton) findViewById(R.id.chatNoticeByVibrate_button);
		SwitchButton microphone_button = (SwitchButton) findViewById(R.id.voicePlayUseSpeaker_button);
		
		// Initial states are applied before any listener is attached, so opening the screen shows
		// no toast and writes no setting.
		notificationEnable_button.setSwitch(AppSetting.chatNotificationEnable);
		noticeBySound_button.setSwitch(AppSetting.chatNoticeBySound);
		noticeByVibrate_button.setSwitch(AppSetting.chatNoticeByVibrate);
		microphone_button.setSwitch(AppSetting.getVoicePlayUseSpeaker());

		notificationEnable_button.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				Toast.makeText(SettingsChatActivity.this, state ? "开启聊天通知" : "关闭聊天通知", Toast.LENGTH_SHORT).show();
				AppSetting.setChatNotificationEnable(state);
			}
		});
		noticeBySound_button.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				Toast.makeText(SettingsChatActivity.this, state ? "开启" : "关闭", Toast.LENGTH_SHORT).show();
				AppSetting.setChatNoticeBySound(state);
			}
		});
		noticeByVibrate_button.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				Toast.makeText(SettingsChatActivity.this, state ? "开启": "关闭", Toast.LENGTH_SHORT).show();
				AppSetting.setChatNoticeByVibrate(state);
			}
		});
		microphone_button.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				Toast.makeText(SettingsChatActivity.this, state ? "使用扬声器播放" : "使用听筒播放" , Toast.LENGTH_SHORT).show();
				AppSetting.setVoicePlayUseSpeaker(state);
				// The speaker choice is both stored in AppSetting and passed to the chat helper,
				// so the helper gets the new value at the moment of the toggle.
				EMChatHelper.setUseSpeaker(state);
			}
		});
		
		findViewById(R.id.return_imageView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
    /**
     * Page start here pairs with page end in onPause, so the analytics agent times this screen
     * under the class's simple name.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // The result code is set inside finish() itself, so the caller receives it whether the
        // screen closes via the return icon or via the default back handling, which also calls
        // finish().
        setResult(19);
        super.finish();
    }
}
