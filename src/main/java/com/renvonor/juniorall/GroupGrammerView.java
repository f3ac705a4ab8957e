/*
 * Builds a grammar page with two grids of topics and two video panels from one inflated layout,
 * and turns each tap into a Bundle that launches another activity. The constructor inflates the
 * layout and calls initView. initView reads the night-mode flag and both saved last-clicked
 * positions before the adapters are bound, because getView reads them on every bind. A grid tap
 * goes through clickItem, which saves the position, starts the explanation screen with a bundle
 * from the matching builder, then redraws that grid so its highlight moves. Panel taps build video
 * bundles with index 0 and open the video screen.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonor.juniorall.books.UnitVideoActivity;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.MyGridView;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.examexplain.ExamExplainUnitActivity;

/**
 * Builds the grammar page: two grids of topics plus two video entry panels. Slot 0 of
 * latestIndexArray belongs to grid 0 and slot 1 to grid 1, matching the gridIndex passed to each
 * adapter.
 */
public class GroupGrammerView {
    private Activity mActivity;
    private View rootView;
    private MyGridView mGridView01, mGridView02;
    /**
     * Set in initView and read by both adapters on every bind, for text colors and backgrounds.
     */
    private boolean isNight;
    /**
     * Position i here pairs with entry i of idArray in getBundle_txt_grammer_cilei and with the
     * title array grammer_cilei_titleArray00 + i; both this array and idArray have 12 entries.
     */
    String[] titles01 = { "概述", "名词", "代词", "数词", "介词", "连词", "形容词", "副词",
	    "冠词", "动词", "情态动词", "非谓语动词" };
    /**
     * Seven entries, matching the seven raw ids in getBundle_txt_grammer_other.
     */
    String[] titles02 = { "时态", "被动语态", "主谓一致", "句子", "宾语从句", "状语从句", "定语从句"};
    private int[] latestIndexArray = new int[2];
    /**
     * PrefUtil stores each grid's last click under these keys, so renaming one means a previously
     * saved highlight is no longer read back.
     */
    private final String PREF_GRAMMER_CILEI = "grammer_cilei";
    private final String PREF_GRAMMER_OTHER = "grammer_other";
    private RelativeLayout group_exam_grammer_layout,group_exam_grammer_layout02;
    GridViewAdapter mGridViewAdapter01, mGridViewAdapter02;

    public GroupGrammerView(Activity context) {
	this.mActivity = context;
	// Inflated with a null parent because the caller attaches the view returned by getView.
	rootView = LayoutInflater.from(context).inflate(
		R.layout.activity_group_exam_gridmutil, null);
	initView();
    }

    public View getView() {
	return rootView;
    }

    public void onResume() {

    }

