/*
 * Lets the user create a shop or edit an existing one, chosen by the "edit" extra ("1" means edit,
 * "0" means add). Intent extras are read before the layout is set and then the views are bound.
 * Save, delete and image upload each post a form to the shop server on a network callback. That
 * callback stores the parsed reply in the shared resp field and sends a Message to mHandler. The
 * handler then updates the UI by message code: 0 for save, 1 to fill the edit form, 2 for delete
 * and 10 for upload.
 */
package com.dalrarix.pocketshop.activity;

import android.app.Dialog;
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
import com.dalrarix.pocketshop.activity.viewdata.ChangeCity;
import com.dalrarix.pocketshop.activity.viewdata.PopBottomView;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.clickCallback.OnClickShopInterface;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加门店/编辑门店
 * 
 */
public class AddShopActivity extends PhotoBaseActivity implements View.OnClickListener, OnClickListenerInterface, OnClickShopInterface {
	private TextView icon_tv, add_shop_area_tv;
	private CircleImageView add_shop_iv;
	private EditText add_shop_name_et, add_shop_phone_et, add_shop_address_et;
	private Button add_shop_btn;
	private ChangeCity changeCity;
	private List<Map<String, Object>> gradeList = new ArrayList<Map<String, Object>>();
	private Dialog poptime = null;
	private String strAddrID;
	/**
	 * Holds the raw "edit" extra; every mode check compares it to the string literals "1" or "0".
	 */
	private String edit;
	private String shop_id, shop_level = "总店", shop_flag = "0", shop_name = "", shop_logo = "", storeMobile, storeAddress, add_shop_area;
	private String store_flag;

	PopBottomView shoppop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Save reply: state 0 shows the server message and closes the screen, any other
				// state only shows the message. A null resp means no reply was parsed after the
				// request reset it, so a timeout toast is shown.
				case 0:// 添加/编辑门店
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
				case 1:// 编辑
					if (!"".equals(shop_logo)) {
						// A logo that already holds an absolute URL is loaded as given. A relative
						// path such as "/img/a.png" gets the server host prepended.
						if (shop_logo.contains("http://")) {
							App.imageLoaderApp.displayImage(shop_logo, add_shop_iv, App.optionsImage);
						} else {
							App.imageLoaderApp.displayImage("http://www.shopserver.example" + shop_logo, add_shop_iv, App.optionsImage);
						}
					} else {
						add_shop_iv.setImageResource(R.drawable.add_shop);
					}
					add_shop_name_et.setText(shop_name);
					add_shop_phone_et.setText(storeMobile);
					add_shop_address_et.setText(storeAddress);
					add_shop_btn.setText("完成");
					// Recovers the area label by cutting the street address off the end of the
					// full address. For example, a full address of 12 characters and a street
					// address of 5 characters keeps the first 7. This needs add_shop_area to end
					// with storeAddress and both to be non-null.
					String str_add = add_shop_area.substring(0, add_shop_area.length() - storeAddress.length());
					add_shop_area_tv.setText(str_add);
					break;
				case 2:// 删除门店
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
				case 10:// 图片上传
					// Upload reply: on state 0 the returned path replaces shop_logo, so the next
					// save sends the new logo. An empty path falls back to the default drawable.
					if (resp != null) {
						if (resp.getState() == 0) {
							shop_logo = resp.getResult();
							if (!"".equals(shop_logo)) {
								if (shop_logo.contains("http://")) {
									App.imageLoaderApp.displayImage(shop_logo, add_shop_iv, App.optionsImage);
								} else {
									App.imageLoaderApp.displayImage("http://www.shopserver.example" + shop_logo, add_shop_iv, App.optionsImage);
								}
							} else {
								add_shop_iv.setImageResource(R.drawable.add_shop);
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
				}
			}
		};

		// In edit mode the form is filled through the handler queue, so the text is set on a later
		// pass of the main loop rather than inside onCreate itself.
		if ("1".equals(edit)) {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_shop;
	}

	@Override
	protected String getTitleText() {
		return "1".equals(edit) ? "编辑门店" : "添加门店";
	}

	@Override
	protected void initDateBeforSetContentView() {
		Bundle bundle = this.getIntent().getExtras();
		// Only edit mode copies the existing shop data. In add mode shop_name and shop_logo keep
		// their "" defaults, and the other fields stay null until the user saves.
		edit = bundle.getString("edit");
		if ("1".equals(edit)) {
			shop_id = bundle.getString("shop_id");
			shop_name = bundle.getString("shop_nm");
			shop_logo = bundle.getString("shop_logo");
			storeMobile = bundle.getString("shop_mobile");
			strAddrID = bundle.getString("shop_areaid");
			storeAddress = bundle.getString("shop_address");
			add_shop_area = bundle.getString("shop_addressall");
		}
	}

