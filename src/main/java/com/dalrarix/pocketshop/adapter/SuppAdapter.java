/*
 * Lists suppliers (SuppEntity) with logo, company name, mobile number and full address. Inflated
 * item_supp rows are reused through a ViewHolder kept in the view tag. Remote logos go through the
 * shared App.imageLoaderApp with App.optionsImage, and a missing logo shows the add_supp drawable.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.SuppEntity;

import java.util.List;

/*
 * 供应商
 */
public class SuppAdapter extends BaseAdapter{
	
	private Activity avty;
	
	private List<SuppEntity> list;
	
	public SuppAdapter(Activity avty, List<SuppEntity> list) {
		this.avty = avty;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null?0:list.size();
	}

	@Override
	public SuppEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null ){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avty).inflate(R.layout.item_supp, null);
			holder.vip_supp_iv = (ImageView)convertView.findViewById(R.id.vip_supp_iv);
			holder.item_supp_shop_tv = (TextView) convertView.findViewById(R.id.item_supp_shop_tv);
			holder.item_supp_phone_tv = (TextView) convertView.findViewById(R.id.item_supp_phone_tv);
			holder.item_supp_address_tv = (TextView) convertView.findViewById(R.id.item_supp_address_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SuppEntity suppEn = getItem(position);
		// "".equals(null) is false, so a null logo still reaches the null test and gets the
		// placeholder instead of failing.
		if ("".equals(suppEn.getSupply_logo()) || suppEn.getSupply_logo() == null) {
			holder.vip_supp_iv.setImageResource(R.drawable.add_supp);
		} else {
			if (suppEn.getSupply_logo().contains("http://")) {
				App.imageLoaderApp.displayImage(suppEn.getSupply_logo(), holder.vip_supp_iv, App.optionsImage);
			}else {
				App.imageLoaderApp.displayImage("http://www.shop-host.example"+suppEn.getSupply_logo(), holder.vip_supp_iv, App.optionsImage);
			}
		}
		
		holder.item_supp_shop_tv.setText(suppEn.getSupply_company());
		holder.item_supp_phone_tv.setText(suppEn.getSupply_mobile());
		holder.item_supp_address_tv.setText(suppEn.getSupply_addressall());
		
		return convertView;
	}

	/**
	 * Child views found at inflation and reused whenever the row is recycled.
	 */
	final class ViewHolder{
		
		private ImageView vip_supp_iv;
		
		public TextView item_supp_shop_tv;
		public TextView item_supp_phone_tv;
		public TextView item_supp_address_tv;
	}
	
}
