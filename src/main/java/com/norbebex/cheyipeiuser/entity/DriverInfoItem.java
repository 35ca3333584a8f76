/*
 * Plain data holder for one rating entry: who left it (name, mobile, usertype), when it was left
 * (time), its text (content) and four int scores. Each field is read and written only through its
 * own getter and setter, with no checks and no derived values.
 */
package com.norbebex.cheyipeiuser.entity;

public class DriverInfoItem {
	private String name;
	private String mobile;
	private String time;
	private String content;
	private String usertype;
	/**
	 * The four scores are primitive ints that start at 0, so a score that was never set cannot be
	 * told from a score of 0, and no setter limits the range.
	 */
	private int level;
	private int speed;
	private int attitude;
	private int quality;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getAttitude() {
		return attitude;
	}

	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}
}
