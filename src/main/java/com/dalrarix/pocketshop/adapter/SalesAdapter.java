/*
 * Shows the goods in a checkout cart, one InventEntity per row with picture, name, price and
 * quantity controls. Rows are inflated from item_goods and reused through a ViewHolder in the tag.
 * Each bind writes a quantity of "1" and the goods price, then wires the reduce, add and confirm
 * buttons to the CheckoutSalesItem callback. The callback receives this row's quantity and price
 * views so it can rewrite them. A shared opSalesflag stops these handlers from re-entering the
 * callback while one is still running.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.clickCallback.CheckoutSalesItem;
import com.dalrarix.pocketshop.entity.InventEntity;
import com.dalrarix.pocketshop.utility.ImageTools;
import com.dalrarix.pocketshop.widget.Fmt;

import java.util.HashMap;
import java.util.List;

/*
 * 销售清单
 */
public class SalesAdapter extends BaseAdapter {

	private List<InventEntity> salList;

	private Activity context;
	/**
	 * Rows come from this list. The one-argument constructor leaves it null, so getCount returns 0
	 * and no row is bound.
	 */
	private List<InventEntity> trolleyList;
	private CheckoutSalesItem itemcallback;
	/**
	 * Keyed by ImageTools.changeImageName of a cover path; getView only tests whether a key is
	 * present and never reads the stored Bitmap.
	 */
	private HashMap<String, Bitmap> bitmapHashMap;

	public SalesAdapter(Activity context, List<InventEntity> trolleyList,
			CheckoutSalesItem itemcallback,
			HashMap<String, Bitmap> bitmapHashMap) {
		this.context = context;
		this.trolleyList = trolleyList;
		this.itemcallback = itemcallback;
		this.bitmapHashMap = bitmapHashMap;
	}

	/**
	 * Leaves trolleyList, itemcallback and bitmapHashMap null, so the adapter shows an empty list.
	 */
	public SalesAdapter(Activity context) {
		this.context = context;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return trolleyList == null ? 0 : trolleyList.size();
	}

	@Override
	public InventEntity getItem(int position) {
		return trolleyList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 1 means no button handler is running. A handler sets it to 0 while its callback runs and
	 * back to 1 afterwards. It is one field for the whole adapter, so it guards every row
	 * together.
	 */
	private int opSalesflag = 1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_goods, null);
			holder.item_trolley_iv = (ImageView) convertView
					.findViewById(R.id.item_trolley_iv);
			holder.item_trolley_price_tv = (TextView) convertView
					.findViewById(R.id.item_trolley_price_tv);
			holder.item_trolley_content_tv = (TextView) convertView
					.findViewById(R.id.item_trolley_content_tv);

			holder.item_trolley_reduce_tv = (TextView) convertView
					.findViewById(R.id.item_trolley_reduce_tv);
			holder.item_trolley_num_et = (TextView) convertView
					.findViewById(R.id.item_trolley_num_et);
			holder.item_trolley_add_tv = (TextView) convertView
					.findViewById(R.id.item_trolley_add_tv);
			holder.item_trolley_delete = (ImageView) convertView
					.findViewById(R.id.item_trolley_delete);
			// These visibility settings are made only when a row is inflated and are never changed
			// in getView, so recycled rows keep them: the delete icon and VIP price are gone, and
			// the goods icon is invisible but still takes space.
			holder.item_trolley_delete.setVisibility(View.GONE);
			holder.trolley_num_lin = (LinearLayout) convertView
					.findViewById(R.id.trolley_num_lin);

			holder.item_trolley_confirm = (Button) convertView
					.findViewById(R.id.item_trolley_confirm);

			holder.item_trolley_vipprice_tv = (TextView) convertView
					.findViewById(R.id.item_trolley_vipprice_tv);
			holder.item_trolley_vipprice_tv.setVisibility(View.GONE);

			holder.item_goods_iv = (ImageView) convertView
					.findViewById(R.id.item_goods_iv);
			holder.item_goods_iv.setVisibility(View.INVISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InventEntity salesitemEn = trolleyList.get(position);

		// The placeholder is set first, so a recycled row does not keep the previous item's
		// picture when no entry exists for this item.
		holder.item_trolley_iv.setImageResource(R.drawable.item_goods_iv);
		String imagename = ImageTools.changeImageName(salesitemEn
				.getGoods_img_cover());
		// A non-null entry under the converted name allows the image. The bitmap shown is the one
		// returned by ImageTools.getUrlImage for the original cover path, not the map's value.
		if (bitmapHashMap.get(imagename) != null) {
			
			Bitmap bitmap = ImageTools.getUrlImage(context,
					salesitemEn.getGoods_img_cover(),true).get();
			
			holder.item_trolley_iv.setImageBitmap(bitmap);
		}

		// Final copies let the anonymous listeners below pass this row's quantity and price views
		// to the callback.
		final TextView editnum = holder.item_trolley_num_et;
		final TextView xiaoji = holder.item_trolley_price_tv;

		

		
		// Quantity text and price are written on every bind, so a rebound row shows 1 and the
		// goods price.
		holder.item_trolley_num_et.setText("1");
		holder.item_trolley_price_tv.setText(Fmt.fmtToPoint(
				salesitemEn.getGoods_price(), 3));

		holder.item_trolley_content_tv.setText(salesitemEn.getGoods_name());
		// Listeners are replaced on each bind, so the captured position always matches the item
		// the row currently shows. Reduce passes 1 to edittrolleynum, add passes 2 and confirm
		// passes 10.
		holder.item_trolley_reduce_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click is dropped while the flag is 0. Because the flag is restored right after
				// the call, only a click that arrives while edittrolleynum is still running is
				// ignored. If the callback throws, the flag stays 0 and later clicks on any row
				// are ignored.
				if (opSalesflag == 1) {
					opSalesflag = 0;
					itemcallback.edittrolleynum(editnum, 1, position, xiaoji);
					opSalesflag = 1;
				}

			}
		});

		holder.item_trolley_add_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (opSalesflag == 1) {
					opSalesflag = 0;
					itemcallback.edittrolleynum(editnum, 2, position, xiaoji);
					opSalesflag = 1;
				}
			}
		});

		holder.item_trolley_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (opSalesflag == 1) {
					opSalesflag = 0;
					itemcallback.edittrolleynum(editnum, 10, position, xiaoji);
					opSalesflag = 1;
				}
			}
		});

		return convertView;
	}

	/**
	 * Cached row views; the controls are rebound on every getView call, while the visibility
	 * settings made at inflation persist.
	 */
	final class ViewHolder {
		public ImageView item_goods_iv;
		public ImageView item_trolley_iv;
		private TextView item_trolley_reduce_tv;
		public TextView item_trolley_num_et;
		private TextView item_trolley_add_tv;
		public TextView item_trolley_content_tv;
		private TextView item_trolley_price_tv;
		// 删除功能
		public ImageView item_trolley_delete;// 删除
		public TextView item_trolley_vipprice_tv;
		public Button item_trolley_confirm;

		private LinearLayout trolley_num_lin;// 修改数量布局
	}

}
