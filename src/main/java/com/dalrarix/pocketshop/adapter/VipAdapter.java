/*
 * Builds one member row per entry, showing a level tag, avatar, name, time, mobile number, balance
 * and total spending. Inflated rows are reused through a ViewHolder stored in the view's tag. A
 * null list gives zero rows, and the bitmap map is read for every row drawn.
 */
package com.dalrarix.pocketshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.VipEntity;
import com.dalrarix.pocketshop.utility.ImageTools;
import com.dalrarix.pocketshop.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 会员列表，显示会员等级、头像、姓名、时间、手机号以及当前余额和累计消费金额
 * 
 */
public class VipAdapter extends BaseAdapter {

	private List<VipEntity>vipEnlist;
	
	private HashMap<String,Bitmap> bitmapHashMap;
	
	public VipAdapter(Activity avt,List<VipEntity> vipEnlist,HashMap<String,Bitmap> bitmapmap){
		this.avt = avt;
		this.vipEnlist = vipEnlist;
		this.bitmapHashMap = bitmapmap;
	}
	
	
	
	private Activity avt;
	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return vipEnlist == null?0:vipEnlist.size();
	}
	@Override
	public VipEntity getItem(int position) {
		return vipEnlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are positions, not member identifiers.
		return position;
	}
	@Override
	@SuppressLint("SdCardPath")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avt).inflate(R.layout.item_vip, null);
			holder.vip_head_iv = (CircleImageView)convertView.findViewById(R.id.vip_head_iv);
			holder.shop_type_tv = (TextView)convertView.findViewById(R.id.shop_type_tv);
			holder.item_vip_name_tv = (TextView)convertView.findViewById(R.id.item_vip_name_tv);
			holder.item_vip_time_tv = (TextView)convertView.findViewById(R.id.item_vip_time_tv);
			holder.item_vip_phone_tv = (TextView)convertView.findViewById(R.id.item_vip_phone_tv);
			holder.item_vip_money_tv = (TextView)convertView.findViewById(R.id.item_vip_money_tv);
			holder.item_vip_money_pay_tv = (TextView)convertView.findViewById(R.id.item_vip_money_pay_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// getItem reads straight from the list, so position must stay below getCount.
		VipEntity vipEn = getItem(position);
		
		String levelName = vipEn.getLevel_name();
		// Only two characters fit the level tag. A five-character level name shows just its first
		// two, and names of two characters or fewer are shown whole.
		holder.shop_type_tv.setText(levelName.length() > 2 ? levelName.substring(0,2) : levelName);
		
		/**
		 * 1、显示默认的头像图片
		 * 
		 * 2、通过ImageTools由头像地址得到图片名称
		 * 
		 * 3、bitmapHashMap.get()判断图片是否已存在，存在则通过ImageTools取出显示
		 */
		
		holder.vip_head_iv.setImageResource(R.drawable.add_vip);
		
		String imageName = ImageTools.changeImageName(vipEn.getVip_head());
		// The map is only checked for presence; the bitmap itself is fetched again through
		// ImageTools.getUrlImage. Without an entry, the default add_vip image set above stays.
		if(bitmapHashMap.get(imageName) != null){
			holder.vip_head_iv.setImageBitmap(ImageTools.getUrlImage(avt, 
					vipEn.getVip_head(), true).get());
		}
		holder.item_vip_name_tv.setText(vipEn.getVip_name());
		holder.item_vip_time_tv.setText(vipEn.getVipact_atime());
		holder.item_vip_phone_tv.setText(vipEn.getVip_mobile());
		// Both amounts are shown exactly as the entity returns them after the yuan sign, with no
		// Fmt formatting.
		holder.item_vip_money_tv.setText("￥"+vipEn.getCard_money());
		holder.item_vip_money_pay_tv.setText("￥"+vipEn.getOrder_amt());
		return convertView;
	}
	/**
	 * Holds the child views found once at inflation, so rebinding a recycled row skips
	 * findViewById.
	 */
	final class ViewHolder{
		private CircleImageView vip_head_iv;
		private TextView shop_type_tv;
		private TextView item_vip_name_tv;
		private TextView item_vip_time_tv;
		private TextView item_vip_phone_tv;
		private TextView item_vip_money_tv;
		private TextView item_vip_money_pay_tv;
	}

}
