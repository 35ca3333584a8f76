/*
 * Plain data holder for one driver in a choosable list: driverid, name, phone, cartpye and status
 * as Strings, plus three flags. The accessors only store and return values.
 */
package com.norbebex.cheyipeiuser.entity;

public class SelectDriverItem {
	private String driverid;
	private String name;
	private String phone;
	private String cartpye;
	private String status;
	/**
	 * ischecked, isshowcb and iswork are primitive booleans, so each is false until set; their
	 * getters are named isIschecked, isIsshowcb and isIswork.
	 */
	private boolean ischecked;
	private boolean isshowcb;
	private boolean iswork;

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

	public String getCartpye() {
		return cartpye;
	}

	public void setCartpye(String cartpye) {
		this.cartpye = cartpye;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public boolean isIsshowcb() {
		return isshowcb;
	}

	public void setIsshowcb(boolean isshowcb) {
		this.isshowcb = isshowcb;
	}

	public boolean isIswork() {
		return iswork;
	}

	public void setIswork(boolean iswork) {
		this.iswork = iswork;
	}
}
