/*
 * Hosts the main screen: a splash overlay, a top bar and four bottom tabs, each of which swaps one
 * page view into a single container. On first launch a privacy dialog has to be accepted before
 * setup runs; cancelling it stores 0 for the launch counter and finishes. Setup loads server
 * addresses and storage paths into static Constant fields, and a background thread prepares the
 * local database and download records. After 1.6 seconds that thread posts message 10 to the
 * handler, which builds the tab views, hides the splash, runs two identity checks and opens the
 * saved tab. Night mode and the last tab index are kept through PrefUtil.
 */
package com.renvonor.juniorall;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonor.juniorall.bean.QueryPointBean;
import com.renvonor.juniorall.bean.UserBean;
import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.DataBaseFactory;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.net.LoadDataManager;
import com.renvonor.juniorall.update.CheckVersionManager;

import java.io.File;
import java.util.ArrayList;

public class HomeGroupActivity extends Activity implements View.OnClickListener {
    private LinearLayout container;
    /**
     * 英语主页
     */
    private GroupMainViewEnglish mGroupMainView;
    /**
     * 语文主页
     */
    private GroupMainViewChinese mGroupMainViewChinese;
    /**
     * 历史主页
     */
    private GroupMainViewHistory mGroupMainViewHistory;
    /**
     * 我的页面
     */
    private MoreInfoView mMoreInfoView;

    /**
     * Obtained in initOriginViewAndData before the points and login threads start; both threads
     * read it.
     */
    private LoadDataManager loadManager;
    /**
     * Index of the selected tab, 0 to 3. initView reads it from preferences, changeBottomBc
     * updates it and onDestroy saves it. changeBottomBc uses the old value to reset that tab's
     * icon, so it has to be a valid list index before the first tab is opened.
     */
    private int curFocusIndex;
    private Context mContext;
    private RelativeLayout leftTopLayout, startLayout;
    private ImageView nightIv, leftImageIv;
    /**
     * 底部切换按钮
     */
    private LinearLayout bar_layout01, bar_layout02, bar_layout03, bar_layout04;
    /**
     * 顶部topbar_text_view
     */
    private TextView topBarTextView;

    /**
     * 底部切换按钮图片
     */
    private ArrayList<ImageView> imageViewList;
    /**
     * 底部切换按钮文字
     */
    private ArrayList<TextView> textViewList;
    /**
     * Filled by the setup thread from files. These two fields keep their defaults (null and 0)
     * when no storage path is set or when loading throws, because exceptions there are swallowed.
     */
    public static ArrayList<String> destoryList;
    public static int countFromFile;

    /**
     * 基本权限列表
     */

