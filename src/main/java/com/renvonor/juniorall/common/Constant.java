/*
 * Holds shared constants for the app: server addresses, storage paths, database and column names,
 * message codes, content-index offsets, playback options and string keys. It has no methods, so
 * the only ordering rule is class loading: when the class first loads, the Environment call below
 * runs and fixes ROOT_PATH for the life of the process. Fields marked static final with literal
 * values are compile-time constants that Java copies into each class that uses them, so changing
 * one needs those classes rebuilt. The fields without final can be reassigned by any code at
 * runtime and start as shown or null.
 */
package com.renvonor.juniorall.common;

import android.os.Environment;

public class Constant {
	
	/**
	 * Being final literals, this count and the two flags below are copied into the classes that
	 * use them when those classes are compiled.
	 */
	public final static int HUAWEI_TRY_USE_COUNT = 2;
	public final static boolean IS_HUAWEI_TRY_USE = true;
	public final static boolean IS_MY_SELF = false;
	
	//请求服务器入口
	public static final String URL_IP_FIRST = "http://203.0.113.1:8080";//服务器地址
	public static final String URL_IP_THIRD = "http://203.0.113.3:8080";//服务器地址
	public static final String URL_IP_BACKUP = "http://203.0.113.2:8080";//备用服务器地址
	/**
	 * Not final, so code may point requests elsewhere at runtime; it starts as URL_IP_FIRST, and
	 * URL_IP_OTHER starts as URL_IP_BACKUP.
	 */
	public static String URL_IP = URL_IP_FIRST;
	public static String URL_IP_OTHER = URL_IP_BACKUP;
	
	public static final String FILE_ROOT_DIR = "renvonor_junior_all";
	/**
	 * Built once when the class loads, e.g. "/storage/emulated/0" gives
	 * "/storage/emulated/0/renvonor_junior_all". The literal repeats FILE_ROOT_DIR, so changing one
	 * without the other splits the paths.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renvonor_junior_all";//根文件目录
	/**
	 * Declared without a value, so this and WORDS_DIR_PATH stay null until some code assigns them;
	 * nothing in this class does.
	 */
	public static String DB_DIR_PATH;//单词本，词典
	public static String WORDS_DIR_PATH;//记单词
	/**
	 * Mutable server-side directory; FILE_HOUZUI starts empty while the two suffixes below carry
	 * their leading dot, e.g. ".mp3".
	 */
	public static String URL_DIR_ROOT = "/a_renvonor_junior";//服务器目录
	public static String FILE_HOUZUI = "";//音频后缀
	public static String FILE_MP3 = ".mp3";
	public static String FILE_MP4 = ".mp4";
	
	/**
	 * Message codes; each value in this family (1, 2, 5 to 11, 13, 77, 1000, 1001) is distinct, so
	 * one receiver can tell them apart by number alone.
	 */
	public static final int MSG_SHOW_DIALOG = 1;
	public static final int MSG_CHANGE_PROGRESS = 2;
	public static final int MSG_NO_POINTS = 5;
	public static final int MSG_CURRENT_MEDIAPLAY_LINE_INDEX = 6;
	public static final int MSG_CURRENT_PLAY_PROGRESS = 7;
	public static final int MSG_REFRESH_PLAY_LISTVIEW = 8;
	public static final int MSG_CANCEL_DIALOG = 9;
	public static final int MSG_DISPLAY_START_IMAGE = 10;
	public static final int MSG_CHECK_DOWNLOAD_ALL_BTN_STATE = 11;
	public static final int MSG_DOWNLOAD_RESULT = 13;
	
