/*
 * Plays the audio of one textbook unit, or of a unit's word list, in step with a scrolling list of
 * its lines, with one ViewPager page per tab passed in through the launching Intent. Each tab
 * change builds a player path and parses the tab's raw timestamped text on a worker thread. The
 * result comes back on myHandler as message 100 (lessons) or 200 (words), which fills
 * WordsListAdapter and may start playback. Position ticks arriving on myHandler are matched
 * against timeList to highlight and scroll to the current row and to drive the single-line loop,
 * dictation and recording modes. Buttons, the settings dialog and the seek bar all go through the
 * small send* methods that wrap PlayerHandler.
 */
package com.renvonor.juniorall.books;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.DataBaseHelper;
import com.renvonor.juniorall.common.MyCountDownTimer_play;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.common.RecordDialog;
import com.renvonor.juniorall.model.Dict;
import com.renvonor.juniorall.model.NewWord;
import com.renvonor.juniorall.practice.PracticeActivity;
import com.renvonor.juniorall.second.NewWordsActivity;
import com.renvonor.juniorall.second.PlayerHandler;
import com.renvonor.juniorall.second.PlayerRecordHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OtherVersionPlayerBooksActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Tag strings stored on operateBtn. onClick and showPopupWindowSet read the tag, not the
     * image, to tell whether audio is running: TAG_BTN_PLAY means the button offers play, so the
     * player is paused, and TAG_BTN_PAUSE means it is playing.
     */
    public String TAG_BTN_PLAY = "play";
    public String TAG_BTN_PAUSE = "pause";

    /**
     * Path handed to the player for the current tab, rebuilt by wordFlipper and changeFlipper from
     * storePathDir, the tab's prefix, termIndex and unitIndex.
     */
    private String filePath;

    private String unitName;
    /**
     * isWord selects the word-list parsing and row layout instead of the lesson layout.
     * isHavePractice and isHaveJiangjie only toggle the visibility of the top-bar practice and
     * explanation buttons.
     */
    private boolean isHavePractice, isHaveJiangjie, isWord;
    private int explainRawId;

    private ListView mListView;
    /**
     * Per-row lists. In word mode queryWordsList, yinbiaoList, chineseWordsList and
     * haveMoreDictBooleanList share indexes with timeList, one entry per parsed line. In lesson
     * mode only wordsList and timeList are filled.
     */
    private ArrayList<String> wordsList, explainList, queryWordsList,
            chineseWordsList, yinbiaoList;// 部分情况下的数据
    private ArrayList<Boolean> haveMoreDictBooleanList;

    private ArrayList<View> viewList;
    private PlayerPageAdapter mPagerAdapter;
    private PlayerPagerChangeListener mChangeListener;
    private ViewPager playViewPager;

    private TextView[] topMenuTvArray, topMenuTvArray_circle;
    private ImageView[] topMenuSelectIvArray;
    private String[] topMenuArray;
    /**
     * Index of the selected tab and ViewPager page. It also indexes prefixArray and rawIdArray, so
     * both arrays must be at least as long as topMenuArray.
     */
    private int flipperIndex;// viewlliper的显示位置状态
    private ImageButton operateBtn, showOrHiddenExplain,danjuXunhuanBtn,listenWriteBtn,recordBtn;
    private ImageButton setBtn;
    /**
     * termAddValue is added to termIndex whenever a term is stored in the new-word table or passed
     * to the new-word and practice screens. A value of zero also enables the A/B/C badge handling
     * of tab titles.
     */
    private int termIndex, unitIndex, termAddValue;
    private TextView speedValueTv;
    private String storePathDir;
    private int[] rawIdArray;
    private String[] prefixArray;
    /**
     * Key for the speed setting: 1 for word lists or a single-tab screen, 0 otherwise, so the two
     * kinds of screen keep separate playback speeds.
     */
    private int tag = 0;

    /**
     * Mode flags, all reset together by changeTopMenuBg. Dictation and recording clear the other
     * modes when turned on, but the loop button does not. MSG_MEDIA_CUR tests loop first, then
     * dictation, then recording, so the loop wins when more than one is set.
     */
    private boolean autoPlayBook, isDanjuXunhuan,isRecording,isListenWrite,/*是否显示讲解*/isShowExplain;

    private TextView startTimeTextView, endTimeTextView, countTimeTv,
            jiangJieTv, newwordTv;
    private SeekBar seekbar;

    private WordsListAdapter listAdapter;
    private PlayerHandler mPlayerHandler;
    private PlayerRecordHandler mPlayRecordHandler;

    /**
     * isCreate makes the first startPlayerService call initialise the player, while later calls
     * only swap the source. isSeekbarMoving keeps position ticks from moving the thumb during a
     * drag. clickAutoPlay remembers whether audio was playing before a dialog paused it, so
     * closing the dialog can resume.
     */
    private boolean isCreate = true, isSeekbarMoving = false, clickAutoPlay;// 播放是否自启动
    /**
     * currentTime is the last player position in milliseconds and curPlayIndex the highlighted
     * row. countTimeValue is the running stop-timer length in minutes, with -1 meaning none. It
     * starts at 0, so any saved value other than 0 starts a timer on the first confirm.
     */
    private int currentTime, curPlayIndex, countTimeValue;// ms
    /**
     * Dictation settings, read when dictation is confirmed: the pause between lines in seconds,
     * and a hide mode in which 0 hides the line text.
     */
    private int listen_write_jiange_time,listen_write_hidden_value;
    private TextView practiceTv;
    private long timeClock;
    /**
     * Start time of each row in milliseconds, already shifted by timeToMsec. Position matching,
     * row taps, replays and the seek bar's fallback length all read it.
     */
    private ArrayList<Integer> timeList;
    private DataBaseHelper dbHelper;
    private MyCountDownTimer_play myCountDownTimer;
    /**
     * Recording file path remembered when a row's record button is tapped, so the permission
     * callback can reopen the recording dialog on the same file.
     */
    private String tempRecordPath;// 用于判断权限返回后的播放
    private int tabNormalTextColor, tabSelectTextColor, tabSelectBgColor,explainTextColor,
            jiangjieTvColor;// 顶部导航字体颜色

    /**
     * Runs on the main thread. It receives the worker-thread parse results (100, 200) as well as
     * the player and timer messages. The whole switch sits in one catch that only prints the stack
     * trace, so any exception silently ends handling of that message.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Lesson data ready. The seek bar length prefers the player's reported
                    // duration and falls back to the last row's timestamp; for example, a last
                    // line at 95 100 ms gives a 95 100 ms bar when the player reports nothing yet.
                    case 100:
                        stopProgressDialog();
                        if (PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK(mContext)) {
                            showTipDialog(getResources().getString(
                                    R.string.playtip_books_start), "我知道了");
                            PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK(mContext,
                                    false);
                        }
                        int duration = 0;
                        if (mPlayerHandler != null
                                && mPlayerHandler.getMediaPlayerDuration() > 0) {
                            duration = mPlayerHandler.getMediaPlayerDuration();
                        } else {
                            if (timeList != null && timeList.size() > 0) {
                                duration = timeList.get(timeList.size() - 1);
                            }
                        }
                        seekbar.setMax(duration);
                        endTimeTextView.setText(CommonUtil
                                .msecToTime(duration));
                        // The rows come from the Bundle built in changeFlipper. The adapter is
                        // created once and afterwards only given the new list. It is then
                        // reattached to the current page's ListView, because onPageSelected
                        // detached the adapter from the old page.
                        Bundle bundle = msg.getData();
                        wordsList = bundle.getStringArrayList("datalist");
                        autoPlayBook = bundle.getBoolean("autoplay");
                        if (listAdapter == null) {
                            listAdapter = new WordsListAdapter(wordsList);
                        } else {
                            listAdapter.setData(wordsList);
                        }
                        stuffFlipView(mListView);
                        if (autoPlayBook) {
                            sendPlayerMessage();
                        }
                        break;
                    case 101:
                        showToast("语速设置异常，恢复正常语速播放");
                        // Applying the speed failed, so the saved speed for the current key is
                        // reset to 2 and the label is refreshed.
                        PrefUtil.save_PLAY_SPEED(mContext, 2, tag);
                        speedValueTv.setText(CommonUtil.getSpeedStr(mContext,
                                tag));
                        break;
                    case 102:
                        if (msg.obj != null) {
                            showTipDialog("播放失败\n" + msg.obj.toString(), "我知道了");
                        }
                        break;
                    case 200:// 词语音播放数据初始完成
                        stopProgressDialog();
                        if (PrefUtil.get_IS_FIRST_OPEN_PLAY_WORDS(mContext)) {
                            showTipDialog(getResources().getString(
                                    R.string.playtip_words), "我知道了");
                            PrefUtil.save_IS_FIRST_OPEN_PLAY_WORDS(mContext,
                                    false);
                        }
                        // Word data ready. msg.obj is the explanation list built by loadWord; the
                        // word, phonetic and dictionary lists were filled directly by the worker
                        // thread.
                        if (msg.obj != null) {
                            chineseWordsList = (ArrayList<String>) msg.obj;
                        }
                        int totalTime = 0;
                        if (mPlayerHandler != null
                                && mPlayerHandler.getMediaPlayerDuration() > 0) {
                            totalTime = mPlayerHandler.getMediaPlayerDuration();
                        } else {
                            if (timeList != null && timeList.size() > 0) {
                                totalTime = timeList
                                        .get(timeList.size() - 1);
                            }
                        }
                        seekbar.setMax(totalTime);
                        endTimeTextView.setText(CommonUtil
                                .msecToTime(totalTime));
                        if (listAdapter == null) {
                            listAdapter = new WordsListAdapter(
                                    chineseWordsList);
                        } else {
                            listAdapter.setData(chineseWordsList);
                        }
                        stuffFlipView(mListView);
                        if (autoPlayBook) {
                            sendPlayerMessage();
                        }
                        break;
                    // Dictation pause elapsed. Rows are redrawn and playback resumes from the
                    // start of the row that the MSG_MEDIA_CUR dictation branch stored in
                    // curPlayIndex.
                    case 108:
                        listAdapter.notifyDataSetChanged();
                        sendClickPlayerMessage(timeList
                                .get(curPlayIndex));
                        break;
                    case 109:
                        showToast("加载失败");
                        break;
                    // Position tick with msg.obj holding milliseconds. The seek bar is left alone
                    // while the user is dragging it.
                    case Constant.MSG_MEDIA_CUR:
                        int time = (Integer) msg.obj;
                        currentTime = time;
                        if (!isSeekbarMoving) {
                            seekbar.setProgress(time);
                        }

                            // A row matches when the position lies between 400 ms before its start
                            // and 300 ms after it. For example, position 4 500 matches a row
                            // starting at 4 300 (difference 200). The loop does not stop at the
                            // first match, so every row inside the window is handled in order.
                            for (int i = 0; i < timeList.size(); i++) {
                                int diffValue = currentTime
                                        - timeList.get(i);
                                if (diffValue <= 300 && diffValue >= -400) {
                                    // Single-line loop. Reaching a different row means the looped
                                    // row has ended, so playback seeks back to the previous row's
                                    // start and that row becomes current again. The method returns
                                    // before the highlight code, so the highlight stays on the
                                    // looped row.
                                    if (isDanjuXunhuan) {
                                        //单句循环时，播放内容变化则跳回上一句重新播放
                                        if(i!=curPlayIndex){
                                            if (i > 0) {
                                                sendClickPlayerMessage(timeList
                                                        .get(i - 1));
                                            }
                                            curPlayIndex=i-1;
                                            return;
                                        }
                                    }else if(isListenWrite){
                                        if (i != curPlayIndex) {// 当前播放内容变化，且点击听写
                                            sendPauseMessage();
                                            curPlayIndex=i;
                                            myHandler.sendEmptyMessageDelayed(108, listen_write_jiange_time*1000);
                                            return;
                                        }
                                    }else if(isRecording){
                                        if (i != curPlayIndex) {// 当前播放内容变化，且点击录音
                                            sendPauseMessage();
                                            return;
                                        }
                                    }
                                // Normal case: move the highlight and redraw. Row 0 also resets
                                // the list to the top.
                                curPlayIndex=i;
                                listAdapter.notifyDataSetChanged();
                                    if (curPlayIndex == 0) {
                                        mListView.setSelection(0);
                                    }

                                // When the current row reaches the last visible one, the list
                                // scrolls further ahead so upcoming lines stay in view. It goes
                                // two rows ahead when screenHeight is at least 800 and one row
                                // otherwise; both tab branches do the same.
                                if (mListView != null&&curPlayIndex >= mListView
                                        .getLastVisiblePosition()) {
                                    if (flipperIndex == 0) {
                                        if (mListView != null) {
                                            if (screenHeight >= 800) {
                                                mListView
                                                        .smoothScrollToPosition(curPlayIndex + 2);
                                            } else {
                                                mListView
                                                        .smoothScrollToPosition(curPlayIndex + 1);
                                            }

                                        }
                                    } else {
                                        if (mListView != null) {
                                            if (screenHeight >= 800) {
                                                mListView
                                                        .smoothScrollToPosition(curPlayIndex + 2);
                                            } else {
                                                mListView
                                                        .smoothScrollToPosition(curPlayIndex + 1);
                                            }
                                        }
                                    }

                                }

                                }
                            }
                        break;
                    case Constant.MSG_MEDIA_COMPLETE:// 播放完成的一个message
                        // Play style from settings. 0 stops and shows the play button. 1 restarts
                        // the same tab after 300 ms via MSG_REPLAY. Any other value moves to the
                        // next tab with autoplay, wrapping to the first tab after the last.
                        int mPlayStyle = getPlayStyle();
                        if (mPlayStyle == 0) {
                            operateShowPlay();
                        } else if (mPlayStyle == 1) {
                            mListView.setSelection(0);
                            showToast("重新开始循环播放");
                            myHandler.sendEmptyMessageDelayed(Constant.MSG_REPLAY, 300);
                        } else {
                            if (flipperIndex < topMenuArray.length - 1) {
                                toNext(true);
                            } else {
                                toSelect(0, true);
                            }
                        }
                        break;
                    case Constant.MSG_REPLAY:
                        sendPlayerMessage();
                        break;
                    // Sent after the settings dialog is confirmed: reapplies font settings to the
                    // rows and resumes playback if audio was playing when the dialog opened.
                    case Constant.MSG_REFRESH_PLAY_LISTVIEW:
                        changeFontAndSize();
                        listAdapter.notifyDataSetChanged();
                        if (clickAutoPlay) {
                            sendPlayerMessage();
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_books_otherversion);
        initView();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    public void initView() {
        try {
            // Keeps the screen on while this activity is shown; a failure to set the flag is
            // ignored.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        // The extras are read without checks. The unit name and the top menu array must be
        // present, since replace and length are called on them below.
        Bundle bundle = getIntent().getExtras();
        termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
        unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
        unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
        storePathDir = bundle.getString(Constant.EXTRA_STORE_PATH);
        prefixArray = bundle
                .getStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY);
        topMenuArray = bundle.getStringArray(Constant.EXTRA_TOP_MENU_ARRAY);
        rawIdArray = bundle.getIntArray(Constant.EXTRA_RAWID_ARRAY);
        termAddValue = bundle.getInt(Constant.EXTRA_TERM_ADD_VALUE);
        isHavePractice = bundle.getBoolean(Constant.EXTRA_HAVE_PRACTICE);
        isHaveJiangjie = bundle.getBoolean(Constant.EXTRA_HAVE_JIANGJIE);
        isWord = bundle.getBoolean(Constant.EXTRA_IS_WORD);
        explainRawId = bundle.getInt(Constant.EXTRA_EXPLAIN_RAW_ID);

        // 替换_为空格
        unitName = unitName.replace("_", " ");

        // The database stays open for the life of the activity, serving dictionary lookups and the
        // new-word table, and is closed in onDestroy.
        dbHelper = new DataBaseHelper();
        dbHelper.open(mContext);
        timeList = new ArrayList<Integer>();
        wordsList = new ArrayList<String>();
        explainList = new ArrayList<String>();
        queryWordsList = new ArrayList<String>();
        chineseWordsList = new ArrayList<String>();
        yinbiaoList = new ArrayList<String>();
        haveMoreDictBooleanList = new ArrayList<Boolean>();

        // The three tab view arrays are sized from topMenuArray, so tab indexes from 0 to length-1
        // are valid for all of them.
        topMenuTvArray = new TextView[topMenuArray.length];
        topMenuTvArray_circle = new TextView[topMenuArray.length];
        topMenuSelectIvArray = new ImageView[topMenuArray.length];
        // 设置单词播放状态位
        if (isWord() || (topMenuArray != null && topMenuArray.length == 1)) {
            tag = 1;
        } else {
            tag = 0;
        }

        setTopbarTitle(unitName);
        // Must run before the tab bar and rows are built, because it fills the colour fields they
        // use, such as tabSelectBgColor just below.
        setChangeNightStyle();

        // 初始化view
        LinearLayout mTopLayout = findViewById(R.id.play_books_topmenu_layout);
        mTopLayout.setBackgroundColor(tabSelectBgColor);// 设置顶部tab的背景色
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.weight = 1;
        for (int i = 0; i < topMenuArray.length; i++) {
            View v = getLayoutInflater().inflate(R.layout.child_topmenu, null);
            mTopLayout.addView(v, params);
            TextView tv = v
                    .findViewById(R.id.play_books_topmenu_tv01);
            topMenuTvArray[i] = tv;
            TextView tvcircle = v
                    .findViewById(R.id.play_books_topmenu_tv01_circle);
            topMenuTvArray_circle[i] = tvcircle;
            ImageView iv = v
                    .findViewById(R.id.play_books_topmenu_line01);
            topMenuSelectIvArray[i] = iv;
        }
        // When termAddValue is 0, a title starting with A, B or C loses its first two characters
        // and shows that letter in a round badge. For example, "B Unit 2" becomes "Unit 2" with
        // badge B; other titles hide the badge.
        String[] menuArray = getTopMenuTitle();
        for (int i = 0; i < menuArray.length; i++) {
            String title = menuArray[i];
            String termPrefix = null;
            if (termAddValue == 0) {// 初中听音做听写的A,B,C区分
                if (title.startsWith("A")) {
                    title = title.substring(2);
                    termPrefix = "A";
                }
                if (title.startsWith("B")) {
                    title = title.substring(2);
                    termPrefix = "B";
                }
                if (title.startsWith("C")) {
                    title = title.substring(2);
                    termPrefix = "C";
                }
            }
            topMenuTvArray[i].setText(title);

            if (termPrefix != null) {
                topMenuTvArray_circle[i].setVisibility(View.VISIBLE);
                topMenuTvArray_circle[i].setText(termPrefix);
            } else {
                topMenuTvArray_circle[i].setVisibility(View.GONE);
            }

            // 点击事件
            final int value = i;
            // Tapping a tab selects it without autoplay, and shows the swipe tip the first time.
            topMenuTvArray[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkFlingTipDialog();
                    toSelect(value,false);
                }
            });
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        viewList = new ArrayList<View>();
        // One ListView page is inflated per tab up front and kept in viewList; PlayerPageAdapter
        // hands out these same views.
        for (int i = 0; i < menuArray.length; i++) {
            View headerView = layoutInflater.inflate(R.layout.viewpager_lv,
                    null);
            viewList.add(headerView);
        }

        mPagerAdapter = new PlayerPageAdapter();
        mChangeListener = new PlayerPagerChangeListener();
        // The first page load does not autoplay.
        mChangeListener.setAutoPlay(false);
        playViewPager = findViewById(R.id.play_viewpager);
        playViewPager.setAdapter(mPagerAdapter);
        playViewPager.setCurrentItem(flipperIndex);
        playViewPager.setOnPageChangeListener(mChangeListener);

        // flipperIndex is already 0 by default, so the pager above was set to page 0 as well.
        flipperIndex = 0;

        seekbar = findViewById(R.id.play_words_seekbar);
        operateBtn = findViewById(R.id.play_playorpause);
        showOrHiddenExplain = findViewById(R.id.play_control_explain);
        setBtn = findViewById(R.id.play_set);
        danjuXunhuanBtn=findViewById(R.id.play_danju_xunhuan);
        listenWriteBtn=findViewById(R.id.play_listen_write);
        recordBtn=findViewById(R.id.play_record);

        jiangJieTv = findViewById(R.id.topbar_right_tv_jiangjie);
        practiceTv = findViewById(R.id.topbar_right_tv_practice);
        newwordTv = findViewById(R.id.topbar_right_tv_newword);
        newwordTv.setOnClickListener(this);

        jiangJieTv.setText("讲解");
        jiangJieTv.setOnClickListener(this);
        practiceTv.setText("练习");
        practiceTv.setOnClickListener(this);
        practiceTv.setVisibility(isHavePractice ? View.VISIBLE : View.GONE);
        jiangJieTv.setVisibility(isHaveJiangjie ? View.VISIBLE : View.GONE);

        if (isNight) {
            practiceTv.setBackgroundResource(R.drawable.btn_grey_black_selector);
            jiangJieTv
                    .setBackgroundResource(R.drawable.btn_grey_black_selector);
            newwordTv
                    .setBackgroundResource(R.drawable.btn_grey_black_selector);
            operateBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            setBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            danjuXunhuanBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            listenWriteBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            recordBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            showOrHiddenExplain.setBackgroundResource(R.drawable.btn_grey_black_selector);

        } else {
            practiceTv.setBackgroundResource(R.drawable.board_topbar_btn_selector);
            jiangJieTv.setBackgroundResource(R.drawable.board_topbar_btn_selector);
        }

        // 单独处理试听单词
        if(menuArray.length==1){
            // A single-tab screen hides the tab bar.
            findViewById(R.id.play_books_topmenu_layout).setVisibility(View.GONE);
        }

        // Explanations start visible.
        isShowExplain=true;
        checkExplainStateBtn();

        speedValueTv = findViewById(R.id.play_seekbar_speed_tv);
        speedValueTv.setOnClickListener(this);
        speedValueTv.setText(CommonUtil.getSpeedStr(this, tag));

        startTimeTextView = findViewById(R.id.play_seekbar_time_start_tv);
        endTimeTextView = findViewById(R.id.play_seekbar_time_end_tv);

        // Widens the seek bar's touch area. A touch up to 13 dp above or below the bar and inside
        // its horizontal span is forwarded as a new event, with x made relative to the bar and y
        // set to its vertical centre. For example, with the bar's left edge at 40, a touch at x
        // 140 reaches the bar at x 100.
        findViewById(R.id.play_bottombar_seekbar_layout).setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        Rect rect = new Rect();
                        seekbar.getHitRect(rect);
                        if (event.getY() >= (rect.top - CommonUtil.dipToPx(
                                mContext, 13))
                                && event.getY() <= (rect.bottom + CommonUtil
                                .dipToPx(mContext, 13))) {
                            if (event.getX() >= rect.left
                                    && event.getX() <= rect.right) {
                                MotionEvent event2 = MotionEvent.obtain(
                                        event.getDownTime(),
                                        event.getEventTime(), event.getAction(),
                                        event.getX() - rect.left, rect.top
                                                + rect.height() / 2f,
                                        event.getMetaState());
                                return seekbar.onTouchEvent(event2);
                            }
                        }
                        return false;
                    }
                });
        // Starting a drag sets isSeekbarMoving so position ticks don't move the thumb; releasing
        // seeks to the chosen millisecond.
        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekbarMoving = false;
                int time = seekBar.getProgress();
                sendClickPlayerMessage(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarMoving = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                startTimeTextView.setText(CommonUtil.msecToTime(progress));
            }
        });

        // The play button starts in the play state.
        operateShowPlay();

        initButtonClickListener();
        changeFontAndSize();// 设置文字大小和字体
        changeTopMenuBg(0);

        // Created after the views and before wordFlipper or changeFlipper, which call
        // sendPauseMessage and startPlayerService on it straight away.
        mPlayerHandler = new PlayerHandler(this, myHandler);
        isCreate = true;

        // The first page's ListView becomes current; onPageSelected swaps this reference on each
        // page change.
        mListView = viewList.get(0).findViewById(
                R.id.play_listview_item);

        countTimeTv = findViewById(R.id.play_time_counter_tv);

        if (isWord()) {
            newwordTv.setVisibility(View.VISIBLE);
            wordFlipper();
        } else {
            changeFlipper(false);
        }

    }

    /**
     * 设置第三套夜间模式
     */
    private void setChangeNightStyle(){
        // Fills the tab and explanation colours and the bottom bar background for night or day.
        // The content background is set only in day mode, and only when contentLayoutView exists.
        View bottomView = findViewById(R.id.play_bottombar_layout);
        if(night()) {
            tabNormalTextColor = getResources().getColor(R.color.dark_normal_text_color);//字体颜色
            tabSelectTextColor = getResources().getColor(R.color.dark_select_text_color);//字体选中颜色
            tabSelectBgColor = getResources().getColor(R.color.dark_tab_bg_color);//选中背景颜色
            jiangjieTvColor = getResources().getColor(R.color.dark_normal_play_tab_color);
            explainTextColor=getResources().getColor(R.color.explain_color_night);
            bottomView.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));
        }else{
            bottomView.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
            tabNormalTextColor = getResources().getColor(R.color.common_txt_color);//字体颜色
            tabSelectTextColor = getResources().getColor(R.color.bottom_bar_text_color_select);//字体选中颜色
            tabSelectBgColor = getResources().getColor(R.color.white);//选中背景颜色
            jiangjieTvColor = getResources().getColor(R.color.white);
            explainTextColor=getResources().getColor(R.color.explain_color_day);
            if(contentLayoutView!=null) {
                contentLayoutView.setBackgroundColor(getResources().getColor(R.color.bg_color));
            }
        }
    }

    /**
     * 根据顶层切换取到相关的文件路径
     */
    public void wordFlipper() {
        // Builds the player path as storePathDir + tab prefix + termIndex + "_" + unitIndex +
        // suffix. For example, prefix "w", term 1 and unit 3 give storePathDir + "w1_3" + suffix.
        // The row text comes from the tab's raw resource, not from this file.
        filePath = storePathDir + prefixArray[flipperIndex] + termIndex
                + "_" + unitIndex + Constant.FILE_HOUZUI;
        // Resets the highlight and pauses before the new source is loaded.
        curPlayIndex = 0;
        sendPauseMessage();
        startPlayerService();
        // Parsing runs on a worker thread; loadWord posts message 200 itself.
        new Thread(new Runnable() {

            @Override
            public void run() {
                loadWord();
            }
        }).start();
    }

    /**
     * 根据顶层切换取到相关的文件路径
     */
    public void changeFlipper(final boolean autoPlay) {
        // Same path rule as wordFlipper, used for lesson tabs.
        filePath = storePathDir + prefixArray[flipperIndex] + termIndex + "_"
                + unitIndex + Constant.FILE_HOUZUI;
        curPlayIndex = 0;
        sendPauseMessage();
        startPlayerService();
        // The parsed rows and the autoPlay flag travel in a Bundle as message 100 to the main
        // thread. There the adapter is filled, and playback starts if the flag is set.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<String> dataList = loadBooks();
                Message message = new Message();
                message.what = 100;
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("datalist", dataList);
                bundle.putBoolean("autoplay", autoPlay);
                message.setData(bundle);
                myHandler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Raw resource id of the current tab's timestamped text.
     */
    public int getRawId() {
        return rawIdArray[flipperIndex];
    }

    public String[] getTopMenuTitle() {
        return topMenuArray;
    }

    /**
     * Attaches the shared adapter to the given page's list and sets its tap handlers.
     */
    public void stuffFlipView(ListView listView) {
        listView.setAdapter(listAdapter);
        initListListener(listView);
    }

    public void initListListener(ListView listView) {
        // Tapping a row seeks to its start and makes it current. In recording mode it only moves
        // the highlight, so the record controls move to that row without playing.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if(isRecording){
                    curPlayIndex=position;
                    listAdapter.notifyDataSetChanged();
                    return;
                }
                sendClickPlayerMessage(timeList.get(position));
                curPlayIndex = position;

            }
        });
        if (isWord()) {
            // A long press on a word row adds it to the new-word table. A result of 200 is shown
            // as already present, other positive values as added, and zero or negative values as a
            // failure. This includes the -1 left when the insert throws.
            listView.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                        View view, int position, long id) {
                    long result = insertIntoNewword(position);

                    if (result == 200) {
                        showToast("生词本内已存在该单词");
                    } else if (result > 0) {
                        showToast("添加成功");
                    } else {
                        showToast("添加失败");
                    }

                    return true;
                }

            });
        }
    }

    /**
     * 讲解页面跳转
     */
    public void gotoExplainShow() {
        // Pauses before leaving so audio does not keep playing under the explanation screen. This
        // screen receives the raw termIndex without termAddValue.
        sendPauseMessage();
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
        bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
        bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, explainRawId);
        gotoActivity(bundle, BookExplainActivity.class, false);
    }

    /**
     * 生词本界面跳转
     */
    public void gotoNewWord() {
        sendPauseMessage();
        Bundle bundle = new Bundle();
        // The new-word screen and insertIntoNewword both use termIndex + termAddValue as the term.
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
        gotoActivity(bundle, NewWordsActivity.class, false);
    }

    /**
     * Builds a NewWord from the row's entries in the parallel word lists. Single quotes are
     * doubled, so "don't" becomes "don''t". havemore is stored as "0" when a dictionary entry
     * exists and "1" when not. Any exception from the insert leaves -1.
     */
    public long insertIntoNewword(int position) {
        long result = -1;
        NewWord newWord = new NewWord();
        newWord.setTerm(termIndex + termAddValue);
        newWord.setUnit(unitIndex);
        newWord.setWord(queryWordsList.get(position).replace("'", "''"));
        newWord.setYinbiao(yinbiaoList.get(position));
        newWord.setExplain(chineseWordsList.get(position));
        newWord.setHavemore(
                haveMoreDictBooleanList.get(position) ? "0" : "1");
        try {
            result = dbHelper.insertNewwordsData(newWord);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 初始化底部按钮以及相应的事件
     */
    public void initButtonClickListener() {
        operateBtn.setOnClickListener(this);
        showOrHiddenExplain.setOnClickListener(this);
        setBtn.setOnClickListener(this);
        danjuXunhuanBtn.setOnClickListener(this);
        listenWriteBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.play_playorpause://播放或者暂停点击事件
                // The tag decides between play and pause. In recording mode, play restarts the
                // current row from its start, so playback pauses again when that row ends.
                if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
                    if(isRecording){
                        sendClickPlayerMessage(timeList.get(curPlayIndex));
                    }else{
                        sendPlayerMessage();
                    }
                } else {
                    sendPauseMessage();
                    // Pausing during dictation cancels the pending 108 replay so it cannot restart
                    // playback.
                    if(isListenWrite){
                        //当前正在听写，停止计时
                        myHandler.removeMessages(108);
                    }
                }
                break;
            // Toggles explanations and redraws, keeping the first visible row in place.
            case R.id.play_control_explain://中文显示隐藏点击事件
                isShowExplain=!isShowExplain;
                checkExplainStateBtn();
                int firstPosition = mListView.getFirstVisiblePosition();
                listAdapter.notifyDataSetChanged();
                mListView.setSelection(firstPosition);
                break;
                case R.id.play_set:
                showPopupWindowSet();
                break;
            case R.id.play_danju_xunhuan:
                // Single-line loop toggle; a toast explains it the first time it is switched on.
                if (isDanjuXunhuan) {
                    danjuXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
                    isDanjuXunhuan = false;
                } else {
                    danjuXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju_select);
                    isDanjuXunhuan = true;
                    if(PrefUtil.get_IS_SHOW_DANJU_XUNHUAN_TIP(mContext)){
                        showToast("单句循环播放");
                        PrefUtil.save_IS_SHOW_DANJU_XUNHUAN_TIP(mContext,false);
                    }
                }
                break;
            case R.id.play_listen_write:
                // Turning dictation off pauses and redraws so hidden text shows again. Turning it
                // on pauses first, and playback starts only once the dictation settings dialog is
                // confirmed.
                if(isListenWrite){
                    listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
                    isListenWrite=false;
                    listAdapter.notifyDataSetChanged();
                    sendPauseMessage();
                }else{
                    sendPauseMessage();
                    listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen_select);
                    isListenWrite=true;
                    new BuilderDialog(mContext) {
                        @Override
                        public void positiveDo(Dialog dialog) {
                            dialog.cancel();
                            //取消录音默认状态
                            recordBtn.setImageResource(R.drawable.ic_bottom_record);
                            isRecording=false;

                            //取消单句循环默认状态
                            danjuXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
                            isDanjuXunhuan=false;

                            //强制全部显示语句
                            isShowExplain=true;
                            checkExplainStateBtn();

                            listen_write_jiange_time=PrefUtil.get_JIAN_GE_TIME(mContext);
                            listen_write_hidden_value=PrefUtil.get_LISTEN_WRITE_HIDDEN(mContext);
                            listAdapter.notifyDataSetChanged();
                            sendPlayerMessage();
                        }
                        @Override
                        public void negativeDo() {
                            super.negativeDo();
                            listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
                            isListenWrite=false;
                        }
                    }.showListenWriteDailogSet(1);
                }
                break;
            case R.id.play_record:
                // The recording player is created on first use and reused, and is released in
                // onDestroy.
                if(mPlayRecordHandler==null){
                    mPlayRecordHandler=new PlayerRecordHandler(this,myHandler);
                }
                // Recording mode excludes loop and dictation, so both are cleared before recording
                // is toggled.
                sendPauseMessage();
                //取消单句循环默认状态
                danjuXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
                isDanjuXunhuan=false;

                //取消听写默认状态
                listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
                isListenWrite=false;

                if(isRecording){
                    recordBtn.setImageResource(R.drawable.ic_bottom_record);
                    isRecording=false;
                }else{
                    recordBtn.setImageResource(R.drawable.ic_bottom_record_select);
                    isRecording=true;
                }
                listAdapter.notifyDataSetChanged();
                break;
            case R.id.topbar_right_tv_newword:// 生词本
                gotoNewWord();
                break;
            case R.id.topbar_right_tv_jiangjie:// 讲解
                gotoExplainShow();
                break;
            case R.id.topbar_right_tv_practice:// 练习
                gotoPractice();
                break;
        }
    }

    /**
     * 添加手势引导提示
     */
    private void checkFlingTipDialog() {
        // Shows the swipe tip once, then stores that it was shown.
        if (PrefUtil.get_IS_SHOW_FLING_TIP(mContext)) {
            showTipDialog(getResources().getString(R.string.fling_tip), "我知道了");
            PrefUtil.save_IS_SHOW_FLING_TIP(mContext, false);
        }
    }

    /**
     * 改变顶部导航栏颜色并重置单句循环、录音、听写状态
     *
     * @param i
     */
    public void changeTopMenuBg(int i) {
        // 先将所有顶部菜单恢复为未选中样式
        for (int j = 0; j < topMenuTvArray.length; j++) {
            // Every tab is first reset to the normal look, then the selected one is highlighted.
            topMenuTvArray[j].setTextColor(tabNormalTextColor);
            topMenuTvArray_circle[j].setTextColor(tabNormalTextColor);
            topMenuTvArray_circle[j].setBackgroundResource(R.drawable.board_circle_grey);
            topMenuSelectIvArray[j].setVisibility(View.INVISIBLE);
        }
        topMenuTvArray[i].setTextColor(tabSelectTextColor);
        topMenuTvArray_circle[i].setTextColor(tabSelectTextColor);
        topMenuTvArray_circle[i].setBackgroundResource(R.drawable.board_circle_green);
        topMenuSelectIvArray[i].setVisibility(View.VISIBLE);
        // Any tab change ends the loop, recording and dictation modes and resets their icons.
        isDanjuXunhuan=false;
        danjuXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
        isRecording=false;
        recordBtn.setImageResource(R.drawable.ic_bottom_record);
        isListenWrite=false;
        listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
    }

    /**
     * viewflipper显示到指定位置,同时调整顶部背景
     *
     * @param i
     */
    public void toSelect(int i,boolean autoPlay) {
        // Selecting the current tab does nothing. Otherwise the autoplay flag is stored on the
        // page listener before the page changes, because onPageSelected reads it to decide whether
        // changeFlipper plays. The flag stays set until the next call.
        if (flipperIndex == i) {
            return;
        }
        changeTopMenuBg(i);
        flipperIndex = i;
        mChangeListener.setAutoPlay(autoPlay);
        playViewPager.setCurrentItem(flipperIndex);
    }

    /**
     * 跳转前一页
     */
    public void toPre() {
        // Stops at the first tab and does not wrap.
        if (flipperIndex == 0) {
            return;
        }
        flipperIndex--;
        changeTopMenuBg(flipperIndex);
        mChangeListener.setAutoPlay(false);
        playViewPager.setCurrentItem(flipperIndex);
    }

    /**
     * 跳转下一页
     */
    public void toNext(boolean autoPlay) {
        // Stops at the last tab. MSG_MEDIA_COMPLETE does its own wrap-around with toSelect(0,
        // true).
        if (flipperIndex == topMenuArray.length - 1) {
            return;
        }
        flipperIndex++;
        changeTopMenuBg(flipperIndex);
        mChangeListener.setAutoPlay(autoPlay);
        playViewPager.setCurrentItem(flipperIndex);
    }

    /**
     * 显示设置播放弹出框
     */
    private void showPopupWindowSet() {
        // Remembers whether audio was playing, so both confirm and cancel can resume it.
        if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
            clickAutoPlay = true;
        } else {
            clickAutoPlay = false;
        }

        sendPauseMessage();
        //弹出框
        new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                // On confirm, the speed label is refreshed and looping is set for play style 1.
                // The stop timer restarts only if its saved minutes differ from the running value.
                speedValueTv.setText(CommonUtil.getSpeedStr(mContext, tag));
                int mPlayStyle = getPlayStyle();
                if (mPlayStyle == 1) {
                    mPlayerHandler.setLoop(true);
                } else {
                    mPlayerHandler.setLoop(false);
                }
                int stopTime = PrefUtil.get_PLAY_STOP_TIME(mContext);
                if (countTimeValue != stopTime) {
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                    }
                    countTimeValue = stopTime;
                    // -1 means no timer. Otherwise the timer runs minutes × 60 000 ms with 1 000
                    // ms ticks; for example, 15 minutes is 900 000 ms.
                    if (stopTime == -1) {
                        countTimeTv.setVisibility(View.GONE);
                    } else {
                        countTimeTv.setVisibility(View.VISIBLE);
                        myCountDownTimer = new MyCountDownTimer_play(
                                countTimeTv, stopTime * 60 * 1000, 1000);
                        myCountDownTimer
                                .setiCountStopListener(new MyCountDownTimer_play.CountStopListener() {

                                    @Override
                                    public void doStopTimeCount() {
                                        showToast("定时停止");
                                        countTimeTv.setVisibility(View.GONE);
                                        countTimeValue = -1;
                                        PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
                                        sendPauseMessage();
                                    }
                                });
                        myCountDownTimer.start();
                    }
                }

                // Resuming goes through MSG_REFRESH_PLAY_LISTVIEW, so fonts are reapplied before
                // playback restarts.
                dialog.cancel();
                myHandler.sendEmptyMessage(Constant.MSG_REFRESH_PLAY_LISTVIEW);
            }

            @Override
            public void negativeDo() {
                super.negativeDo();
                if (clickAutoPlay) {
                    sendPlayerMessage();
                }
            }
        }.showPopupWindowSet(this, tag);
    }

    /**
     * 设置循环播放模式
     */
    private void setPlayStyle(int i) {
        // The condition is the exact opposite of the one in getPlayStyle, so a style saved here is
        // read back from the same key.
        if (!isWord && (topMenuArray == null || topMenuArray.length != 1)) {
            PrefUtil.save_PLAY_STYLE_BOOK(mContext, i);
        } else {
            PrefUtil.save_PLAY_STYLE_WORD(mContext, i);
        }
    }

    /**
     * 获取循环播放模式
     */
    private int getPlayStyle() {
        // Word lists and single-tab screens share the word setting; every other screen uses the
        // book setting.
        if (isWord || (topMenuArray != null && topMenuArray.length == 1)) {
            return PrefUtil.get_PLAY_STYLE_WORD(mContext);
        } else {
            return PrefUtil.get_PLAY_STYLE_BOOK(mContext);
        }
    }

    /**
     * 点击播放
     */
    public void sendClickPlayerMessage(int time) {
        operateShowPause();
        // Starts 50 ms before the requested time, clamped to zero. For example, a row at 4 300 ms
        // plays from 4 250, and a row at 30 ms plays from 0.
        time = time - 50;
        if (time < 0) {
            time = 0;
        }
        mPlayerHandler.clickItemPlay(time, PrefUtil.get_PLAY_SPEED(this, tag));
    }

    /**
     * 发送暂停消息
     */
    public void sendPauseMessage() {
        // The button switches to its play look before the handler is told to pause.
        operateShowPlay();
        mPlayerHandler.pause();
    }

    /**
     * 发送播放消息
     */
    public void sendPlayerMessage() {
        // Plays at the speed saved for the current key.
        operateShowPause();
        mPlayerHandler.play(PrefUtil.get_PLAY_SPEED(this, tag));
    }

    /**
     * 发送切换资源的消息
     */
    public void sendChangeSourceMessage() {
        mPlayerHandler.changePlaySource(filePath);
    }

    /**
     * 启动播放Service服务
     */
    public void startPlayerService() {
        // The first call initialises the player with the path and a loop flag for play style 1;
        // later calls only change the source.
        if (isCreate) {
            // Loop mode is read from the style setting of this screen, book or word.
            int playstyle = getPlayStyle();
            boolean isLoop = playstyle == 1;
            mPlayerHandler.initData(filePath, isLoop);
        } else {
            mPlayerHandler.changePlaySource(filePath);
        }
        isCreate = false;
    }


    /**
     * 切换播放和暂停的按钮样式，改为播放样式
     */
    public void operateShowPlay() {
        // Changes the tag as well as the image, because the click code tests the tag.
        operateBtn.setTag(TAG_BTN_PLAY);
        operateBtn.setImageResource(R.drawable.btn_play_selector);
    }

    /**
     * 切换播放和暂停的按钮样式，改为暂停样式
     */
    public void operateShowPause() {
        operateBtn.setTag(TAG_BTN_PAUSE);
        operateBtn.setImageResource(R.drawable.btn_pause_selector);
    }

    /**
     * 权限返回回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 11 handles the record permission. When the results are null or the first
        // permission is granted, the privacy tip flag is cleared and the recording dialog opens on
        // tempRecordPath. A denial opens nothing.
        if (requestCode == 11) {
            if (grantResults == null) {
                if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
                    PrefUtil.save_IS_SHOW_YINSI_RECORD(mContext, false);
                }
                new RecordDialog(mContext, tempRecordPath) {

                    @Override
                    public void positiveDo(Dialog dialog) {
                        listAdapter.notifyDataSetChanged();
                    }
                }.showRecordingDialog();
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
                    PrefUtil.save_IS_SHOW_YINSI_RECORD(mContext, false);
                }
                new RecordDialog(mContext, tempRecordPath) {

                    @Override
                    public void positiveDo(Dialog dialog) {
                        listAdapter.notifyDataSetChanged();
                    }
                }.showRecordingDialog();
            }
        }
    }

    /**检查讲解显示按钮状态**/
    private void checkExplainStateBtn() {
        // The icon shows what the button will do: hide when explanations are visible, show when
        // they are hidden.
        if (isShowExplain) {
            showOrHiddenExplain.setImageResource(R.drawable.ic_play_hidden_explain);
        } else {
            showOrHiddenExplain.setImageResource(R.drawable.ic_play_show_explain);
        }
    }

    /**
     * 判断是否是词语音
     **/
    private boolean isWord() {
        return isWord;
    }

    /**练习页面跳转*/
    public void gotoPractice() {
        sendPauseMessage();
        Bundle bundle = new Bundle();
        // Pauses before leaving and sends the offset term, like the new-word screen.
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
        gotoActivity(bundle, PracticeActivity.class, false);
    }

    /**解析课文数据文件**/
    public ArrayList<String> loadBooks() {

        // Parses the tab's lesson text in pairs of lines. An odd line holds "[mm:ss.xx]" and the
        // sentence, and the following even line holds its translation. Each pair becomes
        // "sentence__*translation". For example, "[00:05.20]Hello" then "Hi there" gives row
        // "Hello__*Hi there" with time 5 200 - 900 = 4 300.
        ArrayList<String> dataList = new ArrayList<String>();
        if (this.timeList != null) {
            // Cleared rather than replaced, so timeList stays the same object that the listeners
            // read.
            this.timeList.clear();
        }
        InputStream is = getResources().openRawResource(getRawId());
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        String line, str;
        int startIndex, endIndex, index = 0;
        StringBuffer buffer = new StringBuffer();
        try {
            while ((line = br.readLine()) != null) {
                index++;
                startIndex = line.indexOf("[");
                endIndex = line.indexOf("]");
                if (index % 2 == 1) {
                    str = "00:00.00";
                    // An odd line without brackets keeps its whole text and gets "00:00.00", which
                    // becomes -900 ms after the offset.
                    if (startIndex != -1 && endIndex != -1) {
                        str = line.substring(startIndex + 1, endIndex);
                        line = line.substring(endIndex + 1);
                    }
                    this.timeList.add(timeToMsec(str));
                    buffer.append(line.trim());
                } else {
                    // Only even lines add rows, so an odd last line without its translation adds a
                    // time but no row.
                    dataList.add(buffer.append("__*" + line.trim()).toString());
                    buffer = new StringBuffer();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closes the buffered reader, then the stream reader.
        try {
            br.close();
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**专门解析词语音文件**/
    public void loadWord() {
        // Parses word lines on the worker thread. Each line starts with "[mm:ss.xx]". After it,
        // "word [phonetic] explanation" keeps the phonetic with its brackets, "word#explanation"
        // gives an empty phonetic, and a bare word has an empty explanation. For example,
        // "[00:03.00]cat [kæt] n. animal" gives "cat", "[kæt]", " n. animal" and time 2 100.
        String line, tempWord, yinbiao, explain;
        int startIndex, endIndex;
        ArrayList<String> dataList = new ArrayList<String>();
        // The activity's shared lists are cleared and refilled directly by this thread; only the
        // explanations are handed over in the message.
        if (timeList != null) {
            timeList.clear();
        }
        if (queryWordsList != null) {
            queryWordsList.clear();
        }
        if (yinbiaoList != null) {
            yinbiaoList.clear();
        }
        if (haveMoreDictBooleanList != null) {
            haveMoreDictBooleanList.clear();
        }
        InputStream is = getResources().openRawResource(getRawId());
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        try {
            while ((line = br.readLine()) != null) {
                startIndex = line.indexOf("[");
                endIndex = line.indexOf("]");
                String time = line.substring(startIndex + 1, endIndex);
                this.timeList.add(timeToMsec(time));
                line = line.substring(endIndex + 1);
                int yinbiaoStartIndex = line.indexOf("[");
                int yinbiaoEndIndex = line.indexOf("]");
                if (-1 != yinbiaoStartIndex) {
                    tempWord = line.substring(0, yinbiaoStartIndex).trim();
                    yinbiao = line.substring(yinbiaoStartIndex,
                            yinbiaoEndIndex + 1);
                    explain = line.substring(yinbiaoEndIndex + 1);
                } else {
                    yinbiao = "";
                    int jingHaoIndex = line.indexOf("#");
                    if (jingHaoIndex != -1) {
                        tempWord = line.substring(0, jingHaoIndex).trim();
                        explain = line.substring(jingHaoIndex + 1);
                    } else {
                        explain = "";
                        tempWord = line;
                    }
                }
                boolean hasMore = false;
                queryWordsList.add(tempWord);
                yinbiaoList.add(yinbiao);
                dataList.add(explain);
                // hasMore stays false if the lookup throws, so that row simply shows no "more"
                // button.
                try {
                    hasMore = dbHelper.wordHaveMoreDict(tempWord);
                } catch (Exception e) {
                }
                haveMoreDictBooleanList.add(hasMore);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            br.close();
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The explanations become the adapter's rows in message 200.
        myHandler.obtainMessage(200, dataList).sendToTarget();
    }

    /**
     * 释义弹窗
     **/
    public void showDictDialog(Dict mdict) {
        // null means the lookup failed or threw. A toast is shown and audio stays paused.
        if (mdict == null) {
            showToast("查询失败");
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dict,
                null);
        final Dialog dialog = new Dialog(mContext, R.style.commondialog);
        Button dismissBtn = view.findViewById(R.id.dictdialog_close);
        // Closing resumes playback if it was running when the "more" button was tapped.
        dismissBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (clickAutoPlay) {
                    sendPlayerMessage();
                }
            }
        });
        TextView englishTv = view.findViewById(R.id.dialog_english);
        TextView chineseTv = view.findViewById(R.id.dialog_chinese);
        TextView methodTv = view
                .findViewById(R.id.dialog_use_method);
        TextView exampleTv = view.findViewById(R.id.dialog_example);
        TextView chineseTitleTv=view.findViewById(R.id.dialog_chinese_title_tv);
        TextView title01Tv=view.findViewById(R.id.dialog_title01);
        TextView title02Tv=view.findViewById(R.id.dialog_title02);

        englishTv.setTextColor(dialogTitleColor);
        chineseTv.setTextColor(normalTextColor);
        methodTv.setTextColor(normalTextColor);
        exampleTv.setTextColor(normalTextColor);
        chineseTitleTv.setTextColor(dialogTitleColor);
        title01Tv.setTextColor(dialogTitleColor);
        title02Tv.setTextColor(dialogTitleColor);


        View dialogContentLayout=view.findViewById(R.id.dialog_content_layout);
        RelativeLayout bottomLayoutDict=view.findViewById(R.id.dictdialog_bottomlayout);
        bottomLayoutDict.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));

        // Night and day differ only in backgrounds here; text colours come from the base
        // activity's fields.
        if(night()){
            dialogContentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
            bottomLayoutDict.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
            dismissBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
        }else{
            dialogContentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            bottomLayoutDict.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
            dismissBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
        }

        englishTv.setText(mdict.getEnglish());
        chineseTv
                .setText(mdict.getChinese() == null ? "" : mdict.getChinese());
        // Usage and example fall back to a placeholder when null or at most two characters long.
        // In the usage text, each Chinese full stop is followed by a line break.
        methodTv.setText(((mdict.getUseMethod() != null && mdict.getUseMethod()
                .length() > 2) ? mdict.getUseMethod() : "无")
                .replaceAll("。", "。\n"));
        exampleTv.setText((mdict.getExample() != null && mdict.getExample()
                .length() > 2) ? mdict.getExample() : "无");
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 时间戳转化
     **/
    public int timeToMsec(String string) {
        // Converts "mm:ss.xx" to milliseconds and moves it 900 ms earlier. For example, "01:02.50"
        // gives 60 000 + 2 000 + 500 = 62 500, returned as 61 600. The input must have ':' before
        // '.', or the substring or parse throws.
        int mm = string.indexOf(":");
        int ss = string.indexOf(".");
        int time = Integer.valueOf(string.substring(0, mm)).intValue() * 60
                * 1000
                + Integer.valueOf(string.substring(mm + 1, ss)).intValue()
                * 1000
                + Integer.valueOf(string.substring(ss + 1)).intValue() * 10;
        return time - 900;
    }

    /**
     * 反解析密文
     **/
    public String removeSecret(String datas) {
        // Shifts every character down by one code unit; for example, "bcd" becomes "abc".
        StringBuffer sb = new StringBuffer();
        char[] chars = datas.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            sb.append((char) (chars[i] - 1) + "");
        }
        return sb.toString();
    }

    /**
     * 重新开始播放
     **/
    public void rePlay() {
        // Rewinds the seek bar and list to the top, then sends play.
        seekbar.setProgress(0);
        mListView.setSelection(0);
        sendPlayerMessage();
    }

    /**
     * Serves the pre-inflated pages from viewList. instantiateItem adds the stored view and
     * destroyItem removes it, so each page keeps its own ListView across scrolls.
     */
    class PlayerPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = viewList.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    class PlayerPagerChangeListener implements
            ViewPager.OnPageChangeListener {
        /**
         * Set by toSelect, toPre and toNext before a page change, and read by onPageSelected.
         */
        private boolean autoPlay;

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Runs for tab taps, code-driven changes and swipes alike. A swipe uses whatever autoPlay
         * value was last set.
         */
        @Override
        public void onPageSelected(int arg0) {
            // Clears the old page's data and detaches its list before switching mListView to the
            // new page; wordFlipper or changeFlipper then reloads the data, and changeFlipper
            // autoplays only if the caller asked.
            if (wordsList != null) {
                // In lesson mode the adapter holds this same list, so clearing it and notifying
                // empties the old page at once.
                wordsList.clear();
            }
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            sendPauseMessage();
            // The adapter is detached from the old page's list; the new page gets it when the next
            // 100 or 200 message arrives.
            mListView.setAdapter(null);
            flipperIndex = arg0;
            changeTopMenuBg(flipperIndex);
            mListView = null;
            mListView = viewList.get(flipperIndex).findViewById(
                    R.id.play_listview_item);
            if (isWord()) {
                wordFlipper();
            } else {
                changeFlipper(autoPlay);
            }
        }

    }

    /**
     * One adapter is shared by all pages and moved to the current ListView. In word mode dataList
     * holds explanations, and the other columns come from the activity's parallel lists by
     * position. In lesson mode each entry holds "text__*translation".
     */
    class WordsListAdapter extends BaseAdapter {

        private ArrayList<String> dataList;

        public WordsListAdapter(ArrayList<String> dataList) {
            this.dataList = dataList;
        }

        /**
         * Only swaps the reference; the caller reattaches or notifies afterwards.
         */
        public void setData(ArrayList<String> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            if (dataList == null) {
                return 0;
            }
            return dataList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                           ViewGroup parent) {
            final String pathYinRecord;
            ViewHolder holder;
            // A new row is inflated and its views cached in a ViewHolder. Backgrounds and the
            // word-mode "more" views are set only at inflation; recycled rows keep them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_play_book, parent, false);
                convertView.setTag(holder);
                holder.textview = convertView
                        .findViewById(R.id.item_textview);
                holder.textviewExplain = convertView
                        .findViewById(R.id.item_textview_explain);
                holder.lineIv=convertView.findViewById(R.id.item_unit_line);
                holder.lineIv.setBackgroundColor(lineResColor);

                holder.playSingleIv= convertView.findViewById(R.id.item_play_single_word);
                holder.playRecordIv=convertView.findViewById(R.id.item_play_record);
                holder.recordIv=convertView.findViewById(R.id.item_record_single_word);
                holder.recordLayout=convertView.findViewById(R.id.item_play_record_layout);

                if (isWord()) {
                    holder.moreLayout = convertView
                            .findViewById(R.id.item_play_layout_more);
                    holder.moreIv = convertView
                            .findViewById(R.id.item_play_iv_more);
                    if(isNight){
                        holder.moreIv.setImageResource(R.drawable.ic_dialog_more_dark);
                        holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_black_selector);
                    }else{
                        holder.moreIv.setImageResource(R.drawable.ic_dialog_more);
                        holder.moreLayout.setBackgroundResource(R.drawable.btn_word_more_selector);
                    }
                }
                if(isNight){
                    convertView.setBackgroundResource(R.drawable.btn_grey_black_selector);
                }else {
                    convertView.setBackgroundResource(R.drawable.btn_word_more_selector);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Visibility and text style are reset on every bind, because a recycled row may have
            // been hidden by an earlier state. Main text is one size unit above fontSize and the
            // explanation three below.
            holder.textview.setVisibility(View.VISIBLE);
            holder.textviewExplain.setVisibility(View.VISIBLE);

            holder.textview.setTypeface(typeface);
            holder.textview.setTextSize(fontSize + 1);
            holder.textviewExplain.setTypeface(typeface);
            holder.textviewExplain.setTextSize(fontSize - 3);

            // The current row uses the selection colour for both texts.
            if (position == curPlayIndex) {
                holder.textview.setTextColor(selectTextColor);
                holder.textviewExplain.setTextColor(selectTextColor);
            } else {
                holder.textview.setTextColor(normalTextColor);
                holder.textviewExplain.setTextColor(explainTextColor);

            }

            String data = dataList.get(position);
            String name = "";
            String explain = "";
            if (isWord()) {
                int lastIndex = data.lastIndexOf("&");
                // A trailing '&' in the explanation is removed and turns on bold for the word;
                // any other word is drawn plain, also in a recycled view.
                holder.textview.getPaint().setFakeBoldText(false);
                if (lastIndex == data.length() - 1 && lastIndex != -1) {
                    data = data.substring(0, lastIndex);
                    holder.textview.getPaint().setFakeBoldText(true);
                }
                // The row title is the word, two spaces and the phonetic. name keeps the bare
                // word, which names the recording file.
                name = queryWordsList.get(position);
                holder.textview.setText(queryWordsList.get(position)
                        + "  "
                        + yinbiaoList.get(position));
                holder.textviewExplain.setText(data);

                // The "more" button appears only for words with a dictionary entry. Tapping it
                // remembers the play state, pauses, and opens the dictionary dialog for this row's
                // word.
                if (haveMoreDictBooleanList.get(position)) {
                    holder.moreLayout.setVisibility(View.VISIBLE);
                    holder.moreLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
                                clickAutoPlay = true;
                            } else {
                                clickAutoPlay = false;
                            }
                            sendPauseMessage();
                            Dict mdict = null;
                            try {
                                mdict = dbHelper.queryParaphrase(queryWordsList
                                        .get(position));
                            } catch (Exception e) {
                            }
                            showDictDialog(mdict);
                        }
                    });
                } else {
                    holder.moreLayout.setVisibility(View.GONE);
                }
            } else {
                // Lesson rows split at the first "__*", with the text before and the translation
                // after. For example, "Hello__*Hi" gives name "Hello" and explanation "Hi".
                // Without the marker the whole entry is the name.
                int index = data.indexOf("__*");
                if (index == -1) {
                    name = data;
                } else {
                    name = data.substring(0, index);
                    explain = data.substring(index + 3);
                }
                holder.textview.setText(name);
                if(isShowExplain) {
                    holder.textviewExplain.setVisibility(View.VISIBLE);
                    holder.textviewExplain.setText(explain);
                }else{
                    holder.textviewExplain.setVisibility(View.GONE);
                }
            }

            // Dictation hide mode 0 hides the main text. Otherwise the explanation stays only if
            // the entry is non-empty and explanations are on; this is where the toggle takes
            // effect for word rows.
            if(isListenWrite&&listen_write_hidden_value==0){//若隐藏原文
                holder.textview.setVisibility(View.GONE);
            }else if ((!TextUtils.isEmpty(data))&&isShowExplain ) {
            } else {
                holder.textviewExplain.setVisibility(View.GONE);
            }

            // Record controls appear only on the current row, and only while recording mode is on.
            holder.recordLayout.setVisibility(View.GONE);
            if(isRecording&&position==curPlayIndex){
                holder.recordLayout.setVisibility(View.VISIBLE);
                // The recording file is named from the MD5 of the row's name plus "_record.amr" in
                // the record folder, so the same text always maps to the same file.
                pathYinRecord = Constant.WORDS_DIR_PATH
                        + "/record/" + CommonUtil.getMD5Pwd(name) + "_record.amr";
                // The path is saved in tempRecordPath before the dialog opens, so the permission
                // callback can reopen the dialog on the same file.
                holder.recordIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tempRecordPath = pathYinRecord;
                            new RecordDialog(mContext, pathYinRecord) {

                                @Override
                                public void positiveDo(Dialog dialog) {
                                    listAdapter.notifyDataSetChanged();
                                }
                            }.showRecordingDialog();
                        } catch (Exception e) {
                            showTipDialog("录音失败\n" + e.toString(), "我知道了");
                        }
                    }
                });
                // With an existing file, playing one's own recording pauses the lesson audio
                // first. Without a file, a toast asks the user to record first.
                if(new File(pathYinRecord).exists()) {
                    holder.playRecordIv.setImageResource(R.drawable.btn_play_record_kong_listitem_selector);
                    holder.playRecordIv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendPauseMessage();
                            mPlayRecordHandler.changePlaySource(pathYinRecord);
                            mPlayRecordHandler.play();
                        }
                    });
                }else{
                    holder.playRecordIv.setImageResource(R.drawable.ic_play_record_kong_listitem_grey);
                    holder.playRecordIv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(mContext,"请先录音", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Stops one's own recording, then replays the row's original audio and makes it
                // current.
                holder.playSingleIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mPlayRecordHandler!=null){
                            mPlayRecordHandler.pause();
                        }
                        sendClickPlayerMessage(timeList.get(position));
                        curPlayIndex = position;
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById. moreLayout and moreIv are set
     * only for word rows.
     */
    static class ViewHolder {
        TextView textview;
        TextView textviewExplain;
        ImageView lineIv,playSingleIv,playRecordIv,moreIv,recordIv;
        RelativeLayout moreLayout;
        View recordLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first, so no queued tick or 108 replay reaches the player
        // after it is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        mPlayerHandler.destroy();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if(mPlayRecordHandler!=null){
            mPlayRecordHandler.destroy();
        }
        dbHelper.close();
        // The stop-timer setting is reset so it does not carry over to the next playback screen.
        if (PrefUtil.get_PLAY_STOP_TIME(mContext) != -1) {
            PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
        }
        super.onDestroy();
    }
}
