/*
 * Builds a screen of five title grids plus one video entry from a single inflated layout, and
 * turns a tap on any grid item into a Bundle handed to CommonUtil.gotoActivity together with a
 * target activity class. The constructor inflates the layout and calls initView, which loads each
 * grid's last-clicked position from PrefUtil, attaches one GridViewAdapter per grid, and applies
 * night backgrounds. Each adapter item's click calls clickItem with the adapter's tag and the
 * position. clickItem saves the position, picks a bundle builder by tag and position range, then
 * updates latestIndexArray and refreshes that adapter so the newly clicked title is drawn in the
 * highlight color.
 */
package com.renvonor.juniorall;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonor.juniorall.books.OtherVersionUnitBooksActivity;
import com.renvonor.juniorall.books.UnitVideoActivity;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.examexplain.ExamExplainUnitActivity;
import com.renvonor.juniorall.practice_read.PracticeReadUnitActivity;
import com.renvonor.juniorall.practice_wanxing.PracticeWanxingUnitActivity;

public class GroupExamView {

    /**
     * One adapter per grid; clickItem calls notifyDataSetChanged on the one whose tag matches the
     * click so that only that grid redraws its highlight.
     */
    GridViewAdapter mGridViewAdapter_listen, mGridViewAdapter_word, mGridViewAdapter_shumian, mGridViewAdapter_wanxing,
            mGridViewAdapter_yuedu;
    private GridView mGridView_listen, mGridView_word, mGridView_shumian, mGridView_wanxing, mGridView_yuedu;
    /**
     * Read once in initView; night backgrounds are applied only at that point, so a later change
     * to the preference does not affect a view that was already built.
     */
    private boolean isNight;

    /**
     * The adapter's item count is the length of this array, and clickItem maps positions onto it:
     * indexes 0 to 11 go to getBundle_listen_of_moni, and 12 to 17 go to
     * getBundle_listen_of_zhenti as rows 0 to 5.
     */
    String[] titles_listen = {"模拟一", "模拟二", "模拟三", "模拟四", "模拟五", "模拟六", "模拟七", "模拟八", "模拟九", "模拟十", "模拟十一",
            "模拟十二", "真题2017", "真题2018", "真题2019", "真题2020", "真题2021", "真题2022"};

    /**
     * Each titles array fixes how many items its grid shows, and its length must match the
     * per-term resource arrays in the bundle builder for that grid; for example, titles_word has
     * six entries and getBundle_examnew_word has six size rows.
     */
    String[] titles_word = {"A - D", "E - K", "L - Q", "R - T", "U - Z", "必背短语"};
    String[] titles_shumian = {"写作技巧", "过渡词", "万能句型", "高级句型", "加分好句", "谚语", "模板", "范文"};
    String[] titles_wanxing = {"概述", "词义辨析", "一词多义", "重点短语", "模拟练习"};
    String[] titles_yuedu = {"概述", "词根词缀", "模拟练习"};
    /**
     * One slot per adapter tag (0 to 4), holding the position to highlight;
     * GridViewAdapter.getView compares each item position against latestIndexArray[tag].
     */
    private int[] latestIndexArray = new int[5];
    /**
     * The video entry row; it shares the group_exam_gridview_layout03 id with one of the
     * night-mode background targets in initView.
     */
    private RelativeLayout fuxiVideoLayout;

    private View rootView;
    private Activity mActivity;

    /**
     * The activity is stored before anything else because initView, the adapters and every bundle
     * builder use it for resources, preferences and navigation.
     */
    public GroupExamView(Activity context) {
        this.mActivity = context;

        // Inflating with a null parent returns the layout's own root, unattached; the caller gets
        // it through getView and must add it to a container itself.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_group_exam, null);
        initView();
    }

    /**
     * Returns the same root built in the constructor, so repeated calls never inflate a second
     * copy.
     */
    public View getView() {
        return rootView;
    }

