/*
 * Shows the listening-practice list as six rows, each with a title, a set count and a star icon,
 * through an inner BaseAdapter on an inflated ListView. Construction inflates the layout and runs
 * initView, which reads the saved night-mode flag and prepares the star drawables before the
 * adapter is attached, so rows can read that state when they inflate. Tapping a row goes through
 * clickItem, which stores the index in preferences and opens OtherVersionUnitBooksActivity. The
 * Bundle it sends is assembled by getBundle_listen_of_book from parallel per-index tables, each
 * holding six entries, one per row.
 */
package com.renvonor.juniorall;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.juniorall.books.OtherVersionUnitBooksActivity;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;

/**
 * 
 * 听力练习题列表视图
 * 
 * 
 * */

public class GroupListenView {
	private Activity mActivity;
	
	private View rootView;
	
	/**
	 * Star icons shared by pairs of rows: rows 0 and 1 use 02, rows 2 and 3 use 03, rows 4 and 5
	 * use 04.
	 */
	private Drawable drawableWujiaoxing02,drawableWujiaoxing03,drawableWujiaoxing04 ;
	
	private ListView mListView;
	
	/**
	 * Read once in initView, and rows apply night styling only when first inflated, so a change of
	 * mode needs a freshly built view.
	 */
	private boolean isNight;
	
	private ListViewListenAdapter listAdapter;

	
	private int lastMainClickIndex=-1;
	
	

	/**
	 * Titles used for the launch Bundle; initView points this at titles01, so the Bundle title and
	 * the displayed title come from the same array and order.
	 */
	String[] titles;
	String[] titles01=new String[]{	
			"七年级上册听力练习题",
			"七年级下册听力练习题",			
			"八年级上册听力练习题",
			"八年级下册听力练习题",			
			"九年级全册听力练习题 [1]",
			"九年级全册听力练习题 [2]"
			};
	/**
	 * Set counts shown under each title; each number equals the length of the matching unitSizes
	 * row, e.g. 28 entries for row 1.
	 */
	String[] titles02=new String[]{	
			"题数：" + 30 + "套",
			"题数：" + 28 + "套",			
			"题数：" + 36 + "套",
			"题数：" + 27 + "套",			
			"题数：" + 10 + "套",
			"题数：" + 10 + "套"
			};

	
	
