/*
 * Holds one express option to choose from: the carrier's id, short name, address and contact
 * phone, and whether it is chosen.
 */
package com.norbebex.cheyipeiuser.entity;

public class ChooseTransWayExpressItem {
	private String organizationId;
	private String shortName;
	private String address;
	private String contactTel;
	/**
	 * Defaults to false, so a new item starts unchosen until setChooseed(true) marks it.
	 */
	private boolean chooseed;

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public boolean isChooseed() {
		return chooseed;
	}

	public void setChooseed(boolean chooseed) {
		this.chooseed = chooseed;
	}
}
