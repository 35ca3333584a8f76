package com.norbebex.cheyipeiuser.entity;

public class ChooseTransWayExpressItem {
	private String organizationId;
	private String shortName;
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

	public boolean isChooseed() {
		return chooseed;
	}

	public void setChooseed(boolean chooseed) {
		this.chooseed = chooseed;
	}
}
