/*
 * Shows the common-questions screen. A contact line is built from a value held in PrefUtil, and
 * tapping the advice entry opens a BuilderDialog that shows two advice strings. The dialog's
 * positiveDo override does nothing, so nothing beyond the dialog itself runs when the user
 * confirms.
 */
package com.renvonor.juniorall.more;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.PrefUtil;

public class ChangjianQuestionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);	
		setTopbarTitle("常见问题");
		
		TextView qqTv = findViewById(R.id.about_us_lianxi_qq_number);
		// The displayed contact value is read from preferences each time the screen is created,
		// not fixed in the layout.
		qqTv.setText("客服微信：" + 	PrefUtil.get_TEST_TEMP(this));
		
		TextView advice = this.findViewById(R.id.about_us_lianxi_qq);	
		advice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new BuilderDialog(mContext) {					
					@Override
					public void positiveDo(Dialog dialog) {
					}
				}.showForgetDialog(getResources().getString(R.string.advice_dialog_tip01), getResources().getString(R.string.advice_dialog_tip02));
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
