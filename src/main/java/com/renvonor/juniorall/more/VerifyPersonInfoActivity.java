/*
 * Lets the user confirm a phone number with an SMS code. The send button checks the number's
 * length and then calls sendCode. The commit button calls doWanshanInfo. Both show a progress
 * dialog, run their blocking request on a new thread and post a result code to myHandler.
 * myHandler maps codes 0–2 to the send outcome and 10–12 to the verify outcome, and it closes the
 * screen after a successful verify.
 */
package com.renvonor.juniorall.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.bean.JsonResultBean;
import com.renvonor.juniorall.common.MyCountDownTimer;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.net.LoadDataManager;

/**
 * 验证个人信息页面
 */
public class VerifyPersonInfoActivity extends BaseActivity {
    private EditText phoneEt, wanshanEt;
    private TextView wanshanSendTv , wanshanCommitTv;
    private LoadDataManager loadManager;
    /**
     * Created with no looper argument while the activity is built, so it binds to the main thread
     * and its toasts and finish() run there. Codes 0, 1 and 2 come from sendCode, and 10, 11 and
     * 12 come from doWanshanInfo; for 1 and 11, msg.obj carries the server's message.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every request opened a dialog before starting, so each outcome closes it first,
            // including unknown codes.
            stopProgressDialog();
            switch (msg.what) {
                case 0:
                    showToast("发送成功");
                    // The countdown runs for 60000 ms and ticks every 1000 ms on the send button.
                    new MyCountDownTimer(wanshanSendTv, 1 * 60000, 1000).start();
                    break;
                case 1:
                    showToast(msg.obj.toString());
                    break;
                case 2://无响应 或者超时
                    showToast("连接超时");
                    break;
                case 10://验证成功
                    showToast("验证成功");
                    // The phone was already saved on the worker thread before code 10 was posted,
                    // so it is stored by the time the screen closes.
                    finish();
                    break;
                case 11://失败信息msg
                    showToast(msg.obj.toString());
                    break;

                case 12://服务器无响应
                    showToast("连接超时");
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_person_info);
        phoneEt = findViewById(R.id.verify_et_phone);
        wanshanEt = findViewById(R.id.verify_et_code);
        wanshanSendTv = findViewById(R.id.verify_tv_getcode);
        wanshanCommitTv = findViewById(R.id.verify_et_commit);

        // The stored account name is prefilled as the phone number.
        phoneEt.setText(PrefUtil.getUsername(this)); //手机号

        loadManager = LoadDataManager.getInstance(this);  //数据加载

        setTopbarTitle("手机号验证"); // 标题
        wanshanSendTv.setOnClickListener(new View.OnClickListener() { //验证码发送
            @Override
            public void onClick(View v) {
                // Only the length is checked: an empty field stops here, and a 10-character entry
                // stops at the next check.
                if (phoneEt.getText().toString().length() == 0) {
                    showToast("请输入手机号码");
                    return;
                }
                if (phoneEt.getText().toString().length() != 11) {
                    showToast("手机号码位数不正确");
                    return;
                }
                // The business tag goes unchanged into the "business" field of the SMS request.
                sendCode(phoneEt.getText().toString(), "USER_INFO_PREFECT");
            }
        });
        wanshanCommitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No checks are made on commit; both fields are sent as typed, even when empty.
                doWanshanInfo(phoneEt.getText().toString(), wanshanEt.getText().toString());
            }
        });
    }


    /**
     * 验证信息完善
     */
    private void doWanshanInfo(final String phone, final String code) {
        showProgressDialog("修改中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonResultBean bean = loadManager.getWanshanBean(phone, code);
                // A null bean means no usable response (code 12). Code 0 saves the phone and then
                // posts 10. Any other code posts 11 with the server text.
                if (bean == null) {
                    myHandler.obtainMessage(12).sendToTarget();
                } else if (bean.getCode() == 0) {
                    PrefUtil.savePhone(mContext, phone);
                    myHandler.sendEmptyMessage(10);
                } else {
                    myHandler.obtainMessage(11, bean.getMsg()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 发送验证码
     */
    private void sendCode(final String phone, final String business) {
        showProgressDialog("发送中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null bean posts 2, a server code of 0 posts 0, and anything else posts 1 with
                // the server text.
                JsonResultBean bean = loadManager.getPhoneSendBean(phone, business);
                if (bean == null) {
                    myHandler.obtainMessage(2).sendToTarget();
                } else if (bean.getCode() == 0) {
                    myHandler.sendEmptyMessage(0);
                } else {
                    myHandler.obtainMessage(1, bean.getMsg()).sendToTarget();
                }
            }
        }).start();

    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
