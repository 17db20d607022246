/*
 * Collects the server endpoints the app calls as string constants. Most are built by appending a
 * relative path to SERVER_URI; a few sit on other hosts or are full pages. Callers read the
 * constants directly, so the class holds no behaviour apart from one value computed at class load.
 * Several names resolve to the same path, so editing one string does not change the others:
 * getActiveByMemberId and getMemberActiveList, getMemberActiveUse and getActiveCheckCode, and
 * activeSaveOrder and saveOrderByActive. shareUrl ends with "key=", so callers append the value to
 * it.
 */
package com.jalvetec.util.sys.constant;

import com.jalvetec.util.Utils;

/**
 * 静态URL接口
 */
public final class NetURL {

	/**
	 * Base address that ends with a slash, which is why every appended path starts without one.
	 * Each concatenation of it with a literal is a compile-time constant, so Java copies the final
	 * text into each class that reads it. After changing this value, recompile those callers too,
	 * or they keep the old address. The URLs on other hosts do not use this base and must be
	 * edited on their own.
	 */
	public static final String SERVER_URI = "http://interface.carservice.example/";

	/**
	 * 登录
	 */
	public static final String userLogin = SERVER_URI + "api/memberInfo/login";

	/**
	 * 注册
	 */
	public static final String userRegister = SERVER_URI
			+ "api/memberInfo/register";

	/**
	 * 推广码
	 */
	public static final String exchageCode = SERVER_URI
			+ "api/sms/isRegisterCodePassValidation";

	/**
	 * 获取首页信息
	 */
	public static final String getInfo = SERVER_URI
			+ "api/index/getIndexInfo";

	/**
	 * 获取账户余额
	 */
	public static final String getAccount = SERVER_URI
			+ "api/index/getMyAccountInfo";

	/**
	 * 获取短信验证码
	 */
	public static final String getCode = SERVER_URI
			+ "api/sms/getRegisterCode";

	/**
	 * 获取找回密码是短信验证码
	 */
	public static final String getFindPwdCode = SERVER_URI
			+ "api/sms/getFindPasswordCode";

	/**
	 * 校验找回密码的短信验证码
	 */
	public static final String validationFindPwd = SERVER_URI
			+ "api/sms/isFindPasswordCodePassValidation";

	/**
	 * 重置密码
	 */
	public static final String findPwd = SERVER_URI
			+ "api/memberInfo/rePassword";

	/**
	 * 个人中心-设置
	 */
	public static final String updateSet = SERVER_URI
			+ "api/memberInfo/updateUserPassword";

	/**
	 * 保险需要的车系数据
	 */
	public static final String getCarBrand = SERVER_URI
			+ "api/insurance/queryModel";

	/**
	 * 保险需要的车型数据
	 */
	public static final String getCarModel = SERVER_URI
			+ "api/insurance/queryBrand";

	/**
	 * 根据手机查询车辆信息
	 */
	public static final String getCarMessage = SERVER_URI
			+ "api/userCarsInfo/getCarsInfoByPhone";

	/**
	 * 根据手机添加车辆信息
	 */
	public static final String addCarMessage = SERVER_URI
			+ "api/userCarsInfo/saveCarsInfoByPhone";

	/**
	 * 根据手机修改车辆信息
	 */
	public static final String updateCarMessage = SERVER_URI
			+ "api/userCarsInfo/updateCarsInfoByPhone";
	/**
	 * 上传行驶证
	 */
	public static final String uploadLicense = SERVER_URI
			+ "api/userCarsInfo/uploadLicense";

	/**
	 * 上传头像
	 */
	public static final String uploadHead = SERVER_URI
			+ "api/memberInfo/uploadHead";

	/**
	 * 获取会员信息
	 */
	public static final String getMemberMessage = SERVER_URI
			+ "api/memberInfo/getMemberInfo";

	/**
	 * 添加会员信息
	 */
	public static final String addMemberMessage = SERVER_URI
			+ "api/memberInfo/updateMember";

	/**
	 * 保险报价
	 */
	public static final String ballpark = SERVER_URI
			+ "api/insurance/JTcalculate";

