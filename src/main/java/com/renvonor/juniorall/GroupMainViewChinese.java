/*
 * Shows the Chinese section as two grids: six grade textbooks and two exam-review menus, each
 * backed by its own BaseAdapter that binds a title and a cover chosen by position. Tapping a
 * textbook goes through clickItem and getBundle_chinese_book, tapping a menu item through
 * clickItemMenu and getBundle_chinese_gu. Both paths build a Bundle from parallel per-index tables
 * and open OtherVersionUnitBooksActivity. The position is the only link between a displayed title,
 * its size-table row and its unit-name array, so these tables must stay in the same order.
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
import android.widget.TextView;

import com.renvonor.juniorall.books.OtherVersionUnitBooksActivity;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;

/**
 * 
 * 
 * 语文分组主视图
 * 
 * */

public class GroupMainViewChinese {
	private Activity mActivity;
	
	private View rootView;
	
	private GridView mGridview;
	
	private GridView mGridview_menu;

	


/**
 * Grade titles; their order matches the rows of unitSizes and the consecutive unit-name arrays
 * starting at chinese_book_unitArray00.
 */
private String[] titles=new String[]{
			"七年级上",
			"七年级下",
			"八年级上",
			"八年级下",
			"九年级上",
			"九年级下"			
			};

	/**
	 * Menu titles; clickItemMenu accepts only positions below 2, which is both this array's length
	 * and the number of rows in guUnitSizes.
	 */
	private String[] titles_menu = new String[]{"中考诗词","中考文言文"};


	/**
	 * Inflated with a null parent; callers attach the view they get from getView.
	 */
	public GroupMainViewChinese(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		this.rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_group_main_chinese, null);
		initView();
	}
	
	public View getView() {
		return rootView;
	}
	

