/*
 * Holds the views of one store row, so ListAdapter looks them up once per inflated row and reuses
 * them through the row's tag.
 */
package com.jalvetec.store.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetec.view.wiget.LayoutStar;

/**
 * Package-private; the fields are filled in ListAdapter.getView.
 */
class ViewHolder {
    public LinearLayout intentLl;
    public ImageView contentImg;

    public TextView storeNameTv;
    public LayoutStar star;
    public TextView serveNameTv1;
    public TextView serveNewPriceTv1;
    public TextView serveNameTv2;
    public TextView serveNewPriceTv2;
    public TextView distanceTv;
    public TextView addressTv;

    public ImageView renzhengImg;
}
