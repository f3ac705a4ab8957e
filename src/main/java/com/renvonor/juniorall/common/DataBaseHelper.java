/*
 * Keeps one connection to junior_dict.db under Constant.WORDS_DIR_PATH and reads and writes three
 * of its tables: word for dictionary entries, newword for collected words per term and unit, and
 * book for passage text per term and unit. open() must run first. It copies the bundled file
 * through DataBaseFactory.init when the file is missing or cannot be opened, and then sets
 * mSQLiteDatabase, which the other instance methods use. The overload of queryParaphrase that
 * takes a database and insertDictData work on the caller's SQLiteDatabase instead. Call close()
 * when done.
 */
package com.renvonor.juniorall.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvonor.juniorall.model.Book;
import com.renvonor.juniorall.model.Dict;
import com.renvonor.juniorall.model.NewWord;

import java.io.File;
import java.util.ArrayList;

/**
 * sqlite3 数据库辅助类
 *
 */
public class DataBaseHelper {
	private Context mContext = null;
	/**
	 * Set only by open(). It stays null if opening fails; wordHaveInNewword and queryNewwordsUnit
	 * check for that and return false or an empty list.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	
	public void open(Context c) throws SQLException {
		File dbFile = new File(Constant.WORDS_DIR_PATH + "/junior_dict.db");
		try {
			// A missing file is copied from the bundled resource before it is opened.
			// DataBaseFactory.init is synchronized, so concurrent callers copy one after another.
			if(!dbFile.exists()){
				DataBaseFactory.init(c, "junior_dict.db");
				mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/junior_dict.db", null, SQLiteDatabase.OPEN_READWRITE);
			}else{
				try {
					mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/junior_dict.db",null,SQLiteDatabase.OPEN_READWRITE);
					// wordHaveMoreDict catches its own exceptions, so the recovery below runs when
					// openDatabase itself throws.
					wordHaveMoreDict("test");
					
				} catch (Exception e) {
					// Deleting first forces a fresh copy, because init returns early when an
					// existing file is at least 100000 bytes.
					dbFile.delete();
					DataBaseFactory.init(c, "junior_dict.db");
					mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/junior_dict.db", null, SQLiteDatabase.OPEN_READWRITE);
				}
				
			}
		} catch (Exception e) {
			// Any remaining failure removes the file so the next open copies it again;
			// mSQLiteDatabase may still be null afterwards.
			dbFile.delete();
		}
	}

	public void close() {
		if(mSQLiteDatabase != null)
			mSQLiteDatabase.close();
	}
	
	public Dict queryParaphrase(String englishstr){
		// A leading asterisk is dropped, so "*apple" is looked up as "apple".
		if (englishstr.startsWith("*")) {
			englishstr = englishstr.substring(1);
		}
		Dict dict_entity = new Dict();
		dict_entity.setEnglish(englishstr);
		dict_entity.setChinese("暂无该单词的其他释义");
		
		String sql = "select * from word where english=?";
		
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{englishstr});
		// When no row matches, the entity keeps the placeholder Chinese text.
		if(cursor == null || cursor.getCount() == 0){
			if(cursor != null) cursor.close();
			return dict_entity;
		}
		
		// Only the first matching row is used.
		cursor.moveToFirst();
		dict_entity.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
		dict_entity.setUseMethod(cursor.getString(cursor.getColumnIndex("use_method")));
		dict_entity.setExample(cursor.getString(cursor.getColumnIndex("example")));
		dict_entity.setTermIndex(cursor.getInt(cursor.getColumnIndex("term_index")));
		dict_entity.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
		cursor.close();
		return dict_entity;
	}
	
	/**
	 * Queries the given database rather than the opened one, with both ints placed directly in the
	 * SQL text. It returns an empty list, never null, when nothing matches.
	 */
	public ArrayList<Dict> queryParaphrase(SQLiteDatabase db,int term_index,int version){
		
		ArrayList<Dict> dictlist = new ArrayList<Dict>();		
		
		String sql = "select * from word where term_index=" + term_index + " and " + "version=" + version;
		
		Cursor cursor = db.rawQuery(sql,null);
		if(cursor == null || cursor.getCount() == 0){
			if(cursor != null) cursor.close();
			return dictlist;
		}
		
		cursor.moveToFirst();
		do {
			Dict dict = new Dict();
			dict.setEnglish(cursor.getString(cursor.getColumnIndex("english")));
			dict.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
			dict.setUseMethod(cursor.getString(cursor.getColumnIndex("use_method")));
			dict.setExample(cursor.getString(cursor.getColumnIndex("example")));
			dict.setTermIndex(cursor.getInt(cursor.getColumnIndex("term_index")));
			dict.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
			dictlist.add(dict);
		} while (cursor.moveToNext());
		cursor.close();
		
		return dictlist;
		
	}
	
