package com.norbebex.cheyipeiuser.model;

import java.util.ArrayList;

public class LookAPCOrganModel extends BaseModel {
	private ArrayList<ItemLookApcOrgan> organization;

	public void setorganization(ArrayList<ItemLookApcOrgan> organization) {
		this.organization = organization;
	}

	public ArrayList<ItemLookApcOrgan> getorganization() {
		return organization;
	}

	/**
	 * One company of an area; areaName starts empty so its getter never returns null.
	 */
	public class ItemLookApcOrgan {
		String areaId;
		String areaName;

		public ItemLookApcOrgan() {
			this.areaName = "";
		}

		public String getAreaId() {
			return areaId;
		}

		public String getAreaName() {
			return areaName;
		}
	}
}
