/*
 * Backs a list of sales orders, one row per OrderEntity. getView inflates a row once, keeps its
 * TextViews in a ViewHolder stored as the view's tag, and fills amount, order number, time, goods
 * text, shop and two badges on every call, for new and recycled rows alike. The status badge is
 * set first from the numeric order status. The source badge comes next, from the order source.
 * Last, an order type of "1" overwrites the status badge.
 */
package com.dalrarix.pocketshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.OrderEntity;

import java.util.List;

/*
 * 销售清单
 */
public class OrderAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports no rows, so getItem and getView are never reached.
	 */
	private List<OrderEntity> orderList;
	private Activity avt;

	public OrderAdapter(Activity avt, List<OrderEntity> orderList) {
		this.avt = avt;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public OrderEntity getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are plain list positions, so they change when items are inserted, removed or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A null convertView means a fresh row, so the layout is inflated and each TextView is
		// looked up once; a recycled row brings its holder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(avt).inflate(
					R.layout.item_order, null);
			holder.ordervip_name_tv = (TextView) convertView
					.findViewById(R.id.ordervip_name_tv);
			holder.order_status_iv = (TextView) convertView
					.findViewById(R.id.order_status_iv);
			holder.money_tv = (TextView) convertView
					.findViewById(R.id.money_tv);
			holder.ordercreate_time_tv = (TextView) convertView.findViewById(R.id.ordercreate_time_tv);
			holder.goods_str_tv = (TextView) convertView.findViewById(R.id.goods_str_tv);
			holder.shop_name_tv = (TextView) convertView.findViewById(R.id.shop_name_tv);
			holder.order_from_tv = (TextView) convertView.findViewById(R.id.order_from_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderEntity com = getItem(position);
		holder.money_tv.setText("￥" + com.getOrder_payamt());

		// Integer.valueOf throws NumberFormatException when the status is null or not an integer
		// string, for example "" or "1.0". Codes 0, 1, 2 and 4 each set badge text and background,
		// and only code 2 uses the blue background.
		switch (Integer.valueOf(com.getOrder_status())) {// 订单状态
		//0完成,1赊账,2预定,4退货
		case 0:
			holder.order_status_iv.setText("完成");
			holder.order_status_iv
					.setBackgroundResource(R.drawable.coner_image_pendant_yellow);
			break;

		case 1:
			holder.order_status_iv.setText("赊账");
			holder.order_status_iv
					.setBackgroundResource(R.drawable.coner_image_pendant_yellow);
			break;
		case 2:
			holder.order_status_iv.setText("预定");
			holder.order_status_iv
					.setBackgroundResource(R.drawable.coner_image_pendant_blue);
			break;
		case 4:
			holder.order_status_iv.setText("已退");
			holder.order_status_iv
					.setBackgroundResource(R.drawable.coner_image_pendant_yellow);
			break;
		default:
			break;
		}
		holder.ordervip_name_tv.setText("订单编号:"+com.getOrder_no());
		holder.ordercreate_time_tv.setText(com.getCreate_time());
		// Every space is stripped from the goods text, so "A x 2" shows as "Ax2".
		holder.goods_str_tv.setText(com.getGoodsstr().replace(" ", ""));
		holder.shop_name_tv.setText(com.getShop_name());
		
		// Source "0" gives a red 店 badge and "1" a yellow 网 badge; the literal-first equals means
		// a null source matches neither and does not throw.
		if("0".equals(com.getOrder_source())){
			holder.order_from_tv.setText("店");
			holder.order_from_tv.setBackgroundResource(R.drawable.coner_small_red);
		}else if("1".equals(com.getOrder_source())){
			holder.order_from_tv.setText("网");
			holder.order_from_tv.setBackgroundResource(R.drawable.coner_small_yellow);
		}
		
		// Runs after the status switch so it takes precedence: an order with status 2 and type "1"
		// shows 已退 on yellow instead of 预定 on blue.
		if("1".equals(com.getOrder_type())){
			holder.order_status_iv.setText("已退");
			holder.order_status_iv.setBackgroundResource(R.drawable.coner_image_pendant_yellow);
		}

		return convertView;
	}

	final class ViewHolder {
		public TextView ordervip_name_tv;// 订单编号
		public TextView order_status_iv;// 订单状态
		public TextView money_tv;
		public TextView ordercreate_time_tv;// 订单创建时间
		public TextView goods_str_tv;// 订单商品
		public TextView shop_name_tv;// 所属门店
		public TextView order_from_tv;// 订单来源
	}
}