public void initView(){
		
		mGridview = rootView.findViewById(R.id.main_grid_view);
		
		mGridview_menu = rootView.findViewById(R.id.main_grid_view_menu);
		mGridview_menu.setAdapter(new GridViewAdapterMenu());
		// A transparent selector hides the grid's default press and focus highlight; the grade
		// grid gets the same below.
		mGridview_menu.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		mGridview.setAdapter(new GridViewAdapter());
		mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}
	
	

	public void clickItem(int position){
		
		// Every textbook tile opens the same activity; only the extras built for its position
		// differ.
		CommonUtil.gotoActivity(mActivity, getBundle_chinese_book(position), OtherVersionUnitBooksActivity.class);
	}
	
	public void clickItemMenu(int position) {
		// Positions of 2 or more would overrun titles_menu and guUnitSizes, so they are ignored
		// and nothing opens.
		if (position < 2) {
			   CommonUtil.gotoActivity(mActivity, getBundle_chinese_gu(position), OtherVersionUnitBooksActivity.class);
		}
		
	}
	
	private int[][] unitSizes = new int[][]{	
			{
		    4325491,4764348,0,582249,405452,479013,
		    382464,4960789,3502947,1846476,2479482,834278,
		    992685,0,0,
		    0,3183209,444740,407960,416296,464007,
		    6935912,0,0,958931,0,0,
		    0,2055555,0,1930742,927357,0,
		    1193723,1283166,863493,1476959,379538,320606,
		    386226,425108
		},
		{
		    0,5177710,0,1078366,2072907,12000894,
		    0,3482049,0,0,0,1260186,
		    410467,505762,385390,
		    334017,0,0,0,765315,
		    1120998,4393618,0,698892,
		    1420719,370343,521440,383300,922710,350281,
		    0,0,0,1925987,447248,370296,
		    351953,470654
		},
		{
		    1106012,2626176,2525063,2676851,7298462,
		    0,0,0,0,1215875,825501,
		    867297,1797256,559261,
		    636165,507852,783287,559261,
		    570167,665423,512867,527633,
		    8258069,6217343,3132921,
		    2514927,0,9460538,0,0,
		    0,1110182,1155689,2269132,2270636,
		    573889,646196,665841,
		    419245,726957,596246,490103,
		    496358,404616
		},
		{
		    0,4727112,0,0,0,0,0,0,0,2544953,1568182,3820982,
		    786181,967575,490392,586719,897776,546272,0,0,0,0,0,0,0,0,1123398,993711,727666,1003937,1744979,1569854,
		    1291032,623177,593502,602148,515761
		},
		{
		    1204976,915330,1373413,1504953,1740558,0,0,0,0,2837524,3138037,
		    1239666,810004,766537,1102994,505404,662196,915748,553377,0,0,0,3724016,0,0,0,0,0,0,0,
		    651771,714292,742677,563367
		},
		{
		    2121696,1334817,316086,469125,533343,429093,450360,
		    3913962,0,0,0,0,2383203,3147650,4348476,
		    619833,711366,631954,1004136,847203,753936,642180,553776,0,0,
		    0,0,0,0,0,0,2254889,2729691,4394004,1154673,1276865,895268,
		    623177,527046,494562,546690,573440,595173
		}


	};
	
	private int[][] guUnitSizes = new int[][]{
		{
		    786181,967575,582217,573857,897776,478981,507820,810004,515412,646164,
		    1569854,1276865,424506,766537,1263072,559229,590472,419213,447216,320574,
		    714292,463098,619833,585468,383268,711366,1102994,607152,631954,623177,
		    382432,527046,350249,1154673,3482017,370311,636133,1291032,714321,895268,
		    1004136
		},
		{
		    3920634,2383203,1155657,2254889,2729691,4394004,2544953,1215843,1641312,765283,
		    1568182,2837524,3138037,1120966,867265,3174204,1102548,1033326,727666,1277271,
		    824409,1239666,1925955
		}
	};
	
	/**
	 * Collects extras for one textbook: title, index, the shared term-count array, its unitSizes
	 * row, its unit names, a "chbook_" key plus the index, the textbook storage path and
	 * download-count key. For index 3 the title is 八年级下 and the key is "chbook_3".
	 */
	private Bundle getBundle_chinese_book(int index) {	
		 // Adds index to the first array's id, so the six unit-name arrays must have consecutive
		 // resource ids.
		 int arrayId=R.array.chinese_book_unitArray00+index;
		 String[] unitNameSArray=mActivity.getResources().getStringArray(arrayId);
		 Bundle data = new Bundle();
		 data.putString(Constant.EXTRA_TERM_NAME, titles[index]);
		 data.putInt(Constant.EXTRA_TERM_INDEX, index);
		 data.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_chinese_book));
		 data.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizes[index]);
		 data.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameSArray);
		 data.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "chbook_"+index);
		 data.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_RJB);
		 data.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_BOOK_OTHER);		 
		 data.putInt(Constant.EXTRA_TERM_ADD_VALUE, 6200);
	        return data;
	}
	
	/**
	 * Same shape as the textbook bundle but drawn from the menu tables: titles_menu, guUnitSizes,
	 * names from chinese_gu_unitArray00 on, a "chgu_" key prefix and separate storage path and
	 * download-count key. Index 1 gives 中考文言文 with a 23-entry size row.
	 */
	private Bundle getBundle_chinese_gu(int index) {	
		 int arrayId=R.array.chinese_gu_unitArray00+index;
		 String[] unitNameSArray=mActivity.getResources().getStringArray(arrayId);
		 Bundle data = new Bundle();
		 data.putString(Constant.EXTRA_TERM_NAME, titles_menu[index]);
		 data.putInt(Constant.EXTRA_TERM_INDEX, index);
		 data.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_chinese_gu));
		 data.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, guUnitSizes[index]);
		 data.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameSArray);
		 data.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "chgu_"+index);
		 data.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_GU);
		 data.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_EXAM_OTHER);		 
		 data.putInt(Constant.EXTRA_TERM_ADD_VALUE, 6300);
	        return data;
	}

	public void onResume() {
	}
	
	 /**
	  * Grade-grid adapter; its count follows titles, so adding a grade also needs a unitSizes row,
	  * a unit-name array and a cover drawable in sequence.
	  */
	 class GridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if (titles==null) {
				return 0;
			}else {
				
				return titles.length;
			}
		}

		@Override
		public Object getItem(int position) {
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
			if (convertView==null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_main_new, parent, false);
				holder = new ViewHolder();
				holder.titleTv = convertView.findViewById(R.id.item_group_main_tv);
				holder.imageIv = convertView.findViewById(R.id.item_group_main_iv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.titleTv.setText(titles[position]);
			// 每个年级的封面图片资源 ID 连续排列
			holder.imageIv.setImageResource(R.drawable.chinese_grade_cover01+position);

			
			// Set on every bind so a recycled tile opens the position it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickItem(position);
				}
			});
			
			return convertView;
		}
		
	}
		

	 /**
	  * Menu-grid adapter; it follows GridViewAdapter but reads titles_menu and inflates the menu
	  * item layout.
	  */
	 class GridViewAdapterMenu extends BaseAdapter{

			@Override
			public int getCount() {
				if (titles_menu==null) {
					return 0;
				}else {
					
					return titles_menu.length;
				}
			}

			@Override
			public Object getItem(int position) {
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
				if (convertView==null) {
					convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_main_menu, parent, false);
					holder = new ViewHolder();
					holder.titleTv = convertView.findViewById(R.id.item_group_main_tv);
					holder.imageIv = convertView.findViewById(R.id.item_group_main_iv);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder)convertView.getTag();
				}
				holder.titleTv.setText(titles_menu[position]);
				// 菜单图片资源 ID 连续排列
				holder.imageIv.setImageResource(R.drawable.chinese_menu_icon01+position);
				

				// Rebound each time for the same recycling reason as in the grade grid.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickItemMenu(position);
						
					}
				});
				
				return convertView;
			}
					
	}
	 
	 /**
	  * Shared by both adapters, so both item layouts need views with the ids item_group_main_tv
	  * and item_group_main_iv.
	  */
	 static class ViewHolder {
			TextView titleTv;
			ImageView imageIv;
		}

}
