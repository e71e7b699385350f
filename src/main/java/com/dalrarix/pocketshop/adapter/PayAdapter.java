/*
 * Lists payment records (PayEntity), one row each with type name, time, amount, shop, out_res text
 * and a coloured payment-method badge. getView inflates item_pay once per new row and keeps its
 * six TextViews in a ViewHolder through the tag. On every call it rebinds those views from the
 * entity at the given position.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.PayEntity;

import java.util.List;

/*
 * 收银清单
 */
public class PayAdapter extends BaseAdapter {

	private List<PayEntity> quEntities;
	private Activity avty;

	public PayAdapter(Activity avty, List<PayEntity> quEntities) {
		this.avty = avty;
		this.quEntities = quEntities;
	}

	@Override
	public int getCount() {
		return quEntities == null ? 0 : quEntities.size();
	}

	@Override
	public PayEntity getItem(int position) {

		return quEntities.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, not record keys, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// New rows are inflated and their views looked up once; recycled rows get their cached
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avty).inflate(R.layout.item_pay,
					null);
			holder.item_pay_name_tv = (TextView) convertView
					.findViewById(R.id.item_pay_name_tv);
			holder.item_pay_type_tv = (TextView) convertView
					.findViewById(R.id.item_pay_type_tv);
			holder.item_pay_time_tv = (TextView) convertView
					.findViewById(R.id.item_pay_time_tv);
			holder.item_pay_money_tv = (TextView) convertView
					.findViewById(R.id.item_pay_money_tv);
			holder.item_pay_have_tv = (TextView) convertView
					.findViewById(R.id.item_pay_have_tv);
			holder.item_pay_shop_tv = (TextView) convertView
					.findViewById(R.id.item_pay_shop_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PayEntity com = getItem(position);
		Double pay_money_d = Double.parseDouble(com.getPay_amt());

		/*
		 * 0现金,1银行卡2支付宝3微信9其它
		 */
		holder.item_pay_name_tv.setText(com.getType_name());
		holder.item_pay_time_tv.setText(com.getPay_time());
		// The amount string is shown as received after a ￥ sign, with no reformatting, so "12.5"
		// appears as ￥12.5.
		holder.item_pay_money_tv.setText("￥" + com.getPay_amt());
		// The shop name is wrapped in parentheses; string concatenation turns a null name into
		// "(null)".
		holder.item_pay_shop_tv.setText("(" + com.getShop_name() + ")");
		holder.item_pay_have_tv.setText(com.getOut_res());

		// Pay type codes map to labels: "0" 现金, "1" 银行卡, "2" 支付宝, "3" 微信, "9" 其他. Codes 0, 2 and 9
		// get the blue background and 1 and 3 the yellow one. The literal-first equals lets a null
		// type match nothing instead of throwing.
		if ("0".equals(com.getPay_type())) {
			// 现金
			holder.item_pay_type_tv.setText("现金");
			holder.item_pay_type_tv
					.setBackgroundResource(R.drawable.coner_image_pendant_blue);
		} else if ("1".equals(com.getPay_type())) {
			// 银行卡
			holder.item_pay_type_tv.setText("银行卡");
			holder.item_pay_type_tv
					.setBackgroundResource(R.drawable.coner_image_pendant_yellow);
		} else if ("2".equals(com.getPay_type())) {
			// 支付宝
			holder.item_pay_type_tv.setText("支付宝");
			holder.item_pay_type_tv
					.setBackgroundResource(R.drawable.coner_image_pendant_blue);
		} else if ("3".equals(com.getPay_type())) {
			// 微信
			holder.item_pay_type_tv.setText("微信");
			holder.item_pay_type_tv
					.setBackgroundResource(R.drawable.coner_image_pendant_yellow);
		} else if ("9".equals(com.getPay_type())) {
			// 其他
			holder.item_pay_type_tv.setText("其他");
			holder.item_pay_type_tv
					.setBackgroundResource(R.drawable.coner_image_pendant_blue);
		}

		return convertView;
	}

	/**
	 * Cached row views, filled once at inflation and reused on each rebind.
	 */
	final class ViewHolder {
		public TextView item_pay_name_tv;
		public TextView item_pay_type_tv;
		public TextView item_pay_time_tv;
		public TextView item_pay_money_tv;
		public TextView item_pay_shop_tv;
		public TextView item_pay_have_tv;
	}

}
