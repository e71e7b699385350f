/*
 * Shows and edits one member's record, passed in through the launching Intent, and lets the user
 * change the avatar, the name, the mobile number and the level, or delete the member. Every server
 * call runs in a background listener that stores the parsed reply in the shared resp field and
 * posts a message code to mHandler. The handler then updates the UI on the main thread: 1 fills
 * the form, 2 handles the delete reply, 3 handles the edit reply and 10 handles the upload reply.
 * Field values such as vip_head and level_id are updated by the upload and level-picker callbacks,
 * and they are sent with the next edit request.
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
import java.util.HashMap;
import java.util.List;

/**
 * 编辑会员信息
 */
public class EditVipActivity extends PhotoBaseActivity implements View.OnClickListener, OnClickListenerInterface{

	private CircleImageView	edit_vip_iv;
	private TextView icon_tv, edit_vip_grade_tv, edit_vip_discount_tv;
	private EditText edit_vip_name_et, edit_vip_phone_et;
	private TextView edit_vip_visit_tv, edit_vip_prepaid_tv, edit_vip_cumulative_tv;

	/**
	 * These hold the member's values as read from the Intent. onClick overwrites vip_name,
	 * vip_mobile and level_name from the form before each check, so they always reflect the latest
	 * input.
	 */
	private String vip_name, vip_mobile, order_amt, acct_bal;
	/**
	 * This is either a full image URL or a server-relative path. An empty value means there is no
	 * avatar, and the placeholder drawable is shown instead.
	 */
	private String vip_head = "";
	private String vipact_id, level_id, level_name, vipact_atime;
	private DatalistView datalist;

