/*
 * Shows the chat settings screen, where four switches mirror chat-related flags held by
 * AppSetting. In onCreate each switch is set from the current AppSetting value before any listener
 * is attached. Each change then shows a toast and writes the new state back through the matching
 * AppSetting setter. The speaker switch also forwards its state to EMChatHelper. onResume and
 * onPause report page start and end to the analytics agent, and finish always returns result code
 * 19.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.application.AppSetting;
import com.renrevo.chat.EMChatHelper;
import com.renrevo.widget.SwitchButton;

/**
 * 设置>聊天 页面
 */
public class SettingsChatActivity extends Activity {

	private ImageView returnButton;
	private TextView titleTextView;
	/**
	 * Each of the four switches maps one to one to an AppSetting flag; the activity keeps no copy
	 * of the values, only the views.
	 */
	private SwitchButton notificationEnableButton;
	private SwitchButton noticeBySoundButton;
	private SwitchButton noticeByVibrateButton;
	private SwitchButton voicePlayUseSpeakerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_setting_chat_activity);
		super.onCreate(savedInstanceState);
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		notificationEnableButton = (SwitchButton) findViewById(R.id.chatNotificationEnable_button);
		noticeBySoundButton = (SwitchButton) findViewById(R.id.chatNoticeBySound_button);
		noticeByVibrateButton = (SwitchButton) findViewById(R.id.chatNoticeByVibrate_button);
		voicePlayUseSpeakerButton = (SwitchButton) findViewById(R.id.voicePlayUseSpeaker_button);

		// The initial state is set here, while no change listener exists yet, so seeding the
		// switches does not toast or write the values back.
		notificationEnableButton.setSwitch(AppSetting.chatNotificationEnable);
		noticeBySoundButton.setSwitch(AppSetting.chatNoticeBySound);
		noticeByVibrateButton.setSwitch(AppSetting.chatNoticeByVibrate);
		// The speaker flag is read through a getter, while the other three flags are read as
		// static fields directly.
		voicePlayUseSpeakerButton.setSwitch(AppSetting.getVoicePlayUseSpeaker());

		notificationEnableButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				Toast.makeText(SettingsChatActivity.this, state ? "开启聊天通知" : "关闭聊天通知", Toast.LENGTH_SHORT).show();
				// The toast text and the stored flag come from the same state value, so the
				// message always matches what is written.
				AppSetting.setChatNotificationEnable(state);
			}
		});
		noticeBySoundButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				Toast.makeText(SettingsChatActivity.this, state ? "开启" : "关闭", Toast.LENGTH_SHORT).show();
				AppSetting.setChatNoticeBySound(state);
			}
		});
		noticeByVibrateButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				Toast.makeText(SettingsChatActivity.this, state ? "开启" : "关闭", Toast.LENGTH_SHORT).show();
				AppSetting.setChatNoticeByVibrate(state);
			}
		});
		voicePlayUseSpeakerButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				Toast.makeText(SettingsChatActivity.this, state ? "使用扬声器播放" : "使用听筒播放", Toast.LENGTH_SHORT).show();
				AppSetting.setVoicePlayUseSpeaker(state);
				// The speaker choice goes to two places, AppSetting and the chat helper; updating
				// only one of them would leave them out of step.
				EMChatHelper.setUseSpeaker(state);
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page is keyed by the simple class name, and this start is matched by onPageEnd under
		// the same key in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every exit sets result code 19, whether through the return button or through the default
		// back handling, which also calls finish.
		setResult(19);
		super.finish();
	}
}
