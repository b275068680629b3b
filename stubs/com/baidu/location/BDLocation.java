/*
 * Stand-in for the Baidu location SDK's BDLocation (not served here; beside the first commit's
 * a0 in src/main/java, same package): one fix as LocationClient reports it — latitude,
 * longitude, accuracy radius, address, city and the kind of fix. The callers send lat/lng/address
 * only when hasRadius(), and read the city for the city label.
 */
package com.baidu.location;

public class BDLocation {

	/** A fix of the position the settings give (the network kind: it comes with an address). */
	public static final int TypeNetWorkLocation = 161;
	/** No fix could be made. */
	public static final int TypeCriteriaException = a0.u;

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;
	private boolean hasRadius;
	private String addrStr;
	private String city;
	private int locType = TypeCriteriaException;
	private String coorType;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * These setters are package-private, so only LocationClient can fill a fix; the SDK's setters
	 * are public.
	 */
	void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	void setRadius(float radius) {
		this.radius = radius;
		this.hasRadius = radius > 0;
	}

	/** true when the fix has a position (and so an accuracy). */
	public boolean hasRadius() {
		return hasRadius;
	}

	/** The full address, or null when the option did not ask for one or there is no fix. */
	public String getAddrStr() {
		return addrStr;
	}

	void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	/** The city, e.g. "北京市", or null like getAddrStr. */
	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	void setLocType(int locType) {
		this.locType = locType;
	}

	/** The coordinate system the option asked for. */
	public String getCoorType() {
		return coorType;
	}

	void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
