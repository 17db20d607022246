/*
 * Lists wash-car offers from the activity service page by page and lets the user open a payment
 * screen or navigation for each one. initData shows the loading dialog, requests page 1 and sets
 * up pull-to-refresh and load-more on the list. Every answer comes back through handleCallback,
 * which stops the loading indicators, parses the response into an Active and appends its data to
 * the list the adapter reads. The page field ties these steps together: handleCallback advances it
 * after a full page of 10 and disables load-more after a shorter one, and onRefresh resets it to
 * 1.
 */
package com.jalvetec.active;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.active.Active;
import com.jalvetec.util.amap.navigation.NavigationActivity;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.view.wiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动-洗车专区
 */
public class ActiveWashCarActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback {
    private Context context;
    private ImageView returnImg;
    private TextView titleTv;
    private XListView listView;
    private ListAdapter adapter;
    /**
     * Shared by reference with ListAdapter and only changed in place, so the adapter always sees
     * the current rows.
     */
    private List<Active> list = new ArrayList<>();
    /**
     * Next page to request, starting at 1. handleCallback advances it, so onLoadMore can send it
     * as is.
     */
    private int page = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);
        initView();
        initData();
    }

    private void initView() {
        this.context = this;
        returnImg = (ImageView) findViewById(R.id.returnImg);
        returnImg.setOnClickListener(this);
        returnImg.setVisibility(View.VISIBLE);
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("洗车专区");
        listView = (XListView) findViewById(R.id.listView);

        adapter = new ListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The first request is sent before the list listeners are attached; its answer still arrives
     * through handleCallback. The "1" argument is passed unchanged to every getActiveWashCar call.
     */
    private void initData() {
        View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
        AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
        new Active().getActiveWashCar(this, "1", page);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            // Resets paging to page 1 and clears the rows at once. It also re-enables load-more,
            // which a short last page may have turned off.
            public void onRefresh() {
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                listView.setPullLoadEnable(true);
                View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
                AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
                new Active().getActiveWashCar(ActiveWashCarActivity.this, "1", page);
            }

            @Override
            public void onLoadMore() {
                View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
                AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
                new Active().getActiveWashCar(ActiveWashCarActivity.this, "1", page);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnImg:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleCallback(Message msg) {
        AppEngine.removeDialog();
        listView.stopLoadMore();
        listView.stopRefresh();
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
                        // The whole response object is parsed into an Active, not just data. Its
                        // data field supplies the rows, while the size check below reads the raw
                        // data array.
                        Active active = JSON.parseObject(json + "", Active.class);
                        if (active.data == null || active.data.size() <= 0) {
                            Toast.makeText(this, "没有活动", Toast.LENGTH_SHORT).show();
                        } else {
                            // A full page of 10 means more may follow
                            if (json.getJSONArray("data").length() == 10) {
                                page++;
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                            // The clear only runs while page is still 1 after the check above,
                            // which happens on a first page of fewer than 10 rows. A first answer
                            // of 10 rows moves page to 2 and appends. An answer of 7 keeps page at
                            // 1, disables load-more, clears and appends. onRefresh has already
                            // cleared the list before it asks for page 1 again.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(active.data);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        moreLoadingError(json.getString("retTipsApp"));
                    }
                } catch (JSONException e) {
                    moreLoadingError("没有优惠券");
                }
                break;
            default:
                moreLoadingError("网络错误");
                break;
        }
    }

    /**
     * Every failure path ends here as a long toast, and the rows already shown stay unchanged.
     */
    private void moreLoadingError(String error) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Renders each Active row. Tapping the row or its buy button opens ActiveWashCarPayActivity,
     * and tapping the distance text or icon opens NavigationActivity.
     */
    private class ListAdapter extends BaseAdapter {
        private Context context;
        private List<Active> list;
        private LayoutInflater inflater;
        private ViewHolder viewHolder;

        private ListAdapter(Context context, List<Active> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return this.list.size();
        }

        public Object getItem(int position) {
            return this.list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * On first inflate it caches the active_wash_car_item views in a ViewHolder stored as the
         * tag, and recycled rows reuse it. Listeners are set again on every bind so they capture
         * this row's Active.
         */
        public View getView(int position, View view, ViewGroup arg2) {
            if (view == null) {
                this.viewHolder = new ViewHolder();
                view = this.inflater.inflate(R.layout.active_wash_car_item, null);
                this.viewHolder.intentLl = (LinearLayout) view.findViewById(R.id.intentLl);
                this.viewHolder.contentImg = (ImageView) view.findViewById(R.id.contentImg);
                this.viewHolder.storeNameTv = (TextView) view.findViewById(R.id.storeNameTv);
                this.viewHolder.newPriceTv = (TextView) view.findViewById(R.id.newPriceTv);
                this.viewHolder.oldPriceTv = (TextView) view.findViewById(R.id.oldPriceTv);
                this.viewHolder.todayTv = (TextView) view.findViewById(R.id.todayTv);
                this.viewHolder.countTv = (TextView) view.findViewById(R.id.countTv);
                this.viewHolder.distanceTv = (TextView) view.findViewById(R.id.distanceTv);
                this.viewHolder.addressTv = (TextView) view.findViewById(R.id.addressTv);
                this.viewHolder.submitBtn = (Button) view.findViewById(R.id.submitBtn);
                this.viewHolder.distanceTmg = (ImageView) view.findViewById(R.id.distanceTmg);
                view.setTag(this.viewHolder);
            } else {
                this.viewHolder = ((ViewHolder) view.getTag());
            }
            if (this.list.size() > 0) {
                final Active active = this.list.get(position);
                Glide.with(this.context).load(active.activiteLogo).centerCrop().crossFade().into(this.viewHolder.contentImg);
                this.viewHolder.addressTv.setText(active.storesAddress);

                this.viewHolder.storeNameTv.setText(active.activiteName);
                this.viewHolder.newPriceTv.setText("￥" + active.activiteNewPrice);
                this.viewHolder.oldPriceTv.setText("￥" + active.activiteOldPrice);
                this.viewHolder.todayTv.setText(active.ts);
                this.viewHolder.countTv.setText(active.activiteCount);
                // jl is shown as it is, with only a Km suffix and no unit conversion or rounding.
                this.viewHolder.distanceTv.setText(active.jl + "Km");
                this.viewHolder.addressTv.setText(active.storesAddress);
                // The icon and the distance text both start navigation, passing storesX and
                // storesY as the "x" and "y" extras. startActivity here is the outer activity's
                // method.
                this.viewHolder.distanceTmg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(ListAdapter.this.context, NavigationActivity.class);
                        intent.putExtra("x", active.storesX);
                        intent.putExtra("y", active.storesY);
                        startActivity(intent);
                    }
                });
                this.viewHolder.distanceTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(ListAdapter.this.context, NavigationActivity.class);
                        intent.putExtra("x", active.storesX);
                        intent.putExtra("y", active.storesY);
                        startActivity(intent);
                    }
                });
                // Draws the old price struck through. Anti-aliasing is included because setFlags
                // replaces all existing paint flags.
                this.viewHolder.oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                // The row and the submit button do the same thing: they pass the Active as a
                // Serializable under "active", inside a Bundle stored as the "bundle" extra.
                this.viewHolder.intentLl.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(ListAdapter.this.context, ActiveWashCarPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("active", active);
                        intent.putExtra("bundle", bundle);
                        ListAdapter.this.context.startActivity(intent);
                    }
                });

                this.viewHolder.submitBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(ListAdapter.this.context, ActiveWashCarPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("active", active);
                        intent.putExtra("bundle", bundle);
                        ListAdapter.this.context.startActivity(intent);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Views of one active_wash_car_item row, kept as the row view's tag so getView can skip
     * findViewById on reuse.
     */
    class ViewHolder {
        public LinearLayout intentLl;
        public ImageView contentImg;
        public TextView storeNameTv;
        public TextView newPriceTv;
        public TextView oldPriceTv;
        public TextView todayTv;
        public TextView countTv;
        public TextView distanceTv;
        public TextView addressTv;
        public Button submitBtn;
        public ImageView distanceTmg;

        ViewHolder() {
        }
    }

}
