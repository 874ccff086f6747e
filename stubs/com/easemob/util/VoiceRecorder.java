/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: records a voice message with the microphone (AMR) into a file. While it records it
 * sends the handler the loudness about ten times a second as the message's what, 0 (quiet) to 13.
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceRecorder {

    /** What stopRecoding returns when nothing was recorded, as when the app may not record. */
    private static final int NO_RECORDING = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private volatile boolean recording;
    private long startTime;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts recording a message to toChatUsername into dir, or into the app's files when dir is
     * null, and returns the file's path. Throws when the microphone cannot be used.
     */
    public String startRecording(String dir, String toChatUsername, Context context) {
        discardRecording();
        File folder = dir != null ? new File(dir) : new File(context.getFilesDir(), "voice");
        folder.mkdirs();
        startTime = System.currentTimeMillis();
        file = new File(folder, getVoiceFileName(toChatUsername));
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            release();
            throw new IllegalStateException("cannot record: " + e.getMessage(), e);
        } catch (RuntimeException e) {
            release();
            throw e;
        }
        recording = true;
        final MediaRecorder current = recorder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording && recorder == current) {
                    try {
                        int level = current.getMaxAmplitude() * 13 / 0x7FFF;
                        handler.sendEmptyMessage(Math.max(0, Math.min(13, level)));
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "voice-level").start();
        return file.getAbsolutePath();
    }

    public boolean isRecording() {
        return recording;
    }

    /** Stops recording and deletes the file. */
    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
            release();
        }
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Stops recording and returns its length in whole seconds (0 when shorter than a second), or
     * -1011 when nothing was recorded.
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            release();
            if (file != null) {
                file.delete();
            }
            return NO_RECORDING;
        }
        release();
        if (file == null || !file.exists() || file.length() == 0) {
            return NO_RECORDING;
        }
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private void release() {
        recording = false;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public String getVoiceFilePath() {
        return file != null ? file.getAbsolutePath() : null;
    }

    /** The file name of a recording to that user: the user name and the recording's start time. */
    public String getVoiceFileName(String toChatUsername) {
        long time = startTime != 0 ? startTime : System.currentTimeMillis();
        return toChatUsername + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time)) + ".amr";
    }
}
