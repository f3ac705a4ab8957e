/*
 * Records microphone audio to one AMR-NB file at filePath. startRecord creates, configures and
 * starts a new MediaRecorder in the order MediaRecorder requires (source, format, encoder, output
 * file, prepare, start); stopRecord stops and frees it. On any start failure the recorder is
 * released and the field left null, so a later stopRecord does nothing.
 */
package com.renvonor.juniorall.common;

import android.media.MediaRecorder;

/**
 * 录音工具: 从麦克风录制 AMR 文件到 filePath
 */
public class AudioRecoderUtils {
    private String filePath;
    private MediaRecorder mMediaRecorder;

    public AudioRecoderUtils(String filePath) {
        this.filePath = filePath;
    }

    public void startRecord() {
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * A second call finds the recorder already released and does nothing.
     */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
            e.printStackTrace();
        }
        release();
    }

    private void release() {
        if (mMediaRecorder != null) {
            // reset returns the recorder to idle before release; nulling the field is how
            // stopRecord knows it is already freed.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }
}
