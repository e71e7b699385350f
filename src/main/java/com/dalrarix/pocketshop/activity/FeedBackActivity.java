/*
 * Collects a feedback text of limited length and submits it to the server, then closes the screen
 * once the server accepts it. A tap on the title-bar action checks that the text is not empty and
 * posts it. The background reply is stored in the shared resp field, and message code 1 hands it
 * to mHandler, which shows the result on the main thread.
 */
package com.dalrarix.pocketshop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.NameLengthFilter;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

	private EditText input_feedback;
	private TextView icon_tv;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// State 0 sets RESULT_OK, so the calling screen can tell the feedback was
				// accepted, before finishing. A null resp is shown as a timeout.
				case 1:
					//客户反馈
					if (resp != null) {
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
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
    	return R.layout.activity_feed_back;
	}

	@Override
	protected String getTitleText() {
		return "意见反馈";
	}

	@Override
	protected void initViews() {
		icon_tv = (TextView) this.findViewById(R.id.icon_tv);
		icon_tv.setText("提交");
		input_feedback = (EditText) this.findViewById(R.id.input_feedback);
		icon_tv.setOnClickListener(this);
		// NameLengthFilter is given a limit of 200 and a message resource for input that goes past
		// the limit.
		InputFilter[] filters = {new NameLengthFilter(this, 200, R.string.length_reg)};
		input_feedback.setFilters(filters);
	}

	@Override
	public void onClick(View v) {
		String feedback = input_feedback.getText().toString();
		switch (v.getId()) {
		case R.id.icon_tv:
			// Only empty text is rejected. Text made of just whitespace is still submitted.
			if (feedback.length() == 0) {
				showToast("请评价我们的服务");
			}else {
				//客户反馈
				doPost_feedback(feedback);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	* 方法描述：意见反馈
	* 方法名：doPost_feedback
	* @param content 反馈内容
	 */
	private void doPost_feedback(String content) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Clearing resp first makes sure the handler only sees this request's reply.
			resp = null;
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid",user.getUserid());
			map.put("feed_content", content);
			// The request carries the access token, the user id and the feedback text. A
			// successful reply is parsed and passed on as message code 1.
			httpUtil.Post("https://www.shop-server.example/index.php/Home/Apim/feedback", map, new HttpResponseListener() {
				@Override
				public void onSuccess(String json) {
					resp = JSON.parseObject(json, RespEntity.class);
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