	/**
	 * DB_VERSION and DB_VERSION_PRACTICE are both 1; the file names and table names that follow
	 * are plain strings with no link to these numbers.
	 */
	public static final int DB_VERSION = 1;
	public static final String DB_DB_NAME = "junior_dict.db";
	public static final String DB_DB_NAME_DOWNLOAD = "downloaded.db";
	public static final String DB_DB_PRACTICE = "juniorhelp_practice10_05.db";
	public static final String DB_DB_PRACTICE_ERROR = "word_error.db";
	public static final String DB_TABLE_DICT = "word";
	public static final String DB_TABLE_BOOK = "book";
	public static final String DB_TABLE_NEWWORDS = "newword";
	public static final String DB_TABLE_DOWNLOAD = "download";
	public static final String DB_TABLE_PRACTICE = "practice";
	public static final int DB_VERSION_PRACTICE = 1;
	/**
	 * Textbook version indexes run 0 to 4; the matching TERM_ADD_VALUE offsets below do not follow
	 * this order, e.g. index 3 (NJB) pairs with 400 because 300 is EXAM_WORD_TERM_ADD_VALUE.
	 */
	public static final int VERSION_BOOK_RJB = 0;
	public static final int VERSION_BOOK_WYS = 1;
	public static final int VERSION_BOOK_RAB = 2;
	public static final int VERSION_BOOK_NJB = 3;
	public static final int VERSION_BOOK_JJB = 4;
	/**
	 * Play styles are 0, 1 and 2; the trailing comments name each one.
	 */
	public static final int PLAY_STYLE_LEARN = 0;//顺序播放
	public static final int PLAY_STYLE_LOOP = 1;//循环播放
	public static final int PLAY_STYLE_INROW = 2;//单词连读
	public static final int EXAM_WORD_TERM_ADD_VALUE = 300;
	
	/**
	 * Column name strings; several tables reuse the same text ("_id", "term", "unit", "explain"),
	 * so the constants are interchangeable even though they are declared per table.
	 */
	public static final String TABLE_DICT_ID = "_id";
	public static final String TABLE_DICT_TERMINDEX = "term_index";
	public static final String TABLE_DICT_ENGLISH = "english";
	public static final String TABLE_DICT_CHINESE = "chinese";
	public static final String TABLE_DICT_USE_METHOD = "use_method";
	public static final String TABLE_DICT_EXAMPLE = "example";
	public static final String TABLE_DICT_VERSION = "version";
	public static final String TABLE_DICT_TAG = "tag";
	
	public static final String TABLE_BOOK_KEY_ID = "_id";
	public static final String TABLE_BOOK_TERM = "term";
	public static final String TABLE_BOOK_UNIT = "unit";
	public static final String TABLE_BOOK_CHINESE = "bookchinese";
	public static final String TABLE_BOOK_ENGLISH = "bookenglish";
	
	public static final String TABLE_DOWNLOAD_KEY_ID = "_id";
	public static final String TABLE_DOWNLOAD_TERM = "term";
	public static final String TABLE_DOWNLOAD_UNIT = "unit";
	
	public static final String TABLE_NEWWORDS_KEY_ID = "_id";
	public static final String TABLE_NEWWORDS_TERM = "term";
	public static final String TABLE_NEWWORDS_UNIT = "unit";
	public static final String TABLE_NEWWORDS_WORD = "word";
	public static final String TABLE_NEWWORDS_YINBIAO = "yinbiao";
	public static final String TABLE_NEWWORDS_EXPLAIN = "explain";
	public static final String TABLE_NEWWORDS_HAVEMORE = "havemore";
	
	public static final String TABLE_PRACTICE_ID = "_id";
	public static final String TABLE_PRACTICE_TERM = "term";
	public static final String TABLE_PRACTICE_UNIT = "unit";
	public static final String TABLE_PRACTICE_QUESTION = "question";
	public static final String TABLE_PRACTICE_OPTION1 = "option1";
	public static final String TABLE_PRACTICE_OPTION2 = "option2";
	public static final String TABLE_PRACTICE_OPTION3 = "option3";
	public static final String TABLE_PRACTICE_OPTION4 = "option4";
	public static final String TABLE_PRACTICE_ANSWER = "answer";
	public static final String TABLE_PRACTICE_EXPLAIN = "explain";
	public static final String TABLE_PRACTICE_ERROR = "error";

