/*
 * Holds one activity record and, when filled from a server reply, also the reply envelope, whose
 * records sit in data. Its methods send requests for activity data. Each request method builds a
 * list of name/value pairs and may add the current coordinates from Store.ll. It then hands that
 * list, a NetURL constant and the caller's HandleCallback to the DataLoader singleton, so results
 * reach the caller only through the callback. Methods that send the buyer or member id read
 * Member.member, so a member must be set before they are called. fastjson fills these public
 * fields by name from the reply text, so field names have to match the reply keys.
 */
package com.jalvetec.member.active;

import com.jalvetec.member.Member;
import com.jalvetec.store.Store;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.net.data.DataLoader.HandleCallback;
import com.jalvetec.util.sys.constant.NetURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One class serves both as the reply envelope (ts, retcode, retTipsApp, retTipsDev, data) and as
 * each element of data. Which fields are filled depends on the endpoint that answered.
 */
public class Active implements Serializable {

    /**
     * Records of the reply when this object is the envelope; each element is itself an Active.
     * Stays null until filled by parsing.
     */
    public List<Active> data;

    /**
     * The list screen reads this field, not storesId below, as the store id it passes on to the
     * details screen.
     */
    public String storeId;

    public String ts;
    /**
     * Reply status: the list screen treats "00" as success and otherwise shows retTipsApp in a
     * toast.
     */
    public String retcode;
    public String retTipsApp;
    public String retTipsDev;

    public String activiteLogo;
    public String activiteId;
    public String activiteInfoId;
    public String activiteName;
    public String activiteNotes;
    public String activiteOldPrice;
    public String activiteNewPrice;
    public String activiteStartTime;
    public String activiteEndTime;
    /**
     * Store coordinates as nullable Doubles, so a value missing from the reply stays null rather
     * than 0.
     */
    public Double storesX;
    public Double storesY;
    /**
     * Starts at 1, and addData sets it back to 1 on every record it copies.
     */
    public int tag = 1;

    public String jl;

    public String storesId;
    public String storesName;
    public String storesAddress;

    public String activiteBuyTime;
    public String activiteCount;

    /**
     * Copies the references from list into a new list in the same order and sets tag to 1 on each
     * record. The records themselves are shared and changed, not cloned. An empty list gives an
     * empty list, and a null list throws NullPointerException.
     */
    public List<Active> addData(List<Active> list) {
        List<Active> dateList = new ArrayList<Active>();
        for (int i = 0; i < list.size(); i++) {
            Active active = list.get(i);
            active.tag = 1;
            dateList.add(active);
        }
        return dateList;
    }

    // 养车_get活动列表
    public void getActiveList(HandleCallback callback, String activiteType,
            int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair activiteTypePt = new BasicNameValuePair("activiteType",
                activiteType);
        // page is sent as text, so page 3 becomes "3".
        NameValuePair pagePt = new BasicNameValuePair("page", page + "");
        // Coordinates are sent only when a location is known: Store.ll must be non-null and its
        // latitude must not be Double.MIN_VALUE, the value the code treats as no fix. Latitude
        // goes under y and longitude under x, ahead of the type and page.
        if (Store.ll != null
                && Store.ll.latitude != Double.MIN_VALUE) {
            NameValuePair y = new BasicNameValuePair("y",
                    Store.ll.latitude + "");
            NameValuePair x = new BasicNameValuePair("x",
                    Store.ll.longitude + "");
            params.add(y);
            params.add(x);
        }
        params.add(activiteTypePt);
        params.add(pagePt);
        // The method returns nothing; the reply reaches the caller only through callback.
        DataLoader.getInstance().loadData(callback,
                NetURL.getActiveList, params);
    }

    // 养车_get活动的商户列表
    public void getStoreListByActiveId(HandleCallback callback,
            String activiteInfoId, String activiteType, int page) {
        // Sends no location and no member id, only the type, the info id and the page.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair activiteTypePt = new BasicNameValuePair("activiteType",
                activiteType);
        NameValuePair activiteInfoIdPt = new BasicNameValuePair(
                "activiteInfoId", activiteInfoId);
        NameValuePair pagePt = new BasicNameValuePair("page", page + "");
        params.add(activiteTypePt);
        params.add(activiteInfoIdPt);
        params.add(pagePt);