	public GroupListenView(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		this.rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_group_listen, null);
		initView();
	}
	
	
	
	public View getView() {
		return rootView;
	}


	
	public void initView(){
		
		titles=titles01;
		
		lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 1000);
		
		isNight=PrefUtil.get_IS_NIGHT(mActivity);
		
		this.drawableWujiaoxing02 = mActivity.getResources().getDrawable(R.drawable.ic_wujiaoxing02);
		this.drawableWujiaoxing03 = mActivity.getResources().getDrawable(R.drawable.ic_wujiaoxing03);
		this.drawableWujiaoxing04 = mActivity.getResources().getDrawable(R.drawable.ic_wujiaoxing04);
		
		// setCompoundDrawables draws with whatever bounds a drawable already has, so without these
		// bounds the stars would have an empty rectangle and show nothing.
		this.drawableWujiaoxing02.setBounds(0, 0, drawableWujiaoxing02.getMinimumWidth(), this.drawableWujiaoxing02.getMinimumHeight());
		this.drawableWujiaoxing03.setBounds(0, 0, drawableWujiaoxing03.getMinimumWidth(), this.drawableWujiaoxing03.getMinimumHeight());
		this.drawableWujiaoxing04.setBounds(0, 0, drawableWujiaoxing04.getMinimumWidth(), this.drawableWujiaoxing04.getMinimumHeight());
		mListView=rootView.findViewById(R.id.unit_listview);
		// The adapter counts rows from titles01, while getView reads titles01 and titles02 from
		// the outer class, so these arrays must stay the same length.
		listAdapter=new  ListViewListenAdapter(titles01);
		mListView.setAdapter(listAdapter);
	}
	
	
	

	/**
	 * 点击列表中的具体item的处理
	 * index 听力有6个
	 * 
	 * */
	public void clickItem(int index){


		// index must be 0 to 5: it is saved under the 1000 slot, then used to index several
		// six-entry tables in getBundle_listen_of_book, so a larger value throws
		// ArrayIndexOutOfBoundsException.
		PrefUtil.saveMainLastClickIndex(mActivity, 1000, index);
		
		Bundle bundle=new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, titles[index]);
			
		CommonUtil.gotoActivity(mActivity, getBundle_listen_of_book(index), OtherVersionUnitBooksActivity.class);
		

	}

	/**
	 * 听力各套题的单元大小
	 * */
	 private int[][] unitSizes=new int[][]{	
			 {	
			 3640410,8538492,4851378,4392261,4919766,
			 8732397,8641491,6988920,4167498,4735452,
			 4277016,1791180,7845855,6841302,9012621,
			 7597323,6833796,3044496,8593119,5403483,
			 6312963,8297049,9697752,5321007,3232944,
			 7823337,7057308,8705709,6441399,7863552
			 },
			 {	
			 11402031,8814546,9796998,4897665,6023982,
			 9513438,4993575,5209164,6178689,5756685,
			 6935544,9454224,9682740,9620607,9676485,
			 9218619,9393342,9549717,2300688,4011123,
			 3915213,8871258,2223216,2419920,10507566,
			 6505440,9646044,14962794
			 },
			 {	
			 9730278,9887487,6581511,9899580,11534220,
			 4773816,12602496,13811457,9613935,11250432,
			 11038824,5083230,4929774,5554857,5180808,
			 7646112,12237282,8188629,9771144,2374704,
			 2242368,8162775,16843464,7870080,2220048,
			 10555104,14450301,10459194,7709913,11746473,
			 15135432,14128377,6761238,6247911,6558576,
			 7969920
			 },
			 {	
			 6987669,11935791,12883215,7656537,5591970,
			 11267340,11120973,7171566,7553538,8923800,
			 11705607,10832409,12551700,11969985,6455577,
			 8950905,5634921,7328358,6330894,7636104,
			 6154086,6744558,5566116,5430174,2097360,
			 8386287,5611151
			 },
			 {	
			 6959730,15774276,851472,9472989,6695352,
			 11358663,8795520,4310529,4526118,10666860
			 },
			 {
			 7872543,14378994,2633760,11820699,9464807,
			 2588400,10586379,11649312,10228176,2620512
			 }

	 };
		
	 /**
	  * Builds the extras for one row by looking up the same index in parallel tables: unit names,
	  * the unitSizes row, and the first text, question, timing-array and drawable ids for that
	  * set. For index 2 this gives the title 八年级上册听力练习题, a 36-entry size array, the key "listen_2"
	  * and xunlian_unit_text02_00 as the first text resource.
	  */
	 private Bundle getBundle_listen_of_book(int index) {		 
		 // The six unit-name arrays are reached by adding index to the first array's id, which
		 // holds only while their generated resource ids are consecutive.
		 int arrayId=R.array.xunlian_unitArray00+index;
		 String[] unitNameSArray=mActivity.getResources().getStringArray(arrayId);
		 Bundle data = new Bundle();
		 data.putString(Constant.EXTRA_TERM_NAME, titles[index]);
		 data.putInt(Constant.EXTRA_TERM_INDEX, index);
		 // The same term-count array is sent for every row; only EXTRA_TERM_INDEX varies with the
		 // row.
		 data.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_xunlian));
		 data.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizes[index]);
		 data.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameSArray);
		 // Suffixing the index gives each row its own key, from "listen_0" to "listen_5".
		 data.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "listen_"+index);
		 data.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_BOOK);
		 data.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_LISTEN);		 
		 data.putInt(Constant.EXTRA_TERM_ADD_VALUE, 1000);		 
		 int[] wordTxtRawIdArray={R.raw.xunlian_unit_text00_00,R.raw.xunlian_unit_text01_00,R.raw.xunlian_unit_text02_00,R.raw.xunlian_unit_text03_00,R.raw.xunlian_unit_text04_00,R.raw.xunlian_unit_text05_00};
		 data.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordTxtRawIdArray[index]);
		 int[] wordQuestionRawIdArray={R.raw.xunlian_unit_question00_00,R.raw.xunlian_unit_question01_00,R.raw.xunlian_unit_question02_00,R.raw.xunlian_unit_question03_00,R.raw.xunlian_unit_question04_00,R.raw.xunlian_unit_question05_00};
		 data.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, wordQuestionRawIdArray[index]);

		 int[] wordTimeIdArray={R.array.listen_time_xun_00_00,R.array.listen_time_xun_01_00,R.array.listen_time_xun_02_00,R.array.listen_time_xun_03_00,R.array.listen_time_xun_04_00,R.array.listen_time_xun_05_00};
		 data.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, wordTimeIdArray[index]);

			 int[] resIdArray={R.drawable.xunlian_last_00_00,R.drawable.xunlian_last_01_00,R.drawable.xunlian_last_02_00,R.drawable.xunlian_last_03_00,R.drawable.xunlian_last_04_00,R.drawable.xunlian_last_05_00};
			 data.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, resIdArray[index]);
			 
			 int[] resIdArrayTop={R.drawable.xunlian_first_00_00,R.drawable.xunlian_first_01_00,R.drawable.xunlian_first_02_00,R.drawable.xunlian_first_03_00,R.drawable.xunlian_first_04_00,R.drawable.xunlian_first_05_00};
			 data.putInt(Constant.EXTRA_WORD_FIRST_RES_ID_TOP, resIdArrayTop[index]);
		 
	        return data;
	   }
	 	 
	class ListViewListenAdapter extends BaseAdapter{
		
		
		
		 String[] titles;
		 
		 
		 
		public ListViewListenAdapter(String[] titles) {
			super();
			this.titles = titles;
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// A row is inflated only when no recycled view is offered; the holder lookup and the
			// night or day styling happen here once, and the holder is stored as the tag for later
			// reuse.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_listen, parent, false);
				holder = new ViewHolder();
				holder.titleTv01 = convertView.findViewById(R.id.item_group_listen_tv_title01);
				holder.titleTv02 = convertView.findViewById(R.id.item_group_listen_tv_title02);
				holder.titleTv03 = convertView.findViewById(R.id.item_group_listen_tv_title03);
				holder.picImageView = convertView.findViewById(R.id.item_group_listen_pic);
				holder.layoutView=convertView.findViewById(R.id.item_group_listen_layout);
				// titleTv04 and titleTv05 are looked up only in night mode, so in day mode those
				// holder fields stay null.
				if (isNight) {
					holder.titleTv04 = convertView.findViewById(R.id.item_group_listen_tv_title04);
					holder.titleTv05 = convertView.findViewById(R.id.item_group_listen_tv_title05);
					holder.titleTv04.setBackground(null);
					holder.titleTv05.setBackground(null);
					
					holder.titleTv01.setTextColor(mActivity.getResources().getColor(R.color.dark_select_text_color));
					
					holder.picImageView.setImageResource(R.drawable.bg_cover_corner_listen_dark);
					holder.layoutView.setBackgroundResource(R.drawable.board_dark_corner_selector);
				} else {
					holder.picImageView.setImageResource(R.drawable.bg_cover_corner_listen);
					holder.layoutView.setBackgroundResource(R.drawable.btn_white_corner_selector);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.titleTv01.setText(titles01[position]);
			holder.titleTv02.setText(titles02[position]);
			
			// Clearing first keeps a recycled row from showing the star of its previous position
			// when the switch below sets none.
			holder.titleTv03.setCompoundDrawables(null, null, null, null);			
			
			
			// Positions outside 0 to 5 fall to default and keep the cleared, star-less state.
			switch (position) {
			case 0:
				holder.titleTv03.setCompoundDrawables(null, null, drawableWujiaoxing02, null);
				break;
			case 1:
				holder.titleTv03.setCompoundDrawables(null, null, drawableWujiaoxing02, null);
				break;
			case 2:
				holder.titleTv03.setCompoundDrawables(null, null, drawableWujiaoxing03, null);
				break;
			case 3:
				holder.titleTv03.setCompoundDrawables(null, null, drawableWujiaoxing03, null);
				break;	
			case 4:
				holder.titleTv03.setCompoundDrawables(null, null, drawableWujiaoxing04, null);
				break;
			case 5:
				holder.titleTv03.setCompoundDrawables(null, null, drawableWujiaoxing04, null);
				break;	
			default:
				break;
				
			}
			
			// The listener is replaced on every bind so a recycled view opens the position it now
			// shows, not the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickItem(position);
				}
			});
			return convertView;
		}
		
	}
	
	static class ViewHolder {
		TextView   titleTv01,titleTv02,titleTv03,titleTv04,titleTv05;
		ImageView picImageView;
		View layoutView;
	}





}
