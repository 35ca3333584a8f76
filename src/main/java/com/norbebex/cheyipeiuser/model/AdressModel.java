/*
 * Holds a list of addresses on top of the message and result flag inherited from BaseModel. Each
 * TiXieAdress is a plain set of string fields with lowercase accessors, and no method here
 * validates, parses or links them. Latitude and longitude are kept as text, so any numeric use
 * must parse them first.
 */
package com.norbebex.cheyipeiuser.model;

import java.util.ArrayList;

public class AdressModel extends BaseModel {

	/**
	 * Null until setlist is called; getlist returns this same list object, so edits made through
	 * it change the model.
	 */
	private ArrayList<TiXieAdress> list;

	public void setlist(ArrayList<TiXieAdress> list) {
		this.list = list;
	}
	
	public ArrayList<TiXieAdress> getlist() {
		return list;
	}

	/**
	 * Non-static inner class, so code outside AdressModel needs an enclosing instance to create
	 * one, as in model.new TiXieAdress().
	 */
	public class TiXieAdress {
		String organizationId;//用户ID
		String organizationAddressId;//用户地址ID
		String province;//省
		String city;//市
		String district;//区县
		String address;//自定义地址
		String shortName;//地址简称
		String longName;//完整地址
		String latitude;//纬度
		String longitude;//经度
		String blockId;
		String block;
		
		/**
		 * Only the two name fields start as empty strings, so their getters return "" rather than
		 * null before they are set; every other field stays null until its setter runs.
		 */
		public TiXieAdress(){
			this.shortName ="";
			this.longName="";
		}

		public String getorganizationId() {
			return organizationId;
		}

		public void setorganizationId(String organizationId) {
			this.organizationId = organizationId;
		}

		public String getorganizationAddressId() {
			return organizationAddressId;
		}

		public void setorganizationAddressId(String organizationAddressId) {
			this.organizationAddressId = organizationAddressId;
		}

		public String getprovince() {
			return province;
		}

		public void setprovince(String province) {
			this.province = province;
		}

		public String getcity() {
			return city;
		}

		public void setcity(String city) {
			this.city = city;
		}

		public String getdistrict() {
			return district;
		}

		public void setdistrict(String district) {
			this.district = district;
		}

		public String getaddress() {
			return address;
		}

		public void setaddress(String address) {
			this.address = address;
		}

		public String getshortName() {
			return shortName;
		}

		public void setshortName(String shortName) {
			this.shortName = shortName;
		}

		public String getlongName() {
			return longName;
		}

		public void setlongName(String longName) {
			this.longName = longName;
		}

		public String getlatitude() {
			return latitude;
		}

		public void setlatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getlongitude() {
			return longitude;
		}

		public void setlongitude(String longitude) {
			this.longitude = longitude;
		}
		public String getblockId() {
			return blockId;
		}

		public void setblockId(String blockId) {
			this.blockId = blockId;
		}
		public String getblock() {
			return block;
		}

		public void setblock(String block) {
			this.block = block;
		}
	}
}