	/**
	 * Writes to the given database. The result is the new row id, or -1 if SQLiteDatabase.insert
	 * fails.
	 */
	public long insertDictData(SQLiteDatabase db,Dict dict_entity){
		ContentValues values = new ContentValues();
		values.put("english",dict_entity.getEnglish());
		values.put("chinese", dict_entity.getChinese());
		values.put("use_method",dict_entity.getUseMethod());
		values.put("example",dict_entity.getExample());
		values.put("term_index",dict_entity.getTermIndex());
		values.put("version",dict_entity.getVersion());
		return db.insert("word", "_id", values);
	}
	
	
	/**
	 * 判断是否有词典扩展
	 * @param word_str
	 * @return
	 */
	public boolean wordHaveMoreDict(String word_str){
		// Any exception, such as a null argument or an unopened database, makes the method return
		// false.
		try {
			if (word_str.startsWith("*")) {
				word_str = word_str.substring(1);
			}
			// After the asterisk is stripped, "*" gives length 0 and a 16-letter word is over the
			// limit; both return false without a query.
			int length = word_str.length();
			if(length == 0 || length > 15){
				return false;
			}
			char startchar = word_str.charAt(0);
			if(CommonUtil.isEnglish(startchar) == false){  //非英文单词
				return false;
			}
			String sql = "select english from word where english=? limit 1";
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{word_str});
			if(cursor.getCount() == 0){
				cursor.close();
				return false;
			}
			cursor.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * 插入生词数据
	 * @param newword_item
	 * @return
	 */
	public long insertNewwordsData(NewWord newword_item){
		
		// Duplicates are matched on term, unit and word together. In that case 200 is returned
		// where a row id would be.
		if(wordHaveInNewword(newword_item) == true){
			return 200;    //单词已经被收录过
		}
		
		ContentValues values = new ContentValues();
		values.put("term",newword_item.getTerm());
		values.put("unit", newword_item.getUnit());
		values.put("word",newword_item.getWord());
		values.put("yinbiao",newword_item.getYinbiao());
		values.put("explain",newword_item.getExplain());
		values.put("havemore",newword_item.getHavemore());
		// Returns the new row id, or -1 if the insert fails.
		return mSQLiteDatabase.insert("newword", "_id", values);
	}
	

	/**
	 * 判断单词是否已经被收录
	 * @param word
	 * @return
	 */
	public boolean wordHaveInNewword(NewWord word){
		if(mSQLiteDatabase == null){
			return false;
		}
		if(word == null)
			return false;
		String word_str = word.getWord();
		String sql = "select word from newword where term=" + word.getTerm() + " and unit=" + word.getUnit() + " and word=?" + " limit 1";
		
		// term and unit are concatenated into the SQL and only the word is bound. String.valueOf
		// turns a null word into the text "null".
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{String.valueOf(word_str)});
		if(cursor.getCount() == 0){
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}
	
	
	/**
	 * 删除已经收录的生词
	 * @param id
	 * @return
	 */
	public boolean deleteNewwordsData(int id){
		// Returns true when at least one row with that _id was removed.
		int rowindex = mSQLiteDatabase.delete("newword", "_id" + "=" + id, null);
		if(rowindex > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/***
	 * 查询指定unit下收录的生词
	 * @param term
	 * @param unit
	 * @return
	 */
	public ArrayList<NewWord> queryNewwordsUnit(int term,int unit){
		ArrayList<NewWord> newwordlist = new ArrayList<NewWord>();
		if(mSQLiteDatabase == null ){
			return newwordlist;
		}
		String order = null;
 
		String sql = "term=" + term + " and " + "unit="+unit;
		Log.v("info","sql:" + sql);
		// The first argument requests DISTINCT rows and order is null, so rows come back in
		// whatever order SQLite returns them.
		Cursor cursor = mSQLiteDatabase.query(true, "newword", new String[]{
			 	"_id",
			 	"term",
			 	"unit",
			 	"word",
			 	"yinbiao",
			 	"havemore",
			 	"explain"
		}, sql, null, null, null, order, null);
			 if(cursor == null || cursor.getCount() == 0){
				 if(cursor != null) cursor.close();
				 return newwordlist;
		
			}
		
				cursor.moveToFirst ();
			
				do {
				
						NewWord newword_item = new NewWord();
					
						newword_item.setKey(cursor.getInt(cursor.getColumnIndex("_id")));
						newword_item.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
						newword_item.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
						newword_item.setWord(cursor.getString(cursor.getColumnIndex("word")));
						newword_item.setYinbiao(cursor.getString(cursor.getColumnIndex("yinbiao")));
						newword_item.setHavemore(cursor.getString(cursor.getColumnIndex("havemore")));
						newword_item.setExplain(cursor.getString(cursor.getColumnIndex("explain")));		
								newwordlist.add(newword_item);
			
				} while (cursor.moveToNext ());
				cursor.close();
		
			 return newwordlist;
	
	}
	
	
	//查询包含该词的课文
		public ArrayList<Book> queryBookOfWord(String word_str,int term,int unit){
			
			// Returns null, not an empty list, for null or empty input and when nothing matches,
			// so callers must check for null.
			if(word_str == null || word_str.length() <1){
				return null;
			}
			
			char startchar = word_str.charAt(0);
			
			String sql = "";
			String pattern = "";
			// English input is matched case-insensitively: "Apple" becomes the pattern "%apple%"
			// and is compared with lower(bookenglish). Any % or _ in the input also acts as a LIKE
			// wildcard.
			if(CommonUtil.isEnglish(startchar) == true){ //英文查询
				sql = "select * from book where lower(bookenglish) like ?" ;
				pattern = "%" + word_str.toLowerCase() + "%";
			}
			else{//中文查询
				sql = "select * from book where bookchinese like ?" ;
				pattern = "%" + word_str + "%";
			}
			
			if(term != -1){
				sql = sql + " and term=" + term;	//term == -1表示全textbook
			}
			if(unit != -1){
				sql = sql + " and unit=" + unit; 	//unit == -1表示全unit
			}
			Log.v("info", sql);
			Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{pattern});
			
			if(cursor == null || cursor.getCount() == 0){
				if(cursor != null) cursor.close();
				return null;
			}
						
			ArrayList<Book> booklist = new ArrayList<Book>();
			cursor.moveToFirst ();
			do {
			 
			 Book bookitem = new Book(); 
			 bookitem.setKey(cursor.getInt(cursor.getColumnIndex("_id")));
			 bookitem.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
			 bookitem.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
			 bookitem.setEnglish(cursor.getString(cursor.getColumnIndex("bookenglish")));
			 bookitem.setChinese(cursor.getString(cursor.getColumnIndex("bookchinese")));
			 booklist.add(bookitem);
			 
			} while (cursor.moveToNext ());
			
			cursor.close();
			
			return booklist;
		}
		
		/***
		 * 插入图书数据到book表
		 * @param book
		 * @return
		 */
		public long insertBookData(Book book){
			// A null book returns 0 without touching the database.
			if(book == null){
				return 0;
			}
			ContentValues values = new ContentValues();
			values.put("term",book.getTerm());
			values.put("unit",book.getUnit());
			values.put("bookenglish",book.getEnglish());
			values.put("bookchinese",book.getChinese());
			return mSQLiteDatabase.insert("book", "_id", values);
		}		
		
		/***
		 * 判断当前查询的term和unit是否在book表中已经插入了图书数据
		 * @param term
		 * @param unit
		 * @return
		 */
		public boolean checkBookInsertState(int term,int unit){
			// Only the row count matters; the result is true when any book row exists for this
			// term and unit.
			String sql = "select * from book where term=" + term + " and unit=" + unit;
			Log.v("info", sql);
			Cursor cursor = mSQLiteDatabase.rawQuery(sql,null);
			if(cursor == null){
				return false;
			}
			int row = cursor.getCount();
			if(row > 0 ){
				cursor.close();
				return true;
			}else{
				cursor.close();
				return false;
			}
		}
}
