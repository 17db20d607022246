/*
 * Shows the current member's activities in a pull-to-refresh list and opens a detail screen when a
 * row is tapped. Every load goes through Active.getMemberActiveList with this activity as the
 * HandleCallback. handleCallback closes the loading dialog, stops the list's refresh and load-more
 * indicators and, on success, appends the records to the list it shares with the adapter. page
 * holds the next page to ask for. onResume and pull-to-refresh reset it to 1 and clear the list,
 * and it grows by one only after a full page of 10 records, which also keeps load-more on.
 */
package com.jalvetec.member.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader.HandleCallback;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.view.wiget.listview.XListView;
import com.jalvetec.view.wiget.listview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActiveActivity extends BaseActivity implements OnClickListener,
        HandleCallback {
    private Context context;
    private XListView listView;

    private TextView titleTv;
    private ImageView returnImg;

    private ListAdapter adapter;
    /**
     * The adapter holds this same list object, so clearing or adding here and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<Active> list = new ArrayList<Active>();
    /**
     * Next page to request; starts at 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);
        initView();
        initData();
    }

    private void initView() {
        context = this;
        returnImg = (ImageView) super.findViewById(R.id.returnImg);
        returnImg.setOnClickListener(this);
        returnImg.setVisibility(View.VISIBLE);
        titleTv = (TextView) this.findViewById(R.id.titleTv);
        titleTv.setText("我的活动");
        listView = (XListView) findViewById(R.id.listView);
        adapter = new ListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the list reloads from page 1 each time. The list
        // is emptied and the adapter told before the request goes out, so no stale rows show while
        // it loads.
        super.onResume();
        View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load,
                null);
        AppEngine.showDialog(vDialog, context, R.id.loadingImg,
                R.anim.loading, R.style.loading_dialog, R.color.white);
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        new Active().getMemberActiveList(this, page);

    }

    private void initData() {
        // Load-more starts on. handleCallback turns it off once a page comes back with anything
        // other than 10 records.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                View vDialog = LayoutInflater.from(context).inflate(
                        R.layout.pop_load, null);
                AppEngine.showDialog(vDialog, context, R.id.loadingImg,
                        R.anim.loading, R.style.loading_dialog, R.color.white);
                new Active().getMemberActiveList(ActiveActivity.this, page);
            }

            @Override
            public void onLoadMore() {
                View vDialog = LayoutInflater.from(context).inflate(
                        R.layout.pop_load, null);
                AppEngine.showDialog(vDialog, context, R.id.loadingImg,
                        R.anim.loading, R.style.loading_dialog, R.color.white);
                new Active().getMemberActiveList(ActiveActivity.this, page);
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
            moreLoadingError("请求失败");
            break;
        case 3:
            try {
                // The reply is parsed twice: org.json reads retcode and the size of data, and
                // fastjson fills the Active objects.
                JSONObject json = new JSONObject(msg.obj.toString());
                Sysout.syso("json", json);
                if (json.getString("retcode").equals("00")) {
                    Active order = JSON.parseObject(msg.obj.toString(),
                            Active.class);
                    // Exactly 10 records means a full page, so more may exist. Example: page 1
                    // returns 10, page becomes 2 and load-more asks for page 2; if that returns 4,
                    // page stays 2 and load-more turns off.
                    if (json.getJSONArray("data").length() == 10) {
                        page++;
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    // page is still 1 only when the first page came back short, so this clear
                    // matches the one already done before the request.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(order.data);
                    adapter.notifyDataSetChanged();
                } else {
                    moreLoadingError(json.getString("retTipsApp"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        default:
            moreLoadingError("请求失败");
            break;
        }
    }

    private void moreLoadingError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds Active records to member_active_item rows and reuses row views through the ViewHolder
     * stored as each view's tag.
     */
    private class ListAdapter extends BaseAdapter {
        private ViewHolder viewHolder;
        private List<Active> list;
        private LayoutInflater inflater;
        private Context context;

        private ListAdapter(Context context, List<Active> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.member_active_item,
                        null);
                viewHolder.intentLl = (LinearLayout) convertView
                        .findViewById(R.id.intentLl);
                viewHolder.nameTv = (TextView) convertView
                        .findViewById(R.id.nameTv);
                viewHolder.storeNameTv = (TextView) convertView
                        .findViewById(R.id.storeNameTv);
                viewHolder.buyTimeTv = (TextView) convertView
                        .findViewById(R.id.buyTimeTv);
                viewHolder.endTimeTv = (TextView) convertView
                        .findViewById(R.id.endTimeTv);
                viewHolder.countTv = (TextView) convertView
                        .findViewById(R.id.countTv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Guard for an empty list; getCount returns 0 then, so normally no row is requested.
            if (list.size() > 0) {
                final Active active = list.get(position);

                viewHolder.nameTv.setText(active.activiteName);
                viewHolder.storeNameTv.setText("商户名称：" + active.storesName);
                viewHolder.buyTimeTv.setText("购买时间：" + active.activiteBuyTime);
                viewHolder.endTimeTv.setText("到期时间：" + active.activiteEndTime);
                viewHolder.countTv.setText(active.activiteCount);

                // Each bind makes a new listener that captures this row's record, so a recycled
                // view opens the record it now shows.
                viewHolder.intentLl.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                MemberActiveDetailsActivity.class);
                        intent.putExtra("activiteId", active.activiteId);
                        intent.putExtra("storeId", active.storeId);
                        context.startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Caches a row's views so findViewById runs only when the row view is first inflated.
     */
    class ViewHolder {
        public LinearLayout intentLl;
        public TextView nameTv;
        public TextView storeNameTv;
        public TextView buyTimeTv;
        public TextView endTimeTv;
        public TextView countTv;
    }
}
