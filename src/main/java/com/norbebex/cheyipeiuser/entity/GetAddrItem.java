/*
 * Plain data holder for one address: adrid, adrname and adrdetial, three Strings with bare getters
 * and setters and no checks.
 */
package com.norbebex.cheyipeiuser.entity;

public class GetAddrItem {
	private String adrid;
	private String adrname;
	private String adrdetial;

	public String getAdrid() {
		return adrid;
	}

	public void setAdrid(String adrid) {
		this.adrid = adrid;
	}

	public String getAdrname() {
		return adrname;
	}

	public void setAdrname(String adrname) {
		this.adrname = adrname;
	}

	public String getAdrdetial() {
		return adrdetial;
	}

	public void setAdrdetial(String adrdetial) {
		this.adrdetial = adrdetial;
	}
}
