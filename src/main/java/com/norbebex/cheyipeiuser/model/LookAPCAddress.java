/*
 * Pairs the BaseModel message and flag with a list of areas, each an id and a name; areaName
 * starts as "" so it reads empty rather than null before being set, while areaId starts null.
 */
package com.norbebex.cheyipeiuser.model;

import java.util.ArrayList;

public class LookAPCAddress extends BaseModel {
	private ArrayList<ItemLookApcAdress> area;

	public void setarea(ArrayList<ItemLookApcAdress> area) {
		this.area = area;
	}
	
	public ArrayList<ItemLookApcAdress> getarea() {
		return area;
	}

	public class ItemLookApcAdress {
		String areaId;
		String areaName;

		public ItemLookApcAdress(){
			this.areaName="";
		}
		public void setareaId(String areaId) {
			this.areaId = areaId;
		}
		public String getareaId() {
			return areaId;
		}

		public void setareaName(String areaName) {
			this.areaName = areaName;
		}
		public String getareaName() {
			return areaName;
		}
	}

}
