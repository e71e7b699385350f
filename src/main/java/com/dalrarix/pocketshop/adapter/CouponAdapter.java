/*
 * Binds a list of CouponEntity rules to list rows built from item_coupon, showing name, receive
 * value, use count and amount. getView inflates a row only when no recycled view is offered, keeps
 * its four text views in a HolderView tag, and then writes the coupon at that position into them.
 * The list is held by reference, and an absent list gives zero rows.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.CouponEntity;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Activity avt ;
    private List<CouponEntity> popList ;

    public CouponAdapter(Activity activity , List<CouponEntity> list) {
        avt = activity ;
        popList = list ;
    }

    @Override
    public int getCount() {
        return popList == null ? 0 : popList.size() ;
    }

    @Override
    public CouponEntity getItem(int i) {
        return popList.get(i) ;
    }

    @Override
    public long getItemId(int i) {
        return i ;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holder ;
        if (view == null) {
            holder = new HolderView() ;
            view = LayoutInflater.from(avt).inflate(R.layout.item_coupon , null ) ;
            holder.item_coupon_name = (TextView) view.findViewById(R.id.item_coupon_name);
            holder.item_coupon_receive= (TextView) view.findViewById(R.id.item_coupon_receive);
            holder.item_coupon_usenum = (TextView) view.findViewById(R.id.item_coupon_usenum);
            holder.item_coupon_money = (TextView) view.findViewById(R.id.item_coupon_money);  //￥
            view.setTag(holder);
        }
        else
        {
            holder = (HolderView) view.getTag();
        }
        // Reads straight from the list rather than through getItem; both return the same element.
        CouponEntity pop = popList.get(i)  ;
        holder.item_coupon_name.setText(pop.getTicketrule_name());
        holder.item_coupon_receive.setText(pop.getTicketrule_receive());
        // Number fields are joined to fixed text by string concatenation, so a use count of 5
        // shows as "5张" and a value of 20 as "￥20"; a getter returning null would appear as
        // "null".
        holder.item_coupon_usenum.setText(pop.getTicketrule_usenum()+"张");
        holder.item_coupon_money.setText("￥"+pop.getTicketrule_val());
        return view;
    }
    final class HolderView
    {
        public TextView item_coupon_name;
        public TextView item_coupon_receive;
        public TextView item_coupon_usenum;
        public TextView item_coupon_money;
    }
}
