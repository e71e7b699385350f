/*
 * Shows and replaces one of two payment QR code images kept in SP, picked by the "manager_state"
 * extra ("0" selects the WX barcode, anything else the ZFB barcode). The stored path is shown when
 * the screen opens. Tapping the image opens the inherited photo dialog. uploadImg posts the chosen
 * file, and the handler built in onCreate shows the path the server returns and saves it back to
 * the same SP slot.
 */
package com.dalrarix.pocketshop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.SP;

import java.io.File;
import java.util.HashMap;

public class AddManagercodeActivity extends PhotoBaseActivity implements
		View.OnClickListener {
	/**
	 * Tapping this image is the only way to start an upload here.
	 */
	private ImageView manager_addcode_iv;
	private String manager_code;
	private String manager_state;
	private TextView add_manager_content;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_managercode;
	}

	@Override
	protected String getTitleText() {
		return "0".equals(manager_state) ? "微信支付二维码" : "支付宝支付二维码";
	}

	@Override
	protected void initDateBeforSetContentView() {
		// Read before the views are built because getTitleText and initViews both branch on it.
		manager_state = getIntent().getExtras().getString("manager_state");
	}

	@Override
	protected void initViews() {
		manager_addcode_iv = (ImageView) findViewById(R.id.manager_addcode_iv);
		manager_addcode_iv.setOnClickListener(this);
		add_manager_content = (TextView) findViewById(R.id.add_manager_content);
		if ("0".equals(manager_state)) {
			add_manager_content
					.setText("打开微信-点击“+”选择收钱-长按二维码点击-保存图片-上传保存该二维码");
			manager_code = SP.getWXBarcode(this);
		} else {
			add_manager_content
					.setText("打开支付宝-点击左上角头像-点击右上角二维码图标-点击“…”保存图片到相册-上传保存该二维码");
			manager_code = SP.getZFBBarcode(this);
		}
		if (!"".equals(manager_code)) {
			if (manager_code.contains("http://")) {
				App.imageLoaderApp.displayImage(manager_code,
						manager_addcode_iv, App.optionsImage);
			} else {
				App.imageLoaderApp.displayImage("http://www.shopserver.example"
						+ manager_code, manager_addcode_iv, App.optionsImage);
			}
		} else {
			// With nothing stored, a bundled placeholder image is shown instead of an empty view.
			manager_addcode_iv.setImageResource(R.drawable.zzd_code_iv);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.manager_addcode_iv :
				showPicDialog();
				break;
			default :
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The upload callback only parses and posts message 10, so the image view and SP are
		// updated on the thread that created this handler.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 10 :// 图片
						if (resp != null) {
							if (resp.getState() == 0) {
								// The result is the new image path and uses the same
								// URL-or-relative rule as initViews.
								manager_code = resp.getResult();
								if (!"".equals(manager_code)) {
									if (manager_code.contains("http://")) {
										App.imageLoaderApp.displayImage(
												manager_code, manager_addcode_iv,
												App.optionsImage);
									} else {
										App.imageLoaderApp
												.displayImage(
														"http://www.shopserver.example"
																+ manager_code,
														manager_addcode_iv,
														App.optionsImage);
									}
								} else {
									manager_addcode_iv
											.setImageResource(R.drawable.zzd_code_iv);
								}
								// Saving under the slot chosen by manager_state means the next
								// visit shows this image without another upload.
								if ("0".equals(manager_state)) {
									SP.saveWXBarcode(AddManagercodeActivity.this,
											resp.getResult());
								} else {
									SP.saveZFBBarcode(AddManagercodeActivity.this,
											resp.getResult());
								}
							} else if (resp.getState() == 1) {
								showToast(resp.getMsg());
							} else {
								showToast(resp.getMsg());
							}
						} else {
							// resp stays null when the response was not parsed, so null is treated
							// as a failed request.
							showToast("网络超时，请重试");
						}
						break;
					default :
						break;
				}
			}
		};
	}

	@Override
	public void doPost_deleteInfo() {

	}

	
	@Override
	public void uploadImg(final File f) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// Cleared first so the handler never shows the result of an earlier request.
			resp = null;
			HashMap<String, Object> mapO = new HashMap<String, Object>();
			mapO.put("userid", user.getUserid());
			// Builds the "keyword" field from the last character of the user id plus "0000" (user
			// id "1025" gives "50000"), then hashes it with MD5 twice, lowercasing each digest.
			String keyword = user.getUserid().substring(
					user.getUserid().length() - 1, user.getUserid().length())
					+ "0000";
			String codekey = Code.CodeMD5(Code.CodeMD5(keyword).toLowerCase())
					.toLowerCase();
			mapO.put("keyword", codekey);
			mapO.put("image", f);
			httpUtil.PostFile("https://www.shopserver.example/index.php/Home/Public/uploadimg", mapO,
					new HttpResponseListener() {
						@Override
						public void onSuccess(String string) {
							resp = JSON.parseObject(string, RespEntity.class);
							Message message = new Message();
							message.what = 10;
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(String result) {
						}
					});
		}
	}

}
