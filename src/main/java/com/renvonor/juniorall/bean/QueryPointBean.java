package com.renvonor.juniorall.bean;

/**
 * Holds a points-balance reply: a code and message plus the balance. Plain getters and setters
 * only.
 */
public class QueryPointBean extends JsonResultBean {

	/**
	 * Balance after the query, or after the change for ChangePointBean.
	 */
	private int countPoints;

	public int getCountPoints() {
		return countPoints;
	}

	public void setCountPoints(int countPoints) {
		this.countPoints = countPoints;
	}

}
