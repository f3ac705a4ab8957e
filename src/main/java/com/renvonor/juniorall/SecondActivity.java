/*
 * Shows one of three English sub-pages in a single container, chosen by an integer index in the
 * launching intent's extras. The top bar title comes from a term name in the same extras. Each
 * page view is created on first request and then appended to the container.
 */
package com.renvonor.juniorall;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.renvonor.juniorall.common.Constant;

public class SecondActivity extends BaseActivity {
	
	private GroupListenView mGroupListenView;
	private GroupGrammerView mGroupGrammerView;
	private GroupExamView mGroupExamView;
	private LinearLayout container;
	private int secondMainIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_main);
		container = findViewById(R.id.lay_contant);
		Bundle bundle = getIntent().getExtras();
        // The extras must be present. An index that matches none of the three constants leaves the
        // container empty, but the title is still set.
        secondMainIndex = bundle.getInt(Constant.EXTRA_SECOND_MAIN_INDEX);
        
        if (secondMainIndex == Constant.SECOND_MAIN_PAGE_ENGLISH_LISTEN) {
        	english_add_listen();
        } else if (secondMainIndex == Constant.SECOND_MAIN_PAGE_ENGLISH_GRAMMER) {
        	english_add_grammer();
        } else if (secondMainIndex == Constant.SECOND_MAIN_PAGE_ENGLISH_EXAM) {
        	english_add_exam();
        } 
        String name = bundle.getString(Constant.EXTRA_TERM_NAME);
		setTopbarTitle(name);
	}
	
	public void english_add_listen() {
		// The view is created only when this page is requested, so onCreate builds just the chosen
		// one.
		if (mGroupListenView == null) {
			mGroupListenView = new GroupListenView(this);
		}
		container.addView(mGroupListenView.getView());
	}
	
	public void english_add_grammer() {
		if (mGroupGrammerView == null) {
			mGroupGrammerView = new GroupGrammerView(this);
		}
		container.addView(mGroupGrammerView.getView());
	}
	public void english_add_exam() {
		if (mGroupExamView == null) {
			mGroupExamView = new GroupExamView(this);
		}
		container.addView(mGroupExamView.getView());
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
