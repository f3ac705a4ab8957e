/*
 * Lists the units of one term of a book, downloads each unit's files to local storage, and opens
 * the matching player screen once a unit's files are complete. initView reads the term's unit
 * names, sizes, storage path and content family (termAddValue) from the intent and picks a list
 * adapter. A row click goes through clickItem, which either builds a player Bundle or starts
 * downloadOrReload. Downloads run on worker threads that call downloadSingle, downloadOprate and
 * downloadFile or downResumeFile, post progress to myHandler as messages 1 and 2, and end with
 * message 13. The handler then charges points through subPoints, retries or reports failure, and
 * refreshes the list. Fields such as mLoadCount, failedCount, successCount and pointCount are
 * written by those threads and read by the handler.
 */
package com.renvonor.juniorall.books;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.listen.ListenPlayerActivity;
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

/**
 * Uses mContext, isNight, normalTextColor, getPoints, showToast, gotoActivity, formatFileSize and
 * the progress-dialog helpers, which are not declared here and so are inherited from BaseActivity.
 */
public class OtherVersionUnitBooksActivity extends BaseActivity {

	/**
	 * Selects the content family for every branch chain in this class. It is static, so one value
	 * is shared by all instances and the last initView wins. It stays -1 until an intent carrying
	 * extras has been read.
	 */
	public static int termAddValue = -1;
	// 最近点击的单元位置
	private int latestClickIndex;
	/**
	 * Directory prefix for unit files. A part path is store_path + letter + termIndex + "_" + unit
	 * + Constant.FILE_HOUZUI; for example, termIndex 2, unit 3, part "b" gives store_path + "b2_3"
	 * + FILE_HOUZUI. It is static like termAddValue.
	 */
	public static String store_path;
	private View downloadAllBtn;
	private TextView downloadAllTv;
	/**
	 * Compared as largest_free_count + 2 against the stored download count when deciding whether
	 * the download-all button is hidden.
	 */
	private int largest_free_count;
	/**
	 * Points charged per unit. It is used for the price label, the affordability checks and the
	 * amount subPoints sends to the server.
	 */
	private int spend_single;
	/**
	 * Bytes still missing across the whole term when "download all" starts. It is sent as the
	 * progress maximum by both download-all threads and is used for the failure dialog's
	 * percentage.
	 */
	private long allShouldLoadFileSize;
	private BaseAdapter listAdapter;
	private MyProgressDialog progressDialog;
	/**
	 * Running byte count for the current download. downloadOrReload seeds it with the bytes
	 * already on disk, so a resumed unit's progress bar starts where the files stop. Each chunk
	 * read by downloadFile or downResumeFile is added to it.
	 */
	private int mLoadCount;
	private ListView mListView;

	private boolean isCreate = true;
	private int termIndex;
	/**
	 * Expected byte size of each unit, indexed by unit. A unit counts as complete once the lengths
	 * of its part files add up to at least this value.
	 */
	private int[] singleUnitFileSize;
	/**
	 * Number of units per term, indexed by termIndex through getTermValue.
	 */
	public int[] termCountArray;
	/**
	 * Text of the last caught download exception. showDownloadFailedDialog checks it for "denied"
	 * and appends a readable form of it to the failure message.
	 */
	private String exceptionDownload = "";
	/**
	 * Counts message-13 reports from download-all threads. The first report is ignored so that
	 * results are judged only after the second thread has also finished.
	 */
	private int downloadResultReceivedCount;
	/**
	 * Number of file parts that failed in the current run. Each thread zeroes it at start, and the
	 * handler zeroes it after judging a report.
	 */
	private int failedCount;
	/**
	 * Units downloaded in this batch that agoDownloadedHelper had already recorded. subPoints
	 * subtracts them from the charge, then zeroes the count.
	 */
	private int subAgoDownloadValue = 0;
	/**
	 * Units in this batch for which CommonUtil.isHuaweiTryUse is true and that were not yet
	 * recorded. These are also subtracted from the charge in subPoints.
	 */
	private int huaweiCount;
	private String[] unitNameArray;
	private int firstTextRawId, firstQuestionRawId, firstTimeArrayId;

	/**
	 * termIndex plus termAddValue. It is the key for the last-clicked row preference and for the
	 * agoDownloadedHelper records; for example, termIndex 3 with termAddValue 600 gives 603.
	 */
	private int termOriginIndex_addvalue;
	/**
	 * Remembers which units of this key have ever been downloaded, so a repeat download is free.
	 * It is opened in initView and closed in onDestroy.
	 */
	private DataDownloadHelper agoDownloadedHelper;
	/**
	 * Consecutive failed reports handled by message 13. After three automatic retries, the fourth
	 * failure shows the dialog and resets this to 0.
	 */
	private int failedTimes;

	/**
	 * Row saved before a storage-permission request so that resultOperate_granted can repeat the
	 * click.
	 */
	private int tempPosition;
	private String pref_download_count_key;
	/**
	 * Units completed in this batch but not yet charged. It is handed to subPoints and then set
	 * back to 0.
	 */
	private int pointCount;
	private int firstImageResId;
	private int firstImageResId_top;
	private LoadDataManager loadManager;
	/**
	 * Number of files fully written in the current run. When there are no failures, zero means
	 * nothing was fetched, and the handler switches server address instead of charging.
	 */
	private int successCount;

