/*
 * Shows every practice question of one term and unit as a vertical list of cards, each with up to
 * four radio options. onCreate reads the term and unit from the intent extras, applies night or
 * day colours, opens DataPracticeHelper and starts a background query. That thread posts its
 * result to myHandler, which on the main thread inflates one card per question into contentLayout
 * and puts the count in the title. Checking an option reveals the correct letter, marks the right
 * and wrong choices and shows the explanation. selectAnswer finds a card by its child index in
 * contentLayout, which equals the question's position in questionList.
 */
package com.renvonor.juniorall.practice;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;

import java.util.ArrayList;

public class PracticeActivity
    extends BaseActivity
{
    public static final String PREF_PRACTICE_OPERATE = "practice_operate";
    
    private DataPracticeHelper practiceHelper;
    
    /**
     * Assigned by myHandler from the query result; setDataList walks it to build the cards, and
     * its size becomes the title count.
     */
    private ArrayList<Practice> questionList;
    
    private int termIndex;
    
    private int unitIndex;
    
    private LinearLayout contentLayout;
    
    private View contentLayoutView;
    
    private boolean night;
    
    /**
     * Chosen by setChangeNightStyle; together with lineResColor it is read by addView, so it must
     * be set before any card is inflated.
     */
    private int selectTextColor;
    
    int lineResColor = 0;
    
    // 主线程Handler
    // 用于将从数据库查询到的题目显示出来
    Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Query finished; msg.obj is the list, or null if DataPracticeHelper had no open
                // database.
                case 0:
                    stopProgressDialog();
                    
                    // The first-use tip is shown once, because the flag is cleared before the
                    // dialog appears.
                    if (PrefUtil.get_PRACTICE_OPERATE(mContext))
                    {
                        // 再次使用本功能时不再提示
                        PrefUtil.save_PRACTICE_OPERATE(mContext, false);
                        showTipDialog(getResources().getString(R.string.practice_operate_tip),
                            "我知道了");
                    }
                    
                    // 显示最新的画面
                    if (msg.obj != null)
                    {
                        // 将查询到的题目保存在questionList中
                        questionList = (ArrayList<Practice>)msg.obj;
                        // The cards are appended to contentLayout without clearing it first.
                        setDataList();
                        // With 12 questions, the title reads "题目精练（共12题）".
                        setTopbarTitle("题目精练" + "（共" + questionList.size() + "题）");
                    }
                    
                    // In day mode, the white set by setChangeNightStyle is replaced with bg_color
                    // once loading ends; isNight comes from BaseActivity.
                    if (!isNight)
                    {
                        if (contentLayoutView != null)
                        {
                            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.bg_color));
                        }
                    }
                    
                    break;
                
                // Sent when the background query throws; the activity shows a toast and closes.
                case 1:
                    showToast("数据查询失败");
                    finish();
                    break;
            }
        }
    };
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.activity_practice);
        mContext = this;
        
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when a key is absent, so missing extras query term 0 and unit 0.
        termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
        unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
        
        contentLayout = findViewById(R.id.activity_practice_content_layout);
        
        // Must run before loadDataUnit, since addView reads the colours it sets.
        setChangeNightStyle();
        
        practiceHelper = new DataPracticeHelper();
        
        try
        {
            // If open leaves no database handle, queryPracticeUnit returns null and the handler
            // then adds no cards.
            practiceHelper.open(this);
            loadDataUnit();
        }
        catch (Exception e)
        {
            showToast(getResources().getString(R.string.db_open_failed));
        }
        
    }
    
    /** 加载指定单元的题目 **/
    public void loadDataUnit()
    {
        // The progress dialog is closed by myHandler when message 0 arrives.
        showProgressDialog("题目读取中，请稍候...");
        
        // 为了避免数据库查询阻塞UI线程，使用线程来查询
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // 查询数据库，获取本单元的题目
                    ArrayList<Practice> practiceList = practiceHelper.queryPracticeUnit(termIndex,
                        unitIndex);
                    
                    // The Handler was built on the main thread, so this message moves the list
                    // from the worker thread to the UI thread.
                    myHandler.obtainMessage(0, practiceList).sendToTarget();
                }
                catch (Exception e)
                {
                    myHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }
    
    private void setChangeNightStyle()
    {
        // The result of BaseActivity's night() is kept so that every card in this screen uses one
        // theme.
        night = night();
        
        contentLayoutView = findViewById(R.id.content_layout);
        
        if (night)
        {
            lineResColor = getResources().getColor(R.color.black_text_color);
            
            selectTextColor = getResources().getColor(R.color.dark_normal_text_color);
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        }
        else
        {
            lineResColor = getResources().getColor(R.color.commonbg_color);
            
            selectTextColor = getResources().getColor(R.color.common_txt_color);
            
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }
    
    public void setDataList()
    {
        // Passing i as the position keeps the child index in contentLayout equal to the list
        // index, which selectAnswer depends on.
        for (int i = 0; i < questionList.size(); i++)
        {
            addView(questionList.get(i), i);
        }
    }
    
    /**
     * 添加每道题目
     * 
     * @param model 题目
     * @param position 题目在列表中的位置
     */
    public void addView(final Practice model, final int position)
    {
        
        // With a null parent, the layout_ attributes on the item's root are not applied;
        // contentLayout supplies default layout parameters when the view is added.
        View convertView = getLayoutInflater().inflate(R.layout.item_practice,
            null);
        TextView questionTV = convertView.findViewById(R.id.item_practice_question);
        RadioButton optionTV1 = convertView.findViewById(R.id.item_practice_rb01);
        RadioButton optionTV2 = convertView.findViewById(R.id.item_practice_rb02);
        RadioButton optionTV3 = convertView.findViewById(R.id.item_practice_rb03);
        RadioButton optionTV4 = convertView.findViewById(R.id.item_practice_rb04);
        ImageView lineImageView = convertView.findViewById(R.id.item_practice_line);
        
        questionTV.setTextColor(selectTextColor);
        optionTV1.setTextColor(selectTextColor);
        optionTV2.setTextColor(selectTextColor);
        optionTV3.setTextColor(selectTextColor);
        optionTV4.setTextColor(selectTextColor);
        
        lineImageView.setBackgroundColor(lineResColor);
        
        questionTV.setText(model.getQuestion());
        
        optionTV1.setText(model.getOption1());
        optionTV2.setText(model.getOption2());
        optionTV3.setText(model.getOption3());
        optionTV4.setText(model.getOption4());
        
        // Each listener passes its zero-based option index, in the same 0 to 3 range as
        // getAnswerIndex.
        optionTV1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                // This fires on both check and uncheck; only the check of a choice reveals the
                // answer for the question.
                if (checked) selectAnswer(model, position, 0);
            }
        });
        optionTV2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked) selectAnswer(model, position, 1);
            }
        });
        optionTV3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked) selectAnswer(model, position, 2);
            }
        });
        optionTV4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked) selectAnswer(model, position, 3);
            }
        });
        
        // TextUtils.isEmpty is true for null or "", so a question with three options shows only
        // three buttons.
        if (TextUtils.isEmpty(model.getOption4()))
        {
            optionTV4.setVisibility(View.GONE);
        }
        else
        {
            optionTV4.setVisibility(View.VISIBLE);
            optionTV4.setText(model.getOption4());
        }
        
        contentLayout.addView(convertView);
    }
    
    public void selectAnswer(Practice model, int position, int selectIndex)
    {
        // The card is looked up by position, so it is only the right card while the children stay
        // in list order.
        View convertView = contentLayout.getChildAt(position);
        
        TextView resultTip = convertView.findViewById(R.id.item_practice_answer_result_title);// 提示(无论对错均显示)
        resultTip.setVisibility(View.VISIBLE);
        
        TextView resultTV = convertView.findViewById(R.id.item_practice_answer_result_tv);
        resultTV.setVisibility(View.VISIBLE);
        
        // The answer index is turned into a letter, for example 2 into "C", and this letter is
        // shown whether the choice was right or wrong.
        String result = formatIntAnswerToStr(model.getAnswerIndex());
        resultTV.setText(result);
        
        // On a correct choice, only that button turns green with a check mark. On a wrong choice,
        // the correct button is marked green first, then the chosen one is marked red with a
        // cross.
        if (selectIndex == model.getAnswerIndex())
        {
            // 回答正确
            selectAnswerRadio(convertView, model, selectIndex, true);
        }
        else
        {
            // 回答错误--设置为红色
            resultTV.setTextColor(getResources().getColor(R.color.common_red_color));
            
            // 回答错误
            selectAnswerRadio(convertView, model, model.getAnswerIndex(), true);
            selectAnswerRadio(convertView, model, selectIndex, false);
        }
        
        TextView explainTextView = convertView.findViewById(R.id.item_practice_explain_tv);
        String explain = model.getExplain();
        // An explanation shorter than two characters counts as absent, and its view is hidden.
        if (explain != null && explain.length() >= 2)
        {
            explainTextView.setVisibility(View.VISIBLE);
            explainTextView.setText(explain);
        }
        else
        {
            explainTextView.setVisibility(View.GONE);
            explainTextView.setText("");
        }
    }
    
    public String formatIntAnswerToStr(int answerIndex)
    {
        String[] items = new String[] {"A", "B", "C", "D"};
        // The index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        return items[answerIndex];
    }
    
    /**
     * 回答问题后，设置答案的显示格式
     * 
     * @param convertView 题目所在的视图
     * @param model 题目
     * @param answerIndex 设置的答案
     * @param isCorrect 是否为正确选项
     */
    public void selectAnswerRadio(View convertView, Practice model, int answerIndex,
        boolean isCorrect)
    {
        RadioButton rb = null;
        
        // The index picks the button by id in the card passed in, not in the whole activity.
        switch (answerIndex)
        {
            case 0:
                rb = convertView.findViewById(R.id.item_practice_rb01);
                if (!isCorrect)
                {
                    // Only a wrong choice swaps in the wrong-answer drawable; a correct one keeps
                    // the layout's drawable.
                    rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_a);
                }
                break;
            case 1:
                rb = convertView.findViewById(R.id.item_practice_rb02);
                if (!isCorrect)
                {
                    rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_b);
                }
                break;
            case 2:
                rb = convertView.findViewById(R.id.item_practice_rb03);
                if (!isCorrect)
                {
                    rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_c);
                }
                break;
            case 3:
                rb = convertView.findViewById(R.id.item_practice_rb04);
                if (!isCorrect)
                {
                    rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_d);
                }
                break;
        }
        
        String optionStr = getOptionStr(model, answerIndex);
        // Text and colour change on the button itself, so the option text is read again from the
        // model to append the mark.
        if (isCorrect)
        {
            rb.setTextColor(getResources().getColor(R.color.textgreen));
            rb.setText(optionStr + " √");
        }
        else
        {
            // The chosen button is checked already, so this runs no listener.
            rb.setChecked(true);
            rb.setTextColor(getResources().getColor(R.color.common_red_color));
            rb.setText(optionStr + " ×");
        }
    }
    
    public String getOptionStr(Practice model, int answerIndex)
    {
        String resultStr = null;
        // Returns null for an index outside 0 to 3.
        switch (answerIndex)
        {
            case 0:
                resultStr = model.getOption1();
                break;
            case 1:
                resultStr = model.getOption2();
                break;
            case 2:
                resultStr = model.getOption3();
                break;
            case 3:
                resultStr = model.getOption4();
                break;
        }
        
        return resultStr;
    }
    
    public void showRemoveDialog(final Practice model, final int position)
    {
        new BuilderDialog(this) {
            
            @Override
            public void positiveDo(Dialog dialog)
            {
                // Setting error to 2 keeps the row in the table, so queryPracticeError with error
                // 2 still finds it; only the card is removed from the screen.
                if (practiceHelper.updatePracticeToError(model, 2))
                {
                    showToast("移动成功");
                    contentLayout.removeViewAt(position);
                }
                else
                {
                    showToast("移动失败");
                }
                // The dialog is closed whether the update succeeded or failed.
                dialog.cancel();
            }
            
        }.show("提示",
                "确定要将该题移动到回收站里吗？（移动并不会删除，点击左上角【回收站】按钮，仍可随时查看）",
                "确定",
                "取消",
                true);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
}
