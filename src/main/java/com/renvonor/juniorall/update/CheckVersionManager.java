/*
 * Checks the server for a newer app version, silently at startup or on demand. Both entry points
 * go to checkUpdate, which stores the activity and callback in the shared singleton. It then
 * fetches a VersionBean on a worker thread and posts it to a main-looper handler, which calls
 * showResult. A newer version leads to showAskDialog and, if accepted, downloadApk. Each check
 * replaces the handler, so only the latest check's reply is shown. onDestroy clears the stored
 * activity, callback, dialog and handler.
 */
package com.renvonor.juniorall.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.DownloadSingleFileManager;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.net.LoadDataManager;

/**
 * 版本检测：启动时自动检测（有新版本才提示），"检查更新"手动检测
 */
public class CheckVersionManager {

	private static CheckVersionManager manager;
	private Activity mActivity;
	private ICheckManager iCheckManager;
	private Handler myHandler;
	private BuilderDialog askDialog;

	/**
	 * 手动检测的回调：onPre 开始检测，onPost 检测结束
	 */
	public interface ICheckManager {
		void onPre();

		void onPost();
	}

	/**
	 * Lazily creates one shared instance, so every caller shares the fields set by the latest
	 * checkUpdate.
	 */
	public static CheckVersionManager getManager() {
		if (manager == null) {
			manager = new CheckVersionManager();
		}
		return manager;
	}

	private CheckVersionManager() {
	}

	/**
	 * 启动时自动检测，只有发现新版本时才提示
	 */
	public void autoCheckVersion(Activity activity) {
		checkUpdate(activity, null, true);
	}

	/**
	 * 手动检测
	 */
	public void checkVersion(Activity activity, ICheckManager iCheckManager) {
		if (iCheckManager != null) {
			iCheckManager.onPre();
		}
		checkUpdate(activity, iCheckManager, false);
	}

	private void checkUpdate(final Activity activity, ICheckManager iCheckManager, final boolean isAuto) {
		this.mActivity = activity;
		this.iCheckManager = iCheckManager;
		myHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 已释放或已开始新的检测时不再处理
				if (mActivity == null || myHandler != this) {
					return;
				}
				showResult((VersionBean) msg.obj, msg.arg1 == 1);
			}
		};
		// The worker keeps its own handler reference, so handleMessage can tell a reply to an
		// older check, or one after onDestroy, from a current one.
		final Handler handler = myHandler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				VersionBean bean = null;
				try {
					LoadDataManager loadManager = LoadDataManager.getInstance(activity);
					bean = loadManager.getCheckUpdateBean(CommonUtil.getVersionCode(activity));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// arg1 carries isAuto as 1 or 0. The bean stays null when the request throws or
				// returns nothing, and showResult treats that as a timeout.
				handler.obtainMessage(0, isAuto ? 1 : 0, 0, bean).sendToTarget();
			}
		}).start();
	}

	private void showResult(VersionBean bean, boolean isAuto) {
		// onPost runs before the finishing check, so a manual caller's progress indicator is
		// always stopped.
		if (iCheckManager != null) {
			iCheckManager.onPost();
		}
		if (mActivity.isFinishing()) {
			return;
		}
		if (bean == null) {
			if (!isAuto) {
				CommonUtil.showToast(mActivity, "连接超时");
			}
			return;
		}
		if (bean.getCode() != 0) {
			if (!isAuto) {
				CommonUtil.showToast(mActivity, bean.getMsg() == null ? "检查失败" : bean.getMsg());
			}
			return;
		}
		// For example, a server versionCode of 12 against an installed 11 asks to install; 11
		// against 11 only tells a manual check that the app is already up to date.
		if (bean.getVersionCode() > CommonUtil.getVersionCode(mActivity)) {
			// 自动检测时，用户选过"不再提示"就不再询问
			if (isAuto && !PrefUtil.get_IS_SHOW_ASK_INSTALL(mActivity)) {
				return;
			}
			showAskDialog(bean, isAuto);
		} else if (!isAuto) {
			CommonUtil.showToast(mActivity, "已是最新版本");
		}
	}

	/**
	 * 询问是否下载安装新版本
	 */
	private void showAskDialog(final VersionBean bean, final boolean isAuto) {
		final Activity activity = mActivity;
		String versionName = bean.getVersionName() == null ? "" : bean.getVersionName();
		String info = bean.getUpdateInfo() == null ? "" : "\n" + bean.getUpdateInfo();
		askDialog = new BuilderDialog(activity) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				downloadApk(activity, bean);
			}

			@Override
			public void negativeDo() {
				// Declining an automatic prompt saves a preference that stops later automatic
				// prompts; a manual check still asks whatever this preference holds.
				cancel();
				if (isAuto) {
					PrefUtil.save_IS_SHOW_ASK_INSTALL(activity, false);
				}
			}
		};
		askDialog.showNoCancel("提示", "发现新版本 " + versionName + info + "\n是否立即下载安装？", "立即更新",
				isAuto ? "不再提示" : "以后再说", false);
	}

	private void downloadApk(Activity activity, VersionBean bean) {
		String storePath = CommonUtil.getPackageStorePath(activity);
		if (storePath == null) {
			CommonUtil.showToast(activity, "存储空间不可用，无法下载");
			return;
		}
		DownloadSingleFileManager downloadManager = new DownloadSingleFileManager(activity);
		// The file is named from the version code, for example juniorall_12.apk in the package
		// storage path.
		downloadManager.setValue(bean.getApkUrl(), storePath + "/juniorall_" + bean.getVersionCode() + ".apk",
				"新版本" + (bean.getVersionName() == null ? "" : bean.getVersionName()));
		downloadManager.downloadOrReload();
	}

	/**
	 * 释放持有的Activity、对话框及Handler
	 */
	public void onDestroy() {
		if (myHandler != null) {
			// Passing null removes every pending message, so a reply already queued for this
			// handler is dropped.
			myHandler.removeCallbacksAndMessages(null);
			myHandler = null;
		}
		if (askDialog != null) {
			try {
				askDialog.cancel();
			} catch (Exception e) {
			}
			askDialog = null;
		}
		mActivity = null;
		iCheckManager = null;
	}
}
