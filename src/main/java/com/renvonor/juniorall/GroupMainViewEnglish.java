/*
 * Builds the English home page: a list of textbook rows, a three-entry menu grid, and a top-bar
 * picker that switches between five book versions. initView reads the stored version index and
 * uses it to choose five-row or six-row title arrays. BookListAdapter reads those arrays and
 * currentVersion for each row. Its word, text and video buttons call clickItem_word,
 * clickItem_book and clickItem_video, which build a version-specific Bundle and start a unit-list
 * or video activity. Picking another version in the popup saves the index, updates currentVersion
 * and calls refreshView, which swaps the arrays and redraws the list. The host calls onResume so
 * that checkIsShowChangeVersion can reveal the picker once a username is stored or enough
 * downloads are counted.
 */
package com.renvonor.juniorall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonor.juniorall.books.OtherVersionUnitBooksActivity;
import com.renvonor.juniorall.books.UnitVideoActivity;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.MyListView;
import com.renvonor.juniorall.common.PrefUtil;

/**
 * Holds the host activity and every view of one inflated page. The adapters and click handlers all
 * read currentVersion and the three title arrays at the moment they run, so they act on the
 * version most recently set by initView or the popup.
 */
@SuppressLint("InflateParams")
public class GroupMainViewEnglish {
  /**
   * Host activity. It is the Context for preferences, resources and inflation, and the activity
   * every gotoActivity call starts from.
   */
  private Activity mActivity;
  /**
   * Inflated once in the constructor with no parent. getView hands it to the host to attach.
   */
  private View rootView;
  /**
   * Top-bar container for the version picker. checkIsShowChangeVersion returns early once this is
   * VISIBLE, so its visibility doubles as the flag that the picker has been revealed.
   */
  private RelativeLayout middleLayout;
  /**
   * Badge next to the picker label. It is shown only while the stored tip flag is true, and
   * opening the popup clears both the flag and the badge.
   */
  private ImageView versionNewTipIv;
  private TextView middleCollectTopTv;
  /**
   * A new popup is built on every showChangeBookVersionPop call. The item listener dismisses
   * whichever instance that call assigned here.
   */
  private PopupWindow changeCollectPw; //选择切换版本
  /**
   * Index 0 to 4 into collectTopMiddle and collectTopMiddle_show. It is read from preferences in
   * initView and replaced when the popup picks a different row.
   */
  private int currentVersion; //当前版本
  /**
   * Book list whose rows come from BookListAdapter. The row count is the length of titles.
   */
  private MyListView bookListView;
  private BookListAdapter mBookListAdapter;
  private GridView mGridview_menu;

  /**
   * Row labels for the book list. This points at titles_5 or titles_6, and its length decides how
   * many rows BookListAdapter reports.
   */
  String[] titles;//中间的列表
  /**
   * Term names used as EXTRA_TERM_NAME by the book bundle builders, indexed by the same row
   * position as titles.
   */
  String[] titles_book_name;//中间的列表 -- 英语书名
  /**
   * Term names used as EXTRA_TERM_NAME by the word bundle builders, indexed by the same row
   * position as titles.
   */
  String[] titles_word_name;//中间的列表 -- 英语单词
  /**
   * Menu grid labels. clickItemMenu maps index 0, 1 and 2 to the listening, grammar and exam pages
   * and passes the label on as the term name.
   */
  private String[] titles_menu = { "听力练习", "语法大全", "中考复习" };

  /**
   * Five video term names, indexed by row position alone. Only version 0 rows make the video
   * button visible.
   */
  String[] titles_video_name = new String[] { "七年级上册单元视频讲解", "七年级下册单元视频讲解", "八年级上册单元视频讲解",
      "八年级下册单元视频讲解", "九年级全一册单元视频讲解" };

  /**
   * Five-term word names, used when currentVersion is 0 or 4.
   */
  String[] titles_word_name_5 = new String[] { "七年级上册单词", "七年级下册单词", "八年级上册单词", "八年级下册单词",
      "九年级全一册单词" };

  /**
   * Five-term text names, used when currentVersion is 0 or 4.
   */
  String[] titles_book_name_5 = new String[] { "七年级上册课文", "七年级下册课文", "八年级上册课文", "八年级下册课文",
      "九年级全一册课文" };

  /**
   * Five row labels, used when currentVersion is 0 or 4.
   */
  String[] titles_5 = new String[] { "七年级英语 上册", "七年级英语 下册", "八年级英语 上册", "八年级英语 下册", "九年级英语 全册" };

  /**
   * Six-term word names, used when currentVersion is 1, 2 or 3.
   */
  String[] titles_word_name_6 = new String[] {

  "七年级上册单词", "七年级下册单词", "八年级上册单词", "八年级下册单词", "九年级上册单词", "九年级下册单词" };

  /**
   * Six-term text names, used when currentVersion is 1, 2 or 3.
   */
  String[] titles_book_name_6 = new String[] { "七年级上册课文", "七年级下册课文", "八年级上册课文", "八年级下册课文", "九年级上册课文",
      "九年级下册课文" };

  /**
   * Six row labels, used when currentVersion is 1, 2 or 3.
   */
  String[] titles_6 = new String[] { "七年级英语 上册", "七年级英语 下册", "八年级英语 上册", "八年级英语 下册", "九年级英语 上册", "九年级英语 下册" };

  /**
   * Full names listed in the picker popup. A row's index here is the version index that gets
   * saved.
   */
  private String[] collectTopMiddle = { "人教版", "外研社版", "仁爱版", "译林牛津版", "冀教版" };

  /**
   * Short top-bar labels in the same order as collectTopMiddle, so a picked index maps straight to
   * its label.
   */
  private String[] collectTopMiddle_show = { "人教版", "外研社", "仁爱版", "译林版", "冀教版" };

