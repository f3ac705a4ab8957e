/*
 * Plays a unit's audio pages and shows its text pages in a ViewPager under a tab bar of up to five
 * entries. Pages whose index is below mp3ItemCount are lists. Selecting one passes its audio path
 * to PlayerHandler, and a background thread parses a raw text resource into rows and start times,
 * then posts them to myHandler. The remaining pages are WebViews, filled from a raw resource
 * wrapped in an HTML template. Progress messages from the player move the seek bar, highlight and
 * scroll the current row, and add to a play-time total used for timed stop. Page changes go
 * through toSelect, toPre or toNext, which set the listener's autoPlay flag before calling
 * setCurrentItem.
 */
package com.renvonor.juniorall.books;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.MyCountDownTimer_play;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.practice.PracticeActivity;
import com.renvonor.juniorall.second.PlayerHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/*
 * 重点：播放
 */
public class PlayerBooksJiangjieActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Raw resource ids indexed by page. List pages read it as timed lines, and WebView pages read
	 * it as an HTML body.
	 */
	int[] rawArrayId;

	/**
	 * Row of wordsList drawn in selectTextColor; -1 matches no row.
	 */
	private int curPlayIndex = -1;

	private SeekBar seekbar;

	private ArrayList<View> viewList;

	/**
	 * Tag values kept on operateBtn. The PLAY tag means the button shows the play icon, so a click
	 * starts playback; onClick and showPopupWindow both compare against these strings.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";

	private ImageView operateBtn;
	// 设置、讲解、练习按钮
	private ImageView setBtn, toExplainBtn, toPracticeBtn;

	/**
	 * Also the index into mp3PathArray and rawArrayId for the page being loaded.
	 */
	private int flipperIndex;// 当前导航位置
	private String filePath;// 播放文件路径
	String[] mp3PathArray;
	/**
	 * Number of audio pages: pages 0 to mp3ItemCount-1 are lists, and every later page is a
	 * WebView.
	 */
	int mp3ItemCount;

	private WordsListAdapter listAdapter;
	private ArrayList<String> wordsList, wordsYinbiaoList;// wordsYinbiaoList 音标列表
	/**
	 * Start time in milliseconds for each row, matched to wordsList by index. Row clicks seek to
	 * it, and progress ticks are compared against it.
	 */
	private ArrayList<Integer> timeList;
	private ListView mListView;
	private TextView operateShowExplainTv;

	private PlayerPageAdapter mPagerAdapter;
	private PlayerPagerChangeListener mChangeListener;

	private TextView speedValueTv;// 语速

	/**
	 * 3 when there is more than one audio path, otherwise 1. It is passed to every PrefUtil speed
	 * call and to the settings dialog.
	 */
	private int tag;

	private TextView countTimeTv;// 定时停止计时
	private MyCountDownTimer_play myCountDownTimer;
	/**
	 * Stop time last applied from the dialog; the countdown is rebuilt only when the saved value
	 * differs from it.
	 */
	private int countTimeValue;

	private ViewPager playViewPager;
	private WebView mWebView;
	/**
	 * Built once, on the first WebView load, with font sizes substituted at that moment, then
	 * reused for every later WebView page.
	 */
	String templateStr;// 网页模板
	String webContent;

	private boolean autoPlayBook;

	private int termIndex, unitIndex, tabNormalTextColor, termAddValue, explainRawId;
	private String unitName;
	private boolean isHavePractice, isGuwen;

	private PlayerHandler mPlayerHandler;
	private ImageView topMenuSelectIv01, topMenuSelectIv02, topMenuSelectIv03, topMenuSelectIv04, topMenuSelectIv05;
	private TextView topMenuTv01, topMenuTv02, topMenuTv03, topMenuTv04, topMenuTv05;
	private View topMenuLayoutArray[] = new View[5];
	private TextView[] topMenuTvArray = new TextView[5];
	private ImageView[] topMenuSelectIvArray = new ImageView[5];
	/**
	 * Milliseconds counted toward timed stop, added to once per pass through the last row.
	 */
	private long timeClock;// 播放计时

	/**
	 * isTimeRemark allows one addition to timeClock per pass through the list; it is set back to
	 * true whenever playback is on row 0 or 1, so the next pass counts again.
	 */
	private boolean isCreate = true, clickAutoPlay;// isCreate 是否为首次初始化播放 clickAutoPlay
													// 设置弹窗关闭后是否继续播放
	private boolean isTimeRemark = true;// 是否累计播放时长，用于定时停止
	
	private boolean showExplain = true;//是否显示翻译

	String[] topMenuTitleArray = null;
	
	/**
	 * All setup is in initView, which runs once per creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_books_jiangjie);
		initView();
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

	/**
	 * The order matters here. tag must be set before the speed text is shown, and
	 * setChangeNightStyle must set tabNormalTextColor before changeTopMenuBg(0) uses it.
	 * mPlayerHandler must exist before changeFlipper starts playback, and mListView must hold page
	 * 0's list before changeFlipper(false) loads page 0.
	 */
	public void initView() {
		try {
			// Keeps the screen on while this activity's window is shown; a failure here is
			// ignored.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
		}
		
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		termAddValue = bundle.getInt(Constant.EXTRA_TERM_ADD_VALUE);
		explainRawId = bundle.getInt(Constant.EXTRA_EXPLAIN_RAW_ID);
		isHavePractice = bundle.getBoolean(Constant.EXTRA_HAVE_PRACTICE);
		isGuwen = bundle.getBoolean(Constant.EXTRA_IS_GUWEN);
		rawArrayId = bundle.getIntArray(Constant.EXTRA_WORD_RAW_ARRAY_ID);
		topMenuTitleArray = bundle.getStringArray(Constant.EXTRA_TOP_MENU_TITLE);
		mp3PathArray = bundle.getStringArray(Constant.EXTRA_WORD_MP3_PATH);
		mp3ItemCount = mp3PathArray.length;
		
		changeFontAndSize();
		
		// Example: two audio paths give tag 3, and a single path gives tag 1.
		if(mp3PathArray != null && mp3PathArray.length > 1){
			tag = 3;
		}
		else{
			tag = 1;
		}

		timeList = new ArrayList<Integer>();
		wordsList = new ArrayList<String>();
		wordsYinbiaoList = new ArrayList<String>();

		// 导航
		topMenuLayoutArray[0] = findViewById(R.id.play_books_topmenu_layout01);
		topMenuLayoutArray[1] = findViewById(R.id.play_books_topmenu_layout02);
		topMenuLayoutArray[2] = findViewById(R.id.play_books_topmenu_layout03);
		topMenuLayoutArray[3] = findViewById(R.id.play_books_topmenu_layout04);
		topMenuLayoutArray[4] = findViewById(R.id.play_books_topmenu_layout05);
		// Hides the tab layouts that have no title; with 3 titles, layouts 3 and 4 are hidden.
		for(int i = topMenuTitleArray.length; i < 5; i++){
			topMenuLayoutArray[i].setVisibility(View.GONE);
		}

		topMenuTv01 = findViewById(R.id.play_books_topmenu_tv01);
		topMenuTv02 = findViewById(R.id.play_books_topmenu_tv02);
		topMenuTv03 = findViewById(R.id.play_books_topmenu_tv03);
		topMenuTv04 = findViewById(R.id.play_books_topmenu_tv04);
		topMenuTv05 = findViewById(R.id.play_books_topmenu_tv05);
		topMenuSelectIv01 = findViewById(R.id.play_books_topmenu_line01);
		topMenuSelectIv02 = findViewById(R.id.play_books_topmenu_line02);
		topMenuSelectIv03 = findViewById(R.id.play_books_topmenu_line03);
		topMenuSelectIv04 = findViewById(R.id.play_books_topmenu_line04);
		topMenuSelectIv05 = findViewById(R.id.play_books_topmenu_line05);

		topMenuSelectIvArray[0] = topMenuSelectIv01;
		topMenuSelectIvArray[1] = topMenuSelectIv02;
		topMenuSelectIvArray[2] = topMenuSelectIv03;
		topMenuSelectIvArray[3] = topMenuSelectIv04;
		topMenuSelectIvArray[4] = topMenuSelectIv05;

		topMenuTvArray[0] = topMenuTv01;
		topMenuTvArray[1] = topMenuTv02;
		topMenuTvArray[2] = topMenuTv03;
		topMenuTvArray[3] = topMenuTv04;
		topMenuTvArray[4] = topMenuTv05;

		for (int i = 0; i < topMenuTitleArray.length; i++) {
			topMenuTvArray[i].setText(topMenuTitleArray[i]);
			topMenuTvArray[i].setOnClickListener(this);
		}

		flipperIndex = 0;

		seekbar = findViewById(R.id.play_books_seekbar);

		listAdapter = new WordsListAdapter();

		operateBtn = findViewById(R.id.play_playorpause);
		setBtn = findViewById(R.id.play_set);

		toExplainBtn = findViewById(R.id.play_explain);
		toPracticeBtn = findViewById(R.id.play_practice);
		if (explainRawId != 0) {
			toExplainBtn.setVisibility(View.VISIBLE);
		}
		if (isHavePractice) {
			toPracticeBtn.setVisibility(View.VISIBLE);
		}
		
		operateShowExplainTv = findViewById(R.id.topbar_right_btn);
		operateShowExplainTv.setOnClickListener(this);
		operateShowExplainTv.setVisibility(View.GONE);//先隐藏
		showExplain = PrefUtil.get_IS_SHOW_EXPLAIN(mContext);
		operateExplainControlTv();
		

		countTimeTv = findViewById(R.id.play_time_counter_tv);

		setChangeNightStyle();

		mPlayerHandler = new PlayerHandler(this, myHandler);
		
		// A true value makes the first startPlayerService call use initData; later calls use
		// changePlaySource.
		isCreate = true;
		changeTopMenuBg(0);
		viewList = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();

		// Builds one list page per audio path, then one WebView per remaining title. Example: 2
		// paths and 4 titles give lists at pages 0 and 1 and WebViews at pages 2 and 3.
		for (int i = 0; i < mp3ItemCount; i++) {
			View view = mInflater.inflate(R.layout.viewpager_lv, null);
			viewList.add(view);
		}
		for (int i = mp3ItemCount; i < topMenuTitleArray.length; i++) {
			WebView webView = new WebView(mContext);
			webView.setVerticalScrollBarEnabled(false);
			webView.setBackgroundColor(Color.TRANSPARENT);
			viewList.add(webView);
		}
		if (topMenuTitleArray.length == 1) {// 只有一个标签时隐藏导航
			findViewById(R.id.play_books_topmenu_layout).setVisibility(View.GONE);
		}
		mPagerAdapter = new PlayerPageAdapter();

		mChangeListener = new PlayerPagerChangeListener();
		mChangeListener.setAutoPlay(false);

		playViewPager = findViewById(R.id.play_viewpager);
		playViewPager.setAdapter(mPagerAdapter);
		playViewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so no onPageSelected fires for the
		// first page; the changeFlipper(false) call at the end of initView loads it instead.
		playViewPager.setOnPageChangeListener(mChangeListener);

		speedValueTv = findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		speedValueTv.setText(CommonUtil.getSpeedStr(PlayerBooksJiangjieActivity.this, tag));

		// 设置SeekBar
		findViewById(R.id.play_books_seekbar_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect seekRect = new Rect();
				seekbar.getHitRect(seekRect);

				// A touch in the surrounding layout reaches the seek bar when it is within 23 dp
				// above or below the bar and inside its horizontal bounds. The event is rebuilt
				// with x shifted by the bar's left edge and y set to seekRect.top plus half its
				// height.
				if ((event.getY() >= (seekRect.top - CommonUtil.dipToPx(mContext, 23)))
						&& (event.getY() <= (seekRect.bottom + CommonUtil.dipToPx(mContext, 23)))
						&& (event.getX() >= (seekRect.left)) && (event.getX() <= (seekRect.right))) {

					MotionEvent transformedEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
							event.getAction(), event.getX() - seekRect.left,
							seekRect.top + seekRect.height() / 2.0F, event.getMetaState());
					return seekbar.onTouchEvent(transformedEvent);
				} else {
					return false;
				}
			}
		});

		// While the thumb is dragged, isSeekbarMoving stops progress ticks from moving it. On
		// release, playback seeks to the dropped position and the pause icon is shown.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isSeekbarMoving = false;
				int progress = seekBar.getProgress();
				sendClickPlayerMessage(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeekbarMoving = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int pProgress, boolean pFromUser) {

			}
		});

		operateShowPlay();

		setTopbarTitle(unitName);

		initButtonClickListener();

		// Page 0's list view is picked here because changeFlipper's load result fills mListView.
		mListView = viewList.get(0).findViewById(R.id.play_listview_item);
		changeFlipper(false);
	}

	/**
	 * Sets the label to offer the opposite of the current showExplain state; the view itself stays
	 * hidden.
	 */
	private void operateExplainControlTv() {
		if(showExplain){
			operateShowExplainTv.setText(Html.fromHtml("<u>隐藏翻译</u>"));
		}
		else{
			operateShowExplainTv.setText(Html.fromHtml("<u>显示翻译</u>"));
		}
	}

	/**
	 * Must run before changeTopMenuBg, which reads tabNormalTextColor for the tabs that are not
	 * selected.
	 */
	private void setChangeNightStyle() {
		// 底部栏
		View floorView = findViewById(R.id.play_bottombar_layout);
		if (isNight) {
			tabNormalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			floorView.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));
			findViewById(R.id.play_top_line_iv).setBackgroundColor(lineResColor);

			toExplainBtn.setBackgroundResource(R.drawable.btn_top_selector);
			operateBtn.setBackgroundResource(R.drawable.btn_top_selector);
			toPracticeBtn.setBackgroundResource(R.drawable.btn_top_selector);
			setBtn.setBackgroundResource(R.drawable.btn_top_selector);
		} else {
			tabNormalTextColor = getResources().getColor(R.color.common_txt_color);
			floorView.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
		}
	}
	
	/**
	 * INVISIBLE keeps the controls' layout space, unlike playBtnHidden, which uses GONE.
	 */
	private void hiddenPlay(){
		operateBtn.setVisibility(View.INVISIBLE);
		findViewById(R.id.play_books_seekbar).setVisibility(View.INVISIBLE);
		speedValueTv.setVisibility(View.INVISIBLE);
	}

	/**
	 * Loads the page at flipperIndex. An audio page shows the controls, gives the path to the
	 * player and parses its rows on a worker thread, which posts message 100 carrying autoPlay.
	 * Any other page hides the controls and builds HTML on a worker thread, which posts message
	 * 112.
	 */
	public void changeFlipper(final boolean autoPlay) {
		isSeekbarMoving = false;
		if (flipperIndex < mp3ItemCount) {// 播放
			playBtnShow();
			filePath = mp3PathArray[flipperIndex];
			// When termAddValue is 6200 and the audio file is missing, only the controls are
			// hidden; the path is still handed to the player.
			if(termAddValue == 6200){//需要判断是否存在声音文件
				File file = new File(filePath);
				if(!file.exists()){
					hiddenPlay();
				}
			}
			// Clears the highlight until the first progress tick arrives for the new source.
			curPlayIndex = -1;
			startPlayerService();

			// For 6200 without the audio file, rows are read as plain lines with no times;
			// otherwise loadData parses timed lines. timeList is filled on this thread before the
			// message is posted.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<String> list;
					if(termAddValue == 6200){//需要判断是否存在声音文件
						//如果声音文件不存在则只读取文本
						File file = new File(filePath);
						if(!file.exists()){
							list = loadWord_onlytext();
						}
						else{
							list = loadData();
						}
					}
					else{
						list = loadData();
					}
					//文件解析失败
					if(list == null){
						myHandler.sendEmptyMessage(109);//加载失败
						return;
					}					
					Message message = new Message();
					message.what = 100;
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("datalist", list);
					bundle.putBoolean("autoplay", autoPlay);
					message.setData(bundle);
					myHandler.sendMessage(message);
				}
			}).start();
		} 
		else {
			playBtnHidden();
			// Pages at or after mp3ItemCount are WebViews that show text only, so the audio
			// controls are hidden for them. The text goes to this page even if another page is
			// chosen before it is loaded.
			final int page = flipperIndex;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// rawArrayId is read at the captured page, not the current flipperIndex.
					webContent = loadTextJiangjie(rawArrayId[page]);
					//文件解析失败
					if(webContent == null){
						myHandler.sendEmptyMessage(109);//加载失败
						return;
					}	
					// The template is chosen by isNight on first use, with 12px and 13px replaced
					// by fontSize and fontSize+1. Example: fontSize 16 gives 16px and 17px, and
					// the body's 16px becomes 19px.
					if(templateStr == null){
						if(isNight){
							templateStr = CommonUtil.loadTextNormal(mContext, R.raw.template_night);
						}
						else{
							templateStr = CommonUtil.loadTextNormal(mContext, R.raw.template_day);
						}
						templateStr = templateStr.replace("12px", (fontSize + "px"));
						templateStr = templateStr.replace("13px", (fontSize + 1 + "px"));
					}

					webContent = webContent.replace("16px", (fontSize + 3 + "px"));
					webContent = webContent.replaceAll("#337FE5", "#5091d2");

					// The template's content_value placeholder receives the processed page body.
					webContent = templateStr.replace("content_value", webContent);

					// arg1 carries the page index that handler case 112 uses to pick the WebView.
					myHandler.obtainMessage(112, page, 0).sendToTarget();
				}
			}).start();
		}
	}

	/**
	 * Reads flipperIndex at call time, which for the loaders is on the worker thread.
	 */
	public int getRawId() {
		return rawArrayId[flipperIndex];
	}

	public void stuffFlipView(ListView mListview) {
		mListview.setAdapter(listAdapter);
		initListListener(mListview);
	}

	public void initListListener(ListView mListView) {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Seeks to the start time of the clicked row; position indexes timeList, which
				// loadBook fills with one entry per row.
				if (timeList != null && timeList.size() > 0) {
					sendClickPlayerMessage(timeList.get(position));
				}
			}
		});
	}

	/**
	 * Pauses first, so playback stops before the practice screen opens.
	 */
	public void gotoPractice() {
		sendPauseMessage();

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, termAddValue);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		
		gotoActivity(bundle, PracticeActivity.class, false);
	}

	public void gotoExplainShow() {
		sendPauseMessage();

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		bundle.putString(Constant.EXTRA_UNIT_NAME, "讲解");
		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, explainRawId);
		
		gotoActivity(bundle, BookExplainActivity.class, false);
	}

	public void initButtonClickListener() {

		operateBtn.setOnClickListener(this);
		toPracticeBtn.setOnClickListener(this);
		toExplainBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_explain:
			gotoExplainShow();
			break;
		case R.id.play_practice:
			gotoPractice();
			break;
		case R.id.play_playorpause:
			// The button's tag, not the player, decides between play and pause.
			if (operateBtn.getTag().toString().equals(this.TAG_BTN_PLAY)) {
				// 点击播放按钮时,如果正在播放，则暂停;如果为暂停状态,则开始播放
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_set:
			showPopupWindow();
			break;
		case R.id.play_books_topmenu_tv01:
			toSelect(0, false);
			checkTipDialog();
			break;
		case R.id.play_books_topmenu_tv02:
			toSelect(1, false);
			checkTipDialog();
			break;
		case R.id.play_books_topmenu_tv03:
			toSelect(2, false);
			checkTipDialog();
			break;
		case R.id.play_books_topmenu_tv04:
			toSelect(3, false);
			checkTipDialog();
			break;
		case R.id.play_books_topmenu_tv05:
			toSelect(4, false);
			checkTipDialog();
			break;
		}
	}
	
	private void checkTipDialog(){
	}

	/**
	 * Resets all five tabs, hidden ones included, then highlights index, which must be 0 to 4.
	 */
	public void changeTopMenuBg(int index) {
		for (int i = 0; i < topMenuTvArray.length; i++) {
			topMenuTvArray[i].setBackgroundColor(getResources().getColor(R.color.transparent));
			topMenuTvArray[i].setTextColor(tabNormalTextColor);
			topMenuSelectIvArray[i].setVisibility(View.INVISIBLE);
		}
		topMenuTvArray[index].setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
		topMenuSelectIvArray[index].setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing when index is already selected, so tapping the current tab does not reload it.
	 * autoPlay is set before setCurrentItem because onPageSelected reads it.
	 */
	public void toSelect(int index, boolean flag) {
		if (flipperIndex == index) {
			return;
		} else {
			changeTopMenuBg(index);
			flipperIndex = index;
			mChangeListener.setAutoPlay(flag);
			playViewPager.setCurrentItem(flipperIndex);
		}
	}

	/**
	 * Steps back one page without autoplay; at page 0 it stops.
	 */
	public void toPre() {
		if (flipperIndex == 0) {
			return;
		} else {
			--flipperIndex;
			changeTopMenuBg(flipperIndex);
			mChangeListener.setAutoPlay(false);
			playViewPager.setCurrentItem(flipperIndex);
		}
	}

	/**
	 * Steps forward one page, stopping at the last title.
	 */
	public void toNext(boolean flag) {
		if (flipperIndex == topMenuTitleArray.length - 1) {
			return;
		} else {
			++flipperIndex;
			changeTopMenuBg(flipperIndex);
			mChangeListener.setAutoPlay(flag);
			playViewPager.setCurrentItem(flipperIndex);
		}
	}

	/**
	 * Checked by progress ticks, so the thumb does not jump while the user drags it.
	 */
	private boolean isSeekbarMoving = false;// 拖动中不更新进度
	 
	/**
	 * Runs on the main thread and receives messages from the loader threads, PlayerHandler and the
	 * settings dialog.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent after the settings dialog closes with its positive button. It reloads the font,
			// redraws the rows and resumes playback if it was playing when the dialog opened.
			case Constant.MSG_REFRESH_PLAY_LISTVIEW:
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				if(clickAutoPlay){
					sendPlayerMessage();
				}
				break;
			case 100: 
				stopProgressDialog();
				
				// The seek bar's max is the player's duration when known, otherwise the last row's
				// time. Example: a last row at 01:05.20 gives 64800.
				if (timeList.size() > 0) {
					if(mPlayerHandler != null && mPlayerHandler.getMediaPlayerDuration() > 0){//已获取到播放时长
						seekbar.setMax(mPlayerHandler.getMediaPlayerDuration());
					}
					else{
						seekbar.setMax(timeList.get(timeList.size() - 1));
					}					
					seekbar.setProgress(0);
				}
				Bundle data = msg.getData();
				// The parsed rows replace wordsList; the autoplay flag decides between starting
				// playback and showing the play icon.
				wordsList = data.getStringArrayList("datalist");
				autoPlayBook = data.getBoolean("autoplay");
				stuffFlipView(mListView);
				listAdapter.notifyDataSetChanged();
				if (autoPlayBook) {
				    sendPlayerMessage();
				} else {
					operateShowPlay();
				}
				break;
			// Resets the speed for this tag to value 2 and refreshes its label.
			case 101: // 语速设置异常
				showToast("语速设置异常，恢复正常语速播放");
				PrefUtil.save_PLAY_SPEED(mContext, 2, tag);
				speedValueTv.setText(CommonUtil.getSpeedStr(mContext, tag));
				break;
			case 109: // 加载失败
				stopProgressDialog();
				showToast("加载失败");
				break;
			case 112://文件阅读 显示具体的文件内容
				// Loads the current webContent into the WebView at the page index carried in arg1.
				mWebView = (WebView) viewList.get(msg.arg1);
				mWebView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
				break;
			case 200:
				// Replaces the rows with the list in obj when one is given, then redraws.
				if (wordsList.size() > 0) {
					wordsList.clear();
				}
				if(msg.obj != null){
					wordsList = (ArrayList<String>) msg.obj;
				}
				
				listAdapter.notifyDataSetChanged();
				
				break;
			case Constant.MSG_REPLAY:
				sendPlayerMessage();
				break;
			case Constant.MSG_MEDIA_CUR:
				int pProgress = (Integer) msg.obj;
				if (!isSeekbarMoving) {
					seekbar.setProgress(pProgress);
				}
				// A row counts as current when progress is 0 to 1000 ms past its start. Example:
				// with times 4600 and 9600, progress 5000 matches only row 0. When several rows
				// match, the last one checked stays as curPlayIndex.
				for (int i = 0; i < timeList.size(); i++) {
					int timeDispart = pProgress - timeList.get(i);
					if (timeDispart >= 0 && timeDispart <= 1000) {
						curPlayIndex = i;
						listAdapter.notifyDataSetChanged();
						if(curPlayIndex == 0){//定位到第1条
							mListView.setSelection(0);
						}
						if(curPlayIndex < 2){//重新设定为可以记录播放时间
							isTimeRemark = true;
						}
						// When the current row is the last visible one, the list scrolls one row
						// further so playback stays in view.
						if (mListView != null && curPlayIndex == mListView.getLastVisiblePosition()) {
							if (flipperIndex == 0) {
								if (mListView != null) {
									mListView.smoothScrollToPosition(curPlayIndex + 1);
								}
							} else {
								if (mListView != null) {
									mListView.smoothScrollToPosition(curPlayIndex + 1);
								}
							}
						}
						//播放到最后一条时累计一次播放时长
						//isTimeRemark 为判断变量
						if (isTimeRemark) {
							
							// On reaching the last row during a pass with timed stop on, the last
							// row's start time plus 10000 ms is added to timeClock. Example: a
							// 30-minute limit is 1,800,000 ms and each pass adds 74800, so 24
							// passes give 1,795,200 and the 25th pass (1,870,000) pauses playback
							// and resets the clock.
							if (curPlayIndex == listAdapter.getCount() - 1) {
								isTimeRemark = false;
								// 检查定时停止
								int value = PrefUtil.get_PLAY_STOP_TIME(mContext);
								if (value != -1) {// 设置了定时停止
										// 累计播放时长
									if (timeList.size() > 0) {
										timeClock = timeClock + timeList.get(timeList.size() - 1) + 10000l;

										// 已到设定时间
										if (timeClock >= value * 60 * 1000) {
											operateShowPlay();
											sendPauseMessage();
											showToast("定时停止播放");
											timeClock = 0l;
											return;
										}
									}
								}
							}
						}
					}
				}
				break;
			case 102:// 播放失败
				if (msg.obj != null) {
					showTipDialog("播放失败\n" + msg.obj.toString(), "我知道了");
				}
				break;
			// playStyle 0 shows the play icon and 1 does nothing, since the player was set to
			// loop. Any other value moves to the next audio page with autoplay.
			case Constant.MSG_MEDIA_COMPLETE:// 自动跳转
				int playStyle = getPlayStyle();
				if (playStyle == 0) {
					operateShowPlay();
				} else if (playStyle == 1) {
					return;
				} else {
					// Advances only among audio pages, wrapping to page 0 from the last one.
					// Example: with 3 paths, the end of page 2 selects page 0, and the end of page
					// 1 selects page 2.
					if (mp3PathArray != null) {
						if (flipperIndex == mp3PathArray.length - 1) {
							toSelect(0, true);
						} else if (flipperIndex < mp3PathArray.length - 1) {
							toNext(true);
						}
					} else {
						operateShowPlay();
					}
				}
				break;
			}
		}
	};

	/**
	 * Remembers whether audio was playing (tag PAUSE), pauses, and opens the settings dialog. The
	 * positive button applies speed, loop and timer and then sends MSG_REFRESH_PLAY_LISTVIEW,
	 * which resumes if needed; the negative button resumes directly.
	 */
	private void showPopupWindow() {

		if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
			clickAutoPlay = true;
		} else {
			clickAutoPlay = false;
		}
		sendPauseMessage();

		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				speedValueTv.setText(CommonUtil.getSpeedStr(mContext, tag));

				int playStyle = getPlayStyle();
				if (playStyle == 1) {
					mPlayerHandler.setLoop(true);
				} else {
					mPlayerHandler.setLoop(false);
				}

				int value_new = PrefUtil.get_PLAY_STOP_TIME(mContext);
				// The countdown is rebuilt only when the saved stop time changed; -1 turns it off
				// and hides the counter.
				if (countTimeValue != value_new) {
					if (myCountDownTimer != null) {
						myCountDownTimer.cancel();
					}
					countTimeValue = value_new;
					if (value_new == -1) {// 不开启定时停止
						countTimeTv.setVisibility(View.GONE);
					} else {
						countTimeTv.setVisibility(View.VISIBLE);
						// The value is in minutes. Example: 15 gives a 900000 ms countdown with a
						// tick every 1000 ms. When it ends, it saves -1 and pauses.
						myCountDownTimer = new MyCountDownTimer_play(countTimeTv, value_new * 60 * 1000, 1000);
						myCountDownTimer.setiCountStopListener(new MyCountDownTimer_play.CountStopListener() {
							public void doStopTimeCount() {
								showToast("定时停止");
								countTimeTv.setVisibility(View.GONE);
								PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
								sendPauseMessage();
							}
						});
						myCountDownTimer.start();
					}
				}

				dialog.cancel();

				myHandler.sendEmptyMessage(Constant.MSG_REFRESH_PLAY_LISTVIEW);
			}

			@Override
			public void negativeDo() {
				super.negativeDo();
				if(clickAutoPlay){
					sendPlayerMessage();
				}
			};
		}.showPopupWindowSet(this, tag);
	}

	/**
	 * Reads the book style preference when there is more than one audio path and the word style
	 * otherwise, matching how tag is chosen.
	 */
	private int getPlayStyle() {
		int playStyle = 0;
		if (mp3PathArray != null && mp3PathArray.length > 1) {
			playStyle = PrefUtil.get_PLAY_STYLE_BOOK(mContext);
		} else {
			playStyle = PrefUtil.get_PLAY_STYLE_WORD(mContext);
		}
		return playStyle;
	}

	/**
	 * Shows the pause icon and asks the player to play from progress at the saved speed for this
	 * tag.
	 */
	public void sendClickPlayerMessage(int progress) {
		operateShowPause();
		mPlayerHandler.clickItemPlay(progress, PrefUtil.get_PLAY_SPEED(this, tag));
	}

	public void sendPauseMessage() {
		operateShowPlay();
		mPlayerHandler.pause();
	}

	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED(this, tag));
	}

	/**
	 * The first call passes the loop flag with the path; later calls only switch the source.
	 * isCreate is cleared after either call.
	 */
	public void startPlayerService() {
		if (isCreate) {
			boolean isLoop = false;
			if (getPlayStyle() == 1) {
				isLoop = true;
			}
			mPlayerHandler.initData(filePath, isLoop);
		} else {
			mPlayerHandler.changePlaySource(filePath);
		}
		isCreate = false;
	}

	/**
	 * Tag and icon are always changed together, because onClick reads the tag to decide what a
	 * click does.
	 */
	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play_normal);
	}

	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause_normal);
	}

	/** 隐藏播放按钮、进度条和语速 */
	private void playBtnHidden() {
		operateBtn.setVisibility(View.GONE);
		seekbar.setVisibility(View.GONE);
		speedValueTv.setVisibility(View.GONE);
	}

	/**
	 * Restores all three controls, including after hiddenPlay made them INVISIBLE.
	 */
	private void playBtnShow() {
		operateBtn.setVisibility(View.VISIBLE);
		seekbar.setVisibility(View.VISIBLE);
		speedValueTv.setVisibility(View.VISIBLE);
	}

	public ArrayList<String> loadData() {
		return loadBook();
	}
	
	/**
	 * Each line's text between its first '[' and first ']' is a time in mm:ss.cc form, and the
	 * rest is the row. A line without both brackets gets time 00:00.00. Example:
	 * "[00:04.50]Hello[note" gives 4100 ms and the row "Hello[note".
	 */
	public ArrayList<String> loadBook() {
		ArrayList<String> list = new ArrayList<String>();
		if (timeList != null) {
			timeList.clear();
		}

		InputStream fileInputStream = getResources().openRawResource(getRawId());
		InputStreamReader inputStreamReader = null;
		try {

			inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		String line;
		StringBuffer stringBuffer = new StringBuffer();

		try {
			while ((line = reader.readLine()) != null) {
				String time = "00:00.00";
				int start = line.indexOf("[");// 时间点开始
				int end = line.indexOf("]");
				if (start != -1 && end != -1) {
					time = line.substring(start + 1, end);
					line = line.substring(end + 1);
				}
				timeList.add(timeToMsec(time));
				stringBuffer.append(line);
				list.add(stringBuffer.toString());
				stringBuffer = new StringBuffer();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {

			reader.close();
			inputStreamReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Trims each line and joins the lines with \r\n; an empty resource yields an empty string.
	 */
	public String loadTextJiangjie(int rawId) {
		StringBuffer stringBuffer = new StringBuffer();
		String line;

		InputStream fileInputStream = getResources().openRawResource(rawId);
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);

		try {
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line.trim());
				stringBuffer.append("\r\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
			inputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}

	/**
	 * Each trimmed line becomes one row with no start time.
	 */
	public ArrayList<String> loadWord_onlytext() {
		ArrayList<String> list = new ArrayList<String>();
		// A page without audio has no line times, so a row click seeks nowhere.
		if (timeList != null) {
			timeList.clear();
		}

		String line;
		InputStream fileInputStream = getResources().openRawResource(getRawId());
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);

		try {
			while ((line = reader.readLine()) != null) {
				list.add(line.trim());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
			inputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Parses m:ss.cc, with hundredths times 10, then shifts the result 400 ms earlier. Example:
	 * "01:05.20" is 60000+5000+200-400 = 64800. The string needs a colon before a dot;
	 * Integer.valueOf throws NumberFormatException on non-digits.
	 */
	public int timeToMsec(String time) {
		int colon = time.indexOf(":");
		int deciTime = time.indexOf(".");
		int min = Integer.valueOf(time.substring(0, colon)) * 60 * 1000;
		int sec = Integer.valueOf(time.substring(colon + 1, deciTime)) * 1000;
		int msec = Integer.valueOf(time.substring(deciTime + 1)) * 10;
		int fillValue = -400;
		return (min + sec + msec + fillValue);
	}

	/**
	 * Draws rows from wordsList. getItem and getItemId return placeholders; the click handler uses
	 * only the position.
	 */
	class WordsListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return wordsList == null ? 0 : wordsList.size();
		}
		
		
		// 显示单词列表
					@Override
					public View getView(int i, View convertView, ViewGroup arg2) {
						// Recycled rows keep their holder in the view tag. Font, colour and
						// visibility are reset on every call because a reused view still carries
						// another row's state.
						ViewHolder viewHolder;
						if (convertView == null) {
							viewHolder = new ViewHolder();
							convertView = getLayoutInflater().inflate(R.layout.item_play_book_jiangjie, arg2, false);
							convertView.setTag(viewHolder);
							
							viewHolder.textview_en = convertView.findViewById(R.id.item_textview_english);
							viewHolder.textview_ch = convertView.findViewById(R.id.item_textview_chinese);
							
							viewHolder.lineIv = convertView.findViewById(R.id.item_unit_line);
							viewHolder.lineIv.setBackgroundColor(lineResColor);
							if(!isNight){
								convertView.setBackgroundResource(R.drawable.btn_word_more_selector);
							}
						} else {
							viewHolder = (ViewHolder) convertView.getTag();
						}
						//不同类型不同style
						viewHolder.textview_en.setTypeface(typeface);
						viewHolder.textview_en.setTextSize(fontSize);
						viewHolder.textview_ch.setTypeface(typeface);
						viewHolder.textview_ch.setTextSize(fontSize - 2);
						viewHolder.textview_en.getPaint().setFakeBoldText(false);
						// Only the main text is highlighted for curPlayIndex; the second line
						// keeps one colour.
						viewHolder.textview_ch.setTextColor(getResources().getColor(R.color.latest_use_color));
						//**********样式结束************************
						if (i == curPlayIndex) {
							viewHolder.textview_en.setTextColor(selectTextColor);
						} else {
							viewHolder.textview_en.setTextColor(normalTextColor);
						}
						viewHolder.textview_en.setVisibility(View.GONE);
						viewHolder.textview_ch.setVisibility(View.GONE);
						
						String key_ch = wordsList.get(i);
						// When termAddValue is 6200 or 6300, the row splits at '['. Text before
						// the first '[' is HTML, text between the first and last '[' is a note,
						// and text after the last '[' is a translation. Example: "A[b[c" shows A,
						// then "【注解】：b" and "【翻译】：c".
						if(termAddValue == 6200 || termAddValue == 6300){//对句型进行处理，带有注解[]、翻译[]
							viewHolder.textview_en.setVisibility(View.VISIBLE);
							int noteIndex = key_ch.indexOf("[");
							if(noteIndex == -1){
								viewHolder.textview_en.setText(Html.fromHtml(key_ch));
							}
							else{
								String textEn = key_ch.substring(0, noteIndex);//不同组件显示的字体大小不同
								viewHolder.textview_en.setText(Html.fromHtml(textEn));
								
								viewHolder.textview_ch.setVisibility(View.VISIBLE);
								//判断是否只有注解还是注解和翻译[]
								int translationIndex = key_ch.lastIndexOf("[");
								if(translationIndex > noteIndex){//有注解和翻译
									String noteCh = "【注解】：" + key_ch.substring(noteIndex + 1, translationIndex);
									String translationCh = "【翻译】：" + key_ch.substring(translationIndex + 1);
									viewHolder.textview_ch.setText(noteCh + "\n" + translationCh);
								}
								else{//只有注解或翻译
									// With a single '[', isGuwen decides whether the rest is
									// labelled as a translation or as a note.
									if(isGuwen){//只有翻译
										String translationCh = "【翻译】：" + key_ch.substring(noteIndex + 1);
										viewHolder.textview_ch.setText(translationCh);
									}
									else{//只有注解
										String noteCh = "【注解】：" + key_ch.substring(noteIndex + 1);
										viewHolder.textview_ch.setText(noteCh);
									}
								}
							}
						}
						else{
							// In other rows, text before the first 【 is rendered as HTML; the 【
							// and everything after it go as plain text into the second view.
							int qian = key_ch.indexOf("【");
							if(qian != -1){//有【翻译】
								String textEn = key_ch.substring(0, qian);//不同组件显示的字体大小不同
								String textCh = key_ch.substring(qian);
								viewHolder.textview_en.setVisibility(View.VISIBLE);
								viewHolder.textview_en.setText(Html.fromHtml(textEn));
								viewHolder.textview_ch.setText(textCh);
								viewHolder.textview_ch.setVisibility(View.VISIBLE);
							}
							else{
								viewHolder.textview_en.setVisibility(View.VISIBLE);
								viewHolder.textview_en.setText(Html.fromHtml(key_ch));
								viewHolder.textview_ch.setText("");
							}
						}
			
						
						return convertView;
					}
					


		/**
		 * Returns null; rows are looked up by position in wordsList instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}

	/**
	 * Caches a row's views so getView skips findViewById on reuse.
	 */
	static class ViewHolder {
		ImageView lineIv;
		TextView textview_en, textview_ch;
	}

	// viewpager适配
	class PlayerPageAdapter extends PagerAdapter {

		/**
		 * Pages are built up front in viewList. instantiateItem adds the same view instance each
		 * time, and isViewFromObject compares by identity.
		 */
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
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	// viewpager监听，左右滑动
	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Set by toSelect, toPre and toNext, and also applies to later swipes until it is changed
		 * again.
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
		 * Clears and redraws the old rows, pauses, detaches the old list, updates flipperIndex and
		 * the tabs, picks the new page's view, and then loads it with changeFlipper using
		 * autoPlay.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (wordsList != null) {
				wordsList.clear();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}

			sendPauseMessage();

			// The adapter is removed from the outgoing list before mListView is pointed at the new
			// page's list.
			mListView.setAdapter(null);
			flipperIndex = arg0;
			changeTopMenuBg(arg0);
			
				if (flipperIndex < mp3ItemCount) {// 列表页
					mListView = null;
					mListView = viewList.get(arg0).findViewById(R.id.play_listview_item);
				}
				else{
					mWebView = null;
					mWebView = (WebView)viewList.get(arg0);
				}

			changeFlipper(autoPlay);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Releases the player and cancels the countdown, then saves -1 as the stop time so a later
	 * screen starts with timed stop off.
	 */
	@Override
	protected void onDestroy() {
		if (mPlayerHandler != null) {
			mPlayerHandler.destroy();
		}
		if (myCountDownTimer != null) {
			myCountDownTimer.cancel();
		}
		if (PrefUtil.get_PLAY_STOP_TIME(mContext) != -1) {
			PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
		}
		super.onDestroy();
	}

}
