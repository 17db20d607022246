/*
 * Holds the three account counters and sends the request that fetches them.
 */
package com.jalvetec.member.member;

import com.jalvetec.member.Member;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Account {
	/** 优惠券数量 **/
	public int couponNum;
	/** 消费码数量 **/
	public int codeNum;
	/** 活动数量 **/
	public int activiteNum;

	/**
	 * Reads memberId from the static Member.member, which must be set before the call, and hands
	 * callback to DataLoader with the getAccount URL. This call never fills the counters of this
	 * instance.
	 */
	public void getAccount(DataLoader.HandleCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", Member.member.memberId));
		DataLoader.getInstance().loadData(callback, NetURL.getAccount, params);
	}
}
