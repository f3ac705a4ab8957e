/*
 * Shows the saved new words for one term and unit. It reads them from the database on a background
 * thread and hands them to the main thread through myHandler as message 0. The adapter reads
 * wordsModelList directly, so the list has no rows until that message arrives and sets the field.
 * A long press asks for confirmation, then deletes the word's row by key, removes the word from
 * the list and refreshes the view; once the list is empty, the newword_tip view is shown. Rows
 * whose havemore flag is "0" get a button that looks up a full Dict entry and shows it in a dialog
 * matching the day or night theme.
 */
package com.renvonor.juniorall.second;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.DataBaseHelper;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.model.Dict;
import com.renvonor.juniorall.model.NewWord;

import java.util.ArrayList;

public class NewWordsActivity extends BaseActivity { //生词表
	private ListView mListView;
	
	private DataBaseHelper dbHelper;
	private ArrayList<NewWord> wordsModelList;
	
	private NewWordsListAdapter listAdapter; 
	private int termIndex;
	private int unitIndex;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newword);
		// A new activity instance starts with dbHelper null, so the helper is created and opened
		// here, before loadData's thread uses it.
		if(dbHelper == null) {
			dbHelper = new DataBaseHelper();
			dbHelper.open(getApplicationContext());
		}
		setTopbarTitle("生词本");
		mContext = NewWordsActivity.this;
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the launching Intent has to carry extras;
		// getInt yields 0 for a missing key.
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		
		mListView = findViewById(R.id.newword_listview);
		// The adapter is attached before loadData, so the handler's notifyDataSetChanged refreshes
		// a list that is already bound.
		initListListener();
		listAdapter = new NewWordsListAdapter();
		mListView.setAdapter(listAdapter);
		loadData();
	}

	public void loadData(){
		showProgressDialog("数据查询中，请稍候...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The query runs off the main thread and may return null; the result travels as
				// the obj of message 0.
				ArrayList<NewWord> list = dbHelper.queryNewwordsUnit(termIndex, unitIndex);
				myHandler.obtainMessage(0, list).sendToTarget();
			}
		}).start();
	}
	
	public void initListListener() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {//移除生词

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// position indexes wordsModelList directly, the same way getView does, because the
				// list has no header rows.
				createDeleteTipDialog(wordsModelList.get(position).getWord(), position);
				return false;
			}

		});
	}
	
	public void createDeleteTipDialog(String word, final int pos) {
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				// The row is deleted by key first, and then the same index is removed from the
				// in-memory list, which keeps the list in step with the screen; pos is the index
				// captured at the long press.
				dbHelper.deleteNewwordsData(wordsModelList.get(pos).getKey());
				wordsModelList.remove(pos);
				listAdapter.notifyDataSetChanged();
				if(wordsModelList.size() == 0) {
					findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
				}
				dialog.cancel();
				Toast.makeText(mContext, "移除成功", Toast.LENGTH_SHORT).show();
			}
		}.show("提示", "确定要移除吗？","确定","取消",true);
	}
	
	/**
	 * The Handler is created while the activity is constructed on the main thread, so it binds to
	 * the main Looper and handleMessage may touch views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					stopProgressDialog();
					// A null result leaves wordsModelList as it was and only shows the empty tip.
					if(msg.obj != null) {
						wordsModelList = (ArrayList<NewWord>) msg.obj;
						listAdapter.notifyDataSetChanged();
						if(wordsModelList == null || wordsModelList.size() == 0) {
							findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.newword_tip).setVisibility(View.GONE);
							// The removal hint appears once: the preference is cleared right after
							// the first non-empty load shows it.
							if(PrefUtil.get_IS_SHOW_REMOVE_NEW_WORD_TIP(mContext)) {
								showTipDialog(getResources().getString(R.string.newword_move_tip), "我知道了");
								PrefUtil.save_IS_SHOW_REMOVE_NEW_WORD_TIP(mContext, false);
							}
							
						}
					} else {
						findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
					}
				break;
			}
		};
	};
	
	class NewWordsListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Until the first query result arrives, wordsModelList is null and the list shows no
			// rows.
			if(wordsModelList == null) {
				return 0;
			}
			return wordsModelList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				// Rows are recycled, so colours, theme drawables and the divider are set only when
				// a row is inflated; the holder kept in the tag carries the found views for reuse.
				convertView = getLayoutInflater().inflate(R.layout.item_play_word, parent, false);
				holder = new ViewHolder();
				holder.wordTv = convertView.findViewById(R.id.item_textview_english);
				holder.chineseTv = convertView.findViewById(R.id.item_textview_chinese);
				
				holder.wordTv.setTextColor(normalTextColor);
				holder.chineseTv.setTextColor(explainTextColor);
				
				holder.moreLayout = convertView.findViewById(R.id.item_play_layout_more);
				holder.moreIv = convertView.findViewById(R.id.item_play_iv_more);
				if(night()) {
					holder.moreIv.setImageResource(R.drawable.ic_dialog_more_dark);
					holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_black_selector);
				} else {
					holder.moreIv.setImageResource(R.drawable.ic_dialog_more);
					holder.moreLayout.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				holder.lineIv = convertView.findViewById(R.id.item_unit_line);
				holder.lineIv.setBackgroundColor(lineResColor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NewWord model = wordsModelList.get(position);
			// The word and its yinbiao are joined with two spaces, and every "&" is stripped from
			// the explanation, so "a&b" displays as "ab".
			holder.wordTv.setText((model.getWord() + "  " + model.getYinbiao()));
			holder.chineseTv.setText(model.getExplain().replace("&", ""));
			// Visibility is set in both branches because a recycled row may arrive in the other
			// state, and the listener is set again so it captures this row's model.
			if(model.getHavemore().equals("0")) {
				holder.moreLayout.setVisibility(View.VISIBLE);
				holder.moreLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The paraphrase lookup runs on the main thread when the button is
						// clicked.
						Dict dict = dbHelper.queryParaphrase(model.getWord());
						showDictDialog(dict);
					}
				});
			} else {
				holder.moreLayout.setVisibility(View.GONE);
				
			}
			
			return convertView;
		}

	}
	
	/**
	 * A new dialog is inflated on every call; the close button only cancels it.
	 */
	public void showDictDialog(Dict dict) {
		View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_dict, null);
		final Dialog dialog = new Dialog(mContext, R.style.commondialog);
		Button closeBtn = rootView.findViewById(R.id.dictdialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView enTv = rootView.findViewById(R.id.dialog_english);
		TextView chTv = rootView.findViewById(R.id.dialog_chinese);
		TextView useTv = rootView.findViewById(R.id.dialog_use_method);
		TextView exampleTv = rootView.findViewById(R.id.dialog_example);
		
		TextView chineseTitleTv = rootView.findViewById(R.id.dialog_chinese_title_tv);
		TextView title01Tv = rootView.findViewById(R.id.dialog_title01);
		TextView title02Tv = rootView.findViewById(R.id.dialog_title02);
		
		enTv.setTextColor(dialogTitleColor);
		chTv.setTextColor(normalTextColor);
		useTv.setTextColor(normalTextColor);
		exampleTv.setTextColor(normalTextColor);
		chineseTitleTv.setTextColor(dialogTitleColor);
		title01Tv.setTextColor(dialogTitleColor);
		title02Tv.setTextColor(dialogTitleColor);
		
		View contentLayout = rootView.findViewById(R.id.dialog_content_layout);
		RelativeLayout bottomLayout = rootView.findViewById(R.id.dictdialog_bottomlayout);
		bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
		if(night()) {
			contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
			bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			closeBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
		} else {
			contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
			closeBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
		}
		
		enTv.setText(dict.getEnglish());
		// A null Chinese text shows as an empty string.
		String chStr = dict.getChinese() == null? "": dict.getChinese();
		chTv.setText(chStr);
		// Usage and example texts of two characters or fewer count as empty and show "无": "ab"
		// gives "无", while "abc" is shown as is.
		String useStr = (dict.getUseMethod() == null || dict.getUseMethod().length() <=2) ? "无" : dict.getUseMethod();
		useTv.setText(useStr);
		String explainStr = (dict.getExample() == null || dict.getExample().length() <=2) ? "无" : dict.getExample();
		exampleTv.setText(explainStr);
		dialog.setContentView(rootView);
		dialog.show();
	}
	
	static class ViewHolder {
		RelativeLayout moreLayout;
		ImageView moreIv;
		TextView wordTv;   	  	//英语
		TextView chineseTv; 	//中文
		ImageView lineIv;		//底部分割线
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
