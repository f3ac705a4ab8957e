/*
 * Builds the history tab's page. It inflates a layout, hides two of its views, and fills a grid
 * with one cell per volume from a fixed title list. Each cell shows a title and a cover whose
 * drawable id is a base id plus the cell position. Tapping a cell builds a Bundle describing that
 * volume and opens the unit list activity with it. The host activity creates this object and adds
 * the view returned by getView to its own container.
 */
package com.renvonor.juniorall;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.juniorall.books.OtherVersionUnitBooksActivity;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;

public class GroupMainViewHistory {
    private GridView mGridview;
    private View rootView;
    private Activity mActivity;
    // 主页GridView数据
    private String[] titles01 = {"七年级上", "七年级下", "八年级上", "八年级下", "九年级上", // 1-5
            "九年级下"
    };

    /**
     * Set to titles01 by refreshView before the adapter is attached. The adapter and the Bundle
     * builder both index into it by grid position, and getCount treats null as an empty grid.
     */
    String[] titles;

    public GroupMainViewHistory(Activity activity) {
        mActivity = activity;
        // Inflated with no parent; the host adds the returned view to its container later.
        // initView must run after this, because it looks up every view inside rootView.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_group_main_chinese, null);
        initView();
    }

    public View getView() {
        return rootView;
    }

    /**
     * 初始化界面
     */
    public void initView() {
        mGridview = rootView.findViewById(R.id.main_grid_view);
        // GONE rather than INVISIBLE, so these two views of the inflated layout also take no
        // space.
        rootView.findViewById(R.id.main_space_color_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.main_title_zhuanti_tv).setVisibility(View.GONE);
        refreshView();
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // The grid's cell count follows this array. Six titles give cells at positions 0 to 5, and
        // the cover id, the size row and the unit-name array are all looked up by those same
        // positions.
        titles = titles01;
        mGridview.setAdapter(new GridViewAdapter());
        // A transparent selector removes the grid's default press highlight.
        mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Reads everything straight from titles by position. getItem and getItemId return fixed
     * placeholders (null and 0), so nothing can rely on the grid's item lookups.
     */
    class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (titles == null) {
                return 0;
            }
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a cell only when the grid offers no recycled one. The child views are
            // cached in a ViewHolder kept as the cell's tag, so later binds skip findViewById.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_main_new, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleTv = convertView.findViewById(R.id.item_group_main_tv);
                viewHolder.imageIv = convertView.findViewById(R.id.item_group_main_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Title and cover both come from position. At position 2, the text is the third title
            // and the cover is the drawable id history_grade_cover01 plus 2.
            viewHolder.titleTv.setText(titles[position]);
            // 每个分册的图片资源id连续排列
            viewHolder.imageIv.setImageResource(R.drawable.history_grade_cover01 + position);
            // 每个item的点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on every bind, so a recycled cell opens the volume
                    // at its current position, which the final parameter captures.
                    clickItem(position);
                }
            });

            return convertView;
        }

    }

    /**
     * Item点击事件
     *
     * @param position 分册序号
     */
    public void clickItem(int position) {
        // position must be 0 to 5, because the Bundle builder indexes titles, SIZE and the
        // unit-name array resource by it before the activity is started.
        CommonUtil.gotoActivity(mActivity, getBundle_history_book(position), OtherVersionUnitBooksActivity.class);
    }

    /**
     * 封装历史数据
     * <p>
     * EXTRA_TERM_INDEX 课程 分册
     * <p>
     * EXTRA_TERM_NAME 课程名字
     * <p>
     * UNIT_SIZE 课程大小
     * <p>
     * UNIT_NAME 课号和名字
     * <p>
     * hisbook_ + 分册序号 点击记录key
     * <p>
     * EXTRA_STORE_PATH 存的路径
     * <p>
     * DOWNLOAD_COUNT_BOOK_OTHER 统计数量key
     * <p>
     * EXTRA_TERM_ADD_VALUE = 6600
     *
     * @param position 分册序号
     * @return 传给单元列表页的参数
     */
    private Bundle getBundle_history_book(int position) {
        // One row per volume, in the same order as titles, rebuilt on each call. Rows differ in
        // length (20, 21, 26, 19, 21, 22 entries), and the row at position is passed whole as that
        // volume's unit size array.
        int SIZE[][] = {
                {
                		// 七年级上
                        2703232, 5314041, 2656000, 3265408, 2119234, 1988845, 2973808, 3306028, 3209392, 2789534, 1745102,
                        2787230, 2175662, 3217214, 3645326, 2540558, 2757278, 2639918, 2780030, 8724220},
                {
                		// 七年级下
                        6776476, 8366010, 7853260, 3655036, 9874170, 10597050, 8272890, 7414170, 12050010, 8332410,
                        9543450, 6031372, 14870010, 7934956, 7463452, 15415036, 6056572, 13577644, 3285733, 11355196,
                        3070478},
                {
                		// 八年级上
                        9011932, 5237788, 9588124, 6459004, 7749244, 5880268, 9060364, 2218960, 2805301, 6079708, 7663228,
                        5722252, 7117900, 7548172, 8665708, 6945964, 7022428, 8407468, 7030348, 7191436, 8517724,
                        9798652, 2622350, 6786028, 7437388, 3125630},
                {
                		// 八年级下
                        7705276, 7837516, 3738076, 6163372, 5925100, 11875564, 5215036, 6600220, 4839772, 5157470,
                        3940814, 8651116, 4198300, 6487036, 6830092, 4900684, 7873228, 8828092, 6893644},
                {
                		// 九年级上
                        4601596, 4434892, 5540188, 8462140, 6884572, 5369212, 7363564, 5048188, 8573740, 5460892,
                        6099916, 5847100, 7635100, 5759644, 8467180, 7600924, 7142092, 7485580, 9845020, 5908828,
                        8565772},
                {
                		// 九年级下
                        5966332, 2954702, 5770060, 5351260, 7168636, 5290348, 6512092, 6574540, 5903740, 6567580,
                        6349852, 8032540, 5349148, 8347900, 10142716, 8830156, 7480156, 8795788, 6235036, 6107980,
                        9398236, 7780204}

        };

        // 各分册单元名数组的资源id连续排列
        String[] nameArr = mActivity.getResources().getStringArray(R.array.history_unitArray00 + position);
        // For position 3, this Bundle gets the fourth title, index 3, the fourth size row (19
        // entries) and the click key "hisbook_3". The term count array, storage path, download
        // count key and the value 6600 are the same for every volume.
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_TERM_NAME, titles[position]);
        bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
                mActivity.getResources().getIntArray(R.array.termCountArray_history_book));
        bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, SIZE[position]);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, nameArr);
        bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "hisbook_" + position);
        bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY);
        bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, PrefUtil.DOWNLOAD_COUNT_BOOK_OTHER);
        bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, 6600);
        return bundle;
    }

    /**
     * Holds the two child views of one grid cell, stored as that cell's tag.
     */
    static class ViewHolder {
        TextView titleTv;
        ImageView imageIv;
    }

    public void clickItemMenu(int position) {
    }

    /**
     * Empty. HomeGroupActivity.onResume calls it whenever this page object exists, and it does
     * nothing.
     */
    public void onResume() {
    }
}
