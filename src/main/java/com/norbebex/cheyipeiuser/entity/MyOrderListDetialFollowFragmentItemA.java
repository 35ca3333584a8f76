/*
 * Holds one tracking entry as two strings, a description and a creation time, both null until set.
 */
package com.norbebex.cheyipeiuser.entity;

public class MyOrderListDetialFollowFragmentItemA {	
	String circulationDescription;
	String createUserTime;
	
	public String getCirculationDescription() {
		return circulationDescription;
	}
	public void setCirculationDescription(String circulationDescription) {
		this.circulationDescription = circulationDescription;
	}
	public String getCreateUserTime() {
		return createUserTime;
	}
	public void setCreateUserTime(String createUserTime) {
		this.createUserTime = createUserTime;
	} 
}
