/*
 * Part of the HiCard API server stand-in (see ApiServer): the actions. A dispatcher map
 * "Controller/action" -> handler; each handler reads the request's params, reads or changes the
 * store (ApiStore) and answers JSON in the shape the app's beans read:
 * every answer carries "res" (true/false) and "message": {"mes": text} (activity.bean.BaseBean),
 * lists carry "data" or "list" with "nowp" (page), "num" (count of all records) and "total"
 * (count of pages).
 * Actions of controller Apis need a logged-in user (token + client_id); without one the server
 * answers HTTP 302 (see ApiServer), which the app treats as "refresh the login".
 * The older version's actions are in OldApiActions, registered here too.
 */
package com.fenvetix.hicard.stub.server;

import static com.fenvetix.hicard.stub.server.ApiStore.money;
import static com.fenvetix.hicard.stub.server.ApiStore.number;
import static com.fenvetix.hicard.stub.server.ApiStore.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ApiActions {

	/** What the server sends: a JSON body, or a 302 (login needed / token no longer valid). */
	static final class Answer {
		final JsonElement body;
		final boolean redirect;

		private Answer(JsonElement body, boolean redirect) {
			this.body = body;
			this.redirect = redirect;
		}
	}

	/** One action: the request and the logged-in user (null when there is none). */
	interface Action {
		JsonObject run(ApiRequest r, JsonObject user);
	}

	private final Map<String, Action> actions = new HashMap<String, Action>();
	final ApiStore store;

	ApiActions(ApiStore store) {
		this.store = store;
		// start-up, home, cities
		on("Api", "getAct", this::getAct);
		on("Api", "citys", this::citys);
		on("Apis", "user", this::user);
		on("Oauth2", "refreshToken", this::refreshToken);
		// login, SMS codes
		on("Api", "vCode", this::vCode);
		on("Api", "checkCode", this::checkCode);
		on("Oauth2", "smsLogin", this::smsLogin);
		on("Api", "signout", this::signout);
		// merchants, goods, technicians, comments
		on("Api", "searchShop", this::searchShop);
		on("Api", "isGoodsShop", this::isGoodsShop);
		on("Api", "shopWhere", this::shopWhere);
		on("Api", "keyWord", this::keyWord);
		on("Api", "shop", this::shop);
		on("Api", "brandGoods", this::brandGoods);
		on("Api", "goodsShow", this::goodsShow);
		on("Api", "jishis", this::jishis);
		on("Api", "jishi", this::jishi);
		on("Api", "shopCom", this::shopCom);
		on("Apis", "comment", this::comment);
		// favourites
		on("Apis", "favoriteShop", this::favoriteShop);
		on("Apis", "favoriteShops", this::favoriteShops);
		on("Apis", "favoriteProduct", this::favoriteProduct);
		on("Apis", "favoriteProducts", this::favoriteProducts);
		// user
		on("Apis", "editUser", this::editUser);
		on("Apis", "addPayPass", this::addPayPass);
		on("Apis", "resetPayPass", this::resetPayPass);
		on("Apis", "qyUsers", this::qyUsers);
		// coupons
		on("Apis", "coupons", this::coupons);
		on("Apis", "codecoupons", this::codecoupons);
		on("Apis", "getBestcoupons", this::getBestcoupons);
		on("Apis", "grantCoupon", this::grantCoupon);
		on("Apis", "change", this::change);
		// bills, balance, payment
		on("Apis", "bills", this::bills);
		on("Apis", "bill", this::bill);
		on("Apis", "forderDel", this::forderDel);
		on("Apis", "cOrder", this::cOrder);
		on("Apis", "pays", this::pays);
		on("Apis", "yEPay", this::yEPay);
		on("Apis", "recharge", this::recharge);
		on("Apis", "wXUnifiedOrder", this::wXUnifiedOrder);
		new OldApiActions(this).register();
	}

	void on(String controller, String action, Action handler) {
		actions.put(controller.toLowerCase(Locale.ROOT) + "/" + action, handler);
	}

	Answer dispatch(ApiRequest r) {
		String c = r.controller().toLowerCase(Locale.ROOT);
		Action action = actions.get(c + "/" + r.action());
		JsonObject user = store.userByToken(r.get("token"), r.get("client_id"));
		if (c.equals("apis") && user == null) {
			return new Answer(null, true);
		}
		if (action == null) {
			return new Answer(fail("接口不存在:" + r.action()), false);
		}
		return new Answer(action.run(r, user), false);
	}

	// ------------------------------------------------------------------ answer shapes

	JsonObject ok() {
		return ok("");
	}

	JsonObject ok(String mes) {
		JsonObject o = new JsonObject();
		o.addProperty("res", true);
		JsonObject m = new JsonObject();
		m.addProperty("mes", mes);
		o.add("message", m);
		return o;
	}

	JsonObject fail(String mes) {
		JsonObject o = new JsonObject();
		o.addProperty("res", false);
		JsonObject m = new JsonObject();
		m.addProperty("mes", mes);
		o.add("message", m);
		return o;
	}

	/**
	 * Puts one page of items under key, with nowp, num (all items) and total (pages). When there are
	 * no items at all the list is left out (the screens show their "no data" view for a missing
	 * list); a page past the last one is an empty list.
	 */
	JsonObject page(JsonObject answer, String key, List<JsonObject> items, ApiRequest r, int defaultSize) {
		int p = Math.max(1, r.getInt("p", 1));
		int ps = Math.max(1, r.getInt("ps", defaultSize));
		int total = (items.size() + ps - 1) / ps;
		JsonArray arr = new JsonArray();
		for (int i = (p - 1) * ps; i < Math.min(items.size(), p * ps); i++) {
			arr.add(items.get(i));
		}
		if (!items.isEmpty()) {
			answer.add(key, arr);
		}
		answer.addProperty("nowp", p);
		answer.addProperty("num", items.size());
		answer.addProperty("total", total);
		return answer;
	}

	static JsonArray array(List<JsonObject> items) {
		JsonArray arr = new JsonArray();
		for (JsonObject o : items) {
			arr.add(o);
		}
		return arr;
	}

	static JsonObject copy(JsonObject o, String... fields) {
		JsonObject c = new JsonObject();
		for (String f : fields) {
			JsonElement e = o.get(f);
			if (e != null) {
				c.add(f, e.deepCopy());
			}
		}
		return c;
	}

	static boolean contains(JsonObject o, String field, String value) {
		JsonElement e = o.get(field);
		if (e == null || !e.isJsonArray()) {
			return false;
		}
		for (JsonElement x : e.getAsJsonArray()) {
			String s = x.isJsonPrimitive() && x.getAsJsonPrimitive().isNumber()
					? String.valueOf((long) x.getAsDouble()) : x.getAsString();
			if (s.equals(value)) {
				return true;
			}
		}
		return false;
	}

	static String id(JsonObject o) {
		return text(o, "id");
	}

	// ------------------------------------------------------------------ common look-ups

	/** The city of the request: city_id, else the city named by "city", else the first city. */
	JsonObject city(ApiRequest r) {
		JsonObject c = store.byId("cities", r.get("city_id"));
		if (c == null && r.get("city") != null) {
			c = store.find("cities", "name", r.get("city"));
		}
		if (c == null && !store.objects("cities").isEmpty()) {
			c = store.objects("cities").get(0);
		}
		return c;
	}

	JsonObject brandOf(JsonObject shop) {
		return store.byId("brands", text(shop, "brand_id"));
	}

	/** Metres between the request's lat/lng and the shop, or -1 when the request has no position. */
	static int distance(ApiRequest r, JsonObject shop) {
		String lat = r.get("lat"), lng = r.get("lng");
		if (lat == null || lng == null) {
			return -1;
		}
		try {
			double la1 = Math.toRadians(Double.parseDouble(lat)), lo1 = Math.toRadians(Double.parseDouble(lng));
			double la2 = Math.toRadians(number(shop, "lat_num")), lo2 = Math.toRadians(number(shop, "lng_num"));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
					+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
			return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	boolean isFavoriteShop(JsonObject user, String shopId) {
		return favorite(user, "favorite_shops", "shop_id", shopId) != null;
	}

	boolean isFavoriteGoods(JsonObject user, String goodsId) {
		return favorite(user, "favorite_goods", "goods_id", goodsId) != null;
	}

	/** The user's favourite in list (favorite_shops / favorite_goods / favorite_brands) of the item field names, or null. */
	JsonObject favorite(JsonObject user, String list, String field, String id) {
		if (user == null) {
			return null;
		}
		for (JsonObject f : store.objects(list)) {
			if (text(f, "user_id").equals(id(user)) && text(f, field).equals(id)) {
				return f;
			}
		}
		return null;
	}

	/** Adds the item (field = id) to the user's favourite list, dated now. */
	void addFavorite(JsonObject user, String list, String field, String id) {
		JsonObject f = new JsonObject();
		f.addProperty("user_id", id(user));
		f.addProperty(field, id);
		f.addProperty("create_time", ApiStore.now());
		store.list(list).add(f);
	}

	/** The user's favourites in list, newest first. */
	private List<JsonObject> favoritesOf(JsonObject user, String list) {
		List<JsonObject> favs = new ArrayList<JsonObject>();
		for (JsonObject f : store.objects(list)) {
			if (text(f, "user_id").equals(id(user))) {
				favs.add(f);
			}
		}
		favs.sort(Comparator.comparing((JsonObject f) -> text(f, "create_time")).reversed());
		return favs;
	}

	boolean hasPaidAt(JsonObject user, String shopId) {
		if (user == null) {
			return false;
		}
		for (JsonObject o : store.objects("orders")) {
			if (text(o, "user_id").equals(id(user)) && text(o, "shop_id").equals(shopId) && text(o, "state").equals("1")) {
				return true;
			}
		}
		return false;
	}

	JsonObject share(String url, String title, String desc, String img) {
		JsonObject s = store.root().getAsJsonObject("share");
		JsonObject o = new JsonObject();
		o.addProperty("shareUrl", url != null ? url : text(s, "url"));
		o.addProperty("share_title", title != null ? title : text(s, "title"));
		o.addProperty("share_desc", desc != null ? desc : text(s, "desc"));
		o.addProperty("share_img", img != null ? img : text(s, "img"));
		return o;
	}

	void addShare(JsonObject target, JsonObject share) {
		for (Map.Entry<String, JsonElement> e : share.entrySet()) {
			target.add(e.getKey(), e.getValue());
		}
	}

	/** A shop as the merchant lists show it (MerchantListBean.MerchantItem and the like). */
	JsonObject shopItem(JsonObject shop, JsonObject user, ApiRequest r) {
		JsonObject brand = brandOf(shop);
		JsonObject o = copy(shop, "id", "brand_id", "city_id", "area_id", "type_id", "name", "icon", "picture", "location",
				"phone", "lat_num", "lng_num", "score", "use_count", "label", "shopcentre", "high_dis", "dic_desc",
				"discounts", "description");
		o.addProperty("shop_id", id(shop));
		o.addProperty("brand_name", text(brand, "name"));
		o.addProperty("logo", text(brand, "logo"));
		o.addProperty("address", text(shop, "location"));
		int d = distance(r, shop);
		o.addProperty("distance", d < 0 ? "" : String.valueOf(d));
		o.addProperty("f", isFavoriteShop(user, id(shop)) ? "1" : "0");
		o.addProperty("p", hasPaidAt(user, id(shop)) ? "1" : "0");
		o.addProperty("branch_count", String.valueOf(shopsOfBrand(text(shop, "brand_id")).size()));
		return o;
	}

	List<JsonObject> shopsOfBrand(String brandId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : store.objects("shops")) {
			if (text(s, "brand_id").equals(brandId)) {
				out.add(s);
			}
		}
		return out;
	}

	JsonObject goodsItem(JsonObject goods) {
		JsonObject o = copy(goods, "id", "brand_id", "name", "icon", "price", "user_dis", "use_count", "recommend", "info");
		o.addProperty("goods_id", id(goods));
		o.addProperty("brand_name", text(store.byId("brands", text(goods, "brand_id")), "name"));
		return o;
	}

	JsonObject commentItem(JsonObject c) {
		JsonObject u = store.byId("users", text(c, "user_id"));
		JsonObject o = copy(c, "id", "shop_id", "brand_id", "order_id", "js_id", "score", "content", "pictures", "create_time");
		o.addProperty("user_name", text(u, "name"));
		o.addProperty("user_phone", text(u, "phone"));
		o.addProperty("user_icon", text(u, "icon"));
		return o;
	}

	JsonObject technicianItem(JsonObject t) {
		return copy(t, "id", "shop_id", "name", "phone", "icon", "title", "work_life", "major", "description");
	}

	/** An order as BillBean / BillsBean.BillsItem show it. */
	JsonObject billItem(JsonObject order) {
		JsonObject shop = store.byId("shops", text(order, "shop_id"));
		JsonObject brand = shop == null ? null : brandOf(shop);
		JsonObject o = copy(order, "id", "order_number", "shop_id", "user_id", "money", "dis_money", "state", "pay_type",
				"coupon_id", "coupon_money", "is_comment", "create_time", "pay_time", "data");
		o.addProperty("brand_id", text(shop, "brand_id"));
		o.addProperty("brand_name", text(brand, "name"));
		o.addProperty("name", text(shop, "name"));
		o.addProperty("icon", text(shop, "icon"));
		o.addProperty("order_num", text(order, "order_number"));
		// 会员折扣节省的金额 (原价 - 会员价), before any coupon
		double member = number(order, "dis_money") + number(order, "coupon_money");
		o.addProperty("discount_money", money(number(order, "money") - member));
		o.addProperty("yqdesc", text(store.root().getAsJsonObject("share"), "yqdesc"));
		addShare(o, share(null, text(brand, "name") + "(" + text(shop, "name") + ")",
				"我在" + text(brand, "name") + "消费，用嗨卡享受会员折扣", text(shop, "icon")));
		return o;
	}

	// ------------------------------------------------------------------ start-up, home, cities

	/** 首页 (HomePageBean): city's categories, banners, events (pop) and the hot page url. */
	JsonObject getAct(ApiRequest r, JsonObject user) {
		JsonObject city = null;
		if (r.get("city") != null) {
			city = store.find("cities", "name", r.get("city"));
		}
		if (city == null) {
			city = city(r);
		}
		if (city == null) {
			return fail("暂无开通城市");
		}
		String cityId = id(city);
		JsonObject o = ok();
		o.addProperty("city_id", cityId);
		o.addProperty("city_name", text(city, "name"));
		JsonArray types = new JsonArray();
		for (JsonObject t : store.objects("shop_types")) {
			if (contains(t, "city_ids", cityId)) {
				types.add(copy(t, "id", "name", "icon"));
			}
		}
		o.add("shop_type", types);
		JsonArray banners = new JsonArray();
		for (JsonObject b : store.objects("banners")) {
			if (text(b, "city_id").equals(cityId)) {
				banners.add(copy(b, "id", "icon", "open_type", "parm", "url"));
			}
		}
		o.add("banner", banners);
		JsonArray events = new JsonArray();
		for (JsonObject e : store.objects("events")) {
			if (text(e, "city_id").equals(cityId)) {
				events.add(copy(e, "id", "icon", "title", "open_type", "parm", "url"));
			}
		}
		JsonObject pop = new JsonObject();
		pop.add("data", events);
		o.add("pop", pop);
		JsonObject home = store.find("home", "city_id", cityId);
		o.addProperty("url", text(home, "url"));
		return o;
	}

	/** 开通城市 (CityListBean). */
	JsonObject citys(ApiRequest r, JsonObject user) {
		JsonObject o = ok();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : store.objects("cities")) {
			list.add(c.deepCopy());
		}
		o.add("data", array(list));
		return o;
	}

	/** 个人信息 (UserInfoBean). */
	JsonObject user(ApiRequest r, JsonObject user) {
		JsonObject o = ok();
		for (String f : new String[] { "id", "name", "yq_code", "level", "phone", "status", "balance", "balance_master",
				"balance_slave", "small_icon", "icon", "bank_card", "count_shop", "save_prestore", "total_consume",
				"available_pay", "tag", "open_money", "open_level", "notify_state" }) {
			JsonElement e = user.get(f);
			o.add(f, e == null ? new JsonPrimitive("") : e.deepCopy());
		}
		o.addProperty("pay_pass_status", text(user, "pay_password").isEmpty() ? "0" : "1");
		// 最近一笔消费
		JsonArray consumes = new JsonArray();
		List<JsonObject> orders = ordersOf(user);
		for (JsonObject order : orders) {
			if (text(order, "state").equals("1")) {
				JsonObject b = billItem(order);
				JsonObject c = copy(b, "id", "money", "dis_money", "name", "create_time", "brand_id", "icon", "brand_name", "state");
				consumes.add(c);
				break;
			}
		}
		o.add("consumes", consumes);
		// 邀请的用户
		JsonArray users = new JsonArray();
		for (JsonObject u : store.objects("users")) {
			if (text(u, "invited_by").equals(id(user))) {
				JsonObject x = new JsonObject();
				x.addProperty("id", id(u));
				x.addProperty("name", text(u, "name").isEmpty() ? text(u, "phone") : text(u, "name"));
				x.addProperty("money", "10.00");
				x.addProperty("create_time", text(u, "create_time"));
				users.add(x);
			}
		}
		o.add("users", users);
		JsonObject yqs = new JsonObject();
		yqs.addProperty("money", money(users.size() * 10.0));
		yqs.addProperty("create_time", text(user, "create_time"));
		o.add("yqs", yqs);
		return o;
	}

	/** Orders of the user, newest first. */
	List<JsonObject> ordersOf(JsonObject user) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : store.objects("orders")) {
			if (text(o, "user_id").equals(id(user)) && !text(o, "deleted").equals("1")) {
				out.add(o);
			}
		}
		out.sort(Comparator.comparing((JsonObject o) -> text(o, "create_time")).reversed());
		return out;
	}

	/** 刷新登录 (LoginBean): a valid refresh token of the phone gives a new access token. */
	JsonObject refreshToken(ApiRequest r, JsonObject none) {
		JsonObject user = store.user(r.get("client_id"));
		String refresh = r.get("refresh_token");
		if (user == null || refresh == null || !refresh.equals(text(user, "refresh_token"))) {
			return fail("登录已过期，请重新登录");
		}
		store.renewAccessToken(user);
		return loginAnswer(user);
	}

	JsonObject loginAnswer(JsonObject user) {
		JsonObject o = ok("登录成功");
		o.addProperty("id", id(user));
		o.addProperty("phone", text(user, "phone"));
		o.addProperty("access_token", text(user, "access_token"));
		o.addProperty("refresh_token", text(user, "refresh_token"));
		o.addProperty("token_type", "bearer");
		o.addProperty("expires_in", 3600);
		return o;
	}

	// ------------------------------------------------------------------ SMS codes, login

	static boolean validPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 获取短信验证码: issues a code for the phone (readable by tests through lastSmsCode). */
	JsonObject vCode(ApiRequest r, JsonObject user) {
		String phone = r.get("phone");
		if (!validPhone(phone)) {
			return fail("手机号码格式不正确");
		}
		store.issueSmsCode(phone);
		return ok("验证码已发送");
	}

	/** 短信验证: the code must be the last one issued for the phone (it stays valid for the next step). */
	JsonObject checkCode(ApiRequest r, JsonObject user) {
		if (!store.checkSmsCode(r.get("phone"), r.get("code"))) {
			return fail("验证码错误");
		}
		return ok("验证成功");
	}

	/** 短信登录 (LoginBean): the right code logs the phone in (a new phone becomes a new user). */
	JsonObject smsLogin(ApiRequest r, JsonObject none) {
		String phone = r.get("phone");
		if (!validPhone(phone)) {
			return fail("手机号码格式不正确");
		}
		if (!store.checkSmsCode(phone, r.get("code"))) {
			return fail("验证码错误");
		}
		store.useSmsCode(phone);
		JsonObject user = store.user(phone);
		if (user == null) {
			user = newUser(phone);
		}
		store.issueTokens(user);
		if (r.get("deviceID") != null) {
			user.addProperty("device_id", r.get("deviceID"));
		}
		return loginAnswer(user);
	}

	JsonObject newUser(String phone) {
		JsonObject user = store.root().getAsJsonObject("new_user").deepCopy();
		user.addProperty("id", store.nextId("users"));
		user.addProperty("phone", phone);
		user.addProperty("yq_code", String.format(Locale.US, "HK%04d", store.nextId("users")));
		user.addProperty("create_time", ApiStore.now());
		store.list("users").add(user);
		return user;
	}

	/** 注销: the user's tokens are no longer valid. */
	JsonObject signout(ApiRequest r, JsonObject user) {
		if (user != null) {
			user.addProperty("access_token", "");
			user.addProperty("refresh_token", "");
		}
		return ok("已退出登录");
	}

	// ------------------------------------------------------------------ merchants

	/** Shops of the request's city filtered by typeid, areaid, brandid, keyword; sorted by sortid. */
	List<JsonObject> filterShops(ApiRequest r, JsonObject user) {
		String cityId = r.get("city_id");
		String typeId = r.get("typeid");
		String areaId = r.get("areaid");
		String brandId = r.get("brandid");
		String keyword = r.get("keyword");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : store.objects("shops")) {
			if (cityId != null && store.byId("cities", cityId) != null && !text(s, "city_id").equals(cityId)) {
				continue;
			}
			if (typeId != null && !typeId.equals("0") && !text(s, "type_id").equals(typeId)) {
				continue;
			}
			if (brandId != null && !brandId.equals("0") && !text(s, "brand_id").equals(brandId)) {
				continue;
			}
			if (areaId != null && !areaId.equals("0")) {
				JsonObject near = store.byId("distances", areaId);
				if (near != null) {
					int d = distance(r, s);
					if (d >= 0 && d > number(near, "meters")) {
						continue;
					}
				} else {
					JsonObject area = store.byId("areas", text(s, "area_id"));
					if (!text(s, "area_id").equals(areaId) && !text(area, "parent_id").equals(areaId)) {
						continue;
					}
				}
			}
			if (keyword != null && !matches(s, keyword)) {
				continue;
			}
			out.add(s);
		}
		sortShops(out, r.get("sortid"), r);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject s : out) {
			items.add(shopItem(s, user, r));
		}
		return items;
	}

	boolean matches(JsonObject shop, String keyword) {
		String k = keyword.toLowerCase(Locale.ROOT);
		JsonObject brand = brandOf(shop);
		JsonObject type = store.byId("shop_types", text(shop, "type_id"));
		StringBuilder sb = new StringBuilder();
		sb.append(text(shop, "name")).append(' ').append(text(brand, "name")).append(' ').append(text(shop, "label"))
				.append(' ').append(text(shop, "shopcentre")).append(' ').append(text(type, "name"));
		for (JsonObject g : store.objects("goods")) {
			if (text(g, "brand_id").equals(text(shop, "brand_id"))) {
				sb.append(' ').append(text(g, "name"));
			}
		}
		return sb.toString().toLowerCase(Locale.ROOT).contains(k);
	}

	void sortShops(List<JsonObject> shops, String sortId, ApiRequest r) {
		Comparator<JsonObject> byId = Comparator.comparingDouble(s -> number(s, "id"));
		Comparator<JsonObject> cmp;
		if ("2".equals(sortId)) {
			cmp = Comparator.comparingInt((JsonObject s) -> {
				int d = distance(r, s);
				return d < 0 ? Integer.MAX_VALUE : d;
			}).thenComparing(byId);
		} else if ("3".equals(sortId)) {
			cmp = Comparator.comparingDouble((JsonObject s) -> -number(s, "score")).thenComparing(byId);
		} else if ("4".equals(sortId)) {
			cmp = Comparator.comparingDouble((JsonObject s) -> -number(s, "use_count")).thenComparing(byId);
		} else {
			// 智能排序: 好评与人气
			cmp = Comparator.comparingDouble((JsonObject s) -> -(number(s, "score") * 10 + number(s, "use_count")))
					.thenComparing(byId);
		}
		shops.sort(cmp);
	}

	/** 搜索商家 (MerchantListBean). */
	JsonObject searchShop(ApiRequest r, JsonObject user) {
		return page(ok(), "data", filterShops(r, user), r, 10);
	}

	/** 商品的适用商家 (MerchantListBean): the shops of the goods' brand (brandGoodsId) in the request's city, nearest first. */
	JsonObject isGoodsShop(ApiRequest r, JsonObject user) {
		String goodsId = r.get("brandGoodsId");
		JsonObject goods = store.byId("goods", goodsId);
		String brandId = goods != null ? text(goods, "brand_id") : r.get("brandid");
		if (brandId == null && r.get("shopid") != null) {
			brandId = text(store.byId("shops", r.get("shopid")), "brand_id");
		}
		String cityId = r.get("city_id");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject s : store.objects("shops")) {
			if (cityId != null && store.byId("cities", cityId) != null && !text(s, "city_id").equals(cityId)) {
				continue;
			}
			if (brandId == null || text(s, "brand_id").equals(brandId)) {
				if (r.get("keyword") == null || matches(s, r.get("keyword"))) {
					list.add(s);
				}
			}
		}
		sortShops(list, r.get("sortid") == null ? "2" : r.get("sortid"), r);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject s : list) {
			items.add(shopItem(s, user, r));
		}
		return page(ok(), "data", items, r, 10);
	}

	static JsonObject title(String id, String title, JsonArray children) {
		JsonObject t = new JsonObject();
		t.addProperty("id", id);
		t.addProperty("title", title);
		if (children != null) {
			t.add("data", children);
		}
		return t;
	}

	/** 筛选条件 (MerchantListSelectBean): [区域 (附近 / 各区), 排序, 品牌] of the city and category. */
	JsonObject shopWhere(ApiRequest r, JsonObject user) {
		JsonObject city = city(r);
		String cityId = id(city);
		String typeId = r.get("type_id");
		// 区域
		JsonArray areaParents = new JsonArray();
		JsonArray all = new JsonArray();
		all.add(title("0", "全城", null));
		areaParents.add(title("0", "全城", all));
		JsonArray near = new JsonArray();
		for (JsonObject d : store.objects("distances")) {
			near.add(title(id(d), text(d, "title"), null));
		}
		areaParents.add(title("near", "附近", near));
		for (JsonObject a : store.objects("areas")) {
			if (text(a, "city_id").equals(cityId) && text(a, "parent_id").equals("0")) {
				JsonArray subs = new JsonArray();
				subs.add(title(id(a), "全部" + text(a, "name"), null));
				for (JsonObject s : store.objects("areas")) {
					if (text(s, "parent_id").equals(id(a))) {
						subs.add(title(id(s), text(s, "name"), null));
					}
				}
				areaParents.add(title(id(a), text(a, "name"), subs));
			}
		}
		// 排序
		JsonArray sorts = new JsonArray();
		for (JsonObject s : store.objects("sorts")) {
			sorts.add(title(id(s), text(s, "title"), null));
		}
		// 品牌: brands with a shop of this category in the city
		JsonArray brands = new JsonArray();
		brands.add(title("0", "全部品牌", null));
		Set<String> seen = new LinkedHashSet<String>();
		for (JsonObject s : store.objects("shops")) {
			if (text(s, "city_id").equals(cityId) && (typeId == null || text(s, "type_id").equals(typeId))) {
				if (seen.add(text(s, "brand_id"))) {
					brands.add(title(text(s, "brand_id"), text(brandOf(s), "name"), null));
				}
			}
		}

		JsonArray data = new JsonArray();
		data.add(title("0", "全城", areaParents));
		// 排序 and 品牌 are one-level menus (the popup shows them as one list)
		data.add(title("0", text(store.objects("sorts").isEmpty() ? null : store.objects("sorts").get(0), "title"), sorts));
		data.add(title("0", "全部品牌", brands));
		JsonObject o = ok();
		o.add("data", data);
		return o;
	}

	/** 热门关键词 (MerchantHotWordsBean). */
	JsonObject keyWord(ApiRequest r, JsonObject user) {
		return page(ok(), "data", store.objects("hot_words"), r, 20);
	}

	/** 商家详情 (ShopDetailBean). */
	JsonObject shop(ApiRequest r, JsonObject user) {
		JsonObject shop = store.byId("shops", r.get("id"));
		if (shop == null) {
			return fail("商家不存在");
		}
		JsonObject o = ok();
		JsonObject item = shopItem(shop, user, r);
		for (Map.Entry<String, JsonElement> e : item.entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		if (shop.has("shop_right") && shop.getAsJsonArray("shop_right").size() > 0) {
			o.add("shop_right", shop.get("shop_right").deepCopy());
		}
		o.addProperty("state", isFavoriteShop(user, id(shop)) ? "1" : "0");
		o.addProperty("type_name", text(store.byId("shop_types", text(shop, "type_id")), "toptitle"));
		JsonObject brand = brandOf(shop);
		addShare(o, share(null,
				text(brand, "name") + "(" + text(shop, "name") + ")", text(shop, "description"), text(shop, "icon")));
		return o;
	}

	/**
	 * 品牌商品 (AllGoodsBean; the older version's GoodsResponse reads "data"): the goods of the brand
	 * (id) or of the shop's brand (shop_id; the older version sends the shop as id). The older
	 * version shows "description" as plain text: the goods' one-line info.
	 */
	JsonObject brandGoods(ApiRequest r, JsonObject user) {
		String brandId = r.get("id");
		if (brandId != null && store.byId("brands", brandId) == null && store.byId("shops", brandId) != null) {
			brandId = text(store.byId("shops", brandId), "brand_id");
		}
		if (brandId == null && r.get("shop_id") != null) {
			brandId = text(store.byId("shops", r.get("shop_id")), "brand_id");
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject g : store.objects("goods")) {
			if (brandId == null || text(g, "brand_id").equals(brandId)) {
				JsonObject item = goodsItem(g);
				item.addProperty("description", text(g, "info"));
				items.add(item);
			}
		}
		items.sort(Comparator.comparingDouble((JsonObject g) -> -number(g, "recommend")).thenComparingDouble(g -> number(g, "id")));
		JsonObject o = page(ok(), "list", items, r, 10);
		if (o.has("list")) {
			o.add("data", o.get("list"));
		}
		return o;
	}

	/** 商品详情 (GoodsDetailBean): data = the goods, its nearest shop (nearshop) and the favourite state. */
	JsonObject goodsShow(ApiRequest r, JsonObject user) {
		JsonObject goods = store.byId("goods", r.get("id"));
		if (goods == null) {
			return fail("商品不存在");
		}
		JsonObject d = goodsItem(goods);
		d.addProperty("description", text(goods, "description"));
		d.addProperty("checkfav", isFavoriteGoods(user, id(goods)) ? "1" : "0");
		addShare(d, share(null, text(goods, "name"), text(goods, "info"), text(goods, "icon")));
		List<JsonObject> shops = shopsOfBrand(text(goods, "brand_id"));
		JsonObject nearest = store.byId("shops", r.get("shopid"));
		if (nearest == null || !text(nearest, "brand_id").equals(text(goods, "brand_id"))) {
			nearest = null;
		}
		if (r.get("lat") != null) {
			sortShops(shops, "2", r);
			if (!shops.isEmpty()) {
				nearest = shops.get(0);
			}
		}
		if (nearest == null && !shops.isEmpty()) {
			nearest = shops.get(0);
		}
		JsonObject near = new JsonObject();
		if (nearest != null) {
			JsonObject item = shopItem(nearest, user, r);
			near = copy(item, "id", "brand_id", "brand_name", "name", "score", "distance", "address", "phone", "icon", "logo");
			near.addProperty("shopcount", String.valueOf(shops.size()));
		}
		d.add("nearshop", near);
		JsonObject o = ok();
		o.add("data", d);
		return o;
	}

	/** 技师列表 (AllTechnicianBean): list of the shop's technicians. */
	JsonObject jishis(ApiRequest r, JsonObject user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject t : store.objects("technicians")) {
			if (r.get("shop_id") == null || text(t, "shop_id").equals(r.get("shop_id"))) {
				items.add(technicianItem(t));
			}
		}
		return page(ok(), "list", items, r, 20);
	}

	/** 技师详情 (TechnicianDetailBean). */
	JsonObject jishi(ApiRequest r, JsonObject user) {
		JsonObject t = store.byId("technicians", r.get("id"));
		if (t == null) {
			return fail("技师不存在");
		}
		JsonObject o = ok();
		JsonObject item = technicianItem(t);
		for (Map.Entry<String, JsonElement> e : item.entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		JsonObject shop = store.byId("shops", text(t, "shop_id"));
		o.addProperty("toptitle", text(store.byId("shop_types", text(shop, "type_id")), "toptitle"));
		JsonObject s = new JsonObject();
		if (shop != null) {
			s = copy(shopItem(shop, user, r), "id", "brand_id", "brand_name", "name", "address", "score", "phone", "icon");
		}
		o.add("shop", s);
		addShare(o, share(null, text(t, "name"), text(t, "description"), text(t, "icon")));
		return o;
	}

	/** 评价列表 (AllCommentBean): type shop / goods / jishi; allscore = the average score. */
	JsonObject shopCom(ApiRequest r, JsonObject user) {
		String type = r.get("type", "shop");
		String targetId = r.get("id");
		List<JsonObject> items = new ArrayList<JsonObject>();
		double sum = 0;
		List<JsonObject> comments = store.objects("comments");
		comments.sort(Comparator.comparing((JsonObject c) -> text(c, "create_time")).reversed());
		for (JsonObject c : comments) {
			boolean match;
			if (type.equals("goods")) {
				match = contains(c, "goods_ids", targetId);
			} else if (type.equals("jishi")) {
				match = text(c, "js_id").equals(targetId);
			} else {
				match = text(c, "shop_id").equals(targetId);
			}
			if (match) {
				items.add(commentItem(c));
				sum += number(c, "score");
			}
		}
		JsonObject o = page(ok(), "data", items, r, 10);
		o.addProperty("allscore", items.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / items.size()));
		return o;
	}

	/** 发表评价 (AllCommentBean): the user's comment on a paid order; pictures come as file parts. */
	JsonObject comment(ApiRequest r, JsonObject user) {
		JsonObject order = store.byId("orders", r.get("order_id"));
		if (order == null || !text(order, "user_id").equals(id(user))) {
			return fail("订单不存在");
		}
		if (!text(order, "state").equals("1")) {
			return fail("订单未支付，不能评价");
		}
		if (text(order, "is_comment").equals("1")) {
			return fail("该订单已评价");
		}
		String content = r.get("content");
		if (content == null) {
			return fail("请填写评价内容");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", store.nextId("comments"));
		c.addProperty("user_id", id(user));
		c.addProperty("shop_id", text(order, "shop_id"));
		c.addProperty("brand_id", text(store.byId("shops", text(order, "shop_id")), "brand_id"));
		c.addProperty("order_id", id(order));
		c.addProperty("js_id", r.get("js_id", ""));
		JsonArray goodsIds = new JsonArray();
		if (order.has("data") && order.get("data").isJsonArray()) {
			for (JsonElement item : order.getAsJsonArray("data")) {
				String g = text(item.getAsJsonObject(), "goods_id");
				if (!g.isEmpty() && !g.equals("0")) {
					goodsIds.add(g);
				}
			}
		}
		c.add("goods_ids", goodsIds);
		c.addProperty("score", r.get("score", "10"));
		c.addProperty("content", content);
		JsonArray pictures = new JsonArray();
		for (ApiStore.Upload up : r.files().values()) {
			pictures.add(store.saveUpload(up));
		}
		c.add("pictures", pictures);
		c.addProperty("create_time", ApiStore.now());
		store.list("comments").add(c);
		order.addProperty("is_comment", 1);
		JsonObject o = ok("评价成功");
		JsonArray data = new JsonArray();
		data.add(commentItem(c));
		o.add("data", data);
		return o;
	}

	// ------------------------------------------------------------------ favourites

	/** 收藏/取消收藏商家 (ShopDetailBean): one request switches the favourite on or off; state = the new state. */
	JsonObject favoriteShop(ApiRequest r, JsonObject user) {
		JsonObject shop = store.byId("shops", r.get("shop_id"));
		if (shop == null) {
			return fail("商家不存在");
		}
		JsonObject existing = favorite(user, "favorite_shops", "shop_id", id(shop));
		boolean on = existing == null;
		if (on) {
			addFavorite(user, "favorite_shops", "shop_id", id(shop));
		} else {
			store.remove("favorite_shops", existing);
		}
		JsonObject o = ok(on ? "收藏成功" : "取消收藏");
		o.addProperty("id", id(shop));
		o.addProperty("state", on ? "1" : "0");
		return o;
	}

	/** 收藏的商家 (FavoriteShopsBean). */
	JsonObject favoriteShops(ApiRequest r, JsonObject user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject f : favoritesOf(user, "favorite_shops")) {
			JsonObject shop = store.byId("shops", text(f, "shop_id"));
			if (shop == null) {
				continue;
			}
			JsonObject item = shopItem(shop, user, r);
			item.addProperty("id", id(shop));
			item.addProperty("user_id", id(user));
			item.addProperty("create_time", text(f, "create_time"));
			item.addProperty("state", "1");
			item.addProperty("use_count", (int) number(shop, "use_count"));
			items.add(item);
		}
		return page(ok(), "data", items, r, 10);
	}

	/** 收藏/取消收藏商品 (BaseBean): one request switches the favourite on or off. */
	JsonObject favoriteProduct(ApiRequest r, JsonObject user) {
		JsonObject goods = store.byId("goods", r.get("goods_id"));
		if (goods == null) {
			return fail("商品不存在");
		}
		JsonObject existing = favorite(user, "favorite_goods", "goods_id", id(goods));
		if (existing != null) {
			store.remove("favorite_goods", existing);
			return ok("取消收藏");
		}
		addFavorite(user, "favorite_goods", "goods_id", id(goods));
		return ok("收藏成功");
	}

	/** 收藏的商品 (FavoriteProductsBean). */
	JsonObject favoriteProducts(ApiRequest r, JsonObject user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject f : favoritesOf(user, "favorite_goods")) {
			JsonObject goods = store.byId("goods", text(f, "goods_id"));
			if (goods != null) {
				JsonObject item = goodsItem(goods);
				item.addProperty("create_time", text(f, "create_time"));
				List<JsonObject> shops = shopsOfBrand(text(goods, "brand_id"));
				item.addProperty("shop_id", shops.isEmpty() ? "" : id(shops.get(0)));
				items.add(item);
			}
		}
		return page(ok(), "data", items, r, 10);
	}

	// ------------------------------------------------------------------ user

	/** 编辑用户资料 (BaseBean): name, and/or the avatar as file part "icon". */
	JsonObject editUser(ApiRequest r, JsonObject user) {
		boolean changed = false;
		if (r.get("name") != null) {
			user.addProperty("name", r.get("name"));
			changed = true;
		}
		if (r.get("sex") != null) {
			user.addProperty("sex", r.get("sex"));
			changed = true;
		}
		ApiStore.Upload icon = r.files().get("icon");
		if (icon != null) {
			String url = store.saveUpload(icon);
			user.addProperty("icon", url);
			user.addProperty("small_icon", url);
			changed = true;
		}
		if (!changed) {
			return fail("没有要修改的内容");
		}
		JsonObject o = ok("修改成功");
		o.addProperty("icon", text(user, "icon"));
		o.addProperty("name", text(user, "name"));
		return o;
	}

	JsonObject setPayPassword(ApiRequest r, JsonObject user, boolean reset) {
		String phone = r.get("phone", text(user, "phone"));
		if (!phone.equals(text(user, "phone"))) {
			return fail("手机号与当前账号不一致");
		}
		if (!store.checkSmsCode(phone, r.get("code"))) {
			return fail("验证码错误");
		}
		String password = r.get("password");
		if (password == null || !password.matches("\\d{6}")) {
			return fail("支付密码须为6位数字");
		}
		if (!reset && !text(user, "pay_password").isEmpty()) {
			return fail("已设置支付密码");
		}
		store.useSmsCode(phone);
		user.addProperty("pay_password", password);
		return ok(reset ? "支付密码已重置" : "支付密码设置成功");
	}

	/** 设置支付密码 (BaseBean): phone, SMS code, 6-digit password. */
	JsonObject addPayPass(ApiRequest r, JsonObject user) {
		return setPayPassword(r, user, false);
	}

	/** 重置支付密码 (BaseBean): phone, SMS code, 6-digit password. */
	JsonObject resetPayPass(ApiRequest r, JsonObject user) {
		return setPayPassword(r, user, true);
	}

	/** 邀请好友 (ShareItemBean): the invitation text and the users the user invited. */
	JsonObject qyUsers(ApiRequest r, JsonObject user) {
		JsonObject shareData = store.root().getAsJsonObject("share");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject u : store.objects("users")) {
			if (text(u, "invited_by").equals(id(user))) {
				JsonObject x = new JsonObject();
				x.addProperty("id", id(u));
				x.addProperty("name", text(u, "name").isEmpty() ? text(u, "phone") : text(u, "name"));
				x.addProperty("phone", text(u, "phone"));
				x.addProperty("money", "10.00");
				x.addProperty("create_time", text(u, "create_time"));
				items.add(x);
			}
		}
		JsonObject o = page(ok(), "data", items, r, 50);
		// explain: one line per entry (ShareItemBean.getExplain() is a list, InviteDescription shows it)
		JsonArray explain = new JsonArray();
		explain.add(text(shareData, "yqdesc"));
		explain.add("好友使用你的邀请码 " + text(user, "yq_code") + " 开卡即可获得新人礼券");
		o.add("explain", explain);
		o.addProperty("yq_code", text(user, "yq_code"));
		addShare(o, share(null, null, null, null));
		return o;
	}

	// ------------------------------------------------------------------ coupons

	JsonObject couponItem(JsonObject c) {
		JsonObject o = copy(c, "id", "name", "money", "description", "begin_time", "end_time", "zt", "brand_id", "min_money",
				"create_time");
		// 已过期
		if (text(c, "zt").equals("1") && number(c, "end_time") * 1000 < ApiStore.nowMillis()) {
			o.addProperty("zt", 3);
		}
		o.addProperty("status", text(o, "zt"));
		return o;
	}

	List<JsonObject> couponsOf(JsonObject user) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : store.objects("coupons")) {
			if (text(c, "user_id").equals(id(user))) {
				out.add(c);
			}
		}
		out.sort(Comparator.comparingDouble((JsonObject c) -> number(couponItem(c), "zt")).thenComparing(
				Comparator.comparingDouble((JsonObject c) -> number(c, "id")).reversed()));
		return out;
	}

	/** The user's usable coupons for the order (brand and minimum amount), best first. */
	List<JsonObject> usableCoupons(JsonObject user, JsonObject order) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (order == null) {
			return out;
		}
		String brandId = text(store.byId("shops", text(order, "shop_id")), "brand_id");
		for (JsonObject c : couponsOf(user)) {
			if (!text(couponItem(c), "zt").equals("1")) {
				continue;
			}
			if (!text(c, "brand_id").isEmpty() && !text(c, "brand_id").equals("0") && !text(c, "brand_id").equals(brandId)) {
				continue;
			}
			if (number(order, "dis_money") < number(c, "min_money")) {
				continue;
			}
			out.add(c);
		}
		out.sort(Comparator.comparingDouble((JsonObject c) -> -number(c, "money")));
		return out;
	}

	/** The order of the request: order_id, else order_num / order_number. */
	JsonObject orderOf(ApiRequest r) {
		JsonObject order = store.byId("orders", r.get("order_id"));
		if (order == null) {
			order = store.find("orders", "order_number", orderNumber(r.get("order_num")));
		}
		return order;
	}

	/**
	 * "NUMBER_COUPON" (an order number joined to a coupon id) -> NUMBER; a typed-in order code
	 * comes with the app's mark "w" before it (PayInputOrderActivity), which is dropped too.
	 */
	static String orderNumber(String s) {
		if (s == null) {
			return null;
		}
		if (s.startsWith("w")) {
			s = s.substring(1);
		}
		int i = s.indexOf('_');
		return i < 0 ? s : s.substring(0, i);
	}

	/** 我的优惠券 (CouponsBean). */
	JsonObject coupons(ApiRequest r, JsonObject user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : couponsOf(user)) {
			items.add(couponItem(c));
		}
		return page(ok(), "data", items, r, 10);
	}

	/** 订单可用的优惠券 (CouponsBean). */
	JsonObject codecoupons(ApiRequest r, JsonObject user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : usableCoupons(user, orderOf(r))) {
			items.add(couponItem(c));
		}
		return page(ok(), "data", items, r, 50);
	}

	/** 最优惠的券 (BestCouponBean): data = the usable coupon worth most; none -> failure. */
	JsonObject getBestcoupons(ApiRequest r, JsonObject user) {
		List<JsonObject> usable = usableCoupons(user, orderOf(r));
		if (usable.isEmpty()) {
			return fail("暂无可用优惠券");
		}
		JsonObject o = ok();
		o.add("data", couponItem(usable.get(0)));
		o.addProperty("num", String.valueOf(usable.size()));
		o.addProperty("nowp", "1");
		o.addProperty("total", 1);
		return o;
	}

	/** 转赠优惠券 (BaseBean): the coupon goes to the phone's user (zt 4 for the giver). */
	JsonObject grantCoupon(ApiRequest r, JsonObject user) {
		JsonObject c = store.byId("coupons", r.get("coupon_id"));
		if (c == null || !text(c, "user_id").equals(id(user))) {
			return fail("优惠券不存在");
		}
		if (!text(couponItem(c), "zt").equals("1")) {
			return fail("该优惠券不能转赠");
		}
		String phone = r.get("phone");
		if (!validPhone(phone)) {
			return fail("手机号码格式不正确");
		}
		if (phone.equals(text(user, "phone"))) {
			return fail("不能转赠给自己");
		}
		JsonObject to = store.user(phone);
		if (to == null) {
			to = newUser(phone);
		}
		JsonObject given = c.deepCopy();
		given.addProperty("id", store.nextId("coupons"));
		given.addProperty("user_id", id(to));
		given.addProperty("zt", 1);
		given.addProperty("from_user_id", id(user));
		given.addProperty("create_time", ApiStore.now());
		store.list("coupons").add(given);
		c.addProperty("zt", 4);
		return ok("转赠成功");
	}

	/** 兑换码兑换优惠券 (ExchangeCouponBean): data = the text shown. */
	JsonObject change(ApiRequest r, JsonObject user) {
		JsonObject code = null;
		String number = r.get("number");
		for (JsonObject x : store.objects("exchange_codes")) {
			if (number != null && text(x, "code").equalsIgnoreCase(number)) {
				code = x;
			}
		}
		if (code == null) {
			return fail("兑换码不存在");
		}
		if (!text(code, "used_by").isEmpty() && !text(code, "used_by").equals("0")) {
			return fail("兑换码已被使用");
		}
		JsonObject t = store.byId("coupon_templates", text(code, "template_id"));
		JsonObject c = giveCoupon(user, t);
		code.addProperty("used_by", id(user));
		JsonObject o = ok("兑换成功");
		o.addProperty("data", "兑换成功，获得" + text(c, "name") + " " + text(c, "money") + "元");
		o.addProperty("user_state", 0);
		return o;
	}

	JsonObject giveCoupon(JsonObject user, JsonObject template) {
		long now = ApiStore.nowMillis() / 1000;
		JsonObject c = new JsonObject();
		c.addProperty("id", store.nextId("coupons"));
		c.addProperty("user_id", id(user));
		c.addProperty("template_id", id(template));
		c.addProperty("name", text(template, "name"));
		c.addProperty("money", text(template, "money"));
		c.addProperty("description", text(template, "description"));
		c.addProperty("min_money", text(template, "min_money"));
		c.addProperty("brand_id", text(template, "brand_id"));
		c.addProperty("zt", 1);
		c.addProperty("begin_time", String.valueOf(now));
		c.addProperty("end_time", String.valueOf(now + (long) number(template, "days") * 86400L));
		c.addProperty("create_time", ApiStore.now());
		store.list("coupons").add(c);
		return c;
	}

	// ------------------------------------------------------------------ bills, balance, payment

	/** 我的账单 (BillsBean). */
	JsonObject bills(ApiRequest r, JsonObject user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject order : ordersOf(user)) {
			items.add(billItem(order));
		}
		return page(ok(), "data", items, r, 10);
	}

	/** 账单详情 (BillBean): by id or order_num, the user's order only. */
	JsonObject bill(ApiRequest r, JsonObject user) {
		JsonObject order = store.byId("orders", r.get("id"));
		if (order == null) {
			order = store.find("orders", "order_number", orderNumber(r.get("order_num")));
		}
		if (order == null || !text(order, "user_id").equals(id(user)) || text(order, "deleted").equals("1")) {
			return fail("账单不存在");
		}
		return withBill(ok(), order);
	}

	JsonObject withBill(JsonObject answer, JsonObject order) {
		for (Map.Entry<String, JsonElement> e : billItem(order).entrySet()) {
			answer.add(e.getKey(), e.getValue());
		}
		return answer;
	}

	/** 删除账单 (BaseBean): the order leaves the user's bills. */
	JsonObject forderDel(ApiRequest r, JsonObject user) {
		JsonObject order = store.byId("orders", r.get("id"));
		if (order == null || !text(order, "user_id").equals(id(user)) || text(order, "deleted").equals("1")) {
			return fail("账单不存在");
		}
		order.addProperty("deleted", "1");
		return ok("删除成功");
	}

	/** 订单码 (BillBean): the merchant's unpaid order of that number; it becomes the user's. */
	JsonObject cOrder(ApiRequest r, JsonObject user) {
		String number = orderNumber(r.get("order_num"));
		JsonObject order = store.find("orders", "order_number", number);
		if (order == null) {
			return fail("订单不存在，请核对订单码");
		}
		String owner = text(order, "user_id");
		if (!owner.isEmpty() && !owner.equals("0") && !owner.equals(id(user))) {
			return fail("该订单不属于当前用户");
		}
		if (text(order, "state").equals("1")) {
			return withBill(fail("该订单已支付"), order);
		}
		order.addProperty("user_id", id(user));
		order.remove("deleted");
		return withBill(ok(), order);
	}

	/** 余额明细 (PaysBean): type "1" = 收入 (types 0,1,4,5), "2" = 支出 (types 2,3), none = all. */
	JsonObject pays(ApiRequest r, JsonObject user) {
		String type = r.get("type");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject p : store.objects("pays")) {
			if (!text(p, "user_id").equals(id(user))) {
				continue;
			}
			String t = text(p, "type");
			boolean income = t.equals("0") || t.equals("1") || t.equals("4") || t.equals("5");
			if ("1".equals(type) && !income || "2".equals(type) && income) {
				continue;
			}
			items.add(copy(p, "id", "type", "money", "create_time", "order_number"));
		}
		items.sort(Comparator.comparing((JsonObject p) -> text(p, "create_time")).thenComparingDouble(p -> number(p, "id"))
				.reversed());
		JsonObject o = page(ok(), "data", items, r, 10);
		o.addProperty("balance", text(user, "balance"));
		return o;
	}

	void addPay(JsonObject user, String type, double amount, String orderNumber) {
		JsonObject p = new JsonObject();
		p.addProperty("id", store.nextId("pays"));
		p.addProperty("user_id", id(user));
		p.addProperty("type", type);
		p.addProperty("money", money(amount));
		p.addProperty("order_number", orderNumber == null ? "" : orderNumber);
		p.addProperty("create_time", ApiStore.now());
		store.list("pays").add(p);
	}

	/**
	 * 余额支付 (BaseBean): pays the user's unpaid order from the balance; coupon_id (optional) comes
	 * off the member price. A payment above 0 needs the pay password; pay_amount must be the amount due.
	 * A paid order adds its price less what was paid to the user's savings (save_prestore).
	 */
	JsonObject yEPay(ApiRequest r, JsonObject user) {
		JsonObject order = store.find("orders", "order_number", orderNumber(r.get("order_num")));
		if (order == null) {
			return fail("订单不存在");
		}
		String owner = text(order, "user_id");
		if (!owner.isEmpty() && !owner.equals("0") && !owner.equals(id(user))) {
			return fail("该订单不属于当前用户");
		}
		if (text(order, "state").equals("1")) {
			return fail("该订单已支付");
		}
		JsonObject coupon = null;
		String couponId = r.get("coupon_id");
		if (couponId != null && Integer.parseInt(couponId) > 0) {
			coupon = store.byId("coupons", couponId);
			if (coupon == null || !usableCoupons(user, order).contains(coupon)) {
				return fail("优惠券不可用");
			}
		}
		double due = number(order, "dis_money") - (coupon == null ? 0 : number(coupon, "money"));
		if (due < 0) {
			due = 0;
		}
		if (Math.abs(r.getDouble("pay_amount", due) - due) > 0.005) {
			return fail("支付金额有误");
		}
		if (due > 0) {
			if (text(user, "pay_password").isEmpty()) {
				return fail("请先设置支付密码");
			}
			if (!text(user, "pay_password").equals(r.get("password"))) {
				return fail("支付密码错误");
			}
			if (number(user, "balance") + 1e-9 < due) {
				return fail("余额不足");
			}
		}
		user.addProperty("balance", money(number(user, "balance") - due));
		double master = number(user, "balance_master") - due;
		user.addProperty("balance_master", money(Math.max(0, master)));
		if (master < 0) {
			user.addProperty("balance_slave", money(Math.max(0, number(user, "balance_slave") + master)));
		}
		user.addProperty("total_consume", number(user, "total_consume") + due);
		user.addProperty("save_prestore", number(user, "save_prestore") + number(order, "money") - due);
		order.addProperty("user_id", id(user));
		order.addProperty("state", "1");
		order.addProperty("pay_type", "1");
		order.addProperty("pay_time", ApiStore.now());
		if (coupon != null) {
			coupon.addProperty("zt", 2);
			order.addProperty("coupon_id", Integer.parseInt(id(coupon)));
			order.addProperty("coupon_money", text(coupon, "money"));
		}
		order.addProperty("dis_money", money(due));
		order.remove("deleted");
		addPay(user, "2", due, text(order, "order_number"));
		return ok("支付成功");
	}

	/**
	 * The payment provider's notice that a trade was paid (only a test calls this; WeChat and
	 * Alipay never pay by themselves here): a recharge (r_num of action recharge) credits the
	 * balance, and one of at least open_money makes a non-member a member; a WeChat order payment (r_num of wXUnifiedOrder) or an order number paid by Alipay
	 * ("NUMBER" or "NUMBER_COUPON") marks the order paid. False when there is no such unpaid trade.
	 */
	boolean confirmPayment(String tradeNo) {
		JsonObject rec = store.find("recharges", "r_num", tradeNo);
		if (rec != null) {
			if (text(rec, "state").equals("1")) {
				return false;
			}
			JsonObject user = store.byId("users", text(rec, "user_id"));
			rec.addProperty("state", "1");
			if (rec.has("order_num")) {
				return payOrder(user, text(rec, "order_num"), "4");
			}
			double amount = number(rec, "money");
			user.addProperty("balance", money(number(user, "balance") + amount));
			user.addProperty("balance_master", money(number(user, "balance_master") + amount));
			if (!text(user, "status").equals("1") && amount >= number(user, "open_money")) {
				user.addProperty("status", "1");
			}
			addPay(user, "1", amount, tradeNo);
			return true;
		}
		JsonObject order = store.find("orders", "order_number", orderNumber(tradeNo));
		if (order == null) {
			return false;
		}
		return payOrder(store.byId("users", text(order, "user_id")), tradeNo, "2");
	}

	/** Marks the order ("NUMBER" or "NUMBER_COUPON") paid by WeChat (4) or Alipay (2). */
	private boolean payOrder(JsonObject user, String trade, String payType) {
		JsonObject order = store.find("orders", "order_number", orderNumber(trade));
		if (user == null || order == null || text(order, "state").equals("1")) {
			return false;
		}
		JsonObject coupon = null;
		int i = trade.indexOf('_');
		if (i >= 0) {
			coupon = store.byId("coupons", trade.substring(i + 1));
		}
		double due = Math.max(0, number(order, "dis_money") - (coupon == null ? 0 : number(coupon, "money")));
		order.addProperty("user_id", id(user));
		order.addProperty("state", "1");
		order.addProperty("pay_type", payType);
		order.addProperty("pay_time", ApiStore.now());
		if (coupon != null) {
			coupon.addProperty("zt", 2);
			order.addProperty("coupon_id", Integer.parseInt(id(coupon)));
			order.addProperty("coupon_money", text(coupon, "money"));
		}
		order.addProperty("dis_money", money(due));
		user.addProperty("total_consume", number(user, "total_consume") + due);
		user.addProperty("save_prestore", number(user, "save_prestore") + number(order, "money") - due);
		return true;
	}

	/** The WeChat payment request (extra) that the app hands to the WeChat SDK (ids from the data's "wxpay"). */
	JsonObject wxExtra(String prepayId) {
		JsonObject wx = store.root().getAsJsonObject("wxpay");
		JsonObject extra = new JsonObject();
		extra.addProperty("appid", text(wx, "appid"));
		extra.addProperty("partnerid", text(wx, "partnerid"));
		extra.addProperty("prepayid", prepayId);
		extra.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
		extra.addProperty("timestamp", String.valueOf(ApiStore.nowMillis() / 1000));
		extra.addProperty("package", "Sign=WXPay");
		// This is not computed as WeChat Pay computes its sign (an MD5 or HMAC-SHA256 digest of
		// the sorted parameters with the merchant key); here it is the prepay id's hash code in
		// hex.
		extra.addProperty("sign", Integer.toHexString(prepayId.hashCode()).toUpperCase(Locale.ROOT));
		return extra;
	}

	/**
	 * 充值 (ReChargeBean): creates an unpaid recharge order (r_num) for WeChat (pay_type 4) or
	 * Alipay (2). The balance changes only when a payment is confirmed, which this stand-in never
	 * does by itself (see the "recharges" records; a test may mark one paid through the store).
	 */
	JsonObject recharge(ApiRequest r, JsonObject user) {
		double amount = r.getDouble("money", 0);
		String payType = r.get("pay_type");
		if (amount <= 0) {
			return fail("充值金额有误");
		}
		if (!"2".equals(payType) && !"4".equals(payType)) {
			return fail("不支持的支付方式");
		}
		String rNum = "R" + ApiStore.nowMillis() + store.nextId("recharges");
		JsonObject rec = new JsonObject();
		rec.addProperty("id", store.nextId("recharges"));
		rec.addProperty("r_num", rNum);
		rec.addProperty("user_id", id(user));
		rec.addProperty("money", money(amount));
		rec.addProperty("pay_type", payType);
		rec.addProperty("state", "0");
		rec.addProperty("create_time", ApiStore.now());
		store.list("recharges").add(rec);
		JsonObject o = ok();
		o.addProperty("r_num", rNum);
		o.addProperty("money", money(amount));
		o.addProperty("pay_type", payType);
		if ("4".equals(payType)) {
			o.add("extra", wxExtra("wx" + rNum));
		}
		return o;
	}

	/**
	 * 微信支付下单 (ReChargeBean): creates an unpaid WeChat payment for the user's order
	 * (order_num, maybe "NUMBER_COUPON"); the order stays unpaid.
	 */
	JsonObject wXUnifiedOrder(ApiRequest r, JsonObject user) {
		JsonObject order = store.find("orders", "order_number", orderNumber(r.get("order_num")));
		if (order == null) {
			return fail("订单不存在");
		}
		if (text(order, "state").equals("1")) {
			return fail("该订单已支付");
		}
		String rNum = "W" + ApiStore.nowMillis() + store.nextId("recharges");
		JsonObject rec = new JsonObject();
		rec.addProperty("id", store.nextId("recharges"));
		rec.addProperty("r_num", rNum);
		rec.addProperty("user_id", id(user));
		rec.addProperty("order_num", r.get("order_num"));
		rec.addProperty("money", money(r.getDouble("money", 0)));
		rec.addProperty("pay_type", "4");
		rec.addProperty("state", "0");
		rec.addProperty("create_time", ApiStore.now());
		store.list("recharges").add(rec);
		JsonObject o = ok();
		o.addProperty("r_num", rNum);
		o.add("extra", wxExtra("wx" + rNum));
		return o;
	}
}
