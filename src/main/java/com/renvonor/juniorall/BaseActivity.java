/*
 * Holds the shared behaviour that the app's activities inherit: screen size capture, day and night
 * colours, reading-font settings, a single reusable progress dialog, slide transitions between
 * screens and start-up work after a storage permission request. After a permission result,
 * initOriginViewAndData prepares directories, maps the selected term value onto a storage path,
 * and starts background threads that load local databases and try an automatic login from saved
 * account details. Most colour fields stay at their defaults (0 or false) until a subclass calls
 * setTopbarTitle, which is the only caller of the private night-style setup.
 */
package com.renvonor.juniorall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonor.juniorall.bean.UserBean;
import com.renvonor.juniorall.books.OtherVersionUnitBooksActivity;
import com.renvonor.juniorall.books.UnitVideoActivity;
import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.CustomProgressDialog;
import com.renvonor.juniorall.common.DataBaseFactory;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.net.LoadDataManager;

import java.io.File;
import java.text.DecimalFormat;

public class BaseActivity extends Activity {
	public Context mContext;
	/**
	 * Set by changeFontAndSize; null means the platform default typeface.
	 */
	public Typeface typeface;// 读写字体样式
	public int fontSize;// 字体大小
	public int screenWidth;
	public int screenHeight;
	private CustomProgressDialog progressDialog = null;
	public View contentLayoutView;// 内容区域视图
	/**
	 * This and the other colour fields below are filled only by setChangeNightStyle, so they are 0
	 * until setTopbarTitle has run.
	 */
	public int lineResColor = 0;
	/**
	 * Set by gotoActivityNoAnim and cleared again inside finish, so it affects just one finish
	 * call.
	 */
	private boolean finishNoAnim = false;// 关闭时是否不播放动画
	public int normalTextColor;
	public int selectTextColor;
	public int dialogTitleColor;
	public boolean isNight;
	public int explainTextColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Pixel size of the default display, captured once per creation; it is not refreshed if
		// the window changes size later.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Picks the night or day palette from night() and paints the content area and top bar. The top
	 * bar falls back to the base_layout view when base_topbar_layout is absent, and missing views
	 * are skipped.
	 */
	private void setChangeNightStyle() {
		contentLayoutView = findViewById(R.id.content_layout);
		View base_topbar_layout = findViewById(R.id.base_topbar_layout);
		if (base_topbar_layout == null) {
			base_topbar_layout = findViewById(R.id.base_layout);
		}
		isNight = night();
		if (isNight) {
			lineResColor = getResources().getColor(R.color.line_dark_color);
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			dialogTitleColor = getResources().getColor(
					R.color.dark_select_text_color);
			explainTextColor = getResources().getColor(
					R.color.explain_color_night);
			if (contentLayoutView != null) {
				contentLayoutView.setBackgroundColor(getResources().getColor(
						R.color.dark_bg_color));
			}
			if (base_topbar_layout != null) {
				base_topbar_layout.setBackgroundColor(getResources().getColor(
						R.color.dark_topbar_color));
			}
		} else {
			lineResColor = getResources().getColor(R.color.commonbg_color);
			normalTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			dialogTitleColor = getResources().getColor(R.color.black);
			explainTextColor = getResources().getColor(R.color.explain_color_day);
			if (contentLayoutView != null) {
				contentLayoutView.setBackgroundColor(getResources().getColor(
						R.color.commonbg_color));
			}
			if (base_topbar_layout != null) {
				base_topbar_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
		}
	}

	/**
	 * 切换字体及大小
	 */
	public void changeFontAndSize() {
		int styleInt = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		// Maps the saved style 0, 1 or 2 to the default face or one of two asset fonts; any other
		// value leaves the previous typeface in place. For example, style 1 loads font/segoeui.ttf
		// from the assets.
		if (styleInt == 0) {
			typeface = null;
		} else if (styleInt == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (styleInt == 2) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		}
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 10: a grant runs the resultOperate_granted hook through the second
		// argument, while a denial passes openRefuse=true and skips the hook. For example,
		// grantResults {PERMISSION_GRANTED} leads to initOriginViewAndData(false, true).
		if (requestCode == 10) {
			if (grantResults == null) {
				initOriginViewAndData(false, true);
			} else {
				if (grantResults != null && grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initOriginViewAndData(false, true);
				} else {
					initOriginViewAndData(true, false);
				}
			}
		}

		// Request code 12 takes the same path, except that a grant never triggers the
		// resultOperate_granted hook.
		if (requestCode == 12) {
			if (grantResults == null) {
				initOriginViewAndData(false, false);
			} else {
				if (grantResults != null && grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initOriginViewAndData(false, false);
				} else {
					initOriginViewAndData(true, false);
				}
			}
		}
	}

	/**
	 * openRefuse is passed on to CommonUtil.initDirAndPath. The path mapping runs after that call,
	 * so it reads the Constant path values as they stand once directory setup has finished.
	 */
	public void initOriginViewAndData(boolean openRefuse,
			boolean resultOperate_granted) {
		CommonUtil.initDirAndPath(mContext, openRefuse);
		setClickResumePath();
		if (resultOperate_granted) {
			// Subclasses override this hook to continue their own start-up once the permission has
			// been granted.
			resultOperate_granted();
		}
		// 后台初始化本地词库、练习及下载记录
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The dictionary database is set up only when its file is missing, but the
					// practice and download records are initialised on every call. An exception
					// stops the remaining steps without any report.
					if (!new File(Constant.WORDS_DIR_PATH + "/junior_dict.db").exists()) {
						DataBaseFactory.init(mContext, "junior_dict.db");
					}
					DataBaseFactory.initPractice(mContext);
					DataBaseFactory.initDownloaded(mContext);
					// Publishes the loaded download count and list as statics on
					// HomeGroupActivity; downloadFull reads countFromFile afterwards.
					HomeGroupActivity.countFromFile = CommonUtil.loadDonwloadCountFromFile();
					HomeGroupActivity.destoryList = CommonUtil.loadDestoryFromFile();
				} catch (Exception e) {
				}
			}
		}).start();
		// 未登录时用本地保存的账号信息自动登录
		try {
			// Auto-login is tried only when no username is stored and the saved file yields
			// exactly two entries, which are passed in order to getLoginBean. The network call
			// runs off the UI thread.
			if (PrefUtil.getUsername(mContext) == null) {
				final String[] infoArray = CommonUtil.loadUserInfoFromFile();
				if (infoArray != null && infoArray.length == 2) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							LoadDataManager manager = LoadDataManager.getInstance(mContext);
							UserBean loginBean = manager.getLoginBean(infoArray[0], infoArray[1]);
							// A result code of 0 counts as success; only then are the username,
							// points and phone stored in preferences.
							if (loginBean != null && loginBean.getCode() == 0) {
								PrefUtil.saveUsername(mContext, loginBean.getUsername());
								PrefUtil.savePoints(mContext, loginBean.getPoints());
								PrefUtil.savePhone(mContext, loginBean.getPhone());
							}
						}
					}).start();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Empty by default; override it to react to a granted request with code 10.
	 */
	public void resultOperate_granted() {

	}

	public boolean night() {
		return CommonUtil.night(BaseActivity.this);
	}

	public String getStringFromRes(int id) {
		return BaseActivity.this.getResources().getString(id);
	}

	public int getPoints() {
		return PrefUtil.getPoints(BaseActivity.this);
	}

	/**
	 * All the showProgressDialog overloads share one lazily created dialog. Settings such as
	 * cancelable carry over between calls until stopProgressDialog drops the instance.
	 */
	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void showProgressDialog(String message, boolean isCancelable) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setCancelable(isCancelable);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void showProgressDialog(String title, String message) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setMessage(title, message);
		progressDialog.show();
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setMessage("数据加载中，请稍候...");
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next show call build a new dialog instead of reusing
			// the dismissed one.
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The night indicator is checked on every resume, so a mode change made on another screen
		// appears when the user returns.
		ImageView night = findViewById(R.id.base_iv_night);
		if (night != null) {
			if (night()) {
				night.setVisibility(View.VISIBLE);
			} else {
				night.setVisibility(View.GONE);
			}
		}
	}

	protected void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public String createStringFromRes(int id) {
		return mContext.getResources().getString(id);
	}

	public void showTipDialog(String title, String content) {
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		}.showTipDialog(title, content);
	}

	/**
	 * Starts the target activity with the optional extras and plays a slide-left transition. When
	 * isFinish is true, this screen is closed afterwards through the overridden finish.
	 */
	public void gotoActivity(Bundle b, Class x, boolean isFinish) {
		Intent newIntent = new Intent();
		newIntent.setClass(mContext, x);
		if (b != null) {
			newIntent.putExtras(b);
		}
		mContext.startActivity(newIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if (isFinish) {
			finish();
		}
	}

	/**
	 * Applies the transition through getParent(), so this method expects the activity to be
	 * embedded in a parent activity.
	 */
	public void gotoActivityFromMain(Bundle b, Class x) {
		Intent newIntent = new Intent();
		newIntent.setClass(BaseActivity.this, x);
		if (b != null) {
			newIntent.putExtras(b);
		}
		startActivity(newIntent);
		getParent().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	public void gotoActivityNoAnim(Bundle b, Class x, boolean isFinish) {
		Intent newIntent = new Intent();
		newIntent.setClass(mContext, x);
		if (b != null) {
			newIntent.putExtras(b);
		}
		mContext.startActivity(newIntent);
		if (isFinish) {
			// Sets the flag before finish so that finish skips its slide-right transition for this
			// one close.
			finishNoAnim = true;
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		// The slide-right exit animation is applied after super.finish() unless a no-animation
		// close was requested; the flag is then reset.
		super.finish();
		if (finishNoAnim) {
			finishNoAnim = false;
		} else {
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setTopbarTitle(String title) {
		// Must run before the colour fields and isNight are used: it applies the night or day
		// style first, and the title, back button and divider styling below depend on isNight.
		setChangeNightStyle();
		TextView text = findViewById(R.id.topbar_text);
		if (text != null) {
			text.setText(title);
			if (night()) {
				text.setTextColor(getResources().getColor(
						R.color.dark_select_text_color));
			} else {
				text.setTextColor(getResources().getColor(
						R.color.black_text_color));
			}
		}
		ImageView left = findViewById(R.id.topbar_left_iv);
		if (left != null) {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The top-bar back image closes the screen through finish, so the slide-right
					// exit animation applies.
					BaseActivity.this.finish();
				}
			});
			if (isNight) {
				left.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
		}
		ImageView second_line = findViewById(R.id.topbar_second_line);
		if (second_line != null) {
			if (isNight) {
				second_line.setBackgroundColor(getResources().getColor(
						R.color.line_dark_color));
			}
		}
		CommonUtil.fullScreen(this);
	}
	
	/**
	 * Converts a byte count to megabytes with one decimal place. For example, 1572864 / 1024 gives
	 * 1536, and / 1024 again gives 1.5, so the result is "1.5M". Zero returns "0M" straight away.
	 */
	public String formatFileSize(int fLong) {
		if(fLong == 0) {
			return "0M";
		}
        float a = fLong / 1024.0f;
        float b = a / 1024;
        DecimalFormat df = new DecimalFormat("0.0");
        String d1 = df.format(b);
        d1 +="M";
        return d1;
	}

	/**
	 * 判断本地词库文件是否已下载完整
	 */
	public boolean downloadFull() {
		boolean full = true;
		try {
			if (Constant.WORDS_DIR_PATH == null) {
				return false;
			}
			// A saved download count above 7 is taken as complete without scanning the directory.
			// Otherwise, fewer than 30 entries in the words directory means the download is
			// incomplete.
			if (HomeGroupActivity.countFromFile > 7) {
				return true;
			}
			File dir = new File(Constant.WORDS_DIR_PATH);
			if (!dir.exists()) {
				return false;
			}
			if (!dir.isDirectory()) {
				return false;
			}
			// listFiles can return null, for example on an I/O error; that case counts as 0
			// entries and so as incomplete.
			int count = dir.listFiles() == null ? 0 : dir.listFiles().length;
			if (count < 30) {
				full = false;
			}
		} catch (Exception e) {
		}
		return full;
	}
	
	/**
	 * Uses the static termAddValue of the two screens to choose their storage directories. The
	 * value -1 means no selection, and a value with no matching constant leaves the existing path
	 * unchanged.
	 */
	public void setClickResumePath() {
		if (OtherVersionUnitBooksActivity.termAddValue != -1) {
			if (OtherVersionUnitBooksActivity.termAddValue == Constant.RJB_TERM_ADD_VALUE) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.WYS_TERM_ADD_VALUE) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.RAB_TERM_ADD_VALUE) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RAB;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.NJB_TERM_ADD_VALUE) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NJB;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.JJB_TERM_ADD_VALUE) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_JJB;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.RJB_TERM_ADD_VALUE_WORD) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_RJB;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.WYS_TERM_ADD_VALUE_WORD) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_WYS;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.RAB_TERM_ADD_VALUE_WORD) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_RAB;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.NJB_TERM_ADD_VALUE_WORD) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NJB;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.JJB_TERM_ADD_VALUE_WORD) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_JJB;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.LISTEN_BOOK_TERM_ADD_VALUE) {//听力课本
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_BOOK;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.LISTEN_MONI_TERM_ADD_VALUE) {//听力模拟
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_MONI;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.LISTEN_ZHENTI_TERM_ADD_VALUE) {//听力真题
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_ZHENTI;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.EXAM_WORD_TERM_ADD_VALUE) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_EXAM_NEW;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.ZERO_TERM_CHINESE_BOOK) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_RJB;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.ZERO_TERM_CHINESE_GU) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_GU;
			} else if (OtherVersionUnitBooksActivity.termAddValue == Constant.ZERO_TERM_HISTORY_BOOK) {
				OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY;
			}
		}
		// Chooses the video storage directory in the same way, independently of the book mapping
		// above.
		if (UnitVideoActivity.termAddValue != -1) {
			if (UnitVideoActivity.termAddValue == Constant.ZERO_TERM_VIDEO_RJB) {
				UnitVideoActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB;
			} else if (UnitVideoActivity.termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER) {
				UnitVideoActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO;
			} else if (UnitVideoActivity.termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU) {
				UnitVideoActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU;
			} else if (UnitVideoActivity.termAddValue == Constant.ZERO_TERM_VIDEO_EXAM_FUXI) {
				UnitVideoActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_EXAM_FUXI;
			}
		}
	}

}