        DataLoader.getInstance().loadData(callback,
                NetURL.getStoreListByActiveId, params);
    }

    // 养车_get我拥有的活动
    public void getMemberStoreListByActiveId(HandleCallback callback,
            String activiteInfoId, String activiteType, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Reads Member.member.memberId, so Member.member must be non-null or this throws
        // NullPointerException.
        NameValuePair activiteBuyerPt = new BasicNameValuePair("activiteBuyer",
                Member.member.memberId);
        NameValuePair activiteTypePt = new BasicNameValuePair("activiteType",
                activiteType);
        // The activiteInfoId argument goes out under the key activiteBuyInfoId.
        NameValuePair activiteInfoIdPt = new BasicNameValuePair(
                "activiteBuyInfoId", activiteInfoId);
        params.add(activiteTypePt);
        params.add(activiteInfoIdPt);
        params.add(activiteBuyerPt);

        DataLoader.getInstance().loadData(callback,
                NetURL.getMemberStoreListByActiveId, params);
    }

    // 添加活动单
    public void saveOrderByActive(HandleCallback callback, String activiteId) {
        // Sends only the activity id and the current member as buyer; activeSaveOrder sends the
        // same pair to a different endpoint.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair activiteIdPt = new BasicNameValuePair("activiteId",
                activiteId);
        NameValuePair activiteBuyerPt = new BasicNameValuePair("activiteBuyer",
                Member.member.memberId);
        params.add(activiteIdPt);
        params.add(activiteBuyerPt);
        DataLoader.getInstance().loadData(callback,
                NetURL.saveOrderByActive, params);
    }

    // get我的活动
    public void getActiveByMemberId(HandleCallback callback, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The member is identified under memberId here, not activiteBuyer as in the order and
        // check-code calls.
        NameValuePair memberIdPt = new BasicNameValuePair("memberId",
                Member.member.memberId);
        NameValuePair pagePt = new BasicNameValuePair("page", page + "");
        params.add(memberIdPt);
        params.add(pagePt);
        DataLoader.getInstance().loadData(callback,
                NetURL.getActiveByMemberId, params);
    }

    // get我的活动列表
    public void getActiveListByActiveId(HandleCallback callback, int page) {
        // Sends the same memberId and page pair to the same endpoint, NetURL.getMemberActiveList,
        // as getMemberActiveList does.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair memberIdPt = new BasicNameValuePair("memberId",
                Member.member.memberId);
        NameValuePair pagePt = new BasicNameValuePair("page", page + "");
        params.add(memberIdPt);
        params.add(pagePt);
        DataLoader.getInstance().loadData(callback,
                NetURL.getMemberActiveList, params);
    }

    // get我的消费验证码
    public void getActiveCheckCode(HandleCallback callback,
            String activiteBuyInfoId, String storeId) {
        // Identifies the bought activity by activiteBuyInfoId together with the store, with the
        // current member as buyer.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair memberIdPt = new BasicNameValuePair("activiteBuyer",
                Member.member.memberId);
        NameValuePair activiteBuyInfoIdPt = new BasicNameValuePair(
                "activiteBuyInfoId", activiteBuyInfoId);
        NameValuePair storeIdPt = new BasicNameValuePair("storeId", storeId);
        params.add(memberIdPt);
        params.add(activiteBuyInfoIdPt);
        params.add(storeIdPt);
        DataLoader.getInstance().loadData(callback,
                NetURL.getActiveCheckCode, params);
    }

    // get我的免费活动消费验证码
    public void getActiveNoMoneyCheckCode(HandleCallback callback,
            String storeId) {
        // Unlike getActiveCheckCode, no bought-activity id is sent, only the buyer and the store.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair activiteBuyerPt = new BasicNameValuePair("activiteBuyer",
                Member.member.memberId);
        NameValuePair storeIdPt = new BasicNameValuePair("storeId", storeId);
        params.add(activiteBuyerPt);
        params.add(storeIdPt);
        DataLoader.getInstance().loadData(callback,
                NetURL.getActiveNoMoneyCheckCode, params);
    }

    public void getWashCarActive() {

    }

    // 养车_get洗车活动列表
    public void getActiveWashCar(HandleCallback callback, String activiteType,
            int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair activiteTypePt = new BasicNameValuePair("activiteType",
                activiteType);
        // Same location rule as getActiveList: coordinates are added only when there is a usable
        // fix, and before the type and page.
        if (Store.ll != null
                && Store.ll.latitude != Double.MIN_VALUE) {
            NameValuePair y = new BasicNameValuePair("y",
                    Store.ll.latitude + "");
            NameValuePair x = new BasicNameValuePair("x",
                    Store.ll.longitude + "");
            params.add(y);
            params.add(x);
        }
        NameValuePair pagePt = new BasicNameValuePair("page", page + "");
        params.add(activiteTypePt);
        params.add(pagePt);
        DataLoader.getInstance().loadData(callback,
                NetURL.activeWachCar, params);
    }

    // 获取活动商户
    public void getActiveStore(HandleCallback callback, String orderType,
            int page, String pinpai) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The single orderType argument is sent twice, under activiteType and under orderType.
        NameValuePair orderTypePt = new BasicNameValuePair("activiteType",
                orderType);
        NameValuePair memberIdPt = new BasicNameValuePair("memberId",
                Member.member.memberId);
        NameValuePair storeOrderType = new BasicNameValuePair("orderType",
                orderType);
        // isDesc is always sent as 1 by this method.
        NameValuePair isDesc = new BasicNameValuePair("isDesc", "1");
        if (Store.ll != null
                && Store.ll.latitude != Double.MIN_VALUE) {
            NameValuePair y = new BasicNameValuePair("y",
                    Store.ll.latitude + "");
            NameValuePair x = new BasicNameValuePair("x",
                    Store.ll.longitude + "");
            params.add(y);
            params.add(x);
        }
        // pinpai is optional: a null value leaves the key out rather than sending an empty value.
        if (pinpai != null) {
            NameValuePair pinpaiPt = new BasicNameValuePair("pinpai", pinpai);
            params.add(pinpaiPt);
        }
        NameValuePair pagePt = new BasicNameValuePair("page", page + "");
        params.add(isDesc);
        params.add(memberIdPt);
        params.add(storeOrderType);
        params.add(orderTypePt);
        params.add(pagePt);
        DataLoader.getInstance().loadData(callback,
                NetURL.activeStore, params);
    }

    // 获取活动商户品牌
    public void getActiveBrand(HandleCallback callback, String activiteType) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair activiteTypePt = new BasicNameValuePair("activiteType",
                activiteType);

        params.add(activiteTypePt);

        DataLoader.getInstance().loadData(callback,
                NetURL.activeStoreBrand, params);
    }

    // 购买活动
    public void activeSaveOrder(HandleCallback callback, String activiteId) {
        // Same buyer and activity id pair as saveOrderByActive, added in the reverse order and
        // sent to NetURL.activeSaveOrder.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair activiteBuyerPt = new BasicNameValuePair("activiteBuyer",
                Member.member.memberId);
        NameValuePair activiteIdPt = new BasicNameValuePair("activiteId",
                activiteId);
        params.add(activiteBuyerPt);
        params.add(activiteIdPt);

        DataLoader.getInstance().loadData(callback,
                NetURL.activeSaveOrder, params);
    }

    // get我的活动列表
    public void getMemberActiveList(HandleCallback callback, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair mIdPt = new BasicNameValuePair("memberId",
                Member.member.memberId);
        NameValuePair pagePt = new BasicNameValuePair("page", page + "");
        params.add(mIdPt);
        params.add(pagePt);
        DataLoader.getInstance().loadData(callback,
                NetURL.getMemberActiveList, params);
    }

    // get查看活动详细
    public void getMemberActiveDetails(HandleCallback callback,
            String activiteId, String storeId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair mIdPt = new BasicNameValuePair("activiteBuyer",
                Member.member.memberId);
        NameValuePair aIdPt = new BasicNameValuePair("activiteId", activiteId);
        NameValuePair sIdPt = new BasicNameValuePair("storeId", storeId);
        // This endpoint takes the location under lat and lon rather than y and x, using the same
        // null and Double.MIN_VALUE check.
        if (Store.ll != null
                && Store.ll.latitude != Double.MIN_VALUE) {
            NameValuePair lat = new BasicNameValuePair("lat",
                    Store.ll.latitude + "");
            NameValuePair lon = new BasicNameValuePair("lon",
                    Store.ll.longitude + "");
            params.add(lat);
            params.add(lon);
        }
        params.add(mIdPt);
        params.add(aIdPt);
        params.add(sIdPt);
        DataLoader.getInstance().loadData(callback,
                NetURL.getMemberActiveDetails, params);
    }

    // get使用活动
    public void getActiveUse(HandleCallback callback, String activiteId,
            String storeId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair memberId = new BasicNameValuePair("activiteBuyer",
                Member.member.memberId);
        // The activiteId argument is sent under the key activiteBuyInfoId, so callers pass the
        // bought-activity id here.
        NameValuePair activiteBuyId = new BasicNameValuePair(
                "activiteBuyInfoId", activiteId);
        NameValuePair storeIdPt = new BasicNameValuePair("storeId", storeId);
        params.add(memberId);
        params.add(activiteBuyId);
        params.add(storeIdPt);
        DataLoader.getInstance().loadData(callback,
                NetURL.getMemberActiveUse, params);
    }
}
