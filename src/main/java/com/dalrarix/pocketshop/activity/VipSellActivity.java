/*
 * Shows one member's records for a chosen date range, switching between purchase orders and top-up
 * transactions. The member's id, name, totals and mobile come from the launching intent. onResume
 * and date picks go through dataChangeCall, which sends one of two POST requests depending on
 * sell_recharge_state. Each success callback parses the reply into the shared resp field and posts
 * message 2 (orders) or 1 (top-ups) to mHandler, which refills orderlist or tranList and notifies
 * the matching adapter. onOutType swaps the adapter, colors and header text, then reloads.
 */
package com.dalrarix.pocketshop.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.viewdata.TitilePopordertype;
import com.dalrarix.pocketshop.adapter.OrderAdapter;
import com.dalrarix.pocketshop.adapter.viprechargeAdapter;
import com.dalrarix.pocketshop.clickCallback.DataChangeCallback;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.entity.OrderEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.TransactionEntivity;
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

/**
 * 会员消费记录
 *
 */
public class VipSellActivity extends BaseActivity implements View.OnClickListener, DataChangeCallback,AdapterView.OnItemClickListener,OnClickListenerInterface{

	private TextView vipsell_recharge;
	private TextView vipsell_text;
	private TextView vipsell_begin_tv;
	private TextView vipsell_end_tv;
	private ListView vipsell_list;
	private TextView titile_order;
	
