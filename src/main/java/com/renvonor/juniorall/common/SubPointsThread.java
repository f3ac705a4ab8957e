/*
 * Spends a given number of points through LoadDataManager and saves the returned point total to
 * preferences; start creates no thread and uses the value getSpendPointBean returns directly.
 */
package com.renvonor.juniorall.common;

import android.content.Context;

import com.renvonor.juniorall.bean.ChangePointBean;
import com.renvonor.juniorall.net.LoadDataManager;

public class SubPointsThread {
    private Context mContext;
    private int spendValue = 0;
    private LoadDataManager loadManager;

    public SubPointsThread(Context context,int value) {
        mContext = context;
        loadManager = LoadDataManager.getInstance(mContext);
        this.spendValue = value;
    }

    public void start() {
        ChangePointBean bean = loadManager.getSpendPointBean(spendValue);
        // A null bean or a nonzero code leaves the stored points unchanged.
        if (bean != null) {
            if (bean.getCode() == 0) {

                PrefUtil.savePoints(mContext, bean.getCountPoints());
            }
        }
    }
}
