/*
 * Holds one row of the newword table: key, term and unit, the word, its yinbiao and explain
 * strings and the havemore flag. Plain getters and setters only; nothing checks that havemore
 * holds one of its two values.
 */
package com.renvonor.juniorall.model;

/**
 * 生词本中的单词(newword表的一行)
 * 
 */
public class NewWord {

	private int key;
	private int term;
	private int unit;
	private String word;
	private String yinbiao;
	private String explain;
	/**
	 * "0" when the word has a dictionary entry, "1" otherwise.
	 */
	private String havemore;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getYinbiao() {
		return yinbiao;
	}

	public void setYinbiao(String yinbiao) {
		this.yinbiao = yinbiao;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getHavemore() {
		return havemore;
	}

	public void setHavemore(String havemore) {
		this.havemore = havemore;
	}

}
