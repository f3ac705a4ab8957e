/*
 * Builds, styles and shows the app's modal dialogs: exit, notices, tips, settings and the
 * privacy-consent prompt. Each show method creates a fresh Dialog in the shared dialog field,
 * inflates a layout, fills in text and applies day or night colors. It then wires the buttons to
 * positiveDo, which subclasses implement, or to negativeDo or the optional CancelListener, and
 * shows the dialog. The settings dialogs read PrefUtil values to preselect radio buttons and write
 * the checked choices back when OK is pressed. HTML messages become clickable text that either
 * opens the agreement screen or opens the app's store page.
 */
package com.renvonor.juniorall.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonor.juniorall.R;
import com.renvonor.juniorall.more.YinsishengmingActivity;

import java.util.Calendar;

/**
 * Abstract because the OK action is left to each subclass through positiveDo; the other hooks have
 * defaults that can be overridden.
 */
public abstract class BuilderDialog {

	/**
	 * Overwritten by every show call, and every button listener reads this field rather than a
	 * local, so after a second show call, cancel() and the listeners of an earlier dialog act on
	 * the newest one.
	 */
	private Dialog dialog;
	/**
	 * Supplies resources, preferences and activity launches, and is the Dialog's context; it is
	 * not checked for null.
	 */
	private Context mContext;

