/*
 * Builds endpoint URLs by appending an action name to one of three query-string prefixes taken
 * from a base address. The base is read once, when the class initializes, from the system property
 * "hicard.api.base" with a built-in fallback. The property must therefore be set before HttpAPI is
 * first used. No getter encodes, checks or caches anything; each one joins two strings on every
 * call.
 */
package com.fenvetix.hicard.net;

public class HttpAPI {
	/** 基本api url */
	public static final String BASE = System.getProperty("hicard.api.base", "http://api.vendor.example/");
	/** auth url */
	public static final String BASE_AUTH_URL = BASE + "index.php?c=Oauth2&a=";
	/** api url */
	public static final String BASE_API_URL = BASE + "index.php?c=Api&a=";
	/** apis url */
	public static final String BASE_APIS_URL = BASE + "index.php?c=Apis&a=";
	
	/** 问题反馈 */
	public static final String BASE_WEB_URL = BASE +"index.php?c=html&a=question";
	
	/**
	 * Every method from here on returns a prefix plus a fixed action. For example, this one gives
	 * BASE + "index.php?c=Oauth2&a=authorize", so the base must end with a slash to form a path.
	 */
	public static String getAuthorizeUrl() {
		return BASE_AUTH_URL + "authorize";
	}
	// 登录
	public static String getLoginUrl() {
		// Login shares BASE_AUTH_URL with authorize, smsLogin and refreshToken.
		return BASE_AUTH_URL + "token";
	}
	
	// 删除订单
	public static String getDelBill() {
		// The Api and Apis prefixes differ only in the controller name in the query string.
		return BASE_APIS_URL + "forderDel";
	}
	// 短信登录
	public static String getSmsLoginUrl() {
		return BASE_AUTH_URL + "smsLogin";
	}
	// 广告列表
	public static String getAdsUrl() {
		return BASE_API_URL + "ads";
	}
	// 活动列表
	public static String getAct() {
		return BASE_API_URL + "getAct";
	}
	// 刷新登录
	public static String getRefreshUrl() {
		// BaseHttpTask posts its encrypted refresh request here when a request answers 302.
		return BASE_AUTH_URL + "refreshToken";
	}
	// 充值
	public static String getExchangeUrl() {
		return BASE_APIS_URL + "exchange";
	}
	// 充值
	public static String getChangeUrl() {
		// The action here is "change", while getExchangeUrl uses "exchange".
		return BASE_APIS_URL + "change";
	}
	// 注册
	public static String getRegisterUrl() {
		return BASE_API_URL + "register";
	}
	// 个人信息
	public static String getUserInfoUrl() {
		return BASE_APIS_URL + "user";
	}
	// 注册短信验证码
	public static String getRegisterVCodeUrl() {
		return BASE_API_URL + "vCode";
	}
	// 注销
	public static String getLogoffUrl() {
		return BASE_API_URL + "signout";
	}
	// 取得城市列表
	public static String getCityListUrl() {
		return BASE_API_URL + "citys";
	}
	// 找回密码
	public static String getFindPwUrl() {
		return BASE_API_URL + "findPw";
	}
	// 修改登陆/支付密码
	public static String getChangePwUrl() {
		return BASE_APIS_URL + "changePw";
	}
	// 重置支付密码跟邮箱
	public static String getResetPayPass() {
		return BASE_APIS_URL + "resetPayPass";
	}
	// 折扣列表
	public static String getDiscountsUrl() {
		return BASE_API_URL + "discounts";
	}
	// 品牌列表
	public static String getBrandsUrl() {
		return BASE_API_URL + "brands";
	}
	// 品牌列表 翡翠地图
	public static String getBrandUrl() {
		// "brand", singular, is a different action from "brands" above.
		return BASE_API_URL + "brand";
	}
	// 附近商家列表
	public static String getBranchsUrl() {
		return BASE_API_URL + "branchs";
	}
	// 商家位置
	public static String getShopUrl() {
		return BASE_API_URL + "shop";
	}
	// 订单查询
	public static String getBillsUrl() {
		return BASE_APIS_URL + "bills";
	}
	// 订单详情
	public static String getBillUrl() {
		// Singular "bill", separate from the "bills" list action.
		return BASE_APIS_URL + "bill";
	}
	// 预付款
	public static String getPaysUrl() {
		return BASE_APIS_URL + "pays";
	}
	// 评价
	public static String getCommentUrl() {
		return BASE_APIS_URL + "comment";
	}
	// 商家评价列表
	public static String getShopComUrl() {
		return BASE_API_URL + "shopCom";
	}
	// 汇翠等级
	public static String getLevelUrl() {
		return BASE_API_URL + "level";
	}
	// 编辑用户资料
	public static String getEditUserUrl() {
		return BASE_APIS_URL + "editUser";
	}

