package com.dalrarix.pocketshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.VipSetEntity;

import java.util.List;

public class VipSetApapter extends BaseAdapter {

	private Context avty;
	private List<VipSetEntity> list;

	public VipSetApapter(Context avty, List<VipSetEntity> list) {
		this.avty = avty;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public VipSetEntity getItem(int position) {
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
					R.layout.item_vip_set, null);
			holder.vip_name_set = (TextView) convertView
					.findViewById(R.id.vip_name_set);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.vip_name_set.setText(getItem(position).getLevel_name());
		return convertView;
	}

	final class ViewHolder {
		public TextView vip_name_set;
	}

}
