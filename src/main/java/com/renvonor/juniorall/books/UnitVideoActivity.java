/*
 * Lists the video units of one term, downloads each unit's video from a server into local storage,
 * plays the ones already downloaded, and deducts points for paid downloads. Intent extras fill
 * parallel arrays of names, pages and expected byte sizes, all indexed by unit position. A unit
 * counts as downloaded once its local file reaches its expected size. Downloads run on worker
 * threads that post progress and result messages to myHandler on the main thread. myHandler drives
 * the progress dialog, retries a failed batch, and finally calls subPoints. The counters
 * mLoadCount, succedCount, failedCount, firstFreeCount and subAgoDownloadValue are shared between
 * those threads and the handler.
 */
package com.renvonor.juniorall.books;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.HomeGroupActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.bean.ChangePointBean;
import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.DataDownloadHelper;
import com.renvonor.juniorall.common.MyProgressDialog;
import com.renvonor.juniorall.common.MyScaleImageView;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.net.LoadDataManager;
import com.renvonor.juniorall.wxapi.WXPayEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UnitVideoActivity extends BaseActivity {
	/**
	 * Records which (term key, unit) pairs were downloaded before, so a repeat download is charged
	 * nothing; opened in initView and closed in onDestroy.
	 */
	private DataDownloadHelper agoDownloadedHelper;
	private View headView;
	private UnitListAdapter listAdapter;
	private ListView mListView;
	private String[] unitNameArray;
	private String[] pageArray;
	/**
	 * Expected byte size of each unit, indexed like unitNameArray; a size of 0 makes unitFileExist
	 * report the unit as present, so it is never downloaded.
	 */
	private int[] singleUnitFileSize;
	private int firstWordRawId;
	/**
	 * Static so that myHandler's case 5 can read it through the class name; it also selects the
	 * row layout in getView and the storage prefix in deleteUnitFile.
	 */
	public static int termAddValue = 0;
	private String introduceStr;
	private int tempPosition;
	private int topImageResid;
	private MyScaleImageView topImageView;
	private TextView downloadAllBtn;
	private MyProgressDialog progressDialog;
	/**
	 * Bytes still missing for the whole term when download-all starts; both worker threads send it
	 * as the progress dialog maximum.
	 */
	private long allShouldLoadFileSize;
	/**
	 * Running byte count for the current download, raised by worker threads under
	 * synchronized(this) and read by the handler to place the progress bar.
	 */
	private long mLoadCount;
	private int termIndex;
	public int[] termCountArray;
	private String title;
	public static String storePathDir;// 文件存储路径
	private String urlPathTerm;// 文件服务器URL路径（比如：grade3_up/）
	private String tongjiStr;
	private int spend_single;
	private int spaceViewColor;
	int lineColor = 0;
	private View contentLayoutView;
	private boolean night;
	private boolean isCreate = true;
	private String exceptionDownload = "";
	private int selectTextColor;
	/**
	 * Unit last opened for playback; getView highlights it, and it is saved per term key in
	 * onDestroy and restored in initView.
	 */
	private int clickPosition;
	/**
	 * Failures in the current batch; reset when each worker starts and after the handler has
	 * processed a result message.
	 */
	private int failedCount;
	/**
	 * Consecutive failed batches seen by the handler; a value above 3 stops retrying and shows the
	 * failure dialog.
	 */
	private int failedTimes;
	/**
	 * Files downloaded in full since the last charge; subPoints bills this count, and the handler
	 * then resets it to 0.
	 */
	private int succedCount;
	/**
	 * Counts the download-all completion messages, so the handler can ignore the first of the two
	 * posted by the split download.
	 */
	private int downloadResultReceivedCount = 0;
	/**
	 * Successful downloads of units already recorded in agoDownloadedHelper, subtracted from the
	 * charge in subPoints.
	 */
	private int subAgoDownloadValue = 0;
	/**
	 * Set to 1 when unit 0 downloads successfully, so that subPoints bills one file fewer.
	 */
	private int firstFreeCount = 0;
	/**
	 * termIndex plus termAddValue, the key used for preferences and for agoDownloadedHelper; for
	 * example termIndex 2 with termAddValue 100 gives key 102.
	 */
	private int termOriginIndex_addvalue;
	private LoadDataManager loadManager;
	private ImageView rightDeleteIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView builds the header, the adapter and all state before changeView asks the list to
		// redraw.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_video);
		initView();
		changeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluated on every resume, because login state or downloaded files may have changed
		// while another screen was in front.
		checkDownLoadAllBtnState();
		// The first resume follows onCreate, which has just refreshed the list, so only later
		// resumes notify the adapter.
		if (!isCreate) {
			listAdapter.notifyDataSetChanged();
		}
		isCreate = false;
	}

	public void initView() {
		// The helper must be open before getView or getShouldLoadUnitCount query it.
		agoDownloadedHelper = new DataDownloadHelper();
		agoDownloadedHelper.openDownload(this);

		// All arrays used later come from these extras; termCountArray[termIndex] gives the number
		// of units in this term.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
			title = bundle.getString(Constant.EXTRA_TERM_NAME);
			storePathDir = bundle.getString(Constant.EXTRA_STORE_PATH);
			urlPathTerm = bundle.getString(Constant.EXTRA_URL_PATH_TERM);
			termCountArray = bundle
					.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
			unitNameArray = bundle
					.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
			pageArray = bundle.getStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY);
			singleUnitFileSize = bundle
					.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);
			firstWordRawId = bundle
					.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
			termAddValue = bundle.getInt(Constant.EXTRA_TERM_ADD_VALUE);
			topImageResid = bundle
					.getInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID);
			tongjiStr = bundle.getString(Constant.EXTRA_TONGJI_STR);
			spend_single = bundle.getInt("spendSingle");
			introduceStr = bundle.getString(Constant.EXTRA_INTRODUCE);
			termOriginIndex_addvalue = termIndex + termAddValue;
			setTopbarTitle(title);
		}
		// Inflated before setChangeNightStyle, because that method looks up the header's content
		// layout.
		headView = getLayoutInflater().inflate(
				R.layout.unit_video_ying_header, null, false);
		clickPosition = PrefUtil.getUnitLastClickIndex(mContext,
				termOriginIndex_addvalue);
		setChangeNightStyle();
		downloadAllBtn = headView
				.findViewById(R.id.unit_download_all);
		mListView = findViewById(R.id.unit_listview);

		// The header must be added before setAdapter; the restored scroll index and the index
		// saved in onDestroy are ListView positions that count this header.
		mListView.addHeaderView(headView);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		progressDialog = new MyProgressDialog(this);
		mListView.setSelection(PrefUtil.getListViewScrollIndex(mContext,
				termOriginIndex_addvalue));
		loadManager = LoadDataManager.getInstance(this);
		topImageView = headView
				.findViewById(R.id.unit_video_ad_iv);
		// The layout listener only unregisters itself on the first layout pass and does nothing
		// else.
		topImageView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						topImageView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

					}
				});
		View infoLayout = headView.findViewById(R.id.headview_info_layout);
		if (night()) {
			infoLayout
					.setBackgroundResource(R.drawable.board_dark_corner_shape);
			topImageView
					.setImageResource(R.drawable.bg_cover_corner_heng_full_dark);
		} else {
			topImageView.setImageResource(R.drawable.bg_cover_corner_heng_full);
			infoLayout
					.setBackgroundResource(R.drawable.board_white_corner_shape);
		}

		// Both 0 and -1 mean the term has no banner image, so the banner view is removed from the
		// layout.
		if (topImageResid != 0 && topImageResid != -1) {
			topImageView.setBackgroundResource(topImageResid);
		} else {
			topImageView.setVisibility(View.GONE);
		}

		TextView introduceTv = headView
				.findViewById(R.id.unit_video_title_tv);
		TextView introduceNumTv = headView
				.findViewById(R.id.unit_video_title_tv_num);

		introduceTv.setText(introduceStr);
		// Shows the unit count of this term followed by the section label.
		introduceNumTv.setText(termCountArray[termIndex] + " 小节");

		rightDeleteIv = findViewById(R.id.topbar_right_iv);
		rightDeleteIv.setVisibility(View.VISIBLE);
		rightDeleteIv.setImageResource(R.drawable.ic_delete_file);
		rightDeleteIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteFile(termIndex);
			}
		});

	}

	/**
	 * Caches the colors for the night or day theme; getView reads selectTextColor, and the
	 * background colors are applied here to the activity and header content layouts.
	 */
	private void setChangeNightStyle() {
		night = night();
		contentLayoutView = findViewById(R.id.content_layout);
		View headContentLayoutView = headView.findViewById(R.id.content_layout);
		if (night) {
			lineColor = getResources().getColor(R.color.black);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
			spaceViewColor = getResources().getColor(R.color.tran);
			headContentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		} else {
			lineColor = getResources().getColor(R.color.line_grey_color);
			selectTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
			spaceViewColor = getResources().getColor(R.color.bg_color);
			headContentLayoutView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
	}

	public void changeView() {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Percent shown is mLoadCount over the total for download-all or over the unit's expected
	 * size; "continue" calls download with reload false, so partial files are resumed instead of
	 * restarted.
	 */
	private void showDownloadFailedDialog(final int position, final boolean downloadAll) {
		new BuilderDialog(this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				download(position, termIndex, downloadAll, false);

			}
		}.show("提示",
				downloadAll ? "已下载（" + CommonUtil.getPercentStr(mLoadCount,
						allShouldLoadFileSize)
						+ "），部分文件下载中断，点击下方按钮，可以继续下载。\n"
						+ CommonUtil.getExceptionShowStr(exceptionDownload)
						: "已下载（"
								+ CommonUtil.getPercentStr(mLoadCount,
										singleUnitFileSize[position])
								+ "），部分文件下载中断，点击下方按钮，可以继续下载。\n"
								+ CommonUtil.getExceptionShowStr(exceptionDownload),
				"继续下载", "取消", false);
	}

	/**
	 * Resets the progress to 0 so the next download does not start from a stale bar, then
	 * refreshes the rows so finished units show their check mark.
	 */
	public void cancelProgressDialog(){
		if (progressDialog != null) {
			progressDialog.setProgress(0);
			progressDialog.cancel();
		}
		listAdapter.notifyDataSetChanged();
		
	}

	/**
	 * The button is hidden for guests and when every unit is complete; otherwise a new click
	 * listener is installed on each call.
	 */
	public void checkDownLoadAllBtnState() {

		if (PrefUtil.getUsername(mContext) == null || isAllFileAlreadyDownload()) {
			downloadAllBtn.setVisibility(View.GONE);
		} else {
			downloadAllBtn.setVisibility(View.VISIBLE);
			downloadAllBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without storage permission, the button only offers to request it with
					// request code 10 and then returns without downloading.
					if (!CommonUtil.isHavePermissonSd(mContext)) {
						new BuilderDialog(mContext) {
							@Override
							public void positiveDo(Dialog dialog) {
								dialog.cancel();
								ActivityCompat
										.requestPermissions(
												(Activity) mContext,
												HomeGroupActivity.BASIC_PERMISSIONS,
												10);
							}
						}.show("提示", getResources().getString(
								R.string.tip_offline_ask), "去授权", "取消", false);
						return;
					}
					// If the storage root is not yet known, it is restored from preferences and
					// all derived paths are rebuilt; otherwise initOriginViewAndData is called.
					if (Constant.WORDS_DIR_PATH == null) {
						String path = PrefUtil.get_ROOT_PATH(mContext);
						if (path != null) {
							Constant.WORDS_DIR_PATH = path;
							CommonUtil.setAllPath(mContext);
							setClickResumePath();
							listAdapter.notifyDataSetChanged();
						} else {
							initOriginViewAndData(false, false);
						}
					}
					firstFreeCount = 0;
					// The charged count excludes unit 0, complete units and units downloaded
					// before; for example spend_single 2 with 5 chargeable units gives needPoint
					// 10.
					int shouldLoadCount = getShouldLoadUnitCount();
					final int currentPoints = PrefUtil.getPoints(mContext);
					final int needPoint = spend_single
							* shouldLoadCount;
					BuilderDialog mDialog = new BuilderDialog(
							mContext) {
						@Override
						public void positiveDo(Dialog dialog) {
							dialog.cancel();
							// 积分是否足够
							if (getPoints() < needPoint && PrefUtil.getPoints(mContext) < needPoint) {
								// A zero balance goes straight to the purchase screen through
								// message 5; any other shortfall asks first.
								if (currentPoints == 0) {
									myHandler.sendEmptyMessage(5);
								} else {
									new BuilderDialog(
											mContext) {
										@Override
										public void positiveDo(
												Dialog dialog) {
											dialog.cancel();
											myHandler.sendEmptyMessage(5);
										}
									}.show("提示",
											"全部下载共需要 " + needPoint
													+ " 积分,当前仅剩余 "
													+ currentPoints + " 积分，是否充值？",
											"去充值", "取消", false);
								}
							} else {
								// Splits the term in half: download loops over units 0..vroll-1 on
								// one thread, and downloadOther covers vroll..count-1 on a second
								// thread through the other base URL. For example, 25 units split
								// into 0..11 and 12..24.
								int vroll = termCountArray[termIndex] / 2;
								// Reset before both threads start, so the handler's
								// skip-the-first-result rule counts only this run.
								downloadResultReceivedCount = 0;
								download(vroll, termIndex, true, false);
								downloadOther(vroll, termCountArray[termIndex],
										termIndex);
							}
						}
					};
					// Computed before the dialog opens so that both threads report the same
					// progress maximum; mLoadCount starts at 0 because progress counts only newly
					// fetched bytes.
					allShouldLoadFileSize = getAllUnloadFileSizeInt();
					mLoadCount = 0;
					
					mDialog.show(
							"提示",
							"剩余的课程总大小为："
									+ formatFileSize((int) allShouldLoadFileSize)
									+ "，下载共需花费 "
									+ (spend_single * shouldLoadCount)
									+ " 积分，当前帐号余额为 "
									+ currentPoints + " 积分。",
							"下载 （" + (spend_single * shouldLoadCount) + "积分）",
							"取消", false);
				}
			});
		}
	}

	/**
	 * Checks permission and storage path first, then plays a complete unit or offers to download
	 * it.
	 */
	private void itemClick(final int position) {
		if (!CommonUtil.isHavePermissonSd(mContext)) {
			new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					// Kept so that resultOperate_granted can repeat this click once permission is
					// granted.
					tempPosition = position;
					ActivityCompat.requestPermissions((Activity) mContext,
							HomeGroupActivity.BASIC_PERMISSIONS, 10);
				}
			}.show("提示", getResources()
					.getString(R.string.tip_offline_ask), "去授权", "取消", false);
			return;
		}
		if (Constant.WORDS_DIR_PATH == null) {
			String path = PrefUtil.get_ROOT_PATH(mContext);
			if (path != null) {
				Constant.WORDS_DIR_PATH = path;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				listAdapter.notifyDataSetChanged();
			} else {
				initOriginViewAndData(false, false);
			}
		}

		if (unitFileExist(termIndex, position)) {
			clickPosition = position;
			Bundle bundle = new Bundle();
			bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
			bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
			String word = unitNameArray[position];
			bundle.putString(Constant.EXTRA_UNIT_NAME, word);

			// The player gets the path without the FILE_HOUZUI suffix that downloadSingle adds to
			// the stored file.
			String mp4Path = storePathDir + termIndex + "_" + position;

			bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, termAddValue);

			bundle.putString(Constant.EXTRA_WORD_MP4_PATH, mp4Path);
			// Only the two grammar video kinds get a raw resource id, computed as firstWordRawId
			// plus the unit position.
			if (termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER || termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU) {
				bundle.putInt(Constant.EXTRA_WORD_RAW_ID, firstWordRawId
						+ position);
			}

			gotoActivity(bundle, VideoPlayerActivity.class, false);

		} else {
			downloadOrReload(position, false);
		}
	}

	/**
	 * A long press offers a re-download only for units that have a nonzero expected size and are
	 * already complete.
	 */
	private void itemLongClick(final int position) {
		if (singleUnitFileSize[position] > 0) {
			if (unitFileExist(termIndex, position)) {
				downloadOrReload(position, true);
			}
		}
	}

	@Override
	public void resultOperate_granted() {
		// Replays the click that was waiting for permission, using the saved tempPosition.
		itemClick(tempPosition);
	}

	/**
	 * Builds the confirmation dialog first, so the reload branch and the fresh or partial branch
	 * can each show it with their own text.
	 */
	public void downloadOrReload(final int position, final boolean reload) {
		BuilderDialog mBuilderDialog = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				int termPoints = 0;
				// 积分是否足够
				termPoints = getPoints();
				firstFreeCount = 0;
				// 需要花费的积分
				int costPoints = spend_single;
				// Reloads and unit 0 skip the points check; otherwise the download is blocked only
				// when both balances are below spend_single.
				if (!(reload) && termPoints < costPoints
						&& PrefUtil.getPoints(mContext) < costPoints && position != 0) {
					// 如果是没有登陆，则判断累计次数是否超过3次，如果超过，不让下载
					if (PrefUtil.getUsername(mContext) == null
							&& PrefUtil.get_DOWNLOAD_COUNT(mContext,
							PrefUtil.DOWNLOAD_COUNT_VIDEO) < 3) {
						if (!downloadFull()) {// 未登录且下载文件多余25个，不能点击下载
							download(position, termIndex, false, reload);
						} else {
							myHandler.sendEmptyMessage(5);// 显示积分不足，去获得界面
						}
					} else {
						myHandler.sendEmptyMessage(5);
					}
				} else {
					download(position, termIndex, false, reload);
				}
			}
		};

		String content = "";
		if (reload) {
			// A reload deletes the old file, so progress restarts from 0.
			mLoadCount = 0;
			content = "如果出现无法播放语音的情况，可以重新下载文件。你确定要重新下载吗?";
			mBuilderDialog.show("提示", content, "重新下载", "取消", false);
			return;
		}

		String path = storePathDir + termIndex + "_" + position
				+ Constant.FILE_HOUZUI;
		File file = new File(path);
		// For a partial file, progress starts at its current length; for example an expected
		// 1,000,000 bytes with 400,000 on disk shows 40% and 600,000 bytes remaining.
		if (file.exists()) {
			mLoadCount = file.length();
			int shengyuFileSize = (int) (singleUnitFileSize[position] - mLoadCount);
			content = "你已下载部分文件（"
					+ CommonUtil
							.getPercentStr(mLoadCount,
									singleUnitFileSize[position]) + "），剩余文件总大小为："
					+ formatFileSize(shengyuFileSize);
		} else {
			content = "本节视频讲解的文件的总大小为："
					+ formatFileSize(singleUnitFileSize[position]);
			mLoadCount = 0;
		}

		mBuilderDialog.show("提示", content + "。", "下载", "取消", false);
	}

	/**
	 * Starts one worker per call. In download-all mode the worker fetches each missing unit in
	 * 0..position-1; otherwise it fetches only the given unit.
	 */
	public void download(final int position, final int termIndex,
			final boolean downloadAll, final boolean reload) {
		class DownloadThread implements Runnable {
			private int position;
			private boolean downloadAll;
			private int termIndex;
			private boolean reload;

			public DownloadThread(int position, int termIndex,
					boolean downloadAll, boolean reload) {
				this.position = position;
				this.downloadAll = downloadAll;
				this.termIndex = termIndex;
				this.reload = reload;
			}

			@Override
			public void run() {
				// Reset at the start of every worker run, so the handler judges each batch on its
				// own failures.
				failedCount = 0;
				// Message 1 sets the dialog maximum and shows the dialog if it is not already
				// visible.
				Message msg1 = new Message();
				msg1.what = 1;
				if (downloadAll) {
					msg1.obj = allShouldLoadFileSize;

					myHandler.sendMessage(msg1);
					for (int i = 0; i < position; i++) {
						if (!unitFileExist(termIndex, i)) {
							downloadSingle(i, false, false);
						}
					}
				} else {
					msg1.obj = singleUnitFileSize[position];
					myHandler.sendMessage(msg1);
					downloadSingle(position, reload, false);
				}
				// Adds this batch's successes to the shared download count and writes the count to
				// file; downloadFull compares it against 10.
				HomeGroupActivity.countFromFile += succedCount;
				CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
				// Message 13 carries the retry target in arg1 (the unit, or the unit count for
				// download-all, so a retry covers every unit) and the downloadAll flag in obj.
				Message msg = new Message();
				msg.what = 13;
				if (downloadAll) {
					msg.arg1 = termCountArray[termIndex];
				} else {
					msg.arg1 = position;
				}
				msg.obj = downloadAll;
				myHandler.sendMessage(msg);
			}
		}

		Thread thread = new Thread(new DownloadThread(position, termIndex,
				downloadAll, reload));
		thread.start();
	}

	/**
	 * The second half of a download-all run. It fetches units startPosition..endPosition-1 through
	 * the other base URL and then posts its own message 13.
	 */
	private class DownloadThreadOther implements Runnable {
		private int startPosition;
		private int endPosition;
		private int termIndex;

		public DownloadThreadOther(int startPosition, int endPosition,
				int termIndex) {
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			this.termIndex = termIndex;
		}

		@Override
		public void run() {
			failedCount = 0;
			Message msg1 = new Message();
			msg1.what = 1;
			msg1.obj = allShouldLoadFileSize;
			myHandler.sendMessage(msg1);
			for (int i = startPosition; i < endPosition; i++) {
				if (!unitFileExist(termIndex, i)) {
					downloadSingle(i, false, true);
				}
			}
			HomeGroupActivity.countFromFile += succedCount;
			CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
			Message msg = new Message();
			msg.what = 13;
			// endPosition is the unit count, so a retry from the handler loops over every unit of
			// the term on a single thread.
			msg.arg1 = endPosition;
			msg.obj = true;
			myHandler.sendMessage(msg);
		}
	}

	public void downloadOther(int startPosition, int endPosition, int termIndex) {
		Thread thread = new Thread(new DownloadThreadOther(startPosition,
				endPosition, termIndex));
		thread.start();
	}

	/**
	 * Builds the URL root + urlPathTerm + termIndex + "/unit" + position + FILE_MP4 and the file
	 * path storePathDir + termIndex + "_" + position + FILE_HOUZUI; for example term 1, unit 3 is
	 * stored as storePathDir + "1_3" + FILE_HOUZUI.
	 */
	public void downloadSingle(int finalPosition, boolean reload,
			boolean isdownloadOther) {
		boolean isSuccess = false;
		String urlPathRoot = Constant.URL_IP + Constant.URL_DIR_ROOT
				+ urlPathTerm + termIndex;
		if (isdownloadOther) {

			urlPathRoot = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT
					+ urlPathTerm + termIndex;
		}
		String urlPathName = urlPathRoot + "/unit" + finalPosition
				+ Constant.FILE_MP4;
		String storePathFile = storePathDir + termIndex + "_" + finalPosition
				+ Constant.FILE_HOUZUI;
		isSuccess = downloadFile(urlPathName, storePathFile, reload);

		// On failure, counts the failure and calls the CommonUtil method matching the base URL
		// this attempt used.
		if (!isSuccess) {
			synchronized (this) {
				failedCount++;
			}
			if (isdownloadOther) {
				CommonUtil.changeOtherUriIp(UnitVideoActivity.this);
			} else {
				CommonUtil.changeUriIp(UnitVideoActivity.this);
			}
		} else {
			// On success, records the unit or counts it as a repeat; unit 0 also marks one file as
			// free.
			checkIsAgoDownload(finalPosition);
			if(finalPosition==0){
				firstFreeCount = 1;
			}
		}
	}

	/**
	 * A unit already recorded raises subAgoDownloadValue so it is not billed again; a new unit is
	 * inserted into the helper.
	 */
	private void checkIsAgoDownload(int finalPosition) {
		if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue,
				finalPosition)) {
			subAgoDownloadValue += 1;
		} else {
			agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue,
					finalPosition);
		}
	}
	
	@Override
	public boolean downloadFull() {
		try {
			if (Constant.WORDS_DIR_PATH == null) {
				Constant.WORDS_DIR_PATH = PrefUtil.get_ROOT_PATH(this);
			}
			File parentFile = new File(Constant.WORDS_DIR_PATH);
			if (!parentFile.exists()) {
				return false;
			}
			if (!parentFile.isDirectory()) {
				return false;
			}
			int allCount = parentFile.listFiles() == null ? 0
					: parentFile.listFiles().length;
			if (allCount >= 26) {
				return true;
			}
			//读取文件中的记录值，判断是否下载满10单元
			if(HomeGroupActivity.countFromFile > 10){
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 将用户余额积分，后台修改
	 */
	private void subPoints(int downLoadCount) {
		int countPoints = PrefUtil.getPoints(UnitVideoActivity.this);
		// The recorded video download count grows by every success, charged or not;
		// downloadOrReload compares it with 3 for guests.
		int mDownLoadCount = PrefUtil.get_DOWNLOAD_COUNT(mContext,
				PrefUtil.DOWNLOAD_COUNT_VIDEO) + downLoadCount;
		PrefUtil.save_DOWNLOAD_COUNT(mContext, PrefUtil.DOWNLOAD_COUNT_VIDEO,
				mDownLoadCount);
		int spendPointCount = downLoadCount - firstFreeCount;
		// Both adjustments are consumed here, so the next batch starts without carrying them over.
		firstFreeCount = 0;
		spendPointCount = spendPointCount - subAgoDownloadValue;
		subAgoDownloadValue = 0;
		if (spendPointCount < 0) {
			spendPointCount = 0;
		}
		final int countValue = spendPointCount;
		// Nothing is deducted when the balance is already 0 or no file is chargeable.
		if (countPoints > 0 && spendPointCount > 0) {
			final int subValue = spend_single * spendPointCount;
			countPoints = countPoints - subValue;
			countPoints = countPoints > 0 ? countPoints : 0;
			// The local balance drops at once, floored at 0; the worker then replaces it with the
			// server's total, or adds the amount to the failed-spend counter.
			PrefUtil.savePoints(this, countPoints);
			new Thread(new Runnable() {

				@Override
				public void run() {
					ChangePointBean changePointBean = loadManager
							.getSpendPointBean(subValue);
					if (changePointBean != null && changePointBean.getCode() == 0) {
						PrefUtil.savePoints(mContext,
								changePointBean.getCountPoints());
					} else {
						int countSpendFailed = PrefUtil
								.getPOINT_SPEND_FAILED(mContext);
						PrefUtil.savePOINT_SPEND_FAILED(mContext,
								countSpendFailed + subValue);
					}
					// 统计
					try {
						// Reports the chargeable file count for statistics; any exception from the
						// report is ignored.
						loadManager.getTongjiBean(tongjiStr,countValue);
					} catch (Exception e) {
					}
				}
			}).start();
		}
	}

	/**
	 * An existing file is resumed unless reload is true, in which case it is deleted and fetched
	 * again from the start.
	 */
	public boolean downloadFile(String urlStr, String lastSavedFilePath,
			boolean reload) {
		File file = new File(lastSavedFilePath);
		if (file.exists()) {
			if (!reload) {
				return downResumeFile(urlStr, lastSavedFilePath);
			} else {
				file.delete();
			}
		}

		InputStream is = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean success = true;
		try {
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			// Waits up to 20 s to connect and 40 s between reads; a timeout lands in the catch and
			// fails the download.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(40000);
			is = conn.getInputStream();
			bis = new BufferedInputStream(is);
			bos = new BufferedOutputStream(new FileOutputStream(file, false));
			// Reads in 100 KB chunks; after each chunk the shared byte total is raised under the
			// lock and sent as message 2 for the progress bar.
			byte[] b = new byte[102400];
			int n = -1;
			while ((n = bis.read(b, 0, b.length)) != -1) {
				bos.write(b, 0, n);
				Message m = new Message();
				synchronized (this) {
					mLoadCount += n;
					m.obj = mLoadCount;
				}
				m.what = 2;
				myHandler.sendMessage(m);
			}

			bos.flush();
			// A result under 10000 bytes is deleted and counted as a failure, so the next attempt
			// does not resume from it.
			if (file.length() < 10000) {
				file.delete();
				success = false;
			} else {
				synchronized (this) {
					succedCount++;
				}
			}
		} catch (Exception e) {
			// Kept for the text in showDownloadFailedDialog.
			exceptionDownload = e.toString();
			e.printStackTrace();
			success = false;
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (IOException e) {
			}
			try {
				if (bos != null)
					bos.close();
			} catch (IOException e) {
			}
		}
		return success;
	}

	/**
	 * Appends the rest of a partial file: the request asks for bytes from the current length
	 * onward, and the reply is written after the existing data.
	 */
	public boolean downResumeFile(String urlStr, String lastSavedFilePath) {
		HttpURLConnection httpConnection = null;
		RandomAccessFile raf = null;
		try {
			File file = new File(lastSavedFilePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			raf = new RandomAccessFile(new File(
					lastSavedFilePath), "rw");

			long downloadedSize = raf.length();
			// Seeking to the end makes every write an append to the partial file.
			raf.seek(downloadedSize);
			URL url = new URL(urlStr);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(20000);
			httpConnection.setReadTimeout(40000);
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			// The Range header "bytes=N-" asks the server for everything from offset N onward.
			httpConnection.setRequestProperty("RANGE", "bytes="
					+ downloadedSize + "-");
			byte[] b = new byte[1024];
			int n = -1;
			InputStream inputStream = httpConnection.getInputStream();

			// True exactly when getContentLength() is 0 or −1. It returns success without
			// incrementing succedCount, so nothing is charged for it.
			if (downloadedSize >= (downloadedSize + httpConnection
					.getContentLength())) {
				return true;
			}
			while ((n = inputStream.read(b)) != -1) {
				raf.write(b, 0, n);
				Message m = new Message();
				synchronized (this) {
					mLoadCount += n;
					m.obj = mLoadCount;
				}
				m.what = 2;
				myHandler.sendMessage(m);
			}
			inputStream.close();
			raf.close();
			synchronized (this) {
				succedCount++;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return true;
		} catch (Exception e) {
			// The "resume" tag marks errors that came from this path when they are shown in the
			// failure dialog.
			exceptionDownload = e.toString() + "resume";
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every exit path; closing raf again after a normal close has no further
			// effect.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			httpConnection = null;
			try {
				if (raf != null)
					raf.close();
			} catch (IOException e) {
			}
		}

		return true;
	}

	/**
	 * 判断所有视频文件是否全部下载完毕
	 */
	public boolean isAllFileAlreadyDownload() {
		// Uses the same completeness rule as the list check marks, so the button hides exactly
		// when every row shows one.
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			if (!unitFileExist(termIndex, i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取未下载文件的总大小（格式化后）
	 */
	public String getAllUnloadFileSizeStr() {
		return formatFileSize(getAllUnloadFileSizeInt());
	}

	/**
	 * 获取未下载文件的总大小
	 */
	public int getAllUnloadFileSizeInt() {
		// Sum of expected sizes minus the bytes on disk; for example sizes 100, 200 and 300 with
		// 50 bytes of unit 1 on disk give 550.
		int allFileSize = 0;
		int downloadSize = 0;
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			String path = storePathDir + termIndex + "_" + i
					+ Constant.FILE_HOUZUI;
			File file = new File(path);
			if (file.exists()) {
				downloadSize += file.length();
			}
			allFileSize += singleUnitFileSize[i];
		}
		return allFileSize - downloadSize;
	}

	/**
	 * Walks unitNameArray and counts units that are incomplete, never downloaded before, and not
	 * unit 0; this count sets the price of download-all.
	 */
	private int getShouldLoadUnitCount() {
		int count = 0;
		for (int i = 0; i < unitNameArray.length; i++) {
			if (!unitFileExist(termIndex, i)
					&& !agoDownloadedHelper.wordHaveInDownload(
							termOriginIndex_addvalue, i)
					&& i != 0) {
				count = count + 1;
			}
		}
		return count;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 判断指定的课程是否已经下载
	 */
	public boolean unitFileExist(int termIndex, int index) {
		if (singleUnitFileSize[index] == 0) {
			return true;
		} else {
			long partCount = 0;
			String path = storePathDir + termIndex + "_" + index
					+ Constant.FILE_HOUZUI;
			File file = new File(path);
			if (file.exists()) {
				partCount += file.length();
			}
			if (partCount < singleUnitFileSize[index]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks for confirmation twice; deleting runs on a worker, which then signals deleteHandler
	 * with message 2.
	 */
	public void deleteFile(final int term) {
		BuilderDialog build = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						showProgressDialog("文件删除中，请稍候...");
						new Thread(new Runnable() {

							@Override
							public void run() {
								deleteUnitFile(term);
								deleteHandler
										.sendEmptyMessage(2);
							}
						}).start();
					}
				}.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
			}
		};
		build.show(
				"警告！！！",
				"已下载的课程文件，可以通过点击该按钮，进行删除。确定要继续执行删除操作吗？ 【注】文件删除后不可恢复，以后若要再次使用，需要重新花费积分下载。",
				"确定删除", "取消", false);

	}

	/**
	 * Unit counts per term for each video kind, indexed by the term passed to deleteUnitFile.
	 */
	int[] termSizeCount_grammer_video = new int[] { 25 };
	int[] termSizeCount_grammer_video_chu = new int[] { 20 };
	int[] termSizeCount_rjb = new int[] { 44, 63, 58, 63, 58 };
	int[] termSizeCount_examfuxi = new int[] { 61 };

	/**
	 * Picks the storage prefix from termAddValue and deletes every file term_i with the suffix for
	 * that kind's count. For example RJB term 2 removes up to 58 files; any other termAddValue
	 * deletes nothing.
	 */
	private void deleteUnitFile(int term) {
		String[] subStrArray = null;
		File file = null;
		String path = "";
		if (termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER) {
			// The single empty string makes the inner loop run once, adding nothing to the path.
			subStrArray = new String[] { "" };
			for (int i = 0; i < termSizeCount_grammer_video[term]; i++) {
				for (int j = 0; j < subStrArray.length; j++) {
					path = Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO
							+ subStrArray[j] + term + "_" + i
							+ Constant.FILE_HOUZUI;
					file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} else if (termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU) {
			subStrArray = new String[] { "" };
			for (int i = 0; i < termSizeCount_grammer_video_chu[term]; i++) {
				for (int j = 0; j < subStrArray.length; j++) {
					path = Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU
							+ subStrArray[j] + term + "_" + i
							+ Constant.FILE_HOUZUI;
					file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} else if (termAddValue == Constant.ZERO_TERM_VIDEO_RJB) {
			subStrArray = new String[] { "" };
			for (int i = 0; i < termSizeCount_rjb[term]; i++) {
				for (int j = 0; j < subStrArray.length; j++) {
					path = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB
							+ subStrArray[j] + term + "_" + i
							+ Constant.FILE_HOUZUI;
					file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} else if (termAddValue == Constant.ZERO_TERM_VIDEO_EXAM_FUXI) {
			subStrArray = new String[] { "" };
			for (int i = 0; i < termSizeCount_examfuxi[term]; i++) {
				for (int j = 0; j < subStrArray.length; j++) {
					path = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_EXAM_FUXI
							+ subStrArray[j] + term + "_" + i
							+ Constant.FILE_HOUZUI;
					file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * One row per entry of unitNameArray; getView reads the parallel arrays at the row position
	 * and wires click and long-click handlers to that position.
	 */
	class UnitListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (unitNameArray == null) {
				return 0;
			} else {
				return unitNameArray.length;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			// Views are looked up only when a row is first inflated; the theme drawables are set
			// then too, because recycled rows keep them.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_unit_video_grammer, parent, false);
				holder = new ViewHolder();
				holder.itemRight = convertView
						.findViewById(R.id.item_right);
				holder.wordTextView = convertView
						.findViewById(R.id.item_unit_textview);
				holder.wordTextView_small = convertView
						.findViewById(R.id.item_unit_textview_small);
				holder.unit_play_pic_txt = convertView
						.findViewById(R.id.item_unit_play_pic_txt);
				holder.unitNameTextView = convertView
						.findViewById(R.id.item_unit_play_pic_txt_unitname);
				holder.sizeTextView = convertView
						.findViewById(R.id.item_unit_size);
				holder.pageTextView = convertView
						.findViewById(R.id.item_unit_page);
				holder.priceTextView = convertView
						.findViewById(R.id.item_unit_textview_price);
				holder.layoutView = convertView
						.findViewById(R.id.item_video_layout);
				holder.itemPicIv = convertView
						.findViewById(R.id.item_unit_play_pic);
				if (night()) {
					holder.itemPicIv
							.setImageResource(R.drawable.bg_cover_corner_chang_item_night);
					holder.layoutView
							.setBackgroundResource(R.drawable.board_dark_corner_selector);
				} else {

					holder.itemPicIv
							.setImageResource(R.drawable.bg_cover_corner_chang_item02);
					holder.layoutView
							.setBackgroundResource(R.drawable.btn_white_corner_selector);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Base text color comes from the theme; the last-clicked row then overrides it with
			// the highlight color.
			if (isNight) {
				holder.wordTextView.setTextColor(selectTextColor);
			} else {
				holder.wordTextView.setTextColor(getResources().getColor(
						R.color.black_text_color));
			}
			if (clickPosition == position) {
				holder.wordTextView.setTextColor(getResources().getColor(
						R.color.latest_use_color));
			}

			// Both views are reset on every bind, because a recycled row may still show the state
			// of another unit.
			holder.priceTextView.setVisibility(View.GONE);
			holder.itemRight.setVisibility(View.GONE);
			if (unitFileExist(termIndex, position)) {
				holder.itemRight.setVisibility(View.VISIBLE);
			} else {
				holder.priceTextView.setVisibility(View.VISIBLE);
				holder.priceTextView.setText("");
				// Prices appear only for logged-in users or when the preference allows it: unit 0
				// is free, units downloaded before cost 0, all others spend_single.
				if (PrefUtil.getUsername(mContext) != null
						|| PrefUtil.get_IS_SHOW_LIST_POINT(mContext)) {
					if (position == 0) {
						holder.priceTextView.setText("免费");
					} else {
						if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue,
								position)) {
							holder.priceTextView.setText("0积分");
						} else {
							holder.priceTextView.setText(spend_single + "积分");
						}
					}
				}
			}
			String word = unitNameArray[position];
			
			// Rows for termAddValue 32038. Text after an underscore is shown as the title. Names
			// without an underscore lose their first two spaces and are then split at "-" and the
			// first space into label, region and subtitle, with a special case for names starting
			// with "Reading".
			if(termAddValue==32038){
				int index = word.indexOf("_");
				String wordRegion = "";
				if(index!=-1){
					wordRegion = word.substring(0, index);
					String wordRemainder = word.substring(index+1);
					holder.wordTextView.setText(wordRemainder);
				}else{
					word = word.replaceFirst(" ", "");
					word = word.replaceFirst(" ", "");
					if(word.startsWith("Reading")){
						String playName = "Reading";
						String wordName = "";
						int number = word.indexOf("-");
						if (number != -1) {
							wordRegion = "Reading";
							wordName = word.substring(number + 1);
						}
						holder.unit_play_pic_txt.setText(playName);
						holder.wordTextView.setText(wordRegion);
						holder.wordTextView_small.setText(wordName);
					}else{
						String playName = "";
						String wordName = "";
						wordRegion = word;
						int number = word.indexOf(" ");
						int numberSplit = word.indexOf("-");
						if (number != -1 && numberSplit!=-1) {
							playName = word.substring(word.indexOf("-"), number);
							wordRegion = word.substring(0, number);
							wordName = word.substring(number);
						}else if(numberSplit!=-1){
							playName = word.substring(word.indexOf("-")+1);
						}
						holder.unit_play_pic_txt.setText(playName);
						holder.wordTextView.setText(wordRegion);
						holder.wordTextView_small.setText(wordName);
					}
				}
				
			// Size and page are filled only in this branch; the other branches show the size and
			// blank the page.
			holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
			holder.pageTextView.setText("第" + pageArray[position] + "页");
			}else if (termAddValue == Constant.ZERO_TERM_VIDEO_RJB) {
				// 先获取"_"的下标
				int firstIndex = word.indexOf("_");
				int positionTemp = Integer.valueOf(word.substring(0, firstIndex));
				word = word.substring(firstIndex + 1);
				
				firstIndex = word.indexOf("_");
				int lastIndex = word.lastIndexOf("_");

				String wordRegion = word.substring(0, firstIndex);
				String wordName = word.substring(firstIndex + 1, lastIndex);
				String wordRemainder = word.substring(lastIndex + 1).replace("#", "\n");
				
				holder.unit_play_pic_txt.setText(wordRegion);// 小节
				holder.unitNameTextView.setText(wordName);// 单元
				holder.wordTextView.setText(wordRemainder);  // 小标题
				holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
				holder.pageTextView.setText("");
				// Remainder 0 maps to icon 10, so numbers ending in 0 still get an icon.
				int picPos = positionTemp % 10;
				if(picPos==1){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb01);
				}else if(picPos==2){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb02);
				}else if(picPos==3){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb03);
				}else if(picPos==4){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb04);
				}else if(picPos==5){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb05);
				}else if(picPos==6){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb06);
				}else if(picPos==7){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb07);
				}else if(picPos==8){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb08);
				}else if(picPos==9){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb09);
				}else if(picPos==0){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb10);
				}
			} else if (termAddValue == Constant.ZERO_TERM_VIDEO_EXAM_FUXI) {
				// Names here have the form number_region_title; the unit label is hidden, and the
				// icon is chosen from number % 10 as in the branch above.
				holder.unitNameTextView.setVisibility(View.GONE);
				// 先获取"_"的下标
				int firstIndex = word.indexOf("_");
				int positionTemp = Integer.valueOf(word.substring(0, firstIndex));
				word = word.substring(firstIndex + 1);
				
				firstIndex = word.indexOf("_");

				String wordRegion = word.substring(0, firstIndex);
				String wordRemainder = word.substring(firstIndex + 1).replace("#", "\n");
				
				holder.unit_play_pic_txt.setText(wordRegion);// 小节
				holder.wordTextView.setText(wordRemainder);  // 小标题
				holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
				holder.pageTextView.setText("");
				int picPos = positionTemp % 10;
				if(picPos==1){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb01);
				}else if(picPos==2){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb02);
				}else if(picPos==3){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb03);
				}else if(picPos==4){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb04);
				}else if(picPos==5){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb05);
				}else if(picPos==6){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb06);
				}else if(picPos==7){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb07);
				}else if(picPos==8){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb08);
				}else if(picPos==9){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb09);
				}else if(picPos==0){
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb10);
				}
			}else if (termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER) {
				// The grammar kinds use a fixed label and icon and show the name unchanged as the
				// title.
				holder.unitNameTextView.setVisibility(View.GONE);
				holder.unit_play_pic_txt.setText("基础语法");
				holder.wordTextView.setText(word);  // 小标题
				holder.wordTextView_small.setText("");
				holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
				holder.pageTextView.setText("");
				holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb01);
			}else if (termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU) {
				holder.unitNameTextView.setVisibility(View.GONE);
				holder.unit_play_pic_txt.setText("时态");
				holder.wordTextView.setText(word);  // 小标题
				holder.wordTextView_small.setText("");
				holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
				holder.pageTextView.setText("");
				holder.itemPicIv.setBackgroundResource(R.drawable.ic_list_video_rjb06);
			}
			
			// Listeners are replaced on every bind, so a recycled row always acts on its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClick(position);
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemLongClick(position);
					return true;
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView itemPicIv;
		ImageView itemRight;
		TextView pageTextView;
		TextView unitNameTextView;
		TextView wordTextView;
		TextView wordTextView_small;
		TextView unit_play_pic_txt;
		TextView priceTextView;
		TextView sizeTextView;
		View layoutView;
	}

	/**
	 * Created on the main thread, so every message runs there. 1 opens the progress dialog, 2
	 * updates progress, 5 opens the purchase screen, 13 evaluates a finished batch, and 11
	 * refreshes the download-all button.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
				}

				if (progressDialog != null && !progressDialog.isShowing()) {
					// With nothing loaded yet, the dialog shows the connecting tip; a resumed
					// download instead starts the bar at the existing byte count.
					if (mLoadCount == 0) {
						progressDialog.setProgress(0);
						progressDialog.setTip("服务器连接中，请稍候...");
					} else {
						progressDialog.setProgress((int) mLoadCount);
						progressDialog.setTip("文件下载中，请稍候...");
					}
					progressDialog.show();
				}
				break;
			case 2:
				if (msg.obj != null) {
					progressDialog
							.setProgress(Integer.valueOf(msg.obj.toString()));
					progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
			case 5:
				Bundle bundle1 = new Bundle();
				// The tip text on the purchase screen depends on the value of termAddValue.
				if (UnitVideoActivity.termAddValue == 5000) {

					bundle1.putString(Constant.EXTRA_POINTS_TIP, getResources()
							.getString(R.string.points_top_tip_video_book));
				} else if (UnitVideoActivity.termAddValue == 5900) {

					bundle1.putString(Constant.EXTRA_POINTS_TIP, getResources()
							.getString(R.string.points_top_tip_video_examfuxi));
				} else {

					bundle1.putString(Constant.EXTRA_POINTS_TIP, getResources()
							.getString(R.string.points_top_tip_video_grammer));
				}
				bundle1.putString(Constant.EXTRA_POINTS_TIP_VALUE, ""
						+ spend_single);
				gotoActivity(bundle1, WXPayEntryActivity.class,
						false);
				break;
			case 13:
				// The flag is really the downloadAll value from the worker. The first download-all
				// result is skipped so that the batch is judged after the second thread finishes;
				// a later retry runs one thread, and the counter is already above 1.
				boolean isSuccess = Boolean.valueOf(msg.obj.toString());
				if (isSuccess) {
					downloadResultReceivedCount++;
				}
				if (isSuccess && downloadResultReceivedCount <= 1) {
					return;
				}  
				// A batch with no failures and at least one success closes the dialog and charges
				// for the successes.
				if (failedCount == 0 && succedCount > 0) {
					cancelProgressDialog();
					showToast("下载成功");
					subPoints(succedCount);// 下载成功，实时检测积分变动，修改服务器上的积分数值
					succedCount = 0;
				} else {
					// Any other outcome, including a batch with no failures and no counted
					// successes, triggers a retry. failedTimes 1, 2 and 3 retry with the same arg1
					// and mode; at 4 the handler charges what succeeded and shows the continue
					// dialog.
					failedTimes++;
					
					if (failedTimes > 3) {
						cancelProgressDialog();
						if(succedCount>0){
							subPoints(succedCount);// 下载成功，实时检测积分变动，修改服务器上的积分数值
							succedCount = 0;
						}
						failedTimes = 0;
						showDownloadFailedDialog(msg.arg1, isSuccess);
						
					} else {
						download(msg.arg1, termIndex, isSuccess, false);
					}
				}
				// 检测按钮状态
				checkDownLoadAllBtnState();
				// Cleared after evaluation, so a result from the other thread is not counted
				// twice.
				failedCount = 0;
				break;

			case 11:
				checkDownLoadAllBtnState();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Closed here to match openDownload in initView.
		if (agoDownloadedHelper != null) {
			agoDownloadedHelper.close();
		}
		int position = mListView.getFirstVisiblePosition();
		// If the last clicked row lies more than 3 rows below the first visible one, the saved
		// index moves 2 rows down. For example, first visible 4 and clicked 10 give 6 > 3, so 6 is
		// saved.
		if (clickPosition != 0 && (clickPosition - position) > 3) {
			PrefUtil.saveListViewScrollIndex(mContext, termOriginIndex_addvalue,
					position + 2);
		} else {
			PrefUtil.saveListViewScrollIndex(mContext, termOriginIndex_addvalue,
					position);
		}
		PrefUtil.saveUnitLastClickIndex(mContext, termOriginIndex_addvalue,
				clickPosition);
	}

	/**
	 * Runs on the main thread after the delete worker finishes: closes the progress dialog,
	 * refreshes the check marks, and re-evaluates the download-all button.
	 */
	Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				stopProgressDialog();
				showToast("删除成功");
				listAdapter.notifyDataSetChanged();
				checkDownLoadAllBtnState();
				break;

			default:
				break;
			}
		}
	};
}
