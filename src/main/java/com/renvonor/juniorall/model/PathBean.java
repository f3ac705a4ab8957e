/*
 * Serializable holder for a path string and a size kept as text, so it can travel inside an Intent
 * or Bundle.
 */
package com.renvonor.juniorall.model;

import java.io.Serializable;

public class PathBean implements Serializable {

	private String pathStr;
	private String size;// 大小

	public String getPathStr() {
		return pathStr;
	}

	public void setPathStr(String pathStr) {
		this.pathStr = pathStr;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
