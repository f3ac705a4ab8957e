/*
 * Runs the login and register screen, switching one form between the two modes. Each request runs
 * on a new thread through LoadDataManager and posts a code to myHandler, which closes the progress
 * dialog and acts on the UI thread: 0/1/2 answer a login, 10/11/12 a registration. A successful
 * registration calls login with the same account and password, so one tap does both. A successful
 * login stores name, points and phone in prefs and the credentials in a file, then finishes or,
 * when started from the verify link, opens VerifyPersonInfoActivity.
 */
package com.renvonor.juniorall.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.HomeGroupActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.bean.JsonResultBean;
import com.renvonor.juniorall.bean.UserBean;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.net.LoadDataManager;

/**
 * 登录 / 注册页面
 */
public class LoginActivity extends BaseActivity {
    private EditText accountEt, passwordEt, passwordAgainEt;
    private TextView commitTv, switchTv, verifyTv;
    private View passwordAgainLayout;
    private LoadDataManager loadManager;
    /** true:注册模式 false:登录模式 */
    private boolean isRegister = false;
    /** 登录成功后是否进入手机号验证 */
    private boolean gotoVerify = false;

    /**
     * Handler() binds to the looper of the thread that builds the activity, so these cases run
     * where toasts and the dialog may be touched.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends a request, so the dialog closes first; in case 10 the login it
            // starts opens a new one.
            stopProgressDialog();
            switch (msg.what) {
                case 0://登录成功
                    showToast("登录成功");
                    // The flag set by whichever button began this login picks the next screen.
                    if (gotoVerify) {
                        gotoActivity(null, VerifyPersonInfoActivity.class, true);
                    } else {
                        finish();
                    }
                    break;
                case 1://登录失败信息msg
                    showToast(String.valueOf(msg.obj));
                    break;
                case 2://无响应 或者超时
                    showToast("连接超时");
                    break;
                case 10://注册成功，接着登录
                    showToast("注册成功");
                    // obj is the {account, password} pair sent by register; the login's own reply
                    // then arrives as 0, 1 or 2.
                    String[] info = (String[]) msg.obj;
                    login(info[0], info[1]);
                    break;
                case 11://注册失败信息msg
                    showToast(String.valueOf(msg.obj));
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
        setContentView(R.layout.activity_login);
        accountEt = findViewById(R.id.login_et_account);
        passwordEt = findViewById(R.id.login_et_password);
        passwordAgainEt = findViewById(R.id.login_et_password_again);
        passwordAgainLayout = findViewById(R.id.login_password_again_layout);
        commitTv = findViewById(R.id.login_tv_commit);
        switchTv = findViewById(R.id.login_tv_switch);
        verifyTv = findViewById(R.id.login_tv_verify);

        loadManager = LoadDataManager.getInstance(this);  //数据加载

        changeMode(false); // 标题及登录模式

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so a plain login after an earlier verify tap does not open the verify
                // screen.
                gotoVerify = false;
                // Account is trimmed but password is not, so spaces in a password are kept.
                String account = accountEt.getText().toString().trim();
                String password = passwordEt.getText().toString();
                if (!checkInput(account, password)) {
                    return;
                }
                if (isRegister) {
                    // Registering needs both password fields to match exactly; login ignores the
                    // second field.
                    if (!password.equals(passwordAgainEt.getText().toString())) {
                        showToast("两次输入的密码不一致");
                        return;
                    }
                    register(account, password);
                } else {
                    login(account, password);
                }
            }
        });
        switchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(!isRegister);
            }
        });
        verifyTv.setOnClickListener(new View.OnClickListener() { //登录后验证手机号
            @Override
            public void onClick(View v) {
                String account = accountEt.getText().toString().trim();
                String password = passwordEt.getText().toString();
                if (!checkInput(account, password)) {
                    return;
                }
                gotoVerify = true;
                login(account, password);
            }
        });
    }

    /**
     * 切换登录/注册模式
     */
    private void changeMode(boolean register) {
        isRegister = register;
        if (register) {
            setTopbarTitle("注册");
            passwordAgainLayout.setVisibility(View.VISIBLE);
            commitTv.setText("注册");
            switchTv.setText("已有账号？去登录");
            verifyTv.setVisibility(View.GONE);
        } else {
            setTopbarTitle("登录");
            passwordAgainLayout.setVisibility(View.GONE);
            commitTv.setText("登录");
            switchTv.setText("没有账号？去注册");
            verifyTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 输入检查，已注销的账号不能再使用
     */
    private boolean checkInput(String account, String password) {
        if (account.length() == 0) {
            showToast("请输入账号");
            return false;
        }
        if (password.length() == 0) {
            showToast("请输入密码");
            return false;
        }
        // Accounts in HomeGroupActivity.destoryList are refused before any request is sent.
        if (CommonUtil.isUserDesotry(HomeGroupActivity.destoryList, account)) {
            showToast("该账号已注销，无法使用");
            return false;
        }
        return true;
    }

    /**
     * 登录
     */
    private void login(final String account, final String password) {
        showProgressDialog("登录中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserBean bean = loadManager.getLoginBean(account, password);
                // null from LoadDataManager is taken as no response; code 0 is success and any
                // other code carries the server's message in msg.
                if (bean == null) {
                    myHandler.obtainMessage(2).sendToTarget();
                } else if (bean.getCode() == 0) {
                    // Prefs are written on the worker thread before the success message, so they
                    // are set when case 0 finishes or opens the next screen.
                    PrefUtil.saveUsername(mContext, bean.getUsername());
                    PrefUtil.savePoints(mContext, bean.getPoints());
                    PrefUtil.savePhone(mContext, bean.getPhone());
                    // Saves the entered account and password, not the returned username.
                    CommonUtil.saveUserInfoToFile(account, password);
                    myHandler.sendEmptyMessage(0);
                } else {
                    myHandler.obtainMessage(1, bean.getMsg()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 注册，成功后直接登录
     */
    private void register(final String account, final String password) {
        showProgressDialog("注册中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonResultBean bean = loadManager.getRegisterBean(account, password);
                if (bean == null) {
                    myHandler.obtainMessage(12).sendToTarget();
                } else if (bean.getCode() == 0) {
                    // Passes the credentials on so case 10 can log in right away.
                    myHandler.obtainMessage(10, new String[]{account, password}).sendToTarget();
                } else {
                    myHandler.obtainMessage(11, bean.getMsg()).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing if the screen closes mid-request; the worker thread keeps
        // running and may still post to myHandler.
        stopProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