    public void initView() {

	isNight = PrefUtil.get_IS_NIGHT(mActivity);

	// Both slots are filled before the adapters are created, since each bind compares its position
	// against them.
	latestIndexArray[0] = PrefUtil.getMainLastClickIndex(mActivity,
		PREF_GRAMMER_CILEI);
	latestIndexArray[1] = PrefUtil.getMainLastClickIndex(mActivity,
		PREF_GRAMMER_OTHER);
	mGridView01 = rootView
		.findViewById(R.id.group_exam_gridview01);
	mGridViewAdapter01 = new GridViewAdapter(titles01, 0);
	mGridView01.setAdapter(mGridViewAdapter01);
	mGridView01.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	// A transparent selector stops the grid's own press highlight from drawing over each cell's
	// background selector.
	mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));

	mGridView02 = rootView
		.findViewById(R.id.group_exam_gridview02);
	mGridViewAdapter02 = new GridViewAdapter(titles02, 1);
	mGridView02.setAdapter(mGridViewAdapter02);
	mGridView02.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	mGridView02.setSelector(new ColorDrawable(Color.TRANSPARENT));

	group_exam_grammer_layout = rootView
		.findViewById(R.id.group_exam_grammer_layout);
	group_exam_grammer_layout.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Index 0 is the only index the video builders accept, because each of their per-index
		// arrays holds a single row.
		CommonUtil.gotoActivity(mActivity, getBundle_video_grammer(0, "英语基础语法"),
			UnitVideoActivity.class);
	    }
	});
	
	group_exam_grammer_layout02 = rootView
		.findViewById(R.id.group_exam_grammer_layout02);
	group_exam_grammer_layout02.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		CommonUtil.gotoActivity(mActivity, getBundle_video_grammer_chu(0, "英语时态"),
			UnitVideoActivity.class);
	    }
	});

	// Only night mode replaces the panel backgrounds; in day mode the layout's own backgrounds
	// stay.
	if (isNight) {
	    group_exam_grammer_layout
		    .setBackgroundResource(R.drawable.board_dark_corner_selector);	   
	    group_exam_grammer_layout02
	    .setBackgroundResource(R.drawable.board_dark_corner_selector);
	}
	
	// isShowVideo returns true here, so both panels are made visible.
	if (isShowVideo()) {
	    group_exam_grammer_layout.setVisibility(View.VISIBLE);
	    group_exam_grammer_layout02.setVisibility(View.VISIBLE);
	} else {
	    group_exam_grammer_layout.setVisibility(View.GONE);
	    group_exam_grammer_layout02.setVisibility(View.GONE);
	}    
    }

    
    private boolean isShowVideo(){
 	   return true;
    }
    /**
     * Runs in order: save the position, launch the screen, update the in-memory slot, then redraw
     * the grid. A gridIndex other than 0 or 1 does nothing.
     */
    public void clickItem(int gridIndex, int index, String name) {
	if (gridIndex == 0) {
	    PrefUtil.saveMainLastClickIndex(mActivity, PREF_GRAMMER_CILEI,
		    index);
	    CommonUtil.gotoActivity(mActivity, getBundle_txt_grammer_cilei(index, name),
		    ExamExplainUnitActivity.class);
	    
	    // Example: tapping position 3 in grid 0 stores 3. notifyDataSetChanged then rebinds the
	    // cells, so position 3 turns latest_use_color and the previously highlighted cell goes
	    // back to the theme color.
	    latestIndexArray[0] = index;
	    mGridViewAdapter01.notifyDataSetChanged();
	    
	} else if (gridIndex == 1) {
	    PrefUtil.saveMainLastClickIndex(mActivity, PREF_GRAMMER_OTHER,
		    index);
	    
	    CommonUtil.gotoActivity(mActivity, getBundle_txt_grammer_other(index, name),
		    ExamExplainUnitActivity.class);
	    
	    latestIndexArray[1] = index;
	    mGridViewAdapter02.notifyDataSetChanged();
	}
    }
    
    /**
     * Builds the explanation-screen extras: the topic index and name, the unit titles for that
     * topic, and the raw resource of its first unit. For example, index 2 sends
     * grammer_cilei02_00.
     */
    private Bundle getBundle_txt_grammer_cilei(int index, String name) {
	Bundle bundle = new Bundle();
	bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
	bundle.putString(Constant.EXTRA_TERM_NAME, name);
	// unit name string-arrays are laid out consecutively, one per item
	bundle.putStringArray(
		Constant.EXTRA_UNIT_NAME_ARRAY,
		mActivity.getResources().getStringArray(R.array.grammer_cilei_titleArray00 + index));
	// Entry i is the first raw resource of topic i. An index outside 0..11 throws
	// ArrayIndexOutOfBoundsException.
	int[] idArray = { R.raw.grammer_cilei00_00,
		R.raw.grammer_cilei01_00, R.raw.grammer_cilei02_00,
		R.raw.grammer_cilei03_00, R.raw.grammer_cilei04_00,
		R.raw.grammer_cilei05_00, R.raw.grammer_cilei06_00,
		R.raw.grammer_cilei07_00, R.raw.grammer_cilei08_00,
		R.raw.grammer_cilei09_00, R.raw.grammer_cilei10_00,
		R.raw.grammer_cilei11_00 };
	bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, idArray[index]);
	return bundle;
    }
    /**
     * Same layout of extras as the first builder, but for grid 1, with seven raw ids matching
     * titles02.
     */
    private Bundle getBundle_txt_grammer_other(int index, String name) {
   	Bundle bundle = new Bundle();
   	bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
   	bundle.putString(Constant.EXTRA_TERM_NAME, name);
   	bundle.putStringArray(
   		Constant.EXTRA_UNIT_NAME_ARRAY,
   		mActivity.getResources().getStringArray(R.array.grammer_other_titleArray00 + index));
   	int[] idArray = { R.raw.grammer_other00_00,
   		R.raw.grammer_other01_00, R.raw.grammer_other02_00,
   		R.raw.grammer_other03_00, R.raw.grammer_other04_00,
   		R.raw.grammer_other05_00, R.raw.grammer_other06_00 };
   	bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, idArray[index]);
   	return bundle;
       }
 
    
    
    /**
     * Builds the extras for the video screen: title, storage and URL paths, term counts, unit
     * titles, file sizes, a statistics tag, a points cost, intro text and the first subtitle
     * resource. Every per-index array has one row, so any index but 0 throws.
     */
    private Bundle getBundle_video_grammer(int index, String name) {
	
	// The row chosen by index is passed unchanged as EXTRA_FILE_SIZE_ARRAY.
	int[][] fileSizeArrays = { { 45396474, 63900922, 70049236, 102456962, 78377043, 81694480, 57079922,
			106250552, 50733569, 74619140, 59536398, 69444755, 69273829, 57572349, 95461444,
			72552994,103280057, 94306661, 69516079, 63355243, 103057355, 68875702,73198312, 67422614, 77519308, },
	};
	
	Bundle bundle = new Bundle();
	bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
	bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE,
		5700);
	bundle.putString(Constant.EXTRA_TERM_NAME, name);
	// The storage path, URL path, count and title arrays, add value, statistics tag and intro
	// string are what separate this bundle from the one built by getBundle_video_grammer_chu.
	bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO);// 存储
	bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/english/video/a_video_grammer/term");
	bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
		.getResources().getIntArray(
			R.array.termCountArray_video_grammer));
	bundle.putStringArray(
		Constant.EXTRA_UNIT_NAME_ARRAY,
		mActivity.getResources().getStringArray(R.array.video_grammer_titleArray00 + index));
	bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY,
		fileSizeArrays[index]);
	bundle.putString(Constant.EXTRA_TONGJI_STR,
		"video_c_gra01");
	// The key is a literal, not a Constant, so the receiving screen must read the same literal.
	bundle.putInt("spendSingle",
		Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);
	bundle.putString(Constant.EXTRA_INTRODUCE,
		mActivity.getResources().getString(R.string.esther_introduce01));
	int[] resIdArray = {
		R.raw.unit_video_grammer_srt00_00, 
	};
	bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID,
		resIdArray[index]);
	
	return bundle;
    }
    
    /**
     * Mirrors getBundle_video_grammer with this panel's own paths, arrays and strings. Here too
     * only index 0 is valid.
     */
    private Bundle getBundle_video_grammer_chu(int index, String name) {
    	
    	int[][] fileSizeArrays = { { 76294596, 102841618, 65548551, 67276574, 72495409, 75796033, 80958697,
    		63374598, 72659716, 62920965, 92196052, 69014053, 84666665, 36375775, 72804392,
    		36926615, 61443464, 39906922, 70683209, 36835603} };
    	Bundle bundle = new Bundle();
    	bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
    	bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE,
    		5800);
    	bundle.putString(Constant.EXTRA_TERM_NAME, name);
    	bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU);// 存储
    	bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/english/video/a_video_grammer_chu/term");
    	bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
    		.getResources().getIntArray(
    			R.array.termCountArray_video_grammer_chu));
    	bundle.putStringArray(
    		Constant.EXTRA_UNIT_NAME_ARRAY,
    		mActivity.getResources().getStringArray(R.array.video_grammer_chu_titleArray00 + index));
    	bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY,
    		fileSizeArrays[index]);
    	bundle.putString(Constant.EXTRA_TONGJI_STR,
    		"video_c_gra02");
    	bundle.putInt("spendSingle",
    		Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);
    	int[] resIdArray = {
    		R.raw.unit_video_grammer_chu_srt00_00, 
    	};
    	bundle.putString(Constant.EXTRA_INTRODUCE,
    		mActivity.getResources().getString(R.string.esther_introduce02));
    	bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID,
    		resIdArray[index]);
    	return bundle;
        }
    
    
    
    

    /**
     * Caches the views looked up once per inflated cell; it is stored as the cell's tag and
     * fetched again when the cell is recycled.
     */
    static class ViewHolder {
	TextView titleTv, titleTv_small;
	ImageView newIv, mp3TagIv;
    }

    /**
     * One adapter per grid. mGridIndex picks this grid's slot in latestIndexArray and is passed to
     * clickItem.
     */
    class GridViewAdapter extends BaseAdapter {
	String[] titles;
	int mGridIndex;

	public GridViewAdapter(String[] titles, int gridIndex) {
	    this.titles = titles;
	    this.mGridIndex = gridIndex;
	}

	@Override
	public int getCount() {
	    // A null title array yields an empty grid instead of a crash.
	    return titles == null ? 0 : titles.length;
	}

	@Override
	public Object getItem(int position) {
	    // Returns null, and getItemId returns 0, because taps go through the per-cell listener set
	    // in getView, which captures the position, not through item lookups.
	    return null;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
	public View getView(final int position, View convertView,
		ViewGroup parent) {
	    ViewHolder holder;
	    if (convertView == null) {
		convertView = mActivity.getLayoutInflater().inflate(
			R.layout.item_group_exam_grid, parent, false);
		holder = new ViewHolder();
		holder.titleTv = convertView
			.findViewById(R.id.item_textview);
		holder.mp3TagIv = convertView
			.findViewById(R.id.item_iv_tag_mp3);

		// The background is set only when a cell is inflated. The text color is reset on every
		// bind below, because highlighting can change it.
		if (isNight) {
		    holder.titleTv.setTextColor(mActivity.getResources()
			    .getColor(R.color.dark_select_text_color));
		    convertView
			    .setBackgroundResource(R.drawable.board_dark_corner_selector);
		} else {
		    convertView
			    .setBackgroundResource(R.drawable.btn_white_corner_selector);
		}

		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    holder.titleTv.setText(titles[position]);
	    holder.mp3TagIv.setVisibility(View.GONE);
	    holder.titleTv.setTextColor(mActivity.getResources().getColor(
		    isNight ? R.color.dark_select_text_color : R.color.common_txt_color));
	    // Highlights only the item last clicked in this grid. The theme's default color is set on
	    // every bind just above, so a recycled row never keeps an old highlight.
	    if (position == latestIndexArray[mGridIndex]) {
		holder.titleTv
			.setTextColor(mActivity.getResources().getColor(
				R.color.latest_use_color));
	    }
	    // A new listener is set on each bind, capturing this bind's position, so a recycled cell
	    // reports the position it now shows.
	    convertView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    clickItem(mGridIndex, position, titles[position]);
		}
	    });
	    return convertView;

	}

    }

}
