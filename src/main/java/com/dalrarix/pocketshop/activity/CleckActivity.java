/*
 * Staff list screen. Every onResume posts a request for the merchant's staff, shows a blocking
 * progress dialog, and hands the parsed reply to mHandler through message 0. The handler either
 * hides the list when the staff list is "{}", or rebuilds men and a new ClerkAdapter and starts
 * ImageTools loading avatar URLs into bitmapHashMap, which the adapter shares. Swiping a row
 * reveals call and edit actions. Edit and the add button open AddCleckActivity with an "edit" flag
 * of "1" or "0", and the list reloads through onResume on return.
 */
package com.dalrarix.pocketshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.ClerkAdapter;
import com.dalrarix.pocketshop.entity.ClerkEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.ExitApplication;
import com.dalrarix.pocketshop.utility.ImageTools;
import com.dalrarix.pocketshop.utility.JUtils;
import com.dalrarix.pocketshop.utility.MessageCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店员
 * 
 */
public class CleckActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private SwipeMenuListView cleck_list;
	private FrameLayout add_other_fl;
	/**
	 * Backing list for the adapter; cleared and refilled on every successful load so repeated
	 * onResume calls do not duplicate rows.
	 */
	private List<ClerkEntity> men = new ArrayList<ClerkEntity>();
	private ClerkEntity clerkEntity;
	private ClerkAdapter adapter;
	private ProgressDialog progressDialog = null;
	private boolean is_divPage;
	/**
	 * Shared with the adapter and ImageTools; bitmaps stored here appear when the adapter is
	 * notified.
	 */
	private HashMap<String, Bitmap> bitmapHashMap = new HashMap<String, Bitmap>();

	View list_footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp != null) {
						if (resp.getState() == 0) {
							// 获取店员list
							if ("{}".equals(resp.getOperlist())) {
								showToast("暂无店员");
								cleck_list.setVisibility(View.INVISIBLE);
								progressDialog.dismiss();
								break;
							}
							if (men.size() != 0) {// 避免多次加载,初始化内容
								men.clear();
							}
							if (!"{}".equals(resp.getOperlist())) {
								cleck_list.setVisibility(View.VISIBLE);
								men.addAll(JUtils.getClerk(resp.getOperlist()));

								// A new adapter is built on each load rather than reusing the old
								// one, then image loading starts for the URLs in row order.
								adapter = new ClerkAdapter(CleckActivity.this, men, bitmapHashMap);
								cleck_list.setAdapter(adapter);
								adapter.notifyDataSetChanged();

								ImageTools.getImageThread(CleckActivity.this, cleck_list, bitmapHashMap, mHandler,
										getImageURL(men));
							} else {
								cleck_list.setVisibility(View.INVISIBLE);
							}
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}

					progressDialog.dismiss();
					break;
				// Only redraws the rows so bitmaps now in bitmapHashMap appear; the list data is
				// unchanged.
				case MessageCode.LISTVIEW_REAFRESH: // 从线程中设置图片到第一页
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_cleck;
	}

	@Override
	protected String getTitleText() {
		return "店员管理";
	}

	@Override
	protected void initViews() {
		cleck_list = (SwipeMenuListView) findViewById(R.id.cleck_list);
		cleck_list.setOnScrollListener(this);
		add_other_fl = (FrameLayout) findViewById(R.id.add_other_fl);
		add_other_fl.setOnClickListener(this);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "call" item
				SwipeMenuItem openItem = new SwipeMenuItem(CleckActivity.this);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(210, 220, 233)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set a icon
				openItem.setIcon(R.drawable.zzd_list_call);
				// add to menu
				menu.addMenuItem(openItem);

				// create "edit" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(CleckActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.zzd_list_edit);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		cleck_list.setMenuCreator(creator);

		// set click menu item
		cleck_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The index follows the order the items were added in create: 0 is the call item
				// and 1 the edit item. The position indexes men, which is the adapter's data.
				ClerkEntity item = men.get(position);
				switch (index) {
				case 0:
					// 打电话
					call(item);
					break;
				case 1:
					// 编辑
					edit(item);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		});
	}

	/*
	 * 拨打电话
	 */
	private void call(ClerkEntity item) {
		Intent intent = new Intent();
		// ACTION_CALL dials directly instead of opening the dialer, which on Android needs the
		// CALL_PHONE permission.
		Uri mobileUri = Uri.parse("tel:" + item.getOper_mobile());
		intent.setAction(Intent.ACTION_CALL);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(mobileUri);
		startActivity(intent);
	}

	/*
	 * 编辑
	 */
	private void edit(ClerkEntity item) {
		Intent intent = new Intent(CleckActivity.this, AddCleckActivity.class);
		Bundle bundleadd = new Bundle();
		// An "edit" value of "1" tells AddCleckActivity to edit, and the other extras carry the
		// selected row's current values; the add button sends "0" and no row data.
		bundleadd.putSerializable("edit", "1");
		bundleadd.putSerializable("cleckshop_id", item.getShop_id());
		bundleadd.putSerializable("cleck_id", item.getOper_id());
		bundleadd.putSerializable("cleck_iv", item.getOper_head());
		bundleadd.putSerializable("cleck_nm", item.getOper_name());
		bundleadd.putSerializable("cleck_mobile", item.getOper_mobile());
		bundleadd.putSerializable("cleck_shop", item.getShop_name());
		bundleadd.putSerializable("cleck_level", item.getOper_level());

		intent.putExtras(bundleadd);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_other_fl:
			Intent intent = new Intent(CleckActivity.this, AddCleckActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("edit", "0");// 未编辑
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.list_footer_msg:
			showToast("加载更多");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also refreshes the list after returning from AddCleckActivity.
		doPost_Cleck();
	}

	/*
	 * 请求 店员 信息
	 */
	private void doPost_Cleck() {
		if (!isNetworkConnected()) {// 如果没有网络
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			// Shown before the request; the handler dismisses it on every message 0, which both
			// success and failure send.
			progressDialog = ProgressDialog.show(this, "请稍等", "获取数据中……", true);
			httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/getoperlist", map, new HttpResponseListener() {

				@Override
				public void onSuccess(String string) {
					resp = JSON.parseObject(string, RespEntity.class);
					Message message = new Message();
					message.what = 0;
					mHandler.sendMessage(message);
				}

				@Override
				public void onFailure(String result) {
					// Sends message 0 with resp still null, so the handler shows the timeout toast
					// and dismisses the dialog.
					mHandler.sendEmptyMessage(0);
				}
			});
		}
	}

	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels and truncates; for example, 90 dp on a 2.0
		// density screen gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 静止
			// Whenever scrolling stops, loading runs again over all avatar URLs, not just the
			// visible rows.
			ImageTools.getImageThread(this, cleck_list, bitmapHashMap, mHandler, getImageURL(men));
			break;
		default:
			break;
		}
	}

	/*
	 * 获取图片地址的list
	 */
	private ArrayList<String> getImageURL(List<ClerkEntity> entities) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < entities.size(); i++) {
			// One URL per row in men order, so index i matches row i.
			urls.add((entities.get(i).getOper_head()));
		}
		return urls;
	}
}
