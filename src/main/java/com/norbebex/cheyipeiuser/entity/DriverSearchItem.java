/*
 * Plain data holder for a driver id, name and phone, each a String that stays null until its
 * setter is called.
 */
package com.norbebex.cheyipeiuser.entity;

public class DriverSearchItem {
	private String driverid;
	private String name;
	private String phone;

	public String getDriverid() {
		return driverid;
	}

	public void setDriverid(String driverid) {
		this.driverid = driverid;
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
}
