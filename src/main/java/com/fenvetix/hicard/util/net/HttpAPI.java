/*
 * Builds endpoint URLs by appending an action name to one of three prefixes. The prefixes share
 * BASE and differ only in the controller query value: Api, Apis or Oauth2. Every method is static,
 * keeps no state and returns a new concatenation; for example, getLoginUrl gives BASE +
 * "index.php?c=Oauth2&a=token". Several action strings differ from their method names, so match
 * server routes by the string, not the getter.
 */
package com.fenvetix.hicard.util.net;

public class HttpAPI {
	/**
	 * Every URL below starts with this value, so changing it moves all endpoints at once.
	 */
	public static final String BASE = "http://api.service.example/";
	/**
	 * Each prefix ends with "a=", so the getters append the action directly with no separator of
	 * their own.
	 */
	public static final String BASE_API_URL = BASE + "index.php?c=Api&a=";
	public static final String BASE_APIS_URL = BASE + "index.php?c=Apis&a=";
	/**
	 * Serves only the authorize, token and refreshToken actions.
	 */
	public static final String BASE_AUTH_URL = BASE + "index.php?c=Oauth2&a=";

	/**
	 * 注册授权
	 */
	public static String getAuthorizeUrl() {
		return BASE_AUTH_URL + "authorize";
	}

	/**
	 * 用户登陆
	 */
	public static String getLoginUrl() {
		return BASE_AUTH_URL + "token";
	}

	/**
	 * 用户刷新登陆
	 */
	public static String getRefreshUrl() {
		// BaseHttpTask posts here, with grant_type refresh_token, when a request comes back with
		// status 302.
		return BASE_AUTH_URL + "refreshToken";
	}

	/**
	 * 积分兑换
	 */
	public static String getExchangeUrl() {
		return BASE_APIS_URL + "exchange";
	}

	public static String getChangeUrl() {
		return BASE_APIS_URL + "change";
	}

	/**
	 * 注册
	 */
	public static String getRegisterUrl() {
		return BASE_API_URL + "register";
	}

	/**
	 * 获取个人信息
	 */
	public static String getUserInfoUrl() {
		return BASE_APIS_URL + "user";
	}

	/**
	 * 获取验证码
	 */
	public static String getRegisterVCodeUrl() {
		return BASE_API_URL + "vCode";
	}

	/**
	 * 退出登录
	 */
	public static String getLogoffUrl() {
		return BASE_API_URL + "signout";
	}

	/**
	 * 城市列表
	 */
	public static String getCityListUrl() {
		return BASE_API_URL + "citys";
	}

	/**
	 * 找回密码
	 */
	public static String getFindPwUrl() {
		return BASE_API_URL + "findPw";
	}

	/**
	 * 修改密码
	 */
	public static String getChangePwUrl() {
		return BASE_APIS_URL + "changePw";
	}
	
	/**
	 * 重置支付密码
	 */
	public static String getResetPayPass() {
		return BASE_APIS_URL + "resetPayPass";
	}

	/**
	 * 优惠券列表
	 */
	public static String getDiscountsUrl() {
		// Shares its description with getCouponsUrl, but this one uses the Api prefix and action
		// "discounts", while that one uses Apis and "coupons".
		return BASE_API_URL + "discounts";
	}

	/**
	 * 品牌列表
	 */
	public static String getBrandsUrl() {
		return BASE_API_URL + "brands";
	}

	/**
	 * 品牌详情
	 */
	public static String getBrandUrl() {
		return BASE_API_URL + "brand";
	}

	/**
	 * 分店列表
	 */
	public static String getBranchsUrl() {
		return BASE_API_URL + "branchs";
	}

	/**
	 * 分店详情
	 */
	public static String getShopUrl() {
		return BASE_API_URL + "shop";
	}

	/**
	 * 获取账单列表
	 */
	public static String getBillsUrl() {
		return BASE_APIS_URL + "bills";
	}

	/**
	 * 账单详情
	 */
	public static String getBillUrl() {
		return BASE_APIS_URL + "bill";
	}

	/**
	 * 快捷支付
	 */
	public static String getPaysUrl() {
		return BASE_APIS_URL + "pays";
	}

	/**
	 * 评价接口
	 */
	public static String getCommentUrl() {
		return BASE_APIS_URL + "comment";
	}

	/**
	 * 获取分店的评价接口
	 */
	public static String getShopComUrl() {
		return BASE_API_URL + "shopCom";
	}

	/**
	 * 升级获取优惠券接口
	 */
	public static String getLevelUrl() {
		return BASE_API_URL + "level";
	}

	/**
	 * 编辑个人信息接口
	 */
	public static String getEditUserUrl() {
		return BASE_APIS_URL + "editUser";
	}

	/**
	 * 获取个人收藏列表
	 */
	public static String getFavoriteBrandsUrl() {
		return BASE_APIS_URL + "favoriteBrands";
	}

	/**
	 * 同意关注品牌
	 */
	public static String getBindBrandUrl() {
		return BASE_APIS_URL + "bindBrand";
	}

	/**
	 * 充值接口
	 */
	public static String getRechargeUrl() {
		return BASE_APIS_URL + "recharge";
	}

	/**
	 * 好店风采列表
	 */
	public static String getDynamsUrl() {
		return BASE_API_URL + "dynams";
	}

