package com.fenvetix.hicard.activity.bean;

/**
 * One pop-up event of the home answer. HomeActivity remembers the highest id it has seen and
 * opens the event page when a higher one arrives; the event page shows icon and, on a tap,
 * opens the native page parm names (open_type "1") or url in the web view (open_type "2").
 */
public class PopItemBean {

	/**
	 * An int, unlike most ids. HomeActivity compares it numerically with the highest id seen, so
	 * 10 is newer than 9.
	 */
	private int id;
	private String icon;
	/**
	 * Text, so compare it with "1" and "2", not with ints.
	 */
	private String open_type;
	private Type parm;
	private String url;

	public int getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public String getOpen_type() {
		return open_type;
	}

	public Type getParm() {
		return parm;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Target of a native event: type "1" a shop, "2" a goods item, other a technician.
	 */
	public class Type {
		private String type;
		private String id;

		public String getType() {
			return type;
		}

		public String getId() {
			return id;
		}

	}
}
