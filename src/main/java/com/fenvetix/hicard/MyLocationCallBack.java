/*
 * Callback that HomeTabActivity implements to learn that a location fix has finished.
 */
package com.fenvetix.hicard;

public interface MyLocationCallBack {
	
	public void onLocationFinish();

}
