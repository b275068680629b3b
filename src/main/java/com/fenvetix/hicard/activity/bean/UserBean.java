package com.fenvetix.hicard.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as the app keeps it: UserManager serializes the whole object into the
 * preferences (SerializableUtil), so every field must stay serializable. The login answer
 * (LoginBean) fills the session fields, the user-info answer (UserInfoBean) fills the rest.
 */
public class UserBean implements Serializable {

	/**
	 * Saved users are read back with this value, so changing it makes every stored UserBean fail
	 * to load (InvalidClassException). Adding a field keeps old data readable, with the new field
	 * at its default; changing a field's type does not.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 0 until a login answer sets it.
	 */
	private int id;
	private String name;
	private String phone;
	/**
	 * The code typed at login; BaseHttpTask needs it non-empty before it tries a token refresh.
	 */
	private String password;
	/**
	 * Set by login and token refresh; a non-empty value is what isLogined tests.
	 */
	private String access_token;
	private String refresh_token;

	private String yq_code;
	private String level;
	/**
	 * 1 means an opened (normal) member card.
	 */
	private int status;
	/**
	 * Money values are kept as the server's text; callers check for empty and format them.
	 */
	private String balance;
	private String balance_master;
	private String balance_slave;
	private String small_icon;
	private String avatar;
	private String bank_card;
	private int count_shop;
	/**
	 * Doubles, unlike the text money fields. Values such as 0.1 are not exact, so format them
	 * rather than compare them.
	 */
	private double save_prestore;
	private double total_consume;
	/**
	 * "0" means no pay password has been set yet.
	 */
	private String pay_pass_status;
	/**
	 * 0 none, 1 Alipay, 2 WeChat, 3 both.
	 */
	private int available_pay;
	/**
	 * Must be a serializable List at run time, as ArrayList is; any other list type breaks saving
	 * the whole user.
	 */
	private List<String> tag;
	private String open_money;
	private String open_level;
	private String notify_state;

	/**
	 * The latest consumption, copied from the first entry of the user-info answer's consumes.
	 */
	private String consumeId;
	/**
	 * hasRecentConsume checks only consumeId; the other consume fields have meaning only when it
	 * is set.
	 */
	private String consumeMoney;
	private String consumeDisMoney;
	private String consumeName;
	private String consumeTime;
	private String consumeBrandId;
	private String consumeIcon;
	/**
	 * Belongs to the latest consumption, like the consume fields, even though its name has no
	 * consume prefix.
	 */
	private String brand_name;
	private String consumeState;

	/**
	 * Logged in once a login or token refresh has given an access token; a fresh UserBean (after
	 * logout) has none.
	 */
	public boolean isLogined() {
		// Null and empty both count as logged out; the token's expiry is not checked here.
		return access_token != null && access_token.length() > 0;
	}

	/**
	 * A normal user is one whose member card is open (status 1).
	 */
	public boolean isNormalUser() {
		// Any other status, including 0 on a fresh bean, is not a normal user.
		return status == 1;
	}

	/**
	 * The consume fields are copied only when the user-info answer lists a consumption.
	 */
	public boolean hasRecentConsume() {
		// An empty id still counts as a recent consumption; only null means none.
		return consumeId != null;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getYq_code() {
		return yq_code;
	}

	public void setYq_code(String yq_code) {
		this.yq_code = yq_code;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalance_master() {
		return balance_master;
	}

	public void setBalance_master(String balance_master) {
		this.balance_master = balance_master;
	}

	public void setBalance_slave(String balance_slave) {
		this.balance_slave = balance_slave;
	}

	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBank_card(String bank_card) {
		this.bank_card = bank_card;
	}

	public int getCount_shop() {
		return count_shop;
	}

	public void setCount_shop(int count_shop) {
		this.count_shop = count_shop;
	}

	public double getSave_prestore() {
		return save_prestore;
	}

	public void setSave_prestore(double save_prestore) {
		this.save_prestore = save_prestore;
	}

	public double getTotal_consume() {
		return total_consume;
	}

	public void setTotal_consume(double total_consume) {
		this.total_consume = total_consume;
	}

	/**
	 * Compare with "0" as text; a null status does not equal "0".
	 */
	public String getPay_pass_status() {
		return pay_pass_status;
	}

	public void setPay_pass_status(String pay_pass_status) {
		this.pay_pass_status = pay_pass_status;
	}

	/**
	 * 3 is 1 plus 2, so (value & 1) tests Alipay and (value & 2) tests WeChat.
	 */
	public int getAvailable_pay() {
		return available_pay;
	}

	public void setAvailable_pay(int available_pay) {
		this.available_pay = available_pay;
	}

	public void setTag(List<String> tag) {
		this.tag = tag;
	}

	public String getOpen_money() {
		return open_money;
	}

	public void setOpen_money(String open_money) {
		this.open_money = open_money;
	}

	public void setOpen_level(String open_level) {
		this.open_level = open_level;
	}

	public void setNotify_state(String notify_state) {
		this.notify_state = notify_state;
	}

	public void setConsumeId(String consumeId) {
		this.consumeId = consumeId;
	}

	public void setConsumeMoney(String consumeMoney) {
		this.consumeMoney = consumeMoney;
	}

	public String getConsumeDisMoney() {
		return consumeDisMoney;
	}

	public void setConsumeDisMoney(String consumeDisMoney) {
		this.consumeDisMoney = consumeDisMoney;
	}

	public String getConsumeName() {
		return consumeName;
	}

	public void setConsumeName(String consumeName) {
		this.consumeName = consumeName;
	}

	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}

	public void setConsumeBrandId(String consumeBrandId) {
		this.consumeBrandId = consumeBrandId;
	}

	public void setConsumeIcon(String consumeIcon) {
		this.consumeIcon = consumeIcon;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public void setConsumeState(String consumeState) {
		this.consumeState = consumeState;
	}

}
