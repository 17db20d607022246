/*
 * Data holder that fastjson fills from the collected-store response: one type carries both the
 * envelope fields (retcode, tips, data) and each store entry inside data.
 */
package com.jalvetec.member.collect;

import java.util.List;

/**
 * 收藏的店铺
 */
public class CollectStore{
	public String retcode; // 00代表成功
	public String retTipsDev;
	public String retTipsApp;
	// 会员id
	public String memberId;
	// 收藏id
	public String memberCollectionId;
	// 店铺id
	public String storeId;
	// 店铺名称
	public String storesName;
	// 店铺地址
	public String storesAddress;
	// 店铺图片
	public String storesPic;
	// 存在的集合
	public static List<CollectStore> collectStoreList;
	// 收藏时间
	public String collectionDatetime;

	public static String code = "1";

	public List<CollectStore> data;



}
