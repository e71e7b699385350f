/*
 * Adds, edits or deletes a merchant's WeChat (manager_state "0") or Alipay ("1") account. Intent
 * extras read before the layout decide the mode. When the matching wx_state or zhi_state is "1",
 * the existing account id and number are loaded and the field is prefilled, the delete label
 * becomes active and saving uses the update endpoint. Both requests store the parsed reply in resp
 * and send message 0. The handler then shows the server message and closes the screen on state 0.
 */
package com.dalrarix.pocketshop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;

import java.util.HashMap;

public class AddManager extends BaseActivity implements View.OnClickListener{
	private TextView icon_tv;
	private EditText add_managername_et;
	private String add_managername;
	private String manager_id;
	private String manager_num;
	private String manager_state;
	private String wx_state;
	private String zhi_state;
	
	@Override
	protected void initDateBeforSetContentView() {
		Bundle bundle=getIntent().getExtras();
		// Only the flag that matches manager_state is read, and the other stays null. This way the
		// "1" checks in initViews and dopost_manager only fire for the selected account type.
		manager_state=bundle.getString("manager_state");
		if("0".equals(manager_state)){
			wx_state=bundle.getString("wx_state");
			if("1".equals(wx_state)){
				manager_id=bundle.getString("manager_id");
				manager_num=bundle.getString("manager_num");
			}
		}
		if("1".equals(manager_state)){
			zhi_state=bundle.getString("zhi_state");
			if("1".equals(zhi_state)){
				manager_id=bundle.getString("manager_id");
				manager_num=bundle.getString("manager_num");
			}
			
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replies are posted here from the HTTP callbacks so that toasts and finish() run on the
		// main thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp != null) {
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
							finish();	
						} else if (resp.getState() == 1) {// 返回错误
							showToast(resp.getMsg());
						}else{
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
	protected String getTitleText() {
		// Any value other than "0", including null, gives the Alipay title.
		return "0".equals(manager_state)?"微信账户":"支付宝账户";
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_manager;
	}

	@Override
	protected void initViews() {
		add_managername_et=(EditText) findViewById(R.id.add_managername_et);
		icon_tv=(TextView) findViewById(R.id.icon_tv);
		findViewById(R.id.add_manager_btn).setOnClickListener(this);
		// In edit mode the field is prefilled and icon_tv gets a click listener. In add mode no
		// listener is set, so tapping icon_tv does nothing.
		if("1".equals(wx_state)){
			add_managername_et.setText(manager_num);
			icon_tv.setText("删除");
			icon_tv.setOnClickListener(this);
		}
		if("1".equals(zhi_state)){
			add_managername_et.setText(manager_num);
			icon_tv.setText("删除");
			icon_tv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		add_managername=add_managername_et.getText().toString();
		switch (v.getId()) {
		// 添加微信账户or支付宝账户
		case R.id.add_manager_btn:
				// The same prompt text is shown for both account types.
				if("".equals(add_managername)){
					showToast("请输入微信帐号");
					break;
				}
				dopost_manager();
			break;
		// 删除微信账户or支付宝账户
		case R.id.icon_tv:
			// Deletion runs only after confirmation. The cancel button has no listener and just
			// dismisses the dialog.
			new AlertDialog.Builder(AddManager.this)
			.setMessage("确定删除该账户？")
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dopost_deletemanager();
							}
					})
					.setNegativeButton("取消",
							null).show();
			
			break;
		}
	}
	
	/**
	 * 执行一个异步任务上传支付宝或微信信息
	 */
	private void dopost_manager() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		// Clearing resp means the handler cannot act on a reply left over from an earlier request.
		resp = null;
		map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));// 通行凭证
		map.put("userid", user.getUserid());// 用户id
		map.put("mer_id", user.getMer_id());// 商户号
		map.put("inst_id", user.getInst_id());// 机构号
		map.put("mer_name", user.getMer_name());// 商户名称
		map.put("acct_no", add_managername);
		// The add endpoint is the default. It is replaced by the update endpoint, together with
		// acct_id, when an existing account was passed in.
		String manager_url="https://www.shop-api.example/index.php/Home/Apim/addmeract";
		//微信
		if("0".equals(manager_state)){
			// The WeChat branch sends account type "3" and the Alipay branch sends "2".
			map.put("acct_type", "3");
			if("1".equals(wx_state)){
				map.put("acct_id", manager_id);
				manager_url="https://www.shop-api.example/index.php/Home/Apim/updatemeract";
			}
		//支付宝
		}else if ("1".equals(manager_state)) {
			map.put("acct_type", "2");
			if("1".equals(zhi_state)){
				map.put("acct_id", manager_id);
				manager_url="https://www.shop-api.example/index.php/Home/Apim/updatemeract";
			}
			
		}
		
		httpUtil.Post(manager_url, map, new HttpResponseListener() {

			@Override
			public void onSuccess(String response) {
				resp = JSON.parseObject(response, RespEntity.class);
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {

			}
		});

	}
	
	
	/**
	 * 执行一个异步任务上传支付宝或微信删除
	 */
	private void dopost_deletemanager() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));// 通行凭证
		map.put("userid", user.getUserid());// 用户id
		// manager_id is only set in edit mode, which is also the only mode where the delete label
		// has a listener.
		map.put("acct_id", manager_id);
		
		httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/deletemeract", map, new HttpResponseListener() {

			@Override
			public void onSuccess(String response) {
				resp = JSON.parseObject(response, RespEntity.class);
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
