/*
 * Adapts a list of mixed entity types for a popup picker, showing one name per row in
 * item_pop_black. The flag passed at construction decides how each element is cast and which name
 * appears: "1" a shop name, "2" a VIP level name, "3" an out type name, "4" a parameter name.
 */
package com.dalrarix.pocketshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.OutTypeEntity;
import com.dalrarix.pocketshop.entity.ParametEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.entity.VipSetEntity;

import java.util.List;

/*
 * 弹窗Adapter
 */
public class PupAddDoodsAdapter extends BaseAdapter {

	private Context avty;
	/**
	 * Wildcard-typed so one adapter can serve several entity lists; the flag tells getView which
	 * type to expect.
	 */
	private List<?> list;

	private String flag;

	public PupAddDoodsAdapter(Context avty, List<?> list, String flag) {
		this.avty = avty;
		this.list = list;
		this.flag = flag;
	}

	/**
	 * This constructor leaves flag null, so no branch in getView matches and rows get no text from
	 * the list.
	 */
	public PupAddDoodsAdapter(Context context, List<?> mlist) {
		super();
		this.avty = context;
		this.list = mlist;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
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
					R.layout.item_pop_black, null);
			holder.txt_l = (TextView) convertView
					.findViewById(R.id.item_pop_level);
			holder.txt_r = (TextView) convertView.findViewById(R.id.item_pop_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each element must be of the class the flag expects; for example, flag "2" with a list of
		// ShopEntity throws ClassCastException at the cast.
		if ("1".equals(flag)) {
			ShopEntity shop = (ShopEntity) getItem(position);
			holder.txt_l.setText(shop.getShop_name());
		} else if ("2".equals(flag)) {
			VipSetEntity viplevel = (VipSetEntity) getItem(position);
			holder.txt_l.setText(viplevel.getLevel_name());
		} else if ("3".equals(flag)) {
			OutTypeEntity outTypeEn = (OutTypeEntity) getItem(position);
			holder.txt_l.setText(outTypeEn.getType_name());
		} else if ("4".equals(flag)) {
			ParametEntity parametEn = (ParametEntity) getItem(position);
			holder.txt_l.setText(parametEn.getParam_name());
		}
		return convertView;
	}

	/**
	 * Row views found once at inflation and reused when the row is recycled.
	 */
	final class ViewHolder {
		public TextView txt_l;
		public TextView txt_r;
	}

}
