/*
 * Lets a merchant create a coupon rule or, when opened with coupon_state 1 and a serialized
 * CouponEntity, edit or delete an existing one. The intent extras are read first. onCreate then
 * builds a Handler that every screen update goes through: message 1 fills the form from the
 * entity, and messages 0 and 2 report the server reply to a save or a delete. Save and delete
 * share the resp field: each request clears it, and the HTTP success callback parses the reply
 * into it before posting the message that reads it.
 */
package com.dalrarix.pocketshop.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.CouponEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.AddCouponTime;
import com.dalrarix.pocketshop.utility.Code;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 创建优惠券活动
 */
public class AddCouponActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Title-bar view; in edit mode the handler relabels it and makes it the delete trigger.
	 */
	private TextView titile_tv;
	private Button addcoupon_btn;
	private EditText addcoupon_name;
	private EditText addcoupon_money;
	private EditText addcoupon_num;
	private EditText addcoupon_usecontent;
	private TextView addcoupon_begintime;
	private TextView addcoupon_endtime;
	private int showYear;
	private int showMonth;
	private int showDay;
	private CouponEntity entity;
	/**
	 * Sent as shop_id on save; it stays "0" unless edit mode copies the entity's shop id.
	 */
	private String shop_id = "0";

	/**
	 * 1 means edit an existing rule and 0 means create one; any other value makes doPost_addTicket
	 * stop without sending a request.
	 */
	private int coupon_state;
	private String ticketrule_id;
	/**
	 * Form values captured on the save click, with every space removed, ready to go into the
	 * request map.
	 */
	private String ticketrule_name;
	private String ticketrule_val;
	private String ticketrule_begin;
	private String ticketrule_end;
	private String ticketrule_num;
	private String ticketrule_res;

	/**
	 * 1 routes the picked date to the begin field and 2 routes it to the end field.
	 */
	private int dateFlag = 0;// 用来区分时间
	private Calendar c = Calendar.getInstance();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_activeadd;
	}

	@Override
	protected String getTitleText() {
		return "添加优惠券";
	}

	@Override
	protected void initViews() {
		titile_tv = (TextView) findViewById(R.id.icon_tv);
		addcoupon_btn = (Button) findViewById(R.id.addcoupon_btn);
		addcoupon_btn.setOnClickListener(this);
		addcoupon_name = (EditText) findViewById(R.id.addcoupon_name);
		addcoupon_money = (EditText) findViewById(R.id.addcoupon_money);
		addcoupon_num = (EditText) findViewById(R.id.addcoupon_num);
		addcoupon_usecontent = (EditText) findViewById(R.id.addcoupon_usecontent);
		addcoupon_begintime = (TextView) findViewById(R.id.addcoupon_begintime);
		addcoupon_endtime = (TextView) findViewById(R.id.addcoupon_endtime);
		addcoupon_begintime.setOnClickListener(this);
		addcoupon_endtime.setOnClickListener(this);
	}

	@Override
	protected void initDateBeforSetContentView() {
		// The launching intent must always carry coupon_state, and must carry couponentity
		// whenever coupon_state is 1, because the entity is dereferenced right away.
		Bundle bundle = getIntent().getExtras();
		coupon_state = bundle.getInt("coupon_state");
		if (coupon_state==1) {
			entity = (CouponEntity) bundle.getSerializable("couponentity");
			shop_id = entity.getShop_id();
			ticketrule_id = entity.getTicketrule_id();
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Message 0 is the save reply, 1 fills the form for editing, and 2 is the delete reply; a
		// null resp is reported as a timeout toast.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp!=null) {
						// Only state 0 shows the server message and closes the screen; any other
						// state keeps the form open so the user can correct it and resubmit.
						if (resp.getState()==0) {//正常返回
							showToast(resp.getMsg());
							finish();
						}else if (resp.getState()==1) {//异常返回
							showToast(resp.getMsg());
						}else{//未知异常
							showToast(resp.getMsg());
						}
					}else {
						showToast("网络超时，请重试");
					}
					break;
				case 1:
					// Switches the screen to edit mode: the title view becomes a delete button and
					// the form is prefilled, with ticketrule_exp feeding the end-date field.
					titile_tv.setText("删除");
					titile_tv.setOnClickListener(AddCouponActivity.this);
					addcoupon_btn.setText("完成");
					addcoupon_name.setText(entity.getTicketrule_name());
					addcoupon_money.setText(entity.getTicketrule_val());
					addcoupon_num.setText(entity.getTicketrule_num());
					addcoupon_usecontent.setText(entity.getTicketrule_res());
					addcoupon_begintime.setText(entity.getTicketrule_begin());
					addcoupon_endtime.setText(entity.getTicketrule_exp());
					break;
				case 2:
					if (resp!=null) {
						if (resp.getState()==0) {//正常返回
							showToast(resp.getMsg());
							finish();
						}else if (resp.getState()==1) {//异常返回
							showToast(resp.getMsg());
						}else{//未知异常
							showToast(resp.getMsg());
						}
					}else {
						showToast("网络超时，请重试");
					}
					break;
				}
			}

		};
		// Filling is posted to the handler rather than done inline, so it runs after onCreate
		// returns; coupon_state must already be set by initDateBeforSetContentView for this check
		// to see edit mode.
		if (coupon_state==1) {
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addcoupon_begintime:// 生效时间
			// Each click builds a fresh picker opened on today's date.
			dateFlag=1;
			onCreateDialog(dateFlag,AddCouponActivity.this).show(); // 显示DatePickerDialog组件
			break;
		case R.id.addcoupon_endtime:// 失效时间
			dateFlag=2;
			onCreateDialog(dateFlag,AddCouponActivity.this).show(); // 显示DatePickerDialog组件
			break;
		case R.id.addcoupon_btn:
			// Every space is stripped, not only the ends, so "Spring Sale" is sent as "SpringSale"
			// and a field holding only spaces counts as empty.
			ticketrule_name = addcoupon_name.getText().toString().replace(" ", "");
			ticketrule_val = addcoupon_money.getText().toString().replace(" ", "");
			ticketrule_num = addcoupon_num.getText().toString().replace(" ", "");
			ticketrule_begin = addcoupon_begintime.getText().toString().replace(" ", "");
			ticketrule_end = addcoupon_endtime.getText().toString().replace(" ", "");
			ticketrule_res = addcoupon_usecontent.getText().toString().replace(" ", "");
			// Checks run in this order and stop at the first empty field; the usage text is
			// optional.
			if ("".equals(ticketrule_name)) {
				showToast("请输入优惠券名称");
				return;
			}
			if ("".equals(ticketrule_val)) {
				showToast("请输入优惠券优惠额度");
				return;
			}
			if ("".equals(ticketrule_begin)) {
				showToast("请选择生效时间");
				return;
			}
			if ("".equals(ticketrule_end)) {
				showToast("请输入过期时间");
				return;
			}
			if ("".equals(ticketrule_num)) {
				showToast("请输入优惠券发行数量");
				return;
			}
			
			doPost_addTicket();
			
			break;
		case R.id.icon_tv:
			// Deletion asks for confirmation first; the cancel button only closes the dialog.
			new AlertDialog.Builder(this).setMessage("确认删除该优惠券？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doPost_deleteTicket();
						}
					}
					).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}

	}
	
	/**post请求添加或修改优惠券**/
	private void doPost_addTicket() {
		// Returns before building the request when offline, so resp and the form stay untouched.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return ;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Clearing resp before the request keeps a reply from an earlier request from being read
		// when this one's result is handled.
		resp = null;
		// The token comes from Code.accessToken, built from the inherited info pair and the user
		// id.
		map.put("access_token", Code.accessToken(info[0],info[1],user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("inst_id",user.getInst_id());
		map.put("shop_id", shop_id);
		map.put("ticketrule_name", ticketrule_name);//优惠券名称
		map.put("ticketrule_num", ticketrule_num);//优惠券发行数量
		map.put("ticketrule_val", ticketrule_val);//优惠券价格
		map.put("ticketrule_begin", ticketrule_begin);//优惠券生效时间
		map.put("ticketrule_exp", ticketrule_end);//优惠券失效时间
		map.put("ticketrule_res", ticketrule_res);//优惠券使用说明
		String coupon_url = "";
		// Edit mode adds ticketrule_id and uses the update endpoint; create mode uses the add
		// endpoint.
		if (coupon_state==1) {
			map.put("ticketrule_id", ticketrule_id);
			coupon_url = "https://www.shop-server.example/index.php/Home/Apim/updateticketrule";
		}else if (coupon_state==0) {
			coupon_url = "https://www.shop-server.example/index.php/Home/Apim/addticketrule";
		}
		if ("".equals(coupon_url)) {
			showToast("请重新操作");
			return ;
		}
		httpUtil.Post(coupon_url, map,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String string) {
						// The parsed reply is handed to mHandler as message 0, so the toast and
						// finish happen in handleMessage.
						resp = JSON.parseObject(string,RespEntity.class);
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
						
					}

					@Override
					public void onFailure(String result) {

					}
				});
	}
	/**post请求删除优惠券**/
	private void doPost_deleteTicket() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return ;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token", Code.accessToken(info[0],info[1],user.getUserid()));
		map.put("userid", user.getUserid());
		// Deletion needs only the token, the user id and the rule id taken from the edited entity.
		map.put("ticketrule_id", ticketrule_id);
		httpUtil.Post("https://www.shop-server.example/index.php/Home/Apim/delticketrule", map,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String string) {
						// The reply goes out as message 2, which is handled like a save reply:
						// success closes the screen.
						resp = JSON.parseObject(string,RespEntity.class);
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
						
					}

					@Override
					public void onFailure(String result) {
						
					}
				});
	}
	
	private Dialog onCreateDialog(final int dateFlg,AddCouponActivity activity) {
		// c is reset on every call so the picker opens on the current date rather than on an
		// earlier pick.
		c = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// month arrives zero-based from DatePicker (January is 0); it is passed unchanged,
				// together with both date views and dateFlg, to AddCouponTime.updateDisplay.
				AddCouponTime.updateDisplay(AddCouponActivity.this,addcoupon_begintime,addcoupon_endtime,year,month,dayOfMonth,dateFlg);
			}
		};
		Dialog dateDialog = new DatePickerDialog(this,
				mDateSetListener,
				c.get(Calendar.YEAR), 
				c.get(Calendar.MONTH), 
				c.get(Calendar.DAY_OF_MONTH));
		return dateDialog;
	}

	

}
