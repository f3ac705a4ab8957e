/*
 * Persists the app's settings, one-time tip flags, server addresses, download counters,
 * payment-failure details, account fields and list/tab positions as key/value pairs in one private
 * SharedPreferences file named by PREF. Every accessor first calls getInstance, which caches that
 * file's SharedPreferences in the static preferences field on first use. Getters then read with a
 * fixed default, and setters write through edit()...commit(). All keys share one file, so each key
 * must be written and read with the same type, and the methods that accept a caller-supplied key
 * or suffix share that namespace with the fixed keys. Two getters turn a stored index into a value
 * (font size, playback speed), so their savers take the index, not the value the getter returns.
 */
package com.renvonor.juniorall.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static and no instance is ever used; the only mutable state is the cached
 * preferences handle, which every caller in the process shares once getInstance has filled it.
 */
public class PrefUtil {
	/** 用来存储用户名 */
	private static String USERNAME = "username";
	/** 用来存储用户手机号 */
	private static String PHONE = "phone";
	/** 用来存储用户密码 */
	private static String PASSWORD = "password";
	/** 用来存储设备唯一标示 */
	private static String UDID = "udid";
	/** 用来存储设备信息config */
	public static final String PREF_MAC_INFO = "macInfo";
	/** 是否显示询问安装的提示 */
	public static final String IS_SHOW_ASK_INSTALL = "isShowAdk";
	/** 用来存储用户积分 */
	private static String POINTS = "points";
	/** 存储一些属性文件 */
	private static String PREF = "pref";
	/** shared **/
	public static SharedPreferences preferences;
	/** 云端根路径 */
	public static String ROOT_PATH = "root_path";
	/**
	 * Key for the interval read by get_JIAN_GE_TIME, which returns 2 when nothing has been saved
	 * under it.
	 */
	public static String JIAN_GE_TIME = "jiangetime";
	/**
	 * Key for the hidden-part index used by get_LISTEN_WRITE_HIDDEN and save_LISTEN_WRITE_HIDDEN;
	 * the getter returns 0 when nothing is stored.
	 */
	public static String LISTEN_WRITE_HIDDEN = "listen_write_hidden";

	/** 电子课本的版本 */
	public static String BOOK_VERSION = "book_version";

	/** 是否显示底部新功能提示点点 */
	public static String IS_SHOW_BOTTOM_NEW = "showBottomTiplang";
	/** 是否显示时间之后的提示 */
	public static String IS_SHOW_TIME_AFTER_TIP = "showTimeAfter";
	/** 是否显示轻微抖动的提示 */
	public static String IS_SHOW_FLING_TIP = "fling_tip";
	/** 是否显示时间之前的提示 */
	public static String IS_SHOW_TIME_BEFORE_TIP = "showTimeBefore";
	/** 主页当前的页面INDEX */
	public static String MAIN_PAGE_INDEX = "main_page_index";
	/** 上一个退出时候的页码记住的INDEX */
	public static String LAST_EXIT_PAGE_INDEX = "last_page_index";
	/** 是否显示新的课堂帮 */
	public static String IS_SHOW_NEW_KETANGBANG = "show_ketangbang";
	/** 点播视频下载了多少个文件 */
	public static String DOWNLOAD_COUNT_VIDEO = "downloadcount_video";
	/** 电子课本下载了多少个文件 */
	public static String DOWNLOAD_COUNT_BOOK_EN = "downloadcount_book_en";
	/** 其他教材电子课本下载了多少个文件 */
	public static String DOWNLOAD_COUNT_BOOK_OTHER = "downloadcount_book_o";
	/** 单词下载了多少个文件 */
	public static String DOWNLOAD_COUNT_WORD_EN = "downloadcount_word_en";
	/** 听力下载了多少个文件 */
	public static String DOWNLOAD_COUNT_LISTEN = "downloadcount_listen";
	/** 同步测试下载了多少个文件 */
	public static String DOWNLOAD_COUNT_EXAM_EN = "downloadcount_exam_en";
	/** 其他教材同步测试下载了多少个文件 */
	public static String DOWNLOAD_COUNT_EXAM_OTHER = "downloadcount_exam_o";
	/** 上一次点击退出对话框的时候的月份 */
	public static String CLICK_EXIT_DIALOG_MONTH = "clickDialogMonth";
	/** 已经创建和登录的账号号码，用来销毁点 */
	private static String DESTORYED_ZHANGHAO = "destoryZhanghao";
	/** yinsi */
	public static String IS_SHOW_YINSI_SHENGMING = "yinsi_shengming";
	/** yinsi */
	public static String IS_SHOW_YINSI_RECORD = "yinsi_record";
	/** 听力txt demo中自定义的srt文件是否显示 **/
	public static String SRT_SHOW = "srt_show";
	/**
	 * 生词本今日学习提醒
	 */
	public static String IS_SHOW_REMOVE_NEW_WORD_TIP = "isShowRemoveWordTip";

	/** 是否显示新版本apk **/
	public static String IS_SHOW_NEW_VERSION_TIP_IV = "showVersionNewIv";
	/**
	 * 第一次点击全对型的确定题
	 */
	public static String IS_FIRST_ANSWER_ALL_TIP = "is_first_answerall";
	/**
	 * 用户创建登录次数
	 */
	public static String CREATE_INTO_TIME = "createtimes";
	/**
	 * 是否第一次启动APP
	 */
	public static String IS_FIRST_START_APP = "start_app01";
	/**
	 * 书本跟读的h字体大小
	 */
	public static String PLAY_TEXT_SIZE = "textsize";
	/**
	 * 书本跟读的h字体样式
	 */
	public static String PLAY_TEXT_FONT_STYLE = "textFontStyle_03";
	/**
	 * 练习集的播放模式 0：默认单句暂停 1：单句循环 2：双句暂停 3：双句循环
	 */
	public static String PLAY_STYLE_BOOK = "playStyleB";
	/**
	 * 单词播放模式 0： 固定暂停模式 1：单句循环 2：双句循环
	 */
	public static String PLAY_STYLE_WORD = "playStyleW";
	/**
	 * 同步或考试
	 */
	public static String IS_PRACTICE_OR_TEST = "is_practice_or_test";
	/**
	 * 弹出时间之后多少秒不播放的意思
	 */
	public static String PLAY_STOP_TIME = "playStopTime";

