/*
 * Lets the user add a new expense, or edit or delete an existing one, by picking a date, shop,
 * expense item and payment method, entering an amount and a remark, and posting them to the
 * server. In edit mode the intent extras fill the fields and a handler message copies them into
 * the views once onCreate has run; in add mode the date starts at today. The picker callbacks
 * onCall, onOutType and receivestate store the chosen ids, while the visible texts are read back
 * only on submit. Network replies come back through the shared resp field and mHandler, which
 * shows the server message and closes the screen on success.
 */
package com.dalrarix.pocketshop.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.viewdata.DatalistView;
import com.dalrarix.pocketshop.activity.viewdata.PopBottomView;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.clickCallback.OnClickShopInterface;
import com.dalrarix.pocketshop.entity.OutTypeEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.SP;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddPayActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, OnClickListenerInterface,OnClickShopInterface {
	/**
	 * The visible texts are what submit validates; the matching ids sent to the server live in
	 * separate fields set by the pickers.
	 */
	private TextView add_pay_time_tv, add_pay_shop_tv, add_pay_typemon_tv,
			add_pay_type_tv, icon_tv;
	private EditText add_pay_money_et, add_pay_remark_et;
	private Button add_pay_btn;
	/**
	 * "1" means edit mode and "0" add mode; any other value gets neither the add nor the update
	 * endpoint in doPost_addpay.
	 */
	private String editpay;
	/**
	 * Sent as outtype_id: resolved by item name in edit mode, then replaced by whatever onOutType
	 * reports.
	 */
	private String outtype_id;
	/**
	 * Each entry maps "flag" to the code sent as pay_type and "level" to its label; filled once in
	 * initViews.
	 */
	private List<Map<String, Object>> paylist = new ArrayList<Map<String, Object>>();// 支出方式列表

	/**
	 * grade_flag is the payment-method code actually posted; it starts at "0", which matches the
	 * label held in pay_level.
	 */
	private String pay_level = "现金", grade_flag = "0"; // 取出来的值

	private PopBottomView paypop;// 选择支出方式

	private OutTypeEntity outEn = new OutTypeEntity();

	private DatalistView datalist; // 底部弹出列表对话框，用于选择门店，选择支出项目

	private List<ShopEntity> shopList = new ArrayList<ShopEntity>(); // 门店列表

	private List<OutTypeEntity> outTypeList = new ArrayList<OutTypeEntity>(); // 支出项目列表

	/**
	 * These start as empty strings, so in add mode the view-filling message writes blanks to the
	 * shop, item, amount and remark views.
	 */
	private String out_id="",type_name = "", pay_time = "", pay_amt = "",
			out_res = "", shop_id = "",shop_name = "";

	/**
	 * mMonth is zero-based like Calendar and DatePicker; only updateDisplay adds one for the text.
	 */
	private int mYear, mMonth, mDay;
	private static final int DATE_DIALOG_ID = 1;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_pay;
	}

	@Override
	protected String getTitleText() {
		// In edit mode the title and the delete button depend on editpay, which is read from the
		// extras before the views are set up.
		return "1".equals(editpay) ? "编辑支出" : "添加支出";

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so the picker lists reflect the latest cached item and shop
		// lists.
		outTypeList = SP.getPayType(AddPayActivity.this);
		// the first type and the last shop are the defaults until the user picks others
		for (int i = 0; i < outTypeList.size(); i++) {
			OutTypeEntity outtyepEn = outTypeList.get(i);
			// The defaults are set only in add mode and only while the matching view is still
			// empty, so returning to the screen never overwrites a choice; only the fields are
			// set, not the texts.
			if (i == 0 && !"1".equals(editpay) && add_pay_type_tv.length() == 0) {
				outtype_id=outtyepEn.getOuttype_id();
				type_name=outtyepEn.getType_name();
			}
		}
		
		shopList = SP.getShopsInfo(AddPayActivity.this);
		for (int i = 0; i < shopList.size() && !"1".equals(editpay) && add_pay_shop_tv.length() == 0; i++) {
			ShopEntity shopEn = shopList.get(i);
			shop_id=shopEn.getShop_id();
			shop_name=shopEn.getShop_name();
		}
	}

	@Override
	protected void initDateBeforSetContentView() {
		// In edit mode every field is taken as a string extra; a missing key leaves that field
		// null.
		Bundle bundle = getIntent().getExtras();
		editpay = bundle.getString("edit");
		if ("1".equals(editpay)) {
			out_id=bundle.getString("out_id");
			type_name = bundle.getString("type_name");
			grade_flag = bundle.getString("pay_type");
			pay_time = bundle.getString("pay_time");
			pay_amt = bundle.getString("pay_amt");
			out_res = bundle.getString("out_res");
			shop_id = bundle.getString("shop_id");
			shop_name = bundle.getString("shop_name");
			outTypeList = SP.getPayType(AddPayActivity.this);
			// The extras carry the item name but not its id, so the id is found by name in the
			// cached item list; with no match outtype_id stays unset.
			for (int i = 0; i < outTypeList.size(); i++) {
				outEn = outTypeList.get(i);
				if (type_name.equals(outEn.getType_name())) {
					outtype_id=outEn.getOuttype_id();
					break;
				}
			}
		}
	}

	@Override
	protected void initViews() {
		icon_tv = (TextView) findViewById(R.id.icon_tv);
		if ("1".equals(editpay)) {
			icon_tv.setText("删除");
			icon_tv.setOnClickListener(this);
		}

		add_pay_time_tv = (TextView) findViewById(R.id.add_pay_time_tv);
		add_pay_shop_tv = (TextView) findViewById(R.id.add_pay_shop_tv);
		add_pay_typemon_tv = (TextView) findViewById(R.id.add_pay_typemon_tv);

		add_pay_type_tv = (TextView) findViewById(R.id.add_pay_type_tv);
		add_pay_money_et = (EditText) findViewById(R.id.add_pay_money_et);
		add_pay_remark_et = (EditText) findViewById(R.id.add_pay_remark_et);

		add_pay_shop_tv.setOnClickListener(this);
		add_pay_time_tv.setOnTouchListener(this);

		// 添加支出按钮
		add_pay_btn = (Button) findViewById(R.id.add_pay_btn);
		add_pay_btn.setOnClickListener(this);

		// 设置支出项目与支出方式的点击事件
		add_pay_type_tv.setOnClickListener(this);
		add_pay_typemon_tv.setOnClickListener(this);

		// 支出方式列表
		for (int i = 0; i < 5; i++) {
			// Builds five entries in a fixed order; the last uses flag "9", not "4", which is why
			// the label lookup for message 1 tests for "9".
			Map<String, Object> paymap = new HashMap<String, Object>();
			switch (i) {
			case 0:
				paymap.put("flag", "0");
				paymap.put("level", "现金");
				break;
			case 1:
				paymap.put("flag", "1");
				paymap.put("level", "银行卡");
				break;
			case 2:
				paymap.put("flag", "2");
				paymap.put("level", "支付宝");
				break;
			case 3:
				paymap.put("flag", "3");
				paymap.put("level", "微信");
				break;
			case 4:
				paymap.put("flag", "9");
				paymap.put("level", "其他");
				break;
			}
			paylist.add(paymap);
		}

		// Add mode fills the date view with today so submit never starts with an empty date.
		if ("0".equals(editpay)) {
			setDateTime();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_pay_shop_tv:
			datalist = new DatalistView(AddPayActivity.this, shopList,
					add_pay_shop_tv,AddPayActivity.this, "1");
			break;
		case R.id.add_pay_type_tv:
			datalist = new DatalistView(AddPayActivity.this, outTypeList, "3",
					this, add_pay_type_tv);
			break;
		case R.id.add_pay_typemon_tv:// 选择支出方式
			paypop = new PopBottomView(AddPayActivity.this, paylist,
					add_pay_typemon_tv, pay_level, grade_flag, this);
			break;
		// Validation is done in the order of the form and only the first empty field is reported;
		// the remark may be blank.
		case R.id.add_pay_btn:
			pay_time = add_pay_time_tv.getText().toString();
			shop_name = add_pay_shop_tv.getText().toString();
			type_name = add_pay_type_tv.getText().toString();
			String pay_type = add_pay_typemon_tv.getText().toString();
			pay_amt = add_pay_money_et.getText().toString();
			out_res = add_pay_remark_et.getText().toString();
			if ("".equals(pay_time)) {
				showToast("请请选择支出时间");
			} else if ("".equals(shop_name)) {
				showToast("请选择门店");
			} else if ("".equals(type_name)) {
				showToast("请选择支出项目");
			} else if ("".equals(pay_type)) {
				showToast("请选择支出方式");
			} else if ("".equals(pay_amt)) {
				showToast("请输入支出金额");
			} else {
				doPost_addpay(); // 提交支出到服务器
			}

			break;
		case R.id.icon_tv:
			// The delete button exists only in edit mode, and deletion runs only after the user
			// confirms.
			new AlertDialog.Builder(this)
			.setMessage("确认删除该支出？")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doPost_deletepay();			
							
				}
			}).setNegativeButton("取消", null).show();
			break;
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.add_pay_time_tv:
			// Every touch event on the date view posts a message, and showDialog reuses the single
			// managed dialog. Returning false leaves the event to the view's normal handling.
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;
			dateHandler.sendMessage(msg);
			break;
		}
		return false;
	}

	// 日期选择器
	@SuppressLint("HandlerLeak")
	Handler dateHandler = new Handler() {
		// Re-reads the shown date before the dialog opens so the picker starts on the date already
		// chosen.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				setDateTime();
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	/**
	 * Used only by dateHandler, so it does not clash with mHandler's codes 0 to 2.
	 */
	private static final int SHOW_DATAPICK = 0;

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		if (add_pay_time_tv.length() > 0) { // the date shown stays; today only when none is
			// Date.valueOf accepts only yyyy-[m]m-[d]d text, which is the form updateDisplay
			// writes.
			c.setTime(Date.valueOf(add_pay_time_tv.getText().toString()));
		}
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}

	private void updateDisplay() {
		// Pads month and day to two digits; for example mMonth 2 and mDay 5 give the month text
		// "03" and the day text "05".
		pay_time = new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();
		add_pay_time_tv.setText(pay_time);

	}

	/**
	 * Runs when the user confirms a date and writes it back through updateDisplay, so the view and
	 * pay_time stay the same.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Called only the first time showDialog is used with this id; later calls reuse the dialog and
	 * go through onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}

	/**
	 * Brings the existing dialog up to the current mYear, mMonth and mDay before each show.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Codes: 0 is the add or update reply, 1 fills the views from the fields, 2 is the delete
		// reply. A null resp means no reply was parsed, and that case gets the retry message.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:// 添加或编辑支出的返回值
					if (resp != null) {
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
							finish();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				case 1:// 给控件赋值
					// Runs in both modes, so the button always reads "完成"; in add mode the date
					// keeps today's value, which setDateTime has already written to pay_time.
					add_pay_btn.setText("完成");
					add_pay_time_tv.setText(pay_time);
					add_pay_shop_tv.setText(shop_name);
					add_pay_type_tv.setText(type_name);
					add_pay_money_et.setText(pay_amt);
					add_pay_remark_et.setText(out_res);
					if ("0".equals(grade_flag)) {
						add_pay_typemon_tv.setText("现金");
					} else if ("1".equals(grade_flag)) {
						add_pay_typemon_tv.setText("银行卡");
					} else if ("2".equals(grade_flag)) {
						add_pay_typemon_tv.setText("支付宝");
					} else if ("3".equals(grade_flag)) {
						add_pay_typemon_tv.setText("微信");
					} else if ("9".equals(grade_flag)) {
						add_pay_typemon_tv.setText("其他");
					}
					break;
				case 2:// 删除
					if (resp != null) {
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
							finish();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				}
			}
		};
		// Posting instead of calling directly defers the view filling until onCreate has returned.
		Message message = new Message();
		message.what = 1;
		mHandler.sendMessage(message);
	}

	// 添加或编辑支出
	private void doPost_addpay() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Clearing resp first keeps an earlier reply from being shown as the result of this
		// request.
		resp = null;
		map.put("access_token", Code.accessToken(info[0], info[1],
				user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		
		// The server takes the date without separators: yyyy-MM-dd becomes yyyyMMdd.
		map.put("pay_time", pay_time.replace("-", ""));
		map.put("shop_id", shop_id);
		map.put("outtype_id", outtype_id);
		map.put("pay_type", grade_flag);
		map.put("pay_amt", pay_amt);
		map.put("out_res", out_res);

		String pay_url = "";
		// Only an update sends out_id; adding a new expense lets the server choose the record.
		if ("1".equals(editpay)) {
			map.put("out_id", out_id);
			pay_url = "https://www.shop-api.example/index.php/Home/Apim/updateout";
		} else if ("0".equals(editpay)) {
			pay_url = "https://www.shop-api.example/index.php/Home/Apim/addout";
		}

		httpUtil.Post(pay_url, map, new HttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				// The parsed reply is handed to mHandler through the shared resp field; message 0
				// then shows it on the handler's thread.
				resp = JSON.parseObject(result, RespEntity.class);
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {
			}
		});
	}

	// 删除支出
	private void doPost_deletepay() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Uses the same resp field as an add or update; message 2 reads it back.
		resp = null;
		map.put("access_token", Code.accessToken(info[0], info[1],
				user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		// out_id comes only from the edit extras, so in add mode it is the initial empty string.
		map.put("out_id", out_id);


		httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/deleteout", map, new HttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				resp = JSON.parseObject(result, RespEntity.class);
				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {
			}
		});
	}

	/**
	 * Called by the shop picker; the shop name shown comes from the view, and only the id is
	 * stored here.
	 */
	@Override
	public void onCall(String shopId) {
		shop_id = shopId;
	}

	// 获得支出方式
	@Override
	public void receivestate(String args) {
		// Called by the payment-method picker with the chosen "flag" code from paylist.
		grade_flag = args;
	}

	// 获得支出项目
	@Override
	public void onOutType(String outtypeId) {
		// Called by the item picker; it overrides the id resolved by name in edit mode.
		outtype_id=outtypeId;
	}

}
