/*
 * Shows a list of ClerkEntity staff records as rows of avatar, name, mobile, shop name and a
 * colored level badge. getView reuses rows through a tagged ViewHolder, reads the record at the
 * position, and then fills each view. The bitmap map passed in by the caller is only checked for a
 * key derived from the head image path. When that key has a non-null value, the avatar is set from
 * ImageTools.getUrlImage; otherwise the default drawable stays. Both the list and the map are held
 * by reference, so the caller can fill them and ask for a redraw.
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
import com.dalrarix.pocketshop.entity.ClerkEntity;
import com.dalrarix.pocketshop.utility.ImageTools;

import java.util.HashMap;
import java.util.List;

/**
 * 店员列表的适配器
 */
public class ClerkAdapter extends BaseAdapter {
    private Activity avty;
    private List<ClerkEntity> clerkEntity;
    private HashMap<String, Bitmap> bitmapHashMap;

    public ClerkAdapter(Activity avty, List<ClerkEntity> clerkEntity, HashMap<String, Bitmap> bitmapHashMap) {
        this.avty = avty;
        this.clerkEntity = clerkEntity;
        this.bitmapHashMap = bitmapHashMap;
    }

    @Override
    public int getCount() {
        return clerkEntity == null ? 0 : clerkEntity.size();
    }

    @Override
    public ClerkEntity getItem(int i) {
        return clerkEntity.get(i);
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
            view = LayoutInflater.from(avty).inflate(R.layout.item_cleck, null);
            holder.vip_head_iv = (ImageView) view.findViewById(R.id.vip_head_iv);
            holder.item_cleck_name_tv = (TextView) view.findViewById(R.id.item_cleck_name_tv);
            holder.item_cleck_phone_tv = (TextView) view.findViewById(R.id.item_cleck_phone_tv);
            holder.item_cleck_shop_tv = (TextView) view.findViewById(R.id.item_cleck_shop_tv);
            holder.shop_type_tv = (TextView) view.findViewById(R.id.shop_type_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ClerkEntity man = getItem(i);

        // The default avatar is set first on every call so that a recycled row never keeps the
        // avatar of the clerk it showed before.
        holder.vip_head_iv.setImageResource(R.drawable.add_cleck);
        String imageName = ImageTools.changeImageName(man.getOper_head());
        // Only the presence of a non-null value under the changeImageName key matters here, since
        // the bitmap shown comes from getUrlImage rather than from the map.
        if (bitmapHashMap.get(imageName) != null) {
            holder.vip_head_iv.setImageBitmap(ImageTools.getUrlImage(avty, man.getOper_head(), true).get());
        }
        holder.item_cleck_name_tv.setText(man.getOper_name());
        holder.item_cleck_phone_tv.setText(man.getOper_mobile());
         holder.item_cleck_shop_tv.setText(man.getShop_name()) ;
        // Oper level picks the badge: "0" and "2" get the yellow background, "1" and "3" the blue
        // one, each with its own label; any other value leaves the badge as it was.
        final String man_flag = man.getOper_level();
        if (man_flag.equals("0")) {
            holder.shop_type_tv.setText("老板");
            holder.shop_type_tv.setBackgroundResource(R.drawable.coner_image_pendant_yellow);
        } else if (man_flag.equals("1")) {
            holder.shop_type_tv.setText("店长");
            holder.shop_type_tv.setBackgroundResource(R.drawable.coner_image_pendant_blue);
        } else if (man_flag.equals("2")) {
            holder.shop_type_tv.setText("主管");
            holder.shop_type_tv.setBackgroundResource(R.drawable.coner_image_pendant_yellow);
        } else if (man_flag.equals("3")) {
            holder.shop_type_tv.setText("员工");
            holder.shop_type_tv.setBackgroundResource(R.drawable.coner_image_pendant_blue);
        }
        return view;
    }

    final class ViewHolder {
        private ImageView vip_head_iv;
        public TextView item_cleck_name_tv;
        public TextView item_cleck_phone_tv;
        public TextView item_cleck_shop_tv;
        public TextView shop_type_tv;
    }
}
