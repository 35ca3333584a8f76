/*
 * Holds one order as shown in an order list: ids, type, date, money, both parties' short names,
 * status, payer, payment method, car, driver and outlet names. Every field is a String with no
 * default, so each getter returns null until its setter runs. The fields are package-private, so
 * classes in the same package can also read them directly.
 */
package com.norbebex.cheyipeiuser.entity;

public class MyOrderListAllItem {
	
	String consignmentId;//订单id
	String orderTypeId;//订单类型
	String orderDates;//下单时间
	/**
	 * Money is text here, and so is codAmount below, so sums and comparisons need parsing first.
	 */
	String amount;//金额
	String consignorAbbreviation;//寄件人简称
	String consigneeAbbreviation;//收件人简称
	
	/**
	 * Status is free text; nothing in this class limits it to a fixed set of values.
	 */
	String statusId; //状态
	String payer;//支付人 CONSIGNOR （寄件人） CONSIGNEE（收件人）
	String codAmount;//代收款
	String paymentMethod;//支付方式

	String carType;//车辆型号

	/**
	 * The driver display is made of two separate strings, and this class does not join them.
	 */
	String firstName;//司机信息
	String personalTitle;//司机信息
	String organizationName;//网点简称

	String carNo;//车牌号码

	public String getConsignmentId() {
		return consignmentId;
	}
	public void setConsignmentId(String consignmentId) {
		this.consignmentId = consignmentId;
	}

 	
	public String getOrderTypeId() {
		return orderTypeId;
	}
	public void setOrderTypeId(String orderTypeId) {
		this.orderTypeId = orderTypeId;
	}
	public String getOrderDates() {
		return orderDates;
	}
	public void setOrderDates(String orderDates) {
		this.orderDates = orderDates;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getConsignorAbbreviation() {
		return consignorAbbreviation;
	}
	public void setConsignorAbbreviation(String consignorAbbreviation) {
		this.consignorAbbreviation = consignorAbbreviation;
	}
	public String getConsigneeAbbreviation() {
		return consigneeAbbreviation;
	}
	public void setConsigneeAbbreviation(String consigneeAbbreviation) {
		this.consigneeAbbreviation = consigneeAbbreviation;
	}
	public String getStatusId() {
		return statusId;
	}
	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}
	public String getPayer() {
		return payer;
	}
	public void setPayer(String payer) {
		this.payer = payer;
	}
	public String getCodAmount() {
		return codAmount;
	}
	public void setCodAmount(String codAmount) {
		this.codAmount = codAmount;
	}
	public String getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getPersonalTitle() {
		return personalTitle;
	}
	public void setPersonalTitle(String personalTitle) {
		this.personalTitle = personalTitle;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
 
	public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
	public String getOrganizationName() {
		return organizationName;
	}
	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
}
