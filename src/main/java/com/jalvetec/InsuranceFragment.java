/*
 * Insurance-quote form fragment: the user picks or types a car's brand, model, plate prefix, plate
 * area, number, seats, displacement, purchase price and payment years, then asks for a ballpark
 * price. Choices are written into the shared Const.memberCar, which both the spinner handler and
 * the trial button update, while Const.memberCarList holds the member's cars and fills the plate
 * spinner. If no cars are loaded, tapping the add area fetches them, or opens login first.
 * handleCallback routes replies by URL: the ballpark reply shows a price, and any other reply is
 * treated as the car list.
 */
package com.jalvetec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalvetec.insurance.Insurance;
import com.jalvetec.insurance.InsuranceSelectActivity;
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

public class InsuranceFragment extends Fragment implements View.OnClickListener,
		DataLoader.HandleCallback, CompoundButton.OnCheckedChangeListener {

	private Context context;
	private ImageView loginImg;
	private TextView titleTv;
	private LinearLayout menull;
	private SpinnerWiget carNumSw;
	private LinearLayout carNumLl;
	private LinearLayout carNumAddLl;
	private TextView carBrandTv;
	private TextView carModelTv;
	private EditText carNumEt;
	private CheckBox carNumCb;
	private SpinnerWiget seatNumSW;
	private SpinnerWiget carDisplacementSW;
	private ScrollView scrollView;
	
	private EditText payPriceEt;
	private SpinnerWiget payDataSw;
	private Button ballparkBtn;
	private LinearLayout ballparkLl;
	private Button nextBtn;
	private TextView priceTv;
	
	private TextView carGuiShuTv;
	private TextView carJianChengTv;
	
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_fragment_insurance, container,false); 
		context = this.getActivity();
		initView();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the shared update tag is 3, the shared current car is shown as it is. Otherwise a
		// non-empty car list resets the current car to its first entry, but its fields are not
		// copied into the views here.
		if(Const.memberCarUpdateTag==3){
			setData(Const.memberCar);
		}else{
			if(Const.memberCarList.size()>0){
				this.setCarNum();
				MemberCar car = Const.memberCarList.get(0);
				// The first character of the plate is the short prefix and the rest is the number,
				// e.g. "川A12345" gives "川" and "A12345". A car with an empty plate keeps its
				// previous split fields.
				if(!Const.memberCarList.get(0).plateNumber.equals("")){
					car.carNumShort = car.plateNumber.charAt(0)+"";
					car.carNum = car.plateNumber.substring(1,car.plateNumber.length());
				}
				Const.memberCar = car;
				// Refills the plate spinner from the list built by setCarNum; the chosen plate
				// comes back to handler with what set to R.id.carNumSw.
				carNumSw.setList(this.handler,DataUtils.memberCarNumList,R.id.carNumSw);
			}
		}
	}

	private void initView(){
		loginImg = (ImageView) view.findViewById(R.id.loginImg);
		loginImg.setVisibility(View.INVISIBLE);
		
		titleTv = (TextView) view.findViewById(R.id.titleTv);
		titleTv.setText("查车险");
		carNumSw = (SpinnerWiget) view.findViewById(R.id.carNumSw);
		carNumLl = (LinearLayout) view.findViewById(R.id.carNumLl);
		carNumAddLl = (LinearLayout) view.findViewById(R.id.carNumAddLl);
		menull = (LinearLayout) view.findViewById(R.id.menull);
		menull.setOnClickListener(this);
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
		carBrandTv = (TextView) view.findViewById(R.id.carBrandTv);
		carBrandTv.setOnClickListener(this);
		carModelTv = (TextView) view.findViewById(R.id.carModelTv);
		carModelTv.setOnClickListener(this);
		carNumEt = (EditText) view.findViewById(R.id.carNumEt);
		carNumCb = (CheckBox) view.findViewById(R.id.carNumCb);
		carNumCb.setOnCheckedChangeListener(this);
		
		seatNumSW = (SpinnerWiget) view.findViewById(R.id.seatNumSW);
		// Each spinner is bound to the fragment handler with its own view id, which the handler
		// reads as msg.what to tell which field changed.
		seatNumSW.setList(handler,DataUtils.listSeatNum,R.id.seatNumSW);
		carDisplacementSW = (SpinnerWiget) view.findViewById(R.id.carDisplacementSW);
		carDisplacementSW.setList(handler,DataUtils.listcarDisplacement,R.id.carDisplacementSW);
		
		payPriceEt = (EditText) view.findViewById(R.id.payPriceEt);
		payDataSw = (SpinnerWiget) view.findViewById(R.id.payDataSw);
		payDataSw.setList(handler,DataUtils.listPayYear,R.id.payDataSw);
		ballparkBtn = (Button) view.findViewById(R.id.ballparkBtn);
		ballparkBtn.setOnClickListener(this);
		ballparkLl = (LinearLayout) view.findViewById(R.id.ballparkLl);
		nextBtn = (Button) view.findViewById(R.id.nextBtn);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		priceTv = (TextView) view.findViewById(R.id.priceTv);
		nextBtn.setOnClickListener(this);
	
		carGuiShuTv = (TextView) view.findViewById(R.id.carGuiShuTv);
		carJianChengTv = (TextView) view.findViewById(R.id.carJianChengTv);
		carGuiShuTv.setOnClickListener(this);
		carJianChengTv.setOnClickListener(this);
		
	}
	
	private void setData(MemberCar car){
		carBrandTv.setText(car.carBrand);
		carModelTv.setText(car.carModel);
		carGuiShuTv.setText(car.plateArea);
		carNumEt.setText(car.carNum);
		carJianChengTv.setText(car.carNumShort);
		
	}
	
	/**
	 * Does nothing once cars are loaded. Otherwise a logged-in member (loginTag 1) has the car
	 * list requested with this fragment as callback, and anyone else is sent to login;
	 * onActivityResult then requests the list.
	 */
	private void setSpinnerData(){
		if(Const.memberCarList.size()<=0){
			if(Member.loginTag==1){
				new MemberCar().getCardMessage(this,Member.member.memberId);
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent,0);  
			}
			
		}
	}
	
	/**
	 * Rebuilds the shared spinner list from scratch, with one entry per car and the plate as both
	 * id and label; clearing first stops repeated calls from duplicating entries.
	 */
	private void setCarNum(){
		DataUtils.memberCarNumList.clear();
		for (int i = 0; i < Const.memberCarList.size(); i++) {
			MemberCar car = Const.memberCarList.get(i);
			// Data is an inner class, so each entry needs a DataUtils instance to be created.
			DataUtils du= new DataUtils();
			DataUtils.Data data = du.new Data();
			data.id = car.plateNumber;
			data.name = car.plateNumber;
			DataUtils.memberCarNumList.add(data);
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carBrandTv://车辆品牌
			Intent intent = new Intent(context, AreaActivity.class);
			// City.intentTag is set to 1 for brands, with an empty intentString, and to 2 for
			// models, with the chosen brand passed as intentString.
			City.intentTag = 1;
			intent.putExtra("intentString", "");
			startActivity(intent);
			break;
		case R.id.carModelTv://车辆型号
			City.intentTag = 2;
			Intent intent1 = new Intent(context, AreaActivity.class);
			// Models need a brand: an empty brand text shows a toast and opens no screen.
			String carString = carBrandTv.getText().toString().trim();
			if(carString.equals("")){
				Toast.makeText(context, "请选择车辆品牌", Toast.LENGTH_SHORT).show();
				return;
			}
			intent1.putExtra("intentString", carString);
			startActivity(intent1);
			break;
		case R.id.carGuiShuTv://车牌归属地
			Intent intent2 = new Intent(context, CarbelongActivity.class);
			startActivity(intent2);
			break;
		case R.id.carJianChengTv://车牌简称
			Intent intent3 = new Intent(context, CarNumShortActivity.class);
			startActivity(intent3);
			break;
		// Fields are checked in order: brand, model, plate number, prefix, area, price. The first
		// missing one shows its toast and returns. Fields that passed are already written into
		// Const.memberCar, so a later failed check still leaves them changed.
		case R.id.ballparkBtn://试算
			String carNumString = carNumEt.getText().toString().trim();
			String payPriceString = payPriceEt.getText().toString().trim();
			String brandString = carBrandTv.getText().toString().trim();
			String modelString = carModelTv.getText().toString().trim();
			if(brandString==null||brandString.equals("")){
				Toast.makeText(context, "请选择车辆品牌", Toast.LENGTH_SHORT).show();
				return;
			}
			if(modelString==null||modelString.equals("")){
				Toast.makeText(context, "请选择车辆型号", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty plate number is allowed only when carNumCb is checked, and checking it also
			// clears the typed number.
			if((carNumString==null||carNumString.equals(""))&&!carNumCb.isChecked()){
				Toast.makeText(context, "请输入车牌号", Toast.LENGTH_SHORT).show();
				return;
			}
			Const.memberCar.carNum = carNumString;
			String carJianChengString = carJianChengTv.getText().toString().trim();
			if(carJianChengString==null||carJianChengString.equals("")){
				Toast.makeText(context, "请选择车牌简称", Toast.LENGTH_SHORT).show();
				return;
			}
			Const.memberCar.carNumShort = carJianChengString;
			String carGuiShuString = carGuiShuTv.getText().toString().trim();
			if(carGuiShuString==null||carGuiShuString.equals("")){
				Toast.makeText(context, "请选择归宿地", Toast.LENGTH_SHORT).show();
				return;
			}
			// The full plate is the prefix plus the number, e.g. "川" and "A12345" give "川A12345".
			// With the checkbox set, the number is empty and the plate is just the prefix.
			Const.memberCar.plateNumber = carJianChengString+carNumString;
			Const.memberCar.plateArea = carGuiShuString;
			if(payPriceString==null||payPriceString.equals("")){
				Toast.makeText(context, "请输入购车价格", Toast.LENGTH_SHORT).show();
				return;
			}
			Const.memberCar.payMoney = payPriceString;
			// Sends the request with this fragment as callback; handleCallback picks out its reply
			// by the NetURL.ballpark url.
			new Insurance().ballpark(this,Const.memberCar);
			break;
		case R.id.nextBtn://下一步
			Intent intent4 = new Intent(context, InsuranceSelectActivity.class);
			startActivity(intent4);
			break;
		case R.id.menull:
			Toast.makeText(context, "目前只开通成都", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs for any request and result code, including a cancelled login, and reads
	 * Member.member.memberId, so Member.member must not be null here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		new MemberCar().getCardMessage(this, Member.member.memberId);
	}
	

	@Override
	public void handleCallback(Message msg) {
		Bundle bun = msg.getData();
		AppEngine.removeDialog();
		if (NetURL.ballpark.equals(bun.getString("url"))) {
			switch (msg.what) {
			case 0:
				moreLoadingError("没有网络");
				break;
			case 1:
				moreLoadingError("没有网络");
				break;
			case 2:
				moreLoadingError("没有网络");
				break;
			case 3:
				try {
					// msg.obj is turned into a string and parsed. retcode 0 means success; any
					// other value shows the server's retTipsApp text.
					JSONObject json = new JSONObject(msg.obj + "");
					if (json.getInt("retcode") == 0) {
						ballparkLl.setVisibility(View.VISIBLE);
						JSONObject dataJson = json.getJSONObject("data");
						// Shows the JT value with a price suffix, then scrolls to the bottom so
						// the newly shown ballpark row is in view.
						priceTv.setText(dataJson.getString("JT")+"元起");
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					} else {
						String retTipsApp = json.getString("retTipsApp");
						moreLoadingError(retTipsApp);
					}
				} catch (JSONException e) {
					moreLoadingError("网络错误");
				}
				break;

			default:
				moreLoadingError("网络错误");
				break;
			}
		}else {
			switch (msg.what) {
			case 0:
				moreLoadingError("没有网络");
				break;
			case 1:
				moreLoadingError("没有网络");
				break;
			case 2:
				moreLoadingError("没有网络");
				break;
			case 3:
				try {
					JSONObject json = new JSONObject(msg.obj + "");
					if (json.getInt("retcode") == 0) {
						System.out.println("json");
						// The whole reply is mapped onto MemberCar, whose data field holds the car
						// list. A non-empty list replaces the shared list, rebuilds the spinner,
						// and makes the first car current and visible.
						MemberCar car = JSON.parseObject(json+"", MemberCar.class);
						if(car.data!=null&&car.data.size()>0){
							Const.memberCarList = car.data;
							this.setCarNum();
							car = Const.memberCarList.get(0);
							if(!car.plateNumber.equals("")){
								car.carNumShort = car.plateNumber.charAt(0)+"";
								car.carNum = car.plateNumber.substring(1,car.plateNumber.length());
							}
							Const.memberCar = car;
							carNumSw.setList(handler,DataUtils.memberCarNumList,R.id.carNumSw);
							setData(Const.memberCar);
						}else{
							Toast.makeText(context, "没有车辆", Toast.LENGTH_SHORT).show();
						}
					} else {
						String retTipsApp = json.getString("retTipsApp");
						moreLoadingError(retTipsApp);
					}
				} catch (JSONException e) {
					// JSON that cannot be parsed here is reported as "no cars" rather than as a
					// network error.
					moreLoadingError("没有车辆");
				}
				break;
	
			default:
				moreLoadingError("网络错误");
				break;
			}
		}
	}

	private void moreLoadingError(String error) {
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the box clears the typed number; unchecking it leaves the field as it is.
		if(isChecked){
			carNumEt.setText("");
		}
	}
	
	/**
	 * Created with the fragment and bound to that thread's looper, normally the main thread, so it
	 * updates views directly.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.carNumSw:
				// Choosing a plate reveals the car details row and stores the plate on the member,
				// so Member.member must be non-null.
				carNumLl.setVisibility(View.VISIBLE);
				Member.member.carNum = (String)msg.obj;
				// find the selected car
				for (int i = 0; i < Const.memberCarList.size(); i++) {
					// Searches by plate text. The first match becomes the current car and is
					// shown; with no match, only the row and the member plate change.
					if(Const.memberCarList.get(i).plateNumber.equals(msg.obj+"")){
						MemberCar car = Const.memberCarList.get(i);
						if(!Const.memberCarList.get(i).plateNumber.equals("")){
							car.carNumShort = car.plateNumber.charAt(0)+"";
							car.carNum = car.plateNumber.substring(1,car.plateNumber.length());
						}
						Const.memberCar = car;
						setData(Const.memberCar);
						break;
						
					}
				}
				break;
			case R.id.seatNumSW:
				// The other spinners only write their value into the current car, which the
				// ballpark request later sends whole.
				Const.memberCar.seatNum = (String)msg.obj;
				break;
			case R.id.carDisplacementSW:
				Const.memberCar.ccs = (String)msg.obj;
				break;
			case R.id.payDataSw:
				Const.memberCar.payYear = (String)msg.obj;
				break;
			default:
				break;
			}
		}
	};
	
}