	public BuilderDialog(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * OK cancels the dialog before calling positiveDo, so the subclass receives an
	 * already-dismissed dialog; Cancel only closes it.
	 */
	public void showExitDialog() {
		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_exit, null);
		Button cancleBtn = convertView
				.findViewById(R.id.commondialog_cancel);
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		Button exitBtn = convertView
				.findViewById(R.id.commondialog_ok);
		exitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				positiveDo(dialog);
			}
		});

		// 距离上次显示好评提示超过20天才再次显示
		Calendar mCalendar = Calendar.getInstance();
		int isDiffDay = 0;
		int today = mCalendar.get(Calendar.MONTH) * 30
				+ mCalendar.get(Calendar.DAY_OF_MONTH);
		isDiffDay = today - PrefUtil.get_CLICK_EXIT_DIALOG_MONTH(mContext);
		if (isDiffDay > 20 || isDiffDay < -20) {
			isDiffDay = 1;
		} else {
			isDiffDay = 0;
		}
		// The review text replaces the plain message only when the user has points, the feedback
		// flag is still true, and the day gap exceeds 20. Tapping either link clears the flag in
		// setLinkClickable, so after that the prompt no longer appears.
		if (PrefUtil.getPoints(mContext) > 0
				&& PrefUtil.get_IS_CLICK_FEEDBACK_DIALOG(mContext)
				&& isDiffDay != 0) {
			TextView tipText = convertView
					.findViewById(R.id.commondialog_tipmsg);
			String msg = "如果您对我们的产品感到满意，期待您的<a  href='good'>五星好评</a>；如果您在使用中觉得产品有某些不足，期待您在评论区给我们<a  style=\"color:#337FE5;\" href='bad'>提出意见</a>。";
			tipText.setText(getClickableHtml(msg));
			tipText.setMovementMethod(LinkMovementMethod.getInstance());
			tipText.setGravity(Gravity.LEFT);
			// Today's day number is saved only when the prompt is actually shown, so the 20-day
			// window restarts from each display.
			PrefUtil.save_CLICK_EXIT_DIALOG_MONTH(mContext, today);

			// In review mode the OK button is relabelled and the top title is revealed; the
			// default layout text is kept otherwise.
			exitBtn.setText("直接退出");
			View topTitle = convertView
					.findViewById(R.id.commondialog_top_title);
			topTitle.setVisibility(View.VISIBLE);
		}

		setNightStyle(convertView);
		dialog.setContentView(convertView);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Shows a grid filled by KetangBangAdapter; the only button just closes the dialog.
	 */
	public void showKetangBangDialog(String className) {
		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_ketangbang_view, null);

		Button closeBtn = convertView
				.findViewById(R.id.commondialog_ok);
		closeBtn.setText("关闭");
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		MyGridView ketangGridView = convertView
				.findViewById(R.id.dialog_ketangbang_gridview);
		KetangBangAdapter ketangAdapter = new KetangBangAdapter(mContext);
		ketangGridView.setAdapter(ketangAdapter);
		setNightStyle(convertView);

		dialog.setContentView(convertView);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Fills two message lines and the weixin_tv field from the value stored under get_TEST_TEMP;
	 * only the Cancel button gets a listener.
	 */
	public void showForgetDialog(String tipMsg, String tipMsg02) {
		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_forget_pwd, null);
		TextView tipText = convertView
				.findViewById(R.id.commondialog_tipmsg);
		tipText.setText(tipMsg);
		
		TextView tipText2 = convertView.findViewById(R.id.commondialog_tipmsg02);
		tipText2.setText(tipMsg02);
		
		String weixinNumber = PrefUtil.get_TEST_TEMP(mContext);
		TextView weixinTv = convertView.findViewById(R.id.weixin_tv);
		weixinTv.setText(weixinNumber);
		
		Button cancleBtn = convertView
				.findViewById(R.id.commondialog_cancel);
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		setNightStyle(convertView);
		dialog.setContentView(convertView);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Consent dialog that cannot be dismissed by back or an outside tap. Cancel does not close it
	 * and only forwards to iCancelListener, so with no listener set that button does nothing. OK
	 * closes it and calls positiveDo.
	 */
	public void showXieyiDialog() {

		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_yinsi_shengming, null);

		// The hrefs 'yinsi' and 'xieyi' are matched literally in setLinkClickable and must stay in
		// sync with it.
		String msg = "欢迎您使用 [" + mContext.getResources().getString(R.string.app_name)
				+ "]！<br>我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，我们依据最新法律法规要求，"
				+ "通过<a  href='yinsi'>《隐私政策》</a>、<a  style=\"color:#337FE5;\" href='xieyi'>《用户协议》</a>"
				+ "向您明确信息收集、使用规则，并经您确认同意。";
		TextView tipText = convertView
				.findViewById(R.id.commondialog_tipmsg);
		tipText.setText(getClickableHtml(msg));
		tipText.setMovementMethod(LinkMovementMethod.getInstance());

		Button cancleBtn = convertView
				.findViewById(R.id.commondialog_cancel);
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iCancelListener != null) {
					iCancelListener.doCancel();
				}
			}
		});

		Button okBtn = convertView.findViewById(R.id.commondialog_ok);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				positiveDo(dialog);
			}
		});

		setNightStyle(convertView);
		dialog.setContentView(convertView);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Covers the URLSpan's exact range with a ClickableSpan carrying the same flags, dispatching
	 * on the raw href instead of letting the system open it as a link.
	 */
	private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
			final URLSpan urlSpan) {
		int start = clickableHtmlBuilder.getSpanStart(urlSpan);
		int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
		int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void onClick(View view) {
				String url = urlSpan.getURL();
				// Both agreement links open YinsishengmingActivity with a title and a raw resource
				// id that the activity reads from the extras.
				if (url.equals("xieyi")) {
					Bundle bundle = new Bundle();
					bundle.putString(Constant.EXTRA_UNIT_NAME, "用户协议");
					bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID,
							R.raw.yonghu_xieyi);
					Intent intent = new Intent();
					intent.setClass(mContext, YinsishengmingActivity.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				if (url.equals("yinsi")) {
					Bundle bundle = new Bundle();
					bundle.putString(Constant.EXTRA_UNIT_NAME, "隐私政策");
					bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID,
							R.raw.yinsi_shengming);
					Intent intent = new Intent();
					intent.setClass(mContext, YinsishengmingActivity.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

				// The feedback flag is cleared before the store launch, so it stays cleared even
				// when no store app can handle the market URI.
				if (url.equals("good") || url.equals("bad")) {
					PrefUtil.save_IS_CLICK_FEEDBACK_DIALOG(mContext, false);
					Uri uri = Uri.parse("market://details?id="
							+ mContext.getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						Toast.makeText(mContext, "无法启动应用市场 !",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
	}

	/**
	 * Parses the HTML, copies it into a mutable builder, and for every anchor adds a click handler
	 * and a blue text color over the anchor's range.
	 */
	private CharSequence getClickableHtml(String html) {
		Spanned spannedHtml = Html.fromHtml(html);
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(
				spannedHtml);
		URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(),
				URLSpan.class);
		for (final URLSpan span : urls) {
			setLinkClickable(clickableHtmlBuilder, span);
			// 设置超链接文本颜色
			ForegroundColorSpan colorSpan;
			colorSpan = new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.normal_blue_color));
			// EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the link color as
			// well.
			clickableHtmlBuilder.setSpan(colorSpan,
					clickableHtmlBuilder.getSpanStart(span),
					clickableHtmlBuilder.getSpanEnd(span),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// LinkMovementMethod clicks the first span at the tap, which would be the URLSpan.
			clickableHtmlBuilder.removeSpan(span);
		}
		// Returned as a CharSequence with spans, which only react to taps if the TextView uses
		// LinkMovementMethod, as both callers set.
		return clickableHtmlBuilder;
	}

	/**
	 * Convenience overload that passes true for isCanCancel.
	 */
	public void show(String title, String tipmsg, String okBtntext,
			String cancelBtntext, boolean isCenter) {
		show(title, tipmsg, okBtntext, cancelBtntext, isCenter, true);
	}

	/**
	 * OK calls positiveDo without closing, so the subclass decides whether to dismiss. Cancel runs
	 * negativeDo, which closes the dialog by default, and then the optional listener.
	 */
	public void show(String title, String tipmsg, String okBtntext,
			String cancelBtntext, boolean isCenter, boolean isCanCancel) {
		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_common, null);
		TextView tipText = convertView
				.findViewById(R.id.commondialog_tipmsg);
		if (isCenter) {
			tipText.setGravity(Gravity.CENTER);
		} else {
			tipText.setGravity(Gravity.LEFT);
		}
		tipText.setText(tipmsg);
		setNightStyle(convertView);

		Button okBtn = convertView.findViewById(R.id.commondialog_ok);
		okBtn.setText(okBtntext);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				positiveDo(dialog);
			}
		});
		Button cancleBtn = convertView
				.findViewById(R.id.commondialog_cancel);
		cancleBtn.setText(cancelBtntext);
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				negativeDo();
				if (iCancelListener != null) {
					iCancelListener.doCancel();
				}
			}
		});
		dialog.setContentView(convertView);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Shows a red, centered warning with one button that only closes it; it neither calls
	 * positiveDo nor applies night styling.
	 */
	public void showWarnDialog(String msg, String btnMsg) {
		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_tip, null);
		TextView tipText = convertView
				.findViewById(R.id.tipdialog_tipmsg);
		tipText.setText(msg);
		tipText.setTextColor(mContext.getResources().getColor(R.color.red));
		tipText.setGravity(Gravity.CENTER);
		Button okBtn = convertView.findViewById(R.id.commondialog_ok);
		okBtn.setText(btnMsg);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(convertView);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * index 0 titles the dialog for words, and any other index titles it for sentences. Both radio
	 * groups are preselected from preferences, and the OK handler writes them back.
	 */
	public void showListenWriteDailogSet(int index) {
		dialog = new Dialog(mContext, R.style.commondialog);
		final View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_listen_write_set, null);
		setNightStyle(convertView);
		TextView tipText = convertView
				.findViewById(R.id.dialog_listen_set_title01);
		if (index == 0) {
			tipText.setText("单词播放间隔");
		} else {
			tipText.setText("单句播放间隔");
		}
		// Stored intervals 2, 4, 6, 8 and 12 map to the five buttons in order; any other value
		// checks the first button, which saves as 2.
		RadioButton selectBtn = null;
		int time = PrefUtil.get_JIAN_GE_TIME(mContext);
		if (time == 2) {
			selectBtn = convertView
					.findViewById(R.id.listen_write_dialog_jiange01);
		} else if (time == 4) {
			selectBtn = convertView
					.findViewById(R.id.listen_write_dialog_jiange02);
		} else if (time == 6) {
			selectBtn = convertView
					.findViewById(R.id.listen_write_dialog_jiange03);
		} else if (time == 8) {
			selectBtn = convertView
					.findViewById(R.id.listen_write_dialog_jiange04);
		} else if (time == 12) {
			selectBtn = convertView
					.findViewById(R.id.listen_write_dialog_jiange05);
		} else {
			selectBtn = convertView
					.findViewById(R.id.listen_write_dialog_jiange01);
		}
		selectBtn.setChecked(true);

		// Hidden mode 0 or 1 picks a button, and any other value falls back to the first (saved as
		// 0).
		int hiddenMode = PrefUtil.get_LISTEN_WRITE_HIDDEN(mContext);
		if (hiddenMode == 0) {
			selectBtn = convertView
					.findViewById(R.id.listen_write_dialog_hidden01);
		} else if (hiddenMode == 1) {
			selectBtn = convertView
					.findViewById(R.id.listen_write_dialog_hidden02);
		} else {
			selectBtn = convertView
					.findViewById(R.id.listen_write_dialog_hidden01);
		}

		selectBtn.setChecked(true);

		Button ok_btn = convertView
				.findViewById(R.id.commondialog_ok);
		ok_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// save prefe
				RadioGroup group = convertView
						.findViewById(R.id.listen_write_dialog_jiange_group);
				int rsId = group.getCheckedRadioButtonId();

				// getCheckedRadioButtonId returns -1 when nothing is checked, which matches no
				// case and leaves the preference unchanged.
				switch (rsId) {
				case R.id.listen_write_dialog_jiange01:
					PrefUtil.save_JIAN_GE_TIME(mContext, 2);
					break;
				case R.id.listen_write_dialog_jiange02:
					PrefUtil.save_JIAN_GE_TIME(mContext, 4);
					break;
				case R.id.listen_write_dialog_jiange03:
					PrefUtil.save_JIAN_GE_TIME(mContext, 6);
					break;
				case R.id.listen_write_dialog_jiange04:
					PrefUtil.save_JIAN_GE_TIME(mContext, 8);
					break;
				case R.id.listen_write_dialog_jiange05:
					PrefUtil.save_JIAN_GE_TIME(mContext, 12);
					break;
				}

				group = convertView
						.findViewById(R.id.listen_write_dialog_hidden_group);
				rsId = group.getCheckedRadioButtonId();

				switch (rsId) {
				case R.id.listen_write_dialog_hidden01:
					PrefUtil.save_LISTEN_WRITE_HIDDEN(mContext, 0);
					break;
				case R.id.listen_write_dialog_hidden02:
					PrefUtil.save_LISTEN_WRITE_HIDDEN(mContext, 1);
					break;
				}
				// The dialog is left open here; closing it is up to positiveDo.
				positiveDo(dialog);
			}
		});
		Button cancel_btn = convertView
				.findViewById(R.id.commondialog_cancel);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// negativeDo closes the dialog unless a subclass overrides it.
				negativeDo();
			}
		});

		dialog.setContentView(convertView);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Read-only display of text; OK just closes.
	 */
	public void showListenYuanwenDialog(String content) {

		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_show_listen, null);

		TextView textView = convertView
				.findViewById(R.id.listen_dialog_content);
		textView.setText(content);
		setNightStyle(convertView);
		Button okBtn = convertView.findViewById(R.id.commondialog_ok);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(convertView);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Same layout and wiring as show, but back and outside taps cannot dismiss it, and Cancel
	 * calls negativeDo without notifying iCancelListener.
	 */
	public void showNoCancel(String title, String tipmsg, String okBtntext,
			String cancelBtntext, boolean isCenter) {

		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_common, null);
		TextView tipText = convertView
				.findViewById(R.id.commondialog_tipmsg);
		if (isCenter) {
			tipText.setGravity(Gravity.CENTER);
		} else {
			tipText.setGravity(Gravity.LEFT);
		}
		tipText.setText(tipmsg);
		setNightStyle(convertView);
		Button okBtn = convertView.findViewById(R.id.commondialog_ok);
		okBtn.setText(okBtntext);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				positiveDo(dialog);
			}
		});
		Button cancleBtn = convertView
				.findViewById(R.id.commondialog_cancel);
		cancleBtn.setText(cancelBtntext);
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				negativeDo();
			}
		});
		dialog.setContentView(convertView);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * OK closes first, then calls positiveDo.
	 */
	public void showTipDialogListener(String tipmsg, String btnMsg) {
		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_tip, null);
		TextView tipText = convertView
				.findViewById(R.id.tipdialog_tipmsg);
		tipText.setText(tipmsg);
		setNightStyle(convertView);
		Button okBtn = convertView.findViewById(R.id.commondialog_ok);
		okBtn.setText(btnMsg);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				positiveDo(dialog);
			}
		});
		dialog.setContentView(convertView);
		dialog.setCancelable(true);
		dialog.show();
	}

	// 播放设置
	// 1:单词 2：课文背诵
	public void showPopupWindowSet(Activity activity, final int index) {

		// Playback settings dialog, where index 1 means words and 2 means text recitation. Its ids
		// differ from the common ones, so the night colors are applied inline here instead of
		// through setNightStyle, reading the night flag through the activity.
		LayoutInflater inflater = LayoutInflater.from(activity);
		View convertView = inflater.inflate(R.layout.dialog_playset_book, null);
		dialog = new Dialog(mContext, R.style.commondialog);
		Button okBtn = convertView.findViewById(R.id.playdialog_ok);
		Button cancelBtn = convertView
				.findViewById(R.id.playdialog_cancel);
		View tmpView = convertView.findViewById(R.id.dialog_content_layout);
		View tmpBottomV = convertView.findViewById(R.id.playdialog_bottom);
		ImageView tempLineImg = convertView
				.findViewById(R.id.playdialog_row_line);
		if (PrefUtil.get_IS_NIGHT(activity)) {

			if (tmpView != null) {
				tmpView.setBackgroundColor(mContext.getResources().getColor(
						R.color.dark_bg_color));
			}
			if (tmpBottomV != null) {
				tmpBottomV.setBackgroundColor(mContext.getResources().getColor(
						R.color.btn_press_night));
			}
			if (okBtn != null) {
				okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (cancelBtn != null) {
				cancelBtn
						.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (tempLineImg != null) {
				tempLineImg.setBackgroundColor(mContext.getResources().getColor(
						R.color.black));
			}
		} else {

			if (tmpView != null) {
				tmpView.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
			}
			if (tmpBottomV != null) {
				tmpBottomV.setBackgroundColor(mContext.getResources().getColor(
						R.color.bottom_bar_bg_color));
			}
			if (okBtn != null) {
				okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (cancelBtn != null) {
				cancelBtn
						.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (tempLineImg != null) {
				tempLineImg.setBackgroundColor(mContext.getResources().getColor(
						R.color.line_grey_color));
			}
		}
		// Final copy of the view so that the OK listener can look up the radio groups.
		final View temp = convertView;
		RadioButton reBtn = null;
		// Reading compares against the Constant.FONT_SIZE_* values, but the OK handler saves the
		// literals 0 to 3 by button position. Any unmatched value checks the fourth button.
		int fontSize = PrefUtil.get_PLAY_TEXT_SIZE(activity);
		if (fontSize == Constant.FONT_SIZE_SMALL) {
			reBtn = convertView
					.findViewById(R.id.playdialog_size01);
		} else if (fontSize == Constant.FONT_SIZE_MIDDLE) {
			reBtn = convertView
					.findViewById(R.id.playdialog_size02);
		} else if (fontSize == Constant.FONT_SIZE_LARGE) {
			reBtn = convertView
					.findViewById(R.id.playdialog_size03);
		} else {
			reBtn = convertView
					.findViewById(R.id.playdialog_size04);
		}
		reBtn.setChecked(true);

		reBtn = null;
		// Stored font style 0 checks the first button and 1 checks the second.
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if (fontStyle == 0) {
			reBtn = convertView.findViewById(R.id.playdialog_font01);
		} else if (fontStyle == 1) {
			reBtn = convertView.findViewById(R.id.playdialog_font02);
		}
		reBtn.setChecked(true);
		
		// Words and books keep separate play-style preferences; for words the third style button
		// is hidden after being preselected.
		int playStyle;
		if (index == 1) {
			playStyle = PrefUtil.get_PLAY_STYLE_WORD(mContext);
		} else {
			playStyle = PrefUtil.get_PLAY_STYLE_BOOK(mContext);
		}
		if (playStyle == 0) {
			reBtn = convertView
					.findViewById(R.id.playdialog_playstyle01);
		} else if (playStyle == 1) {
			reBtn = convertView
					.findViewById(R.id.playdialog_playstyle02);
		} else {
			reBtn = convertView
					.findViewById(R.id.playdialog_playstyle03);
		}
		reBtn.setChecked(true);
		if (index == 1) {
			convertView.findViewById(R.id.playdialog_playstyle03).setVisibility(
					View.GONE);
		}

		// -1 maps to the first timer button, then 10 and 20; every other value checks the fourth,
		// which saves as 30.
		int stopTime = PrefUtil.get_PLAY_STOP_TIME(mContext);
		if (stopTime == -1) {
			reBtn = convertView.findViewById(R.id.playdialog_time01);
		} else if (stopTime == 10) {
			reBtn = convertView.findViewById(R.id.playdialog_time02);
		} else if (stopTime == 20) {
			reBtn = convertView.findViewById(R.id.playdialog_time03);
		} else {
			reBtn = convertView.findViewById(R.id.playdialog_time04);
		}
		reBtn.setChecked(true);
		// index 为 2 时不显示定时关闭的设置
		if (index == 2) {
			convertView.findViewById(R.id.playdialog_time_line).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.playdialog_time_title).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.playdialog_rg_time).setVisibility(
					View.GONE);
		}

		// speed
		float speed = PrefUtil.get_PLAY_SPEED(activity, index);
		if (speed == 0.6f) {
			reBtn = convertView
					.findViewById(R.id.playdialog_speed01);
		} else if (speed == 0.8f) {
			reBtn = convertView
					.findViewById(R.id.playdialog_speed02);
		} else if (speed == 1.0f) {
			reBtn = convertView
					.findViewById(R.id.playdialog_speed03);
		} else if (speed == 1.2f) {
			reBtn = convertView
					.findViewById(R.id.playdialog_speed04);
		} else if (speed == 1.4f) {
			reBtn = convertView
					.findViewById(R.id.playdialog_speed05);
		} else {
			reBtn = convertView
					.findViewById(R.id.playdialog_speed03);
		}
		reBtn.setChecked(true);
		// Below Android 6.0 (API level 23) the speed title and choices are hidden, but their
		// preselected button is still saved on OK.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			convertView
					.findViewById(R.id.playdialog_speed_title_tv)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.playdialog_speed_layout).setVisibility(
					View.GONE);
		}

		// Every group is saved, including hidden ones, whose preselected button stays checked. The
		// play style goes to the word or book preference depending on index.
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				RadioGroup reButtonGroup = temp
						.findViewById(R.id.playdialog_rg_font);
				int buttonId = reButtonGroup.getCheckedRadioButtonId();
				switch (buttonId) {
				case R.id.playdialog_font01:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 0);
					break;
				case R.id.playdialog_font02:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 1);
					break;
				}
				reButtonGroup = temp
						.findViewById(R.id.playdialog_rg_size);
				buttonId = reButtonGroup.getCheckedRadioButtonId();
				
				switch (buttonId) {
				case R.id.playdialog_size01:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 0);
					break;
				case R.id.playdialog_size02:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 1);
					break;
				case R.id.playdialog_size03:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 2);
					break;
				case R.id.playdialog_size04:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 3);
					break;
				}

				reButtonGroup = temp
						.findViewById(R.id.playdialog_rg_play_style);
				buttonId = reButtonGroup.getCheckedRadioButtonId();
				// If no play-style button is checked, style 0 is saved.
				int style = 0;
				switch (buttonId) {
				case R.id.playdialog_playstyle01:
					style = 0;
					break;
				case R.id.playdialog_playstyle02:
					style = 1;
					break;
				case R.id.playdialog_playstyle03:
					style = 2;
					break;
				}
				if (index == 1) {
					PrefUtil.save_PLAY_STYLE_WORD(mContext, style);
				} else {
					PrefUtil.save_PLAY_STYLE_BOOK(mContext, style);
				}

				// 设置 定时关闭
				reButtonGroup = temp
						.findViewById(R.id.playdialog_rg_time);
				buttonId = reButtonGroup.getCheckedRadioButtonId();
				switch (buttonId) {
				case R.id.playdialog_time01:
					PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
					break;
				case R.id.playdialog_time02:
					PrefUtil.save_PLAY_STOP_TIME(mContext, 10);
					break;
				case R.id.playdialog_time03:
					PrefUtil.save_PLAY_STOP_TIME(mContext, 20);
					break;
				case R.id.playdialog_time04:
					PrefUtil.save_PLAY_STOP_TIME(mContext, 30);
					break;
				}

				// 语速设置，保存选项序号
				reButtonGroup = temp
						.findViewById(R.id.playdialog_rg_speed);
				buttonId = reButtonGroup.getCheckedRadioButtonId();
				// Starts at 2, the 1.0 position, so an unchecked group saves normal speed.
				int spe = 2;
				switch (buttonId) {
				case R.id.playdialog_speed01:
					spe = 0;
					break;
				case R.id.playdialog_speed02:
					spe = 1;
					break;
				case R.id.playdialog_speed03:
					spe = 2;
					break;
				case R.id.playdialog_speed04:
					spe = 3;
					break;
				case R.id.playdialog_speed05:
					spe = 4;
					break;
				}

				PrefUtil.save_PLAY_SPEED(mContext, spe, index);

				// Closes before calling positiveDo, so the subclass can read the saved preferences
				// immediately.
				dialog.cancel();
				positiveDo(dialog);
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				negativeDo();
			}
		});

		// No setCancelable call here, so the Dialog default applies and back can dismiss it.
		dialog.setContentView(convertView);
		dialog.show();

	}

	/**
	 * Same read-only view as the one-argument version, with the given typeface and a text size in
	 * scaled pixels.
	 */
	public void showListenYuanwenDialog(String content, Typeface font,
			int fontSize) {

		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_show_listen, null);

		TextView textView = convertView
				.findViewById(R.id.listen_dialog_content);
		textView.setText(content);
		textView.setTextSize(fontSize);
		textView.setTypeface(font);
		setNightStyle(convertView);
		Button okBtn = convertView.findViewById(R.id.commondialog_ok);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(convertView);
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * 带监听器回调
	 */
	public void showTipDialog(String title, String btnMsg) {
		// The title argument is used as the message text; OK closes the dialog and then calls
		// positiveDo.
		dialog = new Dialog(mContext, R.style.commondialog);
		View convertView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_tip, null);
		TextView tipText = convertView
				.findViewById(R.id.tipdialog_tipmsg);
		tipText.setText(title);
		setNightStyle(convertView);
		Button okBtn = convertView.findViewById(R.id.commondialog_ok);
		okBtn.setText(btnMsg);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				positiveDo(dialog);
			}
		});
		dialog.setContentView(convertView);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Hook for the Cancel buttons of the consent dialog and of show.
	 */
	public interface CancelListener {
		void doCancel();
	}

	/**
	 * Called by the Cancel buttons of show, showNoCancel and the two settings dialogs; by default
	 * it just closes.
	 */
	public void negativeDo() {
		cancel();
	}

	/**
	 * Acts on the most recently created dialog, so some show method must have run first.
	 */
	public void cancel() {
		dialog.cancel();
	}

	/**
	 * Receives the dialog. Some callers have already cancelled it, while show, showNoCancel and
	 * the listen-write settings dialog leave it open.
	 */
	public abstract void positiveDo(Dialog dialog);

	/**
	 * Looks up the common content, bottom bar, message, button and divider ids. Layouts that lack
	 * an id return null, and that element is skipped.
	 */
	private void setNightStyle(View convertView) {

		View tmpView = convertView.findViewById(R.id.dialog_content_layout);
		// 通用底部按钮
		View btnbottomV = convertView
				.findViewById(R.id.commondialog_bottom_layout);
		TextView tv = convertView
				.findViewById(R.id.commondialog_tipmsg);
		Button okBtn = convertView.findViewById(R.id.commondialog_ok);
		Button cancelBtn = convertView
				.findViewById(R.id.commondialog_cancel);

		ImageView tempLineImg = convertView
				.findViewById(R.id.commondialog_row_line);
		// The night flag is re-read from preferences on every call, so a change applies to the
		// next dialog shown.
		if (night()) {

			if (tmpView != null) {
				tmpView.setBackgroundColor(mContext.getResources().getColor(
						R.color.dark_bg_color));
			}
			if (tv != null) {
				tv.setTextColor(mContext.getResources().getColor(
						R.color.dark_select_text_color));
			}
			if (btnbottomV != null) {
				btnbottomV.setBackgroundColor(mContext.getResources().getColor(
						R.color.btn_press_night));
			}

			if (okBtn != null) {
				okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (cancelBtn != null) {
				cancelBtn
						.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (tempLineImg != null) {
				tempLineImg.setBackgroundColor(mContext.getResources().getColor(
						R.color.black));
			}
		} else {
			if (tmpView != null) {
				tmpView.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
			}
			if (tv != null) {
				tv.setTextColor(mContext.getResources().getColor(
						R.color.common_txt_color));
			}
			if (btnbottomV != null) {
				btnbottomV.setBackgroundColor(mContext.getResources().getColor(
						R.color.bottom_bar_bg_color));
			}
			if (okBtn != null) {
				okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (cancelBtn != null) {
				cancelBtn
						.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (tempLineImg != null) {
				tempLineImg.setBackgroundColor(mContext.getResources().getColor(
						R.color.line_grey_color));
			}
		}
	}

	public boolean night() {

		return PrefUtil.get_IS_NIGHT(mContext);
	}

	/**
	 * Optional; null means the Cancel buttons skip the callback.
	 */
	private CancelListener iCancelListener;

	public CancelListener getiCancelListener() {
		return iCancelListener;
	}

	public void setiCancelListener(CancelListener iCancelListener) {
		this.iCancelListener = iCancelListener;
	}
}
