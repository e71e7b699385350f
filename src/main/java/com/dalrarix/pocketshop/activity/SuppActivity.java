/*
 * Lists the merchant's suppliers in a swipe-menu list with a search box and reloads them from the
 * server on every resume. The POST callback stores the reply in resp and posts message 0. The
 * handler refills suppList and reruns the filter with the current search text. Filtering builds a
 * new SuppAdapter over either suppList or filtersuppList, so suppAdp always refers to the list on
 * screen. Swiping a row offers two actions: opening the supplier's web address, or editing the
 * supplier in AddSuppActivity.
 */
package com.dalrarix.pocketshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.SuppAdapter;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.SuppEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.JUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 供方管理
 */
public class SuppActivity extends BaseActivity implements OnClickListener, TextWatcher {

	private SwipeMenuListView supp_list;
	private EditText search_et;
	private FrameLayout add_other_fl;

	private SuppAdapter suppAdp;
	private List<SuppEntity> suppList = new ArrayList<SuppEntity>();// 供方list
	/**
	 * This list is reused across searches and cleared before each filter pass.
	 */
	private List<SuppEntity> filtersuppList = new ArrayList<SuppEntity>();// 筛选后的供方list

	/**
	 * These are sent on every request as "0" and "10000"; no code here changes them.
	 */
	private int beginnum = 0;
	private int endnum = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// A null resp means onFailure fired, because doPost_SuppList clears resp
					// before each request.
					if (resp != null) {
						if (resp.getState() == 0) {
							// A supplier list equal to "{}" means there are no suppliers. This
							// branch dismisses the dialog itself because its return skips the
							// shared dismiss.
							if ("{}".equals(resp.getSupplylist())) {
								showToast("暂无供方");
								supp_list.setVisibility(View.INVISIBLE);
								progressDialog.dismiss();
								return;
							}
							// Clearing first stops repeated resumes from stacking duplicate
							// suppliers.
							if (suppList.size() != 0) {
								suppList.clear();
							}
							supp_list.setVisibility(View.VISIBLE);
							suppList.addAll(JUtils.getSupp(resp.getSupplylist()));
							// Rerunning the filter, instead of only notifying, keeps a search
							// typed before the reload applied. With "138" in the box, only
							// matching suppliers show after the refresh.
							getFilteredSupps(search_et.getText().toString());
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
							supp_list.setVisibility(View.GONE);
						} else {
							showToast(resp.getMsg());
						}
						progressDialog.dismiss();
					} else {
						showToast("网络超时，请重试");
						progressDialog.dismiss();
					}
					break;

