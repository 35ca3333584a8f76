/*
 * Holds one order row for a list view: id, time, price, status, pickup and unload address and
 * phone, driver, two display flags, a rating and two extra strings. Text fields without a default
 * return null until set. ratingbarNum, arrayitem and amount start with non-null values, so their
 * getters return null only after a setter passes null.
 */
package com.norbebex.cheyipeiuser.entity;

public class OrderListItem {


	private String orderId;//订单id
	
	private String time;//时间
	
	private String price; //价格

	private String orderStatus; //订单状态

	private String addr_ti; //提
	
	private String phone_ti;//提

	private String addr_xie; //卸
	
	private String phone_xie;//卸
	
	private String driver;//司机
	
	/**
	 * Both flags start false, so a new row has neither flag set until setIsshow or setIsdriver is
	 * called.
	 */
	private boolean isshow=false;//是否展开状态
	
	private boolean isdriver=false;//是否有司机展开
	
	/**
	 * The rating is kept as a string starting at "0", so a caller parses it before any numeric
	 * use.
	 */
	private String ratingbarNum="0";//星级评分
	
	private String arrayitem="";
	
	/**
	 * Kept apart from price; both are strings, and this class does not relate one to the other.
	 */
	private String amount="";

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public boolean isIsdriver() {
		return isdriver;
	}

	public void setIsdriver(boolean isdriver) {
		this.isdriver = isdriver;
	}

	public String getArrayitem() {
		return arrayitem;
	}

	public void setArrayitem(String arrayitem) {
		this.arrayitem = arrayitem;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRatingbarNum() {
		return ratingbarNum;
	}

	public void setRatingbarNum(String ratingbarNum) {
		this.ratingbarNum = ratingbarNum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddr_ti() {
		return addr_ti;
	}

	public void setAddr_ti(String addr_ti) {
		this.addr_ti = addr_ti;
	}

	public String getPhone_ti() {
		return phone_ti;
	}

	public void setPhone_ti(String phone_ti) {
		this.phone_ti = phone_ti;
	}

	public String getAddr_xie() {
		return addr_xie;
	}

	public void setAddr_xie(String addr_xie) {
		this.addr_xie = addr_xie;
	}

	public String getPhone_xie() {
		return phone_xie;
	}

	public void setPhone_xie(String phone_xie) {
		this.phone_xie = phone_xie;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
