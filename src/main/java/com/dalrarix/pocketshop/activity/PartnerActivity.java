/*
 * Fetches the merchant's partner list from the server each time the screen resumes, and shows it
 * in a swipeable list filtered by the search box. doPost_partnerList posts the token, user id and
 * merchant id, stores the parsed reply in the shared resp field and sends message 0 to mHandler.
 * The handler refills partnerList and reapplies the current filter on the main thread.
 * getFilteredPartners swaps in a new adapter over either the full list or the filtered list, and
 * the swipe menu reads rows back from that adapter to call or edit a partner. The add button and
 * the edit action both open AddPartnerActivity, told apart by the "edit" extra.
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
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.PartnerAdapter;
import com.dalrarix.pocketshop.entity.PartnerEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.JUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartnerActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	private FrameLayout add_other_fl;
	private SwipeMenuListView partner_list;
	private PartnerAdapter partnerAdp;
	/**
	 * The full server list, refilled in place on each successful fetch; the unfiltered adapter
	 * wraps this same instance.
	 */
	private List<PartnerEntity> partnerList = new ArrayList<PartnerEntity>();
	/**
	 * Holds the rows of partnerList whose name contains the search text; it is rebuilt on every
	 * filter pass and shared with the filtered adapter.
	 */
	private List<PartnerEntity> filterpartnerList = new ArrayList<PartnerEntity>();

	private EditText search_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is built on the main thread here, so handleMessage runs there and may touch
		// views even if the HTTP listener calls back on another thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// resp is null when the request failed, because doPost_partnerList clears it
					// before sending. State 0 is success, state 1 shows the server message and
					// removes the list from the layout, and any other state only shows the
					// message.
					if (resp != null)
						if (resp.getState() == 0)
							if ("{}".equals(resp.getLeaderlist())) {
								showToast("暂无股东");
								partner_list.setVisibility(View.INVISIBLE);
							} else {
								if (partnerList.size() != 0) {
									partnerList.clear();
								}

								partner_list.setVisibility(View.VISIBLE);
								partnerList.addAll(JUtils.getPartner(resp
										.getLeaderlist()));
								// Reapplies the search text so that a refresh while filtering
								// keeps showing only matches; this also rebinds the adapter, which
								// is what makes the new rows appear.
								getFilteredPartners(search_et.getText().toString());
							}
						else if (resp.getState() == 1) {
							showToast(resp.getMsg());
							partner_list.setVisibility(View.GONE);
						} else {
							showToast(resp.getMsg());
						}
					else
						showToast("网络超时，请重试");
					// Reached on every outcome, so the dialog shown in doPost_partnerList is
					// always closed once message 0 arrives.
					progressDialog.dismiss();
					break;
				}
			}

		};

		/*******************
		 * 侧滑菜单
		 ****************/
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "call" item

				SwipeMenuItem openItem = new SwipeMenuItem(
						PartnerActivity.this);

				// set item background

				openItem.setBackground(new ColorDrawable(Color.rgb(210, 220,
						233)));

				// set item width

				openItem.setWidth(dp2px(90));

				// set a icon

				openItem.setIcon(R.drawable.zzd_list_call);

				// add to menu

				menu.addMenuItem(openItem);

				// create "edit" item

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						PartnerActivity.this);

				// set item background

				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));

				// set item width

				deleteItem.setWidth(dp2px(90));

				// set a icon

				deleteItem.setIcon(R.drawable.zzd_list_edit);

				// add to menu

				menu.addMenuItem(deleteItem);
			}

		};
		// set creator
		partner_list.setMenuCreator(creator);

		// partner_list is assigned only in initViews, so that must have run before this point. The
		// index follows the order the items were added in the creator: 0 is call and 1 is edit.
		partner_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Reads from partnerAdp rather than partnerList because the adapter may wrap the
				// filtered list; position 2 while filtering is the third match, not the third
				// partner overall.
				PartnerEntity partnerEn = partnerAdp.getItem(position);
				switch (index) {
				case 0:
					call(partnerEn);
					break;

				case 1:
					edit(partnerEn);
					partnerAdp.notifyDataSetChanged();
					break;
				}
			}
		});

		/***************** 侧滑菜单 *****************/
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_partner;
	}

	@Override
	protected String getTitleText() {
		return "股东用户";
	}

	@Override
	protected void initViews() {
		partner_list = (SwipeMenuListView) findViewById(R.id.partner_list);
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setHint("搜索股东");
		search_et.addTextChangedListener(this);
		add_other_fl = (FrameLayout) findViewById(R.id.add_other_fl);
		add_other_fl.setOnClickListener(this);
		partnerAdp = new PartnerAdapter(this, partnerList);
		partner_list.setAdapter(partnerAdp);
	}

	/******************* 侧滑菜单点击事件 ******************/
	private void call(PartnerEntity item) {
		Intent intent = new Intent();
		// ACTION_CALL places the call directly instead of opening the dialer, which requires the
		// CALL_PHONE permission.
		Uri mobileUri = Uri.parse("tel:" + item.getOper_mobile());
		intent.setAction(Intent.ACTION_CALL);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(mobileUri);
		startActivity(intent);
	}

	private void edit(PartnerEntity item) {
		// Passes the edit flag "1" with the partner's id, name, head and mobile, whereas the add
		// button passes "0" with no partner data.
		Intent intent = new Intent(this, AddPartnerActivity.class);
		Bundle bundleadd = new Bundle();
		bundleadd.putSerializable("edit", "1");
		bundleadd.putSerializable("oper_id", item.getOper_id());
		bundleadd.putSerializable("oper_name", item.getOper_name());
		bundleadd.putSerializable("oper_head", item.getOper_head());
		bundleadd.putSerializable("oper_mobile", item.getOper_mobile());
		intent.putExtras(bundleadd);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_other_fl:
			Intent intent = new Intent(this, AddPartnerActivity.class);
			Bundle bund = new Bundle();
			bund.putSerializable("edit", "0");
			intent.putExtras(bund);
			startActivity(intent);
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume means the list also reloads after returning from
		// AddPartnerActivity.
		doPost_partnerList();
	}

	private void doPost_partnerList() {
		// When offline only a toast appears: no dialog is shown and no message is sent, so the
		// list keeps its previous contents.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Cleared first so that a failed request leaves resp null, and the handler reports a
			// timeout instead of replaying an older reply.
			resp = null;
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			progressDialog = ProgressDialog.show(this, "请稍等", "获取数据中……",
					true);
			httpUtil.Post("https://shop.example/index.php/Home/Apim/getleaderlist", map,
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
							// Sends no payload; the handler sees the still-null resp and shows the
							// timeout toast.
							mHandler.sendEmptyMessage(0);
						}
					});
		}
	}

	private int dp2px(int dp) {

		// Converts density-independent pixels to pixels for the current screen and truncates; at
		// density 2.0, 90 dp gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than s; each keystroke reruns the filter over the full
		// partnerList.
		String input = search_et.getText().toString();
		getFilteredPartners(input);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void getFilteredPartners(String str) {
		// Empty or null text restores the full list. Otherwise matching is a case-sensitive
		// substring test on the name, so "ab" matches "cab" but not "AB".
		if (!TextUtils.isEmpty(str)) {
			filterpartnerList.clear();
			for (PartnerEntity partner : partnerList) {
				if (partner.getOper_name().contains(str)) {
					filterpartnerList.add(partner);
				}
			}
			// A new adapter is created on each pass and stored in partnerAdp, so the menu listener
			// and later notify calls act on the list now shown.
			partnerAdp = new PartnerAdapter(this, filterpartnerList);
			partner_list.setAdapter(partnerAdp);
		} else {
			partnerAdp = new PartnerAdapter(this, partnerList);
			partner_list.setAdapter(partnerAdp);
		}
	}

}