	/**
	 * Created on the activity's thread by field initialisation, so download threads use it to move
	 * UI work to that thread. Message 1 opens the progress dialog, 2 updates progress, 5 opens the
	 * recharge screen, 13 ends a download thread's run, and 11 only refreshes the button.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// obj is the total byte count for the bar: allShouldLoadFileSize (a long) or a
				// unit size (an int). Both are parsed through toString.
				if (msg.obj != null) {
					progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
				}
				// Shown only once. When the second download-all thread also sends message 1, only
				// the maximum is reset. A zero mLoadCount means nothing is on disk yet, so the tip
				// says the server is being contacted.
				if (progressDialog != null && !progressDialog.isShowing()) {
					if (mLoadCount == 0) {
						progressDialog.setProgress(0);
						progressDialog.setTip("服务器连接中，请稍候...");
					} else {
						progressDialog.setProgress(mLoadCount);
						progressDialog.setTip("文件下载中，请稍候...");
					}
					progressDialog.show();
				}
				break;
			case 2:
				// obj is the current mLoadCount, sent after each chunk is written.
				if (msg.obj != null) {
					progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
					progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
			case 5:
				// Turns on the price labels in the list rows, then opens the recharge screen with
				// the family's tip text and the per-unit cost.
				PrefUtil.save_IS_SHOW_LIST_POINT(mContext, true);
				Bundle bundle = new Bundle();
            	bundle.putString(Constant.EXTRA_POINTS_TIP, getNoPointTipStr());
            	bundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, spend_single+"");
            	gotoActivity(bundle, WXPayEntryActivity.class, false);
				break;
			case 13:
				// obj is the thread's downloadAll flag. arg1 is the unit position for a single
				// download.
				boolean downloadAll = Boolean.valueOf(msg.obj.toString());
				if (downloadAll) {
					downloadResultReceivedCount++;
				}
				// For download all, the first of the two reports increments the counter to 1 and
				// stops here. The second makes it 2 and is judged. A retry started below sends one
				// report, and because the counter is not reset here it is judged at once.
				if (downloadAll && downloadResultReceivedCount <= 1) {
					break;
				}
				// With no failed part, a run that wrote files is charged for every unit counted in
				// pointCount. A run that wrote nothing switches the server address through
				// CommonUtil.changeUriIp.
				if (failedCount == 0) {
					if(successCount > 0){
						showToast("下载成功");
						subPoints(pointCount);
						pointCount = 0;
					}else{
						CommonUtil.changeUriIp(mContext);
					}
					cancelProgressDialog();
				} else {
					// A "download all" retry covers every unit of the term, whichever thread
					// finished last.
					int position = downloadAll ? termCountArray[getTermValue()] : msg.arg1;
					// Retries 1 to 3 restart the same download automatically. On the fourth
					// failure, units that did finish are still charged, the dialog closes, and the
					// failure dialog lets the user start again; failedTimes then returns to 0.
					failedTimes++;
					if (failedTimes > 3) {
						if(pointCount>0){
							subPoints(pointCount);
							pointCount = 0;
						}						
						cancelProgressDialog();
						showDownloadFailedDialog(position, downloadAll);
						failedTimes = 0;
					} else {
						// Automatic retry. download skips units already complete and resumes
						// partial files, so only the missing parts are fetched again.
						download(position, termIndex, downloadAll,false);
					}
				}
				// Runs after every judged report, so each later report starts from clean failure
				// and success counts and the button reflects the files now on disk.
				checkDownLoadAllBtnState();
				failedCount = 0;
				successCount = 0;
				break;
			// Only refreshes whether the download-all button is visible.
			case 11:
				checkDownLoadAllBtnState();
				break;
			}
		}
	};

	/**
	 * Receives message 2 from the delete thread in deleteFile. It redraws the list so the deleted
	 * units show download icons again and the download-all button can reappear.
	 */
	Handler exportHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2) {
				stopProgressDialog();
				showToast("删除成功");
				listAdapter.notifyDataSetChanged();
				checkDownLoadAllBtnState();
			}
		};
	};

	/**
	 * initView must run before changeView, because the adapter that changeView refreshes is
	 * created in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		initView();
		changeView();
	}

	/**
	 * On the first resume the list has just been built, so only the button is checked. Later
	 * resumes redraw the rows, since files or points may have changed while another screen was
	 * open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkDownLoadAllBtnState();
		if (!isCreate)
			listAdapter.notifyDataSetChanged();
		isCreate = false;
	}

	/**
	 * Reads all term data from the intent extras. Without extras the arrays stay null, so the
	 * adapters report zero rows, and termIndex keeps its default of 0.
	 */
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
			setTopbarTitle(bundle.getString(Constant.EXTRA_TERM_NAME));
			termCountArray = bundle.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
			singleUnitFileSize = bundle.getIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY);
			unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
			pref_download_count_key = bundle.getString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY);

			store_path = bundle.getString(Constant.EXTRA_STORE_PATH);
			// Decides which download paths, player screen, tip texts and adapter are used for this
			// screen.
			termAddValue = bundle.getInt(Constant.EXTRA_TERM_ADD_VALUE);

			// 听力
			if (termAddValue == 1000 
					|| termAddValue == 1500
					|| termAddValue == 2000) {
				firstTextRawId = bundle.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
				firstQuestionRawId = bundle.getInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID);
				firstTimeArrayId = bundle.getInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID);
				firstImageResId = bundle.getInt(Constant.EXTRA_WORD_FIRST_RES_ID);
				firstImageResId_top = bundle.getInt(Constant.EXTRA_WORD_FIRST_RES_ID_TOP);
			}
		}
		termOriginIndex_addvalue = termIndex + termAddValue;
		agoDownloadedHelper = new DataDownloadHelper();
		agoDownloadedHelper.openDownload(this);
		loadManager = LoadDataManager.getInstance(this);
		// Restores the highlighted row for this term key, so the row opened last time shows in the
		// highlight colour.
		latestClickIndex = PrefUtil.getUnitLastClickIndex(mContext, termOriginIndex_addvalue);

		// The same free-count limit and per-unit cost from Constant apply to every family shown
		// here.
		largest_free_count = Constant.LARGEST_FREE_COUNT_WORD_BOOK;
		spend_single = Constant.SPEND_SINGLE_POINTS_WORD_BOOK;

		downloadAllBtn = findViewById(R.id.unit_download_all);
		downloadAllTv = findViewById(R.id.unit_download_all_tv);
		if (isNight)
			downloadAllBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
		else
			downloadAllBtn.setBackgroundResource(R.drawable.btn_white_grey_selector);

		mListView = findViewById(R.id.unit_listview);
		// 语文、历史使用带作者行的列表
		if (termAddValue == 6200 || termAddValue == 6300
				|| termAddValue == 6400
				|| termAddValue == 6600) {
			// Family values in this branch need the row layout with an author line.
			listAdapter = new UnitListAdapterChinese();
		} else {
			listAdapter = new UnitListAdapter();
		}
		mListView.setAdapter(listAdapter);
		// Created once and reused by every download; the handler only shows or hides it.
		progressDialog = new MyProgressDialog(this);
		checkDownLoadAllBtnState();
		ImageView topRightIv = findViewById(R.id.topbar_right_iv);
		topRightIv.setVisibility(View.VISIBLE);
		topRightIv.setImageResource(R.drawable.ic_delete_file);
		// The top-right icon starts deleteFile for every unit of this term.
		topRightIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFile();
			}
		});
	}

	/**
	 * Redraws all rows from the current files on disk.
	 */
	public void changeView() {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * If the last exception text contains "denied", only a notice is shown and there is no retry.
	 * Otherwise the dialog reports the percentage already fetched and offers to run download again
	 * with the same position and mode. For download all, position is the unit count, and only the
	 * first branch of the conditional is evaluated, so that value never indexes
	 * singleUnitFileSize.
	 */
	private void showDownloadFailedDialog(final int position, final boolean downloadAll) {
		if (exceptionDownload != null && exceptionDownload.contains("denied")) {
			BuilderDialog builder = new BuilderDialog(this) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
				}
			};
			builder.showTipDialog(getResources().getString(R.string.tip_denied), "我知道了");
		} else
			new BuilderDialog(this) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					download(position, termIndex, downloadAll,false);
				}
			}.show("提示", downloadAll ? CommonUtil.getUrlTag() + "已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n" + CommonUtil.getExceptionShowStr(exceptionDownload) :
					CommonUtil.getUrlTag() + "已下载（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n"
					 + CommonUtil.getExceptionShowStr(exceptionDownload), "继续下载", "取消", false);
	}

	/**
	 * Also redraws the list, so units finished in this run switch to their downloaded look.
	 */
	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		listAdapter.notifyDataSetChanged();
	}

	// 删除所有文件
	public void deleteFile() {
		// Asks for confirmation twice before anything is removed. For each unit of the term, all
		// five letter parts are tried and missing files are skipped. The work runs on a new thread
		// and ends with message 2 to exportHandler. The download records in agoDownloadedHelper
		// are left in place, so these units still show as free.
		new BuilderDialog(mContext) {
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				new BuilderDialog(mContext) {
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						showProgressDialog("文件删除中，请稍候...");
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < termCountArray[termIndex]; i++) {
									String[] prefix = { "a", "b", "c", "d", "e" };
									for (int y = 0; y < 5; y++) {
										String bookPath = store_path + prefix[y] + termIndex + "_" + i + Constant.FILE_HOUZUI;
										File file1 = new File(bookPath);
										if (file1.exists()) {
											file1.delete();
										}
									}
								}
								exportHandler.sendEmptyMessage(2);
							}
						}).start();
					}
				}.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
			}
		}.show("警告！！！", "已下载的课程文件，可以通过点击该按钮，进行删除。确定要继续执行删除操作吗？ 【注】文件删除后不可恢复，以后若要再次使用，需要重新花费积分下载。", "确定删除", "取消", false);
	}

	/**
	 * && binds tighter than ||, so the button is hidden when every unit is complete, or when there
	 * is no username, no points and a download count of at most largest_free_count + 2. As an
	 * illustration, if the limit were 5, counts up to 7 would hide it. The click listener is set
	 * again on every call.
	 */
	public void checkDownLoadAllBtnState() {
		if (PrefUtil.getUsername(this) == null && 
				getPoints() <= 0 && PrefUtil.get_DOWNLOAD_COUNT(mContext, pref_download_count_key) <= (largest_free_count + 2) 
				|| isAllFileAlreadyDownload()) {
			downloadAllBtn.setVisibility(View.GONE);
		} else {
			downloadAllBtn.setVisibility(View.VISIBLE);
			downloadAllTv.setVisibility(View.VISIBLE);
			downloadAllTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadAll();
				}
			});
		}
	}

	public void downloadAll() {
		// Without storage permission, the user is asked to grant it (request code 12) and nothing
		// is downloaded in this call.
		if (!CommonUtil.isHavePermissonSd(mContext)) {
			new BuilderDialog(mContext) {
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					ActivityCompat.requestPermissions((Activity) mContext, HomeGroupActivity.BASIC_PERMISSIONS, 12);// 12为 读写sd卡功能
				}
			}.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权", "取消", false);
			return;
		}
		// If the storage root is not set, it is restored from preferences and paths are rebuilt
		// before any file check. Otherwise initOriginViewAndData is called.
		if(Constant.WORDS_DIR_PATH == null){
			String ROOT_PATH = PrefUtil.get_ROOT_PATH(mContext);
			if(ROOT_PATH != null){
				Constant.WORDS_DIR_PATH = ROOT_PATH;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				listAdapter.notifyDataSetChanged();
			}else{
				initOriginViewAndData(false, false);
			}
		}
		// Charged units are those not complete, not recorded before and not free. For example,
		// with 10 units of which 3 are complete, 2 are recorded and 1 is free, 4 units are
		// charged, so needPoint is 4 × spend_single.
		final int needSpendCount = getNeedSpendCount();
		final int needPoint = spend_single * needSpendCount;
		final int points = PrefUtil.getPoints(mContext);
		BuilderDialog builder = new BuilderDialog(mContext) {
			public void positiveDo(Dialog dialog) {
				int availablePoint = getPoints();
				// The download is refused only when both getPoints() is below one unit's cost and
				// the stored points are below the full total. Either source being high enough lets
				// it start.
				if (availablePoint < spend_single && PrefUtil.getPoints(mContext) < needPoint) {
					new BuilderDialog(mContext) {
						public void positiveDo(Dialog dialog) {
							dialog.cancel();
							myHandler.sendEmptyMessage(5);
						}
					}.show("提示", "积分不足啦！下载共需 " + needPoint + " 积分,当前帐号仅剩 " + PrefUtil.getPoints(mContext) + " 积分。", "去充值", "取消", false);
				} else {
					// 前一半单元由download下载，后一半由downloadOther同时下载
					int downloadCount = termCountArray[getTermValue()] / 2;
					// Splits the term between two threads. With 7 units, downloadCount is 3, so
					// the first thread fetches units 0–2 and the second thread fetches units 3–6
					// through the other server address.
					download(downloadCount, termIndex, true,false);
					downloadOther(downloadCount, termCountArray[getTermValue()], termIndex);
				}
				dialog.cancel();
			}
		};
		// Resets progress and the finished-thread count before the dialog, so that the size computed
		// next is the starting point and this run again waits for both of its threads.
		mLoadCount = 0;
		// Clears failures and the thread counter left by an earlier run, so that message 13 again
		// waits for both threads.
		failedCount = 0;
		downloadResultReceivedCount = 0;
		// Bytes still to fetch: the sum of expected unit sizes minus the bytes of every part on
		// disk. For example, 3 units of 1,000,000 with 1,200,000 on disk leaves 1,800,000.
		allShouldLoadFileSize = getAllFileSizeInt() - getAllAlreadyDownloadSizeInt();
		String tip = "本册剩余单元文件总大小为：" + formatFileSize((int) allShouldLoadFileSize);
		builder.show("提示", tip + "，下载共需花费 " + needPoint + " 积分，当前帐号余额为 " + points + " 积分。", "下载（" + needPoint + "积分)", "取消", false, true);
	}

	/**
	 * Repeats the row click that was saved in tempPosition before the permission request.
	 */
	@Override
	public void resultOperate_granted() {
		clickItem(tempPosition);
	}

	/**
	 * Without storage permission, the row is remembered in tempPosition and permission is
	 * requested (code 10). A complete unit is recorded as the last click and opens the player
	 * matching termAddValue; a family value with no branch only records the click. An incomplete
	 * unit goes to the download prompt.
	 */
	public void clickItem(final int position) {
		if (!CommonUtil.isHavePermissonSd(mContext)) {
			new BuilderDialog(mContext) {
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					tempPosition = position;
					ActivityCompat.requestPermissions((Activity) mContext, HomeGroupActivity.BASIC_PERMISSIONS, 10);// 10为 读写sd卡功能
				}
			}.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权", "取消", false);
			return;
		}
		// Same storage-root restore as in downloadAll, so file checks below use a valid
		// store_path.
		if(Constant.WORDS_DIR_PATH == null){
			String ROOT_PATH = PrefUtil.get_ROOT_PATH(mContext);
			if(ROOT_PATH != null){
				Constant.WORDS_DIR_PATH = ROOT_PATH;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				listAdapter.notifyDataSetChanged();
			}else{
				initOriginViewAndData(false, false);
			}
		}
		// The row position and the unit index are the same, because getPosition returns its
		// argument.
		int index = getPosition(position);
		if (unitFileExist(termIndex, index)) {
			PrefUtil.saveUnitLastClickIndex(mContext, termOriginIndex_addvalue, position);
			latestClickIndex = position;
			if (termAddValue == 0) {// 人教版
				gotoActivity(getBundle_rjb_book(index), OtherVersionPlayerBooksActivity.class, false);
			} else if (termAddValue == 100) {// 外研社
				gotoActivity(getBundle_wys_book(index), OtherVersionPlayerBooksActivity.class, false);
			} else if (termAddValue == 200) {
				gotoActivity(getBundle_rab_book(index), OtherVersionPlayerBooksActivity.class, false);
			} else if (termAddValue == 400) {// 牛津版
				gotoActivity(getBundle_njb_book(index), OtherVersionPlayerBooksActivity.class, false);
			} else if (termAddValue == 500) {// 冀教版
				gotoActivity(getBundle_jjb_book(index), OtherVersionPlayerBooksActivity.class, false);
			} else if (termAddValue == 600  ||
					termAddValue == 680 || termAddValue == 760
					|| termAddValue == 840 || termAddValue == 920 
					 ||  termAddValue == 300) {// 单词
				gotoActivity(getBundle_word(index), OtherVersionPlayerBooksActivity.class, false);
			} else if (termAddValue == 1000 || termAddValue == 1500
					|| termAddValue == 2000) {// 听力
				gotoActivity(getBundle_listen(index), ListenPlayerActivity.class, false);
			} else if (termAddValue == 6200 
					|| termAddValue == 6300 
					|| termAddValue == 6400) {// 语文
				gotoActivity(getBundle_chinese(index), PlayerBooksJiangjieActivity.class, false);
			}else if (termAddValue == 6600) {// 历史
				gotoActivity(getBundle_history(index), PlayerBooksJiangjieActivity.class, false);
			}
		} else {
			downloadOrReload(index, false);
		}
	}

	// 外研版英语录音
	private Bundle getBundle_wys_book(int index) {
		String[] prefix = { "a", "b" };
		String[] topMenuItem = { "unit1", "unit2" };
		int[] indexName = {
				// 外研社英语
				R.raw.wys_unitbooka00_00, R.raw.wys_unitbooka01_00, R.raw.wys_unitbooka02_00, R.raw.wys_unitbooka03_00, R.raw.wys_unitbooka04_00, R.raw.wys_unitbooka05_00, };
		int[] rawid_array = new int[2];
		rawid_array[0] = indexName[termIndex] + index;
		int[] indexName2 = {
				// 外研社英语
				R.raw.wys_unitbookb00_00, R.raw.wys_unitbookb01_00, R.raw.wys_unitbookb02_00, R.raw.wys_unitbookb03_00, R.raw.wys_unitbookb04_00, R.raw.wys_unitbookb05_00, };
		rawid_array[1] = indexName2[termIndex] + index;
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);// 有没有[1讲2练]的讲
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);// 有没有[1讲2练]的练
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[index]);
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, prefix);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuItem);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawid_array);
		bundle.putString(Constant.EXTRA_STORE_PATH, store_path);
		// Set to 100, which is the only value of termAddValue that leads clickItem here.
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 100);

		int[] unit_explains = {
				// 外研社英语
				R.raw.wys_unit_explain00_00, R.raw.wys_unit_explain01_00, R.raw.wys_unit_explain02_00, R.raw.wys_unit_explain03_00, R.raw.wys_unit_explain04_00, R.raw.wys_unit_explain05_00, };

		// The explanation text resource follows the same term base plus unit offset rule as the
		// audio ids.
		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, unit_explains[termIndex] + index);
		return bundle;
	}

	/**
	 * Five parts, a to e. The top menu titles come from a string-array resource whose id is the
	 * term's base array id plus the unit index. The raw id of each part is worked out the same
	 * way.
	 */
	private Bundle getBundle_rab_book(int index) {
		String[] prefix = { "a", "b", "c", "d", "e" };
		String[] topMenuItem = null;
		int[] rawId_topmenu = {
				R.array.rab_book_play_top_memu_title_array00_00, R.array.rab_book_play_top_memu_title_array01_00, R.array.rab_book_play_top_memu_title_array02_00, R.array.rab_book_play_top_memu_title_array03_00, R.array.rab_book_play_top_memu_title_array04_00, R.array.rab_book_play_top_memu_title_array05_00, };
		topMenuItem = getResources().getStringArray(rawId_topmenu[termIndex] + index);

		int[] rawidArray00 = {
				R.raw.rab_unitbooka00_00, R.raw.rab_unitbooka01_00, R.raw.rab_unitbooka02_00, R.raw.rab_unitbooka03_00, R.raw.rab_unitbooka04_00, R.raw.rab_unitbooka05_00, };
		int[] rawid_array = new int[prefix.length];
		rawid_array[0] = rawidArray00[termIndex] + index;

		int[] rawidArray01 = {
				R.raw.rab_unitbookb00_00, R.raw.rab_unitbookb01_00, R.raw.rab_unitbookb02_00, R.raw.rab_unitbookb03_00, R.raw.rab_unitbookb04_00, R.raw.rab_unitbookb05_00, };
		rawid_array[1] = rawidArray01[termIndex] + index;

		int[] rawidArray02 = {
				R.raw.rab_unitbookc00_00, R.raw.rab_unitbookc01_00, R.raw.rab_unitbookc02_00, R.raw.rab_unitbookc03_00, R.raw.rab_unitbookc04_00, R.raw.rab_unitbookc05_00, };
		rawid_array[2] = rawidArray02[termIndex] + index;

		int[] rawidArray03 = {
				R.raw.rab_unitbookd00_00, R.raw.rab_unitbookd01_00, R.raw.rab_unitbookd02_00, R.raw.rab_unitbookd03_00, R.raw.rab_unitbookd04_00, R.raw.rab_unitbookd05_00, };
		rawid_array[3] = rawidArray03[termIndex] + index;

		int[] rawidArray04 = {
				R.raw.rab_unitbooke00_00, R.raw.rab_unitbooke01_00, R.raw.rab_unitbooke02_00, R.raw.rab_unitbooke03_00, R.raw.rab_unitbooke04_00, R.raw.rab_unitbooke05_00, };
		rawid_array[4] = rawidArray04[termIndex] + index;

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[index]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);// 有没有[1讲2练]的讲
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);// 有没有[1讲2练]的练
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, prefix);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuItem);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawid_array);
		bundle.putString(Constant.EXTRA_STORE_PATH, store_path);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 200);

		int[] unit_explains = {
				R.raw.rab_unit_explain00_00, R.raw.rab_unit_explain01_00, R.raw.rab_unit_explain02_00, R.raw.rab_unit_explain03_00, R.raw.rab_unit_explain04_00, R.raw.rab_unit_explain05_00, };

		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, unit_explains[termIndex] + index);
		return bundle;
	}

	// 冀教版, 5 file parts a–e, built like getBundle_rab_book
	private Bundle getBundle_jjb_book(int index) {
		String[] prefix = { "a", "b", "c", "d", "e" };
		String[] topMenuItem = null;
		// These tables hold five entries, so only termIndex 0 to 4 has resources, unlike the
		// six-entry tables of the other books.
		int[] rawId_topmenu = {
				R.array.jjb_book_play_top_memu_title_array00_00, R.array.jjb_book_play_top_memu_title_array01_00, R.array.jjb_book_play_top_memu_title_array02_00, R.array.jjb_book_play_top_memu_title_array03_00, R.array.jjb_book_play_top_memu_title_array04_00, };
		topMenuItem = getResources().getStringArray(rawId_topmenu[termIndex] + index);

		int[] rawidArray00 = {
				R.raw.jjb_unitbooka00_00, R.raw.jjb_unitbooka01_00, R.raw.jjb_unitbooka02_00, R.raw.jjb_unitbooka03_00, R.raw.jjb_unitbooka04_00, };
		int[] rawid_array = new int[prefix.length];
		rawid_array[0] = rawidArray00[termIndex] + index;

		int[] rawidArray01 = {
				R.raw.jjb_unitbookb00_00, R.raw.jjb_unitbookb01_00, R.raw.jjb_unitbookb02_00, R.raw.jjb_unitbookb03_00, R.raw.jjb_unitbookb04_00, };
		rawid_array[1] = rawidArray01[termIndex] + index;

		int[] rawidArray02 = {
				R.raw.jjb_unitbookc00_00, R.raw.jjb_unitbookc01_00, R.raw.jjb_unitbookc02_00, R.raw.jjb_unitbookc03_00, R.raw.jjb_unitbookc04_00, };
		rawid_array[2] = rawidArray02[termIndex] + index;

		int[] rawidArray03 = {
				R.raw.jjb_unitbookd00_00, R.raw.jjb_unitbookd01_00, R.raw.jjb_unitbookd02_00, R.raw.jjb_unitbookd03_00, R.raw.jjb_unitbookd04_00, };
		rawid_array[3] = rawidArray03[termIndex] + index;

		int[] rawidArray04 = {
				R.raw.jjb_unitbooke00_00, R.raw.jjb_unitbooke01_00, R.raw.jjb_unitbooke02_00, R.raw.jjb_unitbooke03_00, R.raw.jjb_unitbooke04_00, };
		rawid_array[4] = rawidArray04[termIndex] + index;

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[index]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);// 有没有[1讲2练]的讲
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);// 有没有[1讲2练]的练
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, prefix);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuItem);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawid_array);
		bundle.putString(Constant.EXTRA_STORE_PATH, store_path);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 500);

		int[] unit_explains = {
				R.raw.jjb_unit_explain00_00, R.raw.jjb_unit_explain01_00, R.raw.jjb_unit_explain02_00, R.raw.jjb_unit_explain03_00, R.raw.jjb_unit_explain04_00, };

		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, unit_explains[termIndex] + index);
		return bundle;
	}

	// 牛津版
	private Bundle getBundle_njb_book(int index) {
		String[] prefix = { "a" };
		String[] topMenuItem = { "book" };
		int[] indexName = {
				// 牛津版
				R.raw.njb_unitbook00_00, R.raw.njb_unitbook01_00, R.raw.njb_unitbook02_00, R.raw.njb_unitbook03_00, R.raw.njb_unitbook04_00, R.raw.njb_unitbook05_00, };
		int[] rawid_array = new int[prefix.length];
		rawid_array[0] = indexName[termIndex] + index;

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[index]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);// 有没有[1讲2练]的讲
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);// 有没有[1讲2练]的练
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, prefix);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuItem);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawid_array);
		bundle.putString(Constant.EXTRA_STORE_PATH, store_path);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 400);

		int[] unit_explains = {
				// 牛津版
				R.raw.njb_unit_explain00_00, R.raw.njb_unit_explain01_00, R.raw.njb_unit_explain02_00, R.raw.njb_unit_explain03_00, R.raw.njb_unit_explain04_00, R.raw.njb_unit_explain05_00, };

		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, unit_explains[termIndex] + index);
		return bundle;
	}

	// 初中人教版英语
	private Bundle getBundle_rjb_book(int index) {
		String[] prefix = { "a", "b", "c", "d", "e" };
		String[] topMenulist = getResources().getStringArray(
				new int[] { R.array.top_memu_array_rjbnew00_00, R.array.top_memu_array_rjbnew01_00, R.array.top_memu_array_rjbnew02_00, R.array.top_memu_array_rjbnew03_00,
						R.array.top_memu_array_rjbnew04_00, }[termIndex] + index);

		int[] raw_playIndex = new int[prefix.length];
		raw_playIndex[0] = new int[] {
				// 课本类音频
				R.raw.unitbook_rjbnew_a00_00, R.raw.unitbook_rjbnew_a01_00, R.raw.unitbook_rjbnew_a02_00, R.raw.unitbook_rjbnew_a03_00,
				R.raw.unitbook_rjbnew_a04_00, }[termIndex] + index;
		raw_playIndex[1] = new int[] {
				R.raw.unitbook_rjbnew_b00_00, R.raw.unitbook_rjbnew_b01_00, R.raw.unitbook_rjbnew_b02_00, R.raw.unitbook_rjbnew_b03_00,
				R.raw.unitbook_rjbnew_b04_00, }[termIndex] + index;
		raw_playIndex[2] = new int[] {
				R.raw.unitbook_rjbnew_c00_00, R.raw.unitbook_rjbnew_c01_00, R.raw.unitbook_rjbnew_c02_00, R.raw.unitbook_rjbnew_c03_00,
				R.raw.unitbook_rjbnew_c04_00, }[termIndex] + index;
		raw_playIndex[3] = new int[] {
				R.raw.unitbook_rjbnew_d00_00, R.raw.unitbook_rjbnew_d01_00, R.raw.unitbook_rjbnew_d02_00, R.raw.unitbook_rjbnew_d03_00,
				R.raw.unitbook_rjbnew_d04_00, }[termIndex] + index;
		raw_playIndex[4] = new int[] {
				R.raw.unitbook_rjbnew_e00_00, R.raw.unitbook_rjbnew_e01_00, R.raw.unitbook_rjbnew_e02_00, R.raw.unitbook_rjbnew_e03_00,
				R.raw.unitbook_rjbnew_e04_00, }[termIndex] + index;

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[index]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);// 有没有[1讲2练]的讲
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);// 有没有[1讲2练]的练
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, prefix);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenulist);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, raw_playIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, store_path);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 0);

		int[] unit_explains = {
				R.raw.unit_explain00_00, R.raw.unit_explain01_00, R.raw.unit_explain02_00, R.raw.unit_explain03_00, R.raw.unit_explain04_00, };

		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, unit_explains[termIndex] + index);
		return bundle;
	}

	/**
	 * Picks the per-term word table for the family and passes a single raw id, base plus unit
	 * index. raw_unitWord stays null for values outside these six, but clickItem calls this method
	 * only for those six. The player reads EXTRA_IS_WORD to run in word mode.
	 */
	private Bundle getBundle_word(int index) {
		String name = unitNameArray[index];
		Bundle bundle = new Bundle();
		int[] raw_unitWord = null;
		if (termAddValue == 600) {// 人教单词
			raw_unitWord = new int[] {
					// 单词单位
					R.raw.unit_word00_00, R.raw.unit_word01_00, R.raw.unit_word02_00, R.raw.unit_word03_00, R.raw.unit_word04_00, };
		} else if (termAddValue == 680) {// 外研社单词
			raw_unitWord = new int[] {
					// 单词单位
					R.raw.wys_unitword00_00, R.raw.wys_unitword01_00, R.raw.wys_unitword02_00, R.raw.wys_unitword03_00, R.raw.wys_unitword04_00,
					R.raw.wys_unitword05_00, };
		} else if (termAddValue == 760) {
			raw_unitWord = new int[] {
					// 单词单位
					R.raw.rab_unit_word00_00, R.raw.rab_unit_word01_00, R.raw.rab_unit_word02_00, R.raw.rab_unit_word03_00, R.raw.rab_unit_word04_00,
					R.raw.rab_unit_word05_00, };
		} else if (termAddValue == 840) {// 牛津版单词
			raw_unitWord = new int[] {
					R.raw.njb_unitword00_00, R.raw.njb_unitword01_00, R.raw.njb_unitword02_00, R.raw.njb_unitword03_00, R.raw.njb_unitword04_00,
					R.raw.njb_unitword05_00, };
		} else if (termAddValue == 920) {// 冀教版单词
			raw_unitWord = new int[] {
					R.raw.jjb_unitword00_00, R.raw.jjb_unitword01_00, R.raw.jjb_unitword02_00, R.raw.jjb_unitword03_00, R.raw.jjb_unitword04_00 };
		} else if (termAddValue == 300) {// 考试英语单词 
			raw_unitWord = new int[] {
					//考试英语单词 
					R.raw.exam_new_word00_00, R.raw.exam_new_word01_00, R.raw.exam_new_word02_00,
					R.raw.exam_new_word03_00, R.raw.exam_new_word04_00, R.raw.exam_new_word05_00,
			};
		}
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, new int[] { raw_unitWord[termIndex] + index });
		// 单词
		String[] names = new String[] { "word" };
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, names);
		// 单元名
		bundle.putString(Constant.EXTRA_UNIT_NAME, name);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
		// 文件前缀
		String[] prefix = new String[] { "a" };
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, prefix);
		// 文件存放位置
		bundle.putString(Constant.EXTRA_STORE_PATH, store_path);
		bundle.putBoolean(Constant.EXTRA_IS_WORD, true);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, termAddValue);
		return bundle;
	}

	/**
	 * The unit name loses everything up to the first "_". If there is no "_", indexOf gives -1 and
	 * the +1 keeps the whole name. Text, question, time and image ids are the first ids from
	 * initView plus the unit index.
	 */
	private Bundle getBundle_listen(int index) {
		Bundle bundle = new Bundle();
		// 单元名
		String unitName = unitNameArray[index];
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitName.substring(unitName.indexOf("_") + 1));
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
		// 文件存放位置
		String prefix = "a";
		String filePath = store_path + prefix + termIndex + "_" + index + Constant.FILE_HOUZUI;
		bundle.putString(Constant.EXTRA_WORD_PATH, filePath);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, termAddValue);
		// 文本RawID
		bundle.putInt("textRawId", firstTextRawId + index);
		bundle.putInt("questionRawId", firstQuestionRawId + index);
		bundle.putInt("timeId", firstTimeArrayId + index);
		bundle.putInt("imageId", firstImageResId + index);
		bundle.putInt("imageId_top", firstImageResId_top + index);
		return bundle;
	}

	// 语文
	private Bundle getBundle_chinese(int index) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, termAddValue);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);// 有没有[1讲2练]的讲
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);// 有没有[1讲2练]的练
		String unitName = unitNameArray[index];
		int divideIndex = unitName.indexOf("_");
		if (divideIndex != -1) {
			unitName = unitName.substring(divideIndex + 1);
		}
		if(unitName.indexOf("kk")!= -1){
			bundle.putBoolean(Constant.EXTRA_IS_GUWEN, true);// 用于区分古文
			unitName = unitName.replace("kk", "");
		}
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitName.replace("z", "  "));
		String[] topMenuItem = new String[] { "原文" };
		String[] prefix = new String[] { "a" };
		if (termAddValue == 6200) {// 课文
			// Files for this family are read from a fixed storage prefix in Constant rather than
			// from store_path.
			String filePathPrefix = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_RJB + prefix[0] + termIndex + "_" + index;
			bundle.putStringArray(Constant.EXTRA_WORD_MP3_PATH, new String[] { filePathPrefix });

			int[] indexName = {
					R.raw.unit_book_chinese_junior00_00, R.raw.unit_book_chinese_junior01_00, 
					R.raw.unit_book_chinese_junior02_00, R.raw.unit_book_chinese_junior03_00, 
					R.raw.unit_book_chinese_junior04_00, R.raw.unit_book_chinese_junior05_00, };
			bundle.putIntArray(Constant.EXTRA_WORD_RAW_ARRAY_ID, new int[] { indexName[termIndex] + index });

			bundle.putStringArray(Constant.EXTRA_TOP_MENU_TITLE, topMenuItem);
			int[] unit_explains = {
					R.raw.unit_explain_chinese_junior00_00, R.raw.unit_explain_chinese_junior01_00, 
					R.raw.unit_explain_chinese_junior02_00, R.raw.unit_explain_chinese_junior03_00, 
					R.raw.unit_explain_chinese_junior04_00, R.raw.unit_explain_chinese_junior05_00, };

			bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, unit_explains[termIndex] + index);
		}else if(termAddValue == 6300){// 古文
			String filePathPrefix = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_GU + prefix[0] + termIndex + "_" + index;
			bundle.putStringArray(Constant.EXTRA_WORD_MP3_PATH, new String[] { filePathPrefix });
			
			int[] indexName = {// 古文单元
					R.raw.exam_gu_unit_book00_00, R.raw.exam_gu_unit_book01_00, };
			bundle.putIntArray(Constant.EXTRA_WORD_RAW_ARRAY_ID, new int[] { indexName[termIndex] + index });
			bundle.putStringArray(Constant.EXTRA_TOP_MENU_TITLE, topMenuItem);
			int[] unit_explains = {
					R.raw.exam_gu_unit_explain00_00, R.raw.exam_gu_unit_explain01_00, };
			bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, unit_explains[termIndex] + index);
		}
		return bundle;
	}

	// 初中历史
	private Bundle getBundle_history(int index) {
		Bundle bundle = new Bundle();
		// 单元名
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[index]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, termAddValue);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);// 有没有[1讲2练]的讲
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);// 有没有[1讲2练]的练
		String unitName = unitNameArray[index];
		int divideIndex = unitName.indexOf("_");
		if (divideIndex != -1) {
			unitName = unitName.substring(divideIndex + 1);
		}
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
		String[] topMenuItem = new String[] { "课文", "知识点", "拓展", "课本答案" };
		String[] prefix = new String[] { "a", "b" };
		// Two file prefixes, a and b, are passed, while four raw ids and four menu titles are
		// passed.
		String filePathPrefix1 = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY + prefix[0] + termIndex + "_" + index;
		String filePathPrefix2 = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY + prefix[1] + termIndex + "_" + index;
		bundle.putStringArray(Constant.EXTRA_WORD_MP3_PATH, new String[] { filePathPrefix1, filePathPrefix2 });

		int[] indexName = {
				R.raw.history_unitbook_a00_00, R.raw.history_unitbook_a01_00, 
				R.raw.history_unitbook_a02_00, R.raw.history_unitbook_a03_00, 
				R.raw.history_unitbook_a04_00, R.raw.history_unitbook_a05_00, };
		int[] indexName1 =  {
				R.raw.history_unitbook_b00_00, R.raw.history_unitbook_b01_00, 
				R.raw.history_unitbook_b02_00, R.raw.history_unitbook_b03_00, 
				R.raw.history_unitbook_b04_00, R.raw.history_unitbook_b05_00, };
		int[] indexName2 =  {
				R.raw.history_unitbook_c00_00, R.raw.history_unitbook_c01_00, 
				R.raw.history_unitbook_c02_00, R.raw.history_unitbook_c03_00, 
				R.raw.history_unitbook_c04_00, R.raw.history_unitbook_c05_00, };
		int[] indexName3 =  {
				R.raw.history_unitbook_d00_00, R.raw.history_unitbook_d01_00, 
				R.raw.history_unitbook_d02_00, R.raw.history_unitbook_d03_00, 
				R.raw.history_unitbook_d04_00, R.raw.history_unitbook_d05_00, };
		bundle.putIntArray(Constant.EXTRA_WORD_RAW_ARRAY_ID, new int[] { indexName[termIndex] + index, indexName1[termIndex] + index, indexName2[termIndex] + index, indexName3[termIndex] + index});
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_TITLE, topMenuItem);
		return bundle;
	}

	/**
	 * With reload, the user is asked to confirm a fresh download. Otherwise the prompt shows the
	 * unit size, or the share already fetched. On confirm, a charged first download is refused and
	 * message 5 is sent when both point sources are below one unit's cost. Free units and reloads
	 * skip that check.
	 */
	public void downloadOrReload(final int position, final boolean reload) {
		BuilderDialog builder = new BuilderDialog(mContext) {
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				PrefUtil.get_DOWNLOAD_COUNT(mContext, pref_download_count_key);
				if (!(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) && !reload && getPoints() < spend_single 
						&& PrefUtil.getPoints(mContext) < spend_single) {
					myHandler.sendEmptyMessage(5);
				}else {
					download(position, termIndex, false,reload);
				}
			}
		};
		if (reload) {
			builder.show("提示", "如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
		} else {
			// Seeds the progress count with bytes already on disk. For example, 400,000 of
			// 1,000,000 turns the button into "继续下载" with the percentage shown.
			mLoadCount = getSingleUnitAlreadyDownloadSizeInt(position);
			String str = "";
			String btnStr = "";
			if (mLoadCount == 0) {
				str = getDownloadTipStr() + formatFileSize(singleUnitFileSize[position]);
				btnStr = "下载";
			} else {
				str = "你已下载过部分文件（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) + "）,点击下方按钮，可继续下载";
				btnStr = "继续下载";
			}
			builder.show("提示", str + "。", btnStr, "取消", false, true);
		}
	}

	/**
	 * Tip text shown before the unit size. Values with no branch here, such as 6400, get an empty
	 * string.
	 */
	private String getDownloadTipStr() {
		String str = "";
		if (termAddValue == 0 
				|| termAddValue == 100 
				|| termAddValue == 200
				|| termAddValue == 400 
				|| termAddValue == 500) {
			str = "本单元与教材同步的音频、课件、翻译等文件总大小为：";
		} else if (termAddValue == 600 
				|| termAddValue == 680 
				|| termAddValue == 760 
				|| termAddValue == 840
				|| termAddValue == 920
				|| termAddValue == 300) {
			str = "本单元的单词录音、翻译、讲解等文件总大小为：";
		} else if (termAddValue == 1000 || termAddValue == 1500
				|| termAddValue == 2000) {
			str = "本套听力习题、配音等文件总大小为：";
		} else if (termAddValue == 6200  
				|| termAddValue == 6300
				|| termAddValue == 6600) {
			str = "本篇课文的原文、配音、讲解等文件总大小为：";
		}
		return str;
	}
	
	/**
	 * Tip passed to the recharge screen by message 5. Values with no branch get an empty string.
	 */
	private String getNoPointTipStr() {
		String str = "";
		if (termAddValue == 0
				|| termAddValue == 100
				|| termAddValue == 200
				|| termAddValue == 400
				|| termAddValue == 500) {
			str = getResources().getString(R.string.points_top_tip_book);
		} else if (termAddValue == 600
				|| termAddValue == 680
				|| termAddValue == 760
				|| termAddValue == 840
				|| termAddValue == 920
				|| termAddValue == 300) {
			str = getResources().getString(R.string.points_top_tip_word);
		} else if (termAddValue == 1000
				|| termAddValue == 1500
				|| termAddValue == 2000) {
			str = getResources().getString(R.string.points_top_tip_listen);
		} else if (termAddValue == 6200
				|| termAddValue == 6300
				|| termAddValue == 6600) {
			str = getResources().getString(R.string.points_top_tip_book);
		}
		return str;
	}

	/**
	 * Category label sent with the statistics call in subPoints. Any value not listed falls to
	 * "juall_other".
	 */
	private String getTongjiStr() {
		String str = "";
		if (termAddValue == 0 
				|| termAddValue == 100 
				|| termAddValue == 200
				|| termAddValue == 400 
				|| termAddValue == 500
				|| termAddValue == 600 
				|| termAddValue == 680 
				|| termAddValue == 760 
				|| termAddValue == 840
				|| termAddValue == 920 
				|| termAddValue == 300
				|| termAddValue == 1000 
				|| termAddValue == 1500
				|| termAddValue == 2000) {
			str = "juall_english";
		} else if (termAddValue == 6200  
				|| termAddValue == 6300) {
			str = "juall_chinese";
		} else if (termAddValue == 6600) {
			str = "juall_history";
		}else {
			str = "juall_other";
		}
		return str;
	}

	/**
	 * A unit already recorded counts as a repeat and is left out of the charge. An unrecorded one
	 * is recorded now, so later downloads of it show as free and are not charged.
	 */
	private void checkIsAgoDownload(int position) {
		if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
			subAgoDownloadValue++;
		} else {
			agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, position);
		}
	}
	
	/**
	 * Returns at once. Each call starts its own thread, which reports through myHandler.
	 */
	public void download(int position, int termIndex, boolean downloadAll, boolean reload) {
		DownloadThread thread = new DownloadThread(position, termIndex, downloadAll, reload);
		new Thread(thread).start();
	}
	
	public void downloadOther(int start, int end, int termIndex) {
		DownloadThreadOther thread = new DownloadThreadOther(start, end, termIndex);
		new Thread(thread).start();
	}

	/**
	 * With downloadAll, position is an exclusive end unit: units 0 to position-1 that are not
	 * complete are fetched. Otherwise only unit position is fetched, replacing its files when
	 * reload is set.
	 */
	class DownloadThread implements Runnable {
		private int position;
		private boolean downloadAll;
		private int termIndex;
		private boolean reload;

		public DownloadThread(int position, int termIndex, boolean downloadAll, boolean reload) {
			this.position = position;
			this.downloadAll = downloadAll;
			this.termIndex = termIndex;
			this.reload = reload;
		}

		@Override
		public void run() {
			// Starts this run's failure count from zero. In download all, both threads do this at
			// their start.
			failedCount = 0;
			Message pro_msg = new Message();
			pro_msg.what = 1;
			if (downloadAll) {// 下载前position个未下载的单元
				pro_msg.obj = allShouldLoadFileSize;
				myHandler.sendMessage(pro_msg);
				// Complete units are skipped, so a retry with position equal to the unit count
				// fetches only the units still missing.
				for (int i = 0; i < position; i++) {
					if (!unitFileExist(termIndex, i)) {
						downloadSingle(i, false, false);
					}
				}
			} else {
				pro_msg.obj = singleUnitFileSize[position];
				myHandler.sendMessage(pro_msg);
				downloadSingle(position, reload, false);
			}
			// Sent even when nothing needed fetching, so the handler always closes the dialog or
			// retries.
			Message msg = new Message();
			msg.what = 13;
			msg.arg1 = position;
			msg.obj = downloadAll;
			myHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Second half of "download all": units startPosition to endPosition-1 through the other server
	 * address. Units already on disk are skipped, as in DownloadThread: resuming a complete file
	 * asks for a range past its end, which the server refuses, so it would count as a failure.
	 */
	private class DownloadThreadOther implements Runnable {
		private int startPosition;
		private int endPosition;
		private int termIndex;

		public DownloadThreadOther(int startPosition, int endPosition, int termIndex) {
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			this.termIndex = termIndex;
		}
		public void run() {
			// Sends the same progress maximum as the first thread, so whichever thread runs first
			// can open the dialog.
			failedCount = 0;
			Message pro_msg = new Message();
			pro_msg.what = 1;
			pro_msg.obj = allShouldLoadFileSize;
			myHandler.sendMessage(pro_msg);
			for (int i = startPosition; i < endPosition; i++) {
				if (!unitFileExist(termIndex, i)) {
					downloadSingle(i, false, true);
				}
			}
			Message msg = new Message();
			msg.what = 13;
			// arg1 is the end position; message 13 retries "download all" over the whole term.
			msg.arg1 = endPosition;
			msg.obj = true;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Maps termAddValue to the remote directory, URL name of each part and local letter. The parts
	 * are then fetched by downloadOprate. A value with no branch downloads nothing and counts as
	 * success. A unit counts as done only if every part succeeded.
	 */
	public void downloadSingle(int position, boolean reload, boolean use_other_link) {
		boolean result;
		if (termAddValue == 0) {
			String[] urlPrefixs = { "/unitbook_rjbnew_a", "/unitbook_rjbnew_b", "/unitbook_rjbnew_c", "/unitbook_rjbnew_d", "/unitbook_rjbnew_e", };
			String[] prefixs = { "a", "b", "c", "d", "e", };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/rjb/termbook", position, reload);
		} else if (termAddValue == 100) {
			String[] urlPrefixs = { "/unitbooka", "/unitbookb", };
			String[] prefixs = { "a", "b", };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/wys/wys_termbook", position, reload);
		} else if (termAddValue == 200) {
			String[] urlPrefixs = { "/unitbooka", "/unitbookb", "/unitbookc", "/unitbookd", "/unitbooke", };
			String[] prefixs = { "a", "b", "c", "d", "e", };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/rab/rab_termbook", position, reload);
		} else if (termAddValue == 400) {// 牛津版
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/njb/njb_termbook", position, reload);
		} else if (termAddValue == 500) {// 冀教版
			String[] urlPrefixs = { "/unitbooka", "/unitbookb", "/unitbookc", "/unitbookd", "/unitbooke"};
			String[] prefixs = { "a", "b", "c", "d", "e" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/jjb/jjb_termbook", position, reload);
		} else if (termAddValue == 600) {// 人教版
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/rjb/term", position, reload);
		} else if (termAddValue == 680) {// 外研社
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/wys/wys_term", position, reload);
		} else if (termAddValue == 760) {
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/rab/rab_term", position, reload);
		} else if (termAddValue == 840) {// 牛津版
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/njb/njb_term", position, reload);
		} else if (termAddValue == 920) {// 冀教版
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/jjb/jjb_term", position, reload);
		} else if (termAddValue == 1000) {
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/listen/xunlian_term", position, reload);
		} else if (termAddValue == 1500) {
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/listen/moni_term", position, reload);
		} else if (termAddValue == 2000) {
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/listen/zhenti_term", position, reload);
		} else if (termAddValue == 300) {// 考试新单词
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/english/exam/term_examnew", position, reload);
		}else if (termAddValue == 6200) {
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/chinese/term", position, reload);
		}else if (termAddValue == 6300) {
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/chinese/beisong_term", position, reload);
		}else if (termAddValue == 6400) {
			String[] urlPrefixs = { "/unit" };
			String[] prefixs = { "a" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/chinese/termlang", position, reload);
		}else if (termAddValue == 6600) {
			String[] urlPrefixs = new String[] { "/history_unitbook_a", "/history_unitbook_b" };
			String[] prefixs = { "a", "b" };
			result = downloadOprate(store_path, use_other_link, urlPrefixs, prefixs, "/history/term", position, reload);
		} else {
			result = true;
		}
		// Only first downloads that succeeded are counted for charging; a reload is never charged.
		if (!reload && result) {
			pointCount++;
			// A free unit that was recorded before is already subtracted as a repeat.
			if(CommonUtil.isHuaweiTryUse(position,termIndex,termAddValue)
					&& !agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)){
				huaweiCount++;
			}
			// Runs after the free-unit check because it records the unit. Recording first would
			// make an unrecorded free unit look like a repeat, so huaweiCount would miss it.
			checkIsAgoDownload(position);
		}
	}

	/**
	 * The URL is host + Constant.URL_DIR_ROOT + remoteDir + termIndex + part name + position +
	 * Constant.FILE_MP3. For example, family 0, termIndex 1, unit 3, part a reads remoteDir
	 * "/english/rjb/termbook" then "1/unitbook_rjbnew_a3" and stores to store_path + "a1_3" +
	 * FILE_HOUZUI. termIndex here is the activity's field.
	 */
	private boolean downloadOprate(String store_path, boolean use_other_link, String[] urlPrefixs, String[] prefixs, String remoteDir, int position, boolean reload) {
		String urlString = Constant.URL_IP + Constant.URL_DIR_ROOT + remoteDir + termIndex;
		if (use_other_link) {
			urlString = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT + remoteDir + termIndex;
		}
		boolean result = true;
		for (int i = 0; i < urlPrefixs.length; i++) {
			String url_bookLianci = urlString + urlPrefixs[i] + position + Constant.FILE_MP3;
			String b_path = store_path + prefixs[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
			boolean download_result = downloadFile(url_bookLianci, b_path, reload);
			// A failed part is not tried again here. The host is switched and the URL rebuilt, so
			// the remaining parts of this unit use the new address, and message 13 decides whether
			// to retry the whole unit.
			if (!download_result) {// 下载失败时更换服务器地址
				failedCount++;
				if (use_other_link) {
					CommonUtil.changeOtherUriIp(OtherVersionUnitBooksActivity.this);
					urlString = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT + remoteDir + termIndex;
				} else {
					CommonUtil.changeUriIp(OtherVersionUnitBooksActivity.this);
					urlString = Constant.URL_IP + Constant.URL_DIR_ROOT + remoteDir + termIndex;
				}
				result = false;
			}
		}
		return result;
	}

	/**
	 * An existing file is resumed, unless reload is set, in which case it is deleted and fetched
	 * again. A fresh fetch uses a 20 s connect and 40 s read timeout and a 100 KB buffer, adds
	 * each chunk to mLoadCount and posts it as message 2. Any exception is stored in
	 * exceptionDownload and gives false.
	 */
	public boolean downloadFile(String urlString, String storePath, boolean reload) {
		File file = new File(storePath);
		if (file.exists()) {
			if (!reload) {
				boolean result = downResumeFile(urlString, storePath);
				return result;
			} else {
				file.delete();
			}
		}
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean result = false;
		try {
			URL url = new URL(urlString);
			URLConnection urlconn = url.openConnection();
			urlconn.setConnectTimeout(20000);
			urlconn.setReadTimeout(40000);
			InputStream in = urlconn.getInputStream();
			bis = new BufferedInputStream(in);
			// false opens the file for overwriting rather than appending.
			bos = new BufferedOutputStream(new FileOutputStream(file, false));

			int len = 100 * 1024;
			byte[] buffer = new byte[len];
			while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, len);
				mLoadCount = mLoadCount + len;
				Message msg = new Message();
				msg.obj = mLoadCount;
				msg.what = 2;
				myHandler.sendMessage(msg);
			}
			bos.flush();
			// 文件过小视为下载失败
			if (file.length() < 10000) {
				file.delete();
				result = false;
			} else {
				result = true;
			}
			successCount++;
		} catch (Exception e) {
			exceptionDownload = e.toString();
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e2) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e2) {
				}
			}
		}
		return result;
	}

	/**
	 * Appends the missing tail of a partly downloaded file. The file is opened for read and write,
	 * positioned at its current length, and an HTTP Range starting at that length is requested.
	 * Returns true on success or when nothing is left, and false on other errors, which are not
	 * stored in exceptionDownload.
	 */
	public boolean downResumeFile(String dowanloadUrl, String storePath) {
		Log.v("info", "download_resume_url:" + dowanloadUrl);
		Log.v("info", "download_resume_storePath" + storePath);

		HttpURLConnection conn = null;
		RandomAccessFile randomFile = null;
		try {
			File tempFile = new File(storePath);
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			randomFile = new RandomAccessFile(new File(storePath), "rw");
			long oldLength = randomFile.length();
			randomFile.seek(oldLength);
			conn = (HttpURLConnection) (new URL(dowanloadUrl)).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(40000);
			// 使服务器提供接下去要传送的数据在文件中的起始位置
			conn.setRequestProperty("User-Agent", "NetFox");
			// For example, a 300,000-byte file sends "bytes=300000-", so only the bytes from that
			// offset on are sent.
			conn.setRequestProperty("RANGE", "bytes=" + oldLength + "-");
			if (conn.getResponseCode() == 416) {// 文件已完整：起点在文件末尾，服务器无剩余数据可传
				randomFile.close();
				return true;
			}
			byte[] buffer = new byte[1024 * 100];
			// 读取服务器返回的剩余数据
			InputStream is = conn.getInputStream();
			// getContentLength is the size of the remaining part, or -1 when the server sends no
			// length. With -1 or 0, realLength is not above oldLength, so nothing is read and true
			// is returned.
			long realLength = oldLength + conn.getContentLength();
			if (oldLength < realLength) {
				int readIndex = 0;
				while ((readIndex = is.read(buffer)) != -1) {
					randomFile.write(buffer, 0, readIndex);
					mLoadCount = mLoadCount + readIndex;
					Message msg = new Message();
					msg.obj = mLoadCount;
					msg.what = 2;
					myHandler.sendMessage(msg);
				}
			} else { // 没有剩余数据，不用续传
				return true;
			}
			is.close();
			randomFile.close();
			successCount++;
		} catch (FileNotFoundException e) {// 远程文件不存在时返回true
			exceptionDownload = e.toString() + "onresume";
			e.printStackTrace();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e2) {
				}
			}
		}
		return true;
	}

	/**
	 * Counts the term's units that would cost points: not complete, never recorded by
	 * agoDownloadedHelper, and not free under CommonUtil.isHuaweiTryUse.
	 */
	public int getNeedSpendCount() {
		int count = 0;
		for (int i = 0; i < termCountArray[getTermValue()]; i++) {
			if (!unitFileExist(termIndex, i) && !agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, i)
					&& !(CommonUtil.isHuaweiTryUse(i, termIndex, termAddValue)) ) {
				count++;
			}
		}
		return count;
	}

	/**
	 * True only if every unit of the term passes unitFileExist; a term with zero units is true.
	 */
	public boolean isAllFileAlreadyDownload() {
		for (int i = 0; i < termCountArray[getTermValue()]; i++) {
			if (!unitFileExist(termIndex, i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Always adds count to the global and stored download counts. Only count minus repeats minus
	 * free units is charged. For example, count 5 with 2 repeats and 1 free charges 2 units, and
	 * with a cost of 10 a balance of 50 drops to 30. The local balance is lowered at once, never
	 * below 0. The server's total replaces it if the reply code is 0.
	 */
	public void subPoints(final int count) {
		if(count == 0)
			return;
		
		HomeGroupActivity.countFromFile += count;
		CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);

		final int downloadCountTotal = PrefUtil.get_DOWNLOAD_COUNT(this,pref_download_count_key) + count;
		PrefUtil.save_DOWNLOAD_COUNT(mContext, pref_download_count_key,	downloadCountTotal);
		int thisSubPoint = count - subAgoDownloadValue - huaweiCount;
		subAgoDownloadValue = 0;
		huaweiCount = 0;
		final int spendPoints = spend_single * thisSubPoint;
		final int availablePoint = PrefUtil.getPoints(this);
		
		// The repeat and free counts are already cleared, so nothing carries over even when no
		// charge is made.
		if (thisSubPoint <= 0 || availablePoint <= 0) {// 无需扣积分||本地积分为0
			return;
		}
		int points = availablePoint - spendPoints;
		PrefUtil.savePoints(this, points > 0 ? points : 0);
		
		new Thread(new Runnable() {
			public void run() {
				ChangePointBean bean = loadManager.getSpendPointBean(spendPoints);
				if (bean != null && bean.getCode() == 0) {
					PrefUtil.savePoints(mContext, bean.getCountPoints());
				}
				// Equals thisSubPoint, the number of charged units sent with the category from
				// getTongjiStr.
				int countTongJi = spendPoints / spend_single;
				try {
					loadManager.getTongjiBean(getTongjiStr(),countTongJi);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public String getAllUnloadFileSizeStr() {
		return formatFileSize(getAllUnloadFileSizeInt());
	}

	/**
	 * Adds the full expected size of each incomplete unit, ignoring bytes already on disk.
	 */
	public int getAllUnloadFileSizeInt() {
		int total = 0;
		for (int i = 0; i < termCountArray[getTermValue()]; i++) {
			if (!unitFileExist(termIndex, i)) {
				total += singleUnitFileSize[i];
			}
		}
		return total;
	}

	/**
	 * Expected size of every unit in the term; downloadAll subtracts getAllAlreadyDownloadSizeInt
	 * from it.
	 */
	public int getAllFileSizeInt() {
		int total = 0;
		for (int i = 0; i < termCountArray[getTermValue()]; i++) {
			total += singleUnitFileSize[i];
		}
		return total;
	}

	public int getAllAlreadyDownloadSizeInt() {
		int total = 0;
		for (int i = 0; i < termCountArray[getTermValue()]; i++) {
			total += getSingleUnitAlreadyDownloadSizeInt(i);
		}
		return total;
	}

	/**
	 * Adds the lengths of all five letter parts that exist, even for families that use fewer
	 * parts, since missing files add nothing. The total is cast to int.
	 */
	public int getSingleUnitAlreadyDownloadSizeInt(int index) {
		int total = 0;
		String[] prefix = { "a", "b", "c", "d", "e", };

		for (int y = 0; y < prefix.length; y++) {
			String path = store_path + prefix[y] + termIndex + "_" + index + Constant.FILE_HOUZUI;
			File file = new File(path);
			if (file.exists()) {
				total = (int) (total + file.length());
			}
		}
		return total;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * A unit is complete when its part lengths add up to at least the expected size. For example,
	 * parts of 600,000 and 450,000 against an expected 1,000,000 count as complete. A unit whose
	 * expected size is 0 counts as complete with no files at all.
	 */
	public boolean unitFileExist(int termIndex, int unitIndex) {
		long fileLength = 0;
		File file = null;
		boolean result = false;
		String[] prefix = { "a", "b", "c", "d", "e", };
		for (int y = 0; y < 5; y++) {
			String path = store_path + prefix[y] + termIndex + "_" + unitIndex + Constant.FILE_HOUZUI;
			file = new File(path);
			if (file.exists()) {
				fileLength = fileLength + file.length();
			}
		}
		if (fileLength >= singleUnitFileSize[unitIndex]) {
			result = true;
		}
		return result;
	}

	/**
	 * The index into termCountArray, equal to termIndex.
	 */
	private int getTermValue() {
		int termValue = termIndex;
		return termValue;
	}

	/**
	 * One row per entry of unitNameArray. Each row shows the unit's number and name, and either a
	 * read tag for a complete unit or a download icon, price and size otherwise.
	 */
	class UnitListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (unitNameArray == null)
				return 0;
			return unitNameArray.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The row's views are looked up once and kept in the row's tag, so a recycled row
			// skips the lookups.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_unit_mp3, parent, false);
				holder = new ViewHolder();
				holder.itemRight = convertView.findViewById(R.id.item_right);
				holder.wordTextView = convertView.findViewById(R.id.item_unit_textview);
				holder.priceTextView = convertView.findViewById(R.id.item_unit_textview_price);
				holder.wordTextView_index = convertView.findViewById(R.id.item_unit_textview_index);
				holder.contentLayout = convertView.findViewById(R.id.item_unit_content_layout);
				holder.sizeTextView = convertView.findViewById(R.id.item_unit_textview_size);
				holder.mp3TagImageView = convertView.findViewById(R.id.item_unit_imageview_tag_mp3);
				if (isNight) {
					holder.contentLayout.setBackgroundResource(R.drawable.board_dark_corner_selector);
				} else {
					holder.contentLayout.setBackgroundResource(R.drawable.btn_white_corner_selector);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (isNight) {
				holder.wordTextView_index.setTextColor(normalTextColor);
			} else {
				holder.wordTextView_index.setTextColor(getResources().getColor(R.color.black_text_color));
			}
			// Colours and visibilities are reset on every bind, because a recycled row still
			// carries the state of the unit it showed before.
			holder.wordTextView.setTextColor(getResources().getColor(R.color.about_grey));
			int index = getPosition(position);
			holder.priceTextView.setVisibility(View.GONE);
			holder.sizeTextView.setVisibility(View.GONE);
			holder.mp3TagImageView.setVisibility(View.GONE);
			if (unitFileExist(termIndex, index)) {
				holder.mp3TagImageView.setImageResource(R.drawable.ic_unit_read_tag_grey);
				holder.itemRight.setImageResource(R.drawable.ic_arrow_right_grey);
				// latestClickIndex holds the row position saved by clickItem, so it is compared
				// with position rather than the unit index.
				if (position == latestClickIndex) {// 标记最近点击的单元
					holder.itemRight.setImageResource(R.drawable.ic_arrow_right_blue);
					holder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
					holder.wordTextView_index.setTextColor(getResources().getColor(R.color.latest_use_color));
					holder.mp3TagImageView.setImageResource(R.drawable.ic_unit_read_tag_blue);
				}
				// The read tag appears only for units with a positive expected size.
				if (singleUnitFileSize[index] > 0) {
					holder.mp3TagImageView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.itemRight.setImageResource(R.drawable.ic_download_small);
				// Free units always show "免费". Other prices appear only with a username or after
				// message 5 has set the list flag, and units recorded before are also labelled
				// free.
				if(CommonUtil.isHuaweiTryUse(position,termIndex,termAddValue)){
					holder.priceTextView.setVisibility(View.VISIBLE);
					holder.priceTextView.setText("免费");
				}else if (PrefUtil.getUsername(mContext) != null || PrefUtil.get_IS_SHOW_LIST_POINT(mContext)) {
					holder.priceTextView.setVisibility(View.VISIBLE);
					if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, index)) {
						holder.priceTextView.setText("免费");
					} else {
						holder.priceTextView.setText(spend_single + "积分");
					}
				}
				holder.sizeTextView.setVisibility(View.VISIBLE);
				holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
			}
			// For example, "3_Unit Three" shows "3" in the number field and "Unit Three" as the
			// name.
			String name = unitNameArray[position];
			int divideIndex = name.indexOf("_");
			if (divideIndex != -1) {// 名称格式为 序号_名称
				String indexstr = name.substring(0, divideIndex);
				name = name.substring(divideIndex + 1);
				holder.wordTextView_index.setText(indexstr);
				holder.wordTextView.setText(name);
			} else {
				holder.wordTextView_index.setText("");
				holder.wordTextView.setText(name);
			}
			// Set again on each bind, so a recycled row opens the unit it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(position);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Same states as UnitListAdapter, but uses a layout with an author line. The number field is
	 * hidden unless the name has an "n_" prefix, and the name text keeps normalTextColor.
	 */
	class UnitListAdapterChinese extends BaseAdapter {
		@Override
		public int getCount() {
			if (unitNameArray == null)
				return 0;
			return unitNameArray.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_unit_other, parent, false);
				holder = new ViewHolder();
				holder.itemRight = convertView.findViewById(R.id.item_right);
				holder.wordTextView = convertView.findViewById(R.id.item_unit_textview);
				holder.priceTextView = convertView.findViewById(R.id.item_unit_textview_price);
				holder.wordTextView_index = convertView.findViewById(R.id.item_unit_textview_index);
				holder.contentLayout = convertView.findViewById(R.id.item_unit_content_layout);
				holder.sizeTextView = convertView.findViewById(R.id.item_unit_textview_size);
				holder.mp3TagImageView = convertView.findViewById(R.id.item_unit_imageview_tag_mp3);
				holder.authorTextView = convertView.findViewById(R.id.item_unit_textview_author);
				if (isNight) {
					holder.contentLayout.setBackgroundResource(R.drawable.board_dark_corner_selector);
				} else {
					holder.contentLayout.setBackgroundResource(R.drawable.btn_white_corner_selector);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (isNight) {
				holder.wordTextView_index.setTextColor(normalTextColor);
			} else {
				holder.wordTextView_index.setTextColor(getResources().getColor(R.color.black_text_color));
			}
			holder.wordTextView.setTextColor(normalTextColor);
			int index = getPosition(position);
			holder.priceTextView.setVisibility(View.GONE);
			holder.sizeTextView.setVisibility(View.GONE);
			holder.mp3TagImageView.setVisibility(View.GONE);
			if (unitFileExist(termIndex, index)) {
				holder.mp3TagImageView.setImageResource(R.drawable.ic_unit_read_tag_grey);
				holder.itemRight.setImageResource(R.drawable.ic_arrow_right_grey);
				if (position == latestClickIndex) {// 标记最近点击的单元
					holder.itemRight.setImageResource(R.drawable.ic_arrow_right_blue);
					holder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
					holder.mp3TagImageView.setImageResource(R.drawable.ic_unit_read_tag_blue);
				}
				if (singleUnitFileSize[index] > 0) {
					holder.mp3TagImageView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.itemRight.setImageResource(R.drawable.ic_download_small);
				if(CommonUtil.isHuaweiTryUse(position,termIndex,termAddValue)){
					holder.priceTextView.setVisibility(View.VISIBLE);
					holder.priceTextView.setText("免费");
				}else if (PrefUtil.getUsername(mContext) != null || PrefUtil.get_IS_SHOW_LIST_POINT(mContext)) {
					holder.priceTextView.setVisibility(View.VISIBLE);
					if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, index)) {
						holder.priceTextView.setText("免费");
					} else {
						holder.priceTextView.setText(spend_single + "积分");
					}
				}
				holder.sizeTextView.setVisibility(View.VISIBLE);
				holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
			}
			String name = unitNameArray[position];
			int divideIndex = name.indexOf("_");
			// Both positions are found in the full name, before the author part is cut off and
			// "kk" removed. For example, "12_Titlekkzname" gives author "name", then "12_Title",
			// number "12" and title "Title". This holds because "_" comes before both markers.
			int firstZIndex = name.indexOf("z");
			holder.wordTextView_index.setVisibility(View.GONE);
			String author = null;
			// "z"之后为作者
			if (firstZIndex != -1) {
				author = name.substring(firstZIndex + 1);
				name = name.substring(0, firstZIndex);
			}
			name = name.replace("kk", "");
			if (divideIndex != -1) {// 名称格式为 序号_名称
				String indexstr = name.substring(0, divideIndex);
				name = name.substring(divideIndex + 1);
				holder.wordTextView_index.setVisibility(View.VISIBLE);
				holder.wordTextView_index.setText(indexstr);
				holder.wordTextView.setText(name);
			} else {
				holder.wordTextView_index.setText("");
				holder.wordTextView.setText(name);
			}
			holder.authorTextView.setVisibility(View.GONE);
			if (author != null) {
				holder.authorTextView.setVisibility(View.VISIBLE);
				holder.authorTextView.setText(author);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(position);
				}
			});
			return convertView;
		}
	}

	
	/**
	 * Holds a row's views between binds. authorTextView is filled only by UnitListAdapterChinese.
	 */
	static class ViewHolder {
		ImageView itemRight;
		TextView wordTextView_index;
		TextView wordTextView;
		TextView priceTextView;
		RelativeLayout contentLayout;
		TextView sizeTextView;
		TextView authorTextView;
		ImageView mp3TagImageView;
	}

	/**
	 * Closes the download-record helper opened in initView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(agoDownloadedHelper != null)agoDownloadedHelper.close();
	}

	/**
	 * Maps a list row to a unit index. Both adapters and clickItem go through it, and it returns
	 * the row unchanged.
	 */
	public int getPosition(int position) {
		return position;
	}

}
