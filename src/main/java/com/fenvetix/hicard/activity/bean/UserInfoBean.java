package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * Answer of the user-info request; the user's fields sit at the top level beside res and
 * message. UserManager copies them into the saved UserBean (icon becomes the avatar).
 */
public class UserInfoBean extends BaseBean {

	/**
	 * Most fields share their name and type with UserBean, so each copies with one setter. icon
	 * lands in avatar.
	 */
	private int id;
	private String name;
	private String yq_code;
	private String level;
	private String phone;
	/**
	 * 1 means an opened card, as in UserBean.isNormalUser.
	 */
	private int status;
	private String balance;
	private String balance_master;
	private String balance_slave;
	private String small_icon;
	private String icon;
	private String bank_card;
	private int count_shop;
	/**
	 * Doubles, unlike the text money fields, and copied into UserBean as they are.
	 */
	private double save_prestore;
	private double total_consume;
	private String pay_pass_status;
	private int available_pay;
	/**
	 * Push tags of the user; the push tag manager is reset to exactly these.
	 */
	private List<String> tag;
	private String open_money;
	private String open_level;
	private String notify_state;
	/**
	 * Recent consumptions, newest first; only the first one is kept on the user.
	 */
	private List<Consume> consumes;
	/**
	 * Friends who opened a card through this user's invitation.
	 */
	private List<Users> users;
	/**
	 * The invitation code this user opened the card with, if any.
	 */
	private Yqs yqs;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getYq_code() {
		return yq_code;
	}

	public String getLevel() {
		return level;
	}

	public String getPhone() {
		return phone;
	}

	public int getStatus() {
		return status;
	}

	public String getBalance() {
		return balance;
	}

	public String getBalance_master() {
		return balance_master;
	}

	public String getBalance_slave() {
		return balance_slave;
	}

	public String getSmall_icon() {
		return small_icon;
	}

	public String getIcon() {
		return icon;
	}

	public String getBank_card() {
		return bank_card;
	}

	public int getCount_shop() {
		return count_shop;
	}

	public double getSave_prestore() {
		return save_prestore;
	}

	public double getTotal_consume() {
		return total_consume;
	}

	public String getPay_pass_status() {
		return pay_pass_status;
	}

	public int getAvailable_pay() {
		return available_pay;
	}

	public List<String> getTag() {
		return tag;
	}

	public String getOpen_money() {
		return open_money;
	}

	public String getOpen_level() {
		return open_level;
	}

	public String getNotify_state() {
		return notify_state;
	}

	/**
	 * Only element 0, the newest, is used. An empty list leaves the user's consume fields as they
	 * were.
	 */
	public List<Consume> getConsumes() {
		return consumes;
	}

	public List<Users> getUsers() {
		return users;
	}

	public Yqs getYqs() {
		return yqs;
	}

	/**
	 * One consumption record.
	 */
	public class Consume {
		/**
		 * Holds the same fields as UserBean's consume group, brand_name included; each maps to one
		 * consume setter.
		 */
		private String id;
		private String money;
		private String dis_money;
		private String name;
		private String create_time;
		private String brand_id;
		private String icon;
		private String brand_name;
		private String state;

		public String getId() {
			return id;
		}

		public String getMoney() {
			return money;
		}

		public String getDis_money() {
			return dis_money;
		}

		public String getName() {
			return name;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getBrand_id() {
			return brand_id;
		}

		public String getIcon() {
			return icon;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public String getState() {
			return state;
		}

	}

	/**
	 * One invited friend: name, the money the invitation saved, and when.
	 */
	public class Users {
		private String name;
		/**
		 * Saved money as text; parse it before summing.
		 */
		private String money;
		private String create_time;

		public String getName() {
			return name;
		}

		public String getMoney() {
			return money;
		}

		public String getCreate_time() {
			return create_time;
		}

	}

	/**
	 * The invitation code record: the money it saved and when.
	 */
	public class Yqs {
		/**
		 * Null when the user opened the card without an invitation code.
		 */
		private String money;
		private String create_time;

		public String getMoney() {
			return money;
		}

		public String getCreate_time() {
			return create_time;
		}

	}
}
