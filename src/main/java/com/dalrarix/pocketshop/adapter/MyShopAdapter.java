/*
 * Shows a list of shops as rows from item_supp with a logo, name, phone and full address. getView
 * reuses rows through the tagged ViewHolder and resets the logo to the add_shop drawable. It
 * replaces the logo only when the caller's bitmap map has a non-null entry under the name
 * ImageTools.changeImageName builds from the logo path. The text fields are then copied from the
 * ShopEntity at that position without formatting.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.utility.ImageTools;

import java.util.HashMap;
import java.util.List;

/**
 * 店铺列表
 */
public class MyShopAdapter extends BaseAdapter {
    private Activity avty;
    private List<ShopEntity> list;
    private HashMap<String, Bitmap> bitmapHashMap;
    private int flag ;

    public MyShopAdapter(Activity avty, List<ShopEntity> list, HashMap<String, Bitmap> bitmapHashMap) {
        this.avty = avty;
        this.list = list;
        this.bitmapHashMap = bitmapHashMap;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ShopEntity getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so they change when shops are inserted or removed ahead of a row.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(avty).inflate(R.layout.item_supp, null);
            holder.vip_supp_iv = (ImageView) view.findViewById(R.id.vip_supp_iv);
            holder.item_supp_shop_tv = (TextView) view.findViewById(R.id.item_supp_shop_tv);
            holder.item_supp_phone_tv = (TextView) view.findViewById(R.id.item_supp_phone_tv);
            holder.item_supp_address_tv = (TextView) view.findViewById(R.id.item_supp_address_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShopEntity shopEn = getItem(i);
        // Resetting the logo before the map check keeps a recycled row from showing the previous
        // shop's logo when this shop has no bitmap entry.
        holder.vip_supp_iv.setImageResource(R.drawable.add_shop);
        String imageName = ImageTools.changeImageName(shopEn.getShop_logo());
        // The map value is only tested for null; the bitmap displayed is the one returned by
        // ImageTools.getUrlImage(...).get() for the logo path.
        if (bitmapHashMap.get(imageName) != null) {
            holder.vip_supp_iv.setImageBitmap(ImageTools.getUrlImage(avty, shopEn.getShop_logo(), true).get());
        }
        holder.item_supp_shop_tv.setText(shopEn.getShop_name());
        holder.item_supp_phone_tv.setText(shopEn.getShop_tel());
        holder.item_supp_address_tv.setText(shopEn.getShop_addressall());
        return view;
    }

    final class ViewHolder {
        private ImageView vip_supp_iv;
        public TextView item_supp_shop_tv;
        public TextView item_supp_phone_tv;
        public TextView item_supp_address_tv;
    }
}