	private List<VipSetEntity> viplevelList;
	/**
	 * This is reused as a loop variable in onResume. It ends up holding the last level in the
	 * list, not necessarily the matching one.
	 */
	private VipSetEntity vipsetEn = new VipSetEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Code 1 copies the Intent values into the form. It is posted once, at the end of
				// onCreate.
				case 1:
					edit_vip_name_et.setText(vip_name);
					edit_vip_phone_et.setText(vip_mobile);
					edit_vip_grade_tv.setText(level_name);
					edit_vip_visit_tv.setText(vipact_atime);
					edit_vip_prepaid_tv.setText(acct_bal);
					edit_vip_cumulative_tv.setText(order_amt);
					if (!"".equals(vip_head)) {
						// A value without the scheme is a relative path. For example, a path such
						// as "/upload/a.jpg" gets the server base address prefixed before loading.
						if (vip_head.contains("http://")) {
							App.imageLoaderApp.displayImage(vip_head, edit_vip_iv, App.optionsImage);
						} else {
							App.imageLoaderApp.displayImage("http://www.shop-server.example" + vip_head, edit_vip_iv, App.optionsImage);
						}
					} else {
						edit_vip_iv.setImageResource(R.drawable.add_vip);
					}
					break;
				case 2:
					// A null resp means no reply was parsed after the request reset it. This is
					// reported as a timeout.
					if (resp != null) {
						// State 0 means success, so the screen closes. Any other state only shows
						// the server's message.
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
				case 3:
					// 编辑会员信息
					if (resp != null) {
						if (resp.getState() == 0) {
							showToast(resp.getMsg());
							finish();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					}else {
						showToast("网络连接超时，请重试");
					}
					break;
				// Code 10 stores the returned image path in vip_head. The next edit request then
				// saves the new avatar, and the image is shown immediately.
				case 10:
					// 上传图片
					if (resp != null) {
						if (resp.getState() == 0) {
							vip_head = resp.getResult();
							if (vip_head.contains("http://")) {
								App.imageLoaderApp.displayImage(vip_head, edit_vip_iv, App.optionsImage);
							} else {
								App.imageLoaderApp.displayImage("http://www.shop-server.example" + vip_head, edit_vip_iv, App.optionsImage);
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
				default:
					break;
				}
			}
		};
		
		// The form is filled through the handler rather than directly. This keeps all UI updates
		// on the same message path.
		Message message = new Message();
		message.what = 1;
		mHandler.sendMessage(message);
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_edit_vip;
	}

	@Override
	protected String getTitleText() {
		return "编辑会员";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cached level list is reloaded on every resume. The discount label is then set for
		// the level whose name matches level_name; for example, a discount of 95 displays as
		// "95%". If no level matches, the label keeps its current text.
		viplevelList = SP.getVipLevelInfo(this);
		for (int i = 0; i < viplevelList.size(); i++) {
			vipsetEn = viplevelList.get(i);
			if (level_name.equals(vipsetEn.getLevel_name())) {
				edit_vip_discount_tv.setText(vipsetEn.getLevel_discount() + "%");
			}
		}
	}

	@Override
	protected void initDateBeforSetContentView() {
		super.initDateBeforSetContentView();
		Bundle bundle = this.getIntent().getExtras();
		// Every value is read as a String extra. The edit request later sends vipact_id and
		// level_id unchanged.
		vipact_id = bundle.getString("vipact_id");
		vip_name = bundle.getString("vip_name");
		vip_mobile = bundle.getString("vip_mobile");
		vip_head = bundle.getString("vip_head");
		level_id = bundle.getString("level_id");
		level_name = bundle.getString("level_name");
		vipact_atime = bundle.getString("vipact_atime");
		acct_bal = bundle.getString("acct_bal");
		order_amt = bundle.getString("order_amt");
	}

	@Override
	protected void initViews() {
		icon_tv = (TextView) this.findViewById(R.id.icon_tv);
		icon_tv.setText("删除");
		icon_tv.setOnClickListener(this);
		
		edit_vip_iv = (CircleImageView) this.findViewById(R.id.edit_vip_iv);
		edit_vip_name_et = (EditText) this.findViewById(R.id.edit_vip_name_et);
		edit_vip_phone_et = (EditText) this.findViewById(R.id.edit_vip_phone_et);
		edit_vip_grade_tv = (TextView) this.findViewById(R.id.edit_vip_grade_tv);
		edit_vip_discount_tv = (TextView) this.findViewById(R.id.edit_vip_discount_tv);
		edit_vip_visit_tv = (TextView) this.findViewById(R.id.edit_vip_visit_tv);
		edit_vip_prepaid_tv = (TextView) this.findViewById(R.id.edit_vip_prepaid_tv);
		edit_vip_cumulative_tv = (TextView) this.findViewById(R.id.edit_vip_cumulative_tv);
		Button  edit_vip_btn= (Button) this.findViewById(R.id.edit_vip_btn);
		edit_vip_btn.setOnClickListener(this);
		
		edit_vip_grade_tv.setOnClickListener(this);
		edit_vip_iv.setOnClickListener(this);
		RelativeLayout edit_vipgrade_rl = (RelativeLayout)this.findViewById(R.id.edit_vipgrade_rl);
		edit_vipgrade_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The form is read for every click, not only for the save button. This means the level
		// picker and the delete action also see the current input.
		vip_name = edit_vip_name_et.getText().toString();
		vip_mobile = edit_vip_phone_et.getText().toString();
		level_name = edit_vip_grade_tv.getText().toString();
		switch (v.getId()) {
		case R.id.edit_vip_btn:
			if (vip_name.length() == 0) {
				showToast("请输入会员名称");
			} else if (vip_mobile.length() != 11) {
				showToast("请输入11位手机号码");
			} else if (vip_mobile.length() != 11) {
				showToast("请输入正确的手机号码");
			} else if (!(vip_mobile.substring(0, 2).equals("13") || vip_mobile.substring(0, 2).equals("14") || vip_mobile.substring(0, 2).equals("15") || vip_mobile.substring(0, 2).equals("16")
					|| vip_mobile.substring(0, 2).equals("17") || vip_mobile.substring(0, 2).equals("18") || vip_mobile.substring(0, 2).equals("19"))) {
				showToast("手机号码不合法");
			} else if (level_name.length() == 0) {
				showToast("请选择会员级别");
			} else {
				doPost_editvip(vip_name, vip_mobile);
			}
			break;
		case R.id.edit_vip_iv:
			showPicDialog();
			break;
		case R.id.edit_vipgrade_rl:
		case R.id.edit_vip_grade_tv:
			// The picker writes the chosen level into the grade and discount views. It reports the
			// level's id back through onCall.
			datalist = new DatalistView(this, viplevelList, "2", this, edit_vip_grade_tv, edit_vip_discount_tv);
			break;
		case R.id.icon_tv:
			// The confirmation dialog comes from the base class. Deletion itself goes through the
			// doPost_deleteInfo override below.
			diaDelete("确认删除该会员");
			break;
		default:
			break;
		}
	}


	/**
	* 方法描述：修改会员信息
	* 方法名：doPost_editvip
	* @param vip_name 会员名称
	* @param vip_phone 会员手机号码
	 */
	private void doPost_editvip(String vip_name, String vip_phone) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// resp is cleared before sending, so the handler never acts on an earlier reply.
			resp = null;
			map.put("userid", user.getUserid());
			// The token is derived from the stored info values and the user id, the same way as in
			// the other requests.
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("inst_id", user.getInst_id());
			map.put("mer_id", user.getMer_id());
			map.put("vipact_id", vipact_id);
			map.put("vip_name", vip_name);
			map.put("vip_mobile", vip_phone);
			map.put("vip_head", vip_head);
			map.put("level_id", level_id);
			httpUtil.Post("https://www.shop-server.example/index.php/Home/Apim/updatevip", map, new HttpResponseListener() {
				@Override
				public void onSuccess(String json) {
					resp = JSON.parseObject(json, RespEntity.class);
					Message message = new Message();
					// Code 3 lets the handler close the screen on success, or show the server's
					// message otherwise.
					message.what = 3;
					mHandler.sendMessage(message);
				}

				@Override
				public void onFailure(String result) {

				}
			});
		}
	}

	/**
	* 方法描述：删除会员信息
	* 方法名：doPost_deleteVip
	 */
	private void doPost_deleteVip() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			resp = null;
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("vipact_id", vipact_id);
			httpUtil.Post("https://www.shop-server.example/index.php/Home/Apim/deletevip", map, new HttpResponseListener() {
				@Override
				public void onSuccess(String json) {
					resp = JSON.parseObject(json, RespEntity.class);
					Message message = new Message();
					// Code 2 lets the handler show the reply and close the screen when the member
					// was deleted.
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
	public void onCall(String levelId) {
		// This stores the id of the level chosen in the picker. doPost_editvip sends it as
		// level_id.
		level_id = levelId;
	}
	
	/**
	* 方法描述：上传图片
	* 方法名：uploadImg
	* @param file 图片文件
	 */
	@Override
	public void uploadImg(File file) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		} else {
			resp = null;
			HashMap<String, Object> mapO = new HashMap<String, Object>();
			mapO.put("userid", user.getUserid());
			// The keyword is the last character of the user id followed by "0000". For example,
			// user id "1234" gives "40000", which is then MD5-hashed twice with lowercase hex.
			String keyword = user.getUserid().substring(user.getUserid().length() - 1, user.getUserid().length()) + "0000";
			String codekey = Code.CodeMD5(Code.CodeMD5(keyword).toLowerCase()).toLowerCase();
			mapO.put("keyword", codekey);
			// The file is sent as the "image" part, alongside the keyword, through PostFile.
			mapO.put("image", file);
			httpUtil.PostFile("https://www.shop-server.example/index.php/Home/Public/uploadimg", mapO, new HttpResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					resp = JSON.parseObject(json, RespEntity.class);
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
		// This is the base-class hook run after the delete dialog is confirmed. It forwards to the
		// delete request.
		doPost_deleteVip();
	}
}
