/*
 * Plain data holder for one driver row: two ids (driverid, userHoldId), name, phone, cartype,
 * status and showIndex, all Strings that start null. The accessors only store and return values,
 * and nothing parses status or showIndex or keeps the fields consistent with each other.
 */
package com.norbebex.cheyipeiuser.entity;

public class DriverManageItem {
	private String driverid;
	private String userHoldId;
	private String name;
	private String phone;
	private String cartype;
	private String status;
	private String showIndex;

	public String getDriverid() {
		return driverid;
	}

	public void setDriverid(String driverid) {
		this.driverid = driverid;
	}

	public String getUserHoldId() {
		return userHoldId;
	}

	public void setUserHoldId(String userHoldId) {
		this.userHoldId = userHoldId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(String showIndex) {
		this.showIndex = showIndex;
	}
}
