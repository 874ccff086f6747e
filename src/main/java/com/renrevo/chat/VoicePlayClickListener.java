/*
 * Keeps one MediaPlayer per listener and two static fields shared by all listeners, so onClick can
 * stop whichever voice is playing before starting its own. Example: tapping A plays A, tapping A
 * again stops it, and tapping B while A plays stops A and starts B. Playback always ends in
 * stopPlayVoice, whether from a second tap, completion or an outside call. That method releases
 * the player and clears the static state.
 */
package com.renrevo.chat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.renrevo.global.AppSetting;

import java.io.IOException;

/**
 * 点击语音消息时播放它的录音文件，再点一次停止。
 * Only one voice plays at a time: starting another stops the current one. isPlaying and
 * currentPlayListener tell the chat screen what is playing, so it can stop it when it pauses or
 * starts recording.
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /** 当前是否有语音在播放 */
    public static boolean isPlaying = false;

    /** 正在播放的那条语音的监听器 */
    public static VoicePlayClickListener currentPlayListener = null;

    private final String voiceFilePath;
    private final Context context;
    /**
     * Set in playVoice; null again after stopPlayVoice or a failed prepare.
     */
    private MediaPlayer mediaPlayer;

    /**
     * @param voiceFilePath 录音文件的本地路径
     */
    public VoicePlayClickListener(Context context, String voiceFilePath) {
        // Keeps the application context, so a listener held in the static field does not hold on
        // to the chat Activity.
        this.context = context.getApplicationContext();
        this.voiceFilePath = voiceFilePath;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // Read before stopping, because stopPlayVoice clears currentPlayListener.
            boolean samePlaying = currentPlayListener == this;
            currentPlayListener.stopPlayVoice();
            if (samePlaying) {
                return;
            }
        }
        playVoice();
    }

    private void playVoice() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // The chat settings choose between the loudspeaker and the earpiece.
        if (AppSetting.getVoicePlayUseSpeaker()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);
            // With speakerphone off and MODE_IN_CALL, the voice-call stream plays from the
            // earpiece.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(voiceFilePath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoice();
            }
        });
        // Set only after prepare succeeds, right before start.
        isPlaying = true;
        currentPlayListener = this;
        mediaPlayer.start();
    }

    /**
     * 停止播放
     */
    public void stopPlayVoice() {
        // Null when this listener never played or was already stopped; then only the flags are
        // reset.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        if (currentPlayListener == this) {
            currentPlayListener = null;
        }
    }
}
