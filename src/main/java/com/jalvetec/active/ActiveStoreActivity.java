/*
 * Shows the maintenance-area list of stores from the activity service and lets the user narrow it
 * by car brand. On creation it shows the loading dialog and sends two requests, one for the brand
 * list and one for stores with no brand filter. Both answers come back through handleCallback,
 * which tells them apart by the request url in the message bundle. The brand answer fills the
 * spinner and connects it to the handler, so a later pick clears the list and asks for stores
 * again. Store answers replace the contents of the shared list that ListAdapter reads, and tapping
 * a row opens the store details screen.
 */
package com.jalvetec.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.member.active.Active;
import com.jalvetec.store.Store;
import com.jalvetec.store.StoreDetailsActivity;
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.LayoutStar;
import com.jalvetec.view.wiget.listview.XListView;
import com.jalvetec.view.wiget.spinner.SpinnerNewWiget;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动-保养专区
 */
public class ActiveStoreActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback {
    /**
     * Set to this activity in initView; used to inflate the loading dialog and to show the error
     * toasts.
     */
    private Context context;
    private ImageView returnImg;
    private TextView titleTv;
    private XListView listView;
    private ListAdapter adapter;
    /**
     * Shared by reference with ListAdapter: handleCallback and the spinner handler change this
     * list in place and then call notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<Store> list = new ArrayList<>();
    private SpinnerNewWiget brandSn;
    /**
     * Never assigned in this class, so every store request sends the int default 0.
     */
    private int page;

    /**
     * initView must run before initData, because initData uses context and the answers it triggers
     * write into adapter and brandSn.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_store_activity);
        initView();
        initData();
    }

    private void initView() {
        this.context = this;
        returnImg = (ImageView) findViewById(R.id.returnImg);
        returnImg.setOnClickListener(this);
        returnImg.setVisibility(View.VISIBLE);
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("保养专区");
        listView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh and load-more are both off: the store list comes from one request and is
        // only reloaded through the brand spinner.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // The code "s002" is passed on by each row as the "state" extra when it opens
        // StoreDetailsActivity.
        adapter = new ListAdapter(this, list, "s002");
        listView.setAdapter(adapter);
        brandSn = (SpinnerNewWiget) findViewById(R.id.brandSn);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One loading dialog covers two requests, and handleCallback removes it on whichever answer
     * arrives first. The "2" argument is passed to both calls as is, and the first store request
     * has a null brand, so it is not filtered.
     */
    private void initData() {
        View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
        AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
        new Active().getActiveBrand(this, "2");
        new Active().getActiveStore(this, "2", page, null);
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

    /**
     * Runs once per answer, for both the brand request and the store request. msg.what picks the
     * outcome: 0, 1 and 2 all show the no-network toast, 3 carries the response text in msg.obj,
     * and any other value shows a generic network error.
     */
    @Override
    public void handleCallback(Message msg) {
        Bundle bun = msg.getData();
        AppEngine.removeDialog();

        // Store list response; any other response is the brand list
        if (NetURL.activeStore.equals(bun.getString("url"))) {
            AppEngine.removeDialog();
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                    moreLoadingError("没有网络");
                    break;
                case 3:
                    try {
                        // The body must be a JSON object with an integer retcode. A value of 0
                        // means success; any other value shows the server's retTipsApp text. A
                        // missing key or a malformed body falls into the JSONException branch.
                        JSONObject json = new JSONObject(msg.obj + "");
                        System.out.println("json");
                        if (json.getInt("retcode") == 0) {
                            // Only the data object is parsed into a Store, and its shagnhu list
                            // holds the stores to show.
                            Store active = JSON.parseObject(json.getJSONObject("data") + "", Store.class);
                            // An empty or absent shagnhu list keeps the current rows and only
                            // shows a toast; otherwise the rows are replaced, not appended.
                            if (active.shagnhu == null || active.shagnhu.size() <= 0) {
                                Toast.makeText(this, "没有活动", Toast.LENGTH_SHORT).show();
                            } else {
                                list.clear();
                                list.addAll(active.shagnhu);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            moreLoadingError(json.getString("retTipsApp"));
                        }
                    } catch (JSONException e) {
                        moreLoadingError("暂无活动");
                    }
                    break;
                default:
                    moreLoadingError("网络错误");
                    break;
            }

        } else {
            AppEngine.removeDialog();
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                    moreLoadingError("没有网络");
                    break;
                case 3:
                    try {
                        JSONObject json = new JSONObject(msg.obj + "");
                        System.out.println("json");
                        if (json.getInt("retcode") == 0) {
                            // This local list shadows the field list, so the brand names never
                            // reach the adapter. Each entry of the data array is turned into a
                            // string by appending "".
                            List<String> list = new ArrayList<>();
                            JSONArray jArray = json.getJSONArray("data");
                            for (int i = 0; i < jArray.length(); i++) {
                                list.add(jArray.get(i)+"");
                            }
                            // The brands are stored through DataUtils, and the spinner then reads
                            // them from DataUtils.activeCarBrandList. The handler below only
                            // reacts to messages whose what is R.id.brandSn, the id passed here
                            // along with it.
                            new DataUtils().setActiveCarBrand(list);
                            brandSn.setList(handler, DataUtils.activeCarBrandList, R.id.brandSn);
                            // For a logged-in member (loginTag 1) with a non-empty plate number,
                            // the spinner title becomes the car model plus the zone suffix. A
                            // model longer than 2 characters is cut to its first 2, so a
                            // 4-character model keeps only its first 2 characters. A model of 2
                            // characters or fewer is used whole.
                            if (Member.loginTag == 1 && !Const.memberCar.plateNumber.equals("")) {
                                if (Const.memberCar.carModel.length() > 2) {
                                    brandSn.setTitle(Const.memberCar.carModel.substring(0, 2) + "专区");
                                } else {
                                    brandSn.setTitle(Const.memberCar.carModel + "专区");
                                }
                            }
                        } else {
                            moreLoadingError(json.getString("retTipsApp"));
                        }
                    } catch (JSONException e) {
                        moreLoadingError("暂无活动");
                    }
                    break;
                default:
                    moreLoadingError("网络错误");
                    break;
            }
        }
    }

