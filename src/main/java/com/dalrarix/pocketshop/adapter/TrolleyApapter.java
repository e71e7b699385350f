/*
 * Fills each shopping-trolley row with a goods image, name, price and quantity, and sends taps on
 * the reduce, add and delete views to a CheckoutSalesItem callback. Each call carries the row
 * position and the row's quantity and price views, so the callback can change the data and update
 * that row directly. The list, callback and bitmap map come from the four-argument constructor,
 * and getView reads all three. Inflated rows are reused through a ViewHolder kept in each row's
 * tag.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.clickCallback.CheckoutSalesItem;
import com.dalrarix.pocketshop.entity.InventEntity;
import com.dalrarix.pocketshop.entity.TrolleyEntity;
import com.dalrarix.pocketshop.utility.ImageTools;
import com.dalrarix.pocketshop.widget.Fmt;

import java.util.HashMap;
import java.util.List;

public class TrolleyApapter extends BaseAdapter {

	private Activity context;
	
	private List<TrolleyEntity> trolleyList;
	
	private HashMap<String, Bitmap>bitmapHashMap;
	
	private CheckoutSalesItem itemcallback;
	
	//防止重复点击的标志
	private int opSalesflag = 1;
	
	private List<InventEntity> salList;
	/**
	 * Leaves the list, callback and bitmap map null, so getCount reports 0 and no row is ever
	 * built.
	 */
	public TrolleyApapter(Activity context){
		this.context = context;
	}
	public TrolleyApapter(Activity context,List<TrolleyEntity> salesList,CheckoutSalesItem item,
			HashMap<String,Bitmap> bitmapMap){
		this.context = context;
		this.trolleyList = salesList;
		this.itemcallback = item;
		this.bitmapHashMap = bitmapMap;
	}
	
	public Activity getContext() {
		return context;
	}
	public void setContext(Activity context) {
		this.context = context;
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return trolleyList == null?0:trolleyList.size();
	}
	@Override
	public TrolleyEntity getItem(int position) {
		return trolleyList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id shifts when rows above it are removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Styling that is the same for every row is applied only when a row is inflated, because
		// recycled views keep it. This covers the hidden confirm button, hidden VIP price, hidden
		// goods icon and black price text.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
			holder.item_trolley_iv = (ImageView)convertView.findViewById(R.id.item_trolley_iv);
			holder.item_trolley_price_tv = (TextView)convertView.findViewById(R.id.item_trolley_price_tv);
			holder.item_trolley_content_tv = (TextView)convertView.findViewById(R.id.item_trolley_content_tv);
			holder.item_trolley_reduce_tv = (TextView)convertView.findViewById(R.id.item_trolley_reduce_tv);
			holder.item_trolley_num_et = (TextView)convertView.findViewById(R.id.item_trolley_num_et);
			holder.item_trolley_add_tv = (TextView)convertView.findViewById(R.id.item_trolley_add_tv);
			holder.item_trolley_delete = (ImageView)convertView.findViewById(R.id.item_trolley_delete);
			holder.trolley_num_lin = (LinearLayout)convertView.findViewById(R.id.trolley_num_lin);
			holder.item_trolley_confirm = (Button)convertView.findViewById(R.id.item_trolley_confirm);
			holder.item_trolley_confirm.setVisibility(View.GONE);
			holder.item_trolley_vipprice_tv = (TextView)convertView.findViewById(R.id.item_trolley_vipprice_tv);
			holder.item_trolley_vipprice_tv.setVisibility(View.GONE);
			holder.item_trolley_price_tv.setTextColor(Color.BLACK);
			holder.item_goods_iv = (ImageView)convertView.findViewById(R.id.item_goods_iv);
			holder.item_goods_iv.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final TrolleyEntity salesitemEn = trolleyList.get(position);
		
		/**
		 * 设置ListView的Item显示的图片和清空
		 */
		holder.item_trolley_iv.setImageResource(R.drawable.item_goods_iv);
		// The placeholder is set first so a recycled row never shows the previous item's picture.
		// The real bitmap replaces it only when the map holds an entry under the name ImageTools
		// derives from the cover address.
		String imageName = ImageTools.changeImageName(salesitemEn.getGoods_img_cover());
		if(bitmapHashMap.get(imageName) != null){
			holder.item_trolley_iv.setImageBitmap(ImageTools.getUrlImage(context, 
					salesitemEn.getGoods_img_cover(), true).get());
		}
		
		// Final copies let the click listeners below hand these exact views to the callback, which
		// can then change the quantity and price shown in this row.
		final TextView editnum = holder.item_trolley_num_et;
		final TextView xiaoji = holder.item_trolley_price_tv;
		
		holder.item_trolley_num_et.setText(salesitemEn.getNumber());
		holder.item_trolley_price_tv.setText(Fmt.fmtToPoint(salesitemEn.getGoods_price(),3));
		
		// The VIP price is filled in although its view stays hidden.
		holder.item_trolley_vipprice_tv.setText(Fmt.fmtToPoint(salesitemEn.getGoods_disprice(),3));
		holder.item_trolley_content_tv.setText(salesitemEn.getGoods_name());
		
		// The second argument tells the callback which view was tapped: 1 for the reduce view, 2
		// for add and 3 for delete. Listeners are set again on every binding, so a reused row
		// reports the position it currently shows.
		holder.item_trolley_reduce_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//防止用户连续点击
				if(opSalesflag == 1){
					// opSalesflag is shared by every row and all three buttons. While one callback
					// runs, another tap on this adapter starts nothing, and the flag is restored
					// once the call returns.
					opSalesflag = 0;
					itemcallback.edittrolleynum(editnum, 1, position,xiaoji);
					
					opSalesflag = 1;
				}
			}
		});
		holder.item_trolley_add_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//防止用户连续点击
				if(opSalesflag == 1){
					opSalesflag = 0;
					itemcallback.edittrolleynum(editnum, 2, position,xiaoji);
					
					opSalesflag = 1;
				}
				
			}
		});
		holder.item_trolley_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//防止用户连续点击
				if(opSalesflag == 1){
					opSalesflag = 0;
					itemcallback.edittrolleynum(editnum, 3, position,xiaoji);
					
					opSalesflag = 1;
				}
				
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the looked-up child views so findViewById runs only once per inflated row.
	 */
	final class ViewHolder{
		public ImageView item_goods_iv;
		public ImageView item_trolley_iv;
		public TextView item_trolley_vipprice_tv;
		public TextView item_trolley_content_tv;
		public TextView item_trolley_num_et;
		private TextView  item_trolley_add_tv;
		private TextView item_trolley_price_tv;
		private LinearLayout trolley_num_lin;
		public ImageView item_trolley_delete;
		private Button item_trolley_confirm;
		private TextView item_trolley_reduce_tv;
	}

}
