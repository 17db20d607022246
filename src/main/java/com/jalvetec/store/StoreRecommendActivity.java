/*
 * Fetches one recommended store and service for the category code in the "state" extra and shows
 * it as a card. A successful reply fills the distance, name, address, stars, prices and image. A
 * non-zero retcode or any parse failure instead opens StoreActivity for the same category and
 * closes this screen. The buy button gets its listener only after a successful load, so recommend
 * is set whenever it can be pressed.
 */
package com.jalvetec.store;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.serve.Serve;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.view.wiget.LayoutStar;
import com.jalvetec.view.wiget.bean.Recommend;

import org.json.JSONObject;

/**
 * 智能推荐
 * 
 *
 */
public class StoreRecommendActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback {
	private Button  serveMoreBtn;
	private Button  buyBtn;
	private TextView  titleTv;
	private TextView distanceTv;
	private TextView addressTv;
	private TextView newPriceTv;
	private TextView oldPriceTv;
	private TextView serveNameTv;
	private TextView storeNameTv;
	private ImageView returnImg;
	private LayoutStar star;
	private ImageView contentImg;
	/**
	 * Set only in handleCallback on success; the buyBtn branch of onClick reads it.
	 */
	private Recommend recommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.store_recommend_activity);
		this.initView();
		this.initData();
	}
	
	private void initView(){
		this.returnImg = (ImageView) this.findViewById(R.id.returnImg);
		this.returnImg.setOnClickListener(this);
		this.returnImg.setVisibility(View.VISIBLE);
		this.titleTv = (TextView) this.findViewById(R.id.titleTv);
		this.titleTv.setText("智能推荐");
		this.serveMoreBtn = (Button) this.findViewById(R.id.serveMoreBtn);
		this.serveMoreBtn.setOnClickListener(this);
		this.distanceTv = (TextView) this.findViewById(R.id.distanceTv);
		this.storeNameTv = (TextView) this.findViewById(R.id.storeNameTv);
		this.addressTv = (TextView ) this.findViewById(R.id.addressTv);
		this.star = (LayoutStar) this.findViewById(R.id.star);
		this.serveNameTv = (TextView ) this.findViewById(R.id.serveNameTv);
		this.newPriceTv = (TextView) this.findViewById(R.id.newPriceTv);
		this.oldPriceTv = (TextView) this.findViewById(R.id.oldPriceTv);
		this.buyBtn = (Button) this.findViewById(R.id.buyBtn);
		this.contentImg = (ImageView) this.findViewById(R.id.contentImg);
		
		this.returnImg = (ImageView) this.findViewById(R.id.returnImg);
		this.returnImg.setVisibility(View.VISIBLE);
		this.returnImg.setOnClickListener(this);
	}
	
	private void initData(){
		// The reply is delivered to handleCallback, since this activity is passed as the callback.
		new Store().getStoreRecommend(this, this.getIntent().getStringExtra("state"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:
			this.finish();
			break;
		case R.id.serveMoreBtn:
			// Opens the full store list for the same category; finish removes the recommendation
			// from the back stack.
			Intent intent = new Intent(this, StoreActivity.class);
			intent.putExtra("state", getIntent().getStringExtra("state"));
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.buyBtn:
			// Opens the recommended store's details, passing the category code and storeId.
			Intent intentMore = new Intent(this, StoreDetailsActivity.class);
			intentMore.putExtra("state", getIntent().getStringExtra("state"));
			intentMore.putExtra("storeId", recommend.storeId);
			
			Bundle bundle = new Bundle();
			Recommend.Serve recommendServe = recommend.service;
			// Copies only the id, name and new price of the recommended service into a Serve,
			// which travels as the "serve" entry of a nested bundle stored under "bundle".
			Serve serve = new Serve();
			serve.serviceId = recommendServe.serviceId;
			serve.serviceName = recommendServe.serviceName;
			serve.newPrice = recommendServe.newPrice;
			bundle.putSerializable("serve", serve);
			intentMore.putExtra("bundle", bundle);
			
			this.startActivity(intentMore);
			break;
		}
	}

	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				JSONObject jsonObject = new JSONObject(msg.obj + "");
				
				Sysout.syso("asdfa", jsonObject);
				// A retcode of zero means success; any other value takes the fallback to the full
				// list in the else branch.
				if (jsonObject.getInt("retcode") == 0) {
					recommend = JSON.parseObject( jsonObject.getJSONObject("data") + "" ,  Recommend.class);
					
					// Converts the distance to kilometres and cuts it after the first decimal
					// digit without rounding, so 2345 becomes 2.345 and then "2.3Km", and 800
					// becomes "0.8Km".
					Integer distance=Integer.parseInt(recommend.distance+"");
					Double dis=Double.parseDouble(distance+"");
					String diss=dis/1000+"";
					int index=diss.indexOf(".");
					diss=diss.substring(0,index+2);
					distanceTv.setText(diss+"Km");
					storeNameTv.setText(recommend.storeName);
					addressTv.setText(recommend.address);
					// The star widget receives half the score, so a score of 9 shows 4.5.
					star.setNum(recommend.score / 2.0);
					Recommend.Serve serve = recommend.service;
					serveNameTv.setText(serve.serviceName);
					newPriceTv.setText(serve.newPrice + "元");
					oldPriceTv.setText(serve.oldPrice + "元");
					// Setting the flags replaces the paint's existing ones, so anti-aliasing is
					// listed again next to the strike-through for the old price.
					oldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
					// Enabled only here, so pressing buy before a successful load does nothing and
					// recommend is never read while null.
					buyBtn.setOnClickListener(this);
					// Glide loads the store image into contentImg with a center crop and a
					// cross-fade.
					Glide.with(this).load(recommend.imgUrl).centerCrop().crossFade().into(contentImg);
				} else {
					// An unsuccessful retcode falls back to the full store list for the same
					// category.
					Intent intent = new Intent(this, StoreActivity.class);
					intent.putExtra("state", getIntent().getStringExtra("state"));
					this.startActivity(intent);
					this.finish();
				}
			} catch (Exception e) {
				// A reply that cannot be parsed takes the same fallback as a failed retcode.
				Intent intent = new Intent(this, StoreActivity.class);
				intent.putExtra("state", getIntent().getStringExtra("state"));
				this.startActivity(intent);
				this.finish();
			}
			break;
		default:
			moreLoadingError("网络错误");
			break;
		}
	}
	
	/* 错误提示框 */
	private void moreLoadingError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}
}