    /**
     * Every failure path ends here as a long toast, and the rows already shown are left unchanged.
     */
    private void moreLoadingError(String error) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    // Reloads the stores for the brand picked in the spinner
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.brandSn:
                    // The old rows are cleared before the request, so stale stores are not shown
                    // while loading. msg.obj must be non-null, because its toString is sent as the
                    // brand filter.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
                    AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
                    new Active().getActiveStore(ActiveStoreActivity.this, "2", page, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Reads the activity's list by reference, so it shows whatever handleCallback or the brand
     * handler last put there.
     */
    public class ListAdapter extends BaseAdapter {
        private Context context;
        private List<Store> list;
        private LayoutInflater inflater;
        private ViewHolder viewHolder;
        private String serviceCode;

        public ListAdapter(Context context, List<Store> list, String serviceCode) {
            this.context = context;
            this.list = list;
            this.serviceCode = serviceCode;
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
         * On the first call for a row it inflates store_item and caches the views in a ViewHolder
         * stored as the tag; recycled rows reuse that tagged holder. Every field is set on each
         * call, so a recycled row never keeps data from its previous store.
         */
        public View getView(int position, View view, ViewGroup arg2) {
            if (view == null) {
                this.viewHolder = new ViewHolder();
                view = this.inflater.inflate(R.layout.store_item, null);
                this.viewHolder.intentLl = ((LinearLayout) view.findViewById(R.id.intentLl));
                this.viewHolder.contentImg = ((ImageView) view.findViewById(R.id.contentImg));
                this.viewHolder.storeNameTv = ((TextView) view.findViewById(R.id.storeNameTv));
                this.viewHolder.star = ((LayoutStar) view.findViewById(R.id.star));
                this.viewHolder.serveNameTv1 = ((TextView) view.findViewById(R.id.serveNameTv1));
                this.viewHolder.serveNewPriceTv1 = ((TextView) view.findViewById(R.id.serveNewPriceTv1));
                this.viewHolder.serveNameTv2 = ((TextView) view.findViewById(R.id.serveNameTv2));
                this.viewHolder.serveNewPriceTv2 = ((TextView) view.findViewById(R.id.serveNewPriceTv2));
                this.viewHolder.distanceTv = ((TextView) view.findViewById(R.id.distanceTv));
                this.viewHolder.addressTv = ((TextView) view.findViewById(R.id.addressTv));
                this.viewHolder.renzhengImg = ((ImageView) view.findViewById(R.id.renzhengImg));
                view.setTag(this.viewHolder);
            } else {
                this.viewHolder = ((ViewHolder) view.getTag());
            }
            if (this.list.size() > 0) {
                final Store conserve = this.list.get(position);
                Glide.with(this.context).load(conserve.imgUrl).centerCrop().crossFade().into(this.viewHolder.contentImg);
                this.viewHolder.star.setNum(conserve.score);
                // A negative distance blanks the label. Otherwise the value is divided by 1000 and
                // cut to one decimal, not rounded. For example, 1299 becomes "1.299"; the dot is
                // at index 1, so the substring up to index 3 is "1.2", giving 1.2KM.
                if (conserve.distance < 0) {
                    this.viewHolder.distanceTv.setText("");
                } else {
                    Integer distance = Integer.parseInt(conserve.distance + "");

                    Double dis = Double.parseDouble(distance + "");
                    String diss = (dis / 1000) + "";
                    int dotIndex = diss.indexOf(".");
                    this.viewHolder.distanceTv.setText((diss.substring(0, dotIndex + 2) + "KM"));
                }
                this.viewHolder.addressTv.setText(conserve.address);

                this.viewHolder.storeNameTv.setText(conserve.storeName);
                Store.Service serve1;
                // At most the first two services are shown. Missing slots get empty text so a
                // recycled row does not keep another store's services.
                if (conserve.serviceList.size() > 0) {
                    serve1 = conserve.serviceList.get(0);
                    this.viewHolder.serveNameTv1.setText(serve1.serviceName);
                    this.viewHolder.serveNewPriceTv1.setText("￥" + serve1.newPrice);
                } else {
                    this.viewHolder.serveNameTv1.setText("");
                    this.viewHolder.serveNewPriceTv1.setText("");
                }

                if (conserve.serviceList.size() > 1) {
                    serve1 = conserve.serviceList.get(1);
                    this.viewHolder.serveNameTv2.setText(serve1.serviceName);
                    this.viewHolder.serveNewPriceTv2.setText("￥" + serve1.newPrice);
                } else {
                    this.viewHolder.serveNameTv2.setText("");
                    this.viewHolder.serveNewPriceTv2.setText("");
                }
                // Only 0 hides the badge. INVISIBLE keeps its space so the row layout does not
                // shift.
                if (conserve.isAuthentication.equals(0)) {
                    this.viewHolder.renzhengImg.setVisibility(View.INVISIBLE);
                } else {
                    this.viewHolder.renzhengImg.setVisibility(View.VISIBLE);
                }

                // The listener is set again on every bind so it captures this position's store. It
                // opens StoreDetailsActivity with the storeId and the adapter's service code.
                this.viewHolder.intentLl.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(ActiveStoreActivity.ListAdapter.this.context, StoreDetailsActivity.class);
                        intent.putExtra("storeId", conserve.storeId);
                        intent.putExtra("state", serviceCode);
                        ActiveStoreActivity.ListAdapter.this.context.startActivity(intent);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Views of one store_item row, kept as that row view's tag so getView can skip findViewById on
     * reuse.
     */
    class ViewHolder {
        public LinearLayout intentLl;
        public ImageView contentImg;
        public TextView storeNameTv;
        public TextView serveNameTv1;
        public TextView serveNewPriceTv1;
        public TextView serveNameTv2;
        public TextView serveNewPriceTv2;
        public TextView distanceTv;
        public TextView addressTv;
        public ImageView renzhengImg;
        public LayoutStar star;

        ViewHolder() {
        }
    }
}