	// “我关注的品牌”列表
	public static String getFavoriteBrandsUrl() {
		return BASE_APIS_URL + "favoriteBrands";
	}
	// "绑定品牌"
	public static String getBindBrandUrl() {
		return BASE_APIS_URL + "bindBrand";
	}
	// 充值
	public static String getRechargeUrl() {
		return BASE_APIS_URL + "recharge";
	}
	// 微信支付
	public static String getwXUnifiedOrderUrl() {
		return BASE_APIS_URL + "wXUnifiedOrder";
	}
	// 动态列表
	public static String getDynamsUrl() {
		return BASE_API_URL + "dynams";
	}
	// 点赞
	public static String getAddPraiseUrl() {
		return BASE_APIS_URL + "addPraise";
	}
	// 评论
	public static String getAddCommentsUrl() {
		return BASE_APIS_URL + "addComments";
	}
	//赞列表
	public static String getPraisesUrl() {
		return BASE_API_URL + "praises";
	}
	//评论列表
	public static String getCommentsUrl() {
		return BASE_API_URL + "comments";
	}
	// 汇翠机
	public static String getClubsUrl() {
		return BASE_API_URL + "clubs";
	}
	// 抵价券
	public static String getCouponsUrl() {
		return BASE_APIS_URL + "coupons";
	}
	// 抢抵价券
	public static String getGrantCouponUrl() {
		return BASE_APIS_URL + "grantCoupon";
	}
	// 抢抵价券
	public static String getCodecouponsUrl() {
		return BASE_APIS_URL + "codecoupons";
	}
	// 获取放抵价券的id
	public static String getScanOrderUrl() {
		// The action is "cOrder", which differs from the method name.
		return BASE_APIS_URL + "cOrder";
	}
	
	//附近商家
	public static String getNearshopUrl() {

		return BASE_API_URL + "nearshop";
	}
	//收藏的商家删除接口
	public static String getDelFavoriteUrl() {

		return BASE_APIS_URL + "delFavorite";
	}
	
	//余额支付
	public static String getBalancePayUrl() {

		// The action name is "yEPay" as written.
		return BASE_APIS_URL + "yEPay";
	}
	
	
	//添加动态
	public static String getAddDynamUrl() {

		return BASE_APIS_URL + "addDynam";
	}
	//热门评论
	public static String getHotCommentUrl() {

		return BASE_API_URL + "hotcomment";
	}
	//狂抢列表
	public static String getGoodsUrl() {

		return BASE_API_URL + "goods";
	}
	
	//修改支付密码
	public static String getEditPayPassUrl(){
		return BASE_APIS_URL +"editPayPass";
	}
	
	//设置支付密码
	public static String getAddPayPassUrl(){
		return BASE_APIS_URL +"addPayPass";
	}
	
	//视频详情
	public static String getClubUrl() {

		return BASE_API_URL + "club";
	}
	//附近商家数量
	public static String getNearShopCountUrl() {

		return BASE_API_URL + "nearShopCount";
	}
	//提现
	public static String getWithdrawalUrl() {

		return BASE_APIS_URL + "withdrawal";
	}
	//提现记录
	public static String gettiXiansUrl() {

		// The action is "tiXians" under the Apis prefix.
		return BASE_APIS_URL + "tiXians";
	}
	
	//附近众筹店铺
	public static String getCrowdShopUrl() {

		return BASE_APIS_URL + "crowdShop";
	}
	
	
	
	//评论列表
	public static String getExpertCommentsListUrl() {

		return BASE_API_URL + "expertCommentsList";
	}
	
	//点赞
	public static String getExpertPraiseUrl() {
		return BASE_APIS_URL + "expertPraise";
	}
	
	//评论
	public static String getExpertCommentsUrl() {
		return BASE_APIS_URL + "expertComments";
	}
	//翡翠品牌主页
    public static String getbrandGoods() {
        return BASE_API_URL+"brandGoods";
    }
    
    //我的汇翠抵价券
    public static String getqyUsersUrl(){
    	return BASE_APIS_URL+ "qyUsers";
    }
    //发布汇翠最新优惠抵价券
    public static String getBestcoupons(){
    	// The action string itself begins with "get", so the URL ends in "a=getBestcoupons".
    	return BASE_APIS_URL+ "getBestcoupons";
    }
    //收藏汇翠和品牌店铺
    public static String getFavoriteShop(){
    	return BASE_APIS_URL+"favoriteShop";
    }
    //收藏列表
    public static String getFavoriteShops(){
    	return BASE_APIS_URL+"favoriteShops";
    }
    public static String getadsUrl(){
    	// Returns exactly the same URL as getAdsUrl.
    	return BASE_API_URL + "ads";
    }
    //优惠页面的一级二级是否开通
    public static String getOpenLevelUrl(){
    	return BASE_API_URL + "openLevel";
    }
    
    //优惠页面的汇翠简介
    public static String getJishisUrl(){
    	return BASE_API_URL + "jishis";
    }
    //优惠页面的汇翠简介详情URL
    public static String getJishiUrl(){
    	// Singular "jishi", separate from the "jishis" list action.
    	return BASE_API_URL +"jishi";
    }
    
    //通告
    public static String getUserNotifyUrl(){
    	return BASE_API_URL +"userNotify";
    }
    
    public static String getFavoriteProductsUrl(){
    	return BASE_APIS_URL +"favoriteProducts";
    }
    public static String getFavoriteProductUrl(){
    	return BASE_APIS_URL +"favoriteProduct";
    }
    public static String getShopWhereUrl(){
    	return BASE_API_URL +"shopWhere";
    }
    //搜索商家的接口
    public static String getSearchShopUrl(){
        return BASE_API_URL +"searchShop";
    }
    //搜索商家的接口
    public static String getSearchShopUrl2(){
        // Targets the "isGoodsShop" action, not "searchShop".
        return BASE_API_URL +"isGoodsShop";
    }
    //搜索品牌下面的Key按钮接口
    public static String getKeyWordUrl(){
        return BASE_API_URL +"keyWord";
    }
    
    /************************藏宝阁************************/
    //获取藏宝列表
    public static String getGoodsShowUrl(){
        // "goodsShow" goes under the Api prefix, not Apis.
        return BASE_API_URL +"goodsShow";
    }
    
    //获取验证码
    public static String getCheckCodeUrl(){
        // Like every getter here, it builds a new string on each call.
        return BASE_API_URL +"checkCode";
    }
    
}
