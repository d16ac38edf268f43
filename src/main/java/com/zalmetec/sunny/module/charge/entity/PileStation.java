/*
 * Serializable data holder for one charging station, so it can travel in an Intent or Bundle. It
 * holds the location, counts of DC and AC piles with how many of each are free, a contact number,
 * a 0 to 10 rating and a photo path. Fields are public and the getters only return them.
 */
package com.zalmetec.sunny.module.charge.entity;

import java.io.Serializable;

/**
 * 充电站实体类
 */
public class PileStation implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String name;
	public String address;
	public double lat;
	public double lon;
	public int dcSum;
	public int dcNouseSum;//空闲直流桩
	public int acSum;
	public int acNouseSum;//空闲交流桩
	public String contactTel;
	public int starCount;//0-10
	public String photoPath;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public int getDcSum() {
		return dcSum;
	}

	public int getDcNouseSum() {
		return dcNouseSum;
	}

	public int getAcSum() {
		return acSum;
	}

	public int getAcNouseSum() {
		return acNouseSum;
	}

	public String getContactTel() {
		return contactTel;
	}

	public int getStarCount() {
		return starCount;
	}

	public String getPhotoPath() {
		return photoPath;
	}
}
