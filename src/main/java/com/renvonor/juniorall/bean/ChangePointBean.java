package com.renvonor.juniorall.bean;

/**
 * Holds the reply to a points change (spend or credit): a code and message plus the new
 * balance, the same fields as a balance query.
 */
public class ChangePointBean extends QueryPointBean {

}
