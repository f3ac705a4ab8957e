package com.renvonor.juniorall.practice_read;

import com.renvonor.juniorall.practice_wanxing.PracticeWanxingUnitActivity;

/**
 * 阅读理解模拟练习，单元列表选择界面
 * 与完型模拟练习相同, 仅数据不同: GroupExamView 传入 addValue 4200 及阅读的单元名和原文
 *
 */
public class PracticeReadUnitActivity extends PracticeWanxingUnitActivity {
}
