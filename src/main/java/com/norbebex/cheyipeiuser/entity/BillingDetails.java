/*
 * Carries the choices for one order being placed through mutable fields with getters and setters.
 * These cover car type, both addresses and their ids, payer, payment method, distance, collection
 * amount, pickup time and driver filters. It is Serializable, so it can be passed whole as bytes.
 * Every field except comments and organizationId starts with a default.
 */
package com.norbebex.cheyipeiuser.entity;

import java.io.Serializable;

public class BillingDetails implements Serializable {
	private String carType = "MOTO";//车型
	private String consignorAddr = "";//寄件人地址
	private String consigneeAddr = "";//收件人地址
	private String postalAddressId_t = "";//寄件人地址id
	private String postalAddressId_x = "";//收件人地址id

	/**
	 * The setter stores any string unchanged; nothing in this class checks it against the two
	 * names in the comment.
	 */
	private String payer = "CONSIGNEE";//支付人CONSIGNOR：寄件人、CONSIGNEE：收件人
	private String paymentMethod = "ONLINE";//支付方式
	/**
	 * Distance is kept as a string starting at "0", so callers parse it before doing maths.
	 */
	private String kilometer = "0";//公里数
	private String identification="1";//标识，默认1

	private String comments;//备注

	private String organizationId;//订单所属网点

	/**
	 * Held as an int, unlike the string values around it, so it cannot store fractions.
	 */
	private int codAmount =0;//代收金额
	private String startTime="18:00";//上门时间

	/**
	 * Treats both null and the literal text "null" as missing, so this getter never returns null;
	 * for example, setComments("null") then getComments() gives "".
	 */
	public String getComments() {
		if(("null").equals(comments)||comments==null){
			return "";
		}else{
			return comments;
		}

	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * 司机类型，默认 all
	 * 是否代收款
	 * 选中的司机数量
	 */

	private boolean isDriverType = false;
	/**
	 * Starts as "all", and the getter returns whatever string was last set.
	 */
	private String  driverType="all";
	private boolean collection_is =false;
	/**
	 * Starts at -1 rather than 0 and stays there until setDriverNum is called.
	 */
	private int driverNum = -1;

	
	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getCodAmount() {
		return codAmount;
	}
	public void setCodAmount(int codAmount) {
		this.codAmount = codAmount;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getConsignorAddr() {
		return consignorAddr;
	}
	public void setConsignorAddr(String consignorAddr) {
		this.consignorAddr = consignorAddr;
	}
	public String getConsigneeAddr() {
		return consigneeAddr;
	}
	public void setConsigneeAddr(String consigneeAddr) {
		this.consigneeAddr = consigneeAddr;
	}
	public String getPostalAddressId_t() {
		return postalAddressId_t;
	}
	public void setPostalAddressId_t(String postalAddressId_t) {
		this.postalAddressId_t = postalAddressId_t;
	}
	public String getPostalAddressId_x() {
		return postalAddressId_x;
	}
	public void setPostalAddressId_x(String postalAddressId_x) {
		this.postalAddressId_x = postalAddressId_x;
	}
	public String getPayer() {
		return payer;
	}
	public void setPayer(String payer) {
		this.payer = payer;
	}
	public String getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	public String getKilometer() {
		return kilometer;
	}
	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}
	public String getIdentification() {
		return identification;
	}
	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public boolean isDriverType() {
		return isDriverType;
	}

	public void setIsDriverType(boolean isDriverType) {
		this.isDriverType = isDriverType;
	}

	public String getDriverType() {
		return driverType;
	}

	public void setDriverType(String driverType) {
		this.driverType = driverType;
	}

	public boolean isCollection_is() {
		return collection_is;
	}

	public void setCollection_is(boolean collection_is) {
		this.collection_is = collection_is;
	}

	public int getDriverNum() {
		return driverNum;
	}

	public void setDriverNum(int driverNum) {
		this.driverNum = driverNum;
	}
}