    public static final String[] BASIC_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,};

    /**
     * Created during construction without a Looper argument, so it is bound to the main thread's
     * Looper. Message 10 from the setup thread therefore lands where views can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                // Must come first: it finds startLayout and the bar layouts used below, and it
                // loads curFocusIndex.
                initView();
                PackageManager pm = HomeGroupActivity.this.getPackageManager();
                try {
                    // 签名校验，不一致则退出
                    String myCode = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]
                            .hashCode() + "";
                    // Compares the hash of the first signing certificate, as a decimal string,
                    // with a fixed value and finishes on a mismatch. finish only schedules
                    // closing, so the splash is still hidden and a tab still opens below; an
                    // exception from the lookup is only printed.
                    if (!myCode.equals("-1397344059")) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startLayout.setVisibility(View.GONE);
                initDataTemp();
                // Only indexes 0 to 2 are restored. Index 3, the "mine" tab, and any other value
                // fall back to the first tab, so the app never reopens on the "mine" tab.
                if (curFocusIndex == 0) {
                    onClick(bar_layout01);
                } else if (curFocusIndex == 1) {
                    onClick(bar_layout02);
                } else if (curFocusIndex == 2) {
                    onClick(bar_layout03);
                } else {

                    onClick(bar_layout01);
                }
            }
        }
    };
    /**
     * Icon ids per tab, in the same order as imageViewList. changeBottomBc swaps a tab between its
     * entry here and the matching entry in selectIds.
     */
    private int[] normalIds = {R.drawable.ic_bottombar01_normal, R.drawable.ic_bottombar02_normal,
            R.drawable.ic_bottombar03_normal, R.drawable.ic_bottombar04_normal,};
    private int[] selectIds = {R.drawable.ic_bottombar01_press, R.drawable.ic_bottombar02_press,
            R.drawable.ic_bottombar03_press, R.drawable.ic_bottombar04_press,};

    /**
     * 首次进入时先显示隐私协议，同意后再初始化
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group);
        mContext = this;
        container = findViewById(R.id.lay_contant);
        PrefUtil.getInstance(this);
        // Records this launch through PrefUtil; the cancel path below stores 0 in the same
        // setting.
        PrefUtil.save_CREATE_INTO_TIMES(this);
        CommonUtil.fullScreen(this);
        // While this flag is set, setup waits for the dialog. Accepting clears the flag, so later
        // launches skip the dialog; cancelling finishes. The return keeps permissionDo from
        // running before the user answers.
        if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(mContext)) {
            BuilderDialog dialog = new BuilderDialog(mContext) {
                @Override
                public void positiveDo(Dialog dialog01) {
                    PrefUtil.save_IS_SHOW_YINSI_SHENGMING(mContext, false);
                    permissionDo();
                }
            };
            dialog.setiCancelListener(new BuilderDialog.CancelListener() {
                @Override
                public void doCancel() {
                    PrefUtil.save_CREATE_INTO_TIMES(mContext, 0);
                    finish();
                }
            });
            dialog.showXieyiDialog();
            return;
        }
        permissionDo();
    }

    /**
     * Both the no-dialog path and the dialog's accept path reach setup only through here.
     */
    private void permissionDo() {
        /**
         * 初始化操作
         */
        initOriginViewAndData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 初始化界面数据操作
     */
    public void initOriginViewAndData() {
        PrefUtil.getInstance(mContext);
        // These static Constant fields are set before LoadDataManager is obtained and before paths
        // are built below.
        Constant.URL_IP = PrefUtil.get_URL_IP_USE(mContext);
        Constant.URL_IP_OTHER = PrefUtil.get_URL_IP_OTHER(mContext);
        loadManager = LoadDataManager.getInstance(this);
        String rootPath = PrefUtil.get_ROOT_PATH(mContext);
        if (rootPath != null) {
            Constant.WORDS_DIR_PATH = rootPath;
        }
        // On API 23 and above a missing path stays null. setAllPath still runs, but the setup
        // thread then skips all database and file work.
        if (Constant.WORDS_DIR_PATH == null) {
            // 如果新获取的地址为空，且系统不是6.0以上系统，则存储卡地址为默认地址
            if (Build.VERSION.SDK_INT < 23) {
                Constant.WORDS_DIR_PATH = Constant.ROOT_PATH;
            }
        }
        CommonUtil.setAllPath(mContext);

        // Creates the database file only when it is absent, then loads the download records.
        // Message 10 is posted after 1600 ms whether or not that file work threw.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 若 WORDS_DIR_PATH 为空，则不进行操作
                    if (Constant.WORDS_DIR_PATH != null) {
                        File f = new File(Constant.WORDS_DIR_PATH + "/" + "junior_dict.db");
                        if (!f.exists()) {
                            // 创建数据库
                            DataBaseFactory.init(mContext, "junior_dict.db");
                        }
                        DataBaseFactory.initDownloaded(mContext);
                        countFromFile = CommonUtil.loadDonwloadCountFromFile();
                        destoryList = CommonUtil.loadDestoryFromFile();
                    }
                } catch (Exception e) {
                }
                if (PrefUtil.get_IS_FIRST_START_APP(HomeGroupActivity.this)) {
                    PrefUtil.save_IS_FIRST_START_APP(HomeGroupActivity.this, false);
                }
                handler.sendEmptyMessageDelayed(10, 1600);
            }
        }).start();
        // With a saved username, only the points are refreshed. Otherwise, if a storage path
        // exists, a file read must yield exactly two entries, which go to getLoginBean in file
        // order. Either thread saves results only when the response is non-null and its code is 0.
        try {
            if (PrefUtil.getUsername(mContext) != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QueryPointBean queryPointBean = loadManager.getQueryPointBean();
                        if (queryPointBean != null && queryPointBean.getCode() == 0) {
                            PrefUtil.savePoints(mContext, queryPointBean.getCountPoints());
                        }
                    }
                }).start();
            } else if (Constant.WORDS_DIR_PATH != null) {
                final String[] infoArray = CommonUtil.loadUserInfoFromFile();
                if (infoArray != null && infoArray.length == 2) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserBean userBean = loadManager.getLoginBean(infoArray[0], infoArray[1]);
                            if (userBean != null && userBean.getCode() == 0) {
                                PrefUtil.saveUsername(mContext, userBean.getUsername());
                                PrefUtil.savePoints(mContext, userBean.getPoints());
                                PrefUtil.savePhone(mContext, userBean.getPhone());
                            }
                        }
                    }).start();
                }
            }
            // Inside the same try, so any exception above it silently skips the version check.
            CheckVersionManager.getManager().autoCheckVersion(this);
        } catch (Exception e) {

        }
    }

    /**
     * 初始化界面
     */
    public void initView() {
        // 启动页拦截点击，不做响应
        startLayout = findViewById(R.id.base_start_layout);
        // Setting a listener makes the splash layout clickable, and that stops taps from reaching
        // the views under it.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        topBarTextView = findViewById(R.id.topbar_text);
        bar_layout01 = findViewById(R.id.main_group_bottombar_layout01);
        bar_layout02 = findViewById(R.id.main_group_bottombar_layout02);
        bar_layout03 = findViewById(R.id.main_group_bottombar_layout03);
        bar_layout04 = findViewById(R.id.main_group_bottombar_layout04);
        bar_layout01.setOnClickListener(this);
        bar_layout02.setOnClickListener(this);
        bar_layout03.setOnClickListener(this);
        bar_layout04.setOnClickListener(this);
        // tabbar按钮图片 加入 imageViewList
        ImageView imagev01 = findViewById(R.id.main_group_bottombar_iv01);
        ImageView imagev02 = findViewById(R.id.main_group_bottombar_iv02);
        ImageView imagev03 = findViewById(R.id.main_group_bottombar_iv03);
        ImageView imagev04 = findViewById(R.id.main_group_bottombar_iv04);
        imageViewList = new ArrayList<ImageView>();
        imageViewList.add(imagev01);
        imageViewList.add(imagev02);
        imageViewList.add(imagev03);
        imageViewList.add(imagev04);
        // bartextbc 加入 textViewList
        TextView tv01 = findViewById(R.id.main_group_bottombar_tv01);
        TextView tv02 = findViewById(R.id.main_group_bottombar_tv02);
        TextView tv03 = findViewById(R.id.main_group_bottombar_tv03);
        TextView tv04 = findViewById(R.id.main_group_bottombar_tv04);
        textViewList = new ArrayList<TextView>();
        textViewList.add(tv01);
        textViewList.add(tv02);
        textViewList.add(tv03);
        textViewList.add(tv04);
        // 背景黑色切换功能
        leftTopLayout = findViewById(R.id.topbar_left_layout);
        leftTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeNightPop();
            }
        });
        nightIv = findViewById(R.id.base_iv_night);
        leftImageIv = findViewById(R.id.topbar_left_iv);
        // Needs nightIv, leftImageIv and topBarTextView, so it has to follow their lookups.
        changeNight();
        // Read here because the handler picks the starting tab from this value right after
        // initView returns.
        curFocusIndex = PrefUtil.get_MAIN_PAGE_INDEX(this);
    }

    /**
     * 显示提示Dialog，确定按钮关闭对话框
     *
     * @param title 标题
     * @param msg 内容
     */
    public void showTipDialog(final String title, final String msg) {
        BuilderDialog dialog = new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                // The positive button only closes the dialog.
                dialog.cancel();
            }
        };
        dialog.showTipDialog(title, msg);
    }

    /**
     * 校验包名，不一致则退出
     */
    public void initDataTemp() {
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Finishes when the running package name differs from the fixed one. The handler still
        // opens a tab afterward, because finish does not stop the caller.
        if (!this.getPackageName().equals("com.renvonor.juniorall")) {
            finish();
        }

    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        // Every tab case clears the container and every cached page first, then relabels the top
        // bar, moves the highlight and adds a page. A tab switch therefore always builds a new
        // page object.
        switch (v.getId()) {
            case R.id.main_group_bottombar_layout01:
                removeAllViews();
                topBarTextView.setText("英语");
                changeBottomBc(0);
                addEnglish();
                break;
            case R.id.main_group_bottombar_layout02:
                removeAllViews();
                topBarTextView.setText("语文");
                changeBottomBc(1);
                addChinese();
                break;
            case R.id.main_group_bottombar_layout03:
                removeAllViews();
                topBarTextView.setText("历史");
                changeBottomBc(2);
                addHistory();
                break;
            case R.id.main_group_bottombar_layout04:
                removeAllViews();
                topBarTextView.setText("我的");
                changeBottomBc(3);
                addMore();
                break;
            default:
                break;
        }
    }

    /**
     * 增加英语Page显示函数
     */
    public void addEnglish() {
        // After removeAllViews this field is null, so on the onClick path a new page is always
        // created here; the same holds for the three add methods below.
        if (mGroupMainView == null) {
            mGroupMainView = new GroupMainViewEnglish(this);
        }
        container.addView(mGroupMainView.getView());
    }

    /**
     * 增加语文Page显示函数
     */
    public void addChinese() {
        if (mGroupMainViewChinese == null) {
            mGroupMainViewChinese = new GroupMainViewChinese(this);
        }
        container.addView(mGroupMainViewChinese.getView());
    }

    /**
     * 增加历史Page显示函数
     */
    public void addHistory() {
        if (mGroupMainViewHistory == null) {
            mGroupMainViewHistory = new GroupMainViewHistory(this);
        }
        container.addView(mGroupMainViewHistory.getView());
    }

    /**
     * 增加我的Page显示函数
     */
    public void addMore() {
        if (mMoreInfoView == null) {
            mMoreInfoView = new MoreInfoView(this);
        }
        container.addView(mMoreInfoView.getView());
    }

    /**
     * 移除所有页面视图
     */
    private void removeAllViews() {
        // Nulling the fields drops the cached pages, so onResume reaches only the page that is
        // currently shown.
        container.removeAllViews();
        mGroupMainView = null;
        mGroupMainViewHistory = null;
        mGroupMainViewChinese = null;
        mMoreInfoView = null;
    }

    public void showChangeNightPop() {
        // 切换夜间模式
        boolean isNight = !PrefUtil.get_IS_NIGHT(mContext);
        // The inverted flag is stored first, because changeNight and night read it back from
        // preferences.
        PrefUtil.save_IS_NIGHT(mContext, isNight);
        changeNight();
        CommonUtil.fullScreen(this);
    }

    /**
     * 改变night 模式
     */
    public void changeNight() {
        // The top bar view may be absent, so it is null-checked. nightIv is shown only in night
        // mode.
        View topBar_layout = findViewById(R.id.topbar_layout);
        if (night()) {
            nightIv.setVisibility(View.VISIBLE);
            if (topBar_layout != null) {
                topBar_layout.setBackgroundColor(getResources().getColor(R.color.dark_topbar_color));
            }
            topBarTextView.setTextColor(getResources().getColor(R.color.dark_select_text_color));
        } else {
            nightIv.setVisibility(View.GONE);
            if (topBar_layout != null) {
                topBar_layout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            topBarTextView.setTextColor(getResources().getColor(R.color.black_text_color));
        }
    }

    /**
     * 返回按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到返回键，弹出退出确认框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BuilderDialog dialog = new BuilderDialog(mContext) {
                @Override
                public void positiveDo(Dialog dialog) {
                    HomeGroupActivity.this.finish();
                }
            };
            dialog.showExitDialog();
            // Returning true consumes the back key, so the activity closes only through the
            // dialog's positive button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 通知当前页面刷新
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Before message 10 is handled every page is null, and afterward at most one is non-null,
        // so at most one page gets onResume.
        if (mGroupMainView != null) {
            mGroupMainView.onResume();
        }
        if (mGroupMainViewHistory != null) {
            mGroupMainViewHistory.onResume();
        }
        if (mMoreInfoView != null) {
            mMoreInfoView.onResume();
        }
        if (mGroupMainViewChinese != null) {
            mGroupMainViewChinese.onResume();
        }

    }

    /**
     * 保存当前页面序号并释放版本检查
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Saved even when it is 3; the handler maps 3 to the first tab on the next launch.
            // Exceptions here are ignored.
            PrefUtil.save_MAIN_PAGE_INDEX(this, curFocusIndex);
            CheckVersionManager.getManager().onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * 改变底部tab_menu 背景色
     *
     * @param clickIndex 被点击的tab序号
     */
    public void changeBottomBc(int clickIndex) {
        // Example: moving from tab 1 to tab 3 resets tab 1 to its normal icon and text color,
        // marks tab 3 as pressed, and shows the top-left button, which is visible only on tab 3.
        // Clicking the current tab resets it and then selects it again.
        imageViewList.get(curFocusIndex).setImageResource(normalIds[curFocusIndex]);
        textViewList.get(curFocusIndex).setTextColor(getResources().getColor(R.color.bottom_bar_text_color_normal));
        imageViewList.get(clickIndex).setImageResource(selectIds[clickIndex]);
        textViewList.get(clickIndex).setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
        curFocusIndex = clickIndex;
        if (curFocusIndex == 3) {
            leftTopLayout.setVisibility(View.VISIBLE);
        } else {
            leftTopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 判断night模式并设置对应imageview的图片资源
     *
     * @return 是否为夜间模式
     */
    public boolean night() {
        // Has a side effect: it sets leftImageIv to ic_sun_blue when night mode is stored and to
        // ic_night_blue otherwise, then reports the flag.
        if (PrefUtil.get_IS_NIGHT(mContext)) {
            leftImageIv.setImageResource(R.drawable.ic_sun_blue);
            return true;
        }
        leftImageIv.setImageResource(R.drawable.ic_night_blue);
        return false;
    }
}
