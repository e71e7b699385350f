/*
 * Lists card transactions, one row each with card number, time, payment type and amount. Inflated
 * rows are reused through a ViewHolder stored in the view's tag.
 */
package com.dalrarix.pocketshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.TransactionEntivity;
import com.dalrarix.pocketshop.widget.Fmt;

import java.util.List;

public class viprechargeAdapter extends BaseAdapter {

private Context avt;
private List<TransactionEntivity> transactionList;
	
	public viprechargeAdapter(Context avt,List<TransactionEntivity> transactionList){
		this.avt = avt;
		this.transactionList = transactionList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return transactionList == null?0:transactionList.size();
	}
	@Override
	public TransactionEntivity getItem(int position) {
		return transactionList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are simply positions.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(avt).inflate(R.layout.item_viphyls, null);
				holder.item_card_time_tv = (TextView)convertView.findViewById(R.id.item_card_time_tv);
				holder.item_card_type_tv = (TextView)convertView.findViewById(R.id.item_card_type_tv);
				holder.item_card_money_tv = (TextView)convertView.findViewById(R.id.item_card_money_tv);
				holder.item_card_num_tv = (TextView)convertView.findViewById(R.id.item_card_num_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			TransactionEntivity cardEn = transactionList.get(position);
			holder.item_card_num_tv.setText(cardEn.getCard_no());
			holder.item_card_time_tv.setText(cardEn.getPos_data());
			// The payment type is the fixed text for cash on every row, whatever the transaction
			// holds.
			holder.item_card_type_tv.setText("现金");
			// The amount goes through Fmt.fmtToPoint with 3, the same call the trolley adapter
			// uses for prices.
			holder.item_card_money_tv.setText(Fmt.fmtToPoint(cardEn.getTrans_amt(),3));
		return convertView;
	}
	
	/**
	 * Caches the four text views so a recycled row skips findViewById.
	 */
	final class ViewHolder{
		private TextView item_card_time_tv;
		private TextView item_card_type_tv;
		private TextView item_card_money_tv;
		private TextView item_card_num_tv;
	}

}
