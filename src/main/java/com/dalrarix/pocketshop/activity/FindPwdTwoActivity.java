/*
 * Runs the second step of a password reset. It takes the number and SMS code checked by
 * FindPwdOneActivity, lets the user type the new password twice, and submits it with that code.
 * onClick checks the two entries and calls doPost_resetPwd, whose success callback stores the
 * parsed reply in resp and posts message 0 to mHandler. The handler, built in onCreate, saves the
 * credentials and opens LoginActivity when state is 0; otherwise it only shows the server message.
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
import com.dalrarix.pocketshop.widget.SP;
import com.dalrarix.pocketshop.widget.Widget;

import java.util.HashMap;

public class FindPwdTwoActivity extends BaseActivity implements View.OnClickListener{
	private Button findt_next_btn;
	private EditText findt_phone_et;
	private EditText findt_pwd_et;
	private ImageView findt_phone_et_iv;
	private ImageView findt_pwd_et_iv;
	/**
	 * Keeps the submitted password so the handler can save it once the server accepts the reset.
	 */
	private String pswStr;
	private String mobile;	
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp!=null) {
						if (resp.getState()==0) {
							showToast(resp.getMsg());
							// The number and new password are saved only after state 0 arrives, so
							// a refused reset leaves stored credentials untouched.
							SP.saveMobileAndPassword(FindPwdTwoActivity.this, mobile, pswStr, "1");
							startActivity(new Intent(FindPwdTwoActivity.this, LoginActivity.class));
							// The login screen is started first, then RESULT_OK is set and this
							// screen closes, so a caller waiting for a result sees success.
							setResult(RESULT_OK);
							finish();
						}else if (resp.getState()==1) {
							showToast(resp.getMsg());
						}else {
							showToast(resp.getMsg());
						}
					}else {
						showToast("网络超时，请重试");
					}
					break;
				}
			}	
		};
	}
	@Override
	protected int getContentViewId() {
		return R.layout.activity_find_pwd_two;
	}

	@Override
	protected String getTitleText() {
		return "重置密码";
	}

	@Override
	protected void initDateBeforSetContentView() {
		// Both extras come from FindPwdOneActivity; without a bundle this line throws.
		Bundle bundle=getIntent().getExtras();
		mobile=bundle.getString("mobile");
		code=bundle.getString("checknum");
	}

	@Override
	protected void initViews() {
		findt_next_btn=(Button)findViewById(R.id.findt_btn);
		findt_next_btn.setOnClickListener(this);
		findt_phone_et=(EditText)findViewById(R.id.findt_phone_et);
		findt_pwd_et=(EditText)findViewById(R.id.findt_password_et);
		findt_phone_et_iv=(ImageView)findViewById(R.id.findt_phone_et_iv);
		findt_pwd_et_iv=(ImageView)findViewById(R.id.findt_password_et_iv);
		Widget.EditTextFoucListener(this, findt_phone_et, findt_phone_et_iv);
		Widget.EditTextFoucListener(this, findt_pwd_et, findt_pwd_et_iv);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.findt_btn:
			// The first field holds the password and the second its repetition; both are trimmed,
			// so leading or trailing spaces never count.
			pswStr = findt_phone_et.getText().toString().trim();
			String pswRewStr = findt_pwd_et.getText().toString().trim();
			// Only a minimum of 6 characters after trimming is enforced here.
			if (pswStr.length() < 6) {
				showToast("请输入6至16位的密码");
				return;
			}
			if (!pswStr.equals(pswRewStr)) {
				showToast("两次密码输入不匹配，请重新输入");
				// On a mismatch only the repeat field is cleared, so the user retypes just that
				// one.
				findt_pwd_et.setText("");
				return;
			}
			doPost_resetPwd(mobile,pswStr);
			break;
		}
	}
	private void doPost_resetPwd(String mobile, String password) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			resp=null;
			map.put("mobile",mobile);
			map.put("password",password);
			// The code checked in step one is sent again alongside the new password.
			map.put("checknum",code);
			httpUtil.Post("https://www.shop-server.example/index.php/Home/Apim/forgetpwd", map,
					new HttpResponseListener() {
						@Override
						public void onSuccess(String string) {
							resp = JSON.parseObject(string, RespEntity.class);
							Message message = new Message();
							message.what = 0;
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(String result) {
						}
					});
		}
	}
}
