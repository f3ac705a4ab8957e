/*
 * Plays a lesson video sized to the screen height, with optional subtitles. initView reads the
 * intent extras, picks a layout and sizes the video surface, then a background thread prepares the
 * playable path and parses subtitles; message 100 on myHandler hands the results to PlayVideo on
 * the main thread. The subtitle mode saved through PrefUtil (0–3) decides how each "#"-separated
 * subtitle line is shown, and the popup changes it. onDestroy deletes any temporary restored copy
 * and releases the player.
 */
package com.renvonor.juniorall.books;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.MyListView;
import com.renvonor.juniorall.common.PrefUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class VideoPlayerActivity extends BaseActivity{
	private PopupWindow srtModePw;
	private TextView controlSrtTv,srtTv;
	private RelativeLayout srtLayout;
	private PlayVideo mPlayVideo;
	private int termIndex;
	private int unitIndex;
	private String unitName;
	private int termAddValue;
	
	private String pathYinVideo;
	private String pathYinVideo_jiemi;
	private int wordRawId;
	private ArrayList<String> wordsList;
	private ArrayList<Integer> timeList =new ArrayList<Integer>();
	private ArrayList<Integer> endTimeList=new ArrayList<Integer>();
	private View rootView;
	
	private String[] srtModeTitles = { "中英字幕","英文字幕", "中文字幕", "隐藏字幕"};
	private String[] srtModeShortTitles = { "中英","英文", "中文", "隐藏"};
	
	private View topbarView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception in setup, including missing extras, ends up as a dialog showing the
		// exception text instead of crashing the activity.
		try{initView();}catch(Exception e){showTipDialog("播放失败\n"+e.toString(), "我知道了");}
	}

	@Override
	public void onResume() {
		super.onResume(); 
	}
	
	public void initView(){
		try{getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}catch(Exception e){}
		
		//从前一页面得到的选中信息
		Bundle b = getIntent().getExtras();
		// If the intent carries no extras, b is null and this throws, which onCreate's catch
		// reports.
		termIndex=b.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex=b.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName=b.getString(Constant.EXTRA_UNIT_NAME);
		pathYinVideo = b.getString(Constant.EXTRA_WORD_MP4_PATH);
		termAddValue= getIntent().getExtras().getInt(Constant.EXTRA_TERM_ADD_VALUE);
		wordRawId = b.getInt(Constant.EXTRA_WORD_RAW_ID);
		
		// Both grammar values share the grammar layout; every other value uses the plain player
		// layout.
		if(termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER)
			rootView = LayoutInflater.from(this).inflate(R.layout.activity_video_player_grammer,
													null);
		else if(termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU)
			rootView = LayoutInflater.from(this).inflate(R.layout.activity_video_player_grammer,
					null);
		else 
			rootView = LayoutInflater.from(this).inflate(R.layout.activity_video_player, null);
		
		setContentView(rootView);
		
		srtLayout = rootView.findViewById(R.id.srt_layout);
		if(srtLayout!=null){
			if(PrefUtil.get_SRT_SHOW(this)==3){//3:隐藏字幕
				srtLayout.setVisibility(View.GONE);
			}else{
				srtLayout.setVisibility(View.VISIBLE);
			}
		}
		
		DisplayMetrics  dm = getResources().getDisplayMetrics();
		float density = dm.density;   
		int screenWidth = dm.widthPixels;   
		int screenHeight = dm.heightPixels;
		
		int surfaceHeight;
		int surfaceWidth;
		// Width is derived from height, multiplying before dividing in integer math. Example:
		// screenHeight 1080 and a 50dp bar of 150px give height 930 and width 930*128/72 = 1653;
		// otherwise the width is 1080*600/336 = 1928.
		if(termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER || termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU){
			surfaceWidth =(screenHeight-(int)CommonUtil.dip2px(this, 50))*128/72;
			surfaceHeight = screenHeight-(int)CommonUtil.dip2px(this, 50);
		}else{
			surfaceWidth =screenHeight*600/336;
			surfaceHeight = screenHeight;
		}
		
		
		View videoView = findViewById(R.id.video_surface_layout);
		RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
		parm.height = surfaceHeight;
		parm.width = surfaceWidth;
		videoView.setLayoutParams(parm);
			
		srtTv = findViewById(R.id.tv_srt_miaobian);
		mPlayVideo = new PlayVideo(mContext,rootView,true);
		
		//初始化标题栏
		topbarView = findViewById(R.id.topbar_video_layout);
		setTopbarTitle("视频");
		
		// The dialog stays up until the handler receives message 100, so the thread below must
		// always send it.
		showProgressDialog();
		// File copying and subtitle parsing run off the UI thread; the fields they set are read
		// only after the handler receives the message sent at the end.
		new Thread(new Runnable(){
			public void run(){
				if(termAddValue == Constant.ZERO_TERM_VIDEO_EXAM_FUXI || termAddValue == Constant.ZERO_TERM_VIDEO_RJB){
					File videoFile = new File(pathYinVideo);
					// Only these two values may need a restored copy, and only files below the
					// threshold get one; larger files play directly.
					if(videoFile.length() < 31457280L){//文件长度小于一个预定的值（30M）认为需要解码
						pathYinVideo_jiemi = pathYinVideo+"_.mp4";
						renameFileMp4_recycle(pathYinVideo, pathYinVideo_jiemi);
					}else{
						pathYinVideo_jiemi = pathYinVideo;
					}
				}else{
					pathYinVideo_jiemi = pathYinVideo;
				}
								
				// A raw id of 0 means no subtitles, so wordsList stays null and the handler skips
				// everything that reads it.
				if(wordRawId!=0)
					wordsList = loadSrt();
				myHandler.sendEmptyMessage(100);
			}
		}).start();
		
	}
	
	/**
	 * Created on the UI thread during construction, so handleMessage runs there and may touch
	 * views and the player.
	 */
	Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {   
             if (msg.what == 100){    	 	  
            	 mPlayVideo.setDataSource(pathYinVideo_jiemi);
            	 // Subtitle timing, text and the mode control are wired only when a subtitle
            	 // resource was given.
            	 if(wordRawId!=0){
            		 mPlayVideo.setTimeList(timeList);
            		 mPlayVideo.setEndTimeList(endTimeList);
            		 changeSrtStyle();
            		 controlSrtTv = findViewById(R.id.video_control_srt_show_or_hidden);
            		 controlSrtTv.setOnClickListener(new View.OnClickListener() {
 						public void onClick(View arg0){//显示字幕控制pop
 							showSrtModePop();
 						}
 					});
            		 // The saved subtitle mode indexes srtModeShortTitles directly, so it must
            		 // be 0–3.
            		 controlSrtTv.setText(srtModeShortTitles[PrefUtil.get_SRT_SHOW(mContext)]);
            		 setTopbarTitle("相似音标对比");
            	 }
            	 else{
            		 // Without subtitles the middle of the top bar is hidden.
            		 findViewById(R.id.topbar_middle_layout).setVisibility(View.INVISIBLE);//将中间部分不可见
            	 }
            	 stopProgressDialog();
             }
        }
	};
	
	private void loadData(){
	
	}
	
	private void loadData_normal(){
		try{
			File file = new File(pathYinVideo);
			if(file.exists()){
				pathYinVideo_jiemi = pathYinVideo;
			}
		}catch(Exception e){}
	}

	/**
	 * Rebuilds the shown subtitle text for the current saved mode; called once after loading and
	 * again after each mode change.
	 */
	private void changeSrtStyle(){
		//显示字幕
		mPlayVideo.setWordsList(getWordsList());
	}

	/**
	 * A new popup is built on every tap, listing the four modes with the saved one marked.
	 */
	public void showSrtModePop() {
		srtModePw = null;
		View popView = getLayoutInflater().inflate(R.layout.popup_list_view, null);
		srtModePw = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		srtModePw.setBackgroundDrawable(new BitmapDrawable());// 点击PopupWindow之外，PopupWindow消失
		srtModePw.setFocusable(true);//PopupWindow内部的控件可以获得点击事件，如果为false，PopupWindow内部控件无法获得焦点。
		srtModePw.setOutsideTouchable(true);//外部消失
		srtModePw.showAsDropDown(controlSrtTv, -110, 0);
		MyListView srtModeLv = popView.findViewById(R.id.popup_night_choose_lv);
		srtModeLv.setAdapter(new ChooseListViewAdapter(srtModeTitles, PrefUtil.get_SRT_SHOW(mContext)));
		srtModeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index, long location) {
				// Choosing the mode already saved just closes the popup without redrawing.
				if(PrefUtil.get_SRT_SHOW(mContext) ==index){
					srtModePw.dismiss();
					return;
				}else{
					PrefUtil.save_SRT_SHOW(mContext, index);
				}
				
				if(srtLayout!=null){
					if(index ==3){//3:隐藏字幕
						srtLayout.setVisibility(View.GONE);
					}else{
						srtLayout.setVisibility(View.VISIBLE);
					}
				}
				
				controlSrtTv.setText(srtModeShortTitles[index]);
				srtModePw.dismiss();
				
				// Runs after the preference is saved, so getWordsList reads the new mode.
				changeSrtStyle();
			}
		});		
	}
	
	/**
	 * Shows titles with a check icon on selectIndex; getItem and getItemId return placeholders
	 * because nothing here reads them.
	 */
	class ChooseListViewAdapter extends BaseAdapter {
		String[] titles;
		int selectIndex;
		public ChooseListViewAdapter(String[] titles,int selectIndex) {
			super();
			this.titles = titles;
			this.selectIndex = selectIndex;
		}

		public int getCount() {
			if(titles==null){
				return 0;
			}else{
				return titles.length;
			}
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * A reused view may still show the icon from another row, so it is hidden first and shown
		 * again only for the selected row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate (
								R.layout.item_group_pop_choose_list, parent, false);
			}
			
			TextView titleTv = view.findViewById(R.id.popup_night_item_tv);
			ImageView selectIv = view.findViewById(R.id.popup_night_select01);
			titleTv.setText(titles[position]);
			selectIv.setVisibility(View.GONE);
			if (selectIndex == position) {
				selectIv.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
	
	/**
	 * 从字幕资源中读出每条字幕的文本及起止时间
	 */
	public ArrayList<String> loadSrt(){
		ArrayList<String> itemsList = new ArrayList<String>();
		if(timeList!=null)
			timeList.clear();
		InputStream read;
		read = getResources().openRawResource(wordRawId);
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(read,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		String line;
		int i = 0;
		try {
			while ((line = reader.readLine()) != null) {
				i++;
				if(i%4==2){
					int index = line.indexOf("-->");
					String time_start= "00:00:00,000";
					String time_end= "00:00:00,000";
					// A timing line without "-->" records zero for both start and end, keeping the
					// time and text lists aligned.
					if(index!=-1){
						time_start = line.substring(0, index);
						time_end = line.substring(index+3);
					}				 
					timeList.add(timeToMsec(time_start));
					endTimeList.add(timeToMsec(time_end));
				}
				if(i%4==3){
					itemsList.add(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
			inputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return itemsList;
	}
	
	/**
	 * Each item holds English before "#" and Chinese after it. For "apple#苹果", mode 1 gives
	 * "apple", 0 gives "apple" and "苹果" on two lines, 2 gives "苹果", and 3 gives an empty string;
	 * items without "#" appear unchanged except in mode 3.
	 */
	private ArrayList<String> getWordsList(){
		int showWay = PrefUtil.get_SRT_SHOW(this);
		
		ArrayList<String> newlist = new ArrayList<String>();
		
		for(int i=0;i<wordsList.size();i++){
			String item = wordsList.get(i);
			int index = item.indexOf("#");
			if(showWay==1){//英文
				if(index==-1){
					newlist.add(item);
				}else{
					newlist.add(item.substring(0, index));
				}
			}else if(showWay==0){//中英	
				if(index==-1){
					newlist.add(item);
				}else{
					newlist.add(item.replace("#", "\n"));
				}
			}else if(showWay==2){//中文
				if(index==-1){
					newlist.add(item);
				}else{
					newlist.add(item.substring(index+1));
				}
			}else if(showWay==3){//隐藏
				newlist.add("");
			}
		}
		return newlist;
	}
	/**
	 * Hours come before the first colon, minutes between the first and last colon, seconds before
	 * the comma and milliseconds after it. Example: "00:01:02,290" gives 60000 + 2000 + 290 =
	 * 62290. Trimming removes spaces left around "-->".
	 */
	public int timeToMsec(String time){//00:00:01,290
		Log.v("info", time);
		time = time.trim();
		int index_hour_start = 0;
		int index_hour_end = time.indexOf(":");
		int hour = Integer.valueOf(time.substring(index_hour_start, index_hour_end));
		int index_min_start = index_hour_end+1;
		int index_min_end = time.lastIndexOf(":");
		int min = Integer.valueOf(time.substring(index_min_start,index_min_end));
		
		int index_sec_start = index_min_end+1;
		int index_sec_end = time.indexOf(",");
		int sec = Integer.valueOf(time.substring(index_sec_start,index_sec_end));
		
		int index_msec_start = index_sec_end+1;
		int index_msec_end = time.length();
		int msec = Integer.valueOf(time.substring(index_msec_start,index_msec_end));
		return hour*60*60*1000 + min*60*1000 + sec *1000 + msec;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only these two values can have produced a temporary copy in initView. The path stays null
		// until the loading thread has chosen it.
		if((termAddValue == Constant.ZERO_TERM_VIDEO_EXAM_FUXI || termAddValue == Constant.ZERO_TERM_VIDEO_RJB) && pathYinVideo_jiemi != null){
			File videoFile = new File(pathYinVideo_jiemi);
			if(videoFile.exists() && videoFile.length() < 31457280L)//文件长度小于30M时为解码生成的临时文件，删除
				videoFile.delete();
		}
		// mPlayVideo is null if initView failed before creating it.
		if(mPlayVideo!=null){
			mPlayVideo.releaseMedia();
		}
	}
	
	/**
	 * Copies oldName to newName in 100 KB blocks, changing only the first block by subtracting 1
	 * from each byte; the remaining blocks are copied unchanged.
	 */
	public static void renameFileMp4_recycle(String oldName,String newName){
		CommonUtil.createFile(newName);
		File f1 = new File(oldName);
		File f2 = new File(newName);
		FileInputStream fr = null;
		try {
			fr = new FileInputStream(f1);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		BufferedOutputStream bw = null;
		try {
			// Opened without append, so an existing copy from an earlier run is overwritten.
			bw = new BufferedOutputStream(new FileOutputStream(f2, false));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		byte[] buffer = new byte[1024*100];
		int n = 0;
		int i = 0;
		
		try {
			while (true) {
				n = fr.read(buffer, 0, buffer.length);
				if (-1 == n) {
					break;
				}
				// 只有第一块数据需要还原（每个字节减1）
				if (i == 0) {
					// The whole buffer is adjusted, but only the first n bytes are written, so a
					// file shorter than one block still comes out correct.
					for (int j = 0; j < buffer.length; j++) {
						buffer[j] = (byte) (buffer[j] - 1);
					}
					bw.write(buffer, 0, n);
				} else {
					bw.write(buffer, 0, n);
				}
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Flushing before closing ensures the buffered last block reaches the file before the
			// player opens it.
			bw.flush();
			bw.close();
			fr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
