/*
 * Lets a merchant create a rule with a name, an order-amount field, a value field, a date range
 * and an optional linked coupon, or, with fullcut_state 1 and a serialized FullCutEntity, edit or
 * delete an existing one. Extras are read first; onCreate then reloads the user from SP and builds
 * the Handler that drives the screen: message 1 prefills the form, and messages 0 and 2 report the
 * save and delete replies. A linked coupon is chosen by starting CouponActivity for a result,
 * which updates ticketrule_id and the selector label. Each request clears the shared resp field,
 * and its success callback parses the reply into resp before posting the message that reads it.
 */
package com.dalrarix.pocketshop.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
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
import com.dalrarix.pocketshop.entity.FullCutEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.AddCouponTime;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.SP;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 创建满减/送活动
 */
public class AddFullcutActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Its text is set in initViews, but it gets a click listener only in edit mode, so it does
	 * nothing while creating.
	 */
	private TextView titile_tv;
	private Button addfullcut_btn;
	private TextView addfullcut_begintime;
	private TextView addfullcut_endtime;
	private int showYear;
	private int showMonth;
	private int showDay;
	private FullCutEntity fullcutentity;
	/**
	 * Always sent as "0"; nothing in this screen changes it.
	 */
	private String shop_id = "0";

	/**
	 * 1 edits an existing rule and 0 creates one; any other value makes doPost_addTicket stop
	 * without sending a request.
	 */
	private int fullcut_state;
	/**
	 * Id of the linked coupon, taken from the edited entity or from CouponActivity's result; it is
	 * null if neither has set it.
	 */
	private String ticketrule_id;
	/**
	 * Identifies the rule for update and delete; only edit mode sets it.
	 */
	private String viprule_id;
	private String viprule_name;
	private String ticket_val;
	private String ticket_fee;
	private String viprule_begin;
	private String viprule_end;
	private String ticketrule_name;
	private EditText addfullcut_name;
	private EditText addfullcut_ordermaoey;
	private EditText addfullcut_money;
	private TextView addfullcut_changecoupon;

	/**
	 * 1 sends the picked date to the begin field and 2 sends it to the end field.
	 */
	private int dateFlag = 0;// 用来区分时间
	private Calendar c = Calendar.getInstance();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_fullcut;
	}

	@Override
	protected String getTitleText() {
		return "满减/送";
	}

	@Override
	protected void initViews() {
		titile_tv = (TextView) findViewById(R.id.icon_tv);
		titile_tv.setText("删除");
		addfullcut_name = (EditText) findViewById(R.id.addfullcut_name);
		addfullcut_ordermaoey = (EditText) findViewById(R.id.addfullcut_ordermaoey);
		addfullcut_money = (EditText) findViewById(R.id.addfullcut_money);
		addfullcut_begintime = (TextView) findViewById(R.id.addfullcut_begintime);
		addfullcut_endtime = (TextView) findViewById(R.id.addfullcut_endtime);
		addfullcut_changecoupon = (TextView) findViewById(R.id.addfullcut_changecoupon);
		addfullcut_btn = (Button) findViewById(R.id.addfullcut_btn);
		addfullcut_begintime.setOnClickListener(this);
		addfullcut_endtime.setOnClickListener(this);
		addfullcut_changecoupon.setOnClickListener(this);
		addfullcut_btn.setOnClickListener(this);
	}

	@Override
	protected void initDateBeforSetContentView() {
		// Extras must include fullcut_state, and also fullcutentity when it is 1, since the entity
		// is dereferenced immediately.
		Bundle bundle = getIntent().getExtras();
		fullcut_state = bundle.getInt("fullcut_state");
		if (fullcut_state==1) {
			fullcutentity = (FullCutEntity) bundle.getSerializable("fullcutentity");
			ticketrule_id = fullcutentity.getTicketrule_id();
			viprule_id = fullcutentity.getViprule_id();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// user is reloaded here, before any request reads its user id and merchant id.
		user = SP.getUserInfo(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 0 is the save reply, 1 prefills the form for editing, and 2 is the
				// delete reply; a null resp is reported as a timeout.
				switch (msg.what) {
				case 0:
					if (resp!=null) {
						// Only state 0 closes the screen; other states just show the server
						// message so the form can be resubmitted.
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
					// Edit mode: the title view becomes the delete trigger, ticket_fee fills the
					// order-amount field, ticket_val fills the value field, and the linked
					// coupon's name labels the coupon selector.
					titile_tv.setText("删除");
					titile_tv.setOnClickListener(AddFullcutActivity.this);
					addfullcut_btn.setText("完成");
					addfullcut_name.setText(fullcutentity.getViprule_name());
					addfullcut_ordermaoey.setText(fullcutentity.getTicket_fee());
					addfullcut_money.setText(fullcutentity.getTicket_val());
					addfullcut_begintime.setText(fullcutentity.getViprule_begin());
					addfullcut_endtime.setText(fullcutentity.getViprule_end());
					addfullcut_changecoupon.setText(fullcutentity.getTicketrule_name());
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
		// Posted rather than run inline, so prefilling happens after onCreate returns; this relies
		// on fullcut_state having been set by initDateBeforSetContentView.
		if (fullcut_state==1) {
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addfullcut_begintime:// 生效时间
			dateFlag=1;
			onCreateDialog(dateFlag,AddFullcutActivity.this).show(); // 显示DatePickerDialog组件
			break;
		case R.id.addfullcut_endtime:// 失效时间
			dateFlag=2;
			onCreateDialog(dateFlag,AddFullcutActivity.this).show(); // 显示DatePickerDialog组件
			break;
		case R.id.addfullcut_changecoupon://关联优惠券
			// Launches with a "fullcut" extra; the picked coupon comes back through
			// onActivityResult with request code 1.
			Intent intent = new Intent(this,CouponActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fullcut", "fullcut");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		case R.id.addfullcut_btn:
			// All spaces are stripped, so an input of "10 0" becomes "100" and a field holding
			// only spaces counts as empty.
			viprule_name = addfullcut_name.getText().toString().replace(" ", "");
			ticket_fee = addfullcut_ordermaoey.getText().toString().replace(" ", "");
			ticket_val = addfullcut_money.getText().toString().replace(" ", "");
			viprule_begin = addfullcut_begintime.getText().toString().replace(" ", "");
			viprule_end = addfullcut_endtime.getText().toString().replace(" ", "");
			ticketrule_name = addfullcut_changecoupon.getText().toString().replace(" ", "");
			// Stops at the first empty field in this order; the value field and the coupon link
			// are not checked.
			if ("".equals(viprule_name)) {
				showToast("请输入满减活动名称");
				return;
			}
			if ("".equals(viprule_begin)) {
				showToast("请选择活动开始时间");
				return;
			}
			if ("".equals(viprule_end)) {
				showToast("请请选择活动结束时间");
				return;
			}
			if ("".equals(ticket_fee)) {
				showToast("请输入最低订单金额");
				return;
			}
			doPost_addTicket();
			break;
		case R.id.icon_tv:
			// The delete request is sent straight away, with no confirmation step.
			doPost_deleteFullcut();
			break;
		default:
			break;
		}

	}
	
	/**post请求添加或修改满减活动**/
	private void doPost_addTicket() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return ;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Clearing resp first keeps a reply from an earlier request from being read for this one.
		resp = null;
		map.put("access_token", Code.accessToken(info[0],info[1],user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("shop_id", shop_id);
		// Sent in both modes; it is null when no coupon was linked.
		map.put("ticketrule_id", ticketrule_id);
		map.put("viprule_name", viprule_name);
		map.put("ticket_val", ticket_val);
		map.put("ticket_fee", ticket_fee);
		map.put("viprule_begin", viprule_begin);
		map.put("viprule_end", viprule_end);
		String fullcut_url = "";
		// Edit mode adds viprule_id and uses the update endpoint; create mode uses the add
		// endpoint.
		if (fullcut_state==1) {
			map.put("viprule_id", viprule_id);
			fullcut_url = "https://www.shop-server.example/index.php/Home/Apim/updatereachrule";
		}else if (fullcut_state==0) {
			fullcut_url = "https://www.shop-server.example/index.php/Home/Apim/addreachrule";
		}
		if ("".equals(fullcut_url)) {
			showToast("请重新操作");
			return ;
		}
		httpUtil.Post(fullcut_url, map,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String string) {
						// The parsed reply goes to mHandler as message 0, where state 0 closes the
						// screen.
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
	/**post请求删除满减活动**/
	private void doPost_deleteFullcut() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return ;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token", Code.accessToken(info[0],info[1],user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		// Delete is keyed by viprule_id, which only edit mode sets.
		map.put("viprule_id", viprule_id);
		httpUtil.Post("https://www.shop-server.example/index.php/Home/Apim/delreachrule", map,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String string) {
						// The reply is handled as message 2, under the same rules as a save reply.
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
	
	private Dialog onCreateDialog(final int dateFlg,AddFullcutActivity activity) {
		// Reset on each call so the picker opens on today's date.
		c = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker dp,
										int year, int month, int dayOfMonth) {
									// month is zero-based as DatePicker supplies it; dateFlg and
									// both date views are passed to AddCouponTime.updateDisplay,
									// the same helper the coupon screen uses.
									AddCouponTime.updateDisplay(AddFullcutActivity.this,addfullcut_begintime,addfullcut_endtime,year,month,dayOfMonth,dateFlg);
								}
							};
		Dialog dateDialog = new DatePickerDialog(this,
				mDateSetListener,
				c.get(Calendar.YEAR), 
				c.get(Calendar.MONTH), 
				c.get(Calendar.DAY_OF_MONTH));
		return dateDialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent is accepted whatever its request or result code; its coupon id
		// replaces ticketrule_id and its name becomes the selector label.
		if (data!=null) {
			ticketrule_id = data.getStringExtra("ticketrule_id");
			ticketrule_name = data.getStringExtra("ticketrule_name");
			addfullcut_changecoupon.setText(ticketrule_name);
		}
	}

}