	/**
	 * 是否第一次开始单词播放
	 */
	public static String IS_FIRST_OPEN_PLAY_WORDS = "firstopenplay_words";
	/**
	 * 是否第一次开始练习集播放
	 */
	public static String IS_FIRST_OPEN_PLAY_BOOK = "firstopenplay";
	/**
	 * 点击反馈出来的确定按钮的第一次点击提示
	 */
	public static String IS_CLICK_FEEDBACK_DIALOG = "is_click_feedback";
	/**
	 * Key for the 完形 practice first-open flag; its getter defaults to true, so the tip stays on
	 * until a save stores false.
	 */
	public static String IS_FIRST_OPEN_WANXING_PRACTICE = "open_wangixng_tip";
	/**
	 * Key for the dot after the knowledge explanation; get_IS_SHOW_CHECK_ANSWER_TIP returns true
	 * until false is saved.
	 */
	public static String IS_SHOW_CHECK_ANSWER_TIP = "check_answer_tip";
	/** 以下key为用户进行随堂测试的中间文件夹 */
	public static String TEST_TEMP = "test_temp";
	/** 是否是夜间模式 */
	public static String IS_NIGHT = "night_day";

	/** 点击完型练习的选项之后,是否显示动画 */
	public static String IS_SHOW_WANXING_CLICK_TIP = "show_wanxing_click_tip";
	/** 完形练习的完成情况是否显示到list页面 */
	public static String IS_SHOW_LIST_POINT = "show_listpoint";
	/** 视频入口处是否显示提示点 */
	public static String IS_SHOW_VIDEO_RUKOU_NEW_TIP = "show_video_rukou_tip";
	/** 是否显示断句循环模式的切换提示 */
	public static String IS_SHOW_DANJU_XUNHUAN_TIP = "danju_xunhuan_tip";
	/**
	 * Boolean key behind get_IS_SHOW_EXPLAIN and save_IS_SHOW_EXPLAIN; the getter's default is
	 * true.
	 */
	public static String IS_SHOW_EXPLAIN = "showExplain";
	/**
	 * Boolean key behind the bottom new-version dot; get_IS_SHOW_BOTTOM_NEW_SET defaults to true.
	 */
	public static String IS_SHOW_BOTTOM_NEW_SET = "is_new_bottom_set";
	/**
	 * Boolean key for the dot shown when committing answers; its getter defaults to true.
	 */
	public static String IS_SHOW_COMMIT_ANSWER_POINT = "is_show_commitanswer";
	/**
	 * Boolean key for the style-change tip; get_IS_SHOW_STYLE_CHANGE_TIP defaults to true.
	 */
	public static String IS_SHOW_STYLE_CHANGE_TIP = "is_show_stylechange";

	/** 服务器IP地址 */
	public static String URL_IP_USE = "url_ip_use";
	/** 第二下载线程的服务器地址 */
	public static String URL_IP_OTHER_USE = "url_ip_other";
	/** 接口服务器根地址 */
	public static String URL_API_ROOT = "url_api_root";
	/** 记录单词播放速度 */
	public static String PLAY_SPEED_WORD = "play_speed_word";
	/** 记录课本播放速度 */
	public static String PLAY_SPEED_ENGLISH = "play_speed_book";
	/** 记录听力播放速度 */
	public static String PLAY_SPEED_LISTEN = "play_speed_listen";
	/** 记录其他科目播放速度 */
	public static String PLAY_SPEED_OTHER = "play_speed_other";

	/** 练习完成的操作显示与否 */
	public static String PRACTICE_OPERATE = "practice_operate";

	/** 用户的唯一字符串 **/
	public static String UNIQUE_STR = "unique_str";

	/** 单选题支付失败需要显示的渠道名称 **/
	public static String PAY_FAILED_CHANNEL = "failedChannel";
	/** 单选题支付失败需要显示的金额 **/
	public static String PAY_FAILED_MONEY = "failedMoney";
	/** 单选题支付失败需要显示的订单号 **/
	public static String PAY_FAILED_ORDERNUMBER = "failedOrderNumber";

	/** 支付失败的时候会存储失败的次数,防止个别记录支付失败了 **/
	public static String POINT_SPEND_FAILED = "pointsSpendFailed";

	/**
	 * Returns 0 when no failure count has been stored. No increment helper exists for this key, so
	 * a caller that counts failures reads here, adds, and writes back with savePOINT_SPEND_FAILED.
	 */
	public static int getPOINT_SPEND_FAILED(Context context) {
		getInstance(context);
		return preferences.getInt(POINT_SPEND_FAILED, 0);
	}

	/**
	 * Overwrites the count with the given value; commit writes synchronously on the calling thread
	 * before returning.
	 */
	public static void savePOINT_SPEND_FAILED(Context context, int failedCount) {
		getInstance(context);
		preferences.edit().putInt(POINT_SPEND_FAILED, failedCount).commit();
	}

	/**
	 * Returns null until a channel has been saved, so callers can tell an unrecorded failure from
	 * a recorded one.
	 */
	public static String get_PAY_FAILED_CHANNEL(Context context) {
		getInstance(context);
		return preferences.getString(PAY_FAILED_CHANNEL, null);
	}

