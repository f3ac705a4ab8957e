/*
 * Holds one multiple-choice question as a mutable data object: where it belongs by term and unit,
 * the stem, four option texts, the answer index, an explanation and a status flag.
 */
package com.renvonor.juniorall.practice;

/**
 * 一道选择题: practice表的一行, 或听力题目中的一题
 */
public class Practice
{
    /**
     * Row id, exposed through the only getter and setter pair among the three locating fields.
     */
    private int id;
    
    /**
     * Only written through this class, never read back. For cloze and reading rows the unit
     * screens send a term that already includes their 4000 or 4200 offset.
     */
    private int termIndex;
    
    /**
     * Only written here. Together with termIndex it places the question within a term's unit list.
     */
    private int unitIndex;
    
    /**
     * Stays null until set; ListenPlayerActivity checks it to tell an empty block.
     */
    private String question;
    
    private String option1;
    
    private String option2;
    
    private String option3;
    
    private String option4;
    
    /**
     * 0..3 mean A..D.
     */
    private int answerIndex;
    
    /**
     * Explanation text that goes with the answer; may be null when none was set.
     */
    private String explain;
    
    /**
     * 2 means the question was moved to the recycle bin.
     */
    private int error;
    
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public void setTermIndex(int termIndex)
    {
        this.termIndex = termIndex;
    }
    
    public void setUnitIndex(int unitIndex)
    {
        this.unitIndex = unitIndex;
    }
    
    public String getQuestion()
    {
        return question;
    }
    
    public void setQuestion(String question)
    {
        this.question = question;
    }
    
    public String getOption1()
    {
        return option1;
    }
    
    public void setOption1(String option1)
    {
        this.option1 = option1;
    }
    
    public String getOption2()
    {
        return option2;
    }
    
    public void setOption2(String option2)
    {
        this.option2 = option2;
    }
    
    public String getOption3()
    {
        return option3;
    }
    
    public void setOption3(String option3)
    {
        this.option3 = option3;
    }
    
    public String getOption4()
    {
        return option4;
    }
    
    public void setOption4(String option4)
    {
        this.option4 = option4;
    }
    
    public int getAnswerIndex()
    {
        return answerIndex;
    }
    
    public void setAnswerIndex(int answerIndex)
    {
        this.answerIndex = answerIndex;
    }
    
    public String getExplain()
    {
        return explain;
    }
    
    public void setExplain(String explain)
    {
        this.explain = explain;
    }
    
    /**
     * Write-only: there is no matching getter, so the flag can be stored but not read back through
     * this class.
     */
    public void setError(int error)
    {
        this.error = error;
    }
}
