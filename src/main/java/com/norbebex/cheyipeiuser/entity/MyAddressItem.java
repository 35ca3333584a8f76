/*
 * Plain data holder for one address entry: its own id, an organizationAddressId, the address text,
 * a shortname, addrtype, arrayitem and the showI flag. Each accessor only stores or returns its
 * field, and no field is derived from another.
 */
package com.norbebex.cheyipeiuser.entity;

public class MyAddressItem {
	private String addressId;
	private String organizationAddressId;
	private String address;
	private String shortname;
	private String addrtype;
	private String arrayitem;
	/**
	 * A primitive boolean, so showI reads false until setShowI(true) is called.
	 */
	private boolean showI;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getOrganizationAddressId() {
		return organizationAddressId;
	}

	public void setOrganizationAddressId(String organizationAddressId) {
		this.organizationAddressId = organizationAddressId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getAddrtype() {
		return addrtype;
	}

	public void setAddrtype(String addrtype) {
		this.addrtype = addrtype;
	}

	public String getArrayitem() {
		return arrayitem;
	}

	public void setArrayitem(String arrayitem) {
		this.arrayitem = arrayitem;
	}

	public boolean isShowI() {
		return showI;
	}

	public void setShowI(boolean showI) {
		this.showI = showI;
	}
}