	/**
	 * Offsets spaced 100 apart (0, 100, 200, 300 for exam, 400, 500); adding one to a term index
	 * below 100 keeps sets from overlapping, e.g. term 3 gives 103 for WYS and 203 for RAB.
	 */
	public static final int WYS_TERM_ADD_VALUE = 100;
	public static final int RAB_TERM_ADD_VALUE = 200;
	public static final int NJB_TERM_ADD_VALUE = 400;
	public static final int JJB_TERM_ADD_VALUE = 500;
	public static final int RJB_TERM_ADD_VALUE = 0;
	
	/**
	 * Word offsets start at 600 and step by 80 (600, 680, 760, 840, 920), so a term index below 80
	 * stays inside its own band, e.g. 5 + 680 = 685.
	 */
	public static final int WYS_TERM_ADD_VALUE_WORD = 680;
	public static final int RAB_TERM_ADD_VALUE_WORD = 760;
	public static final int NJB_TERM_ADD_VALUE_WORD = 840;
	public static final int JJB_TERM_ADD_VALUE_WORD = 920;
	public static final int RJB_TERM_ADD_VALUE_WORD = 600;
	
	
	/**
	 * Bands of 500: 1000, 1500 and 2000; an index below 500 plus one of these never reaches the
	 * next band.
	 */
	public static final int LISTEN_BOOK_TERM_ADD_VALUE = 1000;
	public static final int LISTEN_MONI_TERM_ADD_VALUE = 1500;
	public static final int LISTEN_ZHENTI_TERM_ADD_VALUE = 2000;
	/**
	 * Lower bounds of numbered ranges; declared out of order, ascending they run 3900, 4000, 4200,
	 * 5000, 5700, 5800, 5900, 6200, 6300, 6400, 6600.
	 */
	public static final int ZERO_TERM_READ_UNDERSTAND_PRACTICE = 4200;
	public static final int ZERO_TERM_WAN_XING_PRACTICE = 4000;
	public static final int ZERO_TERM_WAN_XING_JIANGJIE = 3900;
	public static final int ZERO_TERM_VIDEO_RJB = 5000;//初中视频识别单元最小序号
	public static final int ZERO_TERM_VIDEO_GRAMMER = 5700;//初中语法和高中语法最小序号
	public static final int ZERO_TERM_VIDEO_GRAMMER_CHU = 5800;//初语法最小序号
	public static final int ZERO_TERM_VIDEO_EXAM_FUXI = 5900;//复习专题最小序号
	public static final int ZERO_TERM_CHINESE_BOOK = 6200;//语文课本类
	public static final int ZERO_TERM_CHINESE_GU = 6300;//文言文
	public static final int ZERO_TERM_CHINESE_LANG = 6400;//经典诵读最小序号
	public static final int ZERO_TERM_HISTORY_BOOK = 6600;//历史课本最小序号
	
	
	
	
	/**
	 * Both timeouts are in milliseconds: 40 seconds to read, 20 seconds to connect.
	 */
	public static final int READ_TIME_OUT = 40000;//read_Time_out 毫秒
	public static final int CONN_TIME_OUT = 20000;//connect_time_out 毫秒
	
	/**
	 * Mutable page indexes 1 to 3.
	 */
	public static int SECOND_MAIN_PAGE_ENGLISH_LISTEN = 1;
	public static int SECOND_MAIN_PAGE_ENGLISH_GRAMMER = 2;
	public static int SECOND_MAIN_PAGE_ENGLISH_EXAM = 3;
	public static String PREF_PLAY_WORDS_TERM3_TIP = "playword_term3";
	
	//限制免费使用单词次数
	public static int LARGEST_FREE_COUNT_WORD_BOOK = 5;
	/**
	 * Points costs per use; the grammar video costs 20, twice the others.
	 */
	public static int SPEND_SINGLE_POINTS_WORD_BOOK = 10;
	public static int SPEND_SINGLE_POINTS_VIDEO_BOOK = 10;
	public static int SPEND_SINGLE_POINTS_VIDEO_EXAMFUXI = 10;
	public static int SPEND_SINGLE_POINTS_VIDEO_GRAMMER = 20;
	//对于免费且无次数限制的，锁定的显示角标次数
	public static final int LARGEST_COUNT_SHOW_PAY_VIDEO = 3;
	
