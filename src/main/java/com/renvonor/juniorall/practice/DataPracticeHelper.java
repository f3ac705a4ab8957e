/*
 * Opens the practice SQLite database in the words directory and reads rows of its practice table
 * into Practice objects. If the database file is missing, DataBaseFactory creates it first. open
 * must run before any query or update, and queryPractice returns null while no handle exists. Text
 * columns are stored encoded: each one is URL-decoded as UTF-8, then every character is shifted
 * down by one code unit, and option text is also passed through CommonUtil.getOption with its
 * letter. updatePracticeToError rewrites the error column of one row, found by its _id.
 */
package com.renvonor.juniorall.practice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.DataBaseFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class DataPracticeHelper
{
    private Context mContext = null;
    
    /**
     * Set by open and released by close; it stays null if opening fails, and queryPractice reports
     * that by returning null.
     */
    private SQLiteDatabase mSQLiteDatabase = null;
    
    public void open(Context context)
        throws SQLException
    {
        try
        {
            File practiceDbFile = new File(Constant.WORDS_DIR_PATH
                + "/juniorhelp_practice10_05.db");
            
            // The database is only initialised through DataBaseFactory when its file is absent, so
            // later opens reuse the existing file and the error values already written to it.
            if (!practiceDbFile.exists())
            {
                DataBaseFactory.initPractice(context);
            }
            
            // Opened read-write because updatePracticeToError writes the error column; any
            // exception here is caught inside the method, so the caller sees the handle unchanged
            // instead of an exception.
            mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH
                + "/juniorhelp_practice10_05.db",
                null,
                SQLiteDatabase.OPEN_READWRITE);
            
        }
        catch (Exception e)
        {
        }
    }
    
    public void close()
    {
        if (mSQLiteDatabase != null)
        {
            mSQLiteDatabase.close();
        }
    }
    
    public ArrayList<Practice> queryPracticeUnit(int termIndex, int unitIndex)
    {
        // The filter is raw SQL spliced into the where clause; for termIndex 3 and unitIndex 2 it
        // reads "term=3 and unit=2".
        String condition = "term=" + termIndex + " and unit=" + unitIndex;
        return queryPractice(condition);
    }
    
    public ArrayList<Practice> queryPracticeError(int termIndex, int error)
    {
        String condition = "";
        // termIndex 0 selects rows with term below 10 and any other value selects term 10 and
        // above; for example, termIndex 0 with error 2 gives "term<10 and error=2".
        if (termIndex == 0)
        {
            condition = "term<10 and error=" + error;
        }
        else
        {
            condition = "term>9 and error=" + error;
        }
        
        return queryPractice(condition);
        
    }
    
    public ArrayList<Practice> queryPractice(String condition)
    {
        if (mSQLiteDatabase == null)
        {
            return null;
        }
        
        ArrayList<Practice> models = new ArrayList<Practice>();
        // Distinct query over a fixed column list, with the condition as WHERE and no ORDER BY, so
        // rows arrive in whatever order SQLite returns them.
        Cursor cursor = mSQLiteDatabase.query(true, "practice",
            new String[] {"_id", "term", "unit", "question", "option1", "option2",
                "option3", "option4", "answer", "explain", "error"},
            condition,
            null,
            null,
            null,
            null,
            null);
        
        // A query with no rows still returns an empty list, not null, and the cursor is closed on
        // both branches.
        if (cursor != null && cursor.getCount() != 0)
        {
            cursor.moveToFirst();
            
            do
            {
                Practice model = new Practice();
                model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                model.setTermIndex(cursor.getInt(cursor.getColumnIndex("term")));
                model.setUnitIndex(cursor.getInt(cursor.getColumnIndex("unit")));
                
                model.setQuestion(removeAndDecode(cursor.getString(cursor.getColumnIndex("question"))));
                
                // The options are paired with letters in order: option1 with A through option4
                // with D.
                model.setOption1(CommonUtil.getOption(removeAndDecode(cursor.getString(cursor.getColumnIndex("option1"))),
                    "A"));
                model.setOption2(CommonUtil.getOption(removeAndDecode(cursor.getString(cursor.getColumnIndex("option2"))),
                    "B"));
                model.setOption3(CommonUtil.getOption(removeAndDecode(cursor.getString(cursor.getColumnIndex("option3"))),
                    "C"));
                model.setOption4(CommonUtil.getOption(removeAndDecode(cursor.getString(cursor.getColumnIndex("option4"))),
                    "D"));
                // Kept as an integer that PracticeActivity compares against option positions 0 to
                // 3.
                model.setAnswerIndex(cursor.getInt(cursor.getColumnIndex("answer")));
                
                model.setExplain(removeAndDecode(cursor.getString(cursor.getColumnIndex("explain"))));
                
                model.setError(cursor.getInt(cursor.getColumnIndex("error")));
                
                models.add(model);
                
            }
            while (cursor.moveToNext());
            
            cursor.close();
        }
        else if (cursor != null)
        {
            cursor.close();
        }
        
        return models;
    }
    
    public boolean updatePracticeToError(Practice model, int error)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("error", error);
        
        // update returns the number of rows changed, so the result is true when at least one row
        // has this _id.
        int result = mSQLiteDatabase.update("practice",
            contentValues,
            "_id=" + model.getId(),
            null);
        
        if (result > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public static String removeSecret(String content)
    {
        // Each character is lowered by one code unit; for example, 'b' becomes 'a' and 'B' becomes
        // 'A'.
        StringBuffer result = new StringBuffer();
        char[] charArray = content.toCharArray();
        for (int i = 0; i < charArray.length; i++)
        {
            result.append("" + (char)(charArray[i] - 1));
        }
        return result.toString();
    }
    
    /** 针对practice表字段的特殊处理 */
    public static String removeAndDecode(String content)
    {
        try
        {
            // Decoding comes before the shift, so the stored text is URL-encoded shifted text; if
            // decoding throws UnsupportedEncodingException, the undecoded text still goes through
            // removeSecret.
            content = URLDecoder.decode(content, "utf-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        
        return removeSecret(content);
    }
}