	/**
	 * 精准报价
	 */
	public static final String precisePrice = SERVER_URI
			+ "api/insurance/calculateAll";


	/**
	 * 优惠券查询个人优惠券
	 */
	public static final String getCoupon = SERVER_URI
			+ "api/coupon/getCouponByMemberId";


	/**
	 * 根据推广码查询优惠券集合
	 */
	public static final String getCouponByCode = SERVER_URI
			+ "api/couponTypes/updateCouponTypesById";


	/**
	 * 会员支付优惠券服务
	 */
	public static final String servePay = SERVER_URI
			+ "api/coupon/updateCouponByCouponById";


	/**
	 * 支付宝 notify回调函数
	 */
	public static final String payNotifyUrl = SERVER_URI
			+ "api/alipay/notify";

	/**
	 * 推广分享的信息
	 */
	public static final String shareUrl = "http://weixin.carservice.example/register.jsp?key=";

	/**
	 * 商户分享的信息
	 */
	public static final String shareStoreUrl = "http://weixin.carservice.example/download.jsp";
	

	
	/**
	 * Unlike the other fields this is not a constant expression, so it is computed by calling
	 * Utils.getCacheDir when NetURL is first initialized. It is therefore not copied into callers.
	 * An exception thrown there would surface as an ExceptionInInitializerError on first use of
	 * any field of this class that is not a compile-time constant.
	 */
	public static final String serveHeadUrl = Utils.getCacheDir("");
	
	
	/**
	 * 列表服务商服务
	 */
	public static final String getStoreServeList= SERVER_URI
			+ "api/app/service/getServiceListByStoreId";
	
	
	
	/**
	 * 上架商户列表数据
	 */
	public static final String getStoreList = SERVER_URI
			+ "api/app/storesInfo/getStoresList";
	//微信支付
	public static final String wexinPaySaveOrder = "http://weixin.carservice.example/app/weixin/order";
	
	
	/**
	 * 查询服务评论
	 */
	public static final String getServeChatList = SERVER_URI
			+ "api/Comment/getMoreCommentByServiceId";
	
	/**
	 * 查询商家评论
	 */
	public static final String getStoreChatList = SERVER_URI
			+ "api/Comment/getMoreCommentByStoreId";
	
	
	
	/**
	 * 商家搜索
	 */
	public static final String getStoreSearchList = SERVER_URI
			+ "api/app/storesInfo/searchStores";

	/**
	 * 商家详情
	 */
	public static final String getStoreDetails = SERVER_URI
			+ "api/app/storesInfo/getStoresInfoById";

	/**
	 * 推荐商家
	 */
	public static final String getStoreRecommend = SERVER_URI
			+ "api/app/storesInfo/getRecommendStore";
	
	/**
	 * 地图接口
	 */
	public static final String getStoreMapList = SERVER_URI
			+ "api/app/storesInfo/getStoresListForMap";

	
	
	/**
	 * 服务详情
	 */
	public static final String getServeDetails= SERVER_URI
			+ "api/app/service/getServiceClassById";
	
	/**
	 * 保存订单
	 */
	public static final String saveOerder= SERVER_URI
			+ "api/app/orderInfo/saveOrderInfo";

	/**
	 * 按状态查询订单列表
	 */
	public static final String getOrderList= SERVER_URI
			+ "api/app/orderInfo/getOrderInfosByState";
	
	/**
	 * 产看订单id详情
	 */
	public static final String getOrderById= SERVER_URI
			+ "api/app/orderInfo/getOrderInfosByOrderId";
	
	/**
	 *关闭订单
	 */
	public static final String closeOrderById= SERVER_URI
			+ "api/app/orderInfo/updateCloseOrder";
	
	
	/**
	 * app-添加意见
	 */
	public static final String saveFeedback= SERVER_URI
			+ "api/feedback/saveFeedback";
	
	/**
	 * app-检查版本
	 */
	public static final String findVersion= SERVER_URI
			+ "api/version/getVersion";
	
	

	/**
	 * app-活动
	 */
	public static final String getActiveList = SERVER_URI
			+ "api/activeInfo/getActiveInfoByType";

	/**
	 * app-活动-车检
	 */
	public static final String activeWachCar = SERVER_URI
			+ "api/activeInfo/getActiveInfoByType1";
	


