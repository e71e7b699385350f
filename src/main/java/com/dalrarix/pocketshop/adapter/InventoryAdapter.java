/*
 * Shows stock items held as InventEntity records, as rows with a cover image, name, price, sold
 * amount and stock amount. Rows are inflated from item_invent once and reused through a ViewHolder
 * tag. Each bind resets the image to a default, swaps in a picture only when the shared bitmap map
 * has an entry for the cover, and then writes the text fields. The caller owns both the list and
 * the map, which are held by reference.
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
import com.dalrarix.pocketshop.entity.InventEntity;
import com.dalrarix.pocketshop.utility.ImageTools;
import com.dalrarix.pocketshop.widget.Fmt;

import java.util.HashMap;
import java.util.List;

/**
 *  类说明：存货管理的适配器
 */
public class InventoryAdapter extends BaseAdapter {
    private Activity avty;
    private List<InventEntity> list;
    private HashMap<String, Bitmap> bitmapHashMap;

    public InventoryAdapter(Activity avty, List<InventEntity> list, HashMap<String, Bitmap> bitmapHashMap) {
        this.avty = avty;
        this.list = list;
        this.bitmapHashMap = bitmapHashMap;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public InventEntity getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(avty).inflate(R.layout.item_invent, null);
            // The image view is looked up under the id vip_supp_iv, the same id MyShopAdapter uses
            // in its own row layout.
            holder.vip_invent_iv = (ImageView) view.findViewById(R.id.vip_supp_iv);
            holder.item_invent_name_tv = (TextView) view.findViewById(R.id.item_invent_name_tv);
            holder.item_invent_money_tv = (TextView) view.findViewById(R.id.item_invent_money_tv);
            holder.item_pay_invent_tv = (TextView)view.findViewById(R.id.item_pay_invent_tv);
            holder.item_invent_tv = (TextView) view.findViewById(R.id.item_invent_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        InventEntity dtl = getItem(i);
        holder.vip_invent_iv.setImageResource(R.drawable.add_invent);
        // Only whether the map holds a non-null bitmap under the changeImageName key is checked;
        // the picture itself comes from ImageTools.getUrlImage.
        String imageName = ImageTools.changeImageName(dtl.getGoods_img_cover());
        if (bitmapHashMap.get(imageName) != null) {
            holder.vip_invent_iv.setImageBitmap(ImageTools.getUrlImage(avty, dtl.getGoods_img_cover(), true).get());

        }
        holder.item_invent_name_tv.setText(dtl.getGoods_name());
        // The price string must parse as a double, or parseDouble throws NumberFormatException and
        // the row is not drawn. The number is then passed to Fmt.FormatsPoint with 3 and prefixed
        // with the currency sign.
        double payamt = Double.parseDouble(dtl.getGoods_price());
        holder.item_invent_money_tv.setText("￥" + Fmt.FormatsPoint(payamt, 3));
        // Sold and stock counts share the unit name, so a sold value of 5 with unit box reads
        // "5/box".
        holder.item_pay_invent_tv.setText(dtl.getGoods_sell()+"/"+dtl.getUnit_name());
        holder.item_invent_tv.setText(dtl.getGoods_stock()+"/"+dtl.getUnit_name());
        return view;
    }

    final class ViewHolder {
        public ImageView vip_invent_iv;
        public TextView item_invent_name_tv;
        public TextView item_invent_money_tv;
        public TextView item_pay_invent_tv;
        public TextView item_invent_tv;
    }
}
