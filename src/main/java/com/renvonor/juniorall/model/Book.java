/*
 * Holds one row of the book table: key, term, unit and the sentence's English and Chinese text,
 * with plain setters and getters and no checks.
 */
package com.renvonor.juniorall.model;

/**
 * 课本句子(book表的一行)
 * 
 */
public class Book {

	private int key;
	private int term;
	private int unit;
	private String english;
	private String chinese;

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

}
