/*
 * Shows the details of another app, using the icon, name, tagline, introduction, size,
 * screenshots, download URL and package name passed as intent extras. onResume sets the button
 * label to installed or to download with the size. A tap on the button while the package is
 * missing starts a file download through DownloadSingleFileManager. It also reports a count
 * through LoadDataManager on a background thread.
 */
package com.renvonor.juniorall.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.DownloadSingleFileManager;
import com.renvonor.juniorall.net.LoadDataManager;

/**
 * 其它应用 显示详情
 *
 */
public class KetangbangDetailActivity extends BaseActivity {

    String titleName;
    ImageView iconIv;
    TextView  titleNameTv;
    TextView  singleWordTv;
    TextView  introduceTv;
    TextView  downloadTv;
    
    ImageView jietu01;
    ImageView jietu02;
    ImageView jietu03;
    ImageView jietu04;
    
    
    /**
     * Size text passed in by the caller, shown in the download label.
     */
    private String sizeStr;//大小
    /**
     * File name the APK is stored under inside the package storage directory.
     */
    private String storeFileName; ///xxxx.apk
    private String url;
    private String packageName;
    private LoadDataManager loadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ketangbang_detail);	
		setTopbarTitle("学习更多");
		
		this.loadManager = LoadDataManager.getInstance(this);
		
		iconIv = findViewById(R.id.ketangbang_detail_icon);
		titleNameTv = findViewById(R.id.ketangbang_detail_name);
		singleWordTv = findViewById(R.id.ketangbang_detail_singleword);
		introduceTv = findViewById(R.id.ketangbang_detail_introduce);
		downloadTv = findViewById(R.id.ketangbang_detail_download);
		
		jietu01 = findViewById(R.id.ketangbang_detail_iv01);
		jietu02 = findViewById(R.id.ketangbang_detail_iv02);
		jietu03 = findViewById(R.id.ketangbang_detail_iv03);
		jietu04 = findViewById(R.id.ketangbang_detail_iv04); 

		 Bundle extras = getIntent().getExtras();
		 titleName = extras.getString("titleName");
		 String singleWordStr = extras.getString("singleWord");
		 int imgResId = extras.getInt("iconId");
		 
		 int[] imgIvArray = extras.getIntArray("imageResId");
		 String introduceStr = extras.getString("introduce");
		 this.sizeStr = extras.getString("size");
		 this.storeFileName = extras.getString("storeFileName");
		 this.url = extras.getString("url");
		 this.packageName = extras.getString("packageName");
		 
		 iconIv.setImageResource(imgResId);
		 titleNameTv.setText(titleName);
		 singleWordTv.setText(singleWordStr);
		 introduceTv.setText(introduceStr);
		 // Screenshots are set only when exactly four ids arrive; otherwise the images from the
		 // layout stay.
		 if(imgIvArray!=null && imgIvArray.length==4){
			 jietu01.setImageResource(imgIvArray[0]);
			 jietu02.setImageResource(imgIvArray[1]);
			 jietu03.setImageResource(imgIvArray[2]);
			 jietu04.setImageResource(imgIvArray[3]);
		 } 
		 
		 
		 downloadTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isInstall = CommonUtil.isPkgInstalled(mContext, 
						packageName);
				// An installed package makes the tap do nothing.
				if(isInstall){
					
				}else{
					downloadTv.setText("正在下载...");
					downloadApk();
					
					try{
						 // The statistics call runs on its own thread, so the click handler
						 // returns without waiting for the network.
						 new Thread(new Runnable() {
								
							@Override
							public void run() {
								loadManager.getTongjiBean("juall_down", 1);
						  }
						}).start();
					}catch(Exception exception){
						exception.printStackTrace();
					}
					
					
				}
			}
		});
	}

	private void downloadApk() {	
		DownloadSingleFileManager downloadManager = new DownloadSingleFileManager(mContext);
		 
		String localPath = CommonUtil.getPackageStorePath(mContext);
		// The target is the package storage path, a slash, then storeFileName.
		String filePath = localPath + "/" + this.storeFileName;
		 
		downloadManager.setValue(url,filePath, titleName);
		 
		downloadManager.downloadOrReload();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume runs after onCreate and after every return, so this label replaces the
		// in-progress text and switches to installed once the package appears.
		boolean isInstall = CommonUtil.isPkgInstalled(mContext, 
				packageName);
		if(isInstall){
			downloadTv.setText("已安装");
		}else{
			downloadTv.setText("下载安装（" + sizeStr + ")");
		}
	}

}
