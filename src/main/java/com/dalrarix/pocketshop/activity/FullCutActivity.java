/*
 * Shows a list of FullCutEntity rules fetched from the server in a swipe list, and opens
 * AddFullcutActivity to add or edit one. Every onResume calls doPost_fullCut, which shows a
 * progress dialog and posts the list request. Both callbacks post message 0, and the handler
 * rebuilds fullcutList from resp, refreshes cutAdapter and closes the dialog. The adapter wraps
 * fullcutList itself, so the list is changed in place and always followed by notifyDataSetChanged.
 * Refetching on resume brings back whatever the add or edit screen changed.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.FullCutAdapter;
import com.dalrarix.pocketshop.entity.FullCutEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.JUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FullCutActivity extends BaseActivity implements View.OnClickListener {
	private SwipeMenuListView fullcut_list;
	private FullCutAdapter cutAdapter;
	/**
	 * Shared with cutAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<FullCutEntity> fullcutList = new ArrayList<FullCutEntity>();
	private TextView icon_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp != null) {
						if (resp.getState() == 0) {
							// An empty list arrives as the text []: the list view is hidden and
							// the handler returns early, leaving the earlier items in fullcutList.
							if ("[]".equals(resp.getList())) {
								showToast(resp.getMsg());
								fullcut_list.setVisibility(View.INVISIBLE);
								progressDialog.dismiss();
								return;
							}
							// Clearing first keeps repeated onResume fetches from stacking
							// duplicate rows.
							if (fullcutList.size() != 0) {
								fullcutList.clear();
							}
							fullcut_list.setVisibility(View.VISIBLE);
							fullcutList.addAll(JUtils.getFullcut(resp.getList()));
							cutAdapter.notifyDataSetChanged();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
						// The dialog opened by doPost_fullCut is dismissed on every path,
						// including errors, timeouts and the empty case above.
						progressDialog.dismiss();
					} else {
						showToast("网络超时，请重试");
						progressDialog.dismiss();
					}
					break;
				}
			}
		};
		// initData dereferences fullcut_list, so it relies on initViews having already assigned
		// it.
		initData();
	}

	private void initData() {
		cutAdapter = new FullCutAdapter(this, fullcutList);
		fullcut_list.setAdapter(cutAdapter);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_full_cut;
	}

	@Override
	protected String getTitleText() {
		return "满减/送";
	}

	@Override
	protected void initViews() {
		icon_tv = (TextView) findViewById(R.id.icon_tv);
		icon_tv.setText("添加");
		icon_tv.setOnClickListener(this);
		fullcut_list = (SwipeMenuListView) findViewById(R.id.fullcut_list);
		// Each row gets a single swipe item, so index 0 in the click listener below always means
		// edit.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						FullCutActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xD2, 0xDC, 0xE9)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.zzd_list_edit);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		fullcut_list.setMenuCreator(creator);
		fullcut_list
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// position indexes fullcutList directly, which matches the rows because
						// the adapter wraps that same list.
						FullCutEntity item = fullcutList.get(position);
						switch (index) {
						case 0:
							editFullcut(item);
							cutAdapter.notifyDataSetChanged();
							break;
						}
					}
				});
	}

	private void editFullcut(FullCutEntity cutEntity) {
		Intent intentedit = new Intent(FullCutActivity.this,AddFullcutActivity.class);
		Bundle bundleedit = new Bundle();
		// fullcut_state 1 plus the serialized entity is what separates editing from adding, which
		// onClick sends as 0 with no entity.
		bundleedit.putInt("fullcut_state", 1);
		bundleedit.putSerializable("fullcutentity", cutEntity);
		intentedit.putExtras(bundleedit);
		startActivity(intentedit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_tv:
			Intent intentadd = new Intent(FullCutActivity.this,AddFullcutActivity.class);
			Bundle bundleadd = new Bundle();
			bundleadd.putInt("fullcut_state", 0);
			intentadd.putExtras(bundleadd);
			startActivity(intentadd);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list every time the screen comes back
		// to the front, such as after the add or edit screen closes.
		doPost_fullCut();
	}

	private void doPost_fullCut() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// resp is cleared first, so a failure, which posts message 0 with no reply, reaches
			// the handler's null branch and still closes the dialog.
			resp = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token",Code.accessToken(info[0], info[1],user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			// Asks for items 0 through 10000 in a single call, with no paging.
			map.put("beginnum", String.valueOf(0));
			map.put("endnum", String.valueOf(10000));
			progressDialog=ProgressDialog.show(this, "请稍等", "获取数据中……",true);
			httpUtil.Post("https://www.shop-server.example/index.php/Home/Apim/reachrulelist", map,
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
	}

	/**
	 * Converts dp to pixels for the current screen density and truncates; at density 2.0,
	 * dp2px(90) gives 180.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
