/*
 * Lets the user choose car insurance coverages and enter the car's frame and engine numbers,
 * storing the choices in the shared Insurance.insurance and Const.memberCar objects. Each
 * SpinnerWiget is given this activity's handler and its own view id; handleMessage matches
 * msg.what against those ids to pick which Insurance field receives msg.obj. The bottom tabs
 * decide which coverage rows are visible through nested helpers, each adding rows to the previous
 * one. Submit checks the frame number, then the engine number, copies checkbox states as "0"/"1"
 * and saves the numbers. It then opens the company list if Member.loginTag is 1, otherwise
 * LoginActivity.
 */
package com.jalvetec.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.member.login.LoginActivity;
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.spinner.SpinnerWiget;

/**
 * 选择车险
 */
public class InsuranceSelectActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback {
	/** 控件 */
	private ImageView returnImg, defaultImg, baseImg, utilityImg, quanMianImg;
	private TextView titleTv;
	private Button submitBtn, defaultBtn, baseBtn, utilityBtn, quanMianBtn;
	private EditText carframeEt, engineEt;
	/** spinner下拉控件 */
	private SpinnerWiget isShangNianChuXian, threeInsuranceSw, carLossSW, daoQiangInsuranceSw, huaHengInsuranceSw, siChengInsuranceSw, glassInsuranceSw, ziRanInsuranceSw, jiaoQiangInsuranceSW;
	/** 不计免赔 */
	private CheckBox carLossCk, threeInsuranceCk, daoQiangInsuranceCk, huaHengInsuranceCk, siChengInsuranceCk;
	/** 车险布局 */
	private LinearLayout glassInsuranceLl, ziRanInsuranceLl, jiaoQiangInsuranceLl, carLossLl, threeInsuranceLl, daoQiangInsuranceLl, huaHengInsuranceLl, siChengInsuranceLl;
	/**
	 * Holds the activity itself; used as the Context for toasts.
	 */
	private Context context;

