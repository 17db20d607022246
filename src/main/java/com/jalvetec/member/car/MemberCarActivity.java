/*
 * Lets a member view and edit their vehicle record (brand, model, plate area, plate number, engine
 * and frame numbers, and front and back licence photos). onCreate builds the views and requests
 * the member's car. The reply arrives in handleCallback, which fills the form, shares the record
 * through Const.memberCar and only then makes the licence photos tappable. Submit validates the
 * form and either adds or updates the car, depending on whether carInfoId is empty. Photo results
 * from onActivityResult are shown, saved as a local PNG and uploaded on a background thread, with
 * the outcome posted to handler1 or handler2.
 */
package com.jalvetec.member.car;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.MainActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.Utils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.util.sys.constant.NetURL;
import com.jalvetec.view.wiget.Popload;
import com.jalvetec.view.wiget.bean.Car;
import com.jalvetec.view.wiget.bean.MemberCar;
import com.jalvetec.view.wiget.spinner.AreaActivity;
import com.jalvetec.view.wiget.spinner.City;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCarActivity extends BaseActivity implements android.view.View.OnClickListener,DataLoader.HandleCallback{

	private TextView titleTv;
	private ImageView returnImg;
	private Button submitBtn;			//保存
	private TextView carBrandTv;			//车辆品牌
	private TextView carModelTv;			//车辆型号
	private TextView carGuiShuTv;			//车牌归属
	private EditText carNumEt;				//车牌号
	private EditText fadongjiEt;	//发动机号
	private EditText jijiaEt;		//车架号
	private ImageView zXingshiImg;				//正行驶证图
	private ImageView fXingshiImg;				//副行驶证图
	
	/**
	 * Working copy of the car. An empty carInfoId means no server record exists yet. It is
	 * replaced by the fetched record in handleCallback, and submit writes the form into it.
	 */
	private MemberCar car = new MemberCar();
	
	private Context context;
	
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * Photo side selector: 1 routes activity results to the front image and any other value to the
	 * back image. onClick sets it before opening the Popload menu.
	 */
	private int xinshiTmgTag = 1;			//行驶证界别控制
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_car_activity);
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//键盘自动收缩
		 context = this;
		 initView();
		 // Runs after initView because the fetch reply writes into the views found there.
		 initData();
		 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refilled from the shared Const.memberCar every time the screen comes to the front. This
		// includes returning from the selection screens, which onClick starts without asking for a
		// result.
		carBrandTv.setText(Const.memberCar.carBrand);
		carModelTv.setText(Const.memberCar.carModel);
		carGuiShuTv.setText(Const.memberCar.plateArea);
	}
	private void initView(){
		titleTv = (TextView)findViewById(R.id.titleTv);
		titleTv.setText("我的车辆");
		fadongjiEt = (EditText)findViewById(R.id.fadongjiEt);
		returnImg = (ImageView)findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		jijiaEt = (EditText)findViewById(R.id.jijiaEt);
		carBrandTv = (TextView)findViewById(R.id.carBrandTv);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		carModelTv = (TextView)findViewById(R.id.carModelTv);
		carGuiShuTv = (TextView)findViewById(R.id.carGuiShuTv);
		carGuiShuTv.setOnClickListener(this);
		carNumEt = (EditText)findViewById(R.id.carNumEt);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		zXingshiImg = (ImageView)findViewById(R.id.zXingshiImg);
		fXingshiImg = (ImageView) findViewById(R.id.fXingShiImg);
		
		// The two licence images get no listener here; handleCallback attaches them once a car
		// record has loaded.
		submitBtn.setOnClickListener(this);
		carBrandTv.setOnClickListener(this);
		carModelTv.setOnClickListener(this);
	}
	
	/**
	 * The local MemberCar only sends the request. The reply comes back to handleCallback because
	 * this activity is passed as the callback, and the car field is left untouched here.
	 */
	private void initData(){
		MemberCar car = new MemberCar();
		car.getCardMessage(this, Member.member.memberId);
	}
	
	/**
	 * Text comes from the given car, but the photos load from Const.memberCar's licence URLs;
	 * handleCallback points both at the same object before calling this. The default licence
	 * drawable shows until each load finishes.
	 */
	private void setCarMessage(MemberCar car){			//显示车辆信息
		fadongjiEt.setText(car.carEngine);
		jijiaEt.setText(car.carRack);
		carNumEt.setText(car.plateNumber);
		carBrandTv.setText(car.carBrand);
		carModelTv.setText(car.carModel);
		carGuiShuTv.setText(car.plateArea);
		Glide.with(context)
		.load(Const.memberCar.carLicense1)
		.centerCrop()
		.placeholder(R.drawable.car_driving_license_default)
		.crossFade()
		.into(zXingshiImg);
		Glide.with(context)
		.load(Const.memberCar.carLicense2)
		.centerCrop()
		.placeholder(R.drawable.car_driving_license_default)
		.crossFade()
		.into(fXingshiImg);
	}
	/**
	 * Requests a square 1:1 crop scaled to 320x320, with the bitmap returned inline in the "data"
	 * extra, under request code 2.
	 */
	public void startPhotoZoom(Uri uri) {  
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(uri, "image/*");  
	    intent.putExtra("crop", "true");  
	    intent.putExtra("aspectX", 1);  
	    intent.putExtra("aspectY", 1);  
	    intent.putExtra("outputX", 320);  
	    intent.putExtra("outputY", 320);  
	    intent.putExtra("return-data", true);  
	    startActivityForResult(intent, 2);  
	}
	/**
	 * Decodes the full image from the returned Uri, shows it as the front photo and saves it as
	 * img1.png. It uploads only when the car already has a carInfoId; otherwise the photo is only
	 * shown and saved. Any exception is swallowed, so a failure leaves no message.
	 */
	private void getImageToView(Intent data){
        try {
			Uri originalUri = data.getData(); // 获得图片的uri
		    Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
		    zXingshiImg.setImageBitmap(photo); 
		    String filepath = NetURL.serveHeadUrl+"img1.png";
		    saveImage(filepath, photo);
		    if(!car.carInfoId.equals("")){
		    
		    new  Thread(){
		    	public void run() {
		    		Utils.uploadFile(handler1,"img1.png",NetURL.uploadLicense + "?carInfoId="+car.carInfoId,NetURL.serveHeadUrl+"img1.png","img1");
		    	};
		    }.start(); 
		    }
		} catch (Exception e) {
		}
	}
	
	/**
	 * Back-side counterpart of getImageToView: it uses fXingshiImg, img2.png and handler2.
	 */
	private void getImageToView2(Intent data){
        try {
			Uri originalUri = data.getData(); // 获得图片的uri
		    Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
		    fXingshiImg.setImageBitmap(photo); 
		    String filepath = NetURL.serveHeadUrl+"img2.png";
		    saveImage(filepath, photo);
		    if(!car.carInfoId.equals("")){
		    new Thread(){
		    	public void run() {
		    		Utils.uploadFile(handler2,"img2.png",NetURL.uploadLicense + "?carInfoId="+car.carInfoId,NetURL.serveHeadUrl+"img2.png","img2");
		    	};
		    }.start(); 
		    }
		} catch (Exception e) {
		}
	}
	
	/**
	 * Created on the UI thread, so toasts from the upload thread run there. Code 1 means the front
	 * upload succeeded and 2 means it failed; other codes are ignored.
	 */
	private Handler handler1 = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(MemberCarActivity.this,"正面上传成功",Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(MemberCarActivity.this,"正面上传失败",Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	
	
	/**
	 * Same mapping as handler1, but for the back photo.
	 */
	private Handler handler2 = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(MemberCarActivity.this,"反面上传成功",Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(MemberCarActivity.this,"反面上传失败",Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Creates the file if it is absent and overwrites its content. Errors are printed and
	 * otherwise ignored, so callers go on to upload whatever is at the path.
	 */
	private void saveImage(String path,Bitmap mBitmap){					//保存图片到本地
		
        FileOutputStream fOut;
        try {
                File f = new File(path);
                f.createNewFile();
                fOut = new FileOutputStream(f);
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();

        } catch (Exception e) {
                e.printStackTrace();
        }
	}
	
	/**
	 * Cancelled results are ignored. Request 0 carries a Uri and request 1 carries a bitmap in
	 * "data"; any other code falls to default. Example: with tag 2 and request 1, the bitmap goes
	 * to the back view, is saved as img2.png and is uploaded with handler2.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        
		if(xinshiTmgTag == 1){
        if (resultCode != RESULT_CANCELED) {  
        switch (requestCode) {   
        case 0:
            getImageToView(data);  
            break;  
        case 1:   
            try {
				Bitmap photo = data.getParcelableExtra("data"); 
				zXingshiImg.setImageBitmap(photo); 
		        String filepath = NetURL.serveHeadUrl+"img1.png";
		        saveImage(filepath, photo);
		        if(!car.carInfoId.equals("")){
		        new Thread(){
			    	public void run() {
			    		Utils.uploadFile(handler1,"img1.png",NetURL.uploadLicense + "?carInfoId="+car.carInfoId,NetURL.serveHeadUrl+"img1.png","img1");
			    	};
			    }.start();
		        }
			} catch (Exception e) {
			}
		        
            break;  
        default:   
            break;  
        }   
        }
     }else if(resultCode != RESULT_CANCELED){
    	 switch (requestCode) {   
         case 0:
             getImageToView2(data);  
             break;  
         case 1:   
             try{
            	 Bitmap photo = data.getParcelableExtra("data"); 
				 fXingshiImg.setImageBitmap(photo);
				 String filepath = NetURL.serveHeadUrl+"img2.png";
				 saveImage(filepath, photo);
				 if(!car.carInfoId.equals("")){
				 new Thread(){
				    	public void run() {
				    		Utils.uploadFile(handler2,"img2.png",NetURL.uploadLicense + "?carInfoId="+car.carInfoId,NetURL.serveHeadUrl+"img2.png","img2");
				    	};
				  }.start();
				 }
			} catch (Exception e) {
			}
             break;  
         default:   
             break;  
         }
    	 
     }
		
        // Reached for every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);  
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submitBtn:
			String brandString = carBrandTv.getText().toString().trim();	//品牌
			String modelString = carModelTv.getText().toString().trim();	//型号
			String fadongjiString = fadongjiEt.getText().toString().trim();	//车辆发动机
			String jijiaString = jijiaEt.getText().toString().trim();		//车辆机架
			String carNumString = carNumEt.getText().toString().trim();		//车牌号码
			// The checks run in order: brand, model, plate number, then area. The first failure
			// shows a toast and leaves the car unchanged.
			if(brandString==null||brandString.equals("")){
				Toast.makeText(this, "请选择车辆品牌", Toast.LENGTH_SHORT).show();
				break;
			}
			if(modelString==null||modelString.equals("")){
				Toast.makeText(this, "请选择车辆型号", Toast.LENGTH_SHORT).show();
				break;
			}
			// The plate number must be exactly 6 characters after trimming, without the area
			// prefix: "A12345" passes and "A1234" fails.
			if(carNumString==null||carNumString.equals("")||carNumString.length()!=6){
				Toast.makeText(this, "请正确输入车牌号", Toast.LENGTH_SHORT).show();
				break;
			}
			String carGuiShuString = carGuiShuTv.getText().toString().trim();
			if(carGuiShuString==null||carGuiShuString.equals("")){
				Toast.makeText(this, "请选择车辆归宿地", Toast.LENGTH_SHORT).show();
				break;
			}
			
			
			// Copied only after every check passes. Engine and frame numbers are not validated and
			// may be empty.
			car.carBrand = brandString;
			car.carModel = modelString;
			car.carRack = jijiaString;
			car.carEngine = fadongjiString;
			car.plateArea = carGuiShuString;
			car.plateNumber = carNumString;
			
			View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
			// handleCallback removes this loading dialog on any reply, success or error.
			AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading,R.style.loading_dialog,R.color.white);

			// An empty carInfoId means add; otherwise update. After a successful add,
			// handleCallback stores the new id, so the next submit updates instead.
			if(car.carInfoId.equals("")){
				MemberCar newCar = new MemberCar();
				newCar.addCardMessage(this, car);
			}else{
				MemberCar newCar = new MemberCar();
				newCar.updateCardMessage(this, car);
				
			}
			
			
			
			
			break;
		case R.id.carBrandTv:
			Intent intent = new Intent(this,AreaActivity.class);		
			// The same AreaActivity serves both pickers, switched by the static City.intentTag (1
			// for brand, 2 for model). The model picker also receives the current brand as
			// intentString.
			City.intentTag = 1;
			intent.putExtra("intentString", "");
			startActivity(intent);
			break;
		case R.id.carModelTv:
			City.intentTag = 2;
			Intent intent2 = new Intent(this,AreaActivity.class);
			String carString = carBrandTv.getText().toString().trim();	
			intent2.putExtra("intentString", carString);
			startActivity(intent2);
			break;
		case R.id.carGuiShuTv:
			Intent intent3 = new Intent(this,CarbelongActivity.class);
			startActivity(intent3);
			break;
		case R.id.zXingshiImg:		//正行驶证
			
			// Once the car is authenticated ("1"), both licence photos are locked.
			if(car.isAuthentication.equals("1")){
				Toast.makeText(this, "认证通过后不能修改行驶证", Toast.LENGTH_SHORT).show();
				break;
			}
			// Must be set before the popup, because onActivityResult reads it to choose the side.
			xinshiTmgTag=1;
			Popload menuWindow =new Popload(this);
	        menuWindow.showAtLocation((View) this.findViewById(R.id.zXingshiImg),Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.fXingShiImg:		//反行驶证
			if(car.isAuthentication.equals("1")){
				Toast.makeText(this, "认证通过后不能修改行驶证", Toast.LENGTH_SHORT).show();
				break;
			}
			xinshiTmgTag = 2;
			Popload menuWindow2 =new Popload(this);
	        menuWindow2.showAtLocation((View) this.findViewById(R.id.fXingShiImg),Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.returnImg:
			Intent intent4 = new Intent(this,MainActivity.class);
			// Back navigation to MainActivity sets mainFragmentTag to 1 first, the same as the
			// back key does.
			Const.mainFragmentTag = 1;
			startActivity(intent4);
			break;
		}
	}
	

	@Override				//车辆信息获取并操作，car
	public void handleCallback(Message msg) {
		Bundle bun = msg.getData();
		AppEngine.removeDialog();
		if(NetURL.addCarMessage.equals(bun.getString("url"))){
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				this.moreLoadingError("没有网络");
				break;
			case 3:
				try{
					
					// A null obj becomes the string "null", which JSONObject rejects, so the
					// JSONException branch reports a network error.
					JSONObject json = new JSONObject(""+msg.obj);
					Sysout.syso("json", json);
					if(json.getInt("retcode")==0){
						Const.memberCar = new MemberCar();
						// The add reply parses as Car, whose data field holds a single MemberCar.
						Car car = JSON.parseObject(json.toString(),Car.class);
						Const.memberCar = car.data;
						// Only the shared copy gets the combined plate: area "X" plus "A12345"
						// gives "XA12345". this.car keeps the typed number and only gains the new
						// carInfoId.
						Const.memberCar.plateNumber = car.data.plateArea+car.data.plateNumber;
						this.car.carInfoId = car.data.carInfoId;
						Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
					}else{
						moreLoadingError(json.getString("retTipsApp"));	
					}
				}catch(JSONException e){
					moreLoadingError("网络错误");
				}
				break;
				
			default:
				this.moreLoadingError("网络错误");
			}
		}else if(NetURL.getCarMessage.equals(bun.getString("url"))){			//得到当前人车辆信息
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				this.moreLoadingError("没有网络");
				break;
			case 3:
				try{
					JSONObject json = new JSONObject(""+msg.obj);
					// A non-zero retcode is ignored here with no message, unlike the add and
					// update branches.
					if(json.getInt("retcode")==0){
						// The fetch reply parses as MemberCar with a list in data, and only the
						// first entry is used. A missing or empty list leaves the form blank and
						// the photos untappable.
						MemberCar car = JSON.parseObject(""+json,MemberCar.class);
						if(car.data!=null&&car.data.size()>0){
							MemberCar memberCar = car.data.get(0);
							// this.car and Const.memberCar now share one object.
							this.car = memberCar;
							Const.memberCar = memberCar;
							Const.memberCar.logo = memberCar.carLogo;
							setCarMessage(this.car);
							// Because of the shared object, this also prefixes
							// this.car.plateNumber. It runs after setCarMessage, so the field
							// still shows the bare number, and submit rereads the field anyway.
							Const.memberCar.plateNumber = memberCar.plateArea+memberCar.plateNumber;
							zXingshiImg.setOnClickListener(this);
							fXingshiImg.setOnClickListener(this);
						}
					}
				}catch(JSONException e){
					moreLoadingError("网络错误");
				}
				break;
				
			default:
				this.moreLoadingError("网络错误");
			}
		}else{																//修改车辆信息
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				this.moreLoadingError("没有网络");
				break;
			case 3:
				try{
					JSONObject json = new JSONObject(""+msg.obj);
					if(json.getInt("retcode")==0){
						// The update reply refreshes only the shared Const.memberCar; this.car
						// keeps the values already written by submit.
						Car car = JSON.parseObject(json.toString(),Car.class);
						Const.memberCar = car.data;
						Const.memberCar.plateNumber = car.data.plateArea+car.data.plateNumber;
						Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					}else{
						moreLoadingError(json.getString("retTipsApp"));
					}
				}catch(JSONException e){
					moreLoadingError("网络错误");
				}
				break;
				
			default:
				this.moreLoadingError("网络错误");
			}
		}
	}
	
	
	private void moreLoadingError(String error){
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}
	
	@Override			
	public boolean onKeyDown(int keyCode, KeyEvent event) {			//重写返回键
		// Returns false for every key, so none is marked as consumed. Back also opens MainActivity
		// with mainFragmentTag 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent4 = new Intent(this,MainActivity.class);
			Const.mainFragmentTag = 1;
			startActivity(intent4);
		}
		return false;
	}
}
