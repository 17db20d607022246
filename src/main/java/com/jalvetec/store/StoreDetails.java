/*
 * Plain data holder for one store's detail screen, with public fields filled directly, for
 * instance by JSON parsing. It nests an image type and a store-activity type. The static list and
 * isCollect are shared by every instance rather than belonging to one store.
 */
package com.jalvetec.store;

import com.jalvetec.member.Comment;

import java.util.ArrayList;
import java.util.List;

public class StoreDetails {
    public List<StoreDetailsImg> imgList;
    public String isAuthentication;
    public String storeName;
    public Double score;
    public Integer commentNum;
    public Integer distance;
    public String address;
    public Double x;
    public Double y;
    public String tel;
    public String openTime;
    public String closeTime;
    public String introduction;
    public String isVipCard;
    public String purchaseNotes;
    public List<StoreServe> serviceList;
    public Integer isVisited;
    public String imgUrl;
    public String storeId;
    public Integer isReserve;
    public String collectionId;
    public int isCollection;
    public List<Comment> commentList;
    public List<Active> activeList;
    /**
     * Static, so any code that changes list or isCollect affects all StoreDetails objects at once.
     */
    public static List<Object> list=new ArrayList<>();
    public static int isCollect;
    class StoreDetailsImg{
        public String imgid;
        public String imgUrl;
        public String imgDescription;
    }
    class Active{
        
    }
}
