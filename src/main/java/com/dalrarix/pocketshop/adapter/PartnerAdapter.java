/*
 * Shows PartnerEntity people as rows with an avatar, a name and a mobile number. Rows are inflated
 * once and reused through a ViewHolder kept in the view tag. Each bind chooses the avatar source
 * from oper_head and hands remote images to the shared App.imageLoaderApp with App.optionsImage.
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
import com.dalrarix.pocketshop.entity.PartnerEntity;

import java.util.List;

/*
 * 上级对象变更适配器
 * */
public class PartnerAdapter extends BaseAdapter{
	

	/**
	 * Used only to obtain a LayoutInflater when a new row must be inflated.
	 */
	private Activity activity;
	
	private List<PartnerEntity> partnerList;
	
	public PartnerAdapter(Activity activity, List<PartnerEntity> partnerList) {
		super();
		this.activity = activity;
		this.partnerList = partnerList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return partnerList == null?0:partnerList.size();
	}

	@Override
	public PartnerEntity getItem(int position) {
		return partnerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null ){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_partner, null);
			holder.vip_supp_iv = (ImageView)convertView.findViewById(R.id.vip_supp_iv);
			holder.item_partner_username_tv = (TextView) convertView.findViewById(R.id.item_partner_username_tv);
			holder.item_partner_phone_tv = (TextView) convertView.findViewById(R.id.item_partner_phone_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		PartnerEntity partnerEn = partnerList.get(position);
		// Null is tested before the equals call, so a missing or empty head path falls back to the
		// add_supp drawable without a NullPointerException.
		if (partnerEn.getOper_head() == null || "".equals(partnerEn.getOper_head())) {
			holder.vip_supp_iv.setImageResource(R.drawable.add_supp);
		} else {
			if (partnerEn.getOper_head().contains("http://")) {
				App.imageLoaderApp.displayImage(partnerEn.getOper_head(),holder.vip_supp_iv, App.optionsImage);
			}else {
				App.imageLoaderApp.displayImage("http://www.shop-host.example"+partnerEn.getOper_head(), holder.vip_supp_iv, App.optionsImage);
			}
		}
		
		holder.item_partner_username_tv.setText(partnerEn.getOper_name());
		holder.item_partner_phone_tv.setText(partnerEn.getOper_mobile());
		
		return convertView;
	}

	/**
	 * Holds the three child views found at inflation, so recycled rows skip findViewById.
	 */
	final class ViewHolder{
		private ImageView vip_supp_iv;
		private TextView item_partner_username_tv;
		private TextView item_partner_phone_tv;
	}
}
