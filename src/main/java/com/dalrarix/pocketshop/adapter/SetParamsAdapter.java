/*
 * Lists ParametEntity goods labels, each row with its name and a check mark when selected.
 * Inflated item_setshop rows are reused through a ViewHolder kept in the view tag.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.ParametEntity;

import java.util.List;

/*
 * 参数设置商品标签
 */
public class SetParamsAdapter extends BaseAdapter {

	private Activity avty;

	/**
	 * May be null; getCount then returns 0.
	 */
	private List<ParametEntity> list;

	public SetParamsAdapter(Activity avty, List<ParametEntity> list) {
		this.avty = avty;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ParametEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avty).inflate(
					R.layout.item_setshop, null);
			holder.goods_paramsname = (TextView) convertView.findViewById(R.id.user_systemset_shopname);
			holder.goods_params_iv = (ImageView) convertView.findViewById(R.id.user_systemset_shop_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ParametEntity params = list.get(position);
		holder.goods_paramsname.setText(params.getParam_name());
		// Only isCheck "1" shows the check drawable; any other value, null included, hides the
		// icon with GONE. Both branches set visibility, so a recycled row never keeps a check mark
		// from the item it showed before.
		if ("1".equals(params.getIsCheck())) {
			holder.goods_params_iv.setVisibility(View.VISIBLE);
			holder.goods_params_iv
					.setBackgroundResource(R.drawable.sysyemset_check_iv);
		}else{
			holder.goods_params_iv.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Label name and check icon views, found once when the row is inflated.
	 */
	final class ViewHolder {
		public ImageView goods_params_iv;
		public TextView goods_paramsname;
	}

}
