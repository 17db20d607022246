/*
 * Shows a pull-to-refresh list of stores whose rows are kept in two places. One is a local list
 * bound to the adapter. The other is a static cache in Const, with its own page counter and end
 * flag, which outlives this fragment. On creation, getData copies the cache into the view, or
 * requests page 1 behind a loading dialog when the cache is empty. Store.getStoreList answers
 * through handleCallback, which appends each successful page to both lists and then either
 * advances the page or marks the end.
 */
package com.jalvetec.store.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.R;
import com.jalvetec.store.Store;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatFragment extends Fragment implements DataLoader.HandleCallback {

    private Context context;
    private View view;

    private LayoutInflater inflater;
    private XListView listView;
    private ListAdapter adapter;

    /**
     * Rows bound to the adapter. The adapter holds this same list object, so changes here appear
     * once notifyDataSetChanged is called.
     */
    private List<Store> list = new ArrayList<Store>();
    /**
     * Request parameters passed to every getStoreList call. Both are replaced only by update.
     */
    private String tag = "1";
    private String state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.store_fragment_kxbp, container, false);
        context = getActivity();

        // initView must run first, because getData and the listener set in initData use the
        // adapter and listView that it creates.
        initView();
        initData();

        return view;
    }

    private void initView() {
        inflater = LayoutInflater.from(context);

        listView = (XListView) view.findViewById(R.id.listView);

        // The adapter keeps the state value current at this moment, so a later update changes only
        // the request parameters and not the adapter's copy.
        adapter = new ListAdapter(context, list, state);

        // The car header is added only when a plate number is set, and it is added before
        // setAdapter.
        if (!Const.memberCar.plateNumber.equals("")) {
            View viewTop = inflater.inflate(R.layout.store_item_top, null);

            ImageView carTagImg = (ImageView) viewTop.findViewById(R.id.carTagImg);
            TextView carBrandTv = (TextView) viewTop.findViewById(R.id.carBrandTv);
            TextView carNumTv = (TextView) viewTop.findViewById(R.id.carNumTv);

            Glide.with(context).load(Const.memberCar.logo).centerCrop().crossFade().into(carTagImg);
            carBrandTv.setText(Const.memberCar.carModel);
            carNumTv.setText(Const.memberCar.plateNumber);

            listView.addHeaderView(viewTop);
        }

        listView.setAdapter(adapter);

        // A tag of 1 means an earlier response held fewer than 10 rows, so load-more stays off
        // when the view is rebuilt.
        if (Const.storeChatTag == 0) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }

        listView.setPullRefreshEnable(true);
    }

    /**
     * Call this before the view is created if the first request and the adapter should use these
     * values; later calls affect only later requests.
     */
    public void update(String state, String tag) {
        this.tag = tag;
        this.state = state;
    }

    private void initData() {
        getData(Const.storeChatList);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh re-enables load-more and empties the static cache, so getData falls
                // through to a page-1 request instead of reusing old rows.
                listView.setPullLoadEnable(true);
                Const.storeChatPage = 1;
                Const.storeChatTag = 0;
                Const.storeChatList.clear();
                getData(Const.storeChatList);
            }

            @Override
            public void onLoadMore() {
                getLoadData();
            }
        });
    }

    private void getData(List<Store> list) {
        // Use the cached list if present, otherwise request the first page
        if (list != null && list.size() > 0) {
            // Copies the cache's entries into the local list, so the static cache and the
            // adapter's list stay separate lists.
            this.list.clear();
            this.list.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
            AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
            // Page 1 is requested directly here; the static page counter is not read.
            new Store().getStoreList(this, state, tag, 1);
        }
    }

    private void getLoadData() {
        // Uses the static page counter, which handleCallback advances only after a full page.
        new Store().getStoreList(this, state, tag, Const.storeChatPage);
    }

    @Override
    public void handleCallback(Message msg) {
        // Every response, including codes 0 to 2 that do nothing else, dismisses the dialog and
        // ends both list animations.
        AppEngine.removeDialog();
        listView.stopRefresh();
        listView.stopLoadMore();

        switch (msg.what) {
            case 0:

                break;

            case 1:

                break;

            case 2:

                break;

            case 3:
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    Sysout.syso("json", json);

                    // Only retcode 00 changes the lists. Other codes and parse errors leave them
                    // unchanged, and an exception is only printed.
                    if (json.getString("retcode").equals("00")) {
                        Store conserve = JSON.parseObject(msg.obj.toString(), Store.class);

                        // On page 1 the local list is cleared, so refreshed rows replace the old
                        // ones; onRefresh has already cleared the static cache.
                        if (Const.storeChatPage == 1) list.clear();
                        Const.storeChatList.addAll(conserve.data);
                        list.addAll(conserve.data);
                        adapter.notifyDataSetChanged();

                        // Ten rows count as a full page. If page 1 returns 10 rows, the counter
                        // becomes 2; if page 2 then returns 4, the end flag is set and load-more
                        // is turned off.
                        if (json.getJSONArray("data").length() == 10) {
                            Const.storeChatPage += 1;
                        } else {
                            Const.storeChatTag = 1;
                            Toast.makeText(context, "\u5df2\u5230\u6700\u540e\u4e00\u9875", Toast.LENGTH_SHORT).show();
                            listView.setPullLoadEnable(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                // Any code other than 0 to 3 shows a long failure toast.
                moreLoadingError("\u8bf7\u6c42\u5931\u8d25");
                break;
        }
    }

    private void moreLoadingError(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

}
