/*
 * Holds one annotated dictionary entry from a book: a word, phrase or sentence with its English,
 * Chinese, usage notes, example, term and version. Most text fields start as a single space, and
 * useMethod starts empty. getUseMethod reformats the stored usage text for display.
 */
package com.renvonor.juniorall.model;

import android.text.TextUtils;

/**
 * 书中标注词典,包括单词、词组和句子
 * 
 */
public class Dict {

	private String id = " ";
	private String english = " ";
	private String chinese = " ";
	private String useMethod = "";
	private String example = " ";
	private int termIndex;

	private int version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEnglish() {
		return english;
	}


	public void setEnglish(String english) {
		this.english = english;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}
	
	public String getUseMethod() {
		
		// Null or empty usage text gives an empty string.
		if(TextUtils.isEmpty(this.useMethod)){
			return "";
		}
		
		String useMeth = "";	
		try {
			// Each "---" separator becomes a blank line, so "a---b" is returned as "a", an empty
			// line, then "b".
			useMeth = this.useMethod.replaceAll("---", "\n\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return useMeth;
	}
	
	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}
	
	public String getExample() {
		return example;
	}
	
	public void setExample(String example) {
		this.example = example;
	}

	public int getTermIndex() {
		return termIndex;
	}

	public void setTermIndex(int termIndex) {
		this.termIndex = termIndex;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
