/*
 * Process-wide static state shared between screens: the selected home tab, home-page data and
 * location, the member's cars, and cached paged lists of orders, favourites and stores. Nothing
 * here is synchronized or saved, so the values last only as long as the process. Screens read and
 * write the fields directly; for example, ActiveNoMoneyWashCarActivity hands an order number to
 * the payment-success screen through memberOrder. The plate-letter table has 27 entries, 26
 * letters plus an empty filler, which makes nine rows of three.
 */
package com.jalvetec.util.sys.constant;

import com.baidu.location.BDLocation;
import com.jalvetec.member.collect.CollectStore;
import com.jalvetec.member.order.Order;
import com.jalvetec.serve.CollectServe;
import com.jalvetec.store.Store;
import com.jalvetec.view.wiget.bean.Main;
import com.jalvetec.view.wiget.bean.MemberCar;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据
 */
public class Const {

	public static int mainFragmentTag = 1;//主页显示的页面 1门店 2活动 3违章 4保险

	public static Main mainData;//首页信息
	/**
	 * An int used as a flag, starting at 0.
	 */
	public static int MainImageThread = 0;//首页图片轮播是否已启动
	public static BDLocation location;
	public static String couponNo = "";
	public static String getAddress = "";//地图选取的地址

	public static MemberCar memberCar = new MemberCar();
	public static List<MemberCar> memberCarList = new ArrayList<MemberCar>();
	public static int memberCarUpdateTag = 0;
	//车牌简称（每行3个，最后一个补位）
	public static final String[] memberCarNumShort = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "" };

	//保险公司页面，按列表位置
	public static final String[] insuranceUrl = { NetURL.SERVER_URI + "page/insurance/1.html",
			NetURL.SERVER_URI + "page/insurance/2.html", NetURL.SERVER_URI + "page/insurance/3.html" };

	/**
	 * Null until a screen assigns it; readers must set it first or handle null.
	 */
	public static Order memberOrder;

	/**
	 * Each order state has its own list, page counter and tag, matched by name. Page counters
	 * start at 1 and tags at 0.
	 */
	public static List<Order> orderNoPayList = new ArrayList<Order>();
	public static List<Order> orderPayList = new ArrayList<Order>();
	public static List<Order> orderSuccessPayList = new ArrayList<Order>();
	public static List<Order> orderClosePayList = new ArrayList<Order>();
	public static int orderNoPayListPage = 1, orderPayListPage = 1, orderSuccessPayListPage = 1, orderClosePayListPage = 1;
	public static int orderNoPayTag = 0, orderPayTag = 0, orderSuccessPayTag = 0, orderClosePayTag = 0;

	/**
	 * Favourite stores and services follow the same list, page and tag pattern as the orders
	 * above.
	 */
	public static List<CollectStore> collectStoreList = new ArrayList<CollectStore>();
	public static List<CollectServe> collectServeList = new ArrayList<CollectServe>();
	public static int collectStoreListPage = 1, collectServeListPage = 1;
	public static int collectStoreTag = 0, collectServeTag = 0;

	/**
	 * The three store lists each keep their own page counter and tag, paired by name.
	 */
	public static List<Store> storeDisList = new ArrayList<Store>();
	public static List<Store> storePriceList = new ArrayList<Store>();
	public static List<Store> storeChatList = new ArrayList<Store>();
	public static int storeDisPage = 1, storePricePage = 1, storeChatPage = 1;
	public static int storeDisTag = 0, storePriceTag = 0, storeChatTag = 0;
}
