/*
 * Runs the first step of a password reset: the user confirms a mobile number, asks for an SMS
 * code, types it in, and the server checks the code before the next screen opens. onClick checks
 * the input and calls doPost_sendCode or doPost_reset. Their network callbacks store the parsed
 * reply in the shared resp field and post message 0 or 1 to mHandler. The handler, built in
 * onCreate, reads resp on the UI thread. It either starts the resend countdown or opens
 * FindPwdTwoActivity with the number and code. Both requests clear resp first, so a null resp in
 * the handler means no reply was parsed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.viewdata.MyCountTimer;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.Widget;

import java.util.HashMap;

/**
 * 重置密码
 */
public class FindPwdOneActivity extends BaseActivity implements
		View.OnClickListener {
	private Button find_next_btn;
	private EditText find_phone_et;
	private EditText find_code_et;
	private ImageView find_phone_et_iv;
	private ImageView find_code_et_iv;
	private TextView find_tip;
	private RelativeLayout find_get_validation_code;
	/**
	 * phoneNum starts as the pNum extra and is overwritten from the phone field on every click, so
	 * requests always use the text currently shown.
	 */
	private String phoneNum;
	/**
	 * Holds the SMS code from the last next-button click so the handler can forward it to the
	 * second step.
	 */
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Message 0 answers the send-code request and message 1 answers the check-code request;
		// only state 0 counts as success, while state 1 and any other state just show the server
		// message.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp != null) {
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
							// The countdown gets 180 * 1000 = 180000 ms in total with 1000 ms
							// ticks, together with find_tip and find_get_validation_code.
							new MyCountTimer(180 * 1000, 1000, FindPwdOneActivity.this, find_tip, find_get_validation_code).start();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				case 1:
					if (resp != null) {
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
							// The checked number and code travel as the extras mobile and
							// checknum, which FindPwdTwoActivity reads and sends again with the
							// new password.
							Intent intent=new Intent(FindPwdOneActivity.this, FindPwdTwoActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("mobile", phoneNum);
							bundle.putString("checknum", code);
							intent.putExtras(bundle);
							startActivity(intent);
							Widget.startActivityAnim(FindPwdOneActivity.this, R.anim.avty_slide_in_from_right,
									R.anim.avty_slide_out_from_left);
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
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_find_pwd_one;
	}

	@Override
	protected String getTitleText() {
		return "重置密码";
	}

	@Override
	protected void initDateBeforSetContentView() {
		// The launching intent must carry extras or this throws; a missing pNum leaves the phone
		// field empty.
		phoneNum=getIntent().getExtras().getString("pNum");
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("重置密码");
		find_next_btn = (Button) findViewById(R.id.find_next_btn);
		find_next_btn.setOnClickListener(this);
		find_next_btn = (Button) findViewById(R.id.find_next_btn);
		find_phone_et = (EditText) findViewById(R.id.find_phone_et);
		find_code_et = (EditText) findViewById(R.id.find_code_et);
		find_phone_et_iv = (ImageView) findViewById(R.id.find_phone_et_iv);
		find_code_et_iv = (ImageView) findViewById(R.id.find_code_et_iv);
		find_tip=(TextView)findViewById(R.id.find_tip);
		find_get_validation_code=(RelativeLayout)findViewById(R.id.find_get_validation_code);
		find_get_validation_code.setOnClickListener(this);
		Widget.EditTextFoucListener(this, find_phone_et, find_phone_et_iv);
		Widget.EditTextFoucListener(this, find_code_et, find_code_et_iv);
		// Prefills the phone field with the number passed in, which the user can still edit before
		// any request.
		find_phone_et.setText(phoneNum);
	}

	@Override
	public void onClick(View v) {
		phoneNum=find_phone_et.getText().toString();
		switch (v.getId()) {
		case R.id.find_get_validation_code:
			// Checking the length first guarantees that the substring calls below, which reach
			// index 11, cannot throw.
			if (phoneNum.length() != 11) {
				showToast("请输入正确的手机号码");
				return;
			}
			// Accepts only numbers whose first two digits are 13 through 19; anything else gets a
			// toast and no request.
			if (phoneNum.substring(0, 2).equals("13")
					|| phoneNum.substring(0, 2).equals("14")
					|| phoneNum.substring(0, 2).equals("15")
					|| phoneNum.substring(0, 2).equals("16")
					|| phoneNum.substring(0, 2).equals("17")
					|| phoneNum.substring(0, 2).equals("18")
					|| phoneNum.substring(0, 2).equals("19")) {
				// keyword: double MD5 of the number with its last four digits moved to the front
				String sub_phone=phoneNum.substring(7, 11)+phoneNum.substring(0, 7);
				// Example: 13812345678 becomes 56781381234 before hashing. That digest is
				// lowercased, hashed again and lowercased, so the server always gets lowercase
				// text.
				String result_s = Code.CodeMD5(sub_phone).toLowerCase();
				String result_s2 = Code.CodeMD5(result_s).toLowerCase();
				doPost_sendCode(phoneNum,result_s2);
			} else {
				showToast("手机号码不合法");
			}
			break;
		case R.id.find_next_btn:
			// Only an empty code is rejected here; whether the code is right is left to the
			// server's check.
			code=find_code_et.getText().toString();
			if (code.length()==0) {
				showToast("请输入验证码");
				return;
			}
			doPost_reset(phoneNum,code);
			break;
		}
	}
	private void doPost_sendCode(String mobile,String keyword) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Cleared before each request so the handler never acts on an earlier reply.
			resp=null;
			map.put("mobile",mobile);
			map.put("keyword",keyword);
			map.put("checktype", "editpwd");
			httpUtil.Post("https://www.shop-server.example/index.php/Home/Public/sendsms", map,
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
	/**
	 * Asks the server to check the code against the number; the handler's message 1 branch moves
	 * on only when state is 0.
	 */
	private void doPost_reset(String mobile,String code) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			resp=null;
			map.put("mobile",mobile);
			map.put("checknum", code);
			httpUtil.Post("https://www.shop-server.example/index.php/Home/Public/checksms", map,
					new HttpResponseListener() {
						@Override
						public void onSuccess(String string) {
							resp = JSON.parseObject(string, RespEntity.class);
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						}
						@Override
						public void onFailure(String result) {
						}
					});
		}
	}
}
