/*
 * Downloads one installer file to a local path on a background thread, resuming from the bytes
 * already on disk, and opens the system installer when done. setValue must be called before
 * downloadOrReload; the worker runs downResumeFile and sends size, progress and result to
 * myHandler on the main looper, which updates the progress dialog. isDownloading refuses a second
 * start until message 3 or 4 clears it.
 */
package com.renvonor.juniorall.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单个文件下载（安装包），支持断点续传，下载完成后打开安装界面
 */
public class DownloadSingleFileManager {

	private Context mContext;
	private String url;
	private String filePath;
	private String titleName;
	private MyProgressDialog progressDialog;
	/** 已下载字节数 */
	private int mLoadCount;
	/** 文件总大小，未知时为0 */
	private int maxSize;
	private boolean isDownloading = false;

	/**
	 * 1:文件总大小(setMax) 2:下载进度 3:下载成功 4:下载失败
	 */
	Handler myHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				maxSize = msg.arg1;
				if (progressDialog != null) {
					if (maxSize > 0) {
						progressDialog.setMax(maxSize);
						progressDialog.setProgress(msg.arg2);
					}
					progressDialog.setTip(titleName + "：文件下载中，请稍候...");
				}
				break;
			case 2:
				// Progress shows only with a known total; without Content-Length maxSize stays 0
				// and the dialog keeps only its tip.
				if (progressDialog != null && maxSize > 0 && progressDialog.isShowing()) {
					progressDialog.setProgress(msg.arg1);
				}
				break;
			case 3:
				isDownloading = false;
				cancelProgressDialog();
				installApk();
				break;
			case 4:
				isDownloading = false;
				cancelProgressDialog();
				CommonUtil.showToast(mContext, "下载失败，请检查网络后重试");
				break;
			default:
				break;
			}
		}
	};

	public DownloadSingleFileManager(Context context) {
		this.mContext = context;
	}

	/**
	 * @param url 下载地址
	 * @param filePath 本地保存路径
	 * @param titleName 显示的名称
	 */
	public void setValue(String url, String filePath, String titleName) {
		this.url = url;
		this.filePath = filePath;
		this.titleName = titleName;
	}

	/**
	 * 下载文件，本地已有部分文件时继续下载
	 */
	public void downloadOrReload() {
		if (isDownloading) {
			return;
		}
		if (url == null || filePath == null) {
			CommonUtil.showToast(mContext, "下载地址无效");
			return;
		}
		isDownloading = true;
		// Reset for each start; the real starting count comes from the file length in
		// downResumeFile.
		mLoadCount = 0;
		maxSize = 0;
		progressDialog = new MyProgressDialog(mContext);
		progressDialog.setTip(titleName + "：服务器连接中，请稍候...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = downResumeFile(url, filePath);
				myHandler.sendEmptyMessage(result ? 3 : 4);
			}
		}).start();
	}

	/**
	 * 从本地文件长度处请求剩余数据（Range），服务器不支持续传时从头写入
	 */
	private boolean downResumeFile(String downloadUrl, String storePath) {
		Log.v("info", "download_single_url:" + downloadUrl);
		HttpURLConnection conn = null;
		RandomAccessFile randomFile = null;
		InputStream is = null;
		try {
			File tempFile = new File(storePath);
			if (tempFile.getParentFile() != null && !tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			randomFile = new RandomAccessFile(tempFile, "rw");
			// Bytes left on disk by an earlier run; e.g. 300000 bytes present sends bytes=300000-
			// so only the rest is requested.
			long oldLength = randomFile.length();
			conn = (HttpURLConnection) (new URL(downloadUrl)).openConnection();
			conn.setConnectTimeout(Constant.CONN_TIME_OUT);
			conn.setReadTimeout(Constant.READ_TIME_OUT);
			// 使服务器提供接下去要传送的数据在文件中的起始位置
			if (oldLength > 0) {
				conn.setRequestProperty("RANGE", "bytes=" + oldLength + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416) { // 请求范围超出文件长度，文件已完整
				// 416 with bytes on disk counts as a finished file; with an empty file it counts
				// as a failure.
				return oldLength > 0;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				return false;
			}
			// A 200 reply holds the whole file, so old bytes are dropped and writing starts at
			// offset 0.
			if (code == HttpURLConnection.HTTP_OK) { // 不支持续传，从头下载
				oldLength = 0;
				randomFile.setLength(0);
			}
			randomFile.seek(oldLength);
			mLoadCount = (int) oldLength;
			int contentLength = conn.getContentLength();
			// Total is the existing length plus this reply's length, e.g. 300000 on disk and
			// Content-Length 700000 gives max 1000000 with progress starting at 300000; an unknown
			// length sends 0.
			myHandler.obtainMessage(1, contentLength > 0 ? (int) (oldLength + contentLength) : 0, mLoadCount).sendToTarget();

			is = conn.getInputStream();
			byte[] buffer = new byte[1024 * 100];
			int readIndex = 0;
			while ((readIndex = is.read(buffer)) != -1) {
				randomFile.write(buffer, 0, readIndex);
				mLoadCount = mLoadCount + readIndex;
				// One message per read of up to 100 KB, carrying the running byte count in arg1.
				myHandler.obtainMessage(2, mLoadCount, 0).sendToTarget();
			}
			// Success means the file holds some bytes; its size is not compared with the server's
			// length.
			return randomFile.length() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (randomFile != null) {
					randomFile.close();
				}
			} catch (Exception e2) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 打开系统安装界面
	 */
	private void installApk() {
		try {
			File apkFile = new File(filePath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the installer start from a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToast(mContext, "无法打开安装程序，文件已保存到：" + filePath);
		}
	}

	private void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