	/** 页面初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_select_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = InsuranceSelectActivity.this;
		initView();
	}

	/** 初始化view */
	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(InsuranceSelectActivity.this);
		returnImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("选择车险");
		/* 车架号、发动机号 */
		carframeEt = (EditText) findViewById(R.id.carframeEt);
		engineEt = (EditText) findViewById(R.id.engineEt);
		// Prefills only non-null values, so numbers saved by an earlier submit (written into
		// Const.memberCar in onClick) reappear when the screen is opened again.
		if (Const.memberCar.carRack != null) carframeEt.setText(Const.memberCar.carRack);
		if (Const.memberCar.carEngine != null) engineEt.setText(Const.memberCar.carEngine);
		/* 上年是否出险 */
		isShangNianChuXian = (SpinnerWiget) findViewById(R.id.isShangNianChuXian);
		// The id passed here is what handleMessage compares msg.what with, so each spinner's id
		// must have a matching case there for its choice to be stored.
		isShangNianChuXian.setList(handler, DataUtils.listIsChuXian, R.id.isShangNianChuXian);
		/* 车损险 */
		carLossSW = (SpinnerWiget) findViewById(R.id.carLossSW);
		carLossSW.setList(handler, DataUtils.listcarLoss, R.id.carLossSW);
		carLossCk = (CheckBox) findViewById(R.id.carLossCk);
		/* 第三者险 */
		threeInsuranceSw = (SpinnerWiget) findViewById(R.id.threeInsuranceSw);
		threeInsuranceSw.setList(handler, DataUtils.listSanzheInsurance, R.id.threeInsuranceSw);
		threeInsuranceCk = (CheckBox) findViewById(R.id.threeInsuranceCk);
		/* 盗抢险 */
		daoQiangInsuranceSw = (SpinnerWiget) findViewById(R.id.daoQiangInsuranceSw);
		// Several spinners share the same DataUtils.listcarLoss list; only the id tells their
		// messages apart in handleMessage.
		daoQiangInsuranceSw.setList(handler, DataUtils.listcarLoss, R.id.daoQiangInsuranceSw);
		daoQiangInsuranceCk = (CheckBox) findViewById(R.id.daoQiangInsuranceCk);
		/* 划痕险 */
		huaHengInsuranceSw = (SpinnerWiget) findViewById(R.id.huaHengInsuranceSw);
		huaHengInsuranceSw.setList(handler, DataUtils.listhuaHeng, R.id.huaHengInsuranceSw);
		huaHengInsuranceCk = (CheckBox) findViewById(R.id.huaHengInsuranceCk);
		/* 司乘险 */
		siChengInsuranceSw = (SpinnerWiget) findViewById(R.id.siChengInsuranceSw);
		siChengInsuranceSw.setList(handler, DataUtils.listsicheng, R.id.siChengInsuranceSw);
		siChengInsuranceCk = (CheckBox) findViewById(R.id.siChengInsuranceCk);
		/* 玻璃险 */
		glassInsuranceSw = (SpinnerWiget) findViewById(R.id.glassInsuranceSw);
		glassInsuranceSw.setList(handler, DataUtils.listcarLoss, R.id.glassInsuranceSw);
		/* 自燃险 */
		ziRanInsuranceSw = (SpinnerWiget) findViewById(R.id.ziRanInsuranceSw);
		ziRanInsuranceSw.setList(handler, DataUtils.listcarLoss, R.id.ziRanInsuranceSw);
		/* 交强险 */
		jiaoQiangInsuranceSW = (SpinnerWiget) findViewById(R.id.jiaoQiangInsuranceSW);
		jiaoQiangInsuranceSW.setList(handler, DataUtils.listcarLoss, R.id.jiaoQiangInsuranceSW);
		/* 初始化所有LinearLayout */
		carLossLl = (LinearLayout) findViewById(R.id.carLossLl);
		threeInsuranceLl = (LinearLayout) findViewById(R.id.threeInsuranceLl);
		daoQiangInsuranceLl = (LinearLayout) findViewById(R.id.daoQiangInsuranceLl);
		huaHengInsuranceLl = (LinearLayout) findViewById(R.id.huaHengInsuranceLl);
		siChengInsuranceLl = (LinearLayout) findViewById(R.id.siChengInsuranceLl);
		glassInsuranceLl = (LinearLayout) findViewById(R.id.glassInsuranceLl);
		ziRanInsuranceLl = (LinearLayout) findViewById(R.id.ziRanInsuranceLl);
		jiaoQiangInsuranceLl = (LinearLayout) findViewById(R.id.jiaoQiangInsuranceLl);
		/* 界面底部tab切换 */
		defaultImg = (ImageView) findViewById(R.id.defaultImg);
		defaultBtn = (Button) findViewById(R.id.defaultBtn);
		baseImg = (ImageView) findViewById(R.id.baseImg);
		baseBtn = (Button) findViewById(R.id.baseBtn);
		utilityImg = (ImageView) findViewById(R.id.utilityImg);
		utilityBtn = (Button) findViewById(R.id.utilityBtn);
		quanMianImg = (ImageView) findViewById(R.id.quanMianImg);
		quanMianBtn = (Button) findViewById(R.id.quanMianBtn);
		defaultImg.setOnClickListener(this);
		defaultBtn.setOnClickListener(this);
		baseImg.setOnClickListener(this);
		baseBtn.setOnClickListener(this);
		utilityImg.setOnClickListener(this);
		utilityBtn.setOnClickListener(this);
		quanMianImg.setOnClickListener(this);
		quanMianBtn.setOnClickListener(this);
		/* 初始化所有LinearLayout */
		carLossLl = (LinearLayout) findViewById(R.id.carLossLl);
		threeInsuranceLl = (LinearLayout) findViewById(R.id.threeInsuranceLl);
		daoQiangInsuranceLl = (LinearLayout) findViewById(R.id.daoQiangInsuranceLl);
		huaHengInsuranceLl = (LinearLayout) findViewById(R.id.huaHengInsuranceLl);
		siChengInsuranceLl = (LinearLayout) findViewById(R.id.siChengInsuranceLl);
		glassInsuranceLl = (LinearLayout) findViewById(R.id.glassInsuranceLl);
		ziRanInsuranceLl = (LinearLayout) findViewById(R.id.ziRanInsuranceLl);

		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(InsuranceSelectActivity.this);
	}

	/**
	 * Resets all four tabs to the normal text colour with the indicator hidden, then highlights
	 * the chosen pair. The reset must come first, because the chosen pair is one of the four being
	 * reset.
	 */
	private void setOnClickMainTab(Button btn, ImageView img) {
		defaultBtn.setTextColor(getResources().getColor(R.color.text_color));
		defaultImg.setVisibility(View.INVISIBLE);
		baseBtn.setTextColor(getResources().getColor(R.color.text_color));
		baseImg.setVisibility(View.INVISIBLE);
		utilityBtn.setTextColor(getResources().getColor(R.color.text_color));
		utilityImg.setVisibility(View.INVISIBLE);
		quanMianBtn.setTextColor(getResources().getColor(R.color.text_color));
		quanMianImg.setVisibility(View.INVISIBLE);

		btn.setTextColor(getResources().getColor(R.color.title_background_color));
		img.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 提交所选车险 */
		case R.id.submitBtn:
			// Input is trimmed, so a field holding only spaces is treated as empty and blocks the
			// submit.
			String carframeString = carframeEt.getText().toString().trim();
			String engineString = engineEt.getText().toString().trim();
			if (carframeString == null || "".equals(carframeString)) {
				Toast.makeText(context, "请输入车架号", Toast.LENGTH_SHORT).show();
			} else {
				if (engineString == null || "".equals(engineString)) {
					Toast.makeText(context, "请输入发动机号", Toast.LENGTH_SHORT).show();
				} else {
					// Each deductible checkbox is stored as "1" when ticked and "0" otherwise.
					// This happens even when the handler has made the checkbox invisible, so a
					// hidden but ticked box still saves "1".
					if (!carLossCk.isChecked()) {
						Insurance.insurance.carLossCk = "0";
					} else {
						Insurance.insurance.carLossCk = "1";
					}
					if (!threeInsuranceCk.isChecked()) {
						Insurance.insurance.threeInsuranceCk = "0";
					} else {
						Insurance.insurance.threeInsuranceCk = "1";
					}
					if (!daoQiangInsuranceCk.isChecked()) {
						Insurance.insurance.daoQiangInsuranceCk = "0";
					} else {
						Insurance.insurance.daoQiangInsuranceCk = "1";
					}
					if (!huaHengInsuranceCk.isChecked()) {
						Insurance.insurance.huaHengInsuranceCk = "0";
					} else {
						Insurance.insurance.huaHengInsuranceCk = "1";
					}
					if (!siChengInsuranceCk.isChecked()) {
						Insurance.insurance.siChengInsuranceCk = "0";
					} else {
						Insurance.insurance.siChengInsuranceCk = "1";
					}
					// Written only after both numbers pass the empty check; the confirm screen
					// later reads these same fields.
					Const.memberCar.carRack = carframeString;
					Const.memberCar.carEngine = engineString;
					/* 界面跳转 */
					Intent intent;
					// Only loginTag == 1 leads to the company list; any other value sends the user
					// to LoginActivity.
					if (Member.loginTag == 1) {
						intent = new Intent(InsuranceSelectActivity.this, InsuranceCompanyListActivity.class);
					} else {
						intent = new Intent(InsuranceSelectActivity.this, LoginActivity.class);
					}
					startActivity(intent);
				}
			}
			break;
		case R.id.defaultBtn:
		case R.id.defaultImg:
			// Every tab first hides all rows with hideAllView, then shows its own set, so rows from
			// the previous tab never remain.
			hideAllView();
			defaultView(View.VISIBLE);
			setOnClickMainTab(defaultBtn, defaultImg);
			break;
		case R.id.baseBtn:
		case R.id.baseImg:
			hideAllView();
			baseView(View.VISIBLE);
			setOnClickMainTab(baseBtn, baseImg);
			break;
		case R.id.utilityBtn:
		case R.id.utilityImg:
			hideAllView();
			utilityView(View.VISIBLE);
			setOnClickMainTab(utilityBtn, utilityImg);
			break;
		case R.id.quanMianBtn:
		case R.id.quanMianImg:
			hideAllView();
			// defaultView already includes everything quanMianView sets, so this tab shows the
			// same rows as the default tab; only the highlighted tab differs.
			defaultView(View.VISIBLE);
			quanMianView(View.VISIBLE);
			setOnClickMainTab(quanMianBtn, quanMianImg);
			break;
		/* 点击返回键返回主页面 */
		case R.id.returnImg:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Applies the given visibility to the union of every row the three other helpers touch. Some
	 * rows are set more than once through the nesting, which leaves the same final state.
	 */
	private void defaultView(int i) {
		baseView(i);
		utilityView(i);
		quanMianView(i);
	}

	/**
	 * Smallest row set: vehicle-loss and compulsory-insurance rows; utilityView and quanMianView
	 * build on it.
	 */
	private void baseView(int i) {
		carLossLl.setVisibility(i);
		jiaoQiangInsuranceLl.setVisibility(i);
	}

	private void utilityView(int i) {
		baseView(i);
		threeInsuranceLl.setVisibility(i);
	}

	/**
	 * Cumulative: quanMianView(View.VISIBLE) sets carLoss, jiaoQiang, three, daoQiang, huaHeng,
	 * siCheng and glass, seven rows in all; the ziRan row is not among them.
	 */
	private void quanMianView(int i) {
		utilityView(i);
		daoQiangInsuranceLl.setVisibility(i);
		huaHengInsuranceLl.setVisibility(i);
		siChengInsuranceLl.setVisibility(i);
		siChengInsuranceLl.setVisibility(i);
		glassInsuranceLl.setVisibility(i);
	}

	/**
	 * GONE removes rows from layout entirely, unlike INVISIBLE, so the next tab's rows close up
	 * without gaps. The ziRan row is changed only here.
	 */
	private void hideAllView() {
		baseView(View.GONE);
		utilityView(View.GONE);
		quanMianView(View.GONE);
		ziRanInsuranceLl.setVisibility(View.GONE);
	}

	/**
	 * DataLoader callback; it only prints msg.obj and changes no state.
	 */
	@Override
	public void handleCallback(Message msg) {
		System.out.println("msg" + msg.obj);

	}

	/**
	 * A field initializer runs when the activity object is constructed, before onCreate, so this
	 * handler is already non-null when initView passes it to the spinners.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			System.out.println("dui bu dui " + (String) msg.obj);
			// Ids with no matching case are ignored. Every case casts msg.obj to String, so each
			// message is expected to carry a String.
			switch (msg.what) {
			case R.id.carLossSW:
				Insurance.insurance.carLoss = (String) msg.obj;
				// A value of "0" hides the vehicle-loss deductible checkbox. For example, choosing
				// "0" makes carLossCk INVISIBLE, but its checked state is still read at submit.
				if (((String) msg.obj).equals("0")) {
					carLossCk.setVisibility(View.INVISIBLE);
				} else {
					carLossCk.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.threeInsuranceSw:
				// Third-party, glass, self-ignition, compulsory and prior-year-claim choices are
				// only stored. Their checkboxes, where present, are not toggled, so
				// threeInsuranceCk keeps its visibility whatever is chosen.
				Insurance.insurance.threeInsurance = (String) msg.obj;
				break;
			case R.id.daoQiangInsuranceSw:
				Insurance.insurance.daoQiangInsurance = (String) msg.obj;
				if (((String) msg.obj).equals("0")) {
					daoQiangInsuranceCk.setVisibility(View.INVISIBLE);
				} else {
					daoQiangInsuranceCk.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.huaHengInsuranceSw:
				Insurance.insurance.huaHengInsurance = (String) msg.obj;
				if (((String) msg.obj).equals("0")) {
					huaHengInsuranceCk.setVisibility(View.INVISIBLE);
				} else {
					huaHengInsuranceCk.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.siChengInsuranceSw:
				Insurance.insurance.siChengInsurance = (String) msg.obj;
				if (((String) msg.obj).equals("0")) {
					siChengInsuranceCk.setVisibility(View.INVISIBLE);
				} else {
					siChengInsuranceCk.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.glassInsuranceSw:
				Insurance.insurance.glassInsurance = (String) msg.obj;
				break;
			case R.id.ziRanInsuranceSw:
				Insurance.insurance.ziRanInsurance = (String) msg.obj;
				break;
			case R.id.jiaoQiangInsuranceSW:
				Insurance.insurance.jiaoQiangInsurance = (String) msg.obj;
				break;
			case R.id.isShangNianChuXian:
				Insurance.insurance.isShangNianChuXian = (String) msg.obj;
				break;
			}
		};
	};

}
