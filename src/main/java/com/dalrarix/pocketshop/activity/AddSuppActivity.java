/*
 * Lets the user add a new supplier or edit or delete an existing one, with the mode set by the
 * "edit" extra. initDateBeforSetContentView reads the extras, initViews wires the form, and
 * onCreate builds mHandler, which in edit mode gets message 1 to fill the form. The save, delete
 * and logo-upload requests each clear the shared resp field, store the parsed reply in it and post
 * message 0, 2 or 10, so the handler updates the screen on the main thread. The area picker
 * reports its area id through onCall into strAddrID, which the save request sends.
 */
package com.dalrarix.pocketshop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.viewdata.ChangeCity;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.CircleImageView;

import java.io.File;
import java.util.HashMap;

/**
 * 描述:添加/编辑供方
 * 
 */
public class AddSuppActivity extends PhotoBaseActivity implements View.OnClickListener,OnClickListenerInterface{
	/**
	 * "1" means edit mode, which turns on prefilling, the delete button and the update URL; "0"
	 * selects the add URL.
	 */
	private String editsupp;
	private TextView icon_tv;
	private CircleImageView add_supp_iv;
	private EditText add_supp_name_et;
	private EditText add_supp_phone_et;
	private EditText add_supp_mobphone_et;
	private EditText add_supp_address_et;
	private TextView add_supp_area_tv;
	private Button add_supp_btn;
	
