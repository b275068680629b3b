/*
 * Parsed answer for one page of comments. data holds its rows, and total is compared with the
 * requested page to decide whether later pages are appended.
 */
package com.fenvetix.hicard;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

public class ClubCommentsResponse extends BaseResponse {
	private String num; 
	private String praisenum; 
	private int total; 
	private String nowp; 
	private List<ClubCommentsItem> data;
	public String getNum() {
		return num;
	}
	public String getPraisenum() {
		return praisenum;
	}
	public int getTotal() {
		return total;
	}
	public String getNowp() {
		return nowp;
	}
	public List<ClubCommentsItem> getData() {
		return data;
	}
	
	
}
