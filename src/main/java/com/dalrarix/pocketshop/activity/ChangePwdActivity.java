/*
 * Screen that checks the old, new and confirmation passwords, then posts them with an access token
 * built from the saved login info. The HTTP callback parses the body into the shared resp field
 * and sends message 0 to mHandler, which shows the result. On success the handler saves the new
 * password, opens the login screen and closes with RESULT_OK.
 */
package com.dalrarix.pocketshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.SP;

import java.util.HashMap;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText input_old, input_new, input_confirm_new;
	private Button changePwd_bt;
	/**
	 * Set on every click from the new-password field and read by the handler after a successful
	 * reply to save the new password.
	 */
	private String newOne;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp != null) {
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
							// Keeps the first stored entry, replaces the second with the new
							// password and sets the third to "1", so the user must log in again.
							SP.saveMobileAndPassword(ChangePwdActivity.this, info[0], newOne, "1");
							// 重新登录
							startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
							setResult(RESULT_OK);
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
				default:
					break;
				}
			}
		};
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_change_pwd;
	}

	@Override
	protected String getTitleText() {
		return "修改密码";
	}

	@Override
	protected void initViews() {
		input_old = (EditText) findViewById(R.id.input_old);
		input_new = (EditText) findViewById(R.id.input_new);
		input_confirm_new = (EditText) findViewById(R.id.input_confirm_new);
		changePwd_bt = (Button) findViewById(R.id.changePwd_bt);
		changePwd_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String oldOne = input_old.getText().toString();
		newOne = input_new.getText().toString();
		String confirmNewOne = input_confirm_new.getText().toString();
		switch (v.getId()) {
		case R.id.changePwd_bt:
			// Checks run in order, so a mismatch is reported before an empty new password; the
			// third branch is reached only when both new fields match, so they are empty together.
			// Example: old "abc" with new and confirm "12345" passes the first three checks and
			// fails on the length under 6.
			if (oldOne.length() == 0) {
				showToast("原密码不能为空");
			} else if (!newOne.equals(confirmNewOne)) {
				showToast("两次输入密码不匹配，请重新输入");
			} else if ((oldOne.length() > 0) && (newOne.length() <= 0 || confirmNewOne.length() <= 0)) {
				showToast("新密码不能为空");
			} else if (newOne.length() < 6 || confirmNewOne.length() < 6) {
				showToast("新密码长度不能小于6位");
			} else {
				doPost_changePassword(oldOne, newOne);
			}
			break;

		default:
			break;
		}
	}

	/*
	 * Post获取 修改密码 信息
	 */
	private void doPost_changePassword(String oldOne, String newOne) {
		if (!isNetworkConnected()) {// 如果没有网络
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Cleared before the request so the handler shows the timeout text if no parsed
			// response has been stored.
			resp = null;
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("oldpwd", oldOne);
			map.put("newpwd", newOne);

			httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/updateuserpwd", map, new HttpResponseListener() {

				@Override
				public void onSuccess(String string) {
					// The reply is stored in the shared resp field and handled on mHandler, which
					// onCreate created.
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