	private OrderAdapter adapter;
	private viprechargeAdapter rechargeAdapter;
	/**
	 * The adapters wrap these exact list objects, so they are refilled in place with clear and
	 * addAll; assigning a new list would leave the adapters showing the old one.
	 */
	private List<OrderEntity> orderlist=new ArrayList<OrderEntity>();
	private List<TransactionEntivity> tranList=new ArrayList<TransactionEntivity>();
	private LinearLayout count_top_allnum_lin;
	private LinearLayout count_top_time_lin;
	private TextView vipsell_allmoney;
	/**
	 * Both stay empty until a date is picked and are sent unchanged as begintime and endtime in
	 * either request.
	 */
	private String begintime="";
	private String endTime="";
	/**
	 * Only the order request sends this fixed "0"; the top-up request sends saveshopId[0] instead.
	 */
	private String shop_id="0";
	/**
	 * 1 means the begin date is being picked and 2 the end date; it is still 0 when setDateTime
	 * first calls ViewTools.updateDisplay.
	 */
	private int dateFlag=0;
	private Calendar c = Calendar.getInstance();
	//记录时间选择
	private int showYear;// 年  
	private int showMonth;// 月  
	private int showDay;// 日  
	private ImageView titile_change_iv;
	private TitilePopordertype titleorderpop;
	/**
	 * Two popup rows whose "flag" values "0" and "1" are the same codes that sell_recharge_state
	 * is compared against.
	 */
	private List<Map<String, Object>> titileChangeList=new ArrayList<Map<String,Object>>();
	private RelativeLayout title_area;
	private String sell_recharge_state="0";   //0表示查看消费记录，1表示查看充值
	/**
	 * Reloaded in every onResume before the request is sent, and only element 0 is read.
	 */
	private String[] saveshopId;
	private String vip_mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDateTime();
		initData();
		// Created in onCreate with no looper argument, so handleMessage runs on the main thread
		// and may touch the list views.
		mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Top-up reply: a tracelist of "{}" hides the list and returns early, leaving
				// tranList as it was.
				case 1:
					if (resp != null) {
						if (resp.getState() == 0) {
							if ("{}".equals(resp.getTracelist())) {
								vipsell_list.setVisibility(View.INVISIBLE);
								return;
							}

							// Clearing before addAll makes each reply replace the rows rather than
							// append to them.
							if (tranList.size() != 0) {
								tranList.clear(); // 更新数据
							}
							vipsell_list.setVisibility(View.VISIBLE);
							tranList.addAll(JUtils.gettransar(resp.getTracelist()));
							rechargeAdapter.notifyDataSetChanged();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					} else {
						// A null resp is reported to the user as a network timeout.
						showToast("网络超时，请重试");
					}
					break;
				case 2:
					if (resp != null) {
						if (resp.getState() == 0) {
							// Order reply: the list is cleared before the empty check, so an empty
							// reply still notifies the adapter and removes the old rows before the
							// view is hidden.
							if (orderlist.size() != 0) {
								orderlist.clear();
							}
							if ("[]".equals(resp.getOrderlist()) || resp.getOrderlist()==null) {
								adapter.notifyDataSetChanged();
								vipsell_list.setVisibility(View.INVISIBLE);
								return;
							}
							vipsell_list.setVisibility(View.VISIBLE);
							orderlist.addAll(JUtils.getOrderList(resp.getOrderlist()));
							adapter.notifyDataSetChanged();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				default:
					break;
				}
			};
		};
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_vip_sell;
	}

	@Override
	protected String getTitleText() {
		// vip_name is set in initDateBeforSetContentView; if it were still null, the concatenation
		// would produce "null的消费记录".
		return vip_name+"的消费记录";
	}
	private String vip_id;
	private String vip_allmoney;
	private String vip_name;
	private String card_money;
	@Override
	protected void initDateBeforSetContentView() {
		// Reads the five member values placed in the launching intent's extras under these keys.
		Bundle bundle=getIntent().getExtras();
		vip_id=bundle.getString("vip_id");
		vip_allmoney=bundle.getString("vip_allmoney");
		vip_name=bundle.getString("vip_name");
		card_money=bundle.getString("card_money");
		vip_mobile=bundle.getString("vip_mobile");
	}

	@Override
	protected void initViews() {
		vipsell_recharge=(TextView) findViewById(R.id.vipsell_recharge);
		vipsell_recharge.setVisibility(View.INVISIBLE);
		vipsell_text=(TextView) findViewById(R.id.vipsell_text);
		vipsell_text.setText("消费金额(元)");
		vipsell_list=(ListView) findViewById(R.id.vipsell_list);
		// Item clicks open order details only while orders are shown; onOutType registers the
		// listener again when switching back to orders.
		if ("0".equals(sell_recharge_state)) {
			vipsell_list.setOnItemClickListener(this);
		}
		vipsell_allmoney=(TextView) findViewById(R.id.vipsell_allmoney);
		vipsell_begin_tv=(TextView) findViewById(R.id.vipsell_begin_tv);
		vipsell_end_tv=(TextView) findViewById(R.id.vipsell_end_tv);
		vipsell_begin_tv.setOnClickListener(this);
		vipsell_end_tv.setOnClickListener(this);
		titile_change_iv=(ImageView) findViewById(R.id.titile_change_iv);
		titile_change_iv.setBackgroundResource(R.drawable.titile_order_pay);
		titile_change_iv.setOnClickListener(this);
		titile_order=(TextView) findViewById(R.id.title);
		titile_order.setOnClickListener(this);
		count_top_allnum_lin=(LinearLayout) findViewById(R.id.count_top_allnum_lin);
		count_top_time_lin=(LinearLayout) findViewById(R.id.count_top_time_lin);
		title_area=(RelativeLayout) findViewById(R.id.title_area);
		title_area.setBackgroundColor(getResources().getColor(R.color.red));
		count_top_allnum_lin.setBackgroundColor(getResources().getColor(R.color.red01));
		count_top_time_lin.setBackgroundColor(getResources().getColor(R.color.red02));
	}
	private void initData() {
		// Builds the two popup rows in order: index 0 for purchase records and index 1 for top-up
		// records.
		for (int i = 0; i < 2; i++) {
			Map<String,Object> map=new HashMap<String,Object>();
			switch (i) {
			case 0:
				map.put("flag", "0");
				map.put("level", "消费记录");
				break;
			case 1:
				map.put("flag", "1");
				map.put("level", "充值记录");
				break;
			default:
				break;
			}
			titileChangeList.add(map);
		}
		
		// The header shows the purchase total passed in the intent, prefixed with the yuan sign.
		vipsell_allmoney.setText("￥"+vip_allmoney);
		adapter=new OrderAdapter(this, orderlist);
		vipsell_list.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vipsell_begin_tv:
			dateFlag = 1;
			// A new dialog is built on every click, and the flag tells it which date field to
			// fill.
			onCreateDialog(dateFlag, this).show();
			break;
			
		case R.id.vipsell_end_tv:
			dateFlag = 2;
			onCreateDialog(dateFlag, this).show();
			break;
		case R.id.title:
		case R.id.titile_change_iv:
			// A new popup object is built on every click, with this activity as its
			// OnClickListenerInterface and the two-row list.
			titleorderpop=new TitilePopordertype(this,titile_order,this,titileChangeList);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Shop ids are refreshed first because doPost_viptran reads saveshopId[0]; then the
		// current mode is reloaded with the stored dates.
		saveshopId=SP.getLoginShopId(this);
		dataChangeCall(begintime, endTime);
	}
	/**
	 *   设置日期
	 */
	private void setDateTime() {
		
		 // Calendar.MONTH is zero-based, so March gives 2; ViewTools receives it in that form.
		 showYear = c.get(Calendar.YEAR);   // 获取当前年份  
	        showMonth = c.get(Calendar.MONTH);// 获取当前月份  
	        showDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码  
	        
		ViewTools.updateDisplay(this, vipsell_begin_tv,vipsell_end_tv, showYear,
				showMonth, showDay, dateFlag,this);
	}
	/**
	 * 调用支付列表网络请求方法
	 */
	private void doPost_vipSell() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The shared field is cleared before each request so that a reply from an earlier request
		// is not left in it.
		resp=null;
		map.put("access_token", Code.accessToken(info[0], info[1],user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		// Rows 0 to 10000 are requested in a single call; the code does no paging.
		map.put("beginnum", String.valueOf(0));
		map.put("endnum", String.valueOf(10000));
		map.put("shop_id", shop_id);
		map.put("begintime", begintime);
		map.put("endtime", endTime);
		map.put("vipact_id", vip_id);
		// The parsed reply is handed to mHandler with what = 2, so the list is updated only inside
		// handleMessage.
		httpUtil.Post("https://pocketshop.example/index.php/Home/Apim/getorderlist", map, new HttpResponseListener() {
			public void onSuccess(String string) {

				resp = JSON.parseObject(string, RespEntity.class);
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);

			}
			public void onFailure(String result) {

			}
		});
	}
	
	/**
	 * 调用充值查询列表网络请求方法
	 */
	private void doPost_viptran() {
		// With no connection, this shows a toast and sends no request.
		if(!isNetworkConnected()){
			showToast("网络连接断开，请检查网络");
		}else{
		HashMap<String, String> map = new HashMap<String, String>();
		resp=null;
		map.put("access_token", Code.accessToken(info[0], info[1],user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("inst_id", user.getInst_id());
		map.put("shop_id", saveshopId[0]);
		map.put("beginnum", "0");
		map.put("endnum", "10000");
		map.put("begintime", begintime);
		map.put("endtime", endTime);
        // Top-ups are looked up by the member's mobile number, while orders are looked up by
        // vip_id.
        map.put("vip_mobile", vip_mobile);
		httpUtil.Post("https://pocketshop.example/index.php/Home/Apim/gettracelist", map, new HttpResponseListener() {
			public void onSuccess(String string) {

				resp = JSON.parseObject(string, RespEntity.class);
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);

			}

			public void onFailure(String result) {

			}
		});
		}
	}
	
	/**
	 * 展示DatePickerDialog
	 * 
	 * @param dateFlg 1为开始日期，2为结束日期
	 * @param callback 日期变化回调
	 * @return 日期选择对话框
	 */
	private Dialog onCreateDialog(final int dateFlg,final DataChangeCallback callback) {
		// A fresh Calendar makes the dialog always open on today, not on the date picked last
		// time, and it also replaces the field c.
		c =Calendar.getInstance(); 
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						   // The flag captured when the dialog was built decides whether the
						   // picked date goes to the begin or the end view.
						   ViewTools.updateDisplay(VipSellActivity.this, vipsell_begin_tv,vipsell_end_tv, year,
					                month, dayOfMonth,dateFlg,callback);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}
	@Override
	public void dataChangeCall(String beginTime, String endTime) {
		// Both dates are stored before dispatch because the request methods read the fields, not
		// the parameters.
		this.begintime=beginTime;
		this.endTime=endTime;
		if ("0".equals(sell_recharge_state)) {
			doPost_vipSell();
		}else {
			doPost_viptran();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes orderlist, and the check keeps top-up rows from being read as
		// orders.
		if ("0".equals(sell_recharge_state)) {
			Intent intent=new Intent(this, OrderDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("orderentity", orderlist.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	@Override
	public void onCall(String value) {
		
	}
	@Override
	public void onOutType(String state) {
		// "0" selects orders; any other value selects top-ups.
		sell_recharge_state=state;
		if ("0".equals(sell_recharge_state)) {
			vipsell_list.setFocusable(true);
			vipsell_list.setOnItemClickListener(this);
			vipsell_text.setText("消费金额(元)");
			vipsell_allmoney.setText("￥"+vip_allmoney);
			vipsell_allmoney.setVisibility(View.VISIBLE);
			vipsell_recharge.setVisibility(View.INVISIBLE);
			title_area.setBackgroundColor(getResources().getColor(R.color.red));
			count_top_allnum_lin.setBackgroundColor(getResources().getColor(R.color.red01));
			count_top_time_lin.setBackgroundColor(getResources().getColor(R.color.red02));
			// A new OrderAdapter is built over the same orderlist, so rows from the previous order
			// load show until the reply arrives.
			adapter=new OrderAdapter(VipSellActivity.this, orderlist);
			vipsell_list.setAdapter(adapter);
			doPost_vipSell();
		}else {
			// The item listener stays registered, but onItemClick ignores clicks while the state
			// is not "0".
			vipsell_list.setFocusable(false);
			vipsell_text.setText("充值总金额(元)");
			vipsell_recharge.setText("￥"+card_money);
			vipsell_recharge.setVisibility(View.VISIBLE);
			vipsell_allmoney.setVisibility(View.INVISIBLE);
			title_area.setBackgroundColor(getResources().getColor(R.color.yellow01));
			count_top_allnum_lin.setBackgroundColor(getResources().getColor(R.color.yellow02));
			count_top_time_lin.setBackgroundColor(getResources().getColor(R.color.yellow03));
			// rechargeAdapter is created only here, wrapping the shared tranList, before the
			// top-up request whose reply notifies it.
			rechargeAdapter=new viprechargeAdapter(this, tranList);
			vipsell_list.setAdapter(rechargeAdapter);
			doPost_viptran();
		}
		
	}

}
