/*
 * Holds a list response whose data is an ArrayList of entries carrying only a name; nowp, num and
 * total can be read but not set here.
 */
package com.fenvetix.hicard.activity.bean;

import java.util.ArrayList;

public class MerchantHotWordsBean extends BaseBean {


	private ArrayList<MerchantHotWords> data;
	private int nowp;
	private String num;
	private int total;

	public ArrayList<MerchantHotWords> getData() {
		return data;
	}

	

	public int getNowp() {
		return nowp;
	}

	

	public String getNum() {
		return num;
	}

	

	public int getTotal() {
		return total;
	}

	


	public class MerchantHotWords {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		

	}
}