	/**
	 * Storing null through putString removes the entry, after which get_PAY_FAILED_CHANNEL returns
	 * null again.
	 */
	public static void save_PAY_FAILED_CHANNEL(Context context, String channel) {
		getInstance(context);
		preferences.edit().putString(PAY_FAILED_CHANNEL, channel).commit();
	}

	/**
	 * Null until an order number is saved; same removal rule on null as the channel key.
	 */
	public static String get_PAY_FAILED_ORDERNUMBER(Context context) {
		getInstance(context);
		return preferences.getString(PAY_FAILED_ORDERNUMBER, null);
	}

	public static void save_PAY_FAILED_ORDERNUMBER(Context context,
			String orderNumber) {
		// Written independently of the channel and amount keys, so the three failure fields are
		// only consistent if the caller saves all of them.
		getInstance(context);
		preferences.edit().putString(PAY_FAILED_ORDERNUMBER, orderNumber)
				.commit();
	}

	/**
	 * The amount is stored as an int and reads back as 0 when never saved.
	 */
	public static int get_PAY_FAILED_MONEY(Context context) {
		getInstance(context);
		return preferences.getInt(PAY_FAILED_MONEY, 0);
	}

	public static void save_PAY_FAILED_MONEY(Context context, int money) {
		getInstance(context);
		preferences.edit().putInt(PAY_FAILED_MONEY, money).commit();
	}

	/**
	 * Null until save_UNIQUE_STR has stored a value.
	 */
	public static String get_UNIQUE_STR(Context context) {
		getInstance(context);
		return preferences.getString(UNIQUE_STR, null);
	}

	public static void save_UNIQUE_STR(Context context, String uniqueStr) {
		getInstance(context);
		preferences.edit().putString(UNIQUE_STR, uniqueStr).commit();
	}

	/**
	 * Defaults to true, so the completed-practice operations show until false is saved.
	 */
	public static boolean get_PRACTICE_OPERATE(Context context) {
		getInstance(context);
		return preferences.getBoolean(PRACTICE_OPERATE, true);
	}

	public static void save_PRACTICE_OPERATE(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(PRACTICE_OPERATE, isShow).commit();
	}

	/** 点击退出dialog的月份是否一样，如果一样的话就不弹出 */
	public static int get_CLICK_EXIT_DIALOG_MONTH(Context context) {
		// Returns 0 when no month has been recorded; the caller compares this with the current
		// month to decide whether to show the exit dialog.
		getInstance(context);
		return preferences.getInt(CLICK_EXIT_DIALOG_MONTH, 0);
	}

	public static void save_CLICK_EXIT_DIALOG_MONTH(Context context, int month) {
		getInstance(context);
		preferences.edit().putInt(CLICK_EXIT_DIALOG_MONTH, month).commit();
	}

	/** 某类文件下载了多少个 */
	public static int get_DOWNLOAD_COUNT(Context context, String key) {
		// The key is not checked, so any key of the shared file can be read here as an int. The
		// DOWNLOAD_COUNT_* constants are the int keys declared for download counts, and reading a
		// key stored under another type throws ClassCastException.
		getInstance(context);
		return preferences.getInt(key, 0);
	}

	/**
	 * Overwrites the count under the caller's key; an increment has to read with
	 * get_DOWNLOAD_COUNT first.
	 */
	public static void save_DOWNLOAD_COUNT(Context context, String key, int value) {
		getInstance(context);
		preferences.edit().putInt(key, value).commit();
	}

