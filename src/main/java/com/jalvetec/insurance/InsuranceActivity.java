/*
 * Runs the car-insurance lookup screen: it fills a form from the member's saved cars, lets the
 * user pick brand, model, plate area and plate prefix on other screens, and asks for a rough
 * quote. Form state lives in the static Const.memberCar and Const.memberCarList, which this
 * screen, the picker screens and the network replies all read and write. Spinner choices arrive
 * through the handler, and network replies arrive through handleCallback, which tells a quote
 * reply from a car-list reply by its url. When a car is chosen, its plate is split into a
 * one-character prefix and the rest before the fields are filled.
 */
package com.jalvetec.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.member.car.CarNumShortActivity;
import com.jalvetec.member.car.CarbelongActivity;
import com.jalvetec.member.login.LoginActivity;
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.bean.MemberCar;
import com.jalvetec.view.wiget.spinner.AreaActivity;
import com.jalvetec.view.wiget.spinner.City;
import com.jalvetec.view.wiget.spinner.SpinnerWiget;
import com.jalvetec.util.sys.constant.NetURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查车险
 */
public class InsuranceActivity extends BaseActivity implements View.OnClickListener,
		DataLoader.HandleCallback, CompoundButton.OnCheckedChangeListener {
	private TextView titleTv;
	private ImageView returnImg;

	private SpinnerWiget carNumSw,seatNumSW, carDisplacementSW,payDataSw;
	private LinearLayout carNumLl,carNumAddLl;
	private TextView priceTv, carGuiShuTv, carJianChengTv, carBrandTv,
			carModelTv;
	private EditText carNumEt, payPriceEt;
	private CheckBox carNumCb;
	private Button nextBtn,ballparkBtn;
	private LinearLayout ballparkLl;
	private ScrollView scrollView;
	/**
	 * Each SpinnerWiget gets this handler and its own view id from setList, so msg.what is that id
	 * and msg.obj is the chosen value as a String; the seat, displacement and pay-year cases write
	 * straight into the shared Const.memberCar.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.carNumSw:
				carNumLl.setVisibility(View.VISIBLE);
				// Finds the saved car whose plateNumber equals the chosen plate, then stops at the
				// first match; if none matches, the form keeps its current values.
				Member.member.carNum = (String) msg.obj;
				for (int i = 0; i < Const.memberCarList.size(); i++) {
					if (Const.memberCarList.get(i).plateNumber
							.equals(msg.obj + "")) {
						MemberCar memberCar = Const.memberCarList.get(i);
						// The empty check keeps charAt(0) from throwing; for plate "K7788" the
						// split gives carNumShort "K" and carNum "7788".
						if (!Const.memberCarList.get(i).plateNumber
								.equals("")) {
							memberCar.carNumShort = memberCar.plateNumber
									.charAt(0) + "";
							memberCar.carNum = memberCar.plateNumber.substring(
									1, memberCar.plateNumber.length());
						}
						Const.memberCar = memberCar;
						setData(Const.memberCar);
						break;
					}
				}
				break;
			case R.id.seatNumSW:
				Const.memberCar.seatNum = (String) msg.obj;
				break;
			case R.id.carDisplacementSW:
				Const.memberCar.ccs=(String) msg.obj;
				break;
			case R.id.payDataSw:
				Const.memberCar.payYear=(String) msg.obj;
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_activity);
		initView();
		// onResume reuses Const.memberCar as-is only when the tag is 3, so setting 1 here makes
		// the first resume rebuild the form from the saved car list.
		Const.memberCarUpdateTag = 1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tag 3 keeps the car as edited elsewhere and just redraws it; otherwise, if cars are
		// saved, the first one becomes the default and the plate spinner is refilled.
		if (Const.memberCarUpdateTag == 3) {
			setData(Const.memberCar);
		} else {
			if (Const.memberCarList.size() > 0) {
				setCarNum();
				MemberCar memberCar = Const.memberCarList.get(0);
				if (!Const.memberCarList.get(0).plateNumber.equals("")) {
					memberCar.carNumShort = memberCar.plateNumber.charAt(0)
							+ "";
					memberCar.carNum = memberCar.plateNumber.substring(1,
							memberCar.plateNumber.length());
				}
				Const.memberCar = memberCar;
				carNumSw.setList(handler, DataUtils.memberCarNumList,
						R.id.carNumSw);
			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);

		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText(" 查车险");
		carNumSw = (SpinnerWiget) findViewById(R.id.carNumSw);
		carNumLl = (LinearLayout) findViewById(R.id.carNumLl);
		carNumAddLl=(LinearLayout) findViewById(R.id.carNumAddLl);
		// Tapping the add-car row only does something when no cars are loaded; see setSpinnerData.
		carNumAddLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSpinnerData();
				Sysout.syso("hao a ", " wo qu ");
		
			}
		});
		carNumSw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Sysout.syso("hao a ", " wo qu BULE");
			}
		});
		carBrandTv = (TextView) findViewById(R.id.carBrandTv);
		carBrandTv.setOnClickListener(this);
		carModelTv = (TextView) findViewById(R.id.carModelTv);
		carModelTv.setOnClickListener(this);

		carNumEt = (EditText) findViewById(R.id.carNumEt);
		carNumCb = (CheckBox) findViewById(R.id.carNumCb);
		carNumCb.setOnCheckedChangeListener(this);

		seatNumSW = (SpinnerWiget) findViewById(R.id.seatNumSW);
		// The seat, displacement and pay-year spinners get fixed option lists, and their picks
		// reach the handler under their own ids.
		seatNumSW.setList(handler, DataUtils.listSeatNum, R.id.seatNumSW);

		carDisplacementSW = (SpinnerWiget) findViewById(R.id.carDisplacementSW);
		carDisplacementSW.setList(handler, DataUtils.listcarDisplacement,
				R.id.carDisplacementSW);

		payPriceEt = (EditText) findViewById(R.id.payPriceEt);
		
		payDataSw = (SpinnerWiget) findViewById(R.id.payDataSw);
		payDataSw.setList(handler, DataUtils.listPayYear,
				R.id.payDataSw);
		ballparkBtn = (Button) findViewById(R.id.ballparkBtn);
		ballparkBtn.setOnClickListener(this);
		ballparkLl = (LinearLayout) findViewById(R.id.ballparkLl);

		nextBtn = (Button) findViewById(R.id.nextBtn);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		priceTv = (TextView) findViewById(R.id.priceTv);
		nextBtn.setOnClickListener(this);
		carGuiShuTv = (TextView) findViewById(R.id.carGuiShuTv);
		carJianChengTv = (TextView) findViewById(R.id.carJianChengTv);
		carGuiShuTv.setOnClickListener(this);
		carJianChengTv.setOnClickListener(this);

	}

	/**
	 * Copies the car's fields into the form; the plate number box gets only the part after the
	 * prefix.
	 */
	private void setData(MemberCar memberCar) {
		carBrandTv.setText(memberCar.carBrand);
		carModelTv.setText(memberCar.carModel);
		carGuiShuTv.setText(memberCar.plateArea);
		carNumEt.setText(memberCar.carNum);
		carJianChengTv.setText(memberCar.carNumShort);

	}

	/**
	 * 没有车辆信息时，已登录则加载车辆，否则去登录
	 */
	private void setSpinnerData() {
		// Logged-in members (loginTag 1) get their car list fetched, and the reply goes to the
		// car-list branch of handleCallback; anyone else is sent to login with request code 0, and
		// onActivityResult then fetches the cars.
		if (Const.memberCarList.size() <= 0) {
			if (Member.loginTag == 1) {
				MemberCar memberCar = new MemberCar();
				memberCar.getCardMessage(InsuranceActivity.this,
						Member.member.memberId);
			} else {
				 Intent intent = new Intent(this, LoginActivity.class);
				 startActivityForResult(intent, 0);
			}
		}

	}

	/**
	 * 车牌
	 */
	private void setCarNum() {
		// memberCarNumList is static and shared, so it is cleared first; without that, each resume
		// would add the plates again. Each entry uses the plate as both id and label.
		DataUtils.memberCarNumList.clear();
		for (int i = 0; i < Const.memberCarList.size(); i++) {
			MemberCar memberCar = Const.memberCarList.get(i);
			DataUtils.Data data = (new DataUtils()).new Data();
			data.id = memberCar.plateNumber;
			data.name = memberCar.plateNumber;
			DataUtils.memberCarNumList.add(data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.returnImg:
			finish();
			break;
		// 汽车品牌
		case R.id.carBrandTv:

			Intent intent = new Intent(this, AreaActivity.class);
			// City.intentTag tells AreaActivity which list to show: 1 for brands with an empty
			// filter, 2 for models of the brand passed as intentString.
			City.intentTag = 1;
			intent.putExtra("intentString", "");
			startActivity(intent);
			break;
		// 汽车型号
		case R.id.carModelTv:
			City.intentTag = 2;
			intent = new Intent(this, AreaActivity.class);
			String carString = carBrandTv.getText().toString().trim();
			// A model list needs a brand, so an empty brand shows a toast and nothing is opened.
			if (carString.equals("")) {
				Toast.makeText(this, "请选择车辆品牌", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("intentString", carString);
			startActivity(intent);
			break;
		// 车归属地
		case R.id.carGuiShuTv:
			intent = new Intent(this, CarbelongActivity.class);
			startActivity(intent);
			break;
		// 车牌简称
		case R.id.carJianChengTv:
			intent = new Intent(this, CarNumShortActivity.class);
			startActivity(intent);
			break;
		// 车险估价
		case R.id.ballparkBtn:
			String carNumString = carNumEt.getText().toString().trim();
			String payPriceString = payPriceEt.getText().toString().trim();
			String brandString = carBrandTv.getText().toString().trim();
			String modelString = carModelTv.getText().toString().trim();
			// Checks run in order brand, model, plate number, prefix, area, price, and the first
			// empty one shows its toast and stops. Fields that passed are already written into
			// Const.memberCar, so a later failure leaves them updated.
			if (brandString == null || brandString.equals("")) {
				Toast.makeText(this, "请选择车辆品牌", Toast.LENGTH_SHORT).show();
				break;
			}
			if (modelString == null || modelString.equals("")) {
				Toast.makeText(this, "请选择车辆型号", Toast.LENGTH_SHORT).show();
				break;
			}
			// An empty plate number passes only when the no-plate checkbox is ticked.
			if ((carNumString == null || carNumString.equals(""))
					&& !carNumCb.isChecked()) {
				Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
				break;
			} else {
				Const.memberCar.carNum = carNumString;
			}
			String carJianChengString = carJianChengTv.getText().toString()
					.trim();
			if (carJianChengString == null || carJianChengString.equals("")) {
				Toast.makeText(this, "请选择车牌简称", Toast.LENGTH_SHORT).show();
				break;
			} else {
				Const.memberCar.carNumShort = carJianChengString;
			}
			String carGuiShuString = carGuiShuTv.getText().toString().trim();
			if (carGuiShuString == null || carGuiShuString.equals("")) {
				Toast.makeText(this, "请选择归宿地", Toast.LENGTH_SHORT).show();
				break;
			}
			// The stored plate is prefix plus number, e.g. "K" + "7788" = "K7788"; with the
			// checkbox ticked it is just the prefix.
			Const.memberCar.plateNumber = carJianChengString + carNumString;
			Const.memberCar.plateArea = carGuiShuString;
			if (payPriceString == null || payPriceString.equals("")) {
				Toast.makeText(this, "请输入购车价格", Toast.LENGTH_SHORT).show();
				break;
			}
			Const.memberCar.payMoney = payPriceString;
			// The quote reply comes back through handleCallback with url NetURL.ballpark.
			new Insurance().ballpark(this,Const.memberCar);
			break;
		// 下一步
		case R.id.nextBtn:
			intent = new Intent(this, InsuranceSelectActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code, which after the login screen means always. It
		// shows the loading dialog, which handleCallback removes, then asks for the member's cars.
		View vDialog = null;
		vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading,
				R.style.loading_dialog, R.color.white);
		MemberCar memberCar = new MemberCar();
		memberCar.getCardMessage(InsuranceActivity.this, Member.member.memberId);
	}

	/**
	 * 处理车险估价和车辆列表的返回结果
	 */
	@Override
	public void handleCallback(Message msg) {
		Bundle bun = msg.getData();
		AppEngine.removeDialog();
		// The url in the message data routes the reply: the quote request goes to the first
		// branch, and every other reply is treated as the car list. In both, msg.what 0 to 2 means
		// no network and 3 means a body in msg.obj.
		if (NetURL.ballpark.equals(bun.getString("url"))) {
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				moreLoadingError("没有网络");
				break;
			case 3:
				try {
					JSONObject json = new JSONObject(msg.obj + "");
					// retcode 0 means success: the quote panel is shown with data.JT plus a "from"
					// suffix, then the view scrolls to the bottom so the new panel is on screen;
					// any other code shows the server's retTipsApp text.
					if(json.getInt("retcode")==0){
						ballparkLl.setVisibility(View.VISIBLE);
						JSONObject jsonJsonObject=json.getJSONObject("data");
						priceTv.setText(jsonJsonObject.getString("JT")+"元起");
						scrollView.fullScroll(View.FOCUS_DOWN);
					}else{
						moreLoadingError(json.getString("retTipsApp"));
					}

				} catch (JSONException e) {
					moreLoadingError("网络错误");
				}
				break;
			default:
				moreLoadingError("网络错误");
				break;
			}
		} else {
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				moreLoadingError("没有网络");
				break;
			case 3:
				try {
					JSONObject json = new JSONObject(msg.obj + "");
					if (json.getInt("retcode") == 0) {
						System.out.println("json");
						// fastjson maps the whole reply onto a MemberCar whose data list holds the
						// cars; a non-empty list replaces the saved list, and the first car
						// becomes the selection as in onResume.
						MemberCar memberCar = JSON.parseObject(json + "",
								MemberCar.class);
						if (memberCar.data != null && memberCar.data.size() > 0) {
							Const.memberCarList = memberCar.data;
							setCarNum();
							MemberCar memberCar2 = Const.memberCarList.get(0);
							if (!memberCar2.plateNumber.equals("")) {
								memberCar2.carNumShort = memberCar2.plateNumber
										.charAt(0) + "";
								memberCar2.carNum = memberCar2.plateNumber.substring(
										1, memberCar2.plateNumber.length());
							}
							Const.memberCar = memberCar2;
							carNumSw.setList(handler, DataUtils.memberCarNumList,
									R.id.carNumSw);
							setData(Const.memberCar);
						} else {
							Toast.makeText(this, "没有车辆", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						moreLoadingError(json.getString("retTipsApp"));
					}

				} catch (JSONException e) {
					moreLoadingError("没有车辆");
				}
				break;
			default:
				moreLoadingError("网络错误");
				break;
			}
		}
	}

	// 错误提示
	private void moreLoadingError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking no-plate clears the number box; unticking leaves it empty for the user to
		// refill.
		if (isChecked) {
			carNumEt.setText("");
		}
	}
}
