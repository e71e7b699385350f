/*
 * Adds, edits or deletes a shop "leader" (shareholder) record through the server API. The "edit"
 * extra picks the mode: "1" loads the existing id, name, mobile and head image and enables the
 * delete button, "0" starts empty. Every network call parses a RespEntity into the shared resp
 * field and posts a numbered message to the handler built in onCreate, which does all UI work.
 * Message 0 handles save, 1 fills the form, 2 handles delete and 10 handles the image upload. An
 * uploaded head image is only kept in partner_iv until the save button sends it as oper_head.
 */
package com.dalrarix.pocketshop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.ExitApplication;
import com.dalrarix.pocketshop.widget.CircleImageView;

import java.io.File;
import java.util.HashMap;

public class AddPartnerActivity extends PhotoBaseActivity implements
		View.OnClickListener {
	/**
	 * "1" means edit mode and "0" means add mode; title, delete button, request URL and form
	 * prefill all switch on it.
	 */
	private String editpartner;
	private EditText add_partner_et, add_partner_phone_et;
	/**
	 * Empty defaults let add mode send an empty oper_head and skip prefill when no extras are
	 * read.
	 */
	private String partner_id = "", partner_iv = "", partner_nm = "",
			partner_mobile = "";
	private CircleImageView add_partner_iv;
	private Button add_partner_btn;
	private TextView icon_tv;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_partner;
	}

	@Override
	protected String getTitleText() {
		return "1".equals(editpartner) ? "编辑股东" : "添加股东";
	}

	@Override
	protected void initViews() {
		icon_tv = (TextView) findViewById(R.id.icon_tv);
		// The header text becomes a delete action only when editing, since adding has no oper_id
		// to delete.
		if ("1".equals(editpartner)) {
			icon_tv.setText("删除");
			icon_tv.setOnClickListener(this);
		}
		add_partner_iv = (CircleImageView) findViewById(R.id.add_partner_iv);
		add_partner_et = (EditText) findViewById(R.id.add_partner_et);
		add_partner_phone_et = (EditText) findViewById(R.id.add_partner_phone_et);
		add_partner_btn = (Button) findViewById(R.id.add_partner_btn);
		add_partner_btn.setOnClickListener(this);
		add_partner_iv.setOnClickListener(this);
	}

	@Override
	protected void initDateBeforSetContentView() {
		Bundle bund = getIntent().getExtras();
		editpartner = bund.getString("edit");
		// Only edit mode carries the existing record; oper_id is what the update and delete calls
		// send back.
		if ("1".equals(editpartner)) {
			partner_iv = bund.getString("oper_head");
			partner_id = bund.getString("oper_id");
			partner_nm = bund.getString("oper_name");
			partner_mobile = bund.getString("oper_mobile");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_partner_iv :
				showPicDialog();
				break;
			case R.id.add_partner_btn :
				String add_partnername = add_partner_et.getText().toString();
				String add_partner_phone = add_partner_phone_et.getText()
						.toString();
				// Checks run in order and stop at the first failure, so only one toast is shown
				// per tap.
				if ("".equals(add_partnername)) {
					showToast("请输入股东名称");
				} else if ("".equals(add_partner_phone)) {
					showToast("请输入股东手机号码");
				} else if (add_partner_phone.length() != 11) {
					showToast("请输入正确的手机号码");
				} else if (!add_partner_phone.substring(0, 2).equals("13")
						&& !add_partner_phone.substring(0, 2).equals("14")
						&& !add_partner_phone.substring(0, 2).equals("15")
						&& !add_partner_phone.substring(0, 2).equals("16")
						&& !add_partner_phone.substring(0, 2).equals("17")
						&& !add_partner_phone.substring(0, 2).equals("18")
						&& !add_partner_phone.substring(0, 2).equals("19")) {
					showToast("手机号码不合法");
				} else {
					doPost_addPartner(add_partnername, add_partner_phone);
				}
				break;
			case R.id.icon_tv :
				diaDelete("确认删除该店员？");
				break;
			default :
				break;
		}
	}

	private void doPost_addPartner(String partner_name, String partner_phone) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			resp = null;
			// Each API call carries a token built by Code.accessToken from info[0], info[1] and
			// the user id.
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("oper_name", partner_name);
			map.put("oper_mobile", partner_phone);
			// Holds the latest uploaded image path, or the original one when editing without a new
			// upload.
			map.put("oper_head", partner_iv);
			String partner_url = "";
			// Update needs the record's oper_id, while add lets the server assign one.
			if ("1".equals(editpartner)) {
				map.put("oper_id", partner_id);
				partner_url = "https://www.shopserver.example/index.php/Home/Apim/updateleader";
			} else if ("0".equals(editpartner)) {
				partner_url = "https://www.shopserver.example/index.php/Home/Apim/addleader";
			}
			httpUtil.Post(partner_url, map, new HttpResponseListener() {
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

	private void doPost_deletePartner() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			resp = null;
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			// Deletion identifies the record only by the oper_id received in the edit extras.
			map.put("oper_id", partner_id);
			httpUtil.Post("https://www.shopserver.example/index.php/Home/Apim/deleteleader", map,
					new HttpResponseListener() {
						@Override
						public void onSuccess(String string) {
							resp = JSON.parseObject(string, RespEntity.class);
							Message message = new Message();
							message.what = 2;
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(String result) {
						}
					});
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with ExitApplication's activity list.
		ExitApplication.getInstance().addActivity(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Result of add or update; on state 0 the screen closes, and any other state
					// shows the server message and keeps the form for correction.
					case 0 :
						if (resp != null) {
							if (resp.getState() == 0) {
								showToast(resp.getMsg());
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
					case 1 :
						if (!"".equals(partner_iv)) {
							if (partner_iv.contains("http://")) {
								App.imageLoaderApp.displayImage(partner_iv,
										add_partner_iv, App.optionsImage);
							} else {
								App.imageLoaderApp.displayImage(
										"http://www.shopserver.example" + partner_iv,
										add_partner_iv, App.optionsImage);
							}
						} else {
							add_partner_iv.setImageResource(R.drawable.add_supp);
						}
						add_partner_btn.setText("完成");
						add_partner_et.setText(partner_nm);
						add_partner_phone_et.setText(partner_mobile);
						break;
					// Delete result; on success the screen closes because the record no longer
					// exists.
					case 2 :
						if (resp != null) {
							if (resp.getState() == 0) {
								showToast(resp.getMsg());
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
					// A successful upload only replaces partner_iv and the preview; nothing
					// reaches the leader record until the save button is pressed.
					case 10 :// 图片
						if (resp != null) {
							if (resp.getState() == 0) {
								partner_iv = resp.getResult();
								if (!"".equals(partner_iv)) {
									if (partner_iv.contains("http://")) {
										App.imageLoaderApp.displayImage(
												partner_iv, add_partner_iv,
												App.optionsImage);
									} else {
										App.imageLoaderApp.displayImage(
												"http://www.shopserver.example"
														+ partner_iv,
												add_partner_iv,
												App.optionsImage);
									}
								} else {
									add_partner_iv
											.setImageResource(R.drawable.add_supp);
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
					default :
						break;
				}
			}
		};
		// Posted instead of filling the form directly, so it runs on a later pass of the message
		// loop.
		if ("1".equals(editpartner)) {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void doPost_deleteInfo() {
		// Hook from the base class; here it sends the leader deletion.
		doPost_deletePartner();
	}

	
	@Override
	public void uploadImg(final File f) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			HashMap<String, Object> mapO = new HashMap<String, Object>();
			mapO.put("userid", user.getUserid());
			// Same keyword derivation as the manager code screen: the last character of the user
			// id plus "0000", hashed with MD5 twice and lowercased.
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
							// A parse result of null leaves resp null, which the handler reports
							// as a network timeout.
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