	/**
	 * supp_id is set only in edit mode and identifies the record for update and delete.
	 */
	private String supp_name="",supp_id;//供方名字
	/**
	 * An empty string means no logo, and the handler then shows the default drawable; otherwise it
	 * holds either a full URL or a server path from the upload reply.
	 */
	private String supp_logo="";//供方logo
	private String supp_tel;//电话
	private String supp_mobilephone;//手机
	/**
	 * Comes from the extras in edit mode and is replaced by onCall whenever the user picks an
	 * area.
	 */
	private String strAddrID;//区域id
	private String supp_Add;//地址
	/**
	 * Full address text: the area prefix followed by the street address.
	 */
	private String add_supp_area;//区域
	private ChangeCity changeCity;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Message codes: 0 is the save reply, 1 fills the form in edit mode, 2 is the delete reply
		// and 10 is the logo upload reply; for 0 and 2, state 0 shows the message and closes the
		// screen.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// The request methods set resp to null before sending, so null here means no
					// reply was stored.
					if(resp!=null){
						if(resp.getState()==0){
							showToast(resp.getMsg());
							finish();
						}else if(resp.getState()==1){
							showToast(resp.getMsg());
						}else{
							showToast(resp.getMsg());
						}
					}else{
						showToast("网络超时，请重试");
					}
					break;
				case 1:
					if(!"".equals(supp_logo)){
						if(supp_logo.contains("http://")){
							App.imageLoaderApp.displayImage(supp_logo, add_supp_iv, App.optionsImage);
						}else{
							App.imageLoaderApp.displayImage("http://www.shop.example"+supp_logo, add_supp_iv, App.optionsImage);
						}
					}else{
						add_supp_iv.setImageResource(R.drawable.add_supp);
					}
					add_supp_name_et.setText(supp_name);
					add_supp_phone_et.setText(supp_tel);
					add_supp_mobphone_et.setText(supp_mobilephone);
					add_supp_address_et.setText(supp_Add);
					add_supp_btn.setText("完成");
					// Removes the trailing street address to leave only the area; with a full
					// address of 10 characters and a street address of 4, the first 6 characters
					// are kept. This assumes shop_addressall ends with shop_address.
					String str_add=add_supp_area.substring(0,add_supp_area.length()-supp_Add.length());
					add_supp_area_tv.setText(str_add);
					break;
				case 2:
					if(resp!=null){
						if(resp.getState()==0){
							showToast(resp.getMsg());
							finish();
						}else if(resp.getState()==1){
							showToast(resp.getMsg());
						}else{
							showToast(resp.getMsg());
						}
					}else{
						showToast("网络超时，请重试");
					}
					break;
				case 10:
					if(resp!=null){
						if(resp.getState()==0){
							// Keeps the uploaded logo's location so the next save sends it as
							// supply_logo.
							supp_logo=resp.getResult();
							if(!"".equals(supp_logo)){
								if(supp_logo.contains("http://")){
									App.imageLoaderApp.displayImage(supp_logo, add_supp_iv, App.optionsImage);
								}else{
									App.imageLoaderApp.displayImage("http://www.shop.example"+supp_logo, add_supp_iv, App.optionsImage);
								}
							}else{
								add_supp_iv.setImageResource(R.drawable.add_supp);
							}
						}else if(resp.getState()==1){
							showToast(resp.getMsg());
						}else{
							showToast(resp.getMsg());
						}
					}else{
						showToast("网络超时，请重试");
					}
					break;
				}
			}
		};
		if("1".equals(editsupp)){
			Message message=new Message();
			message.what=1;
			mHandler.sendMessage(message);
		}
	}
	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_supp;
	}

	@Override
	protected String getTitleText() {
		return "1".equals(editsupp)?"编辑供方":"添加供方";
	}
	
	@Override
	protected void initDateBeforSetContentView() {
		// Expects the extras to be present, because "edit" is always read; only edit mode copies
		// the supplier's fields.
		Bundle extras = getIntent().getExtras();
		editsupp=extras.getString("edit");
		if("1".equals(editsupp)){
			supp_id=extras.getString("shop_id");
			supp_name=extras.getString("shop_nm");
			supp_logo=extras.getString("shop_logo");
			supp_tel=extras.getString("shop_tel");
			supp_mobilephone=extras.getString("shop_mobile");
			strAddrID=extras.getString("shop_areaid");
			supp_Add=extras.getString("shop_address");
			add_supp_area=extras.getString("shop_addressall");
		}
	}
	
	@Override
	protected void initViews() {
		//编辑状态，添加删除按钮
		icon_tv=(TextView)findViewById(R.id.icon_tv);
		// The delete action exists only when editing an existing supplier.
		if("1".equals(editsupp)){
			icon_tv.setText("删除");
			icon_tv.setOnClickListener(this);
		}
		
		add_supp_iv=(CircleImageView)findViewById(R.id.add_supp_iv);
		add_supp_name_et=(EditText)findViewById(R.id.add_supp_name_et);
		add_supp_phone_et=(EditText)findViewById(R.id.add_supp_phone_et);
		add_supp_mobphone_et=(EditText)findViewById(R.id.add_supp_mobphone_et);
		add_supp_address_et=(EditText)findViewById(R.id.add_supp_address_et);
		add_supp_area_tv=(TextView)findViewById(R.id.add_supp_area_tv);
		add_supp_btn=(Button)findViewById(R.id.add_supp_btn);
		add_supp_btn.setOnClickListener(this);
		
		add_supp_area_tv.setOnClickListener(this);
		add_supp_iv.setOnClickListener(this);
		RelativeLayout add_supp_area_rl=(RelativeLayout)findViewById(R.id.add_supp_area_rl);
		add_supp_area_rl.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_supp_iv://供方logo
			showPicDialog();
			break;
		case R.id.add_supp_area_rl:
		case R.id.add_supp_area_tv://供方地区
			// A new picker is made on each tap, with this activity as the callback, so the chosen
			// area id arrives in onCall.
			changeCity=new ChangeCity(this, add_supp_area_tv, this);
			break;
		case R.id.add_supp_btn:
			// Copies the current form values into the fields, which doPost_editSupp reads for the
			// logo, mobile, phone and area id.
			supp_name=add_supp_name_et.getText().toString();
			supp_tel=add_supp_phone_et.getText().toString();
			supp_mobilephone=add_supp_mobphone_et.getText().toString();
			supp_Add=add_supp_address_et.getText().toString();
			add_supp_area=add_supp_area_tv.getText().toString();
			if("".equals(supp_name)){
				showToast("请输入供方名称");
			}else if(supp_mobilephone.length()==0){
				showToast("电话号码不能为空");
			}else if(supp_mobilephone.length()!=11){
				showToast("电话号码格式不正确");
			}else if(!supp_mobilephone.substring(0, 2).equals("13")&&!supp_mobilephone.substring(0, 2).equals("14")&&!supp_mobilephone.substring(0, 2).equals("15")&&!supp_mobilephone.substring(0, 2).equals("16")&&
					!supp_mobilephone.substring(0, 2).equals("17")&&!supp_mobilephone.substring(0, 2).equals("18")&&!supp_mobilephone.substring(0, 2).equals("19")){
				showToast("手机号码不合法");
			}else{
				doPost_editSupp(supp_name, supp_Add);
			}
			break;
		case R.id.icon_tv:
			diaDelete("确认删除该供方？");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 供方添加或修改
	 */
	private void doPost_editSupp(String suppname,String suppadd) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Cleared so the handler never shows a reply left over from an earlier request.
			resp=null;
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("inst_id", user.getInst_id());
			map.put("mer_id", user.getMer_id());
			map.put("supply_logo", supp_logo);
			map.put("supply_company", suppname);
			map.put("supply_mobile", supp_mobilephone);
			map.put("supply_tel", supp_tel);
			map.put("supply_areaid", strAddrID);
			map.put("supply_address", suppadd);
			String supp_url=null;
			// Edit mode also sends supply_id so the server knows which record to update.
			if("0".equals(editsupp)){
				supp_url="https://www.shop.example/index.php/Home/Apim/addsupply";
			}else if("1".equals(editsupp)){
				map.put("supply_id", supp_id);
				supp_url="https://www.shop.example/index.php/Home/Apim/updatesupply";
			}
			httpUtil.Post(supp_url, map, new HttpResponseListener() {
				@Override
				public void onSuccess(String result) {
					// The parsed reply goes into the shared resp, and message 0 moves the result
					// handling onto the handler.
					resp = JSON.parseObject(result, RespEntity.class);
					Message message = new Message();
					message.what = 0;
					mHandler.sendMessage(message);
				}

				@Override
				public void onFailure(String errorInfo) {
				}
			});
		}
	}
	
	/**
	 * 删除供方
	 */
	private void doPost_deleteSupp() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			resp=null;
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("supply_id", supp_id);
			httpUtil.Post("https://www.shop.example/index.php/Home/Apim/deletesupply", map, new HttpResponseListener() {
				@Override
				public void onSuccess(String result) {
					resp = JSON.parseObject(result, RespEntity.class);
					Message message = new Message();
					// The delete reply goes through the same state branches as a save; on success
					// the screen closes.
					message.what = 2;
					mHandler.sendMessage(message);
				}

				@Override
				public void onFailure(String errorInfo) {
				}
			});
		}
	}
	
	@Override
	public void onCall(String addrId) {//返回区ID
		// Keeps the picked area id, which the next save sends as supply_areaid.
		strAddrID=addrId;
	}
	@Override
	public void onOutType(String type) {
		
	}
	
	/**
	 * 上传图片
	 */
	@Override
	public void uploadImg(File file) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp=null;
			HashMap<String, Object> mapO = new HashMap<String, Object>();
			mapO.put("userid", user.getUserid());
			// The upload keyword is the last character of the user id plus "0000", hashed with MD5
			// twice and lowercased each time; user id "1027" gives "70000" before hashing.
			String lastID = user.getUserid().substring(user.getUserid().length() - 1, user.getUserid().length());
			String keyword=lastID+"0000";
			String codekey = Code.CodeMD5(Code.CodeMD5(keyword).toLowerCase()).toLowerCase();
			mapO.put("keyword", codekey);
			mapO.put("image", file);
			httpUtil.PostFile("https://www.shop.example/index.php/Home/Public/uploadimg", mapO, new HttpResponseListener() {
				
				@Override
				public void onSuccess(String result) {
					resp = JSON.parseObject(result, RespEntity.class);
					Message message = new Message();
					message.what = 10;
					mHandler.sendMessage(message);
				}
				
				@Override
				public void onFailure(String errorInfo) {
				}
			});
		}
	}
	@Override
	public void doPost_deleteInfo() {
		// Runs the delete request for the current supp_id.
		doPost_deleteSupp();
	}

}
