/*
 * Feeds a list of AccountEntity records into an Android list view, one row per record. The list
 * view asks getCount for the row count and calls getView for each visible row. getView inflates
 * item_account only when no recycled row is offered, keeps its four text views in a ViewHolder
 * stored as the view's tag, and then fills them from the record at that position. The activity
 * serves only as the inflation context, and the list is held by reference, so changes the caller
 * makes to it appear on the next redraw.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.AccountEntity;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private Activity avt ;
    private List<AccountEntity> accountList ;

    public AccountAdapter(Activity activity , List<AccountEntity> list) {
        avt = activity ;
        accountList = list ;
    }

    @Override
    public int getCount() {
        // 返回数据条数
        return accountList == null ? 0 : accountList.size() ;
    }

    @Override
    public AccountEntity getItem(int i) {
        //获取每条具体的数据
        return accountList.get(i) ;
    }

    /**
     * Row ids are just positions, so an id does not stay with a record if the list is reordered.
     */
    @Override
    public long getItemId(int i) {
        return i ;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder  ;
        if (view == null) {
            holder = new ViewHolder() ;
            view = LayoutInflater.from(avt).inflate(R.layout.item_account , null ) ;
            holder.item_account_name_tv = (TextView)view.findViewById(R.id.item_account_name_tv);
            holder.item_account_time_tv = (TextView)view.findViewById(R.id.item_account_time_tv);
            holder.item_account_money_tv = (TextView)view.findViewById(R.id.item_account_money_tv);
            holder.item_account_num_tv = (TextView)view.findViewById(R.id.item_account_num_tv);
            // Tagging the row with its holder lets later recycled calls skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AccountEntity  account = getItem(i)  ;
        holder.item_account_name_tv.setText(account.getGoods_name());
        holder.item_account_time_tv.setText(account.getCreate_time());
        holder.item_account_money_tv.setText("￥"+account.getMoney());
        holder.item_account_num_tv.setText(account.getRes());
        return view;
    }
    final class ViewHolder {
        public TextView item_account_name_tv;
        public TextView item_account_time_tv;
        public TextView item_account_money_tv;
        public TextView item_account_num_tv;
    }
}