	/**
	 * 新增点赞
	 */
	public static String getAddPraiseUrl() {
		return BASE_APIS_URL + "addPraise";
	}

	/**
	 * 新增评论
	 */
	public static String getAddCommentsUrl() {
		return BASE_APIS_URL + "addComments";
	}

	/**
	 * 点赞列表
	 */
	public static String getPraisesUrl() {
		return BASE_API_URL + "praises";
	}

	/**
	 * 评论列表
	 */
	public static String getCommentsUrl() {
		return BASE_API_URL + "comments";
	}

	/**
	 * 俱乐部列表
	 */
	public static String getClubsUrl() {
		return BASE_API_URL + "clubs";
	}

	/**
	 * 优惠券列表
	 */
	public static String getCouponsUrl() {
		// The Apis counterpart of getDiscountsUrl, with action "coupons".
		return BASE_APIS_URL + "coupons";
	}

	/**
	 * 扫码核销优惠券
	 */
	public static String getCodecouponsUrl() {
		return BASE_APIS_URL + "codecoupons";
	}

	/**
	 * 创建扫码订单
	 */
	public static String getScanOrderUrl() {
		// The action string is "cOrder", which does not follow the method name.
		return BASE_APIS_URL + "cOrder";
	}

	/**
	 * 附近商家
	 */
	public static String getNearshopUrl() {
		return BASE_API_URL + "nearshop";
	}

	/**
	 * 取消关注品牌
	 */
	public static String getDelFavoriteUrl() {
		return BASE_APIS_URL + "delFavorite";
	}

	/**
	 * 余额支付
	 */
	public static String getBalancePayUrl() {
		// The action string is "yEPay", not a form of the method name.
		return BASE_APIS_URL + "yEPay";
	}

	/**
	 * 添加段子
	 */
	public static String getAddDynamUrl() {
		return BASE_APIS_URL + "addDynam";
	}

	/**
	 * 全场点赞榜
	 */
	public static String getHotCommentUrl() {
		return BASE_API_URL + "hotcomment";
	}

	/**
	 * 商城列表
	 */
	public static String getGoodsUrl() {
		return BASE_API_URL + "goods";
	}

	/**
	 * 变更支付鉴权
	 */
	public static String getEditPayPassUrl() {
		return BASE_APIS_URL + "editPayPass";
	}
	
	/**
	 * 设置支付密码
	 */
	public static String getAddPayPassUrl() {
		return BASE_APIS_URL + "addPayPass";
	}

	/**
	 * 俱乐部专区
	 */
	public static String getClubUrl() {
		return BASE_API_URL + "club";
	}

	/**
	 * 附近商家个数(用于控制广场的红点)
	 */
	public static String getNearShopCountUrl() {
		return BASE_API_URL + "nearShopCount";
	}
	
	/**
	 * 获取提现审核
	 */
	public static String getWithdrawalUrl() {
		return BASE_APIS_URL + "withdrawal";
	}
	/**
	 * 提现
	 */
	public static String gettiXiansUrl() {
		return BASE_APIS_URL + "tiXians";
	}
	/**
	 * 提交众筹信息
	 */
	public static String getCrowdShopUrl() {
		return BASE_APIS_URL + "crowdShop";
	}
		/**
	 * 达人评论列表
	 */
	public static String getExpertCommentsListUrl() {
		return BASE_API_URL + "expertCommentsList";
	}
	/**
	 * 达人点赞
	 */
	public static String getExpertPraiseUrl() {
		return BASE_APIS_URL + "expertPraise";
	}
	/**
	 * 达人评论
	 */
	public static String getExpertCommentsUrl() {
		return BASE_APIS_URL + "expertComments";
	}
	/**
	 * 品牌商品
	 */
	public static String getbrandGoods() {
		return BASE_API_URL + "brandGoods";
	}
	/**
	 * 访问商家信息的接口，如果你是员工身份可以正常返回，非员工身份返回中文提示
	 */
	public static String getqyUsersUrl() {
		return BASE_APIS_URL + "qyUsers";
	}
	/**
	 * 显示最优惠的券
	 */
	public static String getBestcoupons() {
		// Unlike the others, this action keeps the get prefix: the URL ends in "a=getBestcoupons".
		return BASE_APIS_URL + "getBestcoupons";
	}
	/**
	 * 查看员工是否已经收藏
	 */
	public static String getFavoriteShop() {
		return BASE_APIS_URL + "favoriteShop";
	}
	/**
	 * 查看员工所在品牌所有门店收藏情况
	 */
	public static String getFavoriteShops() {
		return BASE_APIS_URL + "favoriteShops";
	}
	/**
	 * 首页广告图
	 */
	public static String getadsUrl() {
		return BASE_API_URL + "ads";
	}
	/**
	 * 升级用户等级
	 */
	public static String getOpenLevelUrl() {
		// Separate from getLevelUrl: both use the Api prefix, but this one has action "openLevel".
		return BASE_API_URL + "openLevel";
	}
	/**
	 *徽客列表
	 */
	public static String getJishisUrl() {
		return BASE_API_URL + "jishis";
	}
	/**
	 *用户服务消息
	 */
	public static String getUserNotifyUrl() {
		// Uses the Api prefix, like getJishisUrl and getOpenLevelUrl above it.
		return BASE_API_URL + "userNotify";
	}
	
}
