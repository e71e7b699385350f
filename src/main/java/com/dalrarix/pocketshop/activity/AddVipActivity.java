/*
 * A form for registering a new member with a name, mobile number, level and optional avatar. The
 * handler built in onCreate gets message 0 from the save request and message 10 from the avatar
 * upload, both through the shared resp field. onResume loads the level list from SP, and the
 * DatalistView picker reports the chosen level id through onCall into level_id, which
 * doPost_addvip sends together with vip_head.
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
import com.dalrarix.pocketshop.activity.viewdata.DatalistView;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.VipSetEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.CircleImageView;
import com.dalrarix.pocketshop.widget.SP;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: 添加会员
 * 
 */
public class AddVipActivity extends PhotoBaseActivity implements View.OnClickListener,OnClickListenerInterface{
	private CircleImageView add_vip_iv;
	private EditText add_vip_name_et;
	private EditText add_vip_phone_et;
	private TextView add_vip_grade_tv;
	private TextView add_vip_discount_tv;
	private Button add_vip_btn;
	String add_vip_name, add_vip_phone, add_vip_grade;
	/**
	 * Stays an empty string until an upload succeeds; it is sent as is in the save request.
	 */
	String vip_head="";//会员头像
	private DatalistView datalist;
	private List<VipSetEntity> vipsetlist=new ArrayList<VipSetEntity>();
	/**
	 * Used as is when the level list is empty and no level has been picked.
	 */
	private String level_id="1";//等级ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if(resp!=null){
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
							// State 0 closes the screen after the message; states other than 0 and
							// 1 show nothing here.
							finish();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					}else{
						showToast("网络连接超时，请重试");
					}
					break;
				case 10:
					if(resp!=null){
						if (resp.getState() == 0) {
							vip_head = resp.getResult();
							if (!"".equals(vip_head)) {
								if (vip_head.contains("http://")) {
									App.imageLoaderApp.displayImage(
											vip_head, add_vip_iv, App.optionsImage);
								} else {
									App.imageLoaderApp.displayImage("http://www.shop.example"
											+ vip_head, add_vip_iv,
											App.optionsImage);
								}
							} else {
								add_vip_iv.setImageResource(R.drawable.add_vip);
							}
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
					}else{
						showToast("网络超时，请重试");
					}
					break;
				}
			}

		};
	}
	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_vip;
	}

	@Override
	protected String getTitleText() {
		return "添加会员";
	}

	@Override
	protected void initViews() {
		add_vip_iv=(CircleImageView)findViewById(R.id.add_vip_iv);
		add_vip_name_et=(EditText)findViewById(R.id.add_vip_name_et);
		add_vip_phone_et=(EditText)findViewById(R.id.add_vip_phone_et);
		add_vip_grade_tv=(TextView)findViewById(R.id.add_vip_grade_tv);
		add_vip_discount_tv=(TextView)findViewById(R.id.add_vip_discount_tv);
		add_vip_btn=(Button)findViewById(R.id.add_vip_btn);
		add_vip_btn.setOnClickListener(this);
		
		add_vip_grade_tv.setOnClickListener(this);
		add_vip_iv.setOnClickListener(this);
		RelativeLayout add_vip_rl=(RelativeLayout)findViewById(R.id.add_vip_grade_rl);
		add_vip_rl.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so the picker always gets the stored list.
		vipsetlist=SP.getVipLevelInfo(this);
		// the last level is the default until the user picks one
		if(add_vip_grade_tv.length()==0){
			for(int i=0;i<vipsetlist.size();i++){
				VipSetEntity vipLevel = vipsetlist.get(i);
				add_vip_grade_tv.setText(vipLevel.getLevel_name());
				level_id = vipLevel.getLevel_id();
				add_vip_discount_tv.setText(vipLevel.getLevel_discount()+"%");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Read on every click before the switch; only the save branch uses these values.
		add_vip_name = add_vip_name_et.getText().toString();
		add_vip_phone = add_vip_phone_et.getText().toString();
		add_vip_grade = add_vip_grade_tv.getText().toString();
		switch (v.getId()) {
		case R.id.add_vip_iv:
			showPicDialog();
			break;
		case R.id.add_vip_grade_tv:
		case R.id.add_vip_grade_rl:
			// The picker gets both text views to show the chosen name and discount, and this
			// activity to receive the level id in onCall.
			datalist=new DatalistView(this, vipsetlist, "2", this,add_vip_grade_tv,add_vip_discount_tv);
			break;
		case R.id.add_vip_btn:
			if ("".equals(add_vip_name)) {
				showToast("请输入会员名称");
			}else if ("".equals(add_vip_phone)){
				showToast("请输入会员电话");
			} else if (add_vip_phone.length() != 11) {
				showToast("请输入正确的手机号码");
			} else if (!add_vip_phone.substring(0, 2).equals("13")&&!add_vip_phone.substring(0, 2).equals("14")&&!add_vip_phone.substring(0, 2).equals("15")&&!add_vip_phone.substring(0, 2).equals("16")&&!add_vip_phone.substring(0, 2).equals("17")&&!add_vip_phone.substring(0, 2).equals("18")&&!add_vip_phone.substring(0, 2).equals("19")) {
				showToast("手机号码不合法");
			} else if ("".equals(add_vip_name)) {
				showToast("请输入会员名称");
			} else if ("".equals(add_vip_grade)) {
				showToast("请选择会员等级");
			} else {
				doPost_addvip(add_vip_name,add_vip_phone);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 会员添加
	 */
	private void doPost_addvip(String vip_name,String vip_phone) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Cleared so that a stale reply is never handled as this one.
			resp=null;
			map.put("userid", user.getUserid());
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("inst_id", user.getInst_id());
			map.put("mer_id", user.getMer_id());
			map.put("vip_name", vip_name);
			map.put("vip_mobile", vip_phone);
			map.put("vip_head", vip_head);
			map.put("level_id", level_id);
			httpUtil.Post("https://www.shop.example/index.php/Home/Apim/addvip", map, new HttpResponseListener() {
				@Override
				public void onSuccess(String result) {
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
	
	@Override
	public void onCall(String levelId) {//返回会员等级ID
		// Replaces the default or the level chosen in onResume.
		level_id=levelId;
	}
	@Override
	public void onOutType(String type) {
		
	}
	
	@Override
	public void uploadImg(File file) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp=null;
			HashMap<String, Object> mapO = new HashMap<String, Object>();
			mapO.put("userid", user.getUserid());
			String lastID = user.getUserid().substring(user.getUserid().length() - 1, user.getUserid().length());
			String keyword=lastID+"0000";
			// Same keyword derivation as the supplier form: the last character of the user id plus
			// "0000", hashed with MD5 twice.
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
		
	}

}
