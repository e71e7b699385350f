/*
 * Loads and saves the merchant's points rule, which covers whether points are granted plus the
 * spend amount and points count. onResume posts a query, and saving posts the edited values. Both
 * HTTP callbacks store the parsed RespEntity in the shared resp field and post to mHandler, where
 * message 0 fills the form and message 1 reports the save result and closes the screen on success.
 * The checkbox and the form fields write into the same string fields that the save request sends.
 */
package com.dalrarix.pocketshop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: IntegralActivity
 * @Description: 积分
 */

public class IntegralActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * 是否开启赠送积分0开启，1 是关闭
	 */
	private String viprule_id, bound_fee, bound_val,
			viprule_status = "0";
	private CheckBox integral_cb;
	private EditText integral_money, integral_num;
	private String shop_id="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Responses arrive on the HTTP callback, and all view and toast work is moved to this
		// main-thread handler. msg.what tells the query result (0) from the save result (1).
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					if (resp != null) {
						if (resp.getState() == 0) {
							// The rule arrives as a JSON string inside the response. If any key is
							// missing, getString throws after earlier fields were already
							// overwritten, and initData is skipped, so the form keeps its old
							// contents.
							JSONTokener jsonParser = new JSONTokener(resp.getFindscorerule());
							JSONObject scoreRule;
							try {
								scoreRule = (JSONObject) jsonParser.nextValue();
								viprule_id = scoreRule.getString("viprule_id");
								bound_fee = scoreRule.getString("bound_fee");
								bound_val = scoreRule.getString("bound_val");
								viprule_status = scoreRule.getString("viprule_status");
								initData();
							} catch (JSONException e) {
								e.printStackTrace();
							}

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
							// A save with state 0 closes the screen after the server message is
							// shown.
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
	}
	private void initData() {
		integral_money.setText(bound_fee);
		integral_num.setText(bound_val);
		/**
         * 是否开启赠送积分0开启，1 是关闭
         */
		if("0".equals(viprule_status)){
			// Calling setChecked also fires onCheckedChanged when the state changes, which
			// rewrites viprule_status to the same value, so the field and the box stay in step.
			integral_cb.setChecked(true);
		}else {
			integral_cb.setChecked(false);
		}
	}
	@Override
	protected int getContentViewId() {
		return R.layout.activity_integral;
	}

	@Override
	protected String getTitleText() {
		return "积分";
	}

	@Override
	protected void initViews() {
		integral_cb = (CheckBox) this.findViewById(R.id.integral_cb);
		integral_cb.setOnCheckedChangeListener(this);
		integral_money = (EditText) this.findViewById(R.id.integral_money);
		integral_num = (EditText) this.findViewById(R.id.integral_num);
		// 保存
		Button integral_btn = (Button) this.findViewById(R.id.integral_btn);
		integral_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integral_btn:// 保存
			// Inner spaces are stripped as well, so "1 00" is sent as "100". Blank fields are
			// rejected before any request.
			bound_fee = integral_money.getText().toString().replace(" ", "");
			bound_val = integral_num.getText().toString().replace(" ", "");
			if("".equals(bound_fee)){
				showToast("请输入消费金额");
			}else if("".equals(bound_val)){
				showToast("请输入积分个数");
			}else {
				doPost_saveIntegral();
			}


			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.integral_cb:// 积分
			if (isChecked) {
				// Inverted mapping: checked means "0" (granting on), unchecked means "1" (off),
				// and this is sent as is on save.
				viprule_status = "0";
			} else {
				viprule_status = "1";
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The query runs on every resume, so values edited but not saved are replaced by the
		// server's values when the screen comes back.
		doPost_checkIntegral();
	}
	/**
	 * 查询积分设置
	 */
	private void doPost_checkIntegral(){
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {

			HashMap<String, String> map = new HashMap<String, String>();
			// resp is cleared before each request so the handler never sees a previous call's
			// response. onFailure posts nothing, so a failed request leaves the form unchanged.
			resp = null;
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			
			httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/findscorerule", map,
					new HttpResponseListener() {

						@Override
						public void onSuccess(String string) {
							resp = JSON.parseObject(string, RespEntity.class);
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
	
	/**
	 * 保存积分设置
	 */
	private void doPost_saveIntegral(){
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {

			HashMap<String, String> map = new HashMap<String, String>();
			resp = null;
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			// shop_id is never changed from "0" here, so every save is sent with that value.
			map.put("shop_id", shop_id);
			map.put("bound_val", bound_val);
			map.put("bound_fee", bound_fee);
			map.put("viprule_status", viprule_status);
		
			httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/addscorerule", map,
					new HttpResponseListener() {

						@Override
						public void onSuccess(String string) {
							resp = JSON.parseObject(string, RespEntity.class);
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(String result) {
						}
					});

		}
	}

}
