/*
 * Holds one bus option to choose from: the carrier's id, its name, the start time, and whether it
 * is chosen.
 */
package com.norbebex.cheyipeiuser.entity;

public class ChooseTransWayBusItem {
	private String organizationId;
	private String organizationName;
	private String startTime;
	/**
	 * Defaults to false, so no option is chosen until setChoosed is called.
	 */
	private boolean choosed;

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
