/*
 * Form for adding or editing a clerk. The "edit" extra selects the mode: "1" loads the clerk's
 * fields from the extras, any other value keeps the add defaults. onCreate posts message 2 to copy
 * those fields into the form. The shop and level pickers report back through onCall and
 * receivestate, and an uploaded avatar's path is stored in cleck_iv. Save, delete and upload
 * callbacks each store the parsed reply in the shared resp field and post a code (1, 3 or 10) to
 * mHandler, which updates the UI on the main thread.
 */
package com.dalrarix.pocketshop.activity;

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
import com.dalrarix.pocketshop.activity.viewdata.DatalistView;
import com.dalrarix.pocketshop.activity.viewdata.PopBottomView;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.clickCallback.OnClickShopInterface;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.ExitApplication;
import com.dalrarix.pocketshop.widget.CircleImageView;
import com.dalrarix.pocketshop.widget.SP;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCleckActivity extends PhotoBaseActivity implements
		View.OnClickListener, OnClickShopInterface, OnClickListenerInterface {
	private TextView icon_tv;
	private CircleImageView add_cleck_iv;
	private EditText add_cleck_et;
	private EditText add_cleck_phone_et;
	private TextView add_cleck_shop_tv;
	private TextView add_cleck_grades_tv;
	private Button add_cleck_btn;
	private String editcleck;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private PopBottomView cleckpop;
	private DatalistView datalist;
	/**
	 * Level code sent as oper_level. Message 2 maps "0" to "3" to labels; the default "3" shows as
	 * 员工.
	 */
	private String cleck_level = "3";
	private String add_cleck_grades = "店员";
	private List<ShopEntity> shopList = new ArrayList<ShopEntity>();
	/**
	 * Default "0" matches the 全店 entry that onResume puts first in shopList.
	 */
	private String shop_id = "0";
	private String cleck_shop = "全店";
	private String cleck_id = "";
	private String cleck_iv = "";
	private String cleck_nm = "";
	private String cleck_mobile = "";


	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_cleck;
	}

	@Override
	protected String getTitleText() {
		// editcleck is set in initDateBeforSetContentView; any value other than "1", null
		// included, shows the add title.
		return "1".equals(editcleck) ? "编辑店员" : "添加店员";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// Codes 1 (save) and 3 (delete) close the screen when the state is 0; code 10 shows an
		// uploaded avatar.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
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
				case 2:
					if (!"".equals(cleck_iv)) {
						if (cleck_iv.contains("http://")) {
							App.imageLoaderApp.displayImage(cleck_iv,
									add_cleck_iv, App.optionsImage);
						} else {
							App.imageLoaderApp.displayImage(
									"http://www.shopserver.example" + cleck_iv,
									add_cleck_iv, App.optionsImage);
						}
					} else {
						add_cleck_iv.setImageResource(R.drawable.add_cleck);
					}

					// Runs in add mode too, so a new clerk starts with shop 全店 and level 员工.
					add_cleck_btn.setText("完成");
					add_cleck_et.setText(cleck_nm);
					add_cleck_phone_et.setText(cleck_mobile);
					add_cleck_shop_tv.setText(cleck_shop);
					// A level code outside "0" to "3" leaves the label as it is in the layout.
					if ("0".equals(cleck_level))
						add_cleck_grades_tv.setText("老板");
					else if ("1".equals(cleck_level))
						add_cleck_grades_tv.setText("店长");
					else if ("2".equals(cleck_level))
						add_cleck_grades_tv.setText("主管");
					else if ("3".equals(cleck_level))
						add_cleck_grades_tv.setText("员工");
					break;
				case 3:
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
				case 10:
					if (resp != null) {
						if (resp.getState() == 0) {
							// On success the result is the stored image path, which the next save
							// sends as oper_head.
							cleck_iv = resp.getResult();
							if (!"".equals(cleck_iv)) {
								if (cleck_iv.contains("http://")) {
									App.imageLoaderApp.displayImage(cleck_iv,
											add_cleck_iv, App.optionsImage);
								} else {
									App.imageLoaderApp.displayImage(
											"http://www.shopserver.example" + cleck_iv,
											add_cleck_iv, App.optionsImage);
								}
							} else {
								add_cleck_iv
										.setImageResource(R.drawable.add_cleck);
							}
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
				default:
					break;
				}
			}
		};
		Message message = new Message();
		message.what = 2;
		mHandler.sendMessage(message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// shopList is replaced from SP on every resume, and the 全店 entry with id "0" is then put
		// at index 0.
		shopList = SP.getShopsInfo(this);
		shopList.add(0, new ShopEntity("0", "全店"));
	}

	@Override
	protected void initViews() {
		icon_tv = (TextView) this.findViewById(R.id.icon_tv);
		if ("1".equals(editcleck)) {
			icon_tv.setText("删除");
			icon_tv.setOnClickListener(this);
		}
		add_cleck_iv = (CircleImageView) findViewById(R.id.add_cleck_iv);
		add_cleck_et = (EditText) findViewById(R.id.add_cleck_et);
		add_cleck_phone_et = (EditText) findViewById(R.id.add_cleck_phone_et);
		add_cleck_shop_tv = (TextView) findViewById(R.id.add_cleck_shop_tv);
		add_cleck_grades_tv = (TextView) findViewById(R.id.add_cleck_grades_tv);
		add_cleck_btn = (Button) findViewById(R.id.add_cleck_btn);
		add_cleck_shop_tv.setOnClickListener(this);
		add_cleck_grades_tv.setOnClickListener(this);
		add_cleck_btn.setOnClickListener(this);
		add_cleck_iv.setOnClickListener(this);

		// Builds the level picker with flags "1" to "3" only, so level "0" (老板) can't be chosen
		// here.
		for (int i = 1; i < 4; i++) {
			Map<String, Object> cleckmap = new HashMap<String, Object>();
			switch (i) {
			case 1: {
				cleckmap.put("flag", "1");
				cleckmap.put("level", "店长");
				break;
			}
			case 2: {
				cleckmap.put("flag", "2");
				cleckmap.put("level", "主管");
				break;
			}
			case 3: {
				cleckmap.put("flag", "3");
				cleckmap.put("level", "员工");
				break;
			}

			}
			list.add(cleckmap);
		}

	}

	@Override
	protected void initDateBeforSetContentView() {

		Bundle bund = this.getIntent().getExtras();
		editcleck = bund.getString("edit");
		// Only edit mode reads the remaining extras, including cleck_id, which identifies the
		// clerk for update and delete.
		if ("1".equals(editcleck)) {
			cleck_iv = bund.getString("cleck_iv");
			shop_id = bund.getString("cleckshop_id");
			cleck_id = bund.getString("cleck_id");
			cleck_nm = bund.getString("cleck_nm");
			cleck_mobile = bund.getString("cleck_mobile");
			cleck_shop = bund.getString("cleck_shop");
			cleck_level = bund.getString("cleck_level");

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.add_cleck_iv:
			showPicDialog();
			break;
		case R.id.add_cleck_shop_tv:
			datalist = new DatalistView(this, shopList, add_cleck_shop_tv,
					this, "1");

			break;
		case R.id.add_cleck_grades_tv:
			cleckpop = new PopBottomView(this, list, add_cleck_grades_tv,
					cleck_level, cleck_level, this);
			break;
		case R.id.add_cleck_btn:
			String add_cleck = add_cleck_et.getText().toString();
			String add_cleck_phone = add_cleck_phone_et.getText().toString();
			add_cleck_shop_tv.getText().toString();
			add_cleck_grades = add_cleck_grades_tv.getText().toString();
			if ("".equals(add_cleck)) {
				showToast("请输入店员名称");
				return;
			}
			if ("".equals(add_cleck_phone)) {
				showToast("请输入店员手机号码");
				return;
			}
			// The length check runs before the prefix check, so substring(0, 2) always has two
			// characters. For example, "13812345678" passes, and "12812345678" fails at the
			// prefix.
			if (add_cleck_phone.length() != 11) {
				showToast("请输入正确的手机号码");
				return;
			}
			if (!add_cleck_phone.substring(0, 2).equals("13")
					&& !add_cleck_phone.substring(0, 2).equals("14")
					&& !add_cleck_phone.substring(0, 2).equals("15")
					&& !add_cleck_phone.substring(0, 2).equals("16")
					&& !add_cleck_phone.substring(0, 2).equals("17")
					&& !add_cleck_phone.substring(0, 2).equals("18")
					&& !add_cleck_phone.substring(0, 2).equals("19")) {
				showToast("手机号码不合法");
				return;
			}
			// The grade label shows a level after message 2 runs, so this check matters only if
			// that text is empty.
			if ("".equals(add_cleck_grades)) {
				showToast("请选择店员级别");
				return;
			}

			doPost_addClerk(add_cleck, add_cleck_phone);

			break;
		case R.id.icon_tv:
			diaDelete("确认删除该店员？");
			break;
		}
	}

	private void doPost_addClerk(String cleck_name, String cleck_phone) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		// Both add and update send the token, the merchant and institution ids, and the chosen
		// shop and level.
		map.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("inst_id", user.getInst_id());
		map.put("oper_name", cleck_name);
		map.put("oper_mobile", cleck_phone);
		map.put("oper_head", cleck_iv);
		map.put("oper_level", cleck_level);
		map.put("shop_id", shop_id);
		String cleck_url = "";
		// Edit mode adds oper_id and posts to updateoper; editcleck "0" posts to addoper.
		if ("1".equals(editcleck)) {
			map.put("oper_id", cleck_id);
			cleck_url = "https://www.shopserver.example/index.php/Home/Apim/updateoper";
		}

		else if ("0".equals(editcleck)) {
			cleck_url = "https://www.shopserver.example/index.php/Home/Apim/addoper";

		}
		httpUtil.Post(cleck_url, map, new HttpResponseListener() {
			@Override
			public void onSuccess(String response) {
				resp = JSON.parseObject(response, RespEntity.class);
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {

			}
		});

	}

	/**
	 * Sends only the token, user, merchant and oper_id; the reply comes back as message 3, which
	 * closes the screen on state 0.
	 */
	private void doPost_deleteClerk() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("oper_id", cleck_id);

		httpUtil.Post("https://www.shopserver.example/index.php/Home/Apim/deleteoper",
				map, new HttpResponseListener() {
					@Override
					public void onSuccess(String response) {
						resp = JSON.parseObject(response, RespEntity.class);
						Message message = new Message();
						message.what = 3;
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String result) {

					}
				});

	}

	@Override
	public void receivestate(String level) {
		cleck_level = level;
	}

	@Override
	public void onCall(String shopId) {
		shop_id = shopId;
	}

	@Override
	public void onOutType(String type) {

	}

	@Override
	public void uploadImg(File file) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		resp = null;

		HashMap<String, Object> mapO = new HashMap<String, Object>();

		mapO.put("userid", user.getUserid());
		// upload key: double MD5 of the last character of the user id followed by "0000"
		String keyword = user.getUserid().substring(
				user.getUserid().length() - 1, user.getUserid().length())
				+ "0000";
		String codekey = Code.CodeMD5(Code.CodeMD5(keyword).toLowerCase()).toLowerCase();
		mapO.put("keyword", codekey);
		mapO.put("image", file);

		httpUtil.PostFile("https://www.shopserver.example/index.php/Home/Public/uploadimg", mapO,
				new HttpResponseListener() {
					@Override
					public void onSuccess(String response) {
						resp = JSON.parseObject(response, RespEntity.class);
						Message message = new Message();
						message.what = 10;
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String result) {

					}
				});

	}

	@Override
	public void doPost_deleteInfo() {

		doPost_deleteClerk();

	}

}