	/** 获取完形填空最终完成的情况是否显示到list的右上角 */
	public static boolean get_IS_SHOW_LIST_POINT(Context context) {
		// Unlike most tip flags here, this one defaults to false, so nothing shows until true is
		// saved.
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_LIST_POINT, false);
	}

	public static void save_IS_SHOW_LIST_POINT(Context context,
			boolean isShowPoint) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_LIST_POINT, isShowPoint)
				.commit();
	}

	/** ***测试ip,默认为正式服务器ip***** */
	public static String get_URL_IP_USE(Context context) {
		getInstance(context);
		// Returns the built-in server address until save_URL_IP_USE stores another. The stored
		// string is returned as-is, with no format check.
		return preferences.getString(URL_IP_USE, "http://203.0.113.10:8080");
	}

	public static void save_URL_IP_USE(Context context, String ip) {
		getInstance(context);
		preferences.edit().putString(URL_IP_USE, ip).commit();
	}

	/** 第二下载线程的服务器地址,默认为备用服务器 */
	public static String get_URL_IP_OTHER(Context context) {
		getInstance(context);
		// The fallback comes from Constant.URL_IP_BACKUP rather than a literal, so it follows
		// whatever that constant holds.
		return preferences.getString(URL_IP_OTHER_USE, Constant.URL_IP_BACKUP);
	}

	public static void save_URL_IP_OTHER(Context context, String ip) {
		getInstance(context);
		preferences.edit().putString(URL_IP_OTHER_USE, ip).commit();
	}

	/** 接口服务器根地址,默认为正式接口地址 */
	public static String get_URL_API_ROOT(Context context) {
		getInstance(context);
		// Returns the built-in API root until save_URL_API_ROOT stores a different one.
		return preferences.getString(URL_API_ROOT, "http://203.0.113.10");
	}

	public static void save_URL_API_ROOT(Context context, String root) {
		getInstance(context);
		preferences.edit().putString(URL_API_ROOT, root).commit();
	}

	/** 点击知识详解后边的点是否显示 **/
	public static boolean get_IS_SHOW_CHECK_ANSWER_TIP(Context context) {
		// Defaults to true; the dot disappears once false is committed.
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_CHECK_ANSWER_TIP, true);
	}

	public static void save_IS_SHOW_CHECK_ANSWER_TIP(Context context,
			boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_CHECK_ANSWER_TIP, isShow)
				.commit();
	}

	/** 第一次打开单词播放 **/
	public static boolean get_IS_FIRST_OPEN_PLAY_WORDS(Context context) {
		// True until false is saved, so the first opening of word playback can be detected.
		getInstance(context);
		return preferences.getBoolean(IS_FIRST_OPEN_PLAY_WORDS, true);
	}

	public static void save_IS_FIRST_OPEN_PLAY_WORDS(Context context,
			boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_WORDS, isShow)
				.commit();
	}

	/** 是否是夜间模式 **/
	public static boolean get_IS_NIGHT(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_NIGHT, false);// 默认是白天模式
	}

	public static void save_IS_NIGHT(Context context, boolean isNight) {
		getInstance(context);
		// Night mode is one global flag in this file, not stored per user.
		preferences.edit().putBoolean(IS_NIGHT, isNight).commit();
	}

	/** 用户共创建或登录了几次 **/
	public static int get_CREATE_INTO_TIMES(Context context) {
		getInstance(context);
		// Returns 0 before the first save_CREATE_INTO_TIMES call.
		return preferences.getInt(CREATE_INTO_TIME, 0);
	}

	/**
	 * Increments the stored count by one. For example, with nothing stored it reads 0 and commits
	 * 1, and with 4 stored it commits 5.
	 */
	public static void save_CREATE_INTO_TIMES(Context context) {
		getInstance(context);
		// The read and the write are separate steps with no lock, so concurrent callers could each
		// write the same incremented value.
		int oldTimes = preferences.getInt(CREATE_INTO_TIME, 0);
		oldTimes++;
		preferences.edit().putInt(CREATE_INTO_TIME, oldTimes).commit();
	}

	/**
	 * Sets the count directly, for example 0 to reset it; this bypasses the read-increment done by
	 * the one-argument overload.
	 */
	public static void save_CREATE_INTO_TIMES(Context context, int times) {
		getInstance(context);
		preferences.edit().putInt(CREATE_INTO_TIME, times).commit();
	}

	/** 获取跟读字体大小 **/
	public static int get_PLAY_TEXT_SIZE(Context context) {
		getInstance(context);
		// The stored value is an index, not a size; 1 is the default, meaning the medium font.
		int sizeIndex = preferences.getInt(PLAY_TEXT_SIZE, 1);// 默认是中号字体
		// Index 0 to 3 map to small, middle, large and too-big Constant sizes. Any other stored
		// index falls through to the middle size below.
		if (sizeIndex == 0) {
			return Constant.FONT_SIZE_SMALL;
		} else if (sizeIndex == 1) {
			return Constant.FONT_SIZE_MIDDLE;
		} else if (sizeIndex == 2) {
			return Constant.FONT_SIZE_LARGE;
		} else if (sizeIndex == 3) {
			return Constant.FONT_SIZE_TOO_BIG;
		}
		return Constant.FONT_SIZE_MIDDLE;
	}

	/**
	 * 保存播放速度
	 * 
	 * @param inIndex
	 *            0:课本 1：单词 2：听力 3：其他
	 * */
	public static void save_PLAY_SPEED(Context context, int speedIndex, int inIndex) {
		// The key starts as the textbook key, so an inIndex outside 0 to 3 writes the textbook
		// speed.
		getInstance(context);
		String key = PLAY_SPEED_ENGLISH;
		if (inIndex == 0) {
			key = PLAY_SPEED_ENGLISH;
		} else if (inIndex == 1) {
			key = PLAY_SPEED_WORD;
		} else if (inIndex == 2) {
			key = PLAY_SPEED_LISTEN;
		} else if (inIndex == 3) {
			key = PLAY_SPEED_OTHER;
		}
		// Stores the speed index 0 to 4, not a rate. For example, save_PLAY_SPEED(ctx, 3, 1)
		// writes 3 under play_speed_word.
		preferences.edit().putInt(key, speedIndex).commit();
	}

	/**
	 * 获取播放速度
	 * 
	 * @param inIndex
	 *            0:课本 1：单词 2：听力 3：其他
	 * */
	public static float get_PLAY_SPEED(Context context, int inIndex) {
		getInstance(context);
		// Uses the same inIndex-to-key mapping as save_PLAY_SPEED; both must change together or
		// saved speeds stop matching reads.
		String key = PLAY_SPEED_ENGLISH;
		if (inIndex == 0) {
			key = PLAY_SPEED_ENGLISH;
		} else if (inIndex == 1) {
			key = PLAY_SPEED_WORD;
		} else if (inIndex == 2) {
			key = PLAY_SPEED_LISTEN;
		} else if (inIndex == 3) {
			key = PLAY_SPEED_OTHER;
		}
		// A missing entry reads as index 2, which maps to a rate of 1.0.
		int speedIndex = preferences.getInt(key, 2);// 默认是1.0
		// Index 0 to 4 map to 0.6 through 1.4 in steps of 0.2. For example, index 3 returns 1.2f,
		// and any index outside 0 to 4 returns 1.0f.
		if (speedIndex == 0) {
			return 0.6f;
		} else if (speedIndex == 1) {
			return 0.8f;
		} else if (speedIndex == 2) {
			return 1.0f;
		} else if (speedIndex == 3) {
			return 1.2f;
		} else if (speedIndex == 4) {
			return 1.4f;
		}
		return 1.0f;
	}

	/** 保存跟读字体大小 **/
	public static void save_PLAY_TEXT_SIZE(Context context, int sizeIndex) {
		getInstance(context);
		// Saves the index that get_PLAY_TEXT_SIZE maps to a size, not the size itself. A value
		// outside 0 to 3 is stored but reads back as the middle size.
		preferences.edit().putInt(PLAY_TEXT_SIZE, sizeIndex).commit();
	}

	/** 获取跟读字体样式 **/
	public static int get_PLAY_TEXT_FONT_STYLE(Context context) {
		getInstance(context);
		// The style is an index and defaults to 1 when unset.
		return preferences.getInt(PLAY_TEXT_FONT_STYLE, 1);
	}

	/** 保存跟读字体样式 **/
	public static void save_PLAY_TEXT_FONT_STYLE(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(PLAY_TEXT_FONT_STYLE, index).commit();
	}

	/** 获取练习集播放模式 **/
	public static int get_PLAY_STYLE_BOOK(Context context) {
		getInstance(context);
		// Modes follow the field comment (0 single-sentence pause up to 3 double-sentence loop),
		// and the default is 0. Values are not range-checked.
		return preferences.getInt(PLAY_STYLE_BOOK, 0);
	}

	/** 保存练习集播放模式 **/
	public static void save_PLAY_STYLE_BOOK(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(PLAY_STYLE_BOOK, index).commit();
	}

	/** 获取单词播放模式 **/
	public static int get_PLAY_STYLE_WORD(Context context) {
		getInstance(context);
		// Defaults to mode 0, the fixed-pause mode per the field comment.
		return preferences.getInt(PLAY_STYLE_WORD, 0);
	}

	/** 保存单词播放模式 **/
	public static void save_PLAY_STYLE_WORD(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(PLAY_STYLE_WORD, index).commit();
	}

	/** 获取播放停止时间 **/
	public static int get_PLAY_STOP_TIME(Context context) {
		getInstance(context);
		// Returns -1 when no stop time has been saved, which stays distinct from any zero or
		// positive seconds value.
		return preferences.getInt(PLAY_STOP_TIME, -1);
	}

	/** 保存播放停止时间 **/
	public static void save_PLAY_STOP_TIME(Context context, int time) {
		getInstance(context);
		preferences.edit().putInt(PLAY_STOP_TIME, time).commit();
	}

	/** 获取测试模式下创建的临时文件夹 **/
	public static String get_TEST_TEMP(Context context) {
		getInstance(context);
		// Falls back to a built-in folder name when none is stored.
		return preferences.getString(TEST_TEMP, "helper2012");
	}

	/** 保存测试模式下创建的临时文件夹 **/
	public static void save_TEST_TEMP(Context context, String temp) {
		getInstance(context);
		preferences.edit().putString(TEST_TEMP, temp).commit();
	}

	/** 获取是否是第一次去打开app **/
	public static boolean get_IS_FIRST_START_APP(Context context) {
		getInstance(context);
		// True until false is saved, so the first launch can be detected.
		return preferences.getBoolean(IS_FIRST_START_APP, true);
	}

	/** 保存是否第一次打开app **/
	public static void save_IS_FIRST_START_APP(Context context,
			boolean isFirstStart) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_START_APP, isFirstStart)
				.commit();
	}

	/** 点击完形练习的选项之后,是否显示动画的提示 */
	public static boolean get_IS_SHOW_WANXING_CLICK_TIP(Context context) {
		getInstance(context);
		// True until false is saved, so the animation tip shows until turned off.
		return preferences.getBoolean(IS_SHOW_WANXING_CLICK_TIP, true);
	}

	public static void save_IS_SHOW_WANXING_CLICK_TIP(Context context,
			boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_WANXING_CLICK_TIP, isShow)
				.commit();
	}

	/** 视频入口处是否显示点点 **/
	public static boolean get_IS_SHOW_VIDEO_RUKOU_NEW_TIP(Context context) {
		getInstance(context);
		// Defaults to true; the entry dot stays until false is committed.
		return preferences.getBoolean(IS_SHOW_VIDEO_RUKOU_NEW_TIP, true);
	}

	public static void save_IS_SHOW_VIDEO_RUKOU_NEW_TIP(Context context,
			boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_VIDEO_RUKOU_NEW_TIP, isShow)
				.commit();
	}

	/** 获取是否第一次打开练习集播放 **/
	public static boolean get_IS_FIRST_OPEN_PLAY_BOOK(Context context) {
		getInstance(context);
		// Defaults to true, so the first opening of practice playback can be detected.
		return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK, true);
	}

	/** 保存是否第一次打开练习集播放 app **/
	public static void save_IS_FIRST_OPEN_PLAY_BOOK(Context context,
			boolean isFirst) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK, isFirst)
				.commit();
	}

	/** 获取用户隐私声明有木有弹,默认为弹出 **/
	public static boolean get_IS_SHOW_YINSI_SHENGMING(Context context) {
		getInstance(context);
		// Defaults to true, meaning the privacy statement is shown until false is saved.
		return preferences.getBoolean(IS_SHOW_YINSI_SHENGMING, true);
	}

	/** 保存用户隐私声明有木有弹 **/
	public static void save_IS_SHOW_YINSI_SHENGMING(Context context,
			boolean isFirst) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_YINSI_SHENGMING, isFirst)
				.commit();
	}

	/** 获取是否需要允许录音和读取内存卡权限,默认为弹出 **/
	public static boolean get_IS_SHOW_YINSI_RECORD(Context context) {
		getInstance(context);
		// Defaults to true, so the recording and storage permission prompt is shown until false is
		// saved.
		return preferences.getBoolean(IS_SHOW_YINSI_RECORD, true);
	}

	/** 保存是否需要允许录音和读取内存卡权限 **/
	public static void save_IS_SHOW_YINSI_RECORD(Context context, boolean isFirst) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_YINSI_RECORD, isFirst).commit();
	}

	/** srt文件是否显示 **/
	public static int get_SRT_SHOW(Context context) {
		getInstance(context);
		// Stored as an int rather than a boolean; 0 is returned when unset.
		return preferences.getInt(SRT_SHOW, 0);
	}

	/** srt文件显示保存 **/
	public static void save_SRT_SHOW(Context context, int isShow) {
		getInstance(context);
		preferences.edit().putInt(SRT_SHOW, isShow).commit();
	}

	/**
	 * 生词本今日学习提醒
	 * 
	 * return True if toast Hot word learned today hint
	 */
	public static boolean get_IS_SHOW_REMOVE_NEW_WORD_TIP(Context context) {
		getInstance(context);
		// Defaults to true, so the new-word reminder shows until false is saved.
		return preferences.getBoolean(IS_SHOW_REMOVE_NEW_WORD_TIP, true);
	}

	public static void save_IS_SHOW_REMOVE_NEW_WORD_TIP(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_REMOVE_NEW_WORD_TIP, value)
				.commit();
	}

	/** 保存是否显示新版本的IV **/
	public static void save_IS_SHOW_NEW_VERSION_TIP_IV(Context context,
			boolean isShow) {
		getInstance(context);
		// Pairs with get_IS_SHOW_NEW_VERSION_TIP_IV, which returns true when nothing is stored.
		preferences.edit().putBoolean(IS_SHOW_NEW_VERSION_TIP_IV, isShow)
				.commit();
	}

	/** 获取是否显示新版本的IV **/
	public static boolean get_IS_SHOW_NEW_VERSION_TIP_IV(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_VERSION_TIP_IV, true);
	}

	/** 保存是否显示甩锅提示tip **/
	public static void save_IS_SHOW_FLING_TIP(Context context, boolean isShow) {
		getInstance(context);
		// Pairs with get_IS_SHOW_FLING_TIP, whose default is true.
		preferences.edit().putBoolean(IS_SHOW_FLING_TIP, isShow).commit();
	}

	/** 是否显示甩锅提示tip **/
	public static boolean get_IS_SHOW_FLING_TIP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_FLING_TIP, true);
	}

	/**
	 * 第一次点击全对型的确定题
	 */
	public static boolean get_IS_FIRST_ANSWER_ALL_TIP(Context context) {
		getInstance(context);
		// True until false is saved, marking the first confirm in the all-correct question type.
		return preferences.getBoolean(IS_FIRST_ANSWER_ALL_TIP, true);
	}

	public static void save_IS_FIRST_ANSWER_ALL_TIP(Context context,
			boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_ANSWER_ALL_TIP, value).commit();
	}

	/** 上一次退出的时候第几页 */
	public static int getLAST_EXIT_PAGE_INDEX(Context context) {
		getInstance(context);
		// Returns page 0 when no exit page was recorded.
		return preferences.getInt(LAST_EXIT_PAGE_INDEX, 0);
	}

	public static void saveLAST_EXIT_PAGE_INDEX(Context context,
			int last_exit_index) {
		getInstance(context);
		preferences.edit().putInt(LAST_EXIT_PAGE_INDEX, last_exit_index)
				.commit();
	}

	/** 主页当前的页面INDEX */
	public static int get_MAIN_PAGE_INDEX(Context context) {
		getInstance(context);
		// Returns 0 when unset, so the first main page is used by default.
		return preferences.getInt(MAIN_PAGE_INDEX, 0);
	}

	public static void save_MAIN_PAGE_INDEX(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(MAIN_PAGE_INDEX, index).commit();
	}

	/** 底部新功能的点点是否显示 */
	public static boolean get_IS_SHOW_BOTTOM_NEW(Context context) {
		getInstance(context);
		// Defaults to true; the bottom dot stays until false is committed.
		return preferences.getBoolean(IS_SHOW_BOTTOM_NEW, true);
	}

	public static void save_IS_SHOW_BOTTOM_NEW(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW, isShow).commit();
	}

	/** 电子课本的版本 */
	public static int get_BOOK_VERSION(Context context) {
		getInstance(context);
		// Returns 0 until a textbook version is saved.
		return preferences.getInt(BOOK_VERSION, 0);
	}

	public static void save_BOOK_VERSION(Context context, int version) {
		getInstance(context);
		preferences.edit().putInt(BOOK_VERSION, version).commit();
	}

	/** 是否显示时间之后的提示 */
	public static boolean get_IS_SHOW_TIME_AFTER_TIP(Context context) {
		getInstance(context);
		// Defaults to true until false is saved.
		return preferences.getBoolean(IS_SHOW_TIME_AFTER_TIP, true);
	}

	public static void save_IS_SHOW_TIME_AFTER_TIP(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_TIME_AFTER_TIP, isShow).commit();
	}

	/** 是否显示时间之前多少天的提示 */
	public static boolean get_IS_SHOW_TIME_BEFORE_TIP(Context context) {
		getInstance(context);
		// Defaults to true until false is saved.
		return preferences.getBoolean(IS_SHOW_TIME_BEFORE_TIP, true);
	}

	public static void save_IS_SHOW_TIME_BEFORE_TIP(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_TIME_BEFORE_TIP, isShow).commit();
	}

	/** getInstance preferences **/
	public static void getInstance(Context context) {
		// Only the first caller's context is used; later calls skip it entirely. A null context on
		// the very first call throws NullPointerException, while after initialisation a null
		// context is ignored.
		if (preferences == null)
			preferences = context.getSharedPreferences(PREF,
					Context.MODE_PRIVATE);
	}

	/** 是否显示新版课堂帮的点点 */
	public static boolean get_IS_SHOW_NEW_KETANGBANG(Context context) {
		getInstance(context);
		// Defaults to true, so the new 课堂帮 dot shows until false is saved.
		return preferences.getBoolean(IS_SHOW_NEW_KETANGBANG, true);
	}

	public static void save_IS_SHOW_NEW_KETANGBANG(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_KETANGBANG, isShow).commit();
	}

	/** 第一次打开完形练习时候的动画，经常的抖动 */
	public static boolean get_IS_FIRST_OPEN_WANXING_PRACTICE(Context context) {
		getInstance(context);
		// Defaults to true, so the first-open shaking animation plays until false is stored.
		return preferences.getBoolean(IS_FIRST_OPEN_WANXING_PRACTICE, true);
	}

	public static void save_IS_FIRST_OPEN_WANXING_PRACTICE(Context context,
			boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_OPEN_WANXING_PRACTICE, isShow)
				.commit();
	}

	/** 点击反馈出来的确定按钮的第一次点击提示 */
	public static boolean get_IS_CLICK_FEEDBACK_DIALOG(Context context) {
		getInstance(context);
		// True until the first confirm click saves false.
		return preferences.getBoolean(IS_CLICK_FEEDBACK_DIALOG, true);
	}

	public static void save_IS_CLICK_FEEDBACK_DIALOG(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_CLICK_FEEDBACK_DIALOG, isShow)
				.commit();
	}

	/** 云端根路径 */
	public static String get_ROOT_PATH(Context context) {
		getInstance(context);
		// Null until a cloud root path has been saved.
		return preferences.getString(ROOT_PATH, null);
	}

	public static void save_ROOT_PATH(Context context, String rootPath) {
		getInstance(context);
		preferences.edit().putString(ROOT_PATH, rootPath).commit();
	}

	/** 默认2秒 */
	public static int get_JIAN_GE_TIME(Context context) {
		getInstance(context);
		// Returns 2 when nothing is stored, matching the two-second default noted above.
		return preferences.getInt(JIAN_GE_TIME, 2);
	}

	public static void save_JIAN_GE_TIME(Context context, int jianGeTime) {
		getInstance(context);
		preferences.edit().putInt(JIAN_GE_TIME, jianGeTime).commit();
	}

	/** 单词过关的时候跟读的隐藏模式 ：0：隐藏汉义1：隐藏音标2：隐藏例句 字缀 */
	public static int get_LISTEN_WRITE_HIDDEN(Context context) {
		getInstance(context);
		// Index 0 hides the meaning, 1 the phonetics, 2 the example or affix; 0 is returned when
		// unset.
		return preferences.getInt(LISTEN_WRITE_HIDDEN, 0);
	}

	public static void save_LISTEN_WRITE_HIDDEN(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(LISTEN_WRITE_HIDDEN, index).commit();
	}

	/** 保存底部新版是否显示点点 */
	public static void save_IS_SHOW_BOTTOM_NEW_SET(Context context,
			boolean isShow) {
		getInstance(context);
		// Pairs with get_IS_SHOW_BOTTOM_NEW_SET, whose default is true.
		preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW_SET, isShow).commit();
	}

	/** 获取底部新版是否显示点点 */
	public static boolean get_IS_SHOW_BOTTOM_NEW_SET(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_BOTTOM_NEW_SET, true);
	}

	/** 保存0:练习,1:测试 */
	public static void saveIS_PRACTICE_OR_TEST(Context context,
			int isPratice_ontest) {
		getInstance(context);
		// Stores 0 for practice or 1 for test; other ints are written without a check.
		preferences.edit().putInt(IS_PRACTICE_OR_TEST, isPratice_ontest)
				.commit();
	}

	/** 获取0:练习,1:测试 */
	public static int getIS_PRACTICE_OR_TEST(Context context) {
		getInstance(context);
		// Returns 0, meaning practice, when unset.
		return preferences.getInt(IS_PRACTICE_OR_TEST, 0);
	}

	/** 获取是否显示提交答案时候的点点 */
	public static boolean get_IS_SHOW_COMMIT_ANSWER_POINT(Context context) {
		getInstance(context);
		// Defaults to true until false is saved.
		return preferences.getBoolean(IS_SHOW_COMMIT_ANSWER_POINT, true);
	}

	/** 保存是否显示提交答案时候的点点 */
	public static void save_IS_SHOW_COMMIT_ANSWER_POINT(Context context,
			boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_COMMIT_ANSWER_POINT, isShow)
				.commit();
	}

	/** 获取是否显示变量说明的点点 */
	public static boolean get_IS_SHOW_EXPLAIN(Context context) {
		getInstance(context);
		// Defaults to true until false is saved.
		return preferences.getBoolean(IS_SHOW_EXPLAIN, true);
	}

	/** 保存是否显示变量说明的点点 */
	public static void save_IS_SHOW_EXPLAIN(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_EXPLAIN, isShow).commit();
	}

	public static boolean get_IS_SHOW_STYLE_CHANGE_TIP(Context context) {
		getInstance(context);
		// Defaults to true until false is saved.
		return preferences.getBoolean(IS_SHOW_STYLE_CHANGE_TIP, true);
	}

	public static void save_IS_SHOW_STYLE_CHANGE_TIP(Context context,
			boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_STYLE_CHANGE_TIP, isShow)
				.commit();
	}

	/** 获取是否显示断句循环模式的切换提示 */
	public static boolean get_IS_SHOW_DANJU_XUNHUAN_TIP(Context context) {
		getInstance(context);
		// Defaults to true, so the loop-mode switch tip shows until false is saved.
		return preferences.getBoolean(IS_SHOW_DANJU_XUNHUAN_TIP, true);
	}

	/** 保存是否显示断句循环模式的切换提示 */
	public static void save_IS_SHOW_DANJU_XUNHUAN_TIP(Context context,
			boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_DANJU_XUNHUAN_TIP, isShow)
				.commit();
	}

	/** 获取是否显示询问安装的提示 */
	public static boolean get_IS_SHOW_ASK_INSTALL(Context context) {
		getInstance(context);
		// Defaults to true; the install prompt is shown until false is stored.
		return preferences.getBoolean(IS_SHOW_ASK_INSTALL, true);
	}

	/** 保存是否显示询问安装的提示 */
	public static void save_IS_SHOW_ASK_INSTALL(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_ASK_INSTALL, isShow).commit();
	}

	/** 获取设备唯一标示 */
	public static String getUUID(Context context) {
		getInstance(context);
		// Reads the udid key and returns null until saveUUID has written a value.
		return preferences.getString(UDID, null);
	}

	public static void saveUUID(Context context, String uuid) {
		getInstance(context);
		preferences.edit().putString(UDID, uuid).commit();
	}

	/** 获取用户的mac地址 */
	public static String get_MAC_INFO(Context context) {
		getInstance(context);
		// Null until save_MAC_INFO stores a device string.
		return preferences.getString(PREF_MAC_INFO, null);
	}

	public static void save_MAC_INFO(Context context, String macInfo) {
		getInstance(context);
		preferences.edit().putString(PREF_MAC_INFO, macInfo).commit();
	}

	/*
	 * 根据属性文件获得用户名
	 */
	public static String getUsername(Context context) {
		getInstance(context);
		// Null until saveUsername has been called.
		return preferences.getString(USERNAME, null);
	}

	/*
	 * 保存用户名到属性文件
	 */
	public static void saveUsername(Context context, String username) {
		getInstance(context);
		preferences.edit().putString(USERNAME, username).commit();

	}

	/** 保存用户手机号到属性文件 */
	public static void savePhone(Context context, String phone) {
		getInstance(context);
		preferences.edit().putString(PHONE, phone).commit();
	}

	/** 根据属性文件获得用户手机号 */
	public static String getPhone(Context context) {
		getInstance(context);
		// Null until savePhone has stored a number.
		return preferences.getString(PHONE, null);
	}

	/*
	 * 根据属性文件获得用户密码
	 */
	public static String getPassword(Context context) {
		getInstance(context);
		// Null until savePassword has stored a value.
		return preferences.getString(PASSWORD, null);
	}

	/*
	 * 保存用户密码到属性文件
	 */
	public static void savePassword(Context context, String password) {
		getInstance(context);
		preferences.edit().putString(PASSWORD, password).commit();
	}

	/*
	 * 根据属性文件获得积分
	 */
	public static int getPoints(Context context) {
		getInstance(context);
		// Returns 0 when no points have been saved.
		return preferences.getInt(POINTS, 0);
	}

	/*
	 * 保存积分到属性文件
	 */
	public static void savePoints(Context context, int points) {
		getInstance(context);
		preferences.edit().putInt(POINTS, points).commit();
	}

	/*
	 * 获得题目listView上一次的滚动位置
	 */
	public static int getListViewScrollIndex(Context context, int mainItemIndex) {
		getInstance(context);
		// The key is a fixed prefix plus the index. For example, mainItemIndex 2 uses
		// listScollIndex2, so each main item keeps its own scroll position, defaulting to 0.
		return preferences.getInt("listScollIndex" + mainItemIndex, 0);
	}

	/*
	 * 保存题目listView滚动位置到属性文件
	 */
	public static void saveListViewScrollIndex(Context context,
			int mainItemIndex, int index) {
		getInstance(context);
		// Must build the key exactly as getListViewScrollIndex does, or the saved position is
		// never read back.
		preferences.edit().putInt("listScollIndex" + mainItemIndex,
				index).commit();
	}

	/*
	 * 获得科目上一次点击的科目index
	 */
	public static int getUnitLastClickIndex(Context context, int k) {
		getInstance(context);
		// The key is lastUnitIndex plus k, for example k 5 gives lastUnitIndex5. The default -1
		// means no unit has been clicked yet.
		return preferences.getInt("lastUnitIndex" + k, -1);
	}

	/*
	 * 保存单元科目点击的index
	 */
	public static void saveUnitLastClickIndex(Context context, int k,
			int index) {
		getInstance(context);
		preferences.edit().putInt("lastUnitIndex" + k, index)
				.commit();
	}

	/*
	 * 获得用户最后一次点击的类别
	 */
	public static int getUnitLastClickIndex(Context context, String mOldgrade) {
		getInstance(context);
		// This String overload uses mOldgrade as the whole key with no prefix. A value equal to
		// one of the fixed keys would read that setting, and any non-int entry under it throws
		// ClassCastException.
		return preferences.getInt(mOldgrade, -1);
	}

	/*
	 * 保存用户最后一次点击的类别
	 */
	public static void saveUnitLastClickIndex(Context context,
			String mOldgrade, int index) {
		getInstance(context);
		// Writes under the raw mOldgrade key, so it could overwrite any other entry in the file
		// with the same name.
		preferences.edit().putInt(mOldgrade, index).commit();
	}
	
	/*
	 * 获得用户最后一次点击的类别
	 */
	public static int getMainLastClickIndex(Context context, int k) {
		// Converts k to text and delegates. For example, k 3 becomes 3 and then lastMainIndex3, so
		// the int and String overloads reach the same entry.
		return getMainLastClickIndex(context, k + "");
	}

	/*
	 * 获得用户最后一次点击的类别
	 */
	public static int getMainLastClickIndex(Context context, String mOldgrade) {
		getInstance(context);
		// Unlike getUnitLastClickIndex(String), this prefixes lastMainIndex to the key; -1 means
		// nothing is recorded.
		return preferences.getInt("lastMainIndex" + mOldgrade, -1);
	}

	/*
	 * 保存用户最后一次点击的类别
	 */
	public static void saveMainLastClickIndex(Context context, String mOldgrade,
			int index) {
		getInstance(context);
		// Uses the same lastMainIndex prefix as the getter, so values saved here are read back by
		// both getter overloads.
		preferences.edit().putInt("lastMainIndex" + mOldgrade, index).commit();
	}
	
	/*
	 * 保存用户最后一次点击的类别
	 */
	public static void saveMainLastClickIndex(Context context, int k, int index) {
		// Delegates with k turned into text, keeping the int and String keys identical.
		saveMainLastClickIndex(context, k + "", index);
	}

}
