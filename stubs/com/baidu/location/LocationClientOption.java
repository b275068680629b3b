/*
 * Stand-in for the Baidu location SDK's LocationClientOption (not served here): how
 * LocationClient locates — GPS on or off, the coordinate system, the interval between fixes
 * (under 1000 ms: one fix per start/requestLocation) and whether a fix carries its address.
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType = "gcj02";
	private int scanSpan;
	private boolean needAddress;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		// Only stored: no fix here comes from GPS, unlike the SDK's.
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	/** e.g. "bd09ll", "gcj02". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	/** Milliseconds between fixes; under 1000 means a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** "all" asks for the address too. */
	public void setAddrType(String addrType) {
		this.needAddress = "all".equals(addrType);
	}

	public boolean isNeedAddress() {
		return needAddress;
	}
}
