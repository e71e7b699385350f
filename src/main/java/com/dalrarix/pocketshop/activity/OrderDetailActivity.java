/*
 * Shows the details of one order. The order arrives as a Serializable in the launching intent's
 * extras under "orderentity" and is read before the layout is set. initViews then looks up the
 * eight text views and fills them with the raw order fields. Where a status, pay type or source
 * code is recognised, it overwrites that text with a readable label.
 */
package com.dalrarix.pocketshop.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.OrderEntity;

public class OrderDetailActivity extends BaseActivity {
	private TextView orderdetail_ordernum;//订单号
	private TextView orderdetail_buyman;//买单人
	private TextView orderdetail_ordermoney;//订单支付金额
	private TextView orderdetail_ordertime;//订单时间
	private TextView orderdetail_ordertype;//订单类型
	private TextView orderdetail_paytype;//支付方式
	private TextView orderdetail_selladdress;//售卖地址
	private TextView orderdetail_goodsname;//货物名称
	
	/**
	 * Set in initDateBeforSetContentView and read by every line of initViews, so the launching
	 * intent must carry an order under "orderentity".
	 */
	private OrderEntity orderEn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected String getTitleText() {
		return "交易详情";
	}

	@Override
	protected void initDateBeforSetContentView() {
		orderEn=(OrderEntity) getIntent().getExtras().getSerializable("orderentity");
	}

	@Override
	protected void initViews() {
		orderdetail_ordernum=(TextView) findViewById(R.id.orderdetail_ordernum);
		orderdetail_buyman=(TextView) findViewById(R.id.orderdetail_buyman);
		orderdetail_ordermoney=(TextView) findViewById(R.id.orderdetail_ordermoney);
		orderdetail_ordertime=(TextView) findViewById(R.id.orderdetail_ordertime);
		orderdetail_ordertype=(TextView) findViewById(R.id.orderdetail_ordertype);
		orderdetail_paytype=(TextView) findViewById(R.id.orderdetail_paytype);
		orderdetail_selladdress=(TextView) findViewById(R.id.orderdetail_selladdress);
		orderdetail_goodsname=(TextView) findViewById(R.id.orderdetail_goodsname);
		orderdetail_ordernum.setText(orderEn.getOrder_no());
		orderdetail_buyman.setText(orderEn.getVip_name());
		orderdetail_ordermoney.setText(orderEn.getOrder_payamt());
		orderdetail_ordertime.setText(orderEn.getCreate_time());
		// The order type is written here first and replaced by the status label below; an unlisted
		// status leaves this raw value on screen.
		orderdetail_ordertype.setText(orderEn.getOrder_type());
		orderdetail_selladdress.setText(orderEn.getOrder_source());
		orderdetail_goodsname.setText(orderEn.getGoodsstr());
	
		// Integer.valueOf throws NumberFormatException for a status that is not a decimal integer.
		// For example, status "4" shows the returned label, while status "3" falls to default and
		// keeps the order type from above.
		switch (Integer.valueOf(orderEn.getOrder_status())) {
		case 0:
			orderdetail_ordertype.setText("已完成");
			break;
		case 1:
			orderdetail_ordertype.setText("已赊账");
			break;
		case 2:
			orderdetail_ordertype.setText("已预定");
			break;
		case 4:
			orderdetail_ordertype.setText("已退货");
			break;
		default:
			break;
		}
		
		// The pay-method view is only written in this switch, so an unlisted code such as "5"
		// leaves whatever text the layout gave it.
		switch (Integer.valueOf(orderEn.getPay_type())) {
		case 0:
			orderdetail_paytype.setText("现金");
			break;
		case 1:
			orderdetail_paytype.setText("银行卡");
			break;
		case 2:
			orderdetail_paytype.setText("支付宝");
			break;
		case 3:
			orderdetail_paytype.setText("微信");
			break;
		case 8:
			orderdetail_paytype.setText("储值卡");
			break;
		case 9:
			orderdetail_paytype.setText("其它");
			break;
		default:
			break;
		}
		
		// The source is compared as a string, so no parse can fail here; any value other than "0"
		// or "1" keeps the raw source set earlier.
		if ("0".equals(orderEn.getOrder_source())) {
			orderdetail_selladdress.setText("门店");
		}else  if ("1".equals(orderEn.getOrder_source())) {
			orderdetail_selladdress.setText("线上");
		}
	}

}
