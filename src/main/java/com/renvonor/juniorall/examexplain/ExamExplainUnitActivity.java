/*
 * Shows the unit names of one term as a list and opens the explanation screen for the unit the
 * user taps. initView reads the term and resource settings from the intent extras, loads the names
 * and binds UnitListAdapter to the list. A tap goes from the row listener to clickItem, which
 * stores the row index in preferences and then calls gotoExplainShow to start BookExplainActivity.
 * The stored index is read back on creation and highlighted, and onResume redraws the list so a
 * click made before leaving shows on return.
 */
package com.renvonor.juniorall.examexplain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.books.BookExplainActivity;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.practice.PracticeActivity;

/**
 * 考试讲解 内容，单元列表选择界面
 *
 */
public class ExamExplainUnitActivity extends BaseActivity {
	
	private int termIndex;
	/**
	 * Base raw resource id; unit n's explanation is taken as this id plus n. It is 0 when the
	 * extra is absent.
	 */
	private int firstRawId;
	/**
	 * Row drawn in latest_use_color. It is loaded from preferences in initView and updated by
	 * clickItem.
	 */
	private int latestClickIndex;
	private int tagValue;
	
	private String[] unitNameArray;
	
	private UnitListAdapter listAdapter;	
	private ListView mListView;
	
	/**
	 * True only until the first onResume has run.
	 */
	private boolean isCreate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
	
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The first resume follows onCreate, where the adapter was just set, so only later resumes
		// need a redraw to move the highlight to a newly clicked row.
		if(isCreate){		
		}else{
			this.listAdapter.notifyDataSetChanged();
		}
		isCreate = false;
	}
	
	
	public void initView(){
		Bundle extras = getIntent().getExtras();	
		this.termIndex = extras.getInt(Constant.EXTRA_TERM_INDEX);
		String topbarStr = extras.getString(Constant.EXTRA_TERM_NAME);
		
		this.tagValue = extras.getInt("tag");
		this.firstRawId = extras.getInt(Constant.EXTRA_FIRST_RAW_ID, 0);
		
		this.unitNameArray = loadArrayData(termIndex);
		
		super.setTopbarTitle(topbarStr);
		
		// The preference key includes the term, for example "explain3" for term 3, so each term
		// remembers its own last row.
		this.latestClickIndex = PrefUtil.getUnitLastClickIndex(mContext, "explain" + termIndex);	
		
		if(!isNight && contentLayoutView != null){
			 contentLayoutView.setBackgroundColor(getResources().getColor(R.color.bg_color));
		}
		
		this.mListView = (ListView)this.findViewById(R.id.unit_listview);
		this.listAdapter = new UnitListAdapter();
		this.mListView.setAdapter(listAdapter);		
	}
	
	/**
	 * 点击列表中的一个item,索引从0开始
	 * @param index
	 */
	public void clickItem(int index){
		// The index is saved before the screen changes, so the highlight survives the activity
		// being recreated.
		PrefUtil.saveUnitLastClickIndex(mContext, "explain" + termIndex, index);
		this.latestClickIndex = index;
		
		this.gotoExplainShow(termIndex, index);

	}
	
	
	
	public void gotoExplainShow(int termIndex, int unitIndex){
		
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		bundle.putString(Constant.EXTRA_UNIT_NAME, this.unitNameArray[unitIndex]);
		// For example, firstRawId 500 and unit index 2 give raw id 502. This needs the explanation
		// resources to be consecutive in unit order.
		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, this.firstRawId + unitIndex);
		this.gotoActivity(bundle, BookExplainActivity.class, false);
	}
	
	public void gotoPrictice(int unitIndex){

		Bundle bundle = new Bundle();
		// The term index is shifted by 10 before it is handed to PracticeActivity, so term 2
		// arrives as 12.
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex+10);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
	
		this.gotoActivity(bundle, PracticeActivity.class, false);
	}
	
	
	public String[] loadArrayData(int termIndex){
		
		// A name array passed in the intent takes precedence over the per-term resource arrays.
		String[] unitNameArr = this.getIntent().getStringArrayExtra(Constant.EXTRA_UNIT_NAME_ARRAY);
		if(unitNameArr!=null){
			return unitNameArr;
		}
		
		// 各学期的单元名数组资源 id 连续排列
		return mContext.getResources().getStringArray(termIndex + 2130837567);
		
	}
	
	//初始化listview数据
	class UnitListAdapter extends BaseAdapter{
		 
		 public int getCount() {
			 // With no names loaded, the list shows no rows instead of failing.
			 if(unitNameArray == null){
				 return 0;
			 }
			 return unitNameArray.length;
		 }
	 
		 public Object getItem(int position) {
			 return null;
		 }
	 
		 public long getItemId(int position) {
			 return 0;
		 }
	 
		 public View getView(final int position, View convertView, ViewGroup parent) {
			 ViewHolder holder;
			 // Rows are recycled. A new row is inflated and its holder cached in the tag, and a
			 // reused row gets its holder back from the tag.
			 if (convertView == null) {	    		
				 convertView = getLayoutInflater().inflate(R.layout.item_unit, parent, false);
				 holder = new ViewHolder();
				 holder.wordTextView = (TextView) convertView.findViewById(R.id.item_unit_textview);
				 holder.wordTextView.setTextSize(15);
				 holder.lineIv = (ImageView)convertView.findViewById(R.id.item_unit_line);
				 holder.lineIv.setBackgroundColor(lineResColor);
				 
				 if(isNight){
					 convertView.setBackgroundResource(R.drawable.btn_grey_black_selector);
				 }else{
					 convertView.setBackgroundResource(R.drawable.btn_word_more_selector);
				 }
				 
				 convertView.setTag(holder);
			 } else {	    			
				 holder = (ViewHolder) convertView.getTag();
			 }	    	  
			 
			 // The margin is applied on every bind, not only when the row is inflated, so recycled
			 // rows also get it.
			 RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.wordTextView.getLayoutParams();
			 layoutParams.leftMargin = (int)getResources().getDimension(R.dimen.unit_item_left_margin);
			 holder.wordTextView.setLayoutParams(layoutParams);
			 
			 holder.wordTextView.setText(unitNameArray[position]);
			 
			 // Color is set in both branches because a recycled row may still carry the highlight
			 // from another position.
			 if(position == latestClickIndex){
				 holder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
			 }else{
				 holder.wordTextView.setTextColor(normalTextColor);
			 }
			
			 // The listener is replaced on every bind so a recycled row reports its current
			 // position, not the one it was first built for.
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
		TextView wordTextView;
		ImageView lineIv;   
	}
	
	@Override
	public void onPause() {
		super.onPause();	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			}
		}   		
    };
}
