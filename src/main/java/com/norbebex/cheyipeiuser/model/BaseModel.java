/*
 * Carries a message string and a boolean result flag; ret reads false until setret is called.
 */
package com.norbebex.cheyipeiuser.model;

public class BaseModel {
	private String msg;
	private boolean ret;
	
	public String getmsg() {
		return msg;
	}

	public void setmsg(String msg) {
		this.msg = msg;
	}

	public boolean getret() {
		return ret;
	}

	public void setret(boolean ret) {
		this.ret = ret;
	}

}