	public static final String WX_VALUE = "sample_wx_account";
	public static final int SECRET_INT = 1;
	
	public static final String APP_ID = "13";
	
	/**
	 * Speed multipliers in steps of 0.2 around normal speed 1.0F, from 0.6 up to 1.4.
	 */
	public static final float PLAY_SPEED01 = 0.6F;
	public static final float PLAY_SPEED02 = 0.8F;
	public static final float PLAY_SPEED03 = 1.0F;
	public static final float PLAY_SPEED04 = 1.2F;
	public static final float PLAY_SPEED05 = 1.4F;
	
	/**
	 * Minutes, with -1 as the no-limit value, so any check must treat negatives specially rather
	 * than as an elapsed time.
	 */
	public static final int PLAY_TIME_01 = -1;//不限时
	public static final int PLAY_TIME_02 = 10;//十分钟
	public static final int PLAY_TIME_03 = 20;//二十分钟
	public static final int PLAY_TIME_04 = 30;//三十分钟
	
	/**
	 * Font sizes as plain ints; no unit is attached here.
	 */
	public static final int FONT_SIZE_SMALL = 14;
	public static final int FONT_SIZE_MIDDLE = 15;
	public static final int FONT_SIZE_LARGE = 17;
	public static final int FONT_SIZE_TOO_BIG = 20;
	
	/**
	 * Action strings; each differs from the others, so a receiver matching on the text cannot
	 * confuse two of them.
	 */
	public static String ACTION_CLICK_ITEM_PLAYER = "click.item.player";
	public static String ACTION_PAUSE = "click.pause";
	public static String ACTION_PLAYER = "click.player";
	public static String ACTION_MEDIA_CUR = "media.cur";
	/**
	 * MSG_MEDIA_CUR shares the value 1000 with LISTEN_BOOK_TERM_ADD_VALUE, which only matters if
	 * both are compared in one place.
	 */
	public static final int MSG_MEDIA_CUR = 1000;
	public static final int MSG_MEDIA_COMPLETE = 1001;
	public static final int MSG_REPLAY = 77;
	public static String ACTION_CHANGE_PLAYSOURCE = "btn.change.source";
	public static String ACTION_COMPLETE_START_SERVICE = "complete.start.service";
	public static String ACTION_COMPLETE_MEDIAPLAY = "complete.mediaplay";
	
