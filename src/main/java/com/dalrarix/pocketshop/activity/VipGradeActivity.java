/*
 * Lists member levels, reloading them from the server on each resume and storing the raw list
 * through SP. Tapping the add button or a row opens AddVipGradeActivity in add or edit mode.
 * doPost_saveSet parses the response into the shared resp inside the callback and then sends an
 * empty what 0 message. mHandler reads resp on the main thread, and on failure resp stays null, so
 * the timeout branch runs.
 */
package com.dalrarix.pocketshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.VipSetApapter;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.VipSetEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.JUtils;
import com.dalrarix.pocketshop.widget.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipGradeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private VipSetApapter adapter;
	private ListView vipgrade_list;
	
	/**
	 * Backing list of the adapter; cleared and refilled in place on each successful load.
	 */
	private List<VipSetEntity> vipSetList = new ArrayList<VipSetEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp!=null) {
						if (resp.getState() == 0) {
							// A literal "{}" list means no levels; the dialog is dismissed here
							// because the break skips the shared dismiss below.
							if("{}".equals(resp.getViplevellist())){
								showToast("暂无会员等级");
								vipgrade_list.setVisibility(View.INVISIBLE);
								progressDialog.dismiss();
								break;
							}
							if (vipSetList.size()!=0) {
								vipSetList.clear();
							}
							vipgrade_list.setVisibility(View.VISIBLE);
							vipSetList.addAll(JUtils.getVipSetList(resp.getViplevellist()));
							adapter.notifyDataSetChanged();
							// Saves the same raw level string that VipActivity saves from its own
							// level request.
							SP.saveVipLevelInfo(VipGradeActivity.this, resp.getViplevellist());
						}else if(resp.getState() == 1){
							showToast(resp.getMsg());
							// State 1 hides the list with GONE, while the empty case uses
							// INVISIBLE.
							vipgrade_list.setVisibility(View.GONE);
						}else {
							showToast(resp.getMsg());
						}
						progressDialog.dismiss();
					}else {
						showToast("网络超时，请重试");
						progressDialog.dismiss();
					}
					break;
				}
			}
			
		};
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_vip_grade;
	}

	@Override
	protected String getTitleText() {
		return "会员等级";
	}

	@Override
	protected void initViews() {
		((FrameLayout) findViewById(R.id.add_other_fl)).setOnClickListener(this);
		
		vipgrade_list = (ListView) findViewById(R.id.vipgrade_list);
		vipgrade_list.setOnItemClickListener(this);
		
		adapter = new VipSetApapter(this, vipSetList);
		vipgrade_list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		doPost_saveSet();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_other_fl:
			Intent intentadd = new Intent(this, AddVipGradeActivity.class);
			Bundle bund = new Bundle();
			// "0" marks add mode for the next screen; onItemClick sends "1" for edit.
			bund.putSerializable("editviplevel", "0");
			intentadd.putExtras(bund);
			startActivity(intentadd);
			break;
		}
	}

	private void doPost_saveSet() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		// Cleared before posting so that a failed request cannot reuse a previous response.
		resp = null;
		map.put("access_token", Code.accessToken(info[0], info[1], user
				.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());

		// Indeterminate dialog dismissed only by the handler's what 0 case, which both success and
		// failure send.
		progressDialog = ProgressDialog.show(this, "请稍等", "获取数据中……", true);
		httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/getviplevellist", map,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String string) {
						resp = JSON.parseObject(string, RespEntity.class);
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);

					}

					@Override
					public void onFailure(String result) {
						mHandler.sendEmptyMessage(0);
					}

				});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView lv = (ListView) parent;
		// The item comes from the adapter, cast to VipSetEntity.
		VipSetEntity vipSetEn = (VipSetEntity) lv.getItemAtPosition(position);
		Intent intent = new Intent(VipGradeActivity.this, AddVipGradeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("editviplevel", "1");
		// The row position is sent along with the level fields.
		bundle.putInt("position", position);
		bundle.putSerializable("level_id", vipSetEn.getLevel_id());
		bundle.putSerializable("level_name", vipSetEn.getLevel_name());
		bundle.putSerializable("level_discount", vipSetEn.getLevel_discount());
		bundle.putSerializable("level_upgrade", vipSetEn.getLevel_upgrade());
		bundle.putSerializable("level_lost", vipSetEn.getLevel_lost());
		intent.putExtras(bundle);
		startActivity(intent);
	
	}
}
