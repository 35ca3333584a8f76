/*
 * Groups one bus time string with a chosen ChooseTransWayBusItem and a list of them. getNamelist
 * returns the stored list object itself, so changes made through it show up in this item.
 */
package com.norbebex.cheyipeiuser.entity;

import java.util.ArrayList;

public class ChooseTransWayBusTimeItem {
	String bustime;
	ChooseTransWayBusItem nameItem;
	ArrayList<ChooseTransWayBusItem> namelist;
	public ChooseTransWayBusItem getNameItem() {
		return nameItem;
	}
	public void setNameItem(ChooseTransWayBusItem nameItem) {
		this.nameItem = nameItem;
	}
	public ArrayList<ChooseTransWayBusItem> getNamelist() {
		return namelist;
	}
	public void setNamelist(ArrayList<ChooseTransWayBusItem> namelist) {
		this.namelist = namelist;
	}
	public String getBustime() {
		return bustime;
	}
	public void setBustime(String bustime) {
		this.bustime = bustime;
	}
}