	/**
	 * app-活动-保养
	 */
	public static final String activeStore = SERVER_URI
			+ "api/activeInfo/getActiveInfoByBaoYang";
	

	/**
	 * app-活动-保养品牌
	 */
	public static final String activeStoreBrand = SERVER_URI
			+ "api/activeInfo/getActiveInfoByBaoYangPinPai";
	

	/**
	 * app-活动-个人中心获取活动
	 */
	public static final String getActiveByMemberId = SERVER_URI
			+ "api/activeBuyInfo/getMyActivite";
	
	
	/**
	 * app-活动-个人中心获取活动列表
	 */
	public static final String getMemberActiveList = SERVER_URI
			+ "api/activeBuyInfo/getMyActivite";
	

	/**
	 * app-根据活动id获取活动信息
	 */
	public static final String getStoreListByActiveId = SERVER_URI
			+ "api/activeInfo/getActiveInfoByID";
	
	
	/**
	 * app-根据活动得到商家
	 */
	public static final String getMemberStoreListByActiveId = SERVER_URI
			+ "api/activeInfo/getMyActiveInfoByActiviteInfoId";
	
	
	
	/**
	 * app-个人中心，获取活动详情
	 */
	public static final String getMemberActiveDetails = SERVER_URI
			+ "api/activeBuyInfo/getActiviteInfo";
	


	/**
	 * app-个人中心，检查是否能够使用活动得到商家
	 */
	public static final String getMemberActiveUse = SERVER_URI
			+ "api/activeBuyInfo/mergeActiviteBuyInfoCount";
	



	/**
	 * app-活动-车检
	 */
	public static final String getActiveCheckCode = SERVER_URI
			+ "api/activeBuyInfo/mergeActiviteBuyInfoCount";
	

	/**
	 * app-活动-车检
	 */
	public static final String getActiveNoMoneyCheckCode = SERVER_URI
			+ "api/activeBuyInfo/mergeActiviteBuyFree";
	

	
	/**
	 * app-活动-添加自由行订单
	 */
	public static final String activeSaveOrder = SERVER_URI
			+ "api/activeBuyInfo/addActiviteBuyInfo";
	

	
	/**
	 * app-活动-添加车检，宝养订单
	 */
	public static final String saveOrderByActive = SERVER_URI
			+ "api/activeBuyInfo/addActiviteBuyInfo";
	




	/**
	 * app-活动-保养，车检订单
	 */
	public static final String payActiveNotifyUrl = SERVER_URI
			+ "api/alipay/active/notify";
	
	


	/**
	 * app-收藏商家
	 */
	public static final String collectStore = SERVER_URI
			+ "api/app/memberCollection/collectionStore";
	


	/**
	 * app-删除收藏商家
	 */
	public static final String collectStoreDel= SERVER_URI
			+ "api/app/memberCollection/delCollection";
	

	/**
	 * app-收藏商家列表
	 */
	public static final String getListcollectStore = SERVER_URI
			+ "api/app/memberCollection/getmemberCollectionStore";
	

	/**
	 * app-收藏服务
	 */
	public static final String collectServe= SERVER_URI
			+ "api/app/memberCollection/collectionService";
	


	/**
	 * app-收藏服务列表
	 */
	public static final String getListcollectService= SERVER_URI
			+ "api/app/memberCollection/getmemberCollectionService";
	
	
	//查询违章城市信息列表 
	public static final String weizhangCityList = "http://www.cheshouye.com/api/weizhang/get_all_config";
			
	/**
	 * app-查询订单的验证码
	 */
	public static final String getCheckCode= SERVER_URI
			+ "api/app/orderInfo/getOrderCheckCode";
	
	/**
	 * app-查询订单的验证码列表
	 */
	public static final String getCheckCodeList= SERVER_URI
			+ "api/app/orderInfo/getOrderCheckCodeList";
	

	/**
	 * app-活动页面
	 */
	public static final String activeWebView = SERVER_URI
			+ "page/active.html";

	/**
	 * app-订单评价
	 */
	public static final String saveComment = SERVER_URI
			+ "api/Comment/saveComment";

}
