package com.renvonor.juniorall.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.Constant;

import java.util.Calendar;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);	
		setTopbarTitle("关于我们");
		try{
			TextView copyTv = this.findViewById(R.id.aboutus_copright_tv);
			// The year comes from the device clock. 2025 and later reuse the 2024 string, and an
			// earlier year leaves the line blank.
			int thisYear = Calendar.getInstance().get(Calendar.YEAR);
			if(thisYear == 2023){
				copyTv.setText(getResources().getString(R.string.aboutus_copyright_2023));
			}else if(thisYear == 2024){
				copyTv.setText(getResources().getString(R.string.aboutus_copyright_2024));
			}else if(thisYear >= 2025){
				copyTv.setText(getResources().getString(R.string.aboutus_copyright_2024));
			}else{
				copyTv.setText("");
			}
		}catch (Exception e){
			
		}
		
		TextView yinsiTv = this.findViewById(R.id.yinsi_tv);
		// Html.fromHtml with a u tag underlines the label so it reads as a link.
		yinsiTv.setText(Html.fromHtml("<u>" + "隐私政策" + "</u>"));
		
		
		
		yinsiTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 Bundle bundle = new Bundle();
				 // The same extras keys as the explanation screens carry the page title and the
				 // raw resource holding the text.
				 bundle.putString(Constant.EXTRA_UNIT_NAME, "隐私政策");
				 bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yinsi_shengming);
				 Intent intent = new Intent();
				 intent.setClass(mContext, YinsishengmingActivity.class);
				 intent.putExtras(bundle);
				 mContext.startActivity(intent);
			}
		});
		
		TextView yonghuxieyiTv = this.findViewById(R.id.yonghu_xieyi_tv);
		yonghuxieyiTv.setText(Html.fromHtml("<u>" + "用户协议" + "</u>"));
		yonghuxieyiTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 Bundle bundle = new Bundle();
				 bundle.putString(Constant.EXTRA_UNIT_NAME, "用户协议");
				 bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yonghu_xieyi);
				 Intent intent = new Intent();
				 intent.setClass(mContext, YinsishengmingActivity.class);
				 intent.putExtras(bundle);
				 mContext.startActivity(intent);
			}
		});
		
		
		TextView feedbackTv = this.findViewById(R.id.yinsi_tv_feedback);
		feedbackTv.setText(Html.fromHtml("<u>" + "隐私安全投诉举报" + "</u>"));
		feedbackTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// The complaint link shows only a fixed tip string with a single dismiss label and
				// starts no other screen.
				showTipDialog(getResources().getString(R.string.yinsi_feedback), "我知道了");
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