    /**
     * Must run after rootView is set, since every lookup here goes through rootView.findViewById.
     */
    public void initView() {

        isNight = PrefUtil.get_IS_NIGHT(mActivity);
        // Loads the last clicked position for each grid into the slot matching that grid's adapter
        // tag, so the preference key order here must follow tags 0 to 4; clickItem writes the same
        // keys back.
        this.latestIndexArray[0] = PrefUtil.getMainLastClickIndex(mActivity, "exam_listen");
        this.latestIndexArray[1] = PrefUtil.getMainLastClickIndex(mActivity, "exam_word");
        this.latestIndexArray[2] = PrefUtil.getMainLastClickIndex(mActivity, "exam_xiezuo");
        this.latestIndexArray[3] = PrefUtil.getMainLastClickIndex(mActivity, "exam_wanxing");
        this.latestIndexArray[4] = PrefUtil.getMainLastClickIndex(mActivity, "exam_read");

        mGridView_listen = rootView.findViewById(R.id.group_exam_gridview_listen);
        // The tag passed to each adapter selects both the branch in clickItem and the slot in
        // latestIndexArray. It must stay unique per grid and within 0 to 4.
        mGridViewAdapter_listen = new GridViewAdapter(titles_listen, 0);
        mGridView_listen.setAdapter(mGridViewAdapter_listen);
        // Column width stretches to fill the grid width instead of leaving gaps between fixed-size
        // columns.
        mGridView_listen.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // A transparent selector hides the default pressed highlight, so the only visible mark on
        // an item is the latest-used text color set in the adapter.
        mGridView_listen.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mGridView_word = rootView.findViewById(R.id.group_exam_gridview_word);
        mGridViewAdapter_word = new GridViewAdapter(titles_word, 1);
        mGridView_word.setAdapter(mGridViewAdapter_word);
        mGridView_word.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView_word.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mGridView_shumian = rootView.findViewById(R.id.group_exam_gridview_shumian);
        mGridViewAdapter_shumian = new GridViewAdapter(titles_shumian, 2);
        mGridView_shumian.setAdapter(mGridViewAdapter_shumian);
        mGridView_shumian.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView_shumian.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mGridView_wanxing = rootView.findViewById(R.id.group_exam_gridview_wanxing);
        mGridViewAdapter_wanxing = new GridViewAdapter(titles_wanxing, 3);
        mGridView_wanxing.setAdapter(mGridViewAdapter_wanxing);
        mGridView_wanxing.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView_wanxing.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mGridView_yuedu = rootView.findViewById(R.id.group_exam_gridview_yuedu);
        mGridViewAdapter_yuedu = new GridViewAdapter(titles_yuedu, 4);
        mGridView_yuedu.setAdapter(mGridViewAdapter_yuedu);
        mGridView_yuedu.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView_yuedu.setSelector(new ColorDrawable(Color.TRANSPARENT));

        fuxiVideoLayout = rootView.findViewById(R.id.group_exam_gridview_layout03);
        fuxiVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video entry always opens term 0, which is the only row in
                // getBundle_video_exam_fuxi's size table.
                CommonUtil.gotoActivity(mActivity, getBundle_video_exam_fuxi(0, "中考英语复习"),
                        UnitVideoActivity.class, false);
            }
        });

        // isShowVideo returns a constant, so with the shown code this branch always makes the
        // video row visible.
        if (isShowVideo()) {
            fuxiVideoLayout.setVisibility(View.VISIBLE);
        } else {
            fuxiVideoLayout.setVisibility(View.GONE);
        }

        // There is no else branch: in day mode the layouts keep the backgrounds given in the XML,
        // because this view is built fresh each time and nothing resets them.
        if (isNight) {
            rootView.findViewById(R.id.group_exam_gridview_layout01).setBackgroundResource(
                    R.drawable.board_dark_corner_shape);
            rootView.findViewById(R.id.group_exam_gridview_layout02).setBackgroundResource(
                    R.drawable.board_dark_corner_shape);
            rootView.findViewById(R.id.group_exam_gridview_layout03).setBackgroundResource(
                    R.drawable.board_dark_corner_shape);
            rootView.findViewById(R.id.group_exam_gridview_layout04).setBackgroundResource(
                    R.drawable.board_dark_corner_shape);
            rootView.findViewById(R.id.group_exam_gridview_layout05).setBackgroundResource(
                    R.drawable.board_dark_corner_shape);
            rootView.findViewById(R.id.group_exam_gridview_layout06).setBackgroundResource(
                    R.drawable.board_dark_corner_shape);
        }
    }

    /**
     * tag selects the grid and position the item in it. Each branch follows the same order:
     * persist the position, navigate with a bundle built for it, then update latestIndexArray and
     * refresh that adapter. A tag outside 0 to 4 does nothing.
     */
    public void clickItem(int tag, int position) {

        if (tag == 0) {//听力

            // The position is saved before navigating, so the highlight is restored by initView
            // the next time this view is built even if the user never returns here.
            PrefUtil.saveMainLastClickIndex(mActivity, "exam_listen", position);
            // the first 12 entries are mock tests, the rest are past papers
            if (position < 12) {
                CommonUtil.gotoActivity(mActivity, getBundle_listen_of_moni(position), OtherVersionUnitBooksActivity.class);
            } else {
                // Example: position 14 calls getBundle_listen_of_zhenti(14), which works with row
                // 14 - 12 = 2 of its tables while still using titles_listen[14] as the term name.
                CommonUtil.gotoActivity(mActivity, getBundle_listen_of_zhenti(position), OtherVersionUnitBooksActivity.class);
            }

            // Updating the array and then calling notifyDataSetChanged makes getView run again, so
            // the old item drops back to the normal color and this one takes the highlight.
            latestIndexArray[0] = position;
            mGridViewAdapter_listen.notifyDataSetChanged();

        } else if (tag == 1) {//中考词汇
            PrefUtil.saveMainLastClickIndex(mActivity, "exam_word", position);
            CommonUtil.gotoActivity(mActivity, getBundle_examnew_word(position), OtherVersionUnitBooksActivity.class);

            latestIndexArray[1] = position;
            mGridViewAdapter_word.notifyDataSetChanged();

        } else if (tag == 2) {//写作
            PrefUtil.saveMainLastClickIndex(mActivity, "exam_xiezuo", position);
            // Positions 0 to 7 line up with both titles_shumian and the eight raw resources in
            // getBundle_txt_composition_jiangjie.
            CommonUtil.gotoActivity(mActivity, getBundle_txt_composition_jiangjie(position, titles_shumian[position]), ExamExplainUnitActivity.class);

            latestIndexArray[2] = position;
            mGridViewAdapter_shumian.notifyDataSetChanged();

        } else if (tag == 3) {//完型
            PrefUtil.saveMainLastClickIndex(mActivity, "exam_wanxing", position);
            // Positions 0 to 3 go to the explanation bundles; position 4 goes to the practice
            // bundle as term 4 - 4 = 0, which is the only entry in that builder's raw array.
            if (position < 4) {
                CommonUtil.gotoActivity(mActivity, getBundle_txt_wan_xing_jiangjie(position, titles_wanxing[position]), ExamExplainUnitActivity.class);
            } else {
                CommonUtil.gotoActivity(mActivity, getBundle_txt_wan_xing_yuanwen(position - 4, titles_wanxing[position]), PracticeWanxingUnitActivity.class);
            }

            latestIndexArray[3] = position;
            mGridViewAdapter_wanxing.notifyDataSetChanged();

        } else if (tag == 4) {//阅读理解
            PrefUtil.saveMainLastClickIndex(mActivity, "exam_read", position);
            // Positions 0 and 1 go to the explanation bundle; position 2 goes to the practice
            // bundle as term 2 - 2 = 0, which is the only entry in that builder's raw array.
            if (position < 2) {
                CommonUtil.gotoActivity(mActivity, getBundle_txt_read_understand_jiangjie(position, titles_yuedu[position]), ExamExplainUnitActivity.class);
            } else {
                CommonUtil.gotoActivity(mActivity, getBundle_txt_read_understand_yuanwen(position - 2, titles_yuedu[position]), PracticeReadUnitActivity.class);
            }

            latestIndexArray[4] = position;
            mGridViewAdapter_yuedu.notifyDataSetChanged();
        }
    }

    //完型模拟练习
    private Bundle getBundle_txt_wan_xing_yuanwen(int termIndex, String termName) {
        // Holds one entry, so termIndex must be 0; clickItem passes position - 4, and
        // titles_wanxing has exactly one position at or above 4.
        final int[] text_first_array = {R.raw.wan_xing_yuanwen_moni_unit00_00};
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putString(Constant.EXTRA_TERM_NAME, termName);
        bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 4000);
        // unit name string-array resources are consecutive, one per term
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
                mActivity.getResources().getStringArray(R.array.wanxing_moni_unitArray00 + termIndex));
        // Practice bundles store the raw id under EXTRA_WORD_TXT_FIRST_RAW_ID, while the
        // explanation bundles use EXTRA_FIRST_RAW_ID; each key has to match what its target
        // activity reads.
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, text_first_array[termIndex]);
        return bundle;
    }

    //完型讲解
    private Bundle getBundle_txt_wan_xing_jiangjie(int termIndex, String termName) {

        // Four entries for termIndex 0 to 3, matching the positions clickItem sends here for tag
        // 3.
        int[] text_first_array = {R.raw.wan_xing_jiangjie_unit00_00, R.raw.wan_xing_jiangjie_unit01_00,
                R.raw.wan_xing_jiangjie_unit02_00, R.raw.wan_xing_jiangjie_unit03_00};

        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putString(Constant.EXTRA_TERM_NAME, termName);
        // Each bundle builder passes its own fixed EXTRA_TERM_ADD_VALUE; changing one changes the
        // value the target activity receives for that grid only.
        bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 3900);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
                mActivity.getResources().getStringArray(R.array.wanxing_jiangjie_titleArray00 + termIndex));
        bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, text_first_array[termIndex]);
        return bundle;
    }

    /**
     * Differs from the other explanation and practice builders in that it puts no
     * EXTRA_TERM_ADD_VALUE, so the receiver sees that key as absent for these two terms.
     */
    private Bundle getBundle_txt_read_understand_jiangjie(int termIndex, String termName) {
        int[] text_first_array = {R.raw.read_understand_jiangjie_unit00_00, R.raw.read_understand_jiangjie_unit01_00};
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putString(Constant.EXTRA_TERM_NAME, termName);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
                mActivity.getResources().getStringArray(R.array.read_jiangjie_titleArray00 + termIndex));
        bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, text_first_array[termIndex]);
        return bundle;
    }

    /**
     * Eight entries indexed by termIndex 0 to 7, so termIndex 3 gives
     * exposition_exam_jaingjie03_00 and reads the title array three ids past
     * exposition_titleArray00.
     */
    private Bundle getBundle_txt_composition_jiangjie(int termIndex, String termName) {

        int[] text_first_array = {R.raw.exposition_exam_jaingjie00_00, R.raw.exposition_exam_jaingjie01_00,
                R.raw.exposition_exam_jaingjie02_00, R.raw.exposition_exam_jaingjie03_00,
                R.raw.exposition_exam_jaingjie04_00, R.raw.exposition_exam_jaingjie05_00,
                R.raw.exposition_exam_jaingjie06_00, R.raw.exposition_exam_jaingjie07_00};
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putString(Constant.EXTRA_TERM_NAME, termName);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
                mActivity.getResources().getStringArray(R.array.exposition_titleArray00 + termIndex));
        bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, text_first_array[termIndex]);
        return bundle;
    }

    /**
     * Like the cloze practice builder, only termIndex 0 is valid here; clickItem passes position -
     * 2 for position 2.
     */
    private Bundle getBundle_txt_read_understand_yuanwen(int termIndex, String termName) {
        final int[] text_first_array = {R.raw.read_understand_yuanwen_moni_unit00_00};
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putString(Constant.EXTRA_TERM_NAME, termName);
        bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 4200);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
                mActivity.getResources().getStringArray(R.array.read_moni_unitArray00 + termIndex));
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, text_first_array[termIndex]);
        return bundle;
    }

    //听力模拟
    private Bundle getBundle_listen_of_moni(int termIndex) {

        // Twelve rows, one per term 0 to 11. Row lengths differ (row 3 has five values, row 9 has
        // fifteen), and the selected row is passed whole as EXTRA_UNIT_SIZE_ARRAY.
        final int[][] file_sizes = {
                {18545658, 2328384, 13949067, 11671830, 9827022, 17267970, 4611742, 3448173, 6936795, 8081460},
                {2639664, 6855480, 9022212, 9959628, 16460241, 12651780, 4650554, 6380818, 14667975, 10081809},
                {9934933, 14424864, 12426600, 17046960, 9118956, 9664392, 10660605, 10281552, 17563623, 11083026},
                {5533840, 18827133, 13342749, 12921162, 10477959},
                {10417911, 8602293, 7423434, 11387019, 9671064, 8059776, 12081741, 8962998, 10860348, 8081460},
                {12977874, 8835396, 13698450, 8617722, 6741639, 11054253, 11880747, 11675583},
                {10436259, 3997760, 4262960, 8769927, 10927902, 13584609, 3535168, 13367769, 13283952, 3460080},
                {7969704, 5190016, 6434310, 7820418, 16756311},
                {7893810, 12360960, 9333504, 14706756, 14597085, 17079552, 17396736, 14933760, 10723968, 10882866},
                {10023636, 24090486, 14532201, 2357698, 13533903, 1984306, 1834834, 12036584, 11737075, 5594134, 2742970, 21876902,
                        33506922, 14152980, 14228210},
                {14486420, 12380898, 33418182, 3270374, 2606962, 8595560, 12630129, 13925490, 11042745, 16421479, 14111654, 1851682,
                        15246582, 6908406, 10788414},
                {13677640, 11269931, 10795959, 24926060, 17191446, 17290692, 14512209, 13396318, 14955687, 11692848, 13760515, 13154747,
                        16443514, 11429169, 8946152, 11005632, 16126627, 17536729, 13994296, 13418950}
        };

        // termIndex is added to the first string-array id, so term 3 reads the array whose id is
        // three past moni_unitArray00.
        String[] unitNameArray = mActivity.getResources().getStringArray(R.array.moni_unitArray00 + termIndex);
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_TERM_NAME, titles_listen[termIndex]);
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        // The full count array is passed for every term, not just this term's entry, together with
        // EXTRA_TERM_INDEX.
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
                mActivity.getResources().getIntArray(R.array.termCountArray_moni));

        bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, file_sizes[termIndex]);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
        // The preference key embeds the term, giving keys from "listen_moni0" to "listen_moni11",
        // so each term keeps its own stored click index.
        bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "listen_moni" + termIndex);
        bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_MONI);
        bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_word_exam");
        bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 1500);

        // These five arrays are parallel, with twelve entries each; they must all have an entry
        // for every termIndex clickItem can send, and entry k belongs to term k.
        final int[] text_first_array = {R.raw.moni_unit_text00_00, R.raw.moni_unit_text01_00, R.raw.moni_unit_text02_00,
                R.raw.moni_unit_text03_00, R.raw.moni_unit_text04_00, R.raw.moni_unit_text05_00,
                R.raw.moni_unit_text06_00, R.raw.moni_unit_text07_00, R.raw.moni_unit_text08_00,
                R.raw.moni_unit_text09_00, R.raw.moni_unit_text10_00, R.raw.moni_unit_text11_00};

        final int[] question_first_array = {R.raw.moni_unit_question00_00, R.raw.moni_unit_question01_00, R.raw.moni_unit_question02_00,
                R.raw.moni_unit_question03_00, R.raw.moni_unit_question04_00, R.raw.moni_unit_question05_00,
                R.raw.moni_unit_question06_00, R.raw.moni_unit_question07_00, R.raw.moni_unit_question08_00,
                R.raw.moni_unit_question09_00, R.raw.moni_unit_question10_00, R.raw.moni_unit_question11_00};

        final int[] time_first_array = {
                R.array.listen_time_moni_00_00, R.array.listen_time_moni_01_00, R.array.listen_time_moni_02_00,
                R.array.listen_time_moni_03_00, R.array.listen_time_moni_04_00, R.array.listen_time_moni_05_00,
                R.array.listen_time_moni_06_00, R.array.listen_time_moni_07_00, R.array.listen_time_moni_08_00,
                R.array.listen_time_moni_09_00, R.array.listen_time_moni_10_00, R.array.listen_time_moni_11_00};

        final int[] last_img_array = {
                R.drawable.moni_last_00_00, R.drawable.moni_last_01_00, R.drawable.moni_last_02_00,
                R.drawable.moni_last_03_00, R.drawable.moni_last_04_00, R.drawable.moni_last_05_00,
                R.drawable.moni_last_06_00, R.drawable.moni_last_07_00, R.drawable.moni_last_08_00,
                R.drawable.moni_last_09_00, R.drawable.moni_last_10_00, R.drawable.moni_last_11_00};

        final int[] first_img_array = {
                R.drawable.moni_first_00_00, R.drawable.moni_first_01_00, R.drawable.moni_first_02_00,
                R.drawable.moni_first_03_00, R.drawable.moni_first_04_00, R.drawable.moni_first_05_00,
                R.drawable.moni_first_06_00, R.drawable.moni_first_07_00, R.drawable.moni_first_08_00,
                R.drawable.moni_first_09_00, R.drawable.moni_first_10_00, R.drawable.moni_first_11_00};

        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, text_first_array[termIndex]);
        bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, question_first_array[termIndex]);
        bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, time_first_array[termIndex]);
        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, last_img_array[termIndex]);
        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID_TOP, first_img_array[termIndex]);

        return bundle;
    }

    //听力真题
    private Bundle getBundle_listen_of_zhenti(int termIndex) {
        // Converts the titles_listen position (12 to 17) into a row (0 to 5) for the tables below.
        // The string-array offset, EXTRA_TERM_INDEX and the preference key all use this row, while
        // the term name still uses the original position.
        int index = termIndex - 12;
        // Six rows, one per past-paper term; like the mock table, their lengths differ, for
        // example row 3 has twenty-six values.
        final int[][] file_sizes = {
                {10641840, 7596439, 9915843, 5245552, 2727756, 9303511, 8951127, 6871543, 9071835},
                {12777297, 8623143, 12697650, 14814759, 13113399, 7575152, 10225674, 15251358, 14080839},
                {4725240, 14555904, 16715445, 12932736, 7810410, 15035352, 8677770, 18220815, 8165872, 14170494,
                        10375296, 18467262, 14584992, 9058491, 11487516},
                {15844332, 16302198, 19571478, 15483210, 15749673, 11119722, 16764651, 13846068, 9592668, 15826818,
                        10567614, 12502077, 17351787, 19764549, 15009081, 10891206, 17113680, 15239682, 15164205, 11155167,
                        10753596, 18862578, 13998690, 15969432, 9736950, 10884951},
                {8648640, 8199984, 5568368, 15224599, 7414656, 5570496, 10450368, 9193184, 6154304, 7384208, 9257664, 8323328},
                {17234550, 7556223, 13403418, 12142834, 5006733, 10701222, 9686901, 13843673, 6000318, 14567325, 28969761, 6804592,
                        16813026, 11857563}
        };

        String[] unitNameArray = mActivity.getResources().getStringArray(R.array.zhenti_unitArray00 + index);

        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_TERM_NAME, titles_listen[termIndex]);
        bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
                mActivity.getResources().getIntArray(R.array.termCountArray_zhenti));
        bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, file_sizes[index]);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
        bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "listen_zhenti" + index);
        bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_ZHENTI);
        bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_LISTEN);
        bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 2000);

        // Row 0 maps to the resources numbered 06, so with index = position - 12, position 12 uses
        // zhenti_unit_text06_00 and position 17 uses zhenti_unit_text11_00.
        final int[] text_first_array = {R.raw.zhenti_unit_text06_00, R.raw.zhenti_unit_text07_00, R.raw.zhenti_unit_text08_00,
                R.raw.zhenti_unit_text09_00, R.raw.zhenti_unit_text10_00, R.raw.zhenti_unit_text11_00};

        final int[] question_first_array = {R.raw.zhenti_unit_question06_00, R.raw.zhenti_unit_question07_00, R.raw.zhenti_unit_question08_00,
                R.raw.zhenti_unit_question09_00, R.raw.zhenti_unit_question10_00, R.raw.zhenti_unit_question11_00};

        final int[] time_first_array = {R.array.listen_time_zhenti_06_00, R.array.listen_time_zhenti_07_00, R.array.listen_time_zhenti_08_00,
                R.array.listen_time_zhenti_09_00, R.array.listen_time_zhenti_10_00, R.array.listen_time_zhenti_11_00};

        final int[] last_img_array = {R.drawable.zhenti_last_06_00, R.drawable.zhenti_last_07_00, R.drawable.zhenti_last_08_00,
                R.drawable.zhenti_last_09_00, R.drawable.zhenti_last_10_00, R.drawable.zhenti_last_11_00};

        final int[] first_img_array = {R.drawable.zhenti_first_06_00, R.drawable.zhenti_first_07_00, R.drawable.zhenti_first_08_00,
                R.drawable.zhenti_first_09_00, R.drawable.zhenti_first_10_00, R.drawable.zhenti_first_11_00};

        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, text_first_array[index]);
        bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, question_first_array[index]);
        bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, time_first_array[index]);
        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, last_img_array[index]);
        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID_TOP, first_img_array[index]);
        return bundle;
    }

    //中考视频复习
    private Bundle getBundle_video_exam_fuxi(int termIndex, String termName) {
        // A single row, so only termIndex 0 is valid; the only caller passes 0.
        int[][] file_sizes = {{38175489, 26789740, 26319898, 27926658, 24320502, 16270399, 24122470, 36070758, 49192890, 16690216,
                27880339, 32189416, 30561910, 45296042, 33730769, 36898188, 29444443, 25599459, 47601783, 12128649, 17460862,
                18933278, 18300059, 14868577, 19410147, 22884978, 17193267, 20025182, 23670682, 20877751, 23753793, 24395594,
                22816279, 20368317, 17258679, 21228692, 18420490, 23408949, 20130584, 16794298, 17631478, 17543087, 21482207,

                25670849, 21046943, 25637847, 23730698, 16905048, 14363537, 12974008, 19393495, 15813066, 18537387,14267374, 10786521, 20031358, 14097299,

                21989862, 16120365, 19238618, 14614528}};
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 5900);
        bundle.putString(Constant.EXTRA_TERM_NAME, termName);
        bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_EXAM_FUXI);
        // A fixed path fragment for the term, passed as is; unlike the other builders, this one
        // also sets an introduction string and a points value.
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/english/video/a_video_exam_fuxi/term");
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_video_exam_fuxi));
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.video_exam_fuxi_titleArray00 + termIndex));
        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_sizes[termIndex]);
        bundle.putString(Constant.EXTRA_TONGJI_STR, "video_c_examfuxi");
        // This key is a literal string rather than a Constant field, so the receiving activity
        // must read exactly "spendSingle".
        bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_EXAMFUXI);
        bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_exam_fuxi));

        return bundle;
    }

    //中考词汇
    private Bundle getBundle_examnew_word(int termIndex) {
        // Six rows, one per titles_word entry; termIndex 4 selects the six-value row, and
        // clickItem passes the word grid position unchanged.
        final int[][] words_listen_sizes_array = {
                {5113344, 4663620, 5415111, 5084087, 8020668, 6926869, 5793364, 3217481},
                {3665116, 3413086, 6715382, 4342627, 8550971, 4445863, 3187806, 5973497, 3984349, 5714700},
                {6532316, 5512495, 3849436, 4864658, 3841172, 5503300, 5170605, 4203447, 1099989},
                {5389615, 3335764, 5601938, 4525694, 5675081, 6736698, 6345906, 5426396},
                {1935601, 1522657, 7816704, 143809, 770330, 339414},
                {5687086, 5470582, 5124195, 5300944, 5273005, 5265916}
        };

        String[] unitNameArray = mActivity.getResources().getStringArray(R.array.examnew_unitArray00 + termIndex);

        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_TERM_NAME, titles_word[termIndex]);
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.examnew_termCountArray));
        bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, words_listen_sizes_array[termIndex]);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
        // Gives keys "examnew_0" to "examnew_5", so each term keeps its own stored click index.
        bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "examnew_" + termIndex);
        bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_EXAM_NEW);
        bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_EXAM_EN);
        bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 300);
        return bundle;
    }

    private boolean isShowVideo() {
        return true;
    }

    /**
     * Inner, non-static class, because getView reads the outer latestIndexArray and mActivity and
     * calls back into clickItem.
     */
    class GridViewAdapter extends BaseAdapter {

        private int tag;
        private String[] titlesArray;

        public GridViewAdapter(String[] titlesArray, int tag) {
            super();
            this.tag = tag;
            this.titlesArray = titlesArray;
        }

        @Override
        public int getCount() {
            // A null array gives an empty grid instead of a NullPointerException; each adapter
            // built in initView receives a non-null field array.
            if (titlesArray == null) {
                return 0;
            } else {
                return titlesArray.length;
            }
        }

        /**
         * Items are not fetched through the adapter here; title and click handling both come from
         * titlesArray and the position inside getView.
         */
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_gridview_exam, parent, false);
                holder = new ViewHolder();
                holder.titleTv = convertView.findViewById(R.id.item_group_gridview_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleTv.setText(titlesArray[position]);
            // The normal color is set first because a recycled view may still carry the highlight
            // from the item it showed before; without this, two items could appear highlighted.
            holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.common_txt_color));
            // Example: if latestIndexArray[3] is 2, only item 2 of the tag 3 grid gets the
            // highlight. A stored value that matches no position leaves every item in the normal
            // color.
            if (position == latestIndexArray[tag]) {
                holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.latest_use_color));
            }
            // The listener is replaced on each bind so that it captures the current position; a
            // recycled view would otherwise report the position of the item it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(tag, position);
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the title TextView in the row's tag so rebinding a recycled row skips the
     * findViewById lookup.
     */
    static class ViewHolder {
        TextView titleTv;
    }

    public void onResume() {
    }
}
