package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * A shop's technicians (list) and how many it has (num).
 */
public class AllTechnicianBean extends BaseBean {

	private List<AllTechnicianItem> list;
	private int num;

	public List<AllTechnicianItem> getList() {
		return list;
	}

	public int getNum() {
		return num;
	}

	/**
	 * One technician. selected is not sent by the server: the comment screen marks the
	 * technician the user picks.
	 */
	public class AllTechnicianItem {
		/**
		 * A numeric id, unlike the text ids used in the other beans.
		 */
		private int id;
		private String name;
		/**
		 * Grade of the technician.
		 */
		private String title;
		private String icon;
		/**
		 * False after parsing. Only the comment screen sets it.
		 */
		private boolean selected;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		public String getIcon() {
			return icon;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}
}