	@Override
	protected void initViews() {
		icon_tv = (TextView) findViewById(R.id.icon_tv);
		add_shop_iv = (CircleImageView) findViewById(R.id.add_shop_iv);
		add_shop_name_et = (EditText) findViewById(R.id.add_shop_name_et);
		add_shop_phone_et = (EditText) findViewById(R.id.add_shop_phone_et);
		add_shop_address_et = (EditText) findViewById(R.id.add_shop_address_et);
		add_shop_area_tv = (TextView) findViewById(R.id.add_shop_area_tv);
		add_shop_btn = (Button) findViewById(R.id.add_shop_btn);
		add_shop_area_tv.setOnClickListener(this);
		add_shop_btn.setOnClickListener(this);
		add_shop_iv.setOnClickListener(this);
		// Builds the two grade choices as flag/level pairs: "0" maps to 总店 and "1" maps to 分店.
		for (int i = 0; i < 2; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("flag", "0");
				map.put("level", "总店");
				break;
			case 1:
				map.put("flag", "1");
				map.put("level", "分店");
				break;
			}
			gradeList.add(map);
		}
		// The title-bar text becomes a delete action only when editing, because only then is there
		// a shop_id to delete.
		if ("1".equals(edit)) {
			icon_tv.setText("删除");
			icon_tv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_shop_iv: // 选择图片
			showPicDialog();
			break;
		case R.id.add_shop_area_tv:// 地址
			// A new ChangeCity picker is created on each tap. It reports the chosen area id back
			// through onCall, which replaces strAddrID.
			changeCity = new ChangeCity(this, add_shop_area_tv, this);
			break;
		case R.id.add_shop_btn:// 保存
			// The current field text is copied into the fields before validation, so a rejected
			// save still keeps the edited values. Only an empty name blocks the request.
			shop_name = add_shop_name_et.getText().toString();
			storeMobile = add_shop_phone_et.getText().toString();
			storeAddress = add_shop_address_et.getText().toString();
			add_shop_area = add_shop_area_tv.getText().toString();
			if ("".equals(shop_name)) {
				showToast("店铺名称不能为空。");
				return;
			}
			doPost_editShop(shop_name, shop_logo, storeMobile, storeAddress, add_shop_area);
			break;
		case R.id.icon_tv:// 删除门店
			diaDelete("确认删除该门店？");
			break;
		}
	}

	private void doPost_editShop(String shopName, String shopLogo, String storeMobile, String address, String area) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// resp is cleared before each request so that the handler never reads a reply left
			// over from an earlier call.
			resp = null;
			// Each request carries a token built by Code.accessToken from info[0], info[1] and the
			// user id.
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("inst_id", user.getInst_id());
			map.put("mer_id", user.getMer_id());
			map.put("shop_logo", shop_logo);
			map.put("shop_name", shop_name);
			map.put("shop_tel", storeMobile);
			map.put("shop_areaid", strAddrID);
			map.put("shop_address", address);
			map.put("shop_desc", area);
			String shop_url = null;
			// The endpoint depends on the mode. Only an update sends shop_id, and any "edit" value
			// other than "0" or "1" leaves shop_url null.
			if ("0".equals(edit)) {
				shop_url = "https://www.shopserver.example/index.php/Home/Apim/addshop";
			} else if ("1".equals(edit)) {
				map.put("shop_id", shop_id);
				shop_url = "https://www.shopserver.example/index.php/Home/Apim/updateshop";
			}

			httpUtil.Post(shop_url, map, new HttpResponseListener() {
				@Override
				public void onSuccess(String result) {
					// This runs on the HTTP callback, so the reply is stored in the shared resp
					// field and the UI work is handed to mHandler with code 0.
					resp = JSON.parseObject(result, RespEntity.class);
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

	@Override
	public void receivestate(String str) {
		// The grade flag picked elsewhere is stored in shop_flag and shown as a toast.
		shop_flag = str;
		showToast(shop_flag);
	}

	@Override
	public void onCall(String str) {
		// Stores the area id from the city picker; the next save sends it as shop_areaid.
		strAddrID = str;
	}

	private void doPost_deleteShop() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			resp = null;
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			// The delete request needs only the user, merchant and shop ids; the reply is handled
			// under message code 2.
			map.put("shop_id", shop_id);
			map.put("mer_id", user.getMer_id());

			httpUtil.Post("https://www.shopserver.example/index.php/Home/Apim/deleteshop", map, new HttpResponseListener() {
				@Override
				public void onSuccess(String result) {
					resp = JSON.parseObject(result, RespEntity.class);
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

	@Override
	public void onOutType(String outType) {

	}

	@Override
	public void uploadImg(File file) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		} else {
			resp = null;
			HashMap<String, Object> mapO = new HashMap<String, Object>();
			mapO.put("userid", user.getUserid());
			// The upload keyword takes the last character of the user id and appends "0000", so
			// user id "1023" gives "30000". That string is passed through Code.CodeMD5 twice, with
			// the result lowercased after each pass.
			String keyword = user.getUserid().substring(user.getUserid().length() - 1, user.getUserid().length()) + "0000";
			String codekey = Code.CodeMD5(Code.CodeMD5(keyword).toLowerCase()).toLowerCase();
			mapO.put("keyword", codekey);
			// The image File goes into the Object map because PostFile takes the file itself as a
			// form value alongside the strings.
			mapO.put("image", file);

			httpUtil.PostFile("https://www.shopserver.example/index.php/Home/Public/uploadimg", mapO, new HttpResponseListener() {
				@Override
				public void onSuccess(String result) {
					resp = JSON.parseObject(result, RespEntity.class);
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

	@Override
	public void doPost_deleteInfo() {
		doPost_deleteShop();
	}
}
