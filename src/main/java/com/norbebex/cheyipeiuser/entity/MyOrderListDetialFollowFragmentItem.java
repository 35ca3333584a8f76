/*
 * Holds one waybill tracking group: its code, state name, a list of
 * MyOrderListDetialFollowFragmentItemA entries and an isshow flag.
 */
package com.norbebex.cheyipeiuser.entity;

import java.util.ArrayList;

public class MyOrderListDetialFollowFragmentItem {
	String waybillDetailCode;
	String parcelStateName;
	ArrayList<MyOrderListDetialFollowFragmentItemA> arrayA;
	/**
	 * Starts false like any Java boolean field. getArrayA returns the same list that was set, or
	 * null if none was set.
	 */
	boolean isshow;
	public boolean isIsshow() {
		return isshow;
	}
	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
	public ArrayList<MyOrderListDetialFollowFragmentItemA> getArrayA() {
		return arrayA;
	}
	public void setArrayA(ArrayList<MyOrderListDetialFollowFragmentItemA> arrayA) {
		this.arrayA = arrayA;
	}
	 
	
	public String getWaybillDetailCode() {
		return waybillDetailCode;
	}
	public void setWaybillDetailCode(String waybillDetailCode) {
		this.waybillDetailCode = waybillDetailCode;
	}
	public String getParcelStateName() {
		return parcelStateName;
	}
	public void setParcelStateName(String parcelStateName) {
		this.parcelStateName = parcelStateName;
	}
}
