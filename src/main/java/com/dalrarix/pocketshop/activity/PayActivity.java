/*
 * Lists the merchant's expense records, fetched from the server on each resume, with a swipe
 * action to edit one and a button to add one. doPost_pay posts the token, the user and merchant
 * ids and a fixed row range, stores the parsed reply in the shared resp field and sends message 0
 * to mHandler. The handler refills payList on the main thread and notifies the single adapter.
 * Both entry points open AddPayActivity: the "edit" extra is "1" plus the record's fields when
 * editing, and "0" when adding.
 */
package com.dalrarix.pocketshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.PayAdapter;
import com.dalrarix.pocketshop.entity.PayEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.JUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout add_other_fl;
	private PayAdapter payAdp;
	private SwipeMenuListView pay_list;
	/**
	 * Backs payAdp for the activity's whole life; it is refilled in place and never replaced, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<PayEntity> payList = new ArrayList<PayEntity>();
	private PayEntity payEn;
	
	/**
	 * Sent unchanged as beginnum and endnum on every request; nothing here changes either value.
	 */
	private int beginnum=0;
	private int endnum=10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created on the main thread, so the list and dialog updates in handleMessage run there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// resp is null when the request failed, since doPost_pay clears it first. Only
					// state 0 touches the list; state 1 and any other state just show the server
					// message.
					if (resp != null)
						if (resp.getState() == 0)
							if ("{}".equals(resp.getOutlist())) {
								showToast("暂无支出");
								pay_list.setVisibility(View.INVISIBLE);
							} else {
								if (payList.size() != 0) {
									payList.clear();
								}

								pay_list.setVisibility(View.VISIBLE);
								payList.addAll(JUtils.getpay(resp.getOutlist()));
								// Needed because payList is changed directly; without it the view
								// would keep showing the old rows.
								payAdp.notifyDataSetChanged();
							}
						else if (resp.getState() == 1)
							showToast(resp.getMsg());
						else {
							showToast(resp.getMsg());
						}
					else
						showToast("网络超时，请重试");
					// Runs for every outcome, closing the dialog opened in doPost_pay.
					progressDialog.dismiss();
					break;
				}
			}

			;
		};
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_pay;
	}

	@Override
	protected String getTitleText() {
		return "支出";
	}

	@Override
	protected void initViews() {
		add_other_fl = (FrameLayout) findViewById(R.id.add_other_fl);
		add_other_fl.setOnClickListener(this);

		pay_list = (SwipeMenuListView) findViewById(R.id.pay_list);
		payAdp = new PayAdapter(this, payList);
		pay_list.setAdapter(payAdp);

		add_other_fl = (FrameLayout) findViewById(R.id.add_other_fl);
		add_other_fl.setOnClickListener(this);

		/*******************
		 * 侧滑菜单
		 ****************/
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						PayActivity.this);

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
		pay_list.setMenuCreator(creator);

		// Only one item was added in the creator, so index 0 is always edit. payList.get matches
		// the tapped row because the adapter always wraps payList unfiltered.
		pay_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				PayEntity item = payList.get(position);
				switch (index) {
				case 0:
					edit(item);
					payAdp.notifyDataSetChanged();
					break;
				}
			}
		});

		/***************** 侧滑菜单 *****************/

	}

	/******************* 侧滑菜单点击事件 ******************/
	private void edit(PayEntity item) {
		// Copies out_id, type_name, pay_type, pay_time, pay_amt, out_res, shop_id and shop_name
		// into the extras along with the edit flag "1".
		Intent intent = new Intent(PayActivity.this, AddPayActivity.class);
		Bundle bundleadd = new Bundle();
		bundleadd.putSerializable("edit", "1");
		bundleadd.putSerializable("out_id", item.getOut_id());
		bundleadd.putSerializable("type_name", item.getType_name());
		bundleadd.putSerializable("pay_type", item.getPay_type());
		bundleadd.putSerializable("pay_time", item.getPay_time());
		bundleadd.putSerializable("pay_amt", item.getPay_amt());
		bundleadd.putSerializable("out_res", item.getOut_res());
		bundleadd.putSerializable("shop_id", item.getShop_id());
		bundleadd.putSerializable("shop_name", item.getShop_name());
		intent.putExtras(bundleadd);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_other_fl:
			Intent intent = new Intent(PayActivity.this, AddPayActivity.class);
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
		// Refetches on each resume, so an added or edited expense appears after returning from
		// AddPayActivity.
		doPost_pay();
	}

	private void doPost_pay() {
		// When offline only a toast appears: no dialog is shown and no message is sent, so the
		// list is left as it was.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// Reset before sending so that a failed call leaves resp null, and the handler reports
			// a timeout rather than an older reply.
			resp = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("beginnum", String.valueOf(beginnum));
			map.put("endnum", String.valueOf(endnum));
			progressDialog = ProgressDialog.show(this, "请稍等", "获取数据中……",
					true);
			httpUtil.Post("https://shop.example/index.php/Home/Apim/getoutlist", map,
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
							// Carries no data; the handler finds resp still null and shows the
							// timeout toast.
							mHandler.sendEmptyMessage(0);
						}
					});
		}

	}
	private int dp2px(int dp) {

		// Density conversion truncated to int; 90 dp at density 1.5 gives 135 px for the edit
		// item's width.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