	/**
	 * Keys for passing values by name; each text is distinct, since two keys with the same text
	 * would overwrite one another in a shared key-value map.
	 */
	public static final String EXTRA_IMAGE_RES_ID = "imageId";
	public static final String EXTRA_IMAGE_RES_ID_TOP = "imageId_top";
	public static final String EXTRA_QUESTION_RAW_ID = "questionRawId";
	public static final String EXTRA_SPEND_SINGLE = "spendSingle";
	public static final String EXTRA_TEXT_RAW_ID = "textRawId";
	public static final String EXTRA_TIME_ARRAY_ID = "timeId";
	public static String EXTRA_DATA_SOURCE = "dataSource";
	public static String EXTRA_MEIDA_CUR = "mediaCurPosition";
	public static String EXTRA_CLICK_PLAYER_TIME = "clickPlayTime";
	public static String EXTRA_TERM_INDEX = "termIndex";
	public static String EXTRA_TERM_NAME = "termName";
	public static String EXTRA_TERM_ADD_VALUE = "addValue";
	public static String EXTRA_WORD_PATH = "wordPath";
	public static String EXTRA_WORD_RAW_ID = "wordRawId";
	public static String EXTRA_UNIT_INDEX = "unitIndex";
	public static String EXTRA_UNIT_NAME = "unitName";
	public static String EXTRA_GRID_INDEX = "gridIndex";
	public static String EXTRA_SECOND_MAIN_INDEX = "secondmianindex";
	public static String EXTRA_TERM_COUNT_ARRAY = "termCountArray";
	public static String EXTRA_UNIT_SIZE_ARRAY = "unitSizeArray";
	public static String EXTRA_UNIT_NAME_ARRAY = "unitNameArray";
	public static String EXTRA_PREF_CLICK_INDEX_KEY = "prefClickIndex";
	public static String EXTRA_STORE_PATH = "storePath";
	public static String EXTRA_PREF_DOWNLOAD_COUNT_KEY = "downloadCountKey";
	public static String EXTRA_FIRST_RAW_ID = "firstRawId";
	public static String EXTRA_IS_WORD = "extraisword";
	public static String EXTRA_URL_PATH_TERM = "url_path_term";
	public static String EXTRA_WORD_MP3_PATH = "word_mp3_path";
	public static String EXTRA_UNIT_TIME_ARRAY = "unitTimeArray";
	public static String EXTRA_EXPLAIN_RAW_ID = "explainRawId";
	public static String EXTRA_PREFIX_QIANZUI_ARRAY = "qianzuiArray";
	public static String EXTRA_TOP_MENU_ARRAY = "topMenuArray";
	public static String EXTRA_RAWID_ARRAY = "rawIdArray";
	public static String EXTRA_HAVE_PRACTICE = "isHavePractice";//是否有练习
	public static String EXTRA_HAVE_JIANGJIE = "isHaveJiangjie";//是否有讲解
	public static String EXTRA_IS_GUWEN = "isguwen";
	public static String EXTRA_TOP_MENU_TITLE = "topmenutitle";
	public static String EXTRA_WORD_RAW_ARRAY_ID = "wordrawarray";
	public static String EXTRA_PAY_FROM = "payFrom";
	public static String EXTRA_POINTS_TIP_VALUE = "points_tip_value";
	public static String EXTRA_POINTS_TIP = "points_tip";
	public static String EXTRA_INTRODUCE = "introduce_str";
	public static String EXTRA_WORD_MP4_PATH = "mp4Path";
	public static String EXTRA_TONGJI_STR = "tongji_str";
	public static String EXTRA_FILE_SIZE_ARRAY = "fileSizeArray";
	public static String EXTRA_BOOK_PAGE_ARRAY = "bookPageArray";
	public static String EXTRA_WORD_OTHER_FIRST_RAW_ID = "other_first_raw_id";
	public static String EXTRA_WORD_VIDEO_TOP_IMG_RESID = "topimgid";
	public static String EXTRA_WORD_TXT_FIRST_RAW_ID = "textFirstId";
	public static String EXTRA_WORD_QUESTION_FIRST_RAW_ID = "questionFirstId";
	public static String EXTRA_WORD_TIME_FIRST_AYYAY_ID = "timeFirstId";
	public static String EXTRA_WORD_FIRST_RES_ID = "imageFirstId";
	public static String EXTRA_WORD_FIRST_RES_ID_TOP = "imageFirstId_top";
	public static String EXTRA_UNITLIST_POSITION = "unitlistpos";
	
	
	
	
	//sdcard path
	public static String STORAGE_PATH_UNITQUE;
	/**
	 * Like the resource prefixes below, these start null and must be assigned before being joined
	 * into any path.
	 */
	public static String STORAGE_PATH_USERINFO;
	public static String STORAGE_PATH_DOWNLOADCOUNT;
	public static String STORAGE_PATH_DESTORY;
	//资源路径
	public static String STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_ZHENTI;
	public static String STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_MONI;
	public static String STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_BOOK;
	public static String STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO;
	public static String STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU;
	public static String STORAGE_PATH_ROOT_PREFIX_VIDEO_EXAM_FUXI;
	public static String STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB;
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB;
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_RJB;
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_GU;
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS;
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_RAB;
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_NJB;
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY;
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_JJB;
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_RJB;
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_WYS;
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_RAB;
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_NJB;
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_JJB;
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_EXAM_NEW;
}
