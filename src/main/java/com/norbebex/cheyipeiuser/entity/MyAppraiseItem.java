/*
 * Plain data holder for one rating entry. It holds the rated party's name, shortName, carType and
 * carNo, plus the rating text, time, a path String and four int scores. Accessors store and return
 * the fields as given, and none of them checks or formats a value.
 */
package com.norbebex.cheyipeiuser.entity;

public class MyAppraiseItem {
	private String name;
	private String shortName;
	private String carType;
	private String carNo;
	private String content;
	private String time;
	private String path;
	/**
	 * level, speed, attitude and quality start at 0 and accept any int, so nothing here keeps them
	 * on a rating scale or tells an unset score from 0.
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

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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
