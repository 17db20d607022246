/*
 * Holds the member's profile and builds the member-related server requests. Each request method
 * packs its arguments into an ordered list of name/value form pairs. It hands that list, with an
 * endpoint constant from NetURL, to the shared DataLoader. Nothing is returned; the reply reaches
 * the caller only through the HandleCallback it passed in. Apart from getMemberMessage, which
 * takes the id as an argument, the methods that send a member id read it from the static
 * Member.member, not from the object they are called on. So that one shared object must be filled
 * before those calls.
 */
package com.jalvetec.member;

import android.content.Context;

import com.jalvetec.serve.Serve;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.NetURL;
import com.jalvetec.view.wiget.bean.MemberCar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述：会员
 * 
 */
public class Member {
	
	/**
	 * Single shared instance; the memberId and mobilePhone sent by the request methods below come
	 * from here.
	 */
	public static Member member = new Member();
	/**
	 * Starts empty; while empty, member-scoped requests still go out with an empty memberId value.
	 */
	public String memberId = "";
	public String username;//登录名
	public String pwd;//密码
	public String mobilePhone;//注册手机号

	public String nickname = "";//昵称
	public String birthday = "";//生日
	public String identityCard = "";//身份证
	public String gender = "";//性别
	public String email = "";//邮箱
	public String qq = "";//qq
	public String carName = "";//车牌号
	public String carRegionalism = "未指定";//车牌性质
	public String carNum;//车牌简称
	public String head;//头像
	
	public MemberCar carInfo;//车牌信息
	
	/**
	 * Static, so one value is shared by all Member objects rather than kept per instance; starts
	 * at 0.
	 */
	public static int loginTag = 0;//登录状态
	
	/**
	 * Static like loginTag and also starts at 0.
	 */
	public static int getMessage = 0;//获取个人信息状态
	
	private Context context;
	
	public Member(){}
	
	public Member(Context context){
		this.context = context;
	}
	
