/*
 * Plays a listening exercise's audio beside a list of multiple-choice questions, keeps the
 * highlighted question in step with playback, and grades the answers. onCreate builds the views,
 * then a background thread reads the question file, the transcript and the cue times, and posts
 * message 9 so myHandler can set up the player, seek bar, list and picture panels on the main
 * thread. MSG_MEDIA_CUR progress updates move the seek bar and call selectPlayItem. Taps on rows,
 * pictures and the seek bar seek through sendClickPlayerMessage. Answers are kept in answerArray
 * and checked against correctArray. Practice mode (preference 0) shows each result as it is
 * picked; test mode (1) shows results only after submitting.
 */
package com.renvonor.juniorall.listen;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.MyScaleImageView;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.practice.Practice;
import com.renvonor.juniorall.second.PlayerHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ListenPlayerActivity extends BaseActivity implements OnClickListener {

	/**
	 * Seek step in seconds for the forward and back buttons; callers multiply it by 1000 to get
	 * the 5000 ms the player uses.
	 */
	private static final int TIME_DANWEI = 5;

	private ListView mListView;

	/**
	 * Last playback position in milliseconds from MSG_MEDIA_CUR; the 5-second jumps are measured
	 * from it.
	 */
	private int currentTime;

	private QuestionListAdapter listAdapter;

	private String filePathMp;

	private ImageButton operateBtn;
	private ImageView setBtn;

	private ArrayList<Integer> timeList;
	/**
	 * Set to 0 once loading finishes; nothing else shown here reads it.
	 */
	private int curPlayIndex = -1;
	/**
	 * List row whose question text is highlighted, or -1 when none is; selectPlayItem uses it to
	 * restore the old row's colour and skip repeat work.
	 */
	private int prePlayIndex = -1;
	/**
	 * Passed as the extra key to every PLAY_SPEED and speed-label preference call, so this screen
	 * reads and writes its own speed value.
	 */
	private int tag = 2;

    /**
     * One-based cue numbers at which each block of the exercise starts, read from the first line
     * of the question file; the row-to-cue and row-to-transcript lookups go through it.
     */
    private ArrayList<Integer> tagIndexList;
	/**
	 * Transcript blocks from the text resource, in file order; indexes into it come from
	 * tagIndexList values minus one, or are fixed at 0 or 1.
	 */
	private ArrayList<String> textList;

	/**
	 * Stored as the play button's view tag to say what the next press does: "play" means playback
	 * is stopped, "pause" means it is running.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";

	private MyScaleImageView bottomListenImage;
    private TextView bottomListenYuanwen;

    private RelativeLayout topLayout;
    private MyScaleImageView topListenImage;
    private ImageView topListenLine;
    private TextView topListenYuanwen;

	private TextView rightTv;
	/**
	 * Set only by submitting in test mode, and cleared when switching back to practice; it makes
	 * the adapter reveal every row's result.
	 */
	private boolean showResult = false;

	private PlayerHandler mPlayerHandler;

	/**
	 * Correct option index per question, filled from the parsed questions once loading ends;
	 * answerArray is parallel to it, with -1 meaning not answered.
	 */
	private int[] correctArray;
	private int[] answerArray;
    private ArrayList<Practice> questionList;
	private int termIndex;
	private int unitIndex;
    private String unitName;

	private TextView startTimeTextView;
	private TextView endTimeTextView;

	private ImageView afterTimeIv;
	private ImageView beforeTimeIv;
    private ImageView changStyleIv;
    private ImageView pointTestChangeIv;
    private ImageView pointCommitIv;

	private SeekBar seekbar;
	/**
	 * True while the user drags the seek bar, so progress updates do not pull the thumb away from
	 * the finger.
	 */
	private boolean isSeekbarMoving = false;

	private boolean clickAutoPlay;//是否可以于退出弹框后自动播放

	private int termAddValue;

	private TextView speedValueTv;

	/**
	 * Runs on the main thread; it takes progress and error messages and the loader's completion
	 * message 9, and does all view work for them.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.MSG_MEDIA_CUR://媒体播放进度
				int progress = (Integer) msg.obj;
				currentTime = progress;
				if (!isSeekbarMoving) {
					seekbar.setProgress(progress);
				}

				// Each cue that playback has passed by 0 to 1500 ms selects its row; when several
				// cues match, they are handled in order and the last one stays highlighted.
				for (int i = 0; i < timeList.size(); i++) {
					int diff = progress - timeList.get(i);
					if (diff >= 0 && diff <= 1500) {
						selectPlayItem(i);
					}
				}
				break;
			// Posted by the loader thread once questions, transcript and cue times are read, so
			// the lists below are filled before this runs.
			case 9:
                if (listAdapter == null) {
                    listAdapter = new QuestionListAdapter();
                }
				startPlayerService();
				curPlayIndex = 0;

				int duration = 0;
				// Prefer the player's real length. If it reports 0 or less, or there is no player,
				// use the last cue time so the seek bar still has a range.
				if (mPlayerHandler != null) {
					duration = mPlayerHandler.getMediaPlayerDuration();
					if (duration > 0) {

					} else {
						duration = timeList.get(timeList.size() - 1);
					}
				} else {
					duration = timeList.get(timeList.size() - 1);
				}
				seekbar.setMax(duration);
				endTimeTextView.setText(CommonUtil.msecToTime(duration));
				seekbar.setProgress(0);

				mListView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();

                // Every answer starts at -1 (unanswered), and correctArray takes each question's
                // answer index, so scoring is a plain element-by-element compare.
                answerArray = new int[questionList.size()];
                correctArray = new int[questionList.size()];
                for (int i = 0; i < answerArray.length; i++) {
                    answerArray[i] = -1;
                    correctArray[i] = questionList.get(i).getAnswerIndex();
                }

                // The picture is decoded only to read its height; a picture 50 pixels high or less
                // leaves the bottom picture panel unset.
                Bitmap image = BitmapFactory.decodeResource(getResources(), getImageResId());
                int realImgHeight = image.getHeight();
                if (realImgHeight > 50) {
                    bottomListenImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            bottomListenImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                    bottomListenImage.setImageResource(getImageResId());

                    bottomListenImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A picture tap plays from the cue named by the last entry of
                            // tagIndexList. For example, tags 1_3_5 give cue 5, which is timeList
                            // index 4.
                            int firstCount = tagIndexList.get(tagIndexList.size() - 1);
                            int start = timeList.get(firstCount - 1);
                            sendClickPlayerMessage(start);
                        }
                    });

                    // With exactly two transcript blocks the link opens block 1 and is labelled as
                    // the answer. Otherwise it opens the block at the last tag minus one.
                    if (textList.size() == 2) {
                        bottomListenYuanwen.setVisibility(View.VISIBLE);
                        bottomListenYuanwen.setText(Html.fromHtml("<u>答案</u>"));

                        bottomListenYuanwen.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
								showYuanwen(1);
                            }
                        });
                    } else {
                        bottomListenYuanwen.setText(Html.fromHtml("<u>原文</u>"));
                        bottomListenYuanwen.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tags 1_3_5 give tagIndexList.get(2) = 5, so textList index 4 is
                                // shown.
                                int count = tagIndexList.size();
                                int last = count - 1;
                                int index = tagIndexList.get(last) - 1;
								showYuanwen(index);
                            }
                        });
                    }
                }

                Bitmap image_top = BitmapFactory.decodeResource(getResources(), getImageResId_top());
                int realImgHeight_top = image_top.getHeight();
                // The top panel is shown only for a picture taller than 50 pixels. Its visibility
                // also shifts the row-to-cue lookups in selectPlayItem and the adapter by one.
                if (realImgHeight_top > 50) {
                    topLayout.setVisibility(View.VISIBLE);
                    topListenImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            topListenImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                    topListenLine.setBackgroundColor(lineResColor);
                    topListenImage.setImageResource(getImageResId_top());

                    topListenImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The top picture always plays from the first cue.
                            int start = timeList.get(0);
                            sendClickPlayerMessage(start);
                        }
                    });
					// Both branches open transcript block 0; only the link label changes with the
					// number of blocks.
					if (textList.size() < 3) {
						topListenYuanwen.setText(Html.fromHtml("<u>答案</u>"));
						topListenYuanwen.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showYuanwen(0);
							}
						});
					} else {
						topListenYuanwen.setText(Html.fromHtml("<u>原文</u>"));
						topListenYuanwen.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showYuanwen(0);
							}
						});
					}
                }

				stopProgressDialog();

				listAdapter.notifyDataSetChanged();

				break;
			// Posted after the speed dialog is confirmed. It clears the highlight, applies font
			// settings, redraws the rows, and resumes playback if it was running before the
			// dialog.
			case Constant.MSG_REFRESH_PLAY_LISTVIEW:
				prePlayIndex = -1;
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
				break;
			case Constant.MSG_MEDIA_COMPLETE:
				operateShowPlay();
				break;
			case 102:
				if (msg.obj != null) {
					String text = msg.obj.toString();
					showTipDialog("播放失败\n" + text, "我知道了");
				}
				break;
            case 109:
                stopProgressDialog();
                showToast("加载失败");
                break;
            // The speed setting failed, so this screen's speed preference is reset to value 2 and
            // the label is refreshed.
            case 101:
                showToast("语速设置异常，恢复正常语速播放");
	            PrefUtil.save_PLAY_SPEED(mContext, 2, tag);
                speedValueTv.setText(CommonUtil.getSpeedStr(mContext, tag));
                break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play_listen_new);
		initView();

		showProgressDialog();
		// The player helper gets myHandler so its updates reach the handler above; the 1000 is
		// passed through as is.
		mPlayerHandler = new PlayerHandler(ListenPlayerActivity.this, myHandler, 1000);

		// File reading runs off the main thread. Views are touched only after message 9 returns
		// the work to myHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
                loadQuestionData();
				loadTextData();
				loadTimeList();
				Message m = myHandler.obtainMessage(9);
				m.sendToTarget();
			}
		}).start();

	}

	public void initView() {
		try {
			// Keeping the screen on is best effort; any failure setting the flag is ignored.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception ex) {
			
		}

		timeList = new ArrayList<Integer>();
        tagIndexList = new ArrayList<Integer>();
        questionList = new ArrayList<>();
		textList = new ArrayList<String>();

		seekbar = findViewById(R.id.play_seekbar);
		mListView = findViewById(R.id.listen_listview);

		bottomListenImage = findViewById(R.id.listen_image_view);
        bottomListenYuanwen = findViewById(R.id.listen_bottom_yuanwen);

        topLayout = findViewById(R.id.listen_top_layout);
        topListenImage = findViewById(R.id.listen_image_view_top);
        topListenLine = findViewById(R.id.listen_top_line);
        topListenYuanwen = findViewById(R.id.listen_bottom_yuanwen_top);

		speedValueTv = findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
        speedValueTv.setText(CommonUtil.getSpeedStr(this, tag));

		pointTestChangeIv = findViewById(R.id.play_play_test_change_newpoint);
		if(PrefUtil.get_IS_SHOW_BOTTOM_NEW_SET(mContext)){
			pointTestChangeIv.setVisibility(View.VISIBLE);
		}else {
			pointTestChangeIv.setVisibility(View.GONE);
		}

		// The unit's term, name and audio path all come from the launching intent's extras.
		Bundle b = getIntent().getExtras();
        termIndex = b.getInt(Constant.EXTRA_TERM_INDEX);
        unitIndex = b.getInt(Constant.EXTRA_UNIT_INDEX);
        unitName = b.getString(Constant.EXTRA_UNIT_NAME);
        filePathMp = b.getString(Constant.EXTRA_WORD_PATH);
		termAddValue = b.getInt(Constant.EXTRA_TERM_ADD_VALUE);

		operateBtn = findViewById(R.id.play_playorpause);
		// The button starts in the stopped state, so its tag is "play" before any click can read
		// it.
		operateShowPlay();
		setBtn = findViewById(R.id.play_set);
        changStyleIv = findViewById(R.id.play_test_change);
        changStyleIv.setOnClickListener(this);

		rightTv = findViewById(R.id.topbar_right_btn);
        rightTv.setText("提交答案");
		rightTv.setOnClickListener(this);

		pointCommitIv = findViewById(R.id.topbar_right_tv_newpoint);

        styleShow();
        setTopbarTitle(unitName);


		View bottomView = findViewById(R.id.play_bottombar_layout);

		beforeTimeIv = findViewById(R.id.play_before_time_iv);
		afterTimeIv = findViewById(R.id.play_after_time_iv);
		beforeTimeIv.setOnClickListener(this);
		afterTimeIv.setOnClickListener(this);

		startTimeTextView = findViewById(R.id.play_seekbar_time_start_tv);
		endTimeTextView = findViewById(R.id.play_seekbar_time_end_tv);


		if(isNight){
			bottomView.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));
			changStyleIv.setBackgroundResource(R.drawable.btn_grey_black_selector);
			operateBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			setBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			beforeTimeIv.setBackgroundResource(R.drawable.btn_grey_black_selector);
			afterTimeIv.setBackgroundResource(R.drawable.btn_grey_black_selector);
		}else {
			bottomView.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
			if(contentLayoutView != null) {
				contentLayoutView.setBackgroundColor(getResources().getColor(R.color.bg_color));
			}
		}


		View seekbarView = findViewById(R.id.play_bottombar_seekbar_layout);
		seekbarView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Rect rect = new Rect();
				seekbar.getHitRect(rect);

				// Touches anywhere in the bar's layout within 13 dp above or below the seek bar,
				// and between its left and right edges, go to the seek bar. That makes the thin
				// bar easier to grab.
				if (event.getY() >= (rect.top - CommonUtil.dipToPx(mContext, 13))
						&& event.getY() <= (rect.bottom + CommonUtil.dipToPx(mContext, 13))
						&& event.getX() >= rect.left
						&& event.getX() <= rect.right) {
					// The copied event keeps its time and action, with x measured from the bar's
					// left edge and y fixed at the bar's vertical middle, so only horizontal
					// movement matters.
					MotionEvent me = MotionEvent.obtain(event.getDownTime(),
							event.getEventTime(), event.getAction(), event.getX()
									- rect.left, rect.top + rect.height() / 2.0F,
							event.getMetaState());
					return seekbar.onTouchEvent(me);
				} else {
					return false;
				}
			}
		});

		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				isSeekbarMoving = false;
				int progress = arg0.getProgress();
				sendClickPlayerMessage(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				isSeekbarMoving = true;
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				String timeStr = CommonUtil.msecToTime(arg1);
				startTimeTextView.setText(timeStr);
			}
		});

		initButtonClickListener();

		changeFontAndSize();

	}



    /**
     * Preference 0 is practice mode, where the submit button and its hint dot are hidden; any
     * other value is test mode and shows the submit button.
     */
    public void styleShow() {
        if (PrefUtil.getIS_PRACTICE_OR_TEST(this) == 0) {
            changStyleIv.setImageResource(R.drawable.ic_bottom_kaoshi_normal);
            rightTv.setVisibility(View.GONE);
			pointCommitIv.setVisibility(View.GONE);
        } else {
            changStyleIv.setImageResource(R.drawable.ic_bottom_kaoshi_select);
            rightTv.setVisibility(View.VISIBLE);
        }
    }

	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_playorpause:
			// The button's tag, not the player, decides whether a press plays or pauses.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_set:
			showPopupWindowSet();
			break;
		case R.id.play_test_change:
			// The first press of the mode button hides its hint dot for good through the saved
			// preference.
			if(pointTestChangeIv.getVisibility() == View.VISIBLE){
				pointTestChangeIv.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_BOTTOM_NEW_SET(mContext, false);
			}
			int testOrPractice = PrefUtil.getIS_PRACTICE_OR_TEST(this);
			// Toggles between practice (0) and test (1) and saves the new mode. Going back to
			// practice clears showResult so rows stop showing test results.
			if (testOrPractice == 0) {
				showToast(getResources().getString(R.string.already_test_style));
				PrefUtil.saveIS_PRACTICE_OR_TEST(mContext, 1);

				if(PrefUtil.get_IS_SHOW_COMMIT_ANSWER_POINT(mContext)) {
					pointCommitIv.setVisibility(View.VISIBLE);
				} else {
					pointCommitIv.setVisibility(View.GONE);
				}
			} else {
				showToast(getResources().getString(R.string.already_practice_style));
				PrefUtil.saveIS_PRACTICE_OR_TEST(mContext, 0);
				showResult = false;
			}
			if (PrefUtil.get_IS_SHOW_STYLE_CHANGE_TIP(mContext)) {
				PrefUtil.save_IS_SHOW_STYLE_CHANGE_TIP(mContext, false);
				String tipStr = getResources().getString(R.string.show_style_change_tip);
				showTipDialog(tipStr, "我知道了");
			}
			styleShow();
			break;
		case R.id.topbar_right_btn:
			// Scoring counts the positions where answerArray equals correctArray; unanswered slots
			// hold -1 and so never count as correct.
			if(pointCommitIv.getVisibility() == View.VISIBLE) {
				pointCommitIv.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_COMMIT_ANSWER_POINT(mContext, false);
			}

			showResult = true;
			listAdapter.notifyDataSetChanged();
			int correctCount = 0;
			for (int i = 0; i < correctArray.length; i++) {
				if (answerArray[i] == correctArray[i]) {
					correctCount++;
				}
			}
			sendPauseMessage();
			showTipDialog("共" + correctArray.length + "题，答对" +
					correctCount + "题，正确率" + CommonUtil.getBaifen(correctCount, correctArray.length), "我知道了");
			break;
		// This button moves forward and play_after_time_iv moves back; each shows its hint toast
		// only once.
		case R.id.play_before_time_iv:
			if (PrefUtil.get_IS_SHOW_TIME_BEFORE_TIP(mContext)) {
				CommonUtil.showToast(mContext, "快进 5 秒");
				PrefUtil.save_IS_SHOW_TIME_BEFORE_TIP(mContext,false);
			}
			sendBeforeTimeMessage();
			break;
		case R.id.play_after_time_iv:
			if (PrefUtil.get_IS_SHOW_TIME_AFTER_TIP(mContext)) {
				CommonUtil.showToast(mContext, "快退 5 秒");
				PrefUtil.save_IS_SHOW_TIME_AFTER_TIP(mContext,false);
			}
			sendAfterTimeMessage();
			break;
		case R.id.play_seekbar_speed_tv:
			showPopupWindowSet();
			break;
		default:
			break;
		}
	}

	public void sendBeforeTimeMessage() {
		// Forward is skipped when less than 5 s remains. For example, a duration of 60000 and a
		// currentTime of 56000 fail the test and nothing happens.
		if (currentTime < mPlayerHandler.getMediaPlayerDuration() - TIME_DANWEI * 1000) {
			operateShowPause();
			mPlayerHandler.clickItemPlay(currentTime + TIME_DANWEI * 1000, PrefUtil.get_PLAY_SPEED(this, tag));
		}
	}

	public void sendAfterTimeMessage() {
		// Back does nothing at position 0. A position of 3000 is not greater than 5000, so it
		// seeks to 0 rather than -2000.
		if (currentTime == 0) {
			return;
		}
		operateShowPause();
		if (currentTime > TIME_DANWEI * 1000) {
			mPlayerHandler.clickItemPlay(currentTime - TIME_DANWEI * 1000, PrefUtil.get_PLAY_SPEED(this, tag));
		} else {
			mPlayerHandler.clickItemPlay(0, PrefUtil.get_PLAY_SPEED(this, tag));
		}
	}

	public void loadTimeList() {
		// Loads only once; a filled list is kept as is.
		if (timeList != null && timeList.size() > 0) {
			return;
		}
		Bundle b = getIntent().getExtras();
		int timeId = b.getInt("timeId");
		// The "timeId" extra names a string-array resource whose entries are timestamps like
		// "[00:10.88]", turned into milliseconds in file order.
		String[] ss = getResources().getStringArray(timeId);
		for (int i = 0; i < ss.length; i++) {
			timeList.add(timeToMsec(ss[i]));
		}
	}

	/**
	 * 点击条目播放
	 * @param time
	 */
	public void sendClickPlayerMessage(int time) {
		// Shows the pause icon first, so the button matches the playback that the seek starts.
		operateShowPause();
		mPlayerHandler.clickItemPlay(time, PrefUtil.get_PLAY_SPEED(this, tag));
	}

	public void sendPauseMessage() {
		operateShowPlay();
		mPlayerHandler.pause();
	}

	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED(this, tag));
	}

	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePathMp);
	}

	/**
	 * 初始化播放数据
	 *
	 */
	public void startPlayerService() {
		// The second argument is false here; playback itself starts only through play or
		// clickItemPlay.
		mPlayerHandler.initData(filePathMp, false);
	}

	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play_normal);
	}

	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause_normal);
	}

	/**
	 * In practice mode (0) the answer is recorded and the list redraws at once to reveal the
	 * result. In test mode the answer is recorded quietly, and the first time every question is
	 * answered a one-time tip appears.
	 */
	public void selectAnswer(final Practice model, final int p, int answerIndex) {

		int testStyle = PrefUtil.getIS_PRACTICE_OR_TEST(mContext);
		if (testStyle == 0) {
			answerArray[p] = answerIndex;
			selectAnswer_test(model, p, answerIndex);
			listAdapter.notifyDataSetChanged();
		} else {
			selectAnswer_test(model, p, answerIndex);
			if (isAnswerAll()) {
				if(PrefUtil.get_IS_FIRST_ANSWER_ALL_TIP(mContext)) {
					String tipStr = getResources().getString(R.string.show_first_answer_all_tip);
					showTipDialog(tipStr, "我知道了");
					PrefUtil.save_IS_FIRST_ANSWER_ALL_TIP(mContext, false);
				}
			}
		}
	}

	public void selectAnswer_test(final Practice model, final int p, int answerIndex) {
		answerArray[p] = answerIndex;
	}

	/**
	 * True only when no slot is -1; an exercise with no questions therefore counts as fully
	 * answered.
	 */
	public boolean isAnswerAll() {
		for (int i = 0; i < answerArray.length; i++) {
			if (answerArray[i] == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Turns a cue index from timeList into a list row and moves the highlight there.
	 */
	public void selectPlayItem(int index) {
		// Works with one-based cue numbers, like tagIndexList. For example, cue index 4 gives 5;
		// with tags 1_3_5_6 no earlier pair is equal, so it gives row 4, or row 3 when the top
		// panel is visible.
		int positionAuto = index + 1;
		int allEmptyCount = 0;
		// Counts pairs of equal adjacent tags before this cue; each such pair pushes the row one
		// place further.
		for (int i = 0; i < tagIndexList.size() - 1; i++) {
			int start = tagIndexList.get(i);
			int end = tagIndexList.get(i + 1);
			if (start < positionAuto) {
				if (start == end) {
					allEmptyCount++;
				}
			} else {
				break;
			}
		}
		positionAuto = positionAuto + allEmptyCount;
		positionAuto = positionAuto - 1;
		if(topLayout.getVisibility() == View.VISIBLE) {
			positionAuto = positionAuto - 1;
		}
		// When the playing row is the last visible row, the list scrolls one row further so the
		// next row is already on screen.
		if (mListView != null && positionAuto == mListView.getLastVisiblePosition()) {
			mListView.smoothScrollToPosition(positionAuto + 1);
		}

		if (prePlayIndex == positionAuto) {
			return;
		}
		// Only rows on screen have child views, so the child index is the row minus the first
		// visible position; rows off screen get null and are skipped.
		View newRow = mListView.getChildAt(positionAuto - mListView.getFirstVisiblePosition());
		if (newRow != null) {
			TextView question = newRow
					.findViewById(R.id.item_practice_question);
			question.setTextColor(selectTextColor);
		}
		if (prePlayIndex != -1) {
			View preRow = mListView.getChildAt(prePlayIndex - mListView.getFirstVisiblePosition());
			if (preRow != null) {
				TextView preQuestion = preRow
						.findViewById(R.id.item_practice_question);
				preQuestion.setTextColor(normalTextColor);
			}
		}
		prePlayIndex = positionAuto;
	}

	/**
	 * 把LRC时间字符串转换为毫秒
	 * @param timeStr [00:10.88]
	 */
	public int timeToMsec(String timeStr) {
		if (timeStr.indexOf("[") != -1) {
			// Any bracket in the string makes it drop the first and last characters.
			timeStr = timeStr.substring(1, timeStr.length() -1);
		}
		int index = timeStr.indexOf(":");
		int doIndex = timeStr.indexOf(".");
		int mintue = Integer.valueOf(timeStr.substring(0, index));
		int second = Integer.valueOf(timeStr.substring(index + 1, doIndex));
		int ms = Integer.valueOf(timeStr.substring(doIndex + 1));
		return mintue * 60 * 1000 + second * 1000 + ms * 10;
	}

	public String removeSecret(String secretStr) {
		StringBuffer sb = new StringBuffer();
		char[] dst = secretStr.toCharArray();
		for (int i = 0; i < dst.length; i++) {
			sb.append("" + (char)(dst[i] -1));
		}
		return sb.toString();
	}

	/**
	 * Maps answer indexes 0 to 3 to the letters A to D.
	 */
	public String formatIntAnswerToStr(int index) {
		String[] letters = {"A", "B", "C", "D"};
		return letters[index];
	}

	/**
	 * 加载要原文，要用UTF-8编码，防止中文乱码 
	 */
	public void loadTextData() {
		if (textList.size() > 0) {
			return;
		}
		InputStream inTe = getResources().openRawResource(getRawTeId());
		InputStreamReader isrTe = null;
		try {
			isrTe = new InputStreamReader(inTe, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader bufferedReaderTe = new BufferedReader(isrTe);
		String lineTe;
		StringBuffer sb = new StringBuffer();

		int countTe = 0;
		try {
			while ((lineTe = bufferedReaderTe.readLine()) != null) {
				countTe++;
				// A short line ends the current block only when it is not the block's first line.
				// countTe is reset to 0, and the next line gets count 1 and starts a new block
				// without a leading newline.
				if (lineTe.length() < 2 && countTe > 1) {
					textList.add(sb.toString());
					sb = new StringBuffer();
					countTe = 0;
					continue;
				}

				if (countTe != 1) {
					sb.append("\n");
				}
				sb.append(lineTe.trim());
			}
			// The last block has no closing separator, so it is added after the loop, and only if
			// it is longer than 2 characters.
			if (sb.toString().length() > 2) {
				textList.add(sb.toString());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			bufferedReaderTe.close();
			isrTe.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * 加载题目，要用UTF-8编码，防止中文乱码
     */
    public void loadQuestionData() {
        InputStream inTe = getResources().openRawResource(getRawQuId());
        InputStreamReader isrTe = null;
        try {
            isrTe = new InputStreamReader(inTe, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader bufferedReaderTe = new BufferedReader(isrTe);
        String lineTe;

        try {
            lineTe = bufferedReaderTe.readLine();
            // 1_3_5_6_8_10_12_14_16_19_22_24_26
            String[] ss = lineTe.split("_");
            // A first token longer than one character has its first character dropped before
            // parsing. For example, "1_3_5" is kept as 1, 3, 5.
            if(ss[0].length() > 1){
                ss[0] = ss[0].substring(1);
            }
            for (int i = 0; i < ss.length; i++) {
                int index = Integer.parseInt(ss[i].trim());
                tagIndexList.add(index);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            Practice practice = new Practice();
            int count = 0;
            while ((lineTe = bufferedReaderTe.readLine()) != null) {
                lineTe = CommonUtil.removeSpace(lineTe);
                // Lines are checked after removeSpace, so a line of spaces also ends a question.
                // Blocks whose question is shorter than 2 characters are dropped.
                if (lineTe.length() == 0) {//遇到空行，说明一题结束了
                    if (practice.getQuestion() != null && practice.getQuestion().length() > 1) {
                        questionList.add(practice);
                    }
                    practice = new Practice();
                    count = 0;
                    continue;
                }
                setModelData(practice, count, lineTe);
                count++;
            }
            if (practice.getQuestion() != null && practice.getQuestion().length() > 1) {
                questionList.add(practice);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            bufferedReaderTe.close();
            isrTe.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setModelData(Practice model, int count, String lineTe) {

        switch (count) {
            case 0:
                model.setQuestion(lineTe);
                break;
            case 1:
                model.setOption1(getOption(lineTe, "A"));
                break;
            case 2:
                model.setOption2(getOption(lineTe, "B"));
                break;
            case 3:
                model.setOption3(getOption(lineTe, "C"));
                break;
            case 4:
                if (lineTe.length() == 1) {
                    if (lineTe.equalsIgnoreCase("A")) {
                        model.setAnswerIndex(0);
                    } else if (lineTe.equalsIgnoreCase("B")) {
                        model.setAnswerIndex(1);
                    } else if (lineTe.equalsIgnoreCase("C")) {
                        model.setAnswerIndex(2);
                    } else if (lineTe.equalsIgnoreCase("D")) {
                        model.setAnswerIndex(3);
                    }
                    model.setOption4("");
                } else {
                    model.setOption4(getOption(lineTe, "D"));
                }
                break;
            case 5:
                if (lineTe.length() == 1) {
                    if (lineTe.equalsIgnoreCase("A")) {
                        model.setAnswerIndex(0);
                    } else if (lineTe.equalsIgnoreCase("B")) {
                        model.setAnswerIndex(1);
                    } else if (lineTe.equalsIgnoreCase("C")) {
                        model.setAnswerIndex(2);
                    } else if (lineTe.equalsIgnoreCase("D")) {
                        model.setAnswerIndex(3);
                    }
                } else {
                    model.setExplain("");
                }
                break;
            case 6:
                model.setExplain("");
                break;
            default:
                break;
        }

    }

    /**
     * Removes the option's own label when it sits in the first two characters. For example,
     * "A.apple" gives "apple", and so does "Aapple" through the bare-letter branch. Text with the
     * label later on is returned unchanged.
     */
    private String getOption(String oriStr, String target){
        int index = oriStr.indexOf(target + ".");
        if(index == -1){
            index = oriStr.indexOf(target + "．");
        }
        if(index == -1){
            index = oriStr.indexOf(target + "、");
        }

        // The three label forms are two characters long (letter plus separator), so index + 2
        // skips both characters.
        if(index != -1 && index < 2){
            oriStr = oriStr.substring(index + 2);
        }else {
            index = oriStr.indexOf(target);
            if(index != -1 && index < 2){
                oriStr = oriStr.substring(index + 1);
            }
        }

        return oriStr;
    }


    /**
     * 获得题目的资源文件id
     */
    public int getRawQuId() {
        Bundle b = getIntent().getExtras();
        return b.getInt("questionRawId");
    }

    /**
     * 获得听力原文的资源文件id
     */
    public int getRawTeId() {
        Bundle b = getIntent().getExtras();
        return b.getInt("textRawId");
    }

    /**
     * 获得听力原文的图片资源文件id
     */
    public int getImageResId() {
        Bundle b = getIntent().getExtras();
        return b.getInt("imageId");
    }

    /**
     * 获得听力原文的图片资源文件id
     */
    public int getImageResId_top() {
        Bundle b = getIntent().getExtras();
        return b.getInt("imageId_top");
    }

	private void showPopupWindowSet() {
		// Notes whether audio was playing (the button then shows pause) so it can resume once the
		// dialog closes. Playback is paused while the dialog is open.
		if(operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)){
			clickAutoPlay = true;
		}else {
			clickAutoPlay = false;
		}
		sendPauseMessage();

		new BuilderDialog(mContext){
			@Override
			public void positiveDo(Dialog dialog) {
				speedValueTv.setText(CommonUtil.getSpeedStr(mContext, tag));
				dialog.cancel();
				// Confirming resumes through MSG_REFRESH_PLAY_LISTVIEW, after the list redraws;
				// cancelling resumes directly in negativeDo.
				myHandler.sendEmptyMessage(Constant.MSG_REFRESH_PLAY_LISTVIEW);
			}

			@Override
			public void negativeDo() {
				super.negativeDo();
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
			}
		}.showPopupWindowSet(this, 2);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public String formatShowText(String str) {
		return str;
	}

    /**
     * Shows one transcript block in a dialog, in the screen's current typeface and font size.
     */
    private void showYuanwen(final int index) {
        new BuilderDialog(ListenPlayerActivity.this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}

		}.showListenYuanwenDialog(textList.get(index), typeface, fontSize);
    }

	class QuestionListAdapter extends BaseAdapter {

		public int getCount() {
			return questionList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView, so no row ever carries
		 * checked state or result marks from another question.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = getLayoutInflater().inflate(R.layout.item_play_listen_new,
					parent, false);

			ImageView emptyImage = convertView.findViewById(R.id.item_practice_empty);
			emptyImage.setOnClickListener(null);
			TextView question = convertView
					.findViewById(R.id.item_practice_question);
			RadioButton option01 = convertView
					.findViewById(R.id.item_practice_rb01);
			RadioButton option02 = convertView
					.findViewById(R.id.item_practice_rb02);
			RadioButton option03 = convertView
					.findViewById(R.id.item_practice_rb03);
			RadioButton option04 = convertView
					.findViewById(R.id.item_practice_rb04);
			ImageView line = convertView
					.findViewById(R.id.item_practice_line);
            final TextView yuanwenTv = convertView.findViewById(R.id.item_practice_yuanwen);
			yuanwenTv.setVisibility(View.INVISIBLE);
            // The per-row transcript link appears only with more than two transcript blocks. The
            // row maps to a block as in the row click below: position, plus one if the top panel
            // is visible, then that tag minus one.
            if(textList.size() > 2){
                yuanwenTv.setVisibility(View.VISIBLE);
                yuanwenTv.setText(Html.fromHtml("<u>原文</u>"));
                yuanwenTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = position;
                        if (topLayout.getVisibility() == View.VISIBLE) {
                            index = index + 1;
                        }
                        index = tagIndexList.get(index);
                        index = index - 1;
						showYuanwen(index);
                    }
                });
            }

			if(isNight){
				yuanwenTv.setBackgroundResource(R.drawable.btn_grey_night_selector);
			}else { 
				yuanwenTv.setBackgroundResource(R.drawable.btn_word_more_selector);
			}

			question.setTextSize(fontSize);
			option01.setTextSize(fontSize);
			option02.setTextSize(fontSize);
			option03.setTextSize(fontSize);
			option04.setTextSize(fontSize);
			yuanwenTv.setTextSize(fontSize - 2);

			question.setTypeface(typeface);
			option01.setTypeface(typeface);
			option02.setTypeface(typeface);
			option03.setTypeface(typeface);
			option04.setTypeface(typeface);
			yuanwenTv.setTypeface(typeface);

			question.setTextColor(normalTextColor);
			option01.setTextColor(normalTextColor);
			option02.setTextColor(normalTextColor);
			option03.setTextColor(normalTextColor);
			option04.setTextColor(normalTextColor);

			line.setBackgroundColor(lineResColor);

			final Practice model = questionList.get(position);

			question.setText(model.getQuestion().replace("#", "\n"));

			option01.setText(model.getOption1());
			option02.setText(model.getOption2());
			option03.setText(model.getOption3());

			if (!TextUtils.isEmpty(model.getOption4())) {
				option04.setVisibility(View.VISIBLE);
				option04.setText(model.getOption4());
			} else {
				option04.setVisibility(View.GONE);
			}

			option01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selectAnswer(model, position, 0);
					}
				}
			});

			option02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selectAnswer(model, position, 1);
					}
				}
			});

			option03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selectAnswer(model, position, 2);
					}
				}
			});

			option04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selectAnswer(model, position, 3);
					}
				}
			});

			// The result is revealed when a practice answer exists, or when test results have been
			// requested.
			int userAnswer = answerArray[position];
			//练习模式下已作答，或考试模式下显示结果时
			if ((PrefUtil.getIS_PRACTICE_OR_TEST(mContext) == 0 && userAnswer != -1)
					|| (PrefUtil.getIS_PRACTICE_OR_TEST(mContext) != 0 && showResult)) {
				TextView answerResult = convertView
						.findViewById(R.id.item_practice_answer_result_tv);
				TextView explainResult = convertView
						.findViewById(R.id.item_practice_explain_tv);
				String explain = model.getExplain();
				if (explain != null && explain.length() >= 2) {
					explainResult.setVisibility(View.VISIBLE);
					explainResult.setText(explain);
				} else {
					explainResult.setVisibility(View.GONE);
					explainResult.setText("");
				}
				answerResult.setVisibility(View.VISIBLE);
				answerResult
						.setText(formatIntAnswerToStr(model.getAnswerIndex()));
				answerResult.setTextSize(fontSize);
				answerResult.setTypeface(typeface);
				TextView answerResultTitle = convertView
						.findViewById(R.id.item_practice_answer_result_title);
				answerResultTitle.setVisibility(View.VISIBLE);

				// A right answer checks its radio and marks it with a tick. A wrong answer marks
				// the correct option with a tick without checking it, and checks the user's option
				// with the wrong-answer drawable and a cross.
				if (userAnswer == model.getAnswerIndex()) {
					answerResult.setTextColor(getResources().getColor(R.color.textgreen));
					selectAnswerRadio(convertView, model, userAnswer, true, true);
				} else {				
					answerResult.setTextColor(getResources().getColor(R.color.common_red_color));
					selectAnswerRadio(convertView, model, model.getAnswerIndex(), true, false);
					selectAnswerRadio(convertView, model, userAnswer, false, true);
				}
			}

			// In test mode before submitting, the checked radio is rebuilt from answerArray.
			// Checking a radio fires its listener, which records the same answer again.
			if ((PrefUtil.getIS_PRACTICE_OR_TEST(mContext) != 0) && !showResult) {
				if (userAnswer == -1) {//未选择选项时	 
					option01.setChecked(false);
					option02.setChecked(false);
					option03.setChecked(false);
					option04.setChecked(false);
				} else if(userAnswer == 0) {
					option01.setChecked(true);
				} else if (userAnswer == 1) {
					option02.setChecked(true);
				} else if (userAnswer == 2) {
					option03.setChecked(true);
				} else if (userAnswer == 3) {
					option04.setChecked(true);
				}
			}


			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: tags 1_3_5 with the top panel visible; row 0 uses
					// tagIndexList.get(1) = 3, so it plays from timeList.get(2).
					int index = position;
					if(topLayout.getVisibility() == View.VISIBLE) {
						index = index + 1;
					}
					index = tagIndexList.get(index);
					index = index - 1;
					int pos = timeList.get(index);

					sendClickPlayerMessage(pos);
				}
			});

			return convertView;
		}

	}

	static class ViewHolder {
		TextView wordTv;
		TextView answerTv;
        TextView yuanwenTv;
	}

	private class PhoneListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// 暂时停止MediaPlayer
				sendPauseMessage();
				break;

			default:
				break;
			}
		}
	}

	class MediaReceiver extends BroadcastReceiver {

		/**
		 * Turns player broadcasts into work on this screen. A progress broadcast is forwarded as a
		 * message, plus one message per cue passed by 0 to 1000 ms. A service-start broadcast
		 * loads the audio source, and a completion broadcast resets the button to play.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {



			if (intent.getAction().equals(Constant.ACTION_MEDIA_CUR)) {
				int curTime = intent.getExtras().getInt(Constant.EXTRA_MEIDA_CUR);
				Message msgObj = new Message();
				msgObj.what = Constant.MSG_CURRENT_PLAY_PROGRESS;
				msgObj.obj = curTime;
				myHandler.sendMessage(msgObj);

				for (int i = 0; i < timeList.size(); i++) {
					int diff = curTime - timeList.get(i);
					if (diff >= 0 && diff <= 1000) {
						Message msg = new Message();
						msg.obj = i;
						msg.what = Constant.MSG_CURRENT_MEDIAPLAY_LINE_INDEX;
						myHandler.sendMessage(msg);
					}
				}
			}
			if (intent.getAction().equals(Constant.ACTION_COMPLETE_START_SERVICE)) {
				sendChangeSourceMessage();
			}

			if (intent.getAction().equals(Constant.ACTION_COMPLETE_MEDIAPLAY)) {
				operateShowPlay();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the player and clears the field, so the handler's null check on mPlayerHandler
		// sees it gone.
		if (mPlayerHandler != null) {
			mPlayerHandler.destroy();
			mPlayerHandler = null;
		}
		super.onDestroy();
	}

	/**
	 * isInit true marks the option as correct, in green with a tick. False marks it wrong, with
	 * the wrong-answer drawable, red and a cross, and checks it. userSelect also checks the
	 * option. An answer of -1 changes nothing.
	 */
	public void selectAnswerRadio(View convertView, Practice model, int userAnswer, boolean isInit, boolean userSelect) {		
		if(userAnswer == -1) return;
		RadioButton currentBtn = null;

		if(userAnswer == 0){
			currentBtn = convertView.findViewById(R.id.item_practice_rb01);
			if (!isInit) {
				currentBtn.setButtonDrawable(R.drawable.radiobutton_selector_wrong_a);
			}
		} else if (userAnswer == 1) {
			currentBtn = convertView.findViewById(R.id.item_practice_rb02);
			if (!isInit) {
				currentBtn.setButtonDrawable(R.drawable.radiobutton_selector_wrong_b);
			}
		} else if (userAnswer == 2) {
			currentBtn = convertView.findViewById(R.id.item_practice_rb03);
			if (!isInit) {
				currentBtn.setButtonDrawable(R.drawable.radiobutton_selector_wrong_c);
			}
		} else if (userAnswer == 3) {
			currentBtn = convertView.findViewById(R.id.item_practice_rb04);
			if (!isInit) {
				currentBtn.setButtonDrawable(R.drawable.radiobutton_selector_wrong_d);
			}
		}
		String contentStr = getOptionStr(model, userAnswer);

		if(isInit){
			currentBtn.setTextColor(getResources().getColor(R.color.textgreen));
			currentBtn.setText(contentStr + "√");
		}else {
			currentBtn.setChecked(true);
			currentBtn.setTextColor(getResources().getColor(R.color.red));
			currentBtn.setText(contentStr + "×");
		}
		if (userSelect) {
			currentBtn.setChecked(true);
		}
	}

	/**
	 * Returns the text of option 0 to 3; any other index gives null.
	 */
	public String getOptionStr(Practice model, int userAnswer) {
		String contentStr = null;
		switch (userAnswer){
             case 0:
                 contentStr = model.getOption1();
                 break;
             case 1:
                 contentStr = model.getOption2();
                 break;
             case 2:
                 contentStr = model.getOption3();
                 break;
             case 3:
                 contentStr = model.getOption4();
                 break;
		}
		return contentStr;
	}

}
