/*
 * Builds the add-goods form: it collects a name and price, a shop, and class, unit and spec picks
 * from a parameter picker screen, and can upload a cropped photo before posting everything as one
 * form. Picker and photo results come back through onActivityResult. The upload and submit
 * callbacks store the parsed reply in the shared resp field and post message 10 or 0 to mHandler,
 * which updates the image or closes the screen on the UI thread. The photo must finish uploading
 * before submit for its returned path (add_invent) to be sent as goods_img; otherwise goods_img is
 * sent empty.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.viewdata.DatalistView;
import com.dalrarix.pocketshop.camera.PhotoShot;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.entity.ParametEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.CircleImageView;
import com.dalrarix.pocketshop.widget.SP;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddInventActivity extends PhotoBaseActivity implements
		View.OnClickListener, OnClickListenerInterface {
	private CircleImageView add_goods_iv;
	private EditText add_goods_name_et;
	private TextView add_goods_class_et;
	private TextView add_goods_unit_et;
	private TextView add_goods_shop_tv;
	private TextView add_goods_style_et;
	private EditText add_goods_price_et;
	private Button add_goods_btn;

	/**
	 * These three lists are replaced from SP on every onResume, so they always reflect the stored
	 * data, not what was loaded at creation.
	 */
	private List<ShopEntity> shopList = new ArrayList<ShopEntity>();
	private List<ParametEntity> paramtypeList = new ArrayList<ParametEntity>();
	private List<ParametEntity> paramunitList = new ArrayList<ParametEntity>();
	/**
	 * Holds the shop popup created on each tap of the shop field; the choice comes back through
	 * onCall.
	 */
	private DatalistView datalist;
	/**
	 * Stays null until onResume picks a default shop or onCall stores the user's pick; it is sent
	 * as shop_id on submit.
	 */
	private String shop_id;
	// 商品分类编号
	private String invent_class = "0";
	// 商品单位编号
	private String invent_unit = "0";
	// 商品规格编号
	private String invent_type = "0";
	// 弹出类型判断
	int onclick_srate = 0;
	// 上传商品头像返回的地址
	private String add_invent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is created on the main thread, so replies posted from the HTTP callbacks are
		// handled on the UI thread: what 0 is the submit reply and what 10 is the image upload
		// reply.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp != null) {
						// State 0 shows the server message and closes the form, state 1 shows the
						// message and keeps the form open, and any other state shows nothing.
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
							finish();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}

					} else {
						showToast("网络连接超时，请重试");
					}
					break;
				case 10:
					if (resp != null) {
						if (resp.getState() == 0) {
							// The returned path is kept so the later submit sends it as goods_img.
							add_invent = resp.getResult();

							if (!"".equals(add_invent)) {
								// A full address is displayed as-is; a relative path such as
								// "/upload/a.jpg" is appended to the API host first.
								if (add_invent.contains("http://")) {
									App.imageLoaderApp.displayImage(add_invent,
											add_goods_iv, App.optionsImage);
								} else {
									App.imageLoaderApp.displayImage("http://www.shop-api.example"
											+ add_invent, add_goods_iv,
											App.optionsImage);
								}

							} else {
								// An empty path restores the placeholder image.
								add_goods_iv.setImageResource(R.drawable.add_invent);
							}

						} else if (resp.getState() == 1) {// 返回错误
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
	}

	/**
	 * 加载门店、商品分类和商品单位列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 获取门店列表集合
		shopList = SP.getShopsInfo(this);
		// 获取商品分类集合
		paramtypeList = SP.getParamettype(this);
		// 获取商品单位集合
		paramunitList = SP.getParametunit(this);

		// The last shop is the default until the user picks one.
		if (shop_id == null) {
			// With an empty shop list, shop_id stays null and the default is tried again on the
			// next resume.
			for (int i = 0; i < shopList.size(); i++) {
				ShopEntity shopEn = shopList.get(i);
				shop_id = shopEn.getShop_id();
				add_goods_shop_tv.setText(shopEn.getShop_name());
			}
		}
	}

	/*
	 * 初始化标题栏
	 */
	@Override
	protected String getTitleText() {
		return "添加商品";
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_invent;
	}

	/*
	 * 初始化Views
	 */
	@Override
	protected void initViews() {
		add_goods_iv = (CircleImageView) findViewById(R.id.add_goods_iv);
		add_goods_name_et = (EditText) findViewById(R.id.add_goods_name_et);
		add_goods_price_et = (EditText) findViewById(R.id.add_goods_price_et);
		add_goods_class_et = (TextView) findViewById(R.id.add_goods_class_et);

		add_goods_unit_et = (TextView) findViewById(R.id.add_goods_unit_et);
		add_goods_shop_tv = (TextView) findViewById(R.id.add_goods_shop_tv);
		add_goods_style_et = (TextView) findViewById(R.id.add_goods_style_et);

		add_goods_btn = (Button) findViewById(R.id.add_goods_btn);

		add_goods_shop_tv.setOnClickListener(this);
		add_goods_btn.setOnClickListener(this);
		add_goods_iv.setOnClickListener(this);

		((ImageView) findViewById(R.id.arrow)).setOnClickListener(this);
		((ImageView) findViewById(R.id.arrow_goo_unit)).setOnClickListener(this);
		((ImageView) findViewById(R.id.arrow_goo_style)).setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.add_goods_class_rl)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.add_goods_unit_rl)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.add_goods_style_rl)).setOnClickListener(this);

	}

	/**
	 * 监听控件集合
	 */
	@Override
	public void onClick(View v) {
		// 初始化控件值
		String goods_name = add_goods_name_et.getText().toString();
		String class_name = add_goods_class_et.getText().toString();
		// 商品单位
		String unit_name = add_goods_unit_et.getText().toString();
		String shop_name = add_goods_shop_tv.getText().toString();
		// 商品规格
		String type_name = add_goods_style_et.getText().toString();
		String goods_price = add_goods_price_et.getText().toString();

		switch (v.getId()) {
		case R.id.arrow:
		case R.id.add_goods_class_rl:
			onclick_srate = 1;
			// params_state tells the picker which list to show. The reply is told apart by
			// onclick_srate, not by the request code.
			Intent intentClass = new Intent(AddInventActivity.this,GoodsParamActivity.class);
			Bundle bundleClass = new Bundle();
			bundleClass.putInt("params_state", onclick_srate);
			intentClass.putExtras(bundleClass);
			this.startActivityForResult(intentClass, 1);
			break;

		case R.id.arrow_goo_unit:
		case R.id.add_goods_unit_rl:
			
			onclick_srate = 2;
			Intent intentUnit = new Intent(AddInventActivity.this,GoodsParamActivity.class);
			Bundle bundleUnit = new Bundle();
			bundleUnit.putInt("params_state", onclick_srate);
			intentUnit.putExtras(bundleUnit);
			this.startActivityForResult(intentUnit, 1);
			break;

		case R.id.arrow_goo_style:
		case R.id.add_goods_style_rl: 
			onclick_srate = 3;
			Intent intentType = new Intent(AddInventActivity.this,GoodsParamActivity.class);
			Bundle bundleType = new Bundle();
			bundleType.putInt("params_state", onclick_srate);
			intentType.putExtras(bundleType);
			this.startActivityForResult(intentType, 1);
			break;

		case R.id.add_goods_iv:
			showPicDialog();
			break;

		case R.id.add_goods_shop_tv:
			// The popup gets the shop list, the text view to fill and this activity as callback,
			// so onCall can set shop_id.
			datalist = new DatalistView(AddInventActivity.this, shopList,
					add_goods_shop_tv, this, "1");
			break;

		// 提交商品信息
		case R.id.add_goods_btn:

			// The checks run in a fixed order. The first empty field shows its prompt and stops
			// the submit, so one tap gives at most one prompt.
			if ("".equals(goods_name)) {
				showToast("请输入商品名称");
				break;
			}
			if ("".equals(class_name)) {
				showToast("请选择商品分类");
				break;
			}

			if ("".equals(unit_name)) {
				showToast("请选择商品单位");
				break;
			}

			if ("".equals(shop_name)) {
				showToast("请选择店铺名称");
				break;
			}

			if ("".equals(type_name)) {
				showToast("请请选择商品规格");
				break;
			}

			if ("".equals(goods_price)) {
				showToast("请输入商品价格");
				break;
			}

			doPost_addInvent(goods_name, class_name, unit_name, type_name,
					goods_price);
			break;
		}
	}

	// 执行一个异步任务上传商品信息
	private void doPost_addInvent(final String goods_name,
			final String class_name, final String unit_name,
			final String type_name, final String goods_price) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		// resp is cleared first so the handler never reports a stale reply from an earlier
		// request.
		resp = null;
		map.put("userid", user.getUserid());
		// The token is derived by Code.accessToken from info[0], info[1] and the user id.
		map.put("access_token",Code.accessToken(info[0], info[1], user.getUserid()));// 通行凭证
		map.put("mer_id", user.getMer_id());// 商户号
		map.put("shop_id", shop_id);
		map.put("goods_name", goods_name);
		map.put("goods_img", add_invent);
		// The numeric ids come from picker results and stay "0" for any parameter that was never
		// picked.
		map.put("class_no", invent_class);
		map.put("class_name", class_name);
		map.put("unit_no", invent_unit);
		map.put("unit_name", unit_name);
		map.put("type_no", invent_type);
		map.put("type_name", type_name);
		map.put("goods_price", goods_price);

		httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/addgoods", map, new HttpResponseListener() {

			@Override
			public void onSuccess(String response) {
				// The reply is parsed on the callback's thread and then handed to mHandler. A
				// failure sets resp to null, so the handler shows the timeout prompt.
				resp = JSON.parseObject(response, RespEntity.class);
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {
				resp = null;
				mHandler.sendEmptyMessage(0);
			}
		});

	}

	/**
	 * 弹出页面选择门店后的回调函数
	 */
	@Override
	public void onCall(String shopId) {
		shop_id = shopId;
	}

	/**
	 * 弹出页面选择参数后的回调函数
	 */
	@Override
	public void onOutType(String value) {
		// Routes the value by onclick_srate, the same way onActivityResult does, but leaves the
		// label text unchanged.
		if (onclick_srate == 1) {
			invent_class = value;
		}

		if (onclick_srate == 2) {
			invent_unit = value;
		}

		if (onclick_srate == 3) {
			invent_type = value;
		}
	}

	/**
	 * 执行一个异步任务上传商品图片
	 * 
	 * @param file
	 */
	@Override
	public void uploadImg(File file) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}

		// Clearing resp keeps a failed upload from reusing the previous reply.
		resp = null;

		HashMap<String, Object> mapO = new HashMap<String, Object>();
		mapO.put("userid", user.getUserid());
		// The keyword is the last character of the user id followed by "0000", so user id "10087"
		// gives "70000". That string is MD5-hashed and lowercased, then hashed and lowercased
		// again.
		String keyword = user.getUserid().substring(user.getUserid().length() - 1, user.getUserid().length()) + "0000";
		String codekey = Code.CodeMD5(Code.CodeMD5(keyword).toLowerCase())
				.toLowerCase();
		mapO.put("keyword", codekey);
		// The image is stored as a File value, which is why this map is typed String to Object.
		mapO.put("image", file);
		httpUtil.PostFile("https://www.shop-api.example/index.php/Home/Public/uploadimg", mapO,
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
						resp = null;
						mHandler.sendEmptyMessage(10);
					}
				});

	}

	@Override
	public void doPost_deleteInfo() {

	}

	// 选择商品参数或图片后的回调事件
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker or camera leaves all values unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					String goods_paramsid = data.getStringExtra("params_id");
					String goods_paramsname = data.getStringExtra("paramsName");

					if (onclick_srate == 1) {
						invent_class = goods_paramsid;
						add_goods_class_et.setText(goods_paramsname);
					}

					if (onclick_srate == 2) {
						invent_unit = goods_paramsid;
						add_goods_unit_et.setText(goods_paramsname);
					}

					if (onclick_srate == 3) {
						invent_type = goods_paramsid;
						add_goods_style_et.setText(goods_paramsname);
					}
				}
				break;
			// Camera and gallery results both go to the crop step. Only the CUT_PHOTO result
			// carries the file that is uploaded.
			case PhotoShot.SHOT_PHOTO:
				PhotoShot.startCutPhoto(AddInventActivity.this, requestCode,
						data);
				break;
			case PhotoShot.LOCAL_PHOTO:
				PhotoShot.startCutPhoto(AddInventActivity.this, requestCode,
						data);
				break;
			// 裁剪完成
			case PhotoShot.CUT_PHOTO:
				File file = PhotoShot.getPhotoFile(AddInventActivity.this,
						requestCode, data);
				// A missing cropped file shows a failure toast and sends no request.
				if (file != null && file.exists()) {

					uploadImg(file);

				} else {
					Toast.makeText(AddInventActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
}
