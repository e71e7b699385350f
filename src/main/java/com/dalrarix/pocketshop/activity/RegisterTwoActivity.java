/*
 * Runs the second registration step. It takes the phone and SMS code passed by
 * RegisterOneActivity, collects a company name and a password entered twice, and submits them to
 * the register endpoint. Layout, title and view setup come through the overridden BaseActivity
 * hooks. The reply travels from the HTTP listener through the shared resp field to mHandler. On a
 * state 0 reply the mobile number and password are saved via SP and LoginActivity is opened.
 */
package com.dalrarix.pocketshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.http.HttpUtil;
import com.dalrarix.pocketshop.utility.ExitApplication;
import com.dalrarix.pocketshop.widget.SP;
import com.dalrarix.pocketshop.widget.Widget;

import java.util.HashMap;

public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener {

	private EditText regt_companyname_et,regt_phone_et, regt_pwd_et;
	private ImageView regt_companyname_iv,regt_phone_et_iv,regt_pwd_et_iv;
	private Button regt_next_btn;
	private String phone;
	private String pswStr;
	private String checknum;
	/**
	 * Parsed register reply, reset to null before each request and read by mHandler once the
	 * listener signals it.
	 */
	private RespEntity resp = null;
	protected HttpUtil httpUtil = null;
	
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExitApplication.getInstance().addActivity(this);
		
		httpUtil = new HttpUtil(this);
		
		// Bound to the main thread's Looper because it is created in onCreate, so the toasts, the
		// SP save and the navigation all run there.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if(resp != null){
	            		if(resp.getState() == 0){
	            			showToast(resp.getMsg());
	            			// Stores the phone and the password that passed the match check, with
	            			// "0" as the third argument, before opening LoginActivity.
	            			SP.saveMobileAndPassword(RegisterTwoActivity.this, phone, pswStr,"0");
	            			startActivity(new Intent(RegisterTwoActivity.this, LoginActivity.class));
	            		}else if(resp.getState() == 1){
	            			showToast(resp.getMsg());
	            		}else{
	            			showToast(resp.getMsg());
	            		}
	            	}else{
	            		// Reached when resp is still null at the moment message 0 is handled.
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
		return R.layout.activity_register_two;
	}

	@Override
	protected String getTitleText() {
		return "注册";
	}

	@Override
	protected void initDateBeforSetContentView() {
		// Requires the launching intent to carry extras; RegisterOneActivity supplies "phone" and
		// "checknum", which are later sent with the registration.
		Bundle bundle = this.getIntent().getExtras();
		phone = bundle.getString("phone");
		checknum = bundle.getString("checknum");
	}

	@Override
	protected void initViews() {
		regt_companyname_et = (EditText) findViewById(R.id.regt_companyname_et);
		regt_companyname_iv = (ImageView) findViewById(R.id.regt_companyname_iv);
		regt_next_btn= (Button) findViewById(R.id.regt_btn);
		regt_next_btn.setOnClickListener(this);
		regt_phone_et= (EditText) findViewById(R.id.regt_phone_et);
		regt_pwd_et= (EditText) findViewById(R.id.regt_password_et);
		regt_phone_et_iv = (ImageView) findViewById(R.id.regt_phone_et_iv);
		regt_pwd_et_iv = (ImageView) findViewById(R.id.regt_password_et_iv);
		Widget.EditTextFoucListener(this, regt_companyname_et, regt_companyname_iv);
		Widget.EditTextFoucListener(this, regt_phone_et, regt_phone_et_iv);
		Widget.EditTextFoucListener(this, regt_pwd_et, regt_pwd_et_iv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regt_btn:	
			// The value from regt_phone_et is taken as the first password entry and regt_pwd_et as
			// the repeat; both are trimmed before checking.
			pswStr = regt_phone_et.getText().toString().trim();
			String pswRewStr = regt_pwd_et.getText().toString().trim();
			String company_name = regt_companyname_et.getText().toString().trim();
			// Checks run in order: company name present, password at least six characters, then
			// both entries equal. The first failure shows its toast and stops.
			if("".equals(company_name)){
				showToast("请输入企业名称");
				return;
			}
        	if(pswStr.length()<6){
        		showToast("请输入6至16位的密码");
            	return;
            } else if(!pswStr.equals(pswRewStr)){
            	showToast("两次密码输入不匹配，请重新输入");
            	// Only the repeat field is cleared on a mismatch, leaving the first entry in
            	// place.
            	regt_pwd_et.setText("");
            	return;
            } else {// 服务器注册
            	
            	// pswRewStr equals pswStr at this point, so the value sent is the matched
            	// password.
            	doPost_register(company_name, phone, pswRewStr);			
			}
			break;
		default:
			break;
		}
	}
	
	private void doPost_register(String mer_name, String phone,
			String pwdStr) {
		// Stops with a toast before building the request when isNetworkConnected reports no
		// connection.
		if(!this.isNetworkConnected()){
			showToast("网络连接断开，请检查网络");
			return;
		}
        HashMap<String, String> map = new HashMap<String, String>();
        resp = null;
        map.put("mobile",phone);
        map.put("password", pwdStr);
        map.put("mer_name", mer_name);
        // checknum comes from the intent extras, not from any field on this screen.
        map.put("checknum", checknum);
        httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/register", map, new HttpResponseListener() {
           
        	@Override
        	public void onSuccess(String string) {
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

}
