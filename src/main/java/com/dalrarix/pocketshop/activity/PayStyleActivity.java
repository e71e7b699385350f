/*
 * Checkout screen that takes payment for the stored cart and then submits the order. The user
 * picks a method from a fixed five-entry list, which sets pay_type; WeChat and Alipay also show a
 * stored QR image. The pay button either posts the order straight away, or for the stored-value
 * card first asks for a password and charges the card, then posts the order with that charge's
 * identifiers. Both HTTP calls write the shared resp field and signal mHandler (what 0 for the
 * card, 8 for the order), which reads resp on the handler's thread. initData needs pay_type_list
 * to have been bound by initViews already.
 */
package com.dalrarix.pocketshop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.TrolleyUserEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.SP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PayStyleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Read from the launching Intent's extras and forwarded unchanged in the order request.
	 */
	private String shop_id, shop_name,ticket_flag,ticket_id,bound_flag;
	/**
	 * Created by showCardPwdDialog and dismissed by handler case 0 once the card charge succeeds,
	 * which happens only on the card path where the dialog exists.
	 */
	private Dialog dialog;
	/**
	 * Replaced in onResume with the stored cart, so the total (getJiesuan) and member mobile
	 * always come from SP rather than this empty instance.
	 */
	private TrolleyUserEntity trolleyUserEntity = new TrolleyUserEntity();
	
	/**
	 * Flag of the selected method; "0" matches the cash entry that initData marks as selected, so
	 * the default and the list agree.
	 */
	private String pay_type = "0";
	private PayTypeAdapter adapter;
	private ListView pay_type_list ;
	private ImageView paytype_iv;
	private RelativeLayout paytype_rl;
	/**
	 * Each entry's paytype_state is "1" when selected; onItemClick keeps exactly one entry at "1".
	 */
	public List<PayType> payTypeList = new ArrayList<PayType>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler_trolley();
		initData();
	}
	private void initData(){
		// Builds the five entries in fixed order; position in the list is how onItemClick finds
		// the flag, e.g. position 2 gives flag "3".
		for(int i = 0; i < 5; i++){
			PayType item = new PayType();
			switch(i){
			case 0:
				item.setFlag("0");
				item.setLevel("现金");
				break;
			case 1:
				item.setFlag("8");
				item.setLevel("储值卡");
				break;
			case 2:
				item.setFlag("3");
				item.setLevel("微信支付");
				break;
			case 3:
				item.setFlag("2");
				item.setLevel("支付宝支付");
				break;
			case 4:
				item.setFlag("9");
				item.setLevel("其他");

				break;
			}
			payTypeList.add(item);
			// Marks cash as selected; repeating it on each pass has the same result.
			payTypeList.get(0).setPaytype_state("1");
		}
		// The adapter reads payTypeList directly, so later changes to the entries need
		// notifyDataSetChanged to show.
		adapter = new PayTypeAdapter( );
		pay_type_list.setAdapter(adapter);
}
	private void mHandler_trolley() {
		// Built with the no-argument constructor in onCreate, so it runs on the main thread and
		// may touch views. Both posting methods clear resp first, so a null resp here means the
		// call failed.
		mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp != null) {
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
							dialog.dismiss();
							
							// Card charge succeeded: the order is posted with the identifiers the
							// charge returned, and its reply comes back as message 8.
							doPost_trolleyorders("https://shop-api.example/index.php/Home/Apim/addorder", "0", trolleyUserEntity.getJiesuan(), resp.getOld_liushui(), resp.getOld_cankao(), resp.getOld_date(), resp.getOld_posid());
							
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				case 8:
					if (resp != null) {
						if (resp.getState() == 0) {
							// Order accepted: the cart count and member are cleared and saved
							// before leaving, so the next checkout starts empty.
							trolleyUserEntity.setCartnum("0");
							trolleyUserEntity.setVip_name("");
							trolleyUserEntity.setVip_mobile("");
							SP.saveTrolleyInfo(PayStyleActivity.this, trolleyUserEntity);//清空记录
							showToast(resp.getMsg());
							
							Date nowTime = new Date();
							// Stores today as eight digits (year, month, day) against this shop.
							SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd");
							String ymd = time.format(nowTime).toString();
						    SP.saveFirstLoginDate(PayStyleActivity.this, ymd, shop_id);
						    
							startActivity(new Intent(PayStyleActivity.this, TabMainActivity.class));
							// Finishing removes this screen, so Back does not return to the paid
							// cart.
							finish();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so edits made on other screens are picked up before paying.
		trolleyUserEntity = SP.getTrolleyInfo(PayStyleActivity.this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_pay_style;
	}

	@Override
	protected String getTitleText() {
		return "结账";
	}

	@Override
	protected void initViews() {
		pay_type_list = (ListView)findViewById(R.id.pay_type_list);
		pay_type_list.setOnItemClickListener(this);
		
		Button pay_type_btn = (Button)findViewById(R.id.pay_type_btn);
		pay_type_btn.setOnClickListener(this);
		paytype_iv = (ImageView)findViewById(R.id.paytype_iv);
		paytype_rl = (RelativeLayout)findViewById(R.id.paytype_rl);
		// Hidden until onItemClick picks WeChat or Alipay and a QR image is stored.
		paytype_rl.setVisibility(View.GONE);
	}

	@Override
	protected void initDateBeforSetContentView() {
		// Requires the launching Intent to carry extras; a missing key leaves its field null.
		Bundle bundle = getIntent().getExtras();
		shop_id = bundle.getString("shop_id");
		shop_name = bundle.getString("shop_name");
		ticket_flag = bundle.getString("ticket_flag");
		ticket_id = bundle.getString("ticket_id");
		bound_flag = bundle.getString("bound_flag");
	}
	
	/**
	 * 提交订单
	 * @param url
	 * @param order_status
	 * @param order_payamt
	 */
	private void doPost_trolleyorders(String url, String order_status, String order_payamt, String old_liushui,
				 String old_cankao, String old_date, String old_posid){
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Cleared so that onFailure reaches the handler with resp null and the timeout toast
			// shows.
			resp = null;
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("shop_id", shop_id);
			map.put("ticket_flag", ticket_flag);
			map.put("ticket_id", ticket_id);
			map.put("bound_flag", bound_flag);
			map.put("mobile", trolleyUserEntity.getVip_mobile());
			map.put("mer_name", user.getMer_name());
			map.put("shop_name", shop_name);
			map.put("username", user.getUsername());
			map.put("order_status", order_status);
			map.put("pay_type", pay_type);//0现金2支付宝支付3微信支付8储值卡9其他
			map.put("order_payamt", order_payamt);
			map.put("old_liushui", old_liushui);//流水号
			map.put("old_cankao", old_cankao);//参考号
			map.put("old_date", old_date);//原日期
			map.put("old_posid", old_posid);//原posID
			// Both outcomes send what=8; the result is read from resp in the handler, not passed
			// in the message.
			httpUtil.Post(url, map, new HttpResponseListener() {
				
				@Override
				public void onSuccess(String string) {
					resp = JSON.parseObject(string, RespEntity.class);
					Message message = new Message();
					message.what = 8;
					mHandler.sendMessage(message);
				}
				
				@Override
				public void onFailure(String result) {
					mHandler.sendEmptyMessage(8);
				}
			});
		}
	}
	
	/**
	 * 储值卡支付
	 * @param input_pwd
	 */
	private void doPost_cardPay(String input_pwd){
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			resp = null;
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("shop_id", shop_id);
			// Charges the cart total to the member found by mobile; the reply is handled as
			// message 0.
			map.put("money", trolleyUserEntity.getJiesuan());
			map.put("mobile", trolleyUserEntity.getVip_mobile());
			map.put("paypwd", input_pwd);
			httpUtil.Post("https://shop-api.example/index.php/Home/Apim/consumepos", map, new HttpResponseListener() {
				
				@Override
				public void onSuccess(String string) {
					resp = JSON.parseObject(string, RespEntity.class);
					Message message = new Message();
					message.what = 0;
					mHandler.sendMessage(message);
				}
				
				@Override
				public void onFailure(String result) {
					mHandler.sendEmptyMessage(0);
				}
			});
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_type_btn:
			// The QR setting is checked again at submit because pay_type stays "3" or "2" even
			// when no image is stored. Direct orders pass empty strings for the four identifiers
			// since there is no earlier card charge.
			if("3".equals(pay_type)){
				if("".equals(SP.getWXBarcode(PayStyleActivity.this))){
					showToast("未设置微信支付二维码");
					paytype_rl.setVisibility(View.GONE);
				}else{
					doPost_trolleyorders("https://shop-api.example/index.php/Home/Apim/addorder", "0", trolleyUserEntity.getJiesuan(), "", "", "", "");
				}
				
			}else if("2".equals(pay_type)){
				if("".equals(SP.getZFBBarcode(PayStyleActivity.this))){
					showToast("未设置支付宝支付二维码");
					paytype_rl.setVisibility(View.GONE);
				}else{
					doPost_trolleyorders("https://shop-api.example/index.php/Home/Apim/addorder", "0", trolleyUserEntity.getJiesuan(), "", "", "", "");
				}
			}else if("8".equals(pay_type)){
				// Card payment needs a member mobile from the cart; without one no dialog opens.
				if(trolleyUserEntity.getVip_mobile() == null || "".equals(trolleyUserEntity.getVip_mobile())){
					showToast("您没有输入会员信息");
				}else{
					showCardPwdDialog();
				}
			}else{
				// Cash, "other", and any other flag post the order immediately.
				paytype_rl.setVisibility(View.GONE);
				doPost_trolleyorders("https://shop-api.example/index.php/Home/Apim/addorder", "0", trolleyUserEntity.getJiesuan(), "", "", "", "");
			}	
			break;
		default:
			break;
		}
	}

	/**
	 * 余额账户的密码请求弹窗
	 */
	private void showCardPwdDialog() {
		// A new dialog is made on every call and replaces the field, so the handler dismisses the
		// latest one.
		dialog = new Dialog(this, R.style.popup_fade_anim);
		View v = LayoutInflater.from(this).inflate(R.layout.pop_card_paytype, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		dialog.addContentView(v, params);
		TextView pop_cardcancel = (TextView) v.findViewById(R.id.pop_cardcancel);
		TextView pop_cardok = (TextView) v.findViewById(R.id.pop_cardok);

		final EditText pop_input_pwd = (EditText) v.findViewById(R.id.pop_input_pwd);
		
		pop_cardcancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		pop_cardok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only fully empty input is rejected here; the text sent is trimmed.
				if("".equals(pop_input_pwd.getText().toString())){
					showToast("请输入支付密码");
				}else{
					doPost_cardPay(pop_input_pwd.getText().toString().trim());
				}
			}
		});

		// Skips showing when the activity is finishing, because Android cannot attach a dialog
		// window to a closing activity.
		if (!isFinishing()) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		payTypeList.get(position).getLevel();
		// The flag at the tapped position becomes the value sent as pay_type.
		pay_type = payTypeList.get(position).getFlag();
		// Sets the tapped entry to "1" and all others to "0", so exactly one row shows the check
		// mark.
		for(int i = 0; i< payTypeList.size(); i++){
			if(i == position){
				payTypeList.get(i).setPaytype_state("1");
			}else{
				payTypeList.get(i).setPaytype_state("0");
			}
			
		}
		adapter.notifyDataSetChanged();
		// An empty stored QR string means the method is not set up: a toast shows and the image
		// area stays hidden.
		if("3".equals(pay_type)){
			if("".equals(SP.getWXBarcode(this))){
				showToast("未设置微信支付二维码");
				paytype_rl.setVisibility(View.GONE);
			}else{
				paytype_rl.setVisibility(View.VISIBLE);
				App.imageLoaderApp.displayImage(SP.getWXBarcode(this), paytype_iv,
						App.optionsImage);
			}
			
		}else if("2".equals(pay_type)){
			if("".equals(SP.getZFBBarcode(this))){
				showToast("未设置支付宝支付二维码");
				paytype_rl.setVisibility(View.GONE);
			}else{
				paytype_rl.setVisibility(View.VISIBLE);
				App.imageLoaderApp.displayImage(SP.getZFBBarcode(this), paytype_iv,
						App.optionsImage);
			}
		}else{
			paytype_rl.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Renders payTypeList and reads the activity's list live, so it always shows the current
	 * selection state.
	 */
	public class PayTypeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return payTypeList == null ? 0 : payTypeList.size();
		}

		@Override
		public PayType getItem(int position) {
			return payTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused: views are looked up once, kept in a ViewHolder tag, and rebound on
			// each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PayStyleActivity.this).inflate(
						R.layout.item_paytype, null);
				holder.item_pop_level = (TextView) convertView.findViewById(R.id.item_pop_level);
				holder.item_pop_flag = (TextView) convertView.findViewById(R.id.item_pop_flag);
				holder.check_iv = (ImageView) convertView.findViewById(R.id.user_systemset_shop_iv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			PayType paytype = payTypeList.get(position);
			if("1".equals(paytype.getPaytype_state())){
				holder.check_iv.setVisibility(View.VISIBLE);
				holder.check_iv.setBackgroundResource(R.drawable.sysyemset_check_iv);				
			}else{
				// INVISIBLE rather than GONE keeps the icon's space, so the rows do not shift when
				// the selection moves.
				holder.check_iv.setVisibility(View.INVISIBLE);
			}
			
			holder.item_pop_level.setText(paytype.getLevel());
			// The numeric flag is shown next to the label as well.
			holder.item_pop_flag.setText(paytype.getFlag());
			
			return convertView;
		}
	}

	/**
	 * Holds one row's views so getView avoids repeated findViewById calls.
	 */
	final class ViewHolder {
		public TextView item_pop_level;
		public TextView item_pop_flag;
		public ImageView check_iv;
	}
	
	/**
	 * One list entry: flag is the code sent as pay_type, and level is the label shown in the row.
	 */
	public class PayType{
		String paytype_state;//1：选中0：未选
		String level;
		String flag;
		public String getFlag() {
			return flag;
		}
		public void setFlag(String flag) {
			this.flag = flag;
		}
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}
		public String getPaytype_state() {
			return paytype_state;
		}
		public void setPaytype_state(String paytype_state) {
			this.paytype_state = paytype_state;
		}
		
	}
}
