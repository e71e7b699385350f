/*
 * Runs a member top-up screen: the user enters an amount, picks a payment method from a list and
 * sends the top-up for the member mobile passed in the launching intent. Picking one of the two
 * wallet methods shows an image view, and tapping it starts a photo pick whose upload result
 * becomes that image. Both network calls store the parsed reply in the shared resp field and post
 * a message to mHandler, which reads resp on the main thread. mHandler is built before initData,
 * and the views must already be found when initData runs.
 */
package com.dalrarix.pocketshop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.SP;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipStoreActivity extends PhotoBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private String vip_mobile;//会员手机号
	
	private TextView recharge_money_tv;//获取金额
	private ImageView recharge_code_iv;
	
	/**
	 * Flag of the selected payment method sent as pay_type; starts as "0", the flag of the first
	 * list entry.
	 */
	private String pay_type = "0";
	
	 /**
	  * Backing list for PayTypeAdapter; each entry's paytype_state is "1" when it is selected and
	  * "0" otherwise.
	  */
	 public List<PayType> payTypeList = new ArrayList<PayType>();
	 
	private String recharge_code;
	private ListView recharge_list;
	/**
	 * Read on every resume, and only the first element is sent as shop_id.
	 */
	private String[] shopid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before any request can call back and post to it.
		mHandler_recharge();
		initData();
	}
	
	/**
	 * Builds the four payment methods in a fixed order and marks the first (flag "0") as selected,
	 * which matches the initial pay_type.
	 */
	private void initData(){
		for (int i = 0; i < 4; i++) {
			PayType payType = new PayType();
			switch (i) {
			case 0:
				payType.setFlag("0");
				payType.setLevel("现金");
				break;
			case 1:
				payType.setFlag("8");
				payType.setLevel("刷卡");
				break;
			case 2:
				payType.setFlag("3");
				payType.setLevel("微信支付");
				break;
			case 3:
				payType.setFlag("2");
				payType.setLevel("支付宝支付");
				break;
			default:
				break;
			}
			payTypeList.add(payType);
			payTypeList.get(0).setPaytype_state("1");
			recharge_code_iv.setVisibility(View.INVISIBLE);
		}
			
		// The adapter is only created here, so onItemClick depends on initData having run first.
		adapter = new PayTypeAdapter();
		recharge_list.setAdapter(adapter);

		
	}
	
	/**
	 * Routes replies by message code: 4 is the top-up reply and 10 is the image upload reply.
	 */
	private void mHandler_recharge() {
		mHandler = new Handler(){ 
			@Override  
			public void handleMessage(Message msg) {  
				super.handleMessage(msg);  
				switch (msg.what) {
				case 4:
					if(resp != null){
						// State 0 means the top-up succeeded, so the screen closes; state 1 keeps
						// it open and only shows the server message.
						if(resp.getState() == 0){
							showToast(resp.getMsg());
							finish();
						}else if(resp.getState() == 1){
							showToast(resp.getMsg());
						}
					}else{
						// resp is still null here only if the reply could not be turned into a
						// RespEntity.
						showToast("网络超时，请重试");
					}
					break;
				case 10:
					if(resp != null){
						if(resp.getState() == 0){
							recharge_code = resp.getResult();
							if(!"".equals(recharge_code)){
								if(recharge_code.contains("http://")){
									App.imageLoaderApp.displayImage(recharge_code, recharge_code_iv, App.optionsImage);
								}else{
									App.imageLoaderApp.displayImage("http://www.shop.example"+recharge_code, recharge_code_iv, App.optionsImage);	
								}	
							}else{
								recharge_code_iv.setImageResource(R.drawable.zzd_code_iv);
							}
						}else if(resp.getState() == 1){
							showToast(resp.getMsg());
						}else{
							showToast(resp.getMsg());
						}
					}else{
						showToast("网络超时，请重试");
					}
					break;
				default:
					break;
				}
				
			}
		};
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_vip_store;
	}

	@Override
	protected String getTitleText() {
		return "会员充值";
	}

	@Override
	protected void initDateBeforSetContentView() {
		Bundle bundle = getIntent().getExtras();   //获取intent中的bundle对象
		// A missing or empty value makes the top-up button show only the retry toast.
		vip_mobile = bundle.getString("vip_mobile");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so the shop id sent is the one stored at the time of the
		// click.
		shopid = SP.getLoginShopId(this);
	}

	@Override
	protected void initViews() {
		Button recharge_btn = (Button) findViewById(R.id.recharge_btn);
		recharge_btn.setOnClickListener(this);
		recharge_money_tv = (TextView) findViewById(R.id.recharge_money_tv);
		
		recharge_list = (ListView) findViewById(R.id.recharge_list);
		recharge_list.setOnItemClickListener(this);
		
		recharge_code_iv = (ImageView) findViewById(R.id.recharge_code_iv);
		recharge_code_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_code_iv:
			showPicDialog();
			break;
		case R.id.recharge_btn:
			if(!"".equals(vip_mobile) && vip_mobile != null){
				// Spaces are removed before every check, so "1 000" is treated as "1000".
				if("".equals(recharge_money_tv.getText().toString().replace(" ", ""))){
					showToast("请输入金额");
				}else if(Double.parseDouble(recharge_money_tv.getText().toString().replace(" ", "")) == 0){
					showToast("请输入大于0的金额");
				}else if(recharge_money_tv.getText().toString().replace(" ", "").length() > 7 || 
						recharge_money_tv.getText().toString().replace(" ", "").length() == 7){
					showToast("请输入小于七位数的金额");
				}else{
					doPost_viprecharge(shopid[0],vip_mobile,recharge_money_tv.getText().toString());
				}
					
			}else{
				showToast("请重新操作");
			}
			break;
		default:
			break;
		}

	}
	
	  /**
     * 会员充值
     * @param vip_mobile  	会员手机号
     * @param card_money	会员充值金额
     *  @param shop_id	        店铺id
     */
	private void doPost_viprecharge(String shop_id,String vip_mobile,String card_money){ 	   
	   // Sends the top-up only when a network connection exists; the token is built by
	   // Code.accessToken from info and the user id.
	   if(!isNetworkConnected()){ 		   
		   showToast("网络连接断开，请检查网络");
	   }else{ 		   
		   HashMap<String, String> map = new HashMap<String, String>();
		   // Cleared first so that the handler never reads the reply from an earlier request.
		   resp = null;
		   map.put("access_token", Code.accessToken(info[0],info[1],user.getUserid()));//令牌 
		   map.put("userid", user.getUserid());
		   map.put("mer_id", user.getMer_id());
		   map.put("shop_id", shop_id);
		   map.put("vip_mobile", vip_mobile);
		   map.put("card_money", card_money);
		   map.put("pay_type", pay_type);
		   httpUtil.Post("https://www.shop.example/index.php/Home/Apim/recharge", map, new HttpResponseListener() {  
			   @Override  
			   public void onSuccess(String string) {   
				   resp = JSON.parseObject(string,RespEntity.class);  
				   Message message = new Message();
				   message.what = 4;
				   mHandler.sendMessage(message);
				   } 
			   // A failed request posts no message, so no toast appears and the screen stays as it
			   // is.
			   @Override 
			   public void onFailure(String result) {  
				   }  });  
		   }  
	   }  

	@Override
	public void uploadImg(File file) {
		if(!isNetworkConnected()){ 		   
			   showToast("网络连接断开，请检查网络");
		   }else{ 		   
			   resp = null;
			   HashMap<String, Object> mapO = new HashMap<String, Object>();
			   mapO.put("userid", user.getUserid());//用户的ID
			   // Takes the last character of the user id and appends "0000", so user id "1023"
			   // gives "30000"; that string is hashed with CodeMD5 twice, lowercasing after each
			   // hash.
			   String keyword = user.getUserid().substring(user.getUserid().length()-1, user.getUserid().length())+"0000";
			   String codekey = Code.CodeMD5(Code.CodeMD5(keyword).toLowerCase()).toLowerCase();
			   mapO.put("keyword", codekey);//口令的key
			   mapO.put("image",file);
			   httpUtil.PostFile("https://www.shop.example/index.php/Home/Public/uploadimg", mapO, new HttpResponseListener() {  
				   @Override  
				   public void onSuccess(String string) {   
					   resp = JSON.parseObject(string,RespEntity.class);  
					   Message message = new Message();
					   message.what = 10;
					   mHandler.sendMessage(message);
					   } 
				   @Override 
				   public void onFailure(String result) {  
					   }  });  
			   }  
	}


	@Override
	public void doPost_deleteInfo() {
		
	}

	/**
	 * Copies the tapped entry's flag into pay_type and leaves exactly one entry with state "1".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		String pop_level = payTypeList.get(position).getLevel();
		pay_type = payTypeList.get(position).getFlag();
		
		for (int i = 0; i < payTypeList.size(); i++) {
			if(i == position){
				payTypeList.get(i).setPaytype_state("1");
				// Flags "2" and "3" are the two wallet entries, and only these show the image
				// view.
				if("2".equals(pay_type) || "3".equals(pay_type)){
					recharge_code_iv.setVisibility(View.VISIBLE);
				}else{
					recharge_code_iv.setVisibility(View.INVISIBLE);
				}
			}else{
				payTypeList.get(i).setPaytype_state("0");
			}
		}
		// Without this call the list keeps showing the old check mark.
		adapter.notifyDataSetChanged();
		
	}
	
 /**
  * Shows each payment method's label and flag, with a check icon on the selected row.
  */
 public class PayTypeAdapter extends BaseAdapter{
		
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
			ViewHolder holder = null; 			
			
			// A new row is inflated only when no recycled view is given; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null ) {
				holder = new ViewHolder(); 
				convertView = LayoutInflater.from(VipStoreActivity.this).inflate(R.layout.item_paytype, null); 
				holder.item_pop_level = (TextView) convertView.findViewById(R.id.item_pop_level);
				holder.item_pop_flag = (TextView) convertView.findViewById(R.id.item_pop_flag);
				holder.check_iv = (ImageView) convertView.findViewById(R.id.user_systemset_shop_iv);
				convertView.setTag(holder);  
				} else { 
					holder = (ViewHolder)convertView.getTag();  
					}  
			PayType paytype = payTypeList.get(position);
			// Both branches set the visibility, so a recycled row never keeps the check mark from
			// an earlier position.
			if("1".equals(paytype.getPaytype_state())){
				holder.check_iv.setVisibility(View.VISIBLE);
				holder.check_iv.setBackgroundResource(R.drawable.sysyemset_check_iv);
			}else{
				holder.check_iv.setVisibility(View.INVISIBLE);
			}
			
			holder.item_pop_level.setText(paytype.getLevel());
			holder.item_pop_flag.setText(paytype.getFlag());
			
			return convertView; 
		}
		
	}
	
	   final class ViewHolder {
	        public TextView item_pop_level;
	        public TextView item_pop_flag;
	        public ImageView check_iv;
	    }
	   private PayTypeAdapter adapter;
	   
	   /**
	    * flag is the value sent as pay_type, level is the shown label, and paytype_state is "1"
	    * when the entry is selected.
	    */
	   public class PayType {
			String flag;
			String level;
			String paytype_state;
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
