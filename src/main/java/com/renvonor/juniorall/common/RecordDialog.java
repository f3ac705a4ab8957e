/*
 * Runs a recording flow: an optional explanation prompt, then the RECORD_AUDIO permission check,
 * then a non-cancelable dialog that records audio to pathRecord until the stop button is pressed.
 * The prompt appears only while a preference flag is set, and opening the recording dialog clears
 * that flag. Subclasses implement positiveDo, which runs after recording stops. A stop pressed
 * less than one second in is delayed through recordHandler.
 */
package com.renvonor.juniorall.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvonor.juniorall.R;

import java.util.Calendar;

public abstract class RecordDialog {
    private Context mContext;
    private Dialog dialog;
    private AudioRecoderUtils recordUtils;
    /**
     * Output path handed to AudioRecoderUtils when recording starts.
     */
    String pathRecord;

    /**
     * Runs after recording has stopped and receives the already-cancelled recording dialog.
     */
    public abstract void positiveDo(Dialog dialog);

    public RecordDialog(Context context, String pathRecord) {
        this.mContext = context;
        this.pathRecord = pathRecord;
    }

    public void showRecordingDialog() {
        if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {

            BuilderDialog builder = new BuilderDialog(mContext) {
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                    showRecordingShenqing();
                }
            };

            // The cancel listener does nothing and the preference flag stays set, so the prompt
            // appears again on the next call.
            builder.setiCancelListener(new BuilderDialog.CancelListener() {
                @Override
                public void doCancel() {

                }
            });
            builder.show("提示", mContext.getResources().getString(R.string.record_shenqing_tip), "去授权", "取消", false);
        } else {
            showRecordingShenqing();
        }
    }

    public void showRecordingShenqing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!CommonUtil.isHavePermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                // Only the request is made here, with request code 11; the recording dialog opens
                // on a later call once permission is held.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 11);
            } else {
                showDialog();
            }
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
            PrefUtil.save_IS_SHOW_YINSI_RECORD(mContext, false);
        }
        dialog = new Dialog(mContext, R.style.commondialog);
        View recordView = dialog.getLayoutInflater().inflate(R.layout.dialog_recording, null);
        Button stopBtn = recordView.findViewById(R.id.dialog_recording_stop_btn);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTime = System.currentTimeMillis();
                long dValue = endTime - startTime;
                if (dValue < 1000) {
                    // Pressing stop 400 ms in gives sleepTime 1000 - 400 + 100 = 700 ms, so
                    // stopping happens about 1100 ms after start.
                    sleepTime = 1000 - dValue + 100;
                    stopBtn.setText("正在停止录音.....");
                    // The button is disabled so that the recording is stopped and handled once.
                    stopBtn.setEnabled(false);
                    recordHandler.sendEmptyMessageDelayed(100, sleepTime);
                } else {
                    if (recordUtils != null)
                        recordUtils.stopRecord();
                    dialog.cancel();
                    positiveDo(dialog);
                }
            }
        });
        dialog.setContentView(recordView);
        dialog.setCancelable(false);
        dialog.show();
        ImageView imageView = recordView.findViewById(R.id.recording_rotate_imageview);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        // startTime is taken after the recorder starts, so the one-second check measures from the
        // start of recording, not from when the dialog appeared.
        recordUtils = new AudioRecoderUtils(pathRecord);
        recordUtils.startRecord();
        startTime = System.currentTimeMillis();
    }

    /**
     * Message 100 repeats the direct stop path: stop the recorder, cancel the dialog, then call
     * positiveDo.
     */
    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (recordUtils != null)
                    recordUtils.stopRecord();
                dialog.cancel();
                positiveDo(dialog);
            }
        }
    };

    private long sleepTime;
    private long startTime;
    private long endTime;

    public void negativeDo() {
        this.cancel();
    }

    public void cancel() {
        // dialog is assigned only in showDialog, so this requires the recording dialog to have
        // been opened.
        dialog.cancel();
    }


    public boolean night() {
        return PrefUtil.get_IS_NIGHT(mContext);

    }

    public boolean isNightTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int h = c.get(Calendar.HOUR_OF_DAY);
        // Night spans 21:00 through 07:59: hour 7 counts, hour 8 does not.
        if (h >= 21 || h <= 7) {
            return true;
        } else {
            return false;
        }
    }
}