				default:
					break;
				}
			}
		};
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// The order of addMenuItem fixes the index in onMenuItemClick: 0 opens the address, 1
			// edits.
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(SuppActivity.this);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xd2, 0xdc, 0xe9)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set icon
				openItem.setIcon(R.drawable.supp_jh);
				// add to menu
				menu.addMenuItem(openItem);

				// create "edit" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(SuppActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.zzd_list_edit);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		supp_list.setMenuCreator(creator);

		// step 2. listener item click event
		supp_list.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// This reads from suppAdp rather than suppList, because position refers to the
				// list currently shown, which after a search is filtersuppList.
				SuppEntity suppEn = suppAdp.getItem(position);
				switch (index) {
				case 0:
					// open
					if(!"".equals(suppEn.getSupply_url()) && suppEn.getSupply_url()!=null){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(suppEn.getSupply_url()));
						startActivity(intent);
					}else{
						showToast("该供方没有开通掌中店服务");
					}
					break;
				case 1:
					edit(suppEn);
					suppAdp.notifyDataSetChanged();
					break;
				}
			}
		});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_supp;
	}

	@Override
	protected String getTitleText() {
		return "供方管理";
	}

	@Override
	protected void initViews() {
		supp_list = (SwipeMenuListView) findViewById(R.id.supp_list);
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setHint("搜索供方");
		search_et.addTextChangedListener(this);

		add_other_fl = (FrameLayout) findViewById(R.id.add_other_fl);
		add_other_fl.setOnClickListener(this);

		// This first adapter covers the full list; getFilteredSupps replaces it on every filter
		// pass.
		suppAdp = new SuppAdapter(this, suppList);
		supp_list.setAdapter(suppAdp);

	}

	private void call(SuppEntity item) {
		Intent intent = new Intent();
		Uri mobileUri = Uri.parse("tel:" + item.getSupply_tel());
		intent.setAction(Intent.ACTION_CALL);
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setData(mobileUri);
		startActivity(intent);
	}

	/**
	 * 跳转到供方编辑界面
	 */
	private void edit(SuppEntity item) {
		// The keys use the shop_ prefix while carrying supplier fields. Unlike the shop editor,
		// they include both shop_tel and shop_mobile.
		Intent intent = new Intent(SuppActivity.this, AddSuppActivity.class);
		Bundle bundleadd = new Bundle();
		bundleadd.putSerializable("edit", "1"); // 编辑标签
		bundleadd.putSerializable("shop_id", item.getSupply_id()); // 供方ID
		bundleadd.putSerializable("shop_nm", item.getSupply_company()); // 名称
		bundleadd.putSerializable("shop_logo", item.getSupply_logo());
		bundleadd.putSerializable("shop_tel", item.getSupply_tel());
		bundleadd.putSerializable("shop_mobile", item.getSupply_mobile());
		bundleadd.putSerializable("shop_areaid", item.getSupply_areaid());
		bundleadd.putSerializable("shop_address", item.getSupply_address());
		bundleadd.putSerializable("shop_addressall", item.getSupply_addressall());
		intent.putExtras(bundleadd);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_other_fl: // 添加其他供方
			// Add mode sends only the "edit" flag set to "0", with no supplier fields.
			Intent intent = new Intent(SuppActivity.this, AddSuppActivity.class);
			Bundle bund = new Bundle();
			bund.putSerializable("edit", "0"); // 添加标签
			intent.putExtras(bund);
			startActivity(intent);

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume means the first load happens here, and a supplier added or edited in
		// AddSuppActivity shows on return.
		doPost_SuppList();
	}

	/**
	 * 网络获取供方列表
	 */
	private void doPost_SuppList() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// resp is cleared first so that a failed request, which posts message 0 without a
			// reply, is reported as a timeout.
			resp = null;
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("beginnum", String.valueOf(beginnum));
			map.put("endnum", String.valueOf(endnum));
			progressDialog = ProgressDialog.show(this, "请稍等", "获取数据中……", true);
			httpUtil.Post("https://shop-api.example/index.php/Home/Apim/getsupplylist", map, new HttpResponseListener() {
				@Override
				public void onSuccess(String string) {
					resp = JSON.parseObject(string, RespEntity.class);
					Message message = new Message();
					// The what value 0 matches the handler case; onFailure posts the same value
					// with resp left null.
					message.what = 0;
					mHandler.sendMessage(message);
				}

				@Override
				public void onFailure(String result) {
					mHandler.sendEmptyMessage(0);
				}
			});
		}
	}

	private int dp2px(int dp) {
		// For example, 90 dp at density 3.0 gives 270 px; any fraction is truncated.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The text is read from search_et, which holds the same text as s. This runs on every
		// keystroke, so each character typed rebuilds the adapter.
		String input = search_et.getText().toString();
		getFilteredSupps(input);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void getFilteredSupps(String str) {
		// Null or empty text restores the full list. Otherwise a supplier is kept when its phone
		// or company name contains the text as a case-sensitive substring; "138" keeps every
		// supplier whose phone contains 138.
		if (!TextUtils.isEmpty(str)) {
			filtersuppList.clear();
			for (SuppEntity supp : suppList) {
				if (supp.getSupply_tel().contains(str) || supp.getSupply_company().contains(str)) {
					filtersuppList.add(supp);
				}
			}
			// A new adapter is set rather than notifying the old one, so suppAdp always matches
			// the list on screen for onMenuItemClick.
			suppAdp = new SuppAdapter(this, filtersuppList);
			supp_list.setAdapter(suppAdp);
		} else {
			suppAdp = new SuppAdapter(this, suppList);
			supp_list.setAdapter(suppAdp);
		}

	}

}