	/**
	 * 登录
	 */
	public void login(DataLoader.HandleCallback handleCallback,String username,String pwd){
		// The username argument goes out under the key mobilephone and the password under
		// password, in that order.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair busername = new BasicNameValuePair("mobilephone", username); 
		NameValuePair bpwd = new BasicNameValuePair("password", pwd);
		 
		params.add(busername);
		params.add(bpwd);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.userLogin, params);
	}
	
	/**
	 * 获取验证码
	 */
	public void getCode(DataLoader.HandleCallback handleCallback,String phone){
		// Sends a single phone pair; any result is read in the callback.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair busername = new BasicNameValuePair("phone", phone); 
		
		params.add(busername);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.getCode, params);
	}
	
	/**
	 * 验证码验证
	 */
	public void exchageCode(DataLoader.HandleCallback handleCallback,String phone,String code){
		// Same phone and code pairs as valationFindPwdCode; only the endpoint differs, so the two
		// flows are told apart by URL alone.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair busername = new BasicNameValuePair("phone", phone); 
		NameValuePair bcode = new BasicNameValuePair("code", code); 
		
		params.add(busername);
		params.add(bcode);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.exchageCode, params);
	}
	
	/**
	 * 找回密码验证码验证
	 */
	public void valationFindPwdCode(DataLoader.HandleCallback handleCallback,String phone,String code){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair busername = new BasicNameValuePair("phone", phone); 
		NameValuePair bcode = new BasicNameValuePair("code", code); 
		
		params.add(busername);
		params.add(bcode);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.validationFindPwd, params);
	}
	
	/**
	 * 找回密码获取验证码
	 */
	public void getFindPwdCode(DataLoader.HandleCallback handleCallback,String phone){
		// Same single phone pair as getCode, but posted to the password-recovery endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair busername = new BasicNameValuePair("phone", phone); 
	
		params.add(busername);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.getFindPwdCode, params);
	}
	
	/**
	 * 注册
	 */
	public void insert(DataLoader.HandleCallback handleCallback,String username,String pwd){
		// Identical pairs to login; registration differs only by the userRegister endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair busername = new BasicNameValuePair("mobilephone", username); 
		NameValuePair bpwd = new BasicNameValuePair("password", pwd);
		
		params.add(busername);
		params.add(bpwd);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.userRegister, params);
	}
	
	/**
	 * 修改会员信息
	 */
	public void addmemberMessage(DataLoader.HandleCallback handleCallback,Member member){
		// Profile values come from the member argument, but memberId comes from the static
		// Member.member. Passing another Member object still sends the shared instance's id.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair bnickname = new BasicNameValuePair("nickname", member.nickname); 
		NameValuePair bbirthday = new BasicNameValuePair("birthday", member.birthday);
		NameValuePair bidNum = new BasicNameValuePair("identityCard", member.identityCard); 
		// Appending an empty string leaves a String unchanged; a null gender would become the text
		// null.
		NameValuePair bsex = new BasicNameValuePair("gender", member.gender+""); 
		NameValuePair bemail = new BasicNameValuePair("email", member.email); 
		NameValuePair bqq = new BasicNameValuePair("qq", member.qq); 
		NameValuePair bmemberid = new BasicNameValuePair("memberId", Member.member.memberId); 
		
		params.add(bmemberid);
		params.add(bnickname);
		params.add(bbirthday);
		params.add(bidNum);
		params.add(bsex);
		params.add(bemail);
		params.add(bqq);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.addMemberMessage, params);
	}
	
	/**
	 * 获取会员信息
	 */
	public void getMemberMessage(DataLoader.HandleCallback handleCallback,String memberId){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Here the id comes from the argument, not from Member.member, so any id can be requested.
		NameValuePair bmemberId = new BasicNameValuePair("memberId", memberId); 
		
		params.add(bmemberId);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.getMemberMessage, params);
	}
	
	/**
	 * 获取会员收藏的商户
	 */
	public void getListStoreCollect(DataLoader.HandleCallback handleCallback,int page){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// member here is the static field, so the id is the shared instance's. The page is sent as
		// decimal text: page 3 becomes "3".
		NameValuePair bmemberId = new BasicNameValuePair("memberId", member.memberId); 
		NameValuePair bpage = new BasicNameValuePair("page", page+"");
		
		params.add(bmemberId);
		params.add(bpage);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.getListcollectStore, params);
	}
	
	/**
	 * 获取会员收藏的服务
	 */
	public void getListServiceCollect(DataLoader.HandleCallback handleCallback,int page){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same pairs as getListStoreCollect; only the endpoint differs.
		NameValuePair bmemberId = new BasicNameValuePair("memberId", member.memberId); 
		NameValuePair bpage = new BasicNameValuePair("page", page+"");
		
		params.add(bmemberId);
		params.add(bpage);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.getListcollectService, params);
	}
	
	/**
	 * 保存预约服务订单
	 */
	public void saveOrder(DataLoader.HandleCallback handleCallback,Serve serve,String storeId,String num,String couponId,String couponPrice,String source){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Member id and phone come from the static member, and service id and type come from the
		// Serve argument. Count, coupon id, coupon price and source are passed through as the
		// caller's strings, so any formatting is up to the caller.
		NameValuePair bmemberId = new BasicNameValuePair("memberId", member.memberId); 
		NameValuePair bmobilePhone = new BasicNameValuePair("mobilePhone", member.mobilePhone); 
		NameValuePair bserveId = new BasicNameValuePair("serviceId", serve.serviceId); 
		NameValuePair bstoreId = new BasicNameValuePair("storeId", storeId); 
		NameValuePair bservicetype = new BasicNameValuePair("serviceType", serve.serviceType); 
		NameValuePair bnum = new BasicNameValuePair("goodsCount", num);
		NameValuePair bcouponId = new BasicNameValuePair("couponId", couponId);
		NameValuePair bcouponPrice = new BasicNameValuePair("couponPrice", couponPrice);
		NameValuePair bsource = new BasicNameValuePair("source", source);
		
		params.add(bmemberId);
		params.add(bmobilePhone);
		params.add(bserveId);
		params.add(bstoreId);
		params.add(bservicetype);
		params.add(bnum);
		params.add(bcouponId);
		params.add(bcouponPrice);
		params.add(bsource);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.saveOerder, params);
	}
	
	/**
	 * 服务支付修改优惠券是否被使用
	 */
	public void servePay(DataLoader.HandleCallback handleCallback,String orderNum){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The order is named by its number together with the shared member id.
		NameValuePair bmemberId = new BasicNameValuePair("memberId", member.memberId); 
		NameValuePair borderNum = new BasicNameValuePair("orderNum", orderNum); 
		
		params.add(bmemberId);
		params.add(borderNum);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.servePay, params);
	}
	
	/**
	 * 重置密码
	 */
	public void findPwd(DataLoader.HandleCallback handleCallback,String phone,String pwd,String rpwd){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Both password entries are sent as given, and nothing here compares them. The phone
		// number is the only identifier sent.
		NameValuePair bphone = new BasicNameValuePair("phone", phone); 
		NameValuePair bnewpwd = new BasicNameValuePair("newpwd", pwd); 
		NameValuePair brepwd = new BasicNameValuePair("repwd", rpwd); 
		
		params.add(bphone);
		params.add(bnewpwd);
		params.add(brepwd);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.findPwd, params);
	}
	
	/**
	 * 账户安全重置密码
	 */
	public void pwdUpdate(DataLoader.HandleCallback handleCallback,String oldpwd,String newpwd,String rnewpwd){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Unlike findPwd, this sends the member id and old password, and the repeat goes under the
		// key rnewpwd.
		NameValuePair bmemberId = new BasicNameValuePair("memberId", member.memberId); 
		NameValuePair boldpwd = new BasicNameValuePair("oldpwd", oldpwd); 
		NameValuePair bnewpwd = new BasicNameValuePair("newpwd", newpwd); 
		NameValuePair brnewpwd = new BasicNameValuePair("rnewpwd", rnewpwd); 
		
		params.add(bmemberId);
		params.add(boldpwd);
		params.add(bnewpwd);
		params.add(brnewpwd);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.updateSet, params);
	}
	
	/**
	 * 获取优惠券列表
	 */
	public void getCouponList(DataLoader.HandleCallback handleCallback,String couponStatus){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// couponStatus is passed through as text; its allowed values are not set in this class.
		NameValuePair bmemberId = new BasicNameValuePair("memberId", member.memberId); 
		NameValuePair bcoupon_status = new BasicNameValuePair("couponStatus", couponStatus); 
		
		params.add(bmemberId);
		params.add(bcoupon_status);
		DataLoader.getInstance().loadData(handleCallback, NetURL.getCoupon, params);
	}
	
	/**
	 * 保存意见反馈
	 */
	public void saveFeedback(DataLoader.HandleCallback handleCallback,String phone,String content){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends no member id, only the contact phone and the feedback text.
		NameValuePair bfeedbackTel = new BasicNameValuePair("feedbackTel", phone); 
		NameValuePair bfeedbackNote = new BasicNameValuePair("feedbackNote", content); 
		
		params.add(bfeedbackTel);
		params.add(bfeedbackNote);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.saveFeedback, params);
	}
	
	/**
	 * 保存头像
	 */
	public void uploadHead(DataLoader.HandleCallback handleCallback,String head){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The avatar is sent as one string form value next to the member id.
		NameValuePair bmemberId = new BasicNameValuePair("memberId", member.memberId); 
		NameValuePair bhead = new BasicNameValuePair("head", head); 
		
		params.add(bmemberId);
		params.add(bhead);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.uploadHead, params);
	}
}
