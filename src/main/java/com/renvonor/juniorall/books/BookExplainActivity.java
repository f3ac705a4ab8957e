/*
 * Shows an explanation text from a raw resource as a row of tabs over a ViewPager of WebViews.
 * onCreate calls initView, which reads intent extras and picks day or night colours, then a
 * background thread splits the raw file into pages with loadWords, wraps each page in an HTML
 * template sized from the stored text-size preference, and posts message 0 to myHandler. On the
 * main thread the handler builds one tab per title from the file's first line, one WebView per
 * page, and attaches the pager adapter and listener. flipperIndex holds the current page and is
 * kept in step by tab taps, toSelect, toPre, toNext and the pager listener, each of which re-marks
 * the tab highlight through changeTopMenuBg.
 */
package com.renvonor.juniorall.books;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BookExplainActivity extends BaseActivity implements
		View.OnClickListener {
	private View contentLayoutView;
	private int normalTextColor;
	private int selectTextColor;

	private LinearLayout tabLayout;
	private ArrayList<TextView> topMenuTvArray;
	private int tabNormalTextColor;
	private int tabSelectTextColor;

	private int tabNormalBgColor;
	private int tabSelectBgColor;
	private PlayerPageAdapter pagerAdapter;
	private PlayerPagerChangeListener mChangeListener;
	private ViewPager playViewPager;
	Drawable drawableLeft;
	Drawable drawableBottom;
	int lineResColor = 0;
	private boolean night;
	private ArrayList<View> viewList;

	private int unitIndex;
	private int termIndex;
	private String unitName;
	private int tag;
	private int explainRawId;
	private int flipperIndex;
	private boolean isCreate = true;

	/**
	 * Holds the raw page texts from loadWords at first; the background thread then overwrites each
	 * entry in place with the full HTML page that the handler loads.
	 */
	private ArrayList<String> webContentList;
	private int fontSize;
	private int jiangjieTvColor;
	/**
	 * Titles from the resource's first line, split on "_"; stays null until loadWords runs, and
	 * the handler builds nothing while it is null.
	 */
	private String[] tabArray;

	private int curPlayIndex;

	private Typeface typeface;// 设置字体风格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain_tab);
		Log.v("info", "play activity create");
		// Runs after setContentView because initView looks up views from that layout.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The launching intent must carry extras, since getInt and getString are called on this
		// bundle directly.
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		tag = getIntent().getExtras().getInt("tag");

		webContentList = new ArrayList<String>();

		tabLayout = findViewById(R.id.explain_tab_topmenu_layout);
		viewList = new ArrayList<View>();
		topMenuTvArray = new ArrayList<TextView>();
		flipperIndex = 0;

		setTopbarTitle(unitName);// 设置标题

		// topMenuTvArray is still empty here, so no tab is restyled; the tabs get their look when
		// the handler creates them.
		changeTopMenuBg(0);
		isCreate = true;

		// Must run before the thread starts: the thread reads night to choose a template, and the
		// handler later uses the tab colours and drawableBottom set here.
		setChangeNightStyle();

		new Thread(new Runnable() {

			@Override
			public void run() {
				fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
				// The stored size is lowered by one and used as the base for every size below;
				// with a stored 14, template 13px becomes 14px and 12px becomes 13px, and page
				// 16px becomes 16px and 14px becomes 15px.
				fontSize = fontSize - 1;
				// Fills webContentList and tabArray as a side effect; the returned string is
				// ignored.
				loadWords(getRawId());

				String mHtml = null;
				if (night) {
					mHtml = loadWordsSingle(R.raw.template_night);
				} else {
					mHtml = loadWordsSingle(R.raw.template_day);
				}
				// Template sizes are replaced before each page is inserted, so "12px" or "13px"
				// inside page text is left as it is; 13px goes first, so a 12px made 13px stays.
				mHtml = mHtml.replace("13px", (fontSize + 1) + "px").replace("12px",
						fontSize + "px");
				for (int i = 0; i < webContentList.size(); i++) {
					String mContent = webContentList.get(i);
					// Each page is resized and recoloured on its own before being put into the
					// template, so the template's own sizes are not touched again.
					mContent = mContent.replace("16px", (fontSize + 3) + "px")
							.replace("14px", (fontSize + 2) + "px")
							.replaceAll("#337FE5", "#5091d2");
					// The template marks the page's place with the literal text content_value.
					String page = mHtml.replace("content_value", mContent);
					webContentList.set(i, page);
				}
				// View work has to happen on the main thread, so the loaded pages are handed over
				// through the handler, which runs where the activity was created.
				myHandler.obtainMessage(0).sendToTarget();
			}
		}).start();

	}

	/**
	 * Also records the id in explainRawId; a missing or zero extra gives -1.
	 */
	public int getRawId() {
		int rawId;
		Bundle bundle = getIntent().getExtras();
		rawId = bundle
				.getInt(Constant.EXTRA_EXPLAIN_RAW_ID);
		explainRawId = rawId;
		if (rawId != 0) {
			return rawId;
		} else {
			return -1;
		}
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Builds the tab row and the pages only once tabArray is set, so message 0 must not be
			// sent before loadWords has run.
			case 0:
				if (tabArray != null) {
					for (int i = 0; i < tabArray.length; i++) {
						TextView tabTv = new TextView(mContext);
						tabTv.setText(tabArray[i]);
						tabTv.setGravity(Gravity.CENTER);
						tabTv.setTextSize(14);
						// The first tab starts selected to match the pager, which opens at page 0.
						if (i == 0) {
							textViewSelect(tabTv);
						} else {
							textViewNormal(tabTv);
						}
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						// Equal weights make every tab share the row width evenly.
						layoutParams.weight = 1.0f;
						tabLayout.addView(tabTv, layoutParams);
						topMenuTvArray.add(tabTv);
						// Copied into a final local so each click listener keeps its own tab
						// index.
						final int position = i;
						tabTv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								toSelect(position, false);
							}
						});
					}
					// With one title or none the tab row is hidden; loadWords then keeps that
					// first line as page text.
					if (tabArray.length < 2) {
						tabLayout.setVisibility(View.GONE);
					}
					// Pages are built from webContentList, so the page count can differ from the
					// tab count if the file has more or fewer "*" separators than titles.
					for (int i = 0; i < webContentList.size(); i++) {
						WebView mWebView = new WebView(mContext);
						mWebView.setVerticalScrollBarEnabled(false);// 隐藏垂直滚动条
						mWebView.setBackgroundColor(Color.TRANSPARENT);
						viewList.add(mWebView);
						mWebView.loadDataWithBaseURL(null, webContentList.get(i),
								"text/html", "utf-8", null);
					}
					// Created after viewList is filled, because getCount reads the list's size.
					pagerAdapter = new PlayerPageAdapter();
					mChangeListener = new PlayerPagerChangeListener();
					playViewPager = findViewById(R.id.play_viewpager);
					playViewPager.setAdapter(pagerAdapter);
					playViewPager.setCurrentItem(0);
					playViewPager.setOnPageChangeListener(mChangeListener);
				}
				break;
			// Closes the progress dialog and shows a load-failed toast.
			case 109:
				stopProgressDialog();
				showToast("加载失败");
				break;
			}

		}
	};

	private void textViewNormal(TextView textView) {
		textView.setTextColor(tabNormalTextColor);
		textView.setCompoundDrawables(null, null, null, null);
	}

	private void textViewSelect(TextView textView) {
		// Uses the drawable's bounds, which setChangeNightStyle sets; without them the underline
		// would have no size.
		textView.setCompoundDrawables(null, null, null, drawableBottom);
		textView.setTextColor(tabSelectTextColor);
	}

	private void setChangeNightStyle() {
		// Reads the mode once per call; all colours and drawables below come from the day or night
		// resource set it picks.
		night = night();
		contentLayoutView = findViewById(R.id.explain_tab_layout);
		if (night) {
			lineResColor = getResources().getColor(R.color.line_dark_color);
			normalTextColor = getResources().getColor(
					R.color.tab_normal_tv_color_night);
			selectTextColor = getResources().getColor(
					R.color.tab_select_tv_color_night);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));

			// 选项卡状态
			tabNormalTextColor = getResources().getColor(
					R.color.tab_normal_tv_color_night);
			tabSelectTextColor = getResources().getColor(
					R.color.tab_select_tv_color_night);
			tabSelectBgColor = getResources().getColor(R.color.dark_bg_color);
			tabNormalBgColor = getResources().getColor(
					R.color.tab_normal_color_night);
			tabSelectBgColor = getResources().getColor(
					R.color.tab_select_color_night);

			drawableLeft = getResources().getDrawable(R.drawable.tab_row_night);
			drawableBottom = getResources().getDrawable(
					R.drawable.tab_select_line_night);

		} else { // 白天模式
			lineResColor = getResources().getColor(R.color.line_grey_color);
			normalTextColor = getResources().getColor(
					R.color.tab_normal_tv_color_day);
			selectTextColor = getResources().getColor(
					R.color.tab_select_tv_color_day);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.bg_color));

			// 选项卡状态

			tabNormalTextColor = getResources().getColor(
					R.color.tab_normal_tv_color_day);
			tabSelectTextColor = getResources().getColor(
					R.color.tab_select_tv_color_day);
			tabSelectBgColor = getResources()
					.getColor(R.color.commonbg_color);

			jiangjieTvColor = getResources().getColor(R.color.white);
			tabNormalBgColor = getResources().getColor(
					R.color.tab_normal_color_day);
			tabSelectBgColor = getResources().getColor(
					R.color.tab_select_color_day);
			drawableLeft = getResources().getDrawable(R.drawable.tab_row);
			drawableBottom = getResources()
					.getDrawable(R.drawable.tab_select_line);
		}

		// Bounds are set once here because setCompoundDrawables draws each drawable at its own
		// bounds.
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
				drawableLeft.getMinimumHeight());
		drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(),
				drawableBottom.getMinimumHeight());

	}

	/**
	 * The first line gives the tab titles. After it, each line that starts with "*" once trimmed
	 * ends the current page and starts a new one, and other lines are added trimmed. For example
	 * "A_B", "*", "first", "*", "second" gives three pages: an empty one, "first" and "second".
	 */
	public String loadWords(int rawId) {
		StringBuffer sbuffer = new StringBuffer();
		String line;
		InputStream in = getResources().openRawResource(rawId);
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader buff = new BufferedReader(reader);

		try {
			line = buff.readLine();
			tabArray = line.split("_");
			if (tabArray.length < 2) {
				sbuffer.append(line);
				sbuffer.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		while (true) {
			try {
				if ((line = buff.readLine()) == null) {
					break;
				} else {
					if (line.trim().startsWith("*")) {
						webContentList.add(sbuffer.toString());
						sbuffer = new StringBuffer();
						// A marker line longer than five characters also keeps its text after the
						// first character as the new page's first line; a short marker such as "*"
						// only splits.
						if (line.length() > 5) {
							sbuffer.append(line.substring(1));
							sbuffer.append("\n");
						}
					} else {
						sbuffer.append(line.trim());
						sbuffer.append("\n");
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				// An I/O error stops reading, and the text read so far still becomes the last page
				// below.
				break;
			}
		}
		// Adds the last page, which no "*" line closes.
		webContentList.add(sbuffer.toString());
		try {
			buff.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns only the last page; callers use webContentList.
		return sbuffer.toString();
	}

	/**
	 * Reads the whole resource as one string with each line trimmed and no page splitting; used
	 * for the HTML templates.
	 */
	public String loadWordsSingle(int rawId) {
		StringBuffer sbuffer = new StringBuffer();
		InputStream in;
		InputStreamReader reader = null;
		try {
			in = getResources().openRawResource(rawId);
			reader = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		BufferedReader buff = new BufferedReader(reader);
		String line;
		while (true) {
			try {
				if ((line = buff.readLine()) == null) {
					break;
				} else {
					sbuffer.append(line.trim());
					sbuffer.append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		try {
			buff.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sbuffer.toString();
	}

	/**
	 * An index with no matching tab leaves every tab in the normal style.
	 */
	public void changeTopMenuBg(int index) {

		for (int i = 0; i < topMenuTvArray.size(); i++) {
			if (i == index) {
				textViewSelect(topMenuTvArray.get(i));
			} else {
				textViewNormal(topMenuTvArray.get(i));
			}
		}
	}

	// 被选中时的处理

	public void toSelect(int index, boolean isAutoPlay) {

		// Choosing the page already shown does nothing, so neither the tab style nor the pager is
		// touched.
		if (flipperIndex == index) {
			return;
		}

		changeTopMenuBg(index);
		flipperIndex = index;
		// The flag is set before setCurrentItem, whose page change then reaches onPageSelected and
		// updates the index and tabs again.
		mChangeListener.setAutoPlay(isAutoPlay);
		playViewPager.setCurrentItem(flipperIndex);

	}

	public void toPre() {
		// Stops at the first page.
		if (flipperIndex == 0) {
			return;
		}
		flipperIndex--;

		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(false);
		playViewPager.setCurrentItem(flipperIndex);

	}

	public void toNext(boolean isAutoPlay) {
		// The upper stop is the fixed index 4, not the number of pages loaded.
		if (flipperIndex == 4) {
			return;
		}
		flipperIndex++;

		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(isAutoPlay);
		playViewPager.setCurrentItem(flipperIndex);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void doChange() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Pages live in viewList for the whole activity; the adapter only adds and removes them from
	 * the container, so each WebView keeps its loaded page when the pager moves away and back.
	 */
	class PlayerPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so a plain identity check matches
			// them.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {

		private boolean isAutoPlay;// 是否是自动播放

		public boolean isAutoPlay() {
			return isAutoPlay;
		}

		public void setAutoPlay(boolean isAutoPlay) {
			this.isAutoPlay = isAutoPlay;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps flipperIndex in step with swipes, so toSelect, toPre and toNext start from the
			// page on screen.
			flipperIndex = position;
			changeTopMenuBg(position);
		}
	}

}
