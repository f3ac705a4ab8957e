/*
 * Shows download progress in a non-cancelable dialog with a bar, a size line and a percent line.
 * The constructor inflates the layout and picks day or night colors once. Callers set the total
 * with setMax before passing byte counts to setProgress, which closes the dialog when the count
 * equals that total. The context must be an Activity, since its layout inflater is used.
 */
package com.renvonor.juniorall.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvonor.juniorall.R;

import java.text.DecimalFormat;

public class MyProgressDialog {
	private Dialog downloadDialog;
	private Context mContext;
	private TextView sizeTv;
	private TextView percentTv;
	private TextView tipTv;
	private ProgressBar progressBar;

	/**
	 * Total in bytes; setProgress compares against it and divides by it.
	 */
	private int max;

	public MyProgressDialog(Context context) {
		mContext = context;
		initDownloadDialog();
	}

	private void initDownloadDialog() {
		View dialogView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_download, null);
		downloadDialog = new Dialog(mContext, R.style.commondialog);
		sizeTv = dialogView.findViewById(R.id.download_size_tv);
		percentTv = dialogView.findViewById(R.id.download_percent_tv);
		tipTv = dialogView.findViewById(R.id.download_tip);
		progressBar = dialogView.findViewById(R.id.download_progressbar);
		View contentLayout = dialogView.findViewById(R.id.dialog_content_layout);

		if (CommonUtil.night(mContext)) {
			contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
			sizeTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
			percentTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
			tipTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
		} else {
			contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.commonbg_color));
			sizeTv.setTextColor(mContext.getResources().getColor(R.color.common_txt_color));
			percentTv.setTextColor(mContext.getResources().getColor(R.color.common_txt_color));
			tipTv.setTextColor(mContext.getResources().getColor(R.color.common_txt_color));
		}

		downloadDialog.setContentView(dialogView);
		downloadDialog.setCancelable(false);
	}

	public void setMax(int maxSize) {
		max = maxSize;
		progressBar.setMax(maxSize);
	}

	public void setTip(String string) {
		tipTv.setText(string);
	}

	public boolean isShowing() {
		return downloadDialog.isShowing();
	}

	public void setProgress(int pro) {
		// Only an exact match closes the dialog, and in that case the bar and text keep their
		// previous values.
		if (pro == max) {
			cancel();
		} else {
			progressBar.setProgress(pro);
			DecimalFormat fnum = new DecimalFormat("0.0");
			// Bytes are shown as megabytes to one decimal: 1572864 of 3145728 gives "1.5/3.0M".
			String f1 = fnum.format((float) pro / 1024 / 1024);
			String f2 = fnum.format((float) max / 1024 / 1024) + "M";
			String allSize = f1 + "/" + f2;
			sizeTv.setText(allSize);
			// Truncated, not rounded: 1572864 of 3145728 gives 50%, and 99.9% shows as 99%.
			String percent = (int) ((float) pro / max * 100) + "%";
			percentTv.setText(percent);
		}
	}

	public void show() {
		downloadDialog.show();
	}

	public void cancel() {
		downloadDialog.cancel();
	}
}
