/*
 * Lists other learning apps from parallel string-array resources and opens
 * KetangbangDetailActivity for the tapped one. The arrays are read once in the constructor and
 * indexed by the same list position, so entry i of each describes one app; the row count comes
 * from ketangbang_name. getView reuses rows through ViewHolder and sets the text color for night
 * mode on every bind.
 */
package com.renvonor.juniorall.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.juniorall.R;
import com.renvonor.juniorall.more.KetangbangDetailActivity;

/**
 * 课堂帮（学习更多）：本公司其它学习应用列表，点击进入详情页
 */
public class KetangBangAdapter extends BaseAdapter {

	private Context mContext;

	private String[] nameArray;
	private String[] singleWordArray;
	private String[] introduceArray;
	private String[] sizeArray;
	private String[] storeNameArray;
	private String[] packageArray;
	/**
	 * Icons indexed by the same position as the string arrays; every entry is the same drawable.
	 */
	private int[] iconArray = { R.drawable.about_icon, R.drawable.about_icon, R.drawable.about_icon };

	public KetangBangAdapter(Context context) {
		this.mContext = context;
		nameArray = context.getResources().getStringArray(R.array.ketangbang_name);
		singleWordArray = context.getResources().getStringArray(R.array.ketangbang_single_word);
		introduceArray = context.getResources().getStringArray(R.array.ketangbang_introduce);
		sizeArray = context.getResources().getStringArray(R.array.ketangbang_size);
		storeNameArray = context.getResources().getStringArray(R.array.ketangbang_store_name);
		packageArray = context.getResources().getStringArray(R.array.ketangbang_package);
	}

	@Override
	public int getCount() {
		return nameArray.length;
	}

	@Override
	public Object getItem(int position) {
		return nameArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; the holder caches its two
		// children so rebinding skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ketangbang, null);
			holder = new ViewHolder();
			holder.iconIv = convertView.findViewById(R.id.item_ketangbang_icon);
			holder.nameTv = convertView.findViewById(R.id.item_ketangbang_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iconIv.setImageResource(iconArray[position]);
		holder.nameTv.setText(nameArray[position]);
		// Set on every bind, since a recycled row may still carry the other mode's color.
		if (CommonUtil.night(mContext)) {
			holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
		} else {
			holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.common_txt_color));
		}
		// A fresh listener on each bind makes a recycled row open the app for its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetail(position);
			}
		});
		return convertView;
	}

	/**
	 * 进入应用详情页（KetangbangDetailActivity 读取的参数）
	 */
	private void gotoDetail(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("titleName", nameArray[position]);
		bundle.putString("singleWord", singleWordArray[position]);
		bundle.putInt("iconId", iconArray[position]);
		// 截图：使用视频封面图
		bundle.putIntArray("imageResId", new int[] { R.drawable.right_img_video_01, R.drawable.right_img_video_01 + 1,
				R.drawable.right_img_video_01 + 2, R.drawable.right_img_video_01 + 3 });
		bundle.putString("introduce", introduceArray[position]);
		bundle.putString("size", sizeArray[position]);
		bundle.putString("storeFileName", storeNameArray[position]);
		// Download URL is the server root plus /apk/ and this position's store file name.
		bundle.putString("url", Constant.URL_IP + Constant.URL_DIR_ROOT + "/apk/" + storeNameArray[position]);
		bundle.putString("packageName", packageArray[position]);

		Intent intent = new Intent();
		intent.setClass(mContext, KetangbangDetailActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	static class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
	}
}
