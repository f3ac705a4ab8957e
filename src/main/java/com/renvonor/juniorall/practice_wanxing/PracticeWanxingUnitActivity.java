/*
 * Shows the units of one term as a list. Tapping a row opens that unit's questions; tapping its
 * underlined link opens the unit's source text. initView reads everything from the launching
 * intent's extras. It loads the last-clicked unit from preferences under the key termIndex +
 * termAddValue, and the adapter colours that row. Each click first saves its index through
 * saveClickIndex and only then starts the next screen. onResume redraws the list on every return
 * except the first, so the highlight follows the latest click.
 */
package com.renvonor.juniorall.practice_wanxing;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.books.BookExplainActivity;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.practice.PracticeActivity;

/**
 * 完型模拟练习，单元列表选择界面
 * 点击单元进入题目练习(PracticeActivity)，点击"原文"显示该单元的原文(BookExplainActivity)
 *
 */
public class PracticeWanxingUnitActivity extends BaseActivity {
	
	private int termIndex;
	/**
	 * 4000 for cloze, 4200 for reading. Added to termIndex it gives the term of the practice rows
	 * and the key of the last-clicked unit.
	 */
	private int termAddValue;
	/**
	 * Raw resource id of the first unit's text; the ids of the others follow on by unit index.
	 */
	private int textFirstId;
	/**
	 * Position of the row drawn in the highlight colour; it starts from the saved preference and
	 * is updated by saveClickIndex.
	 */
	private int latestClickIndex;
	
	private String[] unitNameArray;
	
	private UnitListAdapter listAdapter;	
	private ListView mListView;
	
	/**
	 * True only until the first onResume, so the redraw there is skipped right after onCreate has
	 * just bound a fresh adapter.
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
		
		if(isCreate){		
		}else{
			this.listAdapter.notifyDataSetChanged();
		}
		isCreate = false;
	}
	
	public void initView(){
		// Expects the launching intent to carry extras; getExtras returns null when it has none.
		Bundle extras = getIntent().getExtras();	
		this.termIndex = extras.getInt(Constant.EXTRA_TERM_INDEX);
		String topbarStr = extras.getString(Constant.EXTRA_TERM_NAME);
		this.termAddValue = extras.getInt(Constant.EXTRA_TERM_ADD_VALUE);
		// May be null; the adapter then reports zero rows, so no click can reach gotoYuanwen's
		// array lookup.
		this.unitNameArray = extras.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		// 第 i 个单元的原文为 textFirstId + i
		this.textFirstId = extras.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
		
		super.setTopbarTitle(topbarStr);
		
		// The key is "lastUnitIndex" plus termIndex+addValue, e.g. "lastUnitIndex4000".
		this.latestClickIndex = PrefUtil.getUnitLastClickIndex(mContext, termIndex + termAddValue);	
		
		// In day mode the content area gets the plain background colour; night mode keeps whatever
		// the base activity set.
		if(!isNight && contentLayoutView != null){
			 contentLayoutView.setBackgroundColor(getResources().getColor(R.color.bg_color));
		}
		
		this.mListView = this.findViewById(R.id.unit_listview);
		this.listAdapter = new UnitListAdapter();
		this.mListView.setAdapter(listAdapter);		
	}
	
	/**
	 * Saves under the same offset key that initView reads, so cloze and reading keep separate
	 * highlights for the same term.
	 */
	private void saveClickIndex(int index){
		PrefUtil.saveUnitLastClickIndex(mContext, termIndex + termAddValue, index);
		// onResume redraws the list, so the highlight follows when this screen shows again.
		this.latestClickIndex = index;
	}
	
	/**
	 * 点击列表中的一个item,索引从0开始: 进入该单元的题目
	 * @param index
	 */
	public void clickItem(int index){
		// The index is saved before the next screen opens, so the stored highlight is already
		// current when this screen resumes.
		saveClickIndex(index);
		this.gotoPractice(index);
	}
	
	/**
	 * 点击"原文"
	 */
	public void clickYuanwen(int index){
		saveClickIndex(index);
		this.gotoYuanwen(index);
	}
	
	public void gotoPractice(int unitIndex){
		Bundle bundle = new Bundle();
		// The practice table keeps these questions under term = termIndex + addValue.
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		this.gotoActivity(bundle, PracticeActivity.class, false);
	}
	
	public void gotoYuanwen(int unitIndex){
		Bundle bundle = new Bundle();
		// Unlike gotoPractice, the text screen gets the bare termIndex without termAddValue.
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		// unitIndex comes from a row position, so it is always within unitNameArray.
		bundle.putString(Constant.EXTRA_UNIT_NAME, this.unitNameArray[unitIndex]);
		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, this.textFirstId + unitIndex);
		this.gotoActivity(bundle, BookExplainActivity.class, false);
	}
	
	//初始化listview数据
	class UnitListAdapter extends BaseAdapter{
		 
		 public int getCount() {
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
			 // Rows are inflated and styled only once. Colours and selector backgrounds depend on
			 // isNight, and recycled rows keep them through the ViewHolder tag.
			 if (convertView == null) {	    		
				 convertView = getLayoutInflater().inflate(R.layout.activity_practice_unit_item, parent, false);
				 holder = new ViewHolder();
				 holder.wordTextView = convertView.findViewById(R.id.practice_unit_textview);
				 holder.wordTextView.setTextSize(15);
				 holder.yuanwenTv = convertView.findViewById(R.id.practice_unit_yuanwen_tv);
				 holder.yuanwenTv.setText(Html.fromHtml("<u>原文</u>"));
				 holder.yuanwenTv.setTextColor(selectTextColor);
				 holder.lineIv = convertView.findViewById(R.id.practice_unit_line);
				 holder.lineIv.setBackgroundColor(lineResColor);
				 
				 if(isNight){
					 convertView.setBackgroundResource(R.drawable.btn_grey_black_selector);
					 holder.yuanwenTv.setBackgroundResource(R.drawable.btn_grey_night_selector);
				 }else{
					 convertView.setBackgroundResource(R.drawable.btn_word_more_selector);
					 holder.yuanwenTv.setBackgroundResource(R.drawable.btn_word_more_selector);
				 }
				 
				 convertView.setTag(holder);
			 } else {	    			
				 holder = (ViewHolder) convertView.getTag();
			 }	    	  
			 
			 holder.wordTextView.setText(unitNameArray[position]);
			 
			 // For example, with latestClickIndex 3 the fourth row is coloured. The else branch
			 // matters because a recycled row that was highlighted must go back to the normal
			 // colour.
			 if(position == latestClickIndex){
				 holder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
			 }else{
				 holder.wordTextView.setTextColor(normalTextColor);
			 }
			
			 // Listeners are set again on every bind because a recycled row may now stand at
			 // another position; each one captures the final position of this bind.
			 convertView.setOnClickListener(new View.OnClickListener() {	        	  
	             @Override
	             public void onClick(View v) {	  
	        		 clickItem(position);	
	             }
	          });
			 holder.yuanwenTv.setOnClickListener(new View.OnClickListener() {	        	  
				 @Override
				 public void onClick(View v) {	  
					 clickYuanwen(position);	
				 }
			 });
			 
			 return convertView;
		}	       
	}
	
	/**
	 * Caches the row's views so getView avoids findViewById on recycled rows.
	 */
	static class ViewHolder {
		TextView wordTextView;
		TextView yuanwenTv;
		ImageView lineIv;   
	}
}
