/*
 * A plain holder pairing a city code with its name; both are strings, null until set, and
 * unchecked.
 */
package com.fenvetix.hicard.location;

/**
 * 支持的城市：城市编号与城市名
 */
public class City {
	private String cityCode;
	private String cityName;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
