/*
 * Part of the HiCard API server stand-in (see ApiServer): the actions that only the older version
 * of the app calls (util/net/HttpAPI): password login (authorize + token), register, passwords,
 * brands and branches, nearby shops, clubs, dynamics (praise, comments), open-card ads and
 * invitation codes, withdrawals, crowdfunding shops, user notices. The actions both versions call
 * are in ApiActions. Answers follow the older version's beans (util.net.BaseResponse: "res",
 * "message": {"mes"}).
 */
package com.fenvetix.hicard.stub.server;

import static com.fenvetix.hicard.stub.server.ApiActions.copy;
import static com.fenvetix.hicard.stub.server.ApiActions.id;
import static com.fenvetix.hicard.stub.server.ApiStore.money;
import static com.fenvetix.hicard.stub.server.ApiStore.number;
import static com.fenvetix.hicard.stub.server.ApiStore.text;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class OldApiActions {

	private final ApiActions a;
	private final ApiStore store;
	/** authorize -> token: the authorization code issued to each phone. */
	private final Map<String, String> authCodes = new HashMap<String, String>();

	OldApiActions(ApiActions a) {
		this.a = a;
		this.store = a.store;
	}

	void register() {
		a.on("Oauth2", "authorize", this::authorize);
		a.on("Oauth2", "token", this::token);
		a.on("Api", "register", this::registerUser);
		a.on("Api", "findPw", this::findPw);
		a.on("Apis", "changePw", this::changePw);
		a.on("Apis", "editPayPass", this::editPayPass);
		a.on("Api", "userNotify", this::userNotify);
		a.on("Api", "ads", this::ads);
		a.on("Api", "nearShopCount", this::nearShopCount);
		a.on("Api", "brands", this::brands);
		a.on("Api", "brand", this::brand);
		a.on("Api", "branchs", this::branchs);
		a.on("Api", "nearshop", this::nearshop);
		a.on("Apis", "bindBrand", this::bindBrand);
		a.on("Apis", "delFavorite", this::delFavorite);
		a.on("Apis", "crowdShop", this::crowdShop);
		a.on("Api", "clubs", this::clubs);
		a.on("Api", "club", this::club);
		a.on("Api", "expertCommentsList", this::expertCommentsList);
		a.on("Api", "dynams", this::dynams);
		a.on("Api", "praises", this::praises);
		a.on("Api", "comments", this::comments);
		a.on("Apis", "addPraise", this::addPraise);
		a.on("Apis", "addComments", this::addComments);
		a.on("Apis", "exchange", this::exchange);
		a.on("Apis", "withdrawal", this::withdrawal);
		a.on("Apis", "tiXians", this::tiXians);
	}

	// ------------------------------------------------------------------ password login

	/** 注册授权: an authorization code for a registered phone (response_type=code, client_id=phone). */
	JsonObject authorize(ApiRequest r, JsonObject none) {
		String phone = r.get("client_id");
		if (store.user(phone) == null) {
			return a.fail("该手机号未注册");
		}
		String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		authCodes.put(phone, code);
		JsonObject o = a.ok();
		o.addProperty("code", code);
		return o;
	}

	/** 用户登陆 (LoginBean): grant_type=authorization_code with the code, phone and login password. */
	JsonObject token(ApiRequest r, JsonObject none) {
		String phone = r.get("client_id");
		JsonObject user = store.user(phone);
		String code = r.get("code");
		if (user == null || code == null || !code.equals(authCodes.get(phone))) {
			return a.fail("授权失败，请重新登录");
		}
		if (text(user, "password").isEmpty() || !text(user, "password").equals(r.get("client_secret"))) {
			return a.fail("手机号或密码错误");
		}
		authCodes.remove(phone);
		store.issueTokens(user);
		return a.loginAnswer(user);
	}

	/** 注册: phone, SMS code, login password (6-16 characters). */
	JsonObject registerUser(ApiRequest r, JsonObject none) {
		String phone = r.get("phone");
		if (!ApiActions.validPhone(phone)) {
			return a.fail("手机号码格式不正确");
		}
		if (!store.checkSmsCode(phone, r.get("code"))) {
			return a.fail("验证码错误");
		}
		String password = r.get("password");
		if (password == null || password.length() < 6 || password.length() > 16) {
			return a.fail("密码须为6-16位");
		}
		JsonObject user = store.user(phone);
		if (user != null && !text(user, "password").isEmpty()) {
			return a.fail("该手机号已注册");
		}
		store.useSmsCode(phone);
		if (user == null) {
			user = a.newUser(phone);
		}
		user.addProperty("password", password);
		return a.ok("注册成功");
	}

	/** 找回密码: phone, SMS code, new login password. */
	JsonObject findPw(ApiRequest r, JsonObject none) {
		String phone = r.get("phone");
		JsonObject user = store.user(phone);
		if (user == null) {
			return a.fail("该手机号未注册");
		}
		if (!store.checkSmsCode(phone, r.get("code"))) {
			return a.fail("验证码错误");
		}
		String password = r.get("password");
		if (password == null || password.length() < 6 || password.length() > 16) {
			return a.fail("密码须为6-16位");
		}
		store.useSmsCode(phone);
		user.addProperty("password", password);
		return a.ok("密码已重置");
	}

	/** 修改登录密码: old_password, new_password. */
	JsonObject changePw(ApiRequest r, JsonObject user) {
		if (!text(user, "password").equals(r.get("old_password"))) {
			return a.fail("原密码错误");
		}
		String password = r.get("new_password");
		if (password == null || password.length() < 6 || password.length() > 16) {
			return a.fail("密码须为6-16位");
		}
		user.addProperty("password", password);
		return a.ok("修改成功");
	}

	/** 修改支付密码: o_password, n_password, phone + SMS code. */
	JsonObject editPayPass(ApiRequest r, JsonObject user) {
		String phone = r.get("phone", text(user, "phone"));
		if (!phone.equals(text(user, "phone"))) {
			return a.fail("手机号与当前账号不一致");
		}
		if (!store.checkSmsCode(phone, r.get("code"))) {
			return a.fail("验证码错误");
		}
		if (!text(user, "pay_password").equals(r.get("o_password"))) {
			return a.fail("原支付密码错误");
		}
		String password = r.get("n_password");
		if (password == null || !password.matches("\\d{6}")) {
			return a.fail("支付密码须为6位数字");
		}
		store.useSmsCode(phone);
		user.addProperty("pay_password", password);
		return a.ok("修改成功");
	}

	// ------------------------------------------------------------------ notices, open card

	/** 用户服务消息: the user's notice (e.g. card opened) has been read. */
	JsonObject userNotify(ApiRequest r, JsonObject user) {
		JsonObject u = user != null ? user : store.byId("users", r.get("id"));
		JsonObject o = a.ok();
		o.addProperty("notify_state", text(u, "notify_state"));
		if (u != null) {
			u.addProperty("notify_state", "0");
		}
		return o;
	}

	/** 开卡广告 (OpenCardResponse): data = title, content ("a;b;c"), money, openNum, prompt. */
	JsonObject ads(ApiRequest r, JsonObject user) {
		JsonObject o = a.ok();
		o.add("data", store.root().getAsJsonObject("open_card").deepCopy());
		return o;
	}

	/** 附近商家个数 (NearShopCountResponse): shops within 3 km; new = opened in the last 30 days. */
	JsonObject nearShopCount(ApiRequest r, JsonObject user) {
		int near = 0, fresh = 0;
		long monthAgo = ApiStore.nowMillis() - 30L * 86400000L;
		for (JsonObject s : store.objects("shops")) {
			int d = ApiActions.distance(r, s);
			if (d >= 0 && d <= 3000) {
				near++;
				if (time(text(s, "create_time")) > monthAgo) {
					fresh++;
				}
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("countNewsShop", fresh);
		data.addProperty("countNearShop", String.valueOf(near));
		JsonObject o = a.ok();
		o.add("data", data);
		return o;
	}

	static long time(String s) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ brands and branches

	boolean isFavoriteBrand(JsonObject user, String brandId) {
		return a.favorite(user, "favorite_brands", "brand_id", brandId) != null;
	}

	/** A brand as BrandsResponse / BrandResponse show it (branch count, best discount, average score). */
	JsonObject brandItem(JsonObject brand, JsonObject user) {
		List<JsonObject> shops = a.shopsOfBrand(id(brand));
		double best = 10, score = 0;
		String dicDesc = "", label = "", picture = "";
		for (JsonObject s : shops) {
			best = Math.min(best, number(s, "high_dis"));
			score += number(s, "score");
			if (dicDesc.isEmpty()) {
				dicDesc = text(s, "dic_desc");
				label = text(s, "label");
				picture = text(s, "picture");
			}
		}
		JsonObject o = copy(brand, "id", "name", "type_id", "logo", "description", "phone");
		o.addProperty("icon", text(brand, "logo"));
		o.addProperty("picture", picture);
		o.addProperty("branch_count", String.valueOf(shops.size()));
		o.addProperty("high_dis", shops.isEmpty() ? "" : trim(best));
		o.addProperty("score", shops.isEmpty() ? "0" : trim(score / shops.size()));
		o.addProperty("dic_desc", dicDesc);
		o.addProperty("discounts", dicDesc);
		o.addProperty("label", label);
		o.addProperty("lable", label);
		o.addProperty("create_time", "2024-01-01 00:00:00");
		o.addProperty("state", isFavoriteBrand(user, id(brand)) ? "1" : "0");
		o.addProperty("shareUrl", ApiStore.BASE_MARK + "page/share.html");
		return o;
	}

	static String trim(double d) {
		String s = String.format(Locale.US, "%.1f", d);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	/** 品牌列表 (BrandsResponse): brands with a shop in the city; key = search words; best scored first. */
	JsonObject brands(ApiRequest r, JsonObject user) {
		String cityId = r.get("city_id");
		String key = r.get("key");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject b : store.objects("brands")) {
			boolean inCity = cityId == null || store.byId("cities", cityId) == null;
			boolean keyMatch = key == null;
			for (JsonObject s : a.shopsOfBrand(id(b))) {
				inCity |= text(s, "city_id").equals(cityId);
				keyMatch |= a.matches(s, key == null ? "" : key);
			}
			if (inCity && keyMatch) {
				items.add(brandItem(b, user));
			}
		}
		items.sort(Comparator.comparingDouble((JsonObject b) -> -number(b, "score")).thenComparingDouble(b -> number(b, "id")));
		return a.page(a.ok(), "data", items, r, 10);
	}

	/** 品牌详情 (BrandResponse): data = the brand; state = the user's favourite. */
	JsonObject brand(ApiRequest r, JsonObject user) {
		JsonObject b = store.byId("brands", r.get("id"));
		if (b == null) {
			return a.fail("品牌不存在");
		}
		JsonObject o = a.ok();
		JsonObject data = brandItem(b, user);
		data.addProperty("state", isFavoriteBrand(user, id(b)) ? 1 : 0);
		o.add("data", data);
		return o;
	}

	/** A shop as BranchsResponse / NearShopResponse show it. */
	JsonObject branchItem(JsonObject shop, JsonObject user, ApiRequest r) {
		JsonObject o = a.shopItem(shop, user, r);
		JsonObject brand = a.brandOf(shop);
		int d = ApiActions.distance(r, shop);
		o.addProperty("is_near", d >= 0 && d <= 3000 ? 1 : 0);
		o.addProperty("is_pay", a.hasPaidAt(user, id(shop)) ? 1 : 0);
		o.addProperty("n", d >= 0 && d <= 3000 ? 1 : 0);
		o.addProperty("lable_list", text(shop, "label"));
		o.addProperty("label_list", text(shop, "label"));
		o.addProperty("brand_high_dis", text(brandItem(brand, user), "high_dis"));
		o.addProperty("status", "1");
		o.addProperty("sort", "0");
		return o;
	}

	/** 品牌的分店 (BranchsResponse): id = brand; nearest first when lat/lng are given. */
	JsonObject branchs(ApiRequest r, JsonObject user) {
		List<JsonObject> shops = a.shopsOfBrand(r.get("id", ""));
		a.sortShops(shops, r.get("lat") != null ? "2" : "1", r);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject s : shops) {
			items.add(branchItem(s, user, r));
		}
		return a.page(a.ok(), "data", items, r, 10);
	}

	/** 附近商家 (NearShopResponse): the city's shops, nearest first (within 10 km when lat/lng are given). */
	JsonObject nearshop(ApiRequest r, JsonObject user) {
		String cityId = r.get("city_id");
		List<JsonObject> shops = new ArrayList<JsonObject>();
		for (JsonObject s : store.objects("shops")) {
			int d = ApiActions.distance(r, s);
			if (d >= 0 ? d <= 10000 : cityId == null || text(s, "city_id").equals(cityId)) {
				shops.add(s);
			}
		}
		a.sortShops(shops, "2", r);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject s : shops) {
			items.add(branchItem(s, user, r));
		}
		return a.page(a.ok(), "data", items, r, 20);
	}

	/** 关注品牌: id = the user, brand_id. */
	JsonObject bindBrand(ApiRequest r, JsonObject user) {
		JsonObject b = store.byId("brands", r.get("brand_id"));
		if (b == null) {
			return a.fail("品牌不存在");
		}
		if (!isFavoriteBrand(user, id(b))) {
			a.addFavorite(user, "favorite_brands", "brand_id", id(b));
		}
		return a.ok("关注成功");
	}

	/** 取消关注品牌: user_id, id = the brand. */
	JsonObject delFavorite(ApiRequest r, JsonObject user) {
		JsonObject f = a.favorite(user, "favorite_brands", "brand_id", r.get("id"));
		if (f == null) {
			return a.fail("未关注该品牌");
		}
		store.remove("favorite_brands", f);
		return a.ok("已取消关注");
	}

	/** 众筹店铺: the user proposes a shop (name) for the city. */
	JsonObject crowdShop(ApiRequest r, JsonObject user) {
		String name = r.get("name");
		if (name == null) {
			return a.fail("请输入店铺名称");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", store.nextId("crowd_shops"));
		c.addProperty("user_id", id(user));
		c.addProperty("name", name);
		c.addProperty("city_id", r.get("city_id", ""));
		c.addProperty("create_time", ApiStore.now());
		store.list("crowd_shops").add(c);
		return a.ok("提交成功，我们会尽快联系该商家");
	}

	// ------------------------------------------------------------------ clubs

	JsonObject clubItem(JsonObject club) {
		JsonObject o = copy(club, "id", "pic", "ico", "title", "description", "push", "create_time", "praisenum");
		int n = 0;
		for (JsonObject c : store.objects("club_comments")) {
			if (text(c, "club_id").equals(id(club))) {
				n++;
			}
		}
		o.addProperty("commentsnum", n);
		return o;
	}

	/** 俱乐部列表 (ClubsResponse). */
	JsonObject clubs(ApiRequest r, JsonObject user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : store.objects("clubs")) {
			items.add(clubItem(c));
		}
		items.sort(Comparator.comparing((JsonObject c) -> text(c, "create_time")).reversed());
		return a.page(a.ok(), "data", items, r, 10);
	}

	/** 俱乐部专区 (ClubResponse): data = the club. */
	JsonObject club(ApiRequest r, JsonObject user) {
		JsonObject c = store.byId("clubs", r.get("id"));
		if (c == null) {
			return a.fail("内容不存在");
		}
		JsonObject o = a.ok();
		o.add("data", clubItem(c));
		return o;
	}

	/** 达人评论列表 (ClubCommentsResponse): id = the club. */
	JsonObject expertCommentsList(ApiRequest r, JsonObject user) {
		JsonObject club = store.byId("clubs", r.get("id"));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : store.objects("club_comments")) {
			if (text(c, "club_id").equals(r.get("id"))) {
				JsonObject u = store.byId("users", text(c, "user_id"));
				JsonObject o = copy(c, "id", "user_id", "club_id", "content", "create_time");
				o.addProperty("name", userName(u));
				o.addProperty("icon", text(u, "icon"));
				items.add(o);
			}
		}
		items.sort(Comparator.comparing((JsonObject c) -> text(c, "create_time")).reversed());
		JsonObject o = a.page(a.ok(), "data", items, r, 10);
		o.addProperty("num", String.valueOf(items.size()));
		o.addProperty("praisenum", text(club, "praisenum"));
		return o;
	}

	static String userName(JsonObject u) {
		if (u == null) {
			return "";
		}
		String name = text(u, "name");
		if (!name.isEmpty()) {
			return name;
		}
		String phone = text(u, "phone");
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	// ------------------------------------------------------------------ dynamics

	JsonObject dynamCommentItem(JsonObject c) {
		JsonObject u = store.byId("users", text(c, "user_id"));
		JsonObject o = copy(c, "id", "user_id", "dynam_id", "content", "create_time");
		o.addProperty("name", userName(u));
		o.addProperty("icon", text(u, "icon"));
		return o;
	}

	JsonObject praiseItem(JsonObject p) {
		JsonObject u = store.byId("users", text(p, "user_id"));
		JsonObject o = copy(p, "id", "user_id", "obj_id", "create_time");
		o.addProperty("name", userName(u));
		o.addProperty("icon", text(u, "icon"));
		return o;
	}

	List<JsonObject> commentsOf(String dynamId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : store.objects("dynam_comments")) {
			if (text(c, "dynam_id").equals(dynamId)) {
				out.add(dynamCommentItem(c));
			}
		}
		out.sort(Comparator.comparing((JsonObject c) -> text(c, "create_time")).reversed());
		return out;
	}

	List<JsonObject> praisesOf(String dynamId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : store.objects("praises")) {
			if (text(p, "obj_id").equals(dynamId)) {
				out.add(praiseItem(p));
			}
		}
		out.sort(Comparator.comparing((JsonObject p) -> text(p, "create_time")).reversed());
		return out;
	}

	/** 好店风采 (DynamsResponse): each with its comments and praises. */
	JsonObject dynams(ApiRequest r, JsonObject user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject d : store.objects("dynams")) {
			JsonObject shop = store.byId("shops", text(d, "shop_id"));
			JsonObject brand = shop == null ? store.byId("brands", text(d, "brand_id")) : a.brandOf(shop);
			JsonObject o = copy(d, "id", "user_id", "brand_id", "shop_id", "title", "picture", "picture_h", "picture_w",
					"location", "content", "create_time");
			o.addProperty("midify_time", text(d, "create_time"));
			o.addProperty("name", text(brand, "name") + (shop == null ? "" : "(" + text(shop, "name") + ")"));
			o.addProperty("icon", text(brand, "logo"));
			List<JsonObject> comments = commentsOf(id(d));
			List<JsonObject> praises = praisesOf(id(d));
			o.addProperty("commentsCount", String.valueOf(comments.size()));
			o.add("commentsList", ApiActions.array(comments.subList(0, Math.min(3, comments.size()))));
			o.addProperty("praiseCount", String.valueOf(praises.size()));
			o.add("praiseList", ApiActions.array(praises.subList(0, Math.min(8, praises.size()))));
			boolean praised = false;
			for (JsonObject p : praises) {
				praised |= user != null && text(p, "user_id").equals(id(user));
			}
			o.addProperty("isPraise", praised ? 1 : 0);
			o.addProperty("shareUrl", ApiStore.BASE_MARK + "page/share.html");
			o.addProperty("share_url", ApiStore.BASE_MARK + "page/share.html");
			items.add(o);
		}
		items.sort(Comparator.comparing((JsonObject d) -> text(d, "create_time")).reversed());
		return a.page(a.ok(), "data", items, r, 10);
	}

	/** 点赞列表 (PraisesResponse): id = the dynamic. */
	JsonObject praises(ApiRequest r, JsonObject user) {
		return a.page(a.ok(), "data", praisesOf(r.get("id", "")), r, 20);
	}

	/** 评论列表 (CommentsResponse): id = the dynamic. */
	JsonObject comments(ApiRequest r, JsonObject user) {
		return a.page(a.ok(), "data", commentsOf(r.get("id", "")), r, 10);
	}

	/** 点赞: id = the dynamic; a second praise by the same user is refused. */
	JsonObject addPraise(ApiRequest r, JsonObject user) {
		JsonObject d = store.byId("dynams", r.get("id"));
		if (d == null) {
			return a.fail("动态不存在");
		}
		for (JsonObject p : store.objects("praises")) {
			if (text(p, "obj_id").equals(id(d)) && text(p, "user_id").equals(id(user))) {
				return a.fail("您已经赞过了");
			}
		}
		JsonObject p = new JsonObject();
		p.addProperty("id", store.nextId("praises"));
		p.addProperty("obj_id", id(d));
		p.addProperty("user_id", id(user));
		p.addProperty("create_time", ApiStore.now());
		store.list("praises").add(p);
		return a.ok("点赞成功");
	}

	/** 评论: dynam_id, content. */
	JsonObject addComments(ApiRequest r, JsonObject user) {
		JsonObject d = store.byId("dynams", r.get("dynam_id"));
		if (d == null) {
			return a.fail("动态不存在");
		}
		if (r.get("content") == null) {
			return a.fail("请输入评论内容");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", store.nextId("dynam_comments"));
		c.addProperty("dynam_id", id(d));
		c.addProperty("user_id", id(user));
		c.addProperty("content", r.get("content"));
		c.addProperty("create_time", ApiStore.now());
		store.list("dynam_comments").add(c);
		JsonObject o = a.ok("评论成功");
		o.add("data", dynamCommentItem(c));
		return o;
	}

	// ------------------------------------------------------------------ invitation, withdrawal, levels

	/**
	 * 邀请码/兑换码 (ExchangeCouponBean): another user's invitation code opens the user's card
	 * (user_state 1) and gives both a coupon; an exchange code gives its coupon.
	 */
	JsonObject exchange(ApiRequest r, JsonObject user) {
		String code = r.get("code", r.get("number"));
		if (code == null) {
			return a.fail("请输入邀请码");
		}
		JsonObject inviter = store.find("users", "yq_code", code.toUpperCase(Locale.ROOT));
		if (inviter != null) {
			if (id(inviter).equals(id(user))) {
				return a.fail("不能使用自己的邀请码");
			}
			if (!text(user, "invited_by").isEmpty() && !text(user, "invited_by").equals("0")) {
				return a.fail("您已使用过邀请码");
			}
			user.addProperty("invited_by", id(inviter));
			JsonObject welcome = store.byId("coupon_templates", "1");
			if (welcome != null) {
				a.giveCoupon(user, welcome);
			}
			boolean opened = !text(user, "status").equals("1");
			user.addProperty("status", "1");
			if (opened) {
				user.addProperty("notify_state", "1");
			}
			JsonObject o = a.ok("邀请码验证成功");
			o.addProperty("data", opened ? "开卡成功，获得新人礼券" : "邀请码验证成功，获得新人礼券");
			o.addProperty("user_state", opened ? 1 : 0);
			return o;
		}
		Map<String, String> p = new HashMap<String, String>(r.params());
		p.put("number", code);
		return a.change(new ApiRequest(r.controller(), r.action(), p, r.files()), user);
	}

	/** 提现: money from the balance to a bank account; needs the pay password and an SMS code. */
	JsonObject withdrawal(ApiRequest r, JsonObject user) {
		double amount = r.getDouble("money", 0);
		if (amount <= 0) {
			return a.fail("提现金额有误");
		}
		if (r.get("account") == null || r.get("real_name") == null || r.get("open_bank") == null) {
			return a.fail("请填写完整的收款信息");
		}
		if (!store.checkSmsCode(r.get("phone"), r.get("code"))) {
			return a.fail("验证码错误");
		}
		if (text(user, "pay_password").isEmpty() || !text(user, "pay_password").equals(r.get("password"))) {
			return a.fail("支付密码错误");
		}
		if (number(user, "balance") + 1e-9 < amount) {
			return a.fail("余额不足");
		}
		store.useSmsCode(r.get("phone"));
		user.addProperty("balance", money(number(user, "balance") - amount));
		user.addProperty("balance_master", money(Math.max(0, number(user, "balance_master") - amount)));
		JsonObject w = new JsonObject();
		w.addProperty("id", store.nextId("withdrawals"));
		w.addProperty("user_id", id(user));
		w.addProperty("type", r.getInt("type", 1));
		w.addProperty("open_bank", r.get("open_bank"));
		w.addProperty("account", r.get("account"));
		w.addProperty("real_name", r.get("real_name"));
		w.addProperty("money", money(amount));
		w.addProperty("status", 0);
		w.addProperty("create_time", ApiStore.now());
		store.list("withdrawals").add(w);
		a.addPay(user, "3", amount, null);
		return a.ok("提现申请已提交");
	}

	/** 提现记录: status 0 审核中, 1 已到账, 2 未通过. */
	JsonObject tiXians(ApiRequest r, JsonObject user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject w : store.objects("withdrawals")) {
			if (text(w, "user_id").equals(id(user))) {
				items.add(w.deepCopy());
			}
		}
		items.sort(Comparator.comparing((JsonObject w) -> text(w, "create_time")).reversed());
		return a.page(a.ok(), "data", items, r, 10);
	}
}
