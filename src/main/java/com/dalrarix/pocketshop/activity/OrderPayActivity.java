/*
 * Lists either income orders or expense (pay) records in one ListView, filtered by shop and date
 * range. Every filter change goes through onCall, onOutType or dataChangeCall, which post to a
 * server endpoint chosen by order_pay_state. The HTTP callback parses the reply into a RespEntity
 * and sends it to mHandler, using what 2 for orders and 0 for expenses. The handler fills the
 * summary header and replaces the contents of orderList or payList, which back the two adapters.
 * Tapping an order row opens OrderDetailActivity with that order.
 */
package com.dalrarix.pocketshop.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.viewdata.PopTopShop;
import com.dalrarix.pocketshop.activity.viewdata.TitilePopordertype;
import com.dalrarix.pocketshop.adapter.OrderAdapter;
import com.dalrarix.pocketshop.adapter.PayAdapter;
import com.dalrarix.pocketshop.clickCallback.DataChangeCallback;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.entity.OrderEntity;
import com.dalrarix.pocketshop.entity.PayEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.JUtils;
import com.dalrarix.pocketshop.utility.ViewTools;
import com.dalrarix.pocketshop.widget.SP;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderPayActivity extends BaseActivity
		implements View.OnClickListener, OnClickListenerInterface, DataChangeCallback, AdapterView.OnItemClickListener {
	/**
	 * Row range sent with every request; the same 0 to 10000 window is always asked for, and these
	 * values never change.
	 */
	private int beginnum = 0;
	private int endnum = 10000;
	private List<OrderEntity> orderList = new ArrayList<>();
	private List<PayEntity> payList = new ArrayList<>();
	/**
	 * "0" selects every shop; onResume puts a matching "0" entry at the top of the shop list.
	 */
	private String shop_id = "0";
	private List<ShopEntity> shopList = new ArrayList<>();
	/**
	 * Empty until a date is picked, and sent as-is in that case.
	 */
	private String begintime = "";
	private String endtime = "";
	private ListView order_list;

	// 统计
	private TextView pay_top_allmoney;
	TextView count_top_noorder_tv;
	TextView count_top_noorder;
	TextView count_top_allmoney_tv;
	TextView count_top_allmoney;
	TextView count_top_allorder_tv;
	TextView count_top_allorder;

	private TextView icon_tv;// 门店名称
	private PopTopShop popTopShop;// 门店选择

	// 选择时间
	private TextView count_top_start_tv;
	private TextView count_top_end_tv;
	private Calendar calendar = Calendar.getInstance();
	private int showYear;
	private int showMonth;
	private int showDay;
	/**
	 * Tells ViewTools.updateDisplay which field a picked date belongs to: 1 for start, 2 for end,
	 * 0 for the initial fill.
	 */
	private int dateFlag = 0;

	private TextView titile_order;// 标题
	private TitilePopordertype titleorderpop;
	private ImageView titile_change_iv;// 头部切换按钮
	/**
	 * Options for the title popup; the "flag" values "0" and "1" match order_pay_state.
	 */
	private List<Map<String, Object>> titileChangeList = new ArrayList<>();// 下拉选项
	private String order_pay_state = "0";// 订单状态 0：收入 1:支出
	private OrderAdapter orderAdapter;
	/**
	 * Created only in onOutType, so the expense branch of the handler relies on that switch having
	 * happened first.
	 */
	private PayAdapter payAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDateTime();
		initData();
		mHandler_order();
	}

	/**
	 * Uses order_list, so initViews must already have run by the time onCreate calls this.
	 */
	private void initData() {
		orderAdapter = new OrderAdapter(this, orderList);
		order_list.setAdapter(orderAdapter);
		// Builds exactly two options, orders with flag "0" and expenses with flag "1".
		for (int i = 0; i < 2; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("flag", "0");
				map.put("level", "订单");
				break;
			case 1:
				map.put("flag", "1");
				map.put("level", "支出");
			default:
				break;
			}
			titileChangeList.add(map);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_order_pay;
	}

	@Override
	protected String getTitleText() {
		return "订单";
	}

	@Override
	protected void initViews() {
		// order view
		order_list = (ListView) findViewById(R.id.order_list);
		// Evaluated once while the views are built; onItemClick checks the state again at tap time
		// because the list can later show expense rows.
		if ("0".equals(order_pay_state)) {
			order_list.setOnItemClickListener(this);
		}
		// 统计头部
		count_top_allmoney_tv = (TextView) findViewById(R.id.count_top_allmoney_tv);
		count_top_allmoney = (TextView) findViewById(R.id.count_top_allmoney);

		count_top_allorder_tv = (TextView) findViewById(R.id.count_top_allorder_tv);
		count_top_allorder = (TextView) findViewById(R.id.count_top_allorder);

		count_top_noorder_tv = (TextView) findViewById(R.id.count_top_noorder_tv);
		count_top_noorder = (TextView) findViewById(R.id.count_top_noorder);

		icon_tv = (TextView) findViewById(R.id.icon_tv);
		icon_tv.setText("门店");
		icon_tv.setOnClickListener(this);

		count_top_start_tv = (TextView) findViewById(R.id.count_top_start_tv);
		count_top_end_tv = (TextView) findViewById(R.id.count_top_end_tv);
		count_top_start_tv.setOnClickListener(this);
		count_top_end_tv.setOnClickListener(this);

		titile_order = (TextView) findViewById(R.id.title);
		titile_order.setOnClickListener(this);

		titile_change_iv = (ImageView) findViewById(R.id.titile_change_iv);
		titile_change_iv.setBackgroundResource(R.drawable.titile_order_pay);
		titile_change_iv.setOnClickListener(this);

		pay_top_allmoney = (TextView) findViewById(R.id.pay_top_allmoney);
		pay_top_allmoney.setVisibility(View.INVISIBLE);
	}

	/**
	 * The Handler is created without an explicit Looper, so it is bound to the thread that calls
	 * this method, here onCreate. When a request fails, an empty message with a null obj is sent,
	 * which leads to the "network timeout" branch.
	 */
	public void mHandler_order() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// resp is a shared field that each request sets to null before posting, so only
				// this message's payload is read.
				resp = msg.obj instanceof RespEntity ? (RespEntity) msg.obj : null;
				switch (msg.what) {
				case 0:// 支出
					if (resp != null) {
						if (resp.getState() == 0) {// 请求成功
							// 统计信息
							count_top_allmoney_tv.setText("支出总金额(元)");
							count_top_allmoney.setVisibility(View.INVISIBLE);
							count_top_allorder_tv.setText("支出：");
							count_top_allorder.setText(resp.getOut_cnt() + "笔");

							count_top_noorder_tv.setVisibility(View.INVISIBLE);
							count_top_noorder.setVisibility(View.INVISIBLE);

							pay_top_allmoney.setVisibility(View.VISIBLE);
							pay_top_allmoney.setText("￥" + resp.getOut_amt());
							// The expense list is compared with the literal "[]". The early break
							// hides the list without clearing payList.
							if ("[]".equals(resp.getOutlist())) {
								showToast("暂无支出");
								order_list.setVisibility(View.INVISIBLE);
								progressDialog.dismiss();
								break;
							}

							// The list is cleared before it is refilled, so each reply replaces
							// the rows instead of appending to them.
							if (payList.size() != 0) {
								payList.clear();
							}
							order_list.setVisibility(View.VISIBLE);
							payList.addAll(JUtils.getpay(resp.getOutlist()));
							payAdapter.notifyDataSetChanged();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());

						} else {
							showToast(resp.getMsg());
						}
						progressDialog.dismiss();
					} else {
						showToast("网络超时，请重试");
						progressDialog.dismiss();
					}
					break;
				case 2:// 订单
					if (resp != null) {
						if (resp.getState() == 0) {// 请求成功
							{// 统计信息
								count_top_allmoney.setVisibility(View.VISIBLE);
								count_top_noorder_tv.setVisibility(View.VISIBLE);
								count_top_noorder.setVisibility(View.VISIBLE);

								count_top_allmoney_tv.setText("收入总金额(元)");
								count_top_allmoney.setText("￥" + resp.getO_amt());
								count_top_allorder_tv.setText("总订单：");
								count_top_allorder.setText(resp.getO_cnt() + "单");

								count_top_noorder_tv.setText("待办单:");
								count_top_noorder.setText(resp.getO_dai() + "单");

								// 布局动态判断
								pay_top_allmoney.setVisibility(View.INVISIBLE);
								order_list.setVisibility(View.VISIBLE);
							}
							// 订单列表
							if (orderList.size() != 0) {
								orderList.clear();
							}
							// "[]".equals(null) is false, so a null list is caught by the second
							// test.
							if ("[]".equals(resp.getOrderlist()) || resp.getOrderlist() == null) {
								order_list.setVisibility(View.INVISIBLE);
								orderAdapter.notifyDataSetChanged();
								break;
							}
							order_list.setVisibility(View.VISIBLE);

							orderList.addAll(JUtils.getOrderList(resp.getOrderlist()));
							orderAdapter.notifyDataSetChanged();

						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					} else {
						// No progress dialog is dismissed here because doPost_orderList never
						// shows one.
						showToast("网络超时，请重试");
					}
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.count_top_start_tv:
			dateFlag = 1;
			onCreateDialog(dateFlag, this).show();
			break;
		case R.id.count_top_end_tv:
			dateFlag = 2;
			onCreateDialog(dateFlag, this).show();
			break;
		case R.id.title:
		case R.id.titile_change_iv:
			// This activity is passed as the listener, whose onOutType and onCall handlers reload
			// the data.
			titleorderpop = new TitilePopordertype(this, titile_order, this, titileChangeList);
			break;
		case R.id.icon_tv:
			popTopShop = new PopTopShop(this, v, shopList, this, icon_tv);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shop list is reloaded on every resume and the "all shops" entry is added at index 0.
		// The current filters are then queried again, so returning from the detail page refreshes
		// the list.
		shopList = SP.getShopsInfo(this);
		shopList.add(0, new ShopEntity("0", "所有门店"));

		if ("0".equals(order_pay_state)) {
			doPost_orderList(begintime, endtime);
		}else {
			doPost_pay(begintime, endtime);
		}
	}

	/**
	 * 设置初始化的日期和时间
	 */
	private void setDateTime() {
		showYear = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so March gives 2. dateFlag is still 0 on this first
		// call.
		showMonth = calendar.get(Calendar.MONTH);// Month starts at 0
		showDay = calendar.get(Calendar.DAY_OF_MONTH);
		ViewTools.updateDisplay(this, count_top_start_tv, count_top_end_tv, showYear, showMonth, showDay, dateFlag,
				this);
	}

	/**
	 * 日期选择对话框
	 */
	private Dialog onCreateDialog(int dateFlg, DataChangeCallback callback) {
		// A fresh Calendar makes the picker open on today rather than on the last chosen date.
		calendar = Calendar.getInstance();
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				// The picked date is handed to updateDisplay along with the captured flag and
				// callback. The callback is this activity, whose dataChangeCall stores the new
				// range and reloads.
				ViewTools.updateDisplay(OrderPayActivity.this, count_top_start_tv,
				count_top_end_tv, year, month, dayOfMonth,dateFlg,callback);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 请求订单列表
	 */
	private void doPost_orderList(String begintime, String endTime) {
		// This builds the same parameter set as doPost_pay; only the endpoint and the message code
		// differ.
		HashMap<String, String> map = new HashMap<>();
		resp = null;
		// The token is derived from info[0], info[1] and the user id, and is computed again for
		// each request.
		map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("beginnum", String.valueOf(beginnum));
		map.put("endnum", String.valueOf(endnum));
		map.put("shop_id", shop_id);
		map.put("begintime", begintime);
		map.put("endtime", endTime);

		httpUtil.Post("https://shop-api.example/index.php/Home/Apim/getorderlist", map, new HttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				 
				Message message = new Message();
				// A successful reply is parsed into a RespEntity. Its what value of 2 selects the
				// order branch of the handler.
				message.obj = JSON.parseObject(result, RespEntity.class);
				message.what = 2;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {
				mHandler.sendEmptyMessage(2);
			}
		});

	}

	/**
	 * 请求支出列表
	 */
	private void doPost_pay(String begintime, String endtime) {
		// When offline, only a toast is shown; no request is made and the list keeps its old rows.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			
		} else {
			resp = null;
			HashMap<String, String> map = new HashMap<>();
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("beginnum", String.valueOf(beginnum));
			map.put("endnum", String.valueOf(endnum));
			map.put("shop_id", shop_id);
			map.put("begintime", begintime);
			map.put("endtime", endtime);
			progressDialog = ProgressDialog.show(OrderPayActivity.this, "请稍等", "", true);

			httpUtil.Post("https://shop-api.example/index.php/Home/Apim/getoutlist", map, new HttpResponseListener() {

				@Override
				public void onSuccess(String result) {
					
					Message message = new Message();
					message.obj = JSON.parseObject(result, RespEntity.class);
					message.what = 0;
					mHandler.sendMessage(message);
				}

				@Override
				public void onFailure(String result) {
					// A failed request sends what 0 with no obj, which the handler reports as a
					// timeout and uses to dismiss the dialog.
					mHandler.sendEmptyMessage(0);
				}
			});
			progressDialog.dismiss();
		}
	}

	@Override
	public void onCall(String shopId) {
		shop_id = shopId;
		if ("0".equals(order_pay_state)) {
			doPost_orderList(begintime, endtime);
		}else {
			doPost_pay(begintime, endtime);
		}
	}

	@Override
	public void onOutType(String state) {
		order_pay_state = state;
		if ("0".equals(order_pay_state)) {
			orderAdapter = new OrderAdapter(this, orderList);
			order_list.setAdapter(orderAdapter);
			doPost_orderList(begintime, endtime);
		} else {
			payAdapter = new PayAdapter(this, payList);
			order_list.setAdapter(payAdapter);
			doPost_pay(begintime, endtime);
		}
	}

	@Override
	public void dataChangeCall(String beginTime, String endTime) {
		this.begintime = beginTime;
		this.endtime = endTime;
		if ("0".equals(order_pay_state)) {
			doPost_orderList(begintime, endtime);
		}else {
			doPost_pay(begintime, endtime);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// only order items open the detail page
		if (!"0".equals(order_pay_state)) {
			return;
		}
		Intent intent=new Intent(this, OrderDetailActivity.class);
		Bundle bundle=new Bundle();
		// position indexes orderList directly. The key must match the "orderentity" key that
		// OrderDetailActivity reads.
		bundle.putSerializable("orderentity", orderList.get(position) );
		intent.putExtras(bundle);
		startActivity(intent);	
	}

	
}
