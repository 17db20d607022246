/*
 * Shows the member's account page: counters for consumption codes, coupons and activities, rows
 * that open those screens, and three order tabs that each swap in a new fragment. initData sends
 * the Account request, and handleCallback parses the reply with fastjson into an Account to fill
 * the counters. Selecting a tab always runs onClickTabView, then onClickFragment, then setData on
 * the fragment just created. setData receives that tab's static list and page from Const plus a
 * type string of 1, 2 or 3.
 */
package com.jalvetec.member.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.active.ActiveActivity;
import com.jalvetec.member.coupon.CouponActivity;
import com.jalvetec.member.order.fragment.NoPayFragment;
import com.jalvetec.member.order.fragment.PayFragment;
import com.jalvetec.member.order.fragment.SuccessPayFragment;
import com.jalvetec.serve.ServeActivity;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.Const;

import org.json.JSONObject;

public class AccountActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback {

    private ImageView returnImg;
    private TextView titleTv, noPayTv, payTv, successPayTv;
    private TextView couponTv, activeTv, checkCodeTv;
    /**
     * Rows that open the coupon, activity and code screens; the matching TextViews hold their
     * counts.
     */
    private LinearLayout couponLl, activeLl, codeLl;

    /**
     * Each fragment field is assigned only in onClickFragment, so it is null until its tab is
     * first selected.
     */
    private NoPayFragment noPayFragment;
    private PayFragment payFragment;
    private SuccessPayFragment successPayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_account_activity);

        initView();
        initData();
    }

    private void initView() {

        returnImg = (ImageView) findViewById(R.id.returnImg);
        returnImg.setVisibility(View.VISIBLE);
        returnImg.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("我的账户");

        activeLl = (LinearLayout) findViewById(R.id.activeLl);
        activeLl.setOnClickListener(this);
        couponLl = (LinearLayout) findViewById(R.id.couponLl);
        couponLl.setOnClickListener(this);
        codeLl = (LinearLayout) findViewById(R.id.codeLl);
        codeLl.setOnClickListener(this);

        noPayTv = (TextView) findViewById(R.id.noPayTv);
        payTv = (TextView) findViewById(R.id.payTv);
        successPayTv = (TextView) findViewById(R.id.successPayTv);

        noPayTv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        successPayTv.setOnClickListener(this);

        checkCodeTv = (TextView) findViewById(R.id.checkCodeTv);
        couponTv = (TextView) findViewById(R.id.couponTv);
        activeTv = (TextView) findViewById(R.id.activeTv);
    }

    private void initData() {
        // 获取账户信息
        new Account().getAccount(this);
        // Opens on the unpaid tab. onClickFragment must run before setData because it is what
        // creates noPayFragment.
        onClickTabView(noPayTv);
        onClickFragment(R.id.noPayTv);
        noPayFragment.setData(Const.orderNoPayList, Const.orderNoPayListPage, "1");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Row clicks open their screens; tab clicks repeat the same three-step tab switch used in
        // initData.
        switch (v.getId()) {
            case R.id.couponLl:
                intent = new Intent(this, CouponActivity.class);// 优惠券页面
                startActivity(intent);
                break;
            case R.id.activeLl:
                intent = new Intent(this, ActiveActivity.class);// 活动页面
                startActivity(intent);
                break;
            case R.id.codeLl:
                intent = new Intent(this, CodeActivity.class);// 消费码页面
                startActivity(intent);
                break;
            case R.id.noPayTv:
                onClickTabView(noPayTv);
                onClickFragment(R.id.noPayTv);
                noPayFragment.setData(Const.orderNoPayList, Const.orderNoPayListPage, "1");
                break;
            case R.id.payTv:
                onClickTabView(payTv);
                onClickFragment(R.id.payTv);
                payFragment.setData(Const.orderPayList, Const.orderPayListPage, "2");
                break;
            case R.id.successPayTv:
                onClickTabView(successPayTv);
                onClickFragment(R.id.successPayTv);
                successPayFragment.setData(Const.orderSuccessPayList, Const.orderSuccessPayListPage, "3");
                break;
            case R.id.serveLl:
                intent = new Intent(this, ServeActivity.class);// 服务页面
                startActivity(intent);
                break;
            case R.id.returnImg:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three tabs to black text on white, then highlights the given one, so exactly one
     * tab looks selected whatever was chosen before.
     */
    private void onClickTabView(TextView textView) {
        noPayTv.setTextColor(getResources().getColor(R.color.text_black));
        payTv.setTextColor(getResources().getColor(R.color.text_black));
        successPayTv.setTextColor(getResources().getColor(R.color.text_black));

        textView.setTextColor(getResources().getColor(R.color.text_color));

        noPayTv.setBackgroundResource(R.color.white);
        payTv.setBackgroundResource(R.color.white);
        successPayTv.setBackgroundResource(R.color.white);

        textView.setBackgroundResource(R.color.content_bg);
    }

    /**
     * Creates a new fragment on every call, even for the tab already shown, and replaces the
     * container with it. commit only schedules the change, so the setData call that follows
     * reaches the instance before it is attached. An unknown id commits an empty transaction.
     */
    private void onClickFragment(int id) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (id) {

            case R.id.noPayTv:
                noPayFragment = new NoPayFragment();
                ft.replace(R.id.fragment, noPayFragment);
                break;
            case R.id.payTv:
                payFragment = new PayFragment();
                ft.replace(R.id.fragment, payFragment);
                break;
            case R.id.successPayTv:
                successPayFragment = new SuccessPayFragment();
                ft.replace(R.id.fragment, successPayFragment);
                break;

            default:
                break;
        }
        ft.commit();
    }

    @Override
    public void handleCallback(Message msg) {
        // No loading dialog is opened for this request, so nothing is dismissed here.
        switch (msg.what) {
            case 0:
            case 1:
            case 2:
                moreLoadingError("请求失败");
                break;
            case 3:
                try {
                    JSONObject json = new JSONObject("" + msg.obj);
                    Sysout.syso("json", json);
                    // Success is the string 00 in retcode. The data object is then mapped onto
                    // Account fields by name, so a missing key leaves that count at 0.
                    if (json.getString("retcode").equals("00")) {
                        Account account = JSON.parseObject("" + json.getJSONObject("data"), Account.class);
                        setNum(checkCodeTv, account.codeNum);
                        setNum(couponTv, account.couponNum);
                        setNum(activeTv, account.activiteNum);
                    } else
                        moreLoadingError("服务器出错");
                } catch (Exception e) {
                    // Any parse or view error is only printed; no toast appears and the counters
                    // keep their previous text.
                    e.printStackTrace();
                }
                break;
            default:
                moreLoadingError("请求失败");
                break;
        }
    }

    /**
     * Shows a count only when it is above 0. For 0 or a negative value the TextView keeps its
     * layout text and visibility; for example, codeNum 3 shows 3, while codeNum 0 leaves the view
     * untouched.
     */
    public void setNum(TextView textView, int num) {
        if (num > 0) {
            textView.setText(num + "");
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void moreLoadingError(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }
}
