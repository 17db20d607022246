/*
 * Binds store rows to the item layout for the list fragments. Each row shows an image, a star
 * score, a distance in kilometres, an address, a name, up to two service names with prices, and a
 * badge. The list it reads is the fragment's own list object, so it reflects whatever the fragment
 * has added before notifyDataSetChanged. Tapping a row's intentLl opens StoreDetailsActivity with
 * the store id and the serviceCode given at construction.
 */
package com.jalvetec.store.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvetec.R;
import com.jalvetec.store.Store;
import com.jalvetec.store.StoreDetailsActivity;
import com.jalvetec.view.wiget.LayoutStar;

import java.util.List;

public class ListAdapter extends BaseAdapter {

    private Context context;
    private List<Store> list;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call to the holder of the row being bound; it holds no state
     * between calls.
     */
    private ViewHolder viewHolder;

    /**
     * Passed to the details screen under the "state" extra.
     */
    private String serviceCode;

    /**
     * The list is kept by reference, not copied.
     */
    public ListAdapter(Context context, List<Store> list, String serviceCode) {
        this.context = context;
        this.list = list;
        this.serviceCode = serviceCode;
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // stored in their tag.
        if (view == null) {

            viewHolder = new ViewHolder();

            view = inflater.inflate(R.layout.store_item, null);

            viewHolder.intentLl = (LinearLayout) view.findViewById(R.id.intentLl);
            viewHolder.contentImg = (ImageView) view.findViewById(R.id.contentImg);
            viewHolder.storeNameTv = (TextView) view.findViewById(R.id.storeNameTv);

            viewHolder.star = (LayoutStar) view.findViewById(R.id.star);
            viewHolder.serveNameTv1 = (TextView) view.findViewById(R.id.serveNameTv1);
            viewHolder.serveNewPriceTv1 = (TextView) view.findViewById(R.id.serveNewPriceTv1);
            viewHolder.serveNameTv2 = (TextView) view.findViewById(R.id.serveNameTv2);
            viewHolder.serveNewPriceTv2 = (TextView) view.findViewById(R.id.serveNewPriceTv2);
            viewHolder.distanceTv = (TextView) view.findViewById(R.id.distanceTv);
            viewHolder.addressTv = (TextView) view.findViewById(R.id.addressTv);

            viewHolder.renzhengImg = (ImageView) view.findViewById(R.id.renzhengImg);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // All fields of a recycled row are overwritten below, so no values from the previous row
        // remain.
        if (list.size() > 0) {
            final Store conserve = list.get(position);

            Glide.with(context).load(conserve.imgUrl).centerCrop().crossFade().into(viewHolder.contentImg);
            viewHolder.star.setNum(conserve.score);

            // A negative distance leaves the distance text empty.
            if (conserve.distance.intValue() < 0) {
                viewHolder.distanceTv.setText("");
            } else {
                // The distance passes through Integer and then Double, so only whole-metre values
                // are expected here.
                Integer distance = Integer.parseInt("" + conserve.distance);
                Double dis = Double.parseDouble("" + distance);

                // Metres to kilometres, one decimal place
                String diss = dis / 1000 + "";
                int dotIndex = diss.indexOf(".");
                // Keeps one character after the dot: 1234 metres gives "1.234", cut to "1.2KM",
                // and 500 gives "0.5KM".
                viewHolder.distanceTv.setText(diss.substring(0, dotIndex + 2) + "KM");
            }

            viewHolder.addressTv.setText(conserve.address);

            viewHolder.storeNameTv.setText(conserve.storeName);

            // The first two services fill the two slots, and missing ones are blanked. For
            // example, one service fills slot one and clears slot two.
            if (conserve.serviceList.size() > 0) {
                Store.Service serve1 = conserve.serviceList.get(0);
                viewHolder.serveNameTv1.setText(serve1.serviceName);
                viewHolder.serveNewPriceTv1.setText("￥" + serve1.newPrice);
            } else {
                viewHolder.serveNameTv1.setText("");
                viewHolder.serveNewPriceTv1.setText("");
            }

            if (conserve.serviceList.size() > 1) {
                Store.Service serve1 = conserve.serviceList.get(1);
                viewHolder.serveNameTv2.setText(serve1.serviceName);
                viewHolder.serveNewPriceTv2.setText("￥" + serve1.newPrice);
            } else {
                viewHolder.serveNameTv2.setText("");
                viewHolder.serveNewPriceTv2.setText("");
            }

            // Only 0 hides the badge, and any other value shows it.
            if (conserve.isAuthentication.equals(0)) {
                viewHolder.renzhengImg.setVisibility(View.GONE);
            } else {
                viewHolder.renzhengImg.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind, so a recycled row opens the store it currently
            // shows.
            viewHolder.intentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StoreDetailsActivity.class);
                    intent.putExtra("storeId", conserve.storeId);
                    intent.putExtra("state", serviceCode);
                    context.startActivity(intent);
                }
            });
        }

        return view;
    }

}
