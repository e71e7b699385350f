/*
 * Shows promotion rules held as FullCutEntity records in a list, one item_fullcut row each, with
 * name, threshold, reduction, gifted coupon name and a begin/end time line. Rows are recycled
 * through a HolderView tag, so the five findViewById lookups run only when a row is first
 * inflated. After that, getView only rewrites the text. The caller owns the list, and a null list
 * yields no rows.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.FullCutEntity;

import java.util.List;

public class FullCutAdapter extends BaseAdapter {
    private Activity avt ;
    private List<FullCutEntity> popList ;

    public FullCutAdapter(Activity activity , List<FullCutEntity> list) {
        avt = activity ;
        popList = list ;
    }

    @Override
    public int getCount() {
        return popList == null ? 0 : popList.size() ;
    }

    @Override
    public FullCutEntity getItem(int i) {
        return popList.get(i) ;
    }

    /**
     * Position doubles as the item id.
     */
    @Override
    public long getItemId(int i) {
        return i ;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holder ;
        if (view == null) {
            holder = new HolderView() ;
            view = LayoutInflater.from(avt).inflate(R.layout.item_fullcut , null ) ;
            holder.item_fullcun_name = (TextView) view.findViewById(R.id.item_fullcun_name);
            holder.item_fullcut_money= (TextView) view.findViewById(R.id.item_fullcut_money);
            holder.item_fullcut_reduce= (TextView) view.findViewById(R.id.item_fullcut_reduce);
            holder.item_fullcut_contant= (TextView) view.findViewById(R.id.item_fullcut_contant);
            holder.item_fullcut_time= (TextView) view.findViewById(R.id.item_fullcut_time);
            view.setTag(holder);
        }
        else
        {
            holder = (HolderView) view.getTag();
        }
        // Each field is wrapped in fixed text: for example, a ticket fee of 100 and a ticket value
        // of 10 give "满100元" and "减10元". The begin and end times are joined into one line
        // separated by a full-width space.
        FullCutEntity pop = popList.get(i)  ;
        holder.item_fullcun_name.setText(pop.getViprule_name());
        holder.item_fullcut_money.setText("满"+pop.getTicket_fee()+"元");
        holder.item_fullcut_reduce.setText("减"+pop.getTicket_val()+"元");
        holder.item_fullcut_contant.setText("送"+pop.getTicketrule_name());
        holder.item_fullcut_time.setText("开始时间："+pop.getViprule_begin()+"　结束时间："+pop.getViprule_end());
        return view;
    }
    final class HolderView
    {
        public TextView item_fullcun_name;
        public TextView item_fullcut_money;
        public TextView item_fullcut_reduce;
        public TextView item_fullcut_contant;
        public TextView item_fullcut_time;
    }
}
