package com.fenvetix.hicard;

import com.fenvetix.hicard.util.net.BaseResponse;

/**
 * Reply for one club, whose data has the fields of a row in the club list.
 */
public class ClubResponse extends BaseResponse {
	/**
	 * Null when the reply carries no club. ClubDetailActivity checks for this before drawing.
	 */
	private ClubsResponse.ClubsItem data;

	public ClubsResponse.ClubsItem getData() {
		return data;
	}
}
