/*
 * Lists notice messages and reports a tapped notice back to the screen that owns the list. getView
 * recycles rows through a tagged ViewHolder, fills title, time and description from an
 * InfoNoticeEntity, and styles the row by its notice status. It then attaches a click listener
 * that hands the entity to the InfoNoticeCallBack and turns the row background white. The list is
 * typed as List<?>, so every element must be an InfoNoticeEntity or getView fails on the cast. The
 * one-argument constructor leaves list and callback unset, which gives zero rows.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.clickCallback.InfoNoticeCallBack;
import com.dalrarix.pocketshop.entity.InfoNoticeEntity;

import java.util.List;

/**
 *  类说明：消息通知的适配器
 */
public class InfoNoticeAdapter extends BaseAdapter {
    private Activity avty;
    private InfoNoticeCallBack callback ;
    private int flag ;
    private List<?> list;

    /**
     * Both inflation and color lookups read this activity, so setAvty affects rows built or styled
     * after the call.
     */
    public Activity getAvty() {
        return avty;
    }

    public void setAvty(Activity avty) {
        this.avty = avty;
    }

    public InfoNoticeAdapter(Activity avty) {
        this.avty = avty;
    }

    public InfoNoticeAdapter(Activity avty, List<?> list, InfoNoticeCallBack callback) {
        this.avty = avty;
        this.list = list;
        this.callback = callback ;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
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
            view = LayoutInflater.from(avty).inflate(R.layout.item_info_notic, null);
            holder.item_info_rediv = (ImageView) view.findViewById(R.id.item_info_iv);
            holder.info_success_tv = (TextView) view.findViewById(R.id.info_success_tv);
            holder.info_time_tv = (TextView) view.findViewById(R.id.info_time_tv);
            holder.teamoney_num_tv = (TextView) view.findViewById(R.id.teamoney_num_tv);
            holder.item_info_back_lin = (LinearLayout)view.findViewById(R.id.item_info_back_lin) ;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final InfoNoticeEntity info = (InfoNoticeEntity) getItem(i);
        holder.info_success_tv.setText(info.getNotice_title());  //标题
        holder.info_time_tv.setText(info.getCreate_time());
        holder.teamoney_num_tv.setText(info.getNotice_desc());
        final ImageView info_rediv =  holder.item_info_rediv ;
        final LinearLayout back_lin = holder.item_info_back_lin ;
        // Status "0" makes the row and indicator backgrounds transparent and shows the
        // zzd_info_state_true indicator. Status "1" shows zzd_info_state on the slip_call_bg
        // background. Any other status leaves whatever a recycled row had.
        if ("0".equals(info.getNotice_status())){
            holder.item_info_back_lin.setBackgroundColor(getAvty().getResources().getColor(R.color.transparent)); //透明
            info_rediv.setBackgroundColor(getAvty().getResources().getColor(R.color.transparent)); //透明
            holder.item_info_rediv.setBackgroundResource(R.drawable.zzd_info_state_true);
        }
        if ("1".equals(info.getNotice_status())){
            holder.item_info_rediv.setBackgroundResource(R.drawable.zzd_info_state);
            holder.item_info_back_lin.setBackgroundColor(getAvty().getResources().getColor(R.color.slip_call_bg));
        }
        // A new listener is set on every bind, replacing the one from the row's previous use, so a
        // tap reports the entity now shown. The white background is set only on the clicked row
        // and stays until a later bind restyles it.
        holder.item_info_back_lin.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.oAdapterClick(info);
                back_lin.setBackgroundColor(getAvty().getResources().getColor(R.color.background_white));
            }
        });
        return view;
    }

    final class ViewHolder {
        public ImageView item_info_rediv; //已读未读
        public TextView info_success_tv; //标题
        public TextView info_time_tv;  //时间戳
        public TextView teamoney_num_tv;// 信息详情
        public LinearLayout item_info_back_lin;//信息管理总线性布局
    }
}
