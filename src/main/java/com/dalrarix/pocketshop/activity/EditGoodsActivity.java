/*
 * Lets the user edit an existing stock item, then save the changes or delete the item. The item's
 * fields arrive as intent extras, and a queued handler message copies them into the form. Class,
 * unit and spec are chosen in GoodsParamActivity, and onclick_srate records which of the three is
 * being picked. The shop comes from the DatalistView callback, and a new photo is uploaded after
 * cropping. Each network reply is parsed into the shared resp field, and a message code is posted
 * to mHandler: 0 for update, 2 for delete, 10 for the image upload.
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

/**
 * Acts as its own click listener for every tappable view, and as the OnClickListenerInterface
 * target for the shop list and the delete confirmation.
 */
public class EditGoodsActivity extends PhotoBaseActivity implements
		View.OnClickListener, OnClickListenerInterface {

	private CircleImageView edit_goods_iv;
	private EditText edit_goods_name_et;
	private TextView edit_goods_style_et;
	private EditText edit_goods_Invent_et;
	private EditText edit_goods_price_et;
	private TextView edit_goods_shop_tv;
	private TextView edit_goods_class_et;
	private TextView edit_goods_sales_tv;
	private TextView edit_goods_unit_et;
	private TextView icon_tv;
	private DatalistView datalist;
	/**
	 * Identifies the stock record; it is the key sent in both the update and the delete request.
	 */
	private String stock_id;
	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String shop_id;
	private String shop_name;
	private String class_no;
	private String class_name;
	private String unit_no;
	private String unit_name;
	private String type_no;
	private String type_name;
	private String goods_price;
	private String goods_stock;
	private String goods_sell;
	/**
	 * Saved shop list from SP, reloaded in onCreate and onResume; it backs both the shop-name
	 * lookup and the shop picker.
	 */
	private List<ShopEntity> shopList = new ArrayList<ShopEntity>();
	private ShopEntity shopEn = new ShopEntity();
	/**
	 * Hold the last value passed to onOutType, routed by onclick_srate; each starts at "0".
	 */
	String invent_class ="0";
	String invent_unit ="0";
	String invent_type ="0";
	/**
	 * Which picker was opened last: 1 class, 2 unit, 3 spec. All three pickers share request code
	 * 1, so only this field tells onActivityResult which field to fill.
	 */
	int onclick_srate=0;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_edit_goods;
	}
	
	@Override
	protected String getTitleText() {
		return "编辑商品";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Maps the incoming shop_id to a display name. If several entries match, the last one
		// wins; if none match, shop_name stays null. This needs shop_id to be set from the extras
		// before this point.
		shopList = SP.getShopsInfo(this);
		for(int i=0;i<shopList.size();i++){
			shopEn=shopList.get(i);
			if(shop_id.equals(shopEn.getShop_id())){
				shop_name=shopEn.getShop_name();
			}
		}

		// Built on the UI thread, so every branch can touch views. The network callbacks only set
		// resp and post a code here.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				//修改商品
				case 0:
					// A null resp means the request failed. State 0 shows the server message and
					// closes the screen, state 1 shows the message only, and any other state does
					// nothing in this branch.
					if(resp!=null){
						if(resp.getState()==0){
							showToast(resp.getMsg());
							finish();
						}else if(resp.getState() ==1){
							showToast(resp.getMsg());
						}
					}else{
						showToast("网络连接超时，请重试");
					}
					break;
				//加载图片
				case 1:
					if(!"".equals(goods_img)&&goods_img!=null){
						if(goods_img.contains("http://")){
							App.imageLoaderApp.displayImage(goods_img
									, edit_goods_iv, App.optionsImage);						
						}else{
							App.imageLoaderApp.displayImage("http://www.shop.example"+goods_img
									, edit_goods_iv, App.optionsImage);		
						}
					}else{
						edit_goods_iv.setBackgroundResource(R.drawable.add_invent);
					}
					edit_goods_name_et.setText(goods_name);
					edit_goods_price_et.setText(goods_price);
					edit_goods_Invent_et.setText(goods_stock);
					edit_goods_class_et.setText(class_name);
					edit_goods_unit_et.setText(unit_name);
					edit_goods_shop_tv.setText(shop_name);
					edit_goods_style_et.setText(type_name);
					edit_goods_sales_tv.setText(goods_sell);
					break;
				//删除信息
				case 2:
					if(resp!=null){
						if(resp.getState()==0){
							showToast(resp.getMsg());
							finish();
						}else if(resp.getState() ==1){
							showToast(resp.getMsg());
						}else{
							showToast(resp.getMsg());
						}
					}else{
						showToast("网络超时，请重试");
					}
					break;
				case 10:
					if (resp != null) {
						if (resp.getState() == 0) {
							// Replaces goods_img with the uploaded path, so the next update
							// request sends the new image.
							goods_img = resp.getResult();
							if(!"".equals(goods_img)){
								if(goods_img.contains("http://")){
									App.imageLoaderApp.displayImage(goods_img
											, edit_goods_iv, App.optionsImage);						
								}else{
									App.imageLoaderApp.displayImage("http://www.shop.example"+goods_img
											, edit_goods_iv, App.optionsImage);		
								}							
								}else{
									edit_goods_iv.setImageResource(R.drawable.add_invent);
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
		// Fills the form through the queue, so the filling runs after onCreate has returned rather
		// than inline.
		Message message = new Message();
		message.what = 1;
		mHandler.sendMessage(message);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the shops so the picker reflects changes made while this screen was in the
		// background.
		shopList = SP.getShopsInfo(this);
	}

	@Override
	protected void initDateBeforSetContentView() {
		super.initDateBeforSetContentView();
		// The launching intent must carry extras. Each value is read as a string, and a missing
		// key leaves its field null.
		Bundle bundle=getIntent().getExtras();  
		stock_id = bundle.getString("stock_id");
		goods_id = bundle.getString("goods_id");
		shop_id = bundle.getString("shop_id");
		goods_name = bundle.getString("goods_name");
		goods_img = bundle.getString("goods_img");
		class_no = bundle.getString("class_no");
		class_name = bundle.getString("class_name");
		unit_no = bundle.getString("unit_no");
		unit_name = bundle.getString("unit_name");
		type_no = bundle.getString("type_no");
		type_name = bundle.getString("type_name");
		goods_price = bundle.getString("goods_price");
		goods_sell = bundle.getString("goods_sell");
		goods_stock = bundle.getString("goods_stock");
	}
	@Override
	protected void initViews() {
		// The header's icon text view is reused as the delete action.
		icon_tv = (TextView) findViewById(R.id.icon_tv);
		icon_tv.setText("删除");;
		icon_tv.setOnClickListener(this);
		edit_goods_iv = (CircleImageView) findViewById(R.id.edit_goods_iv);
		edit_goods_name_et = (EditText) findViewById(R.id.edit_goods_name_et);
		edit_goods_price_et = (EditText) findViewById(R.id.edit_goods_price_et);
		edit_goods_Invent_et = (EditText) findViewById(R.id.edit_goods_Invent_et);
		edit_goods_class_et = (TextView) findViewById(R.id.edit_goods_class_et);
		edit_goods_unit_et = (TextView) findViewById(R.id.edit_goods_unit_et);
		edit_goods_shop_tv = (TextView) findViewById(R.id.edit_goods_shop_tv);
		edit_goods_style_et = (TextView) findViewById(R.id.edit_goods_style_et);
		edit_goods_sales_tv = (TextView) findViewById(R.id.edit_goods_sales_tv);
		Button edit_goods_btn = (Button) findViewById(R.id.edit_goods_btn);
		edit_goods_btn.setOnClickListener(this);
		edit_goods_shop_tv.setOnClickListener(this);
		edit_goods_iv.setOnClickListener(this);
		((ImageView) findViewById(R.id.edit_arrow)).setOnClickListener(this);
		((ImageView) findViewById(R.id.arrow_goo_unit)).setOnClickListener(this);
		((ImageView) findViewById(R.id.arrow_goo_style)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.edit_goods_class_rl)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.edit_goods_unit_rl)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.edit_goods_style_rl)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click first copies the visible form text back into the fields, so validation and
		// the update request always use what is on screen.
		goods_name = edit_goods_name_et.getText().toString();
		class_name = edit_goods_class_et.getText().toString();
		unit_name = edit_goods_unit_et.getText().toString();
		shop_name = edit_goods_shop_tv.getText().toString();
		type_name = edit_goods_style_et.getText().toString();
		goods_price = edit_goods_price_et.getText().toString();
		goods_sell = edit_goods_sales_tv.getText().toString();
		goods_stock = edit_goods_Invent_et.getText().toString();
		switch (v.getId()) {
		case R.id.edit_goods_btn:
			// Fields are checked in this order and only the first empty one is reported. The sales
			// count is never checked.
			if ("".equals(goods_name)) {
				showToast("请输入商品名称");
			} else if ("".equals(class_name)) {
				showToast("请选择商品分类");
			} else if ("".equals(unit_name)) {
				showToast("请选择商品单位");
			} else if ("".equals(shop_name)) {
				showToast("请选择店铺名称");
			} else if ("".equals(type_name)) {
				showToast("请请选择商品规格");
			} else if ("".equals(goods_price)) {
				showToast("请输入商品价格");
			}else if ("".equals(goods_stock)) {
					showToast("请输入商品库存");
				} else {
				// The class, unit and spec numbers are not passed here; the request reads them
				// from the fields that onActivityResult updated.
				doPost_editInvent(goods_name, class_name,unit_name, type_name ,goods_price,goods_stock);
			}
			break;
		case R.id.icon_tv:
			diaDelete("确认删除该商品？");
			break;
		//编辑商品图片
		case R.id.edit_goods_iv:
			showPicDialog();
			break;
		//商品单位
		case R.id.arrow_goo_unit:
		case R.id.edit_goods_unit_rl:
			// Both the arrow and the whole row open the unit picker, and params_state tells
			// GoodsParamActivity which list to show.
			onclick_srate=2;
			Intent intentUnit=new Intent(this,GoodsParamActivity.class);
			Bundle bundleUnit=new Bundle();
			bundleUnit.putInt("params_state", onclick_srate);
			intentUnit.putExtras(bundleUnit);
			startActivityForResult(intentUnit, 1);
			break;
		//商品规格
		case R.id.arrow_goo_style:
		case R.id.edit_goods_style_rl:
			onclick_srate=3;
			Intent intentType=new Intent(this,GoodsParamActivity.class);
			Bundle bundleType=new Bundle();
			bundleType.putInt("params_state", onclick_srate);
			intentType.putExtras(bundleType);
			startActivityForResult(intentType, 1);
			break;
		//商品分类
		case R.id.edit_arrow:
		case R.id.edit_goods_class_rl:
			onclick_srate=1;
			Intent intentClass=new Intent(this,GoodsParamActivity.class);
			Bundle bundleClass=new Bundle();
			bundleClass.putInt("params_state", onclick_srate);
			intentClass.putExtras(bundleClass);
			startActivityForResult(intentClass, 1);
			break;		
		case R.id.edit_goods_shop_tv:
			// Passes this activity as the callback, so a choice can reach onCall or onOutType. The
			// name is shown in edit_goods_shop_tv.
			datalist = new DatalistView(EditGoodsActivity.this, shopList,
					edit_goods_shop_tv, this, "1");
			break;
		}
	}

	/*
	 * 修改库存
	 */
	private void doPost_editInvent(String goods_name, String class_name,String unit_name,String type_name,String goods_price,String goods_stock) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Clearing resp first means a failed or pending call can never show the previous
			// request's result.
			resp = null;
			map.put("userid", user.getUserid());
			// The token is derived from info[0], info[1] and the user id through Code.accessToken.
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("mer_id", user.getMer_id());
			map.put("stock_id", stock_id);
			map.put("goods_id", goods_id);
			map.put("shop_id", shop_id);
			map.put("goods_name", goods_name);
			// goods_img is the field, not a parameter, so it carries any image uploaded earlier on
			// this screen.
			map.put("goods_img", goods_img);
			map.put("class_no", class_no);
			map.put("class_name", class_name);
			map.put("unit_no", unit_no);
			map.put("unit_name", unit_name);
			map.put("type_no", type_no);
			map.put("type_name", type_name);
			map.put("goods_price", goods_price);
			map.put("goods_stock", goods_stock);
			httpUtil.Post("https://www.shop.example/index.php/Home/Apim/updategoods", map,
					new HttpResponseListener() {

						@Override
						public void onSuccess(String response) {
							// The reply is parsed on the callback side, and the handler then reads
							// the shared resp field on the UI thread.
							resp = JSON.parseObject(response, RespEntity.class);
							Message message = new Message();
							message.what = 0;
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(String result) {
							// A failure posts the same code with resp null, so the handler shows
							// the timeout message.
							resp = null;
							mHandler.sendEmptyMessage(0);
						}
					});
		}

	}
	/*
	 * 删除库存商品
	 */
	private void doPost_deleteInvent() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Like the update, this resets resp and reports through the handler, here with code 2.
			// Only the stock id identifies the item to delete.
			resp = null;
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("stock_id", stock_id);
			httpUtil.Post("https://www.shop.example/index.php/Home/Apim/deletestock", map,
					new HttpResponseListener() {

						@Override
						public void onSuccess(String response) {
							resp = JSON.parseObject(response, RespEntity.class);
							Message message = new Message();
							message.what = 2;
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(String result) {
							resp = null;
							mHandler.sendEmptyMessage(2);
						}
					});
		}

	}
	/*
	 * 选择所在店铺
	 */
	@Override
	public void onCall(String shop_id) {
		// Only shop_id changes here; the next update request sends it.
		this.shop_id = shop_id;
	}

	@Override
	public void onOutType(String outType) {
		// Stores the value into the invent field that matches the picker recorded in
		// onclick_srate.
		if (onclick_srate == 1) {
			invent_class = outType;
		}
		if (onclick_srate == 2) {
			invent_unit = outType;
		}
		if (onclick_srate == 3) {
			invent_type = outType;
		}
	}
	// 上传照片
	@Override
	public void uploadImg(final File file) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			HashMap<String, Object> mapO = new HashMap<String, Object>();
			mapO.put("userid", user.getUserid());
			// 取userid最后一位加上0000，两次md5并转小写
			String ke = user.getUserid().substring(
					user.getUserid().length() - 1, user.getUserid().length())
					+ "0000";
			String keyword = Code.CodeMD5(Code.CodeMD5(ke).toLowerCase())
					.toLowerCase();
			mapO.put("keyword", keyword);
			// The photo file is sent as the "image" part; the reply's result is the stored path
			// handled under code 10.
			mapO.put("image", file);
			httpUtil.PostFile("https://www.shop.example/index.php/Home/Public/uploadimg", mapO,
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
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so the form keeps its previous picks.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if(data!=null){
					String goods_paramsid=data.getStringExtra("params_id");
					String goods_paramsname=data.getStringExtra("paramsName");
					// The picker's id goes into the matching _no field and its name goes into the
					// text view. The next click then copies that name into the matching _name
					// field.
					if(onclick_srate==1){
						class_no=goods_paramsid;
						edit_goods_class_et.setText(goods_paramsname);
					}
					if(onclick_srate==2){
						unit_no=goods_paramsid;
						edit_goods_unit_et.setText(goods_paramsname);;
					}
					if(onclick_srate==3){
						type_no=goods_paramsid;
						edit_goods_style_et.setText(goods_paramsname);
					}
				}
				break;
			case PhotoShot.SHOT_PHOTO:
			case PhotoShot.LOCAL_PHOTO:
				// A shot or gallery photo is first sent to cropping; only the crop result
				// (CUT_PHOTO) leads to an upload.
				PhotoShot.startCutPhoto(this, requestCode, data);
				break;
			case PhotoShot.CUT_PHOTO:
				// Uploads only if the cropped file exists; otherwise a toast reports the failure.
				File file = PhotoShot.getPhotoFile(this, requestCode, data);
				if (file != null && file.exists()) {
					uploadImg(file);
				}else{
					Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	
	@Override
	public void doPost_deleteInfo() {
		doPost_deleteInvent();
	}


}