  /**
   * Inflates the page and wires all views immediately. All later work goes through the activity,
   * so it must stay alive as long as this object is in use.
   */
  public GroupMainViewEnglish(Activity activity) {
    mActivity = activity;
    rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_group_main, null);
    initView();
  }

  public View getView() {
    return rootView;
  }

  /**
   * The host calls this on each resume so that the picker can appear after a login or downloads
   * made on other screens.
   */
  public void onResume() {
    checkIsShowChangeVersion();
  }

  /**
   * Reads the stored version, chooses the title arrays, finds the views and attaches the adapters.
   * The arrays are set before setAdapter because getCount reads titles. For example, a stored
   * version of 2 selects titles_6, which gives six rows.
   */
  public void initView() {
    // Expected to be 0 to 4. Any other value leaves the title arrays unset, and the
    // collectTopMiddle_show lookup below then throws.
    currentVersion = PrefUtil.get_BOOK_VERSION(mActivity);

    // Versions 0 and 4 take the five-term arrays and versions 1 to 3 take the six-term arrays.
    // refreshView applies the same split when the version changes.
    if (currentVersion == 0) {// 人教
      titles = titles_5;
      titles_word_name = titles_word_name_5;
      titles_book_name = titles_book_name_5;
    } else if (currentVersion == 1) {// 外研
      titles = titles_6;
      titles_word_name = titles_word_name_6;
      titles_book_name = titles_book_name_6;
    } else if (currentVersion == 2) {// 仁爱
      titles = titles_6;
      titles_word_name = titles_word_name_6;
      titles_book_name = titles_book_name_6;
    } else if (currentVersion == 3) {// 牛津
      titles = titles_6;
      titles_word_name = titles_word_name_6;
      titles_book_name = titles_book_name_6;
    } else if (currentVersion == 4) {// 冀教(和人教一样)
      titles = titles_5;
      titles_word_name = titles_word_name_5;
      titles_book_name = titles_book_name_5;
    }

    versionNewTipIv = rootView.findViewById(R.id.topbar_version_new_iv);
    middleLayout = rootView.findViewById(R.id.topbar_middle_layout);
    middleCollectTopTv = rootView.findViewById(R.id.topbar_collect_middle_tv);
    middleCollectTopTv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        showChangeBookVersionPop();
      }
    });
    // The label comes from the stored index. For example, version 3 shows the fourth short label.
    middleCollectTopTv.setText(collectTopMiddle_show[currentVersion]);

    bookListView = rootView.findViewById(R.id.main_grid_view_english);
    mBookListAdapter = new BookListAdapter();
    bookListView.setAdapter(mBookListAdapter);

    mGridview_menu = rootView.findViewById(R.id.main_grid_view_menu);
    mGridview_menu.setAdapter(new GridViewAdapterMenu());
    // A transparent selector hides the grid's default press highlight. Each cell sets its own
    // click listener in getView.
    mGridview_menu.setSelector(new ColorDrawable(Color.TRANSPARENT));
    // The page is built after the host's onResume (and anew on every tab switch), so the picker's
    // condition is checked here as well.
    checkIsShowChangeVersion();
  }

  /**
   * Saves the clicked row under a per-version base, then opens the unit list with that version's
   * word bundle. For example, version 3 and row 2 save (400, 2) and open getBundle_njb_word(2).
   * The bases 0, 100, 200, 400 and 500 equal the EXTRA_TERM_ADD_VALUE of each version's book
   * bundle. A version outside 0 to 4 matches no branch, so nothing happens.
   */
  public void clickItem_word(int position) {
    if (currentVersion == 0) {
      // 记录点击事件
      PrefUtil.saveMainLastClickIndex(mActivity, 0, position);
      CommonUtil.gotoActivity(mActivity, getBundle_rjb_word(position), OtherVersionUnitBooksActivity.class);
    } else if (currentVersion == 1) {// 外研
      // 记录点击事件
      PrefUtil.saveMainLastClickIndex(mActivity, 100, position);
      CommonUtil.gotoActivity(mActivity, getBundle_wys_word(position), OtherVersionUnitBooksActivity.class);
    } else if (currentVersion == 2) {// 仁爱
      // 记录点击事件
      PrefUtil.saveMainLastClickIndex(mActivity, 200, position);
      CommonUtil.gotoActivity(mActivity, getBundle_rab_word(position), OtherVersionUnitBooksActivity.class);
    } else if (currentVersion == 3) {// 牛津
      // 记录点击事件
      PrefUtil.saveMainLastClickIndex(mActivity, 400, position);
      CommonUtil.gotoActivity(mActivity, getBundle_njb_word(position), OtherVersionUnitBooksActivity.class);
    } else if (currentVersion == 4) {// 冀教
      // 记录点击事件
      PrefUtil.saveMainLastClickIndex(mActivity, 500, position);
      CommonUtil.gotoActivity(mActivity, getBundle_jjb_word(position), OtherVersionUnitBooksActivity.class);
    }
  }

  /**
   * Uses the same version dispatch as clickItem_word but with the book bundles, and records no
   * click index.
   */
  public void clickItem_book(int position) {
    if (currentVersion == 0) {// 人教
      CommonUtil.gotoActivity(mActivity, getBundle_rjb_book(position), OtherVersionUnitBooksActivity.class);
    } else if (currentVersion == 1) {// 外研
      CommonUtil.gotoActivity(mActivity, getBundle_wys_book(position), OtherVersionUnitBooksActivity.class);
    } else if (currentVersion == 2) {// 仁爱
      CommonUtil.gotoActivity(mActivity, getBundle_rab_book(position), OtherVersionUnitBooksActivity.class);
    } else if (currentVersion == 3) {// 牛津
      CommonUtil.gotoActivity(mActivity, getBundle_njb_book(position), OtherVersionUnitBooksActivity.class);
    } else if (currentVersion == 4) {// 冀教
      CommonUtil.gotoActivity(mActivity, getBundle_jjb_book(position), OtherVersionUnitBooksActivity.class);
    }
  }

  /**
   * Opens UnitVideoActivity with this row's video bundle. It uses the four-argument gotoActivity
   * and passes false, unlike the other navigation calls here.
   */
  private void clickItem_video(int position) {
    CommonUtil.gotoActivity(mActivity, getBundle_video_rjb(position, titles_video_name[position]),
        UnitVideoActivity.class, false);
  }

  // 点击中间大列表的菜单
  public void clickItemMenu(int position, String termName) {
    // The menu label travels as EXTRA_TERM_NAME. Each index 0 to 2 adds its own page index from
    // Constant before starting SecondActivity, and any other index starts nothing.
    Bundle bundle = new Bundle();
    bundle.putString(Constant.EXTRA_TERM_NAME, termName);

    if (position == 0) {
      // 听力练习
      bundle.putInt(Constant.EXTRA_SECOND_MAIN_INDEX, Constant.SECOND_MAIN_PAGE_ENGLISH_LISTEN);
      CommonUtil.gotoActivity(mActivity, bundle, SecondActivity.class);
    } else if (position == 1) {
      // 语法大全
      bundle.putInt(Constant.EXTRA_SECOND_MAIN_INDEX, Constant.SECOND_MAIN_PAGE_ENGLISH_GRAMMER);
      CommonUtil.gotoActivity(mActivity, bundle, SecondActivity.class);
    } else if (position == 2) {
      // 中考复习
      bundle.putInt(Constant.EXTRA_SECOND_MAIN_INDEX, Constant.SECOND_MAIN_PAGE_ENGLISH_EXAM);
      CommonUtil.gotoActivity(mActivity, bundle, SecondActivity.class);
    }
  }

  /**
   * Builds the video page extras for one term. Position selects the fileSizeArray row, the
   * unit-name array, the intro string and the top image, so it must be 0 to 4.
   */
  private Bundle getBundle_video_rjb(int position, String termName) {
    // One row per term with one integer per unit. The row at position is passed whole as
    // EXTRA_FILE_SIZE_ARRAY, and the table is rebuilt on every call.
    int[][] fileSizeArray = new int[][] {
        { 26836268, 36890944, 33873019, 34693437, 34303642, 27120503, 26452254, 14333067, 22161679, 22141504, 27090394,
            30490082, 26230599, 26227635, 30435932, 30158076, 29727129, 32130464, 22962832, 24825313, 27003064,
            28688572, 21852138, 22319372, 32212205, 25370750, 24520377, 21337899, 22042324, 25695689, 30830253,
            38108121, 25092874, 24667447, 29130847, 40014447, 33032953, 23067530, 26293036, 35215107, 32147512,
            27947244, 37484014, 35688285 },

        { 17306528, 11724412, 11530606, 19773022, 11190141, 16523029, 17104426, 13159733, 25901090, 17144322, 20050134,
            24967298, 18742771, 17041634, 11088386, 18295452, 9538731, 21541773, 19748958, 24038286, 21851086, 23374297,
            21512417, 25770493, 21071967, 20115477, 15302795, 15344907, 14837077, 10191197, 9467822, 11624978, 12462821,
            18755654, 23498382, 22105803, 19528989, 13261968, 15744687, 16995084, 14897623, 21312316, 16538276,
            18880475, 13842732, 19523561, 11184242, 16935850, 15432720, 17161710, 11976439, 25681659, 15128332,
            21174532, 12288780, 11709308, 18071395, 19448920, 12714248, 18195992, 20146691, 21768532, 18764674 },

        { 28151727, 30100534, 29277133, 29146581, 26202656, 28792212, 19871454, 26029639, 29799482, 22415132, 30010058,
            24608072, 26685903, 25465281, 31113494, 32181084, 29085548, 28014125, 30928314, 26490126, 29371994,
            28769830, 30858932, 34979463, 36378771, 30199424, 29016245, 29555370, 29146846, 35429994, 20903681,
            29686516, 27355276, 28857721, 28886040, 29044282, 27374758, 32672443, 20595126, 24955714, 26300208,
            26892674, 29814701, 31953971, 26700161, 25489264, 29084654, 26352797, 31103349, 25554786, 29784198,
            26694051, 36033134, 31899523, 31135440, 28859425, 33882040, 35716742 },

        { 26668807, 15250023, 15023381, 20734032, 10443573, 18416439, 19890619, 14950540, 12928359, 11543262, 12895555,
            12653550, 15591529, 16910072, 20540076, 16596710, 14517455, 14577143, 10423594, 19279172, 9182818, 20719083,
            9885463, 11882084, 18852874, 19752822, 20108257, 15932679, 18993141, 15774599, 19616415, 19045016, 19463500,
            14138672, 12081315, 16543080, 14869696, 11589912, 10380994, 11099142, 17864441, 19334113, 20615240,
            12633912, 19113062, 16932538, 17312407, 16714577, 19352346, 20463041, 19267605, 11866720, 19298169,
            19829840, 13443733, 19505804, 19610330, 20114460, 21734638, 14622131, 20409026, 17905444, 19769607 },

        { 19228039, 20788834, 19079797, 13114405, 27238031, 22617374, 29452036, 24884594, 13085690, 19423909, 36032406,
            31677846, 32088329, 22743738, 16299403, 17340098, 25621184, 46217437, 16823020, 35360182, 31231233, 12172127,
            26092540, 33405977, 31500051, 13482089, 8355605, 33255843, 33091606, 23538828, 44214010, 27402716, 18122607,
            45071053, 24139203, 23874657, 46702315, 44329795, 12158261, 14789740, 18170863, 43397757, 22459840, 32205493,
            45615135, 21080198, 26028897, 32109130, 25017715, 24694713, 28214744, 14312545, 24734639, 9169891, 19723543,
            13158530, 10890531, 19357671 } };

    Bundle bundle = new Bundle();
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
    // A fixed offset of 5000 for video terms, apart from the word offsets (600 to 920) and book
    // offsets (0 to 500) set below.
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 5000);
    bundle.putString(Constant.EXTRA_TERM_NAME, termName);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB);
    bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/english/video/a_video_rjb/term");

    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
        mActivity.getResources().getIntArray(R.array.termCountArray_video_rjb));
    // The unit-name array ID is termUnitArray01 plus position, so the five term arrays need
    // consecutive resource IDs in term order.
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
        mActivity.getResources().getStringArray(R.array.termUnitArray01 + position));
    bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[position]);

    bundle.putString(Constant.EXTRA_TONGJI_STR, "video_c_rjb");
    // This key is a plain literal rather than a Constant, so the receiving activity must read the
    // same string.
    bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_BOOK);
    // Positions 0 to 4 each attach their own intro string. Any other position attaches none.
    if (position == 0) {
      bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb01));

    } else if (position == 1) {
      bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb02));

    } else if (position == 2) {
      bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb03));

    } else if (position == 3) {
      bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb04));

    } else if (position == 4) {
      bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb05));
    }

    // The top image ID is right_img_video_01 plus position, so the five images need consecutive
    // drawable IDs.
    bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.right_img_video_01 + position);

    return bundle;
  }

  /**
   * Word-list extras for version 0. The bundle holds the term name, the matching fileSizeArray
   * row, unit names from termUnitArray_words plus position, a per-term click key, the word storage
   * root, the word download counter key and offset 600.
   */
  private Bundle getBundle_rjb_word(int position) {
    // Five rows, one per term of the five-term set. The row at position becomes
    // EXTRA_UNIT_SIZE_ARRAY.
    int[][] fileSizeArray = new int[][] { { 2209276, 1711660, 1535932, 3678604, 2672620, 3622828, 2255134, 3027436,
        2770732, 2941084, 2928988, 2265052 },

    { 3115608, 3522028, 3166540, 3251548, 3306652, 2978380, 3156460, 3089596, 3207868, 3150748, 3321772, 3535468 },

    { 3947544, 3184684, 3482044, 3877852, 3542251, 3734716, 3130924, 2884972, 3475996, 2822476 },

    { 4872216, 4062715, 2731399, 3450439, 3485047, 3823735, 5117419, 3884299, 3982747, 3459259 },

    { 2887464, 3890019, 3043963, 3359739, 3915679, 5051933, 2224060, 3567388, 3852075, 3760924, 3806620, 3853418,
        3838876, 3775567 } };

    // Resolved by resource-ID arithmetic, so the word unit arrays need consecutive IDs in term
    // order.
    String[] array = mActivity.getResources().getStringArray(R.array.termUnitArray_words + position);
    Bundle bundle = new Bundle();
    bundle.putString(Constant.EXTRA_TERM_NAME, titles_word_name[position]);
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
        mActivity.getResources().getIntArray(R.array.termCountArray_words));

    bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[position]);
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, array);

    // The key prefix plus position, such as rjbword_0 for the first term, gives each term its own
    // stored click index.
    bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rjbword_" + position);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_RJB);
    // Every word bundle here names DOWNLOAD_COUNT_WORD_EN, which is one of the counters
    // checkIsShowChangeVersion adds up.
    bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_WORD_EN);
    // Word offsets by version are 600, 680, 760, 840 and 920, each sent as EXTRA_TERM_ADD_VALUE.
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 600);

    return bundle;
  }

  /**
   * The version 1 counterpart of getBundle_rjb_word for six terms. It differs in its table,
   * unit-name base, count array, key prefix, storage root and offset 680.
   */
  private Bundle getBundle_wys_word(int position) {
    // Six rows matching the six-term word names. The table is rebuilt on every call.
    int[][] fileSizeArray = new int[][] {
        { 1119953, 895091, 859983, 686738, 1128852, 2291196, 1474504, 2546151, 1617446, 2268000, 1483699, 1432499,
            1183186, 1464891 },

        { 3189447, 3018919, 3473241, 4325878, 3612421, 3481182, 2452167, 3538024, 2826658, 1436526, 3741989, 2609319 },

        { 3548506, 1976979, 3069525, 1283167, 1752535, 2911118, 1697365, 1711993, 2153358, 2403298, 2321796, 2681659 },

        { 2037301, 1576292, 1787361, 2012641, 2552644, 1658630, 2117131, 1317993, 1954963, 1290408 },

        { 6332081, 6513893, 2638609, 2589007, 6025926, 6673763, 5503477, 6817959, 7537893, 7501322, 5494073, 5503477 },

        { 540421, 351504, 603951, 798720, 457247, 685244, 353384, 509074 } };

    // "7a", "7b", "8a", "8b", "9a", "9b"
    String[] array = mActivity.getResources().getStringArray(R.array.wysUnitArray_words + position);
    Bundle bundle = new Bundle();
    bundle.putString(Constant.EXTRA_TERM_NAME, titles_word_name[position]);
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
    // Term counts for this version come from wys_termCountArray, which the version 1 book bundle
    // also uses.
    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.wys_termCountArray));
    bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[position]);
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, array);
    bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "wysword_" + position);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_WYS);
    bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_WORD_EN);
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 680);

    return bundle;
  }

  /**
   * The version 2 word bundle covers six terms with offset 760, and its unit names start at
   * rabUnitArray_words.
   */
  private Bundle getBundle_rab_word(int position) {
    // Six rows, one per term of the six-term set. The row at position is passed as
    // EXTRA_UNIT_SIZE_ARRAY.
    int[][] fileSizeArray = new int[][] {
        { 3222915, 2503607, 3421027, 2137057, 3130128, 1686079, 1932675, 2532028, 2117831, 1837798, 1249729, 1157778 },

        { 4004498, 4862569, 3521756, 3141413, 3441507, 3298147, 3640038, 995192, 2238621, 4481808, 1969873, 4819519 },

        { 3277249, 3330748, 1637178, 2593468, 3196165, 1474174, 2532028, 1616698, 2292956, 2456796, 2083976, 1442409 },

        { 777436, 1125805, 1167392, 1143359, 1489220, 1418585, 1278778, 1634252, 1198738, 1858069, 1421511, 954859 },

        { 2863888, 3049044, 3828956, 2626487, 2993455, 3634605, 2875173, 3233782, 2649057, 1980322, 1666017, 1997041 },

        { 3264679, 3869466, 3526322, 2394906, 2547879, 1677688 } };

    // "7a", "7b", "8a", "8b", "9a", "9b"
    String[] array = mActivity.getResources().getStringArray(R.array.rabUnitArray_words + position);
    Bundle bundle = new Bundle();
    bundle.putString(Constant.EXTRA_TERM_NAME, titles_word_name[position]);
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.rab_termCountArray));
    bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[position]);
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, array);
    bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rabword_" + position);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_RAB);
    bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_WORD_EN);
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 760);

    return bundle;
  }

  /**
   * The version 3 word bundle covers six terms with offset 840, and its unit names start at
   * word_njb_unitArray.
   */
  private Bundle getBundle_njb_word(int position) {
    // Six rows, one per term. The row at position is passed as EXTRA_UNIT_SIZE_ARRAY.
    int[][] fileSizeArray = new int[][] { { 787878, 1078870, 1843270, 1876342, 1854086, 1778374, 1818518, 1691014 },
        { 2010502, 1606426, 1212709, 1538299, 2059285, 1483128, 1896072, 1070393 },
        { 1718648, 1762952, 2027974, 2248202, 2248411, 2033580, 1582602, 2353319 },
        { 1539971, 1256385, 1731396, 1790328, 1928758, 1384490, 1133296, 1474560 },
        { 2536118, 1859910, 1861782, 2290262, 1896310, 1775670, 2239094, 2007798 },
        { 1532102, 1843062, 1488006, 1584518 } };

    // "7a", "7b", "8a", "8b", "9a", "9b"
    String[] array = mActivity.getResources().getStringArray(R.array.word_njb_unitArray + position);
    Bundle bundle = new Bundle();
    bundle.putString(Constant.EXTRA_TERM_NAME, titles_word_name[position]);
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.njb_termCountArray));
    bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[position]);
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, array);
    bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "njbword_" + position);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NJB);
    bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_WORD_EN);
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 840);

    return bundle;
  }

  /**
   * The version 4 word bundle covers five terms with offset 920.
   */
  private Bundle getBundle_jjb_word(int position) {

    // Five rows matching the five-term set used by version 4.
    int[][] fileSizeArray = new int[][] { { 1226160, 1254240, 1433120, 1405456, 1150240, 1635712, 1866592, 1757184 },
        { 3087468, 2773467, 2380236, 2697573, 2237205, 1925706, 2070822, 1481601 },
        { 1971993, 1651320, 2185497, 1547070, 1871079, 2378568, 1956147, 2082915 },
        { 1191008, 1325584, 1590576, 1101776, 1254656, 1250704, 1585168, 1368640 },
        { 1834976, 1770704, 1683136, 1425008, 1611168, 1280240, 1169168, 1372176, 853008, 826176 } };

    // Unit names start at word_jjb_unitArray, which the version 4 book bundle also uses.
    String[] array = mActivity.getResources().getStringArray(R.array.word_jjb_unitArray + position);
    Bundle bundle = new Bundle();
    bundle.putString(Constant.EXTRA_TERM_NAME, titles_word_name[position]);
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.jjb_termCountArray));
    bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[position]);
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, array);
    bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "jjbword_" + position);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_JJB);
    bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_WORD_EN);
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 920);

    return bundle;
  }

  /**
   * 人教版课文
   */
  private Bundle getBundle_rjb_book(int position) {
    // Text extras for version 0. They reuse the word unit names and term counts from
    // termUnitArray_words and termCountArray_words but carry their own table, rjbbook_ key, book
    // storage root, book download counter key and offset 0. There are five rows, one per term.
    int[][] fileSizeArray = new int[][] { { 4074044, 5648540, 6483500, 8210876, 4185932, 4961756, 6038139, 6425372,
        5377388, 8352668, 7995003, 6039308 },

    { 3762327, 6149355, 6099788, 6514923, 5232908, 5257100, 6133388, 4865163, 5555468, 5399564, 6398990, 5154123 },

    { 7703678, 6750956, 6894092, 7789532, 6746252, 6487868, 8257083, 6979772, 7212284, 9046844 },

    { 10139049, 7427232, 8433761, 9713623, 9164209, 10741638, 10748521, 9634168, 11157322, 9925653 },

    { 10462076, 10511643, 11290316, 10889314, 11123996, 10535996, 10461740, 10009148, 9696332, 8898332, 10267868,
        9821324, 10428140, 10428140 } };

    Bundle bundle = new Bundle();
    // Same resource-ID arithmetic as the word bundle: position is added to termUnitArray_words.
    String[] array = mActivity.getResources().getStringArray(R.array.termUnitArray_words + position);
    bundle.putString(Constant.EXTRA_TERM_NAME, titles_book_name[position]);
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
        mActivity.getResources().getIntArray(R.array.termCountArray_words));

    bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[position]);
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, array);

    bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rjbbook_" + position);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB);
    // Every book bundle here names DOWNLOAD_COUNT_BOOK_EN, which checkIsShowChangeVersion also
    // sums.
    bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_BOOK_EN);
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 0);

    return bundle;
  }

  /**
   * 冀教版课文
   */
  private Bundle getBundle_jjb_book(int position) {
    // The version 4 text bundle has five rows. Its unit names and term counts are shared with the
    // version 4 word bundle, and its offset is 500.
    int[][] fileSizeArray = new int[][] { { 3258460, 3069805, 3364830, 3712772, 3878121, 4117775, 4018337, 3837330 },
        { 5024554, 5071746, 4822307, 4940800, 5273637, 4765039, 4770486, 4828770 },
        { 5280582, 6038886, 5944998, 5413659, 4777878, 5619174, 5491158, 5863302 },
        { 4911891, 6491282, 6139274, 5009795, 5880485, 5367971, 6609141, 5802808 },
        { 6513078, 6168534, 6073446, 6459990, 7173510, 7433526, 5660310, 7236728, 5627046, 5100054 } };

    String[] array = mActivity.getResources().getStringArray(R.array.word_jjb_unitArray + position);

    Bundle bundle = new Bundle();
    bundle.putString(Constant.EXTRA_TERM_NAME, titles_book_name[position]);
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);

    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
        mActivity.getResources().getIntArray(R.array.jjb_termCountArray));
    bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[position]);
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, array);

    bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "jjbbook_" + position);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_JJB);
    bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_BOOK_EN);
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 500);
    return bundle;
  }

  /**
   * The version 3 text bundle has six rows. Its unit names and term counts are shared with the
   * version 3 word bundle, and its offset is 400.
   */
  private Bundle getBundle_njb_book(int position) {
    // 7a,7b,8a,8b,9a,9b
    int[][] fileSizeArray = new int[][] { { 627048, 608040, 818856, 776520, 768744, 778248, 823176, 786888 },
        { 3895589, 4087223, 4154514, 3909381, 5161378, 4398393, 3876362, 3487242 },
        { 3708552, 4030380, 3035220, 4080118, 3130305, 4164545, 3491422, 3922547 },
        { 3145979, 3255484, 4471954, 4697234, 3095197, 3593822, 3700402, 3029159 },
        { 4118988, 3671144, 3460911, 4466939, 4526289, 3674697, 3256529, 3448163 }, { 3866958, 3084330, 3898723, 4218671 } };

    // "7a", "7b", "8a", "8b", "9a", "9b"
    String[] array = mActivity.getResources().getStringArray(R.array.word_njb_unitArray + position);
    Bundle bundle = new Bundle();
    bundle.putString(Constant.EXTRA_TERM_NAME, titles_book_name[position]);
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.njb_termCountArray));

    bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[position]);
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, array);
    bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "njbbook_" + position);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NJB);
    bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_BOOK_EN);
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 400);

    return bundle;
  }

  /**
   * 外研版课文
   */
  private Bundle getBundle_wys_book(int position) {
    // 7a,7b,8a,8b,9a,9b
    int[][] fileSizeArray = new int[][] {
        { 3951867, 3975064, 4912546, 4030235, 2499493, 2170768, 2403153, 2450592, 2400437, 2929364, 2805648, 2402108,
            2910765, 2279019 },
        { 3620361, 2914010, 3160187, 3165203, 3245870, 3260499, 3022262, 3948041, 3718582, 2961657, 3459447, 4169559 },
        { 6450429, 6051278, 4960405, 5604898, 4696672, 4883082, 5526321, 5068238, 4995095, 5809280, 5624124, 4923625 },
        { 3464799, 3329380, 2942349, 3519551, 3336903, 2881328, 3470650, 2886343, 3814213, 3449752 },
        { 4128248, 8901935, 8382621, 9405366, 10705847, 7781596, 8224005, 9051147, 9166294, 9193671, 8121396, 9570461 },
        { 3754736, 3094779, 3541995, 3383798, 3609496, 3279517, 3503543, 3511902 } };

    // "7a", "7b", "8a", "8b", "9a", "9b"
    String[] array = mActivity.getResources().getStringArray(R.array.wysUnitArray_words + position);
    // The version 1 text bundle has six rows. Its unit names and term counts are shared with the
    // version 1 word bundle, and its offset is 100.
    Bundle bundle = new Bundle();
    bundle.putString(Constant.EXTRA_TERM_NAME, titles_book_name[position]);
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.wys_termCountArray));

    bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[position]);
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, array);
    bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "wysbook_" + position);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS);
    bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_BOOK_EN);
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 100);

    return bundle;
  }

  /**
   * 仁爱版 7a,7b,8a,8b,9a,9b
   */
  private Bundle getBundle_rab_book(int position) {
    // The version 2 text bundle has six rows. Its unit names and term counts are shared with the
    // version 2 word bundle, and its offset is 200.
    int[][] fileSizeArray = new int[][] {
        { 1243010, 2395324, 2519666, 1502981, 1532446, 1600575, 1519282, 2028147, 1449273, 1795136, 1505699, 2149984 },
        { 4388154, 4566622, 4183771, 4157858, 3470733, 3703538, 3050684, 4238941, 3902486, 3168965, 4269870, 4597551 },
        { 3083702, 4756376, 5394182, 3143889, 4388153, 5265031, 3932578, 5543391, 4858356, 4773094, 4469655, 4772258 },
        { 7328076, 6205438, 6942300, 6756725, 7340197, 6506368, 6872919, 6267297, 5007150, 6078378, 5292196, 5483205 },
        { 6183289, 5940871, 5451860, 6316617, 6336679, 6329156, 5737325, 7171761, 7216483, 6035749, 5173465, 6239644 },
        { 6875043, 7571331, 8658443, 6840738, 9058010, 7309270 } };

    // "7a", "7b", "8a", "8b", "9a", "9b"
    String[] array = mActivity.getResources().getStringArray(R.array.rabUnitArray_words + position);
    Bundle bundle = new Bundle();
    bundle.putString(Constant.EXTRA_TERM_NAME, titles_book_name[position]);
    bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
    bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.rab_termCountArray));

    bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[position]);
    bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, array);
    bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rabbook_" + position);
    bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RAB);
    bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_BOOK_EN);
    bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 200);

    return bundle;
  }

  /**
   * 更新所有在适配器中差异化的显示
   */
  private void refreshView() {
    // Applies the same five/six split as initView. For example, switching from version 0 to
    // version 2 grows the list from five rows to six.
    if (currentVersion == 0 || currentVersion == 4) {
      titles = titles_5;
      titles_word_name = titles_word_name_5;
      titles_book_name = titles_book_name_5;
    } else {
      titles = titles_6;
      titles_word_name = titles_word_name_6;
      titles_book_name = titles_book_name_6;
    }

    // Makes the list call getCount and getView again, so the covers, frames and video button
    // visibility follow the new currentVersion.
    mBookListAdapter.notifyDataSetChanged();
  }

  /**
   * 判断是否显示切换版本的入口
   */
  private void checkIsShowChangeVersion() {
    // Returns before views exist or once the picker is already shown, so the preference reads run
    // only while it is hidden. Any exception inside leaves the picker unchanged.
    try {
      if (middleLayout == null) {
        return;
      }
      if (middleLayout.getVisibility() == View.VISIBLE) {
        return;
      }

      int downCount = 0;
      // Sums five stored counters. For example, one book, one word and one exam download make 3,
      // which passes the test below.
      downCount = PrefUtil.get_DOWNLOAD_COUNT(mActivity, PrefUtil.DOWNLOAD_COUNT_BOOK_EN)
          + PrefUtil.get_DOWNLOAD_COUNT(mActivity, PrefUtil.DOWNLOAD_COUNT_WORD_EN)
          + PrefUtil.get_DOWNLOAD_COUNT(mActivity, PrefUtil.DOWNLOAD_COUNT_EXAM_EN)
          + PrefUtil.get_DOWNLOAD_COUNT(mActivity, PrefUtil.DOWNLOAD_COUNT_BOOK_OTHER)
          + PrefUtil.get_DOWNLOAD_COUNT(mActivity, PrefUtil.DOWNLOAD_COUNT_EXAM_OTHER);

      // 已登录，或下载次数超过2次时显示切换版本
      if (PrefUtil.getUsername(mActivity) != null || downCount > 2 || HomeGroupActivity.countFromFile > 2) {

        // Revealed when any one test passes: a stored username, a sum above two, or
        // HomeGroupActivity.countFromFile above two. Nothing here hides it again.
        middleLayout.setVisibility(View.VISIBLE);

        // The badge follows the stored tip flag, and showChangeBookVersionPop sets that flag to
        // false.
        if (PrefUtil.get_IS_SHOW_NEW_VERSION_TIP_IV(mActivity)) {
          versionNewTipIv.setVisibility(View.VISIBLE);
        } else {
          versionNewTipIv.setVisibility(View.INVISIBLE);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * 切换版本
   */
  public void showChangeBookVersionPop() {
    // 切换版本也不需要显示new图标了
    PrefUtil.save_IS_SHOW_NEW_VERSION_TIP_IV(mActivity, false);
    // Opening the picker clears the badge, then builds a fresh wrap-content popup from
    // popup_list_view.
    versionNewTipIv.setVisibility(View.INVISIBLE);
    changeCollectPw = null;

    View contentView = mActivity.getLayoutInflater().inflate(R.layout.popup_list_view, null);

    changeCollectPw = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    // A background drawable together with focusable and outside-touchable lets a tap outside the
    // popup or the back key dismiss it.
    changeCollectPw.setBackgroundDrawable(new BitmapDrawable());
    changeCollectPw.setFocusable(true);
    changeCollectPw.setOutsideTouchable(true);
    // Anchored under the top-bar label and shifted 25 pixels to the right.
    changeCollectPw.showAsDropDown(middleCollectTopTv, 25, 0);

    MyListView listView = contentView.findViewById(R.id.popup_night_choose_lv);

    // Highlights the stored version rather than currentVersion. The two match after initView and
    // after every pick.
    ChooseListViewAdapter adapter = new ChooseListViewAdapter(collectTopMiddle,
        PrefUtil.get_BOOK_VERSION(mActivity));

    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking the current version only dismisses the popup, so no save or redraw happens.
        if (PrefUtil.get_BOOK_VERSION(mActivity) == position) {
          changeCollectPw.dismiss();
          return;
        }
        // 保存选择的版本
        PrefUtil.save_BOOK_VERSION(mActivity, position);

        // Saving first and then setting currentVersion before refreshView means the redrawn rows
        // and later clicks use the new index, and the next initView reads the same value back.
        currentVersion = position;
        middleCollectTopTv.setText(collectTopMiddle_show[position]);
        changeCollectPw.dismiss();
        // 更新界面
        onBookVersionChanged();
      }
    });

  }

  /**
   * Public hook that redraws the book list for the current version.
   */
  public void onBookVersionChanged() {
    refreshView();
  }

  /**
   * Adapter for the three menu cells. getItem and getItemId are placeholders because each cell
   * handles its own click.
   */
  class GridViewAdapterMenu extends BaseAdapter {
    @Override
    public int getCount() {
      if (titles_menu == null) {
        return 0;
      }
      return titles_menu.length;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Reuses the holder stored in a recycled view's tag, so findViewById runs only when a view
      // is first inflated.
      ViewHolder holder = null;
      if (convertView == null) {
        convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_main_menu, parent, false);
        holder = new ViewHolder();
        holder.titleTv = convertView.findViewById(R.id.item_group_main_tv);
        holder.imageIv = convertView.findViewById(R.id.item_group_main_iv);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      holder.titleTv.setText(titles_menu[position]);
      // The icon ID is right_img_icon_01 plus position, so the three icons need consecutive
      // drawable IDs.
      holder.imageIv.setImageResource(R.drawable.right_img_icon_01 + position);

      // A new listener is set on every bind, so a recycled cell opens the entry for its current
      // position.
      convertView.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          clickItemMenu(position, titles_menu[position]);
        }
      });

      return convertView;
    }
  }

  /**
   * Holder shared by both adapters. The menu grid fills only titleTv and imageIv, and the book
   * list fills all six fields.
   */
  static class ViewHolder {
    TextView titleTv;
    TextView titleTvWord;
    TextView titleTvBook;
    TextView titleTvVideo;
    View layoutVideo;
    ImageView imageIv;
  }

  /**
   * Lists the version names and marks selectIndex. That index is fixed when the popup is built,
   * and each pick builds a new popup.
   */
  class ChooseListViewAdapter extends BaseAdapter {
    int selectIndex;// 当前选中项
    /**
     * Shadows the outer titles field. Inside this adapter it always means the names passed to the
     * constructor.
     */
    String[] titles;

    public ChooseListViewAdapter(String[] titles, int selectIndex) {
      super();
      this.titles = titles;
      this.selectIndex = selectIndex;
    }

    @Override
    public int getCount() {
      if (titles == null) {
        return 0;
      }
      return titles.length;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // Rows are reused, but views are looked up on every bind because this adapter keeps no
      // holder.
      if (convertView == null) {
        convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_pop_choose_list, parent, false);
      }

      TextView titleTv = convertView.findViewById(R.id.popup_night_item_tv);
      ImageView selectIcon = convertView.findViewById(R.id.popup_night_select01);

      titleTv.setText(titles[position]);

      // Every row is first reset to the plain style, so a recycled row never keeps the highlight
      // of a different position.
      selectIcon.setVisibility(View.GONE);
      titleTv.setTextColor(mActivity.getResources().getColor(R.color.common_txt_color));
      titleTv.getPaint().setFakeBoldText(false);
      // Without a unit argument, setTextSize uses scaled pixels, so 13 and 15 scale with the
      // user's font setting.
      titleTv.setTextSize(13);

      if (selectIndex == position) {
        selectIcon.setVisibility(View.VISIBLE);
        titleTv.setTextColor(mActivity.getResources().getColor(R.color.black_text_color));
        titleTv.getPaint().setFakeBoldText(true);
        titleTv.setTextSize(15);
      }

      return convertView;
    }
  }

  /**
   * 课本、单词
   *
   */
  class BookListAdapter extends BaseAdapter {

    /**
     * Reports the length of titles, which is five or six after refreshView. A null array gives an
     * empty list.
     */
    @Override
    public int getCount() {
      if (titles == null) {
        return 0;
      }
      return titles.length;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      // First inflation caches all six child views in a holder stored on the row's tag, and later
      // binds read them back from it.
      if (convertView == null) {
        convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_grid_english, parent, false);
        holder = new ViewHolder();
        holder.titleTv = convertView.findViewById(R.id.item_group_title_tv);
        holder.imageIv = convertView.findViewById(R.id.item_group_left_bg_bookcover);
        holder.titleTvWord = convertView.findViewById(R.id.item_group_english_word_tv);
        holder.titleTvBook = convertView.findViewById(R.id.item_group_english_book_tv);
        holder.titleTvVideo = convertView.findViewById(R.id.item_group_english_video_tv);
        holder.layoutVideo = convertView.findViewById(R.id.item_group_new_layout03);

        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Titles come from the array chosen for the current version, so position is always below its
      // length.
      holder.titleTv.setText(titles[position]);

      // 封面图
      if (currentVersion == 0) {

        // Each cover ID is the version's first cover ID plus position, so every version's covers
        // need consecutive IDs. For example, version 1 row 3 uses right_img_grid_wys01 plus 3.
        holder.imageIv.setBackgroundResource(R.drawable.right_img_grid_08 + position);
      } else if (currentVersion == 1) {// 外研版的封面

        holder.imageIv.setBackgroundResource(R.drawable.right_img_grid_wys01 + position);
      } else if (currentVersion == 2) {// 仁爱版的封面

        holder.imageIv.setBackgroundResource(R.drawable.right_img_grid_rab01 + position);
      } else if (currentVersion == 3) {// 牛津版的封面

        holder.imageIv.setBackgroundResource(R.drawable.right_img_grid_njb01 + position);
      } else if (currentVersion == 4) {// 冀教版的封面

        holder.imageIv.setBackgroundResource(R.drawable.right_img_grid_07 + position);
      }

      // Rows 0 to 4 get distinct frames and buttons. Row 5 reuses the second ones. Any later row
      // falls back to the first.
      convertView.setBackgroundResource(getColorfulShapeOut(position));
      holder.titleTvWord.setBackgroundResource(getColorfulShapeInner(position));
      holder.titleTvBook.setBackgroundResource(getColorfulShapeInner(position));
      holder.titleTvVideo.setBackgroundResource(getColorfulShapeInner(position));
      // 单词，课本，视频
      holder.layoutVideo.setVisibility(View.INVISIBLE);
      // 只有人教的版本才有视频讲解
      if (currentVersion == 0) {
        // The video row is reset to INVISIBLE on every bind and made visible only for version 0,
        // so a recycled row never keeps the button from an earlier version. INVISIBLE keeps its
        // space in the layout.
        holder.layoutVideo.setVisibility(View.VISIBLE);
      }

      // Each listener captures the final position of this bind and is replaced when the row is
      // rebound.
      holder.titleTvWord.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          clickItem_word(position);
        }
      });
      holder.titleTvBook.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          clickItem_book(position);
        }
      });

      holder.titleTvVideo.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          clickItem_video(position);
        }
      });

      return convertView;
    }
  }

  /**
   * 内部图形填充
   */
  private int getColorfulShapeInner(int position) {
    // Button drawable for a row. It must stay in step with getColorfulShapeOut so that a row's
    // buttons and frame use the same numbered pair, for example row 5 uses pair 02.
    if (position == 0) {
      return R.drawable.board_inner_btn_selector01;
    } else if (position == 1) {
      return R.drawable.board_inner_btn_selector02;
    } else if (position == 2) {
      return R.drawable.board_inner_btn_selector03;
    } else if (position == 3) {
      return R.drawable.board_inner_btn_selector04;
    } else if (position == 4) {
      return R.drawable.board_inner_btn_selector05;
    } else if (position == 5) {
      return R.drawable.board_inner_btn_selector02;
    }
    return R.drawable.board_inner_btn_selector01;
  }

  /**
   * 外部图形填充
   */
  private int getColorfulShapeOut(int position) {
    // Frame drawable for a row, following the same index mapping as getColorfulShapeInner.
    if (position == 0) {
      return R.drawable.board_colorful_shape_fill01;
    } else if (position == 1) {
      return R.drawable.board_colorful_shape_fill02;
    } else if (position == 2) {
      return R.drawable.board_colorful_shape_fill03;
    } else if (position == 3) {
      return R.drawable.board_colorful_shape_fill04;
    } else if (position == 4) {
      return R.drawable.board_colorful_shape_fill05;
    } else if (position == 5) {
      return R.drawable.board_colorful_shape_fill02;
    }
    return R.drawable.board_colorful_shape_fill01;
  }

}
