/*
 * Shows the merchant's shops in a swipe-menu list and reloads them from the server every time the
 * screen resumes. The POST callback stores the parsed reply in the inherited resp field and posts
 * message 1 to mHandler. The handler then fills shopList, refreshes the adapter, caches the shops
 * through SP and starts logo loading. Logos land in bitmapHashMap, which the adapter shares. A
 * LISTVIEW_REAFRESH message redraws them, and a scroll coming to rest loads them again. Swiping a
 * row reveals a call button and an edit button that opens AddShopActivity with the shop's fields.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.MyShopAdapter;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.ImageTools;
import com.dalrarix.pocketshop.utility.JUtils;
import com.dalrarix.pocketshop.utility.MessageCode;
import com.dalrarix.pocketshop.widget.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopActivity extends BaseActivity implements OnClickListener, OnScrollListener {

	private SwipeMenuListView shop_list;
	private FrameLayout add_other_fl;
	private RelativeLayout item_cleck_rl;

	private MyShopAdapter adapter;
	/**
	 * This is the one list instance handed to MyShopAdapter, so it is cleared and refilled in
	 * place; assigning a new list would leave the adapter showing the old one.
	 */
	private List<ShopEntity> shopList = new ArrayList<ShopEntity>();// 门店
	private ShopEntity shopEn;

	// 当前显示的图片信息
	private HashMap<String, Bitmap> bitmapHashMap = new HashMap<String, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created on the main thread, so the network callbacks only store resp and
		// post a message, and all list and view changes happen here.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// A null resp means onFailure fired, because doPost_ShopList clears resp
					// before each request and only onSuccess sets it.
					if (resp != null) {
						if (resp.getState() == 0) {
							// A shop list equal to the literal string "{}" means there are no
							// shops. This branch dismisses the dialog itself because its return
							// skips the shared dismiss below.
							if ("{}".equals(resp.getShoplist())) {
								showToast("暂无店铺");
								shop_list.setVisibility(View.INVISIBLE);
								progressDialog.dismiss();
								return;
							}
							// Clearing before addAll keeps a reload on resume from appending
							// duplicates; three shops loaded twice would otherwise show six rows.
							if (shopList.size() != 0) {
								shopList.clear();
							}
							shop_list.setVisibility(View.VISIBLE);
							shopList.addAll(JUtils.getShops(resp.getShoplist()));
							adapter.notifyDataSetChanged();

							// 加载列表的第一页
							ImageTools.getImageThread(ShopActivity.this, shop_list, bitmapHashMap, mHandler,
									getImageURL(shopList));
							// 保存店铺信息和店铺的条码
							SP.saveShopsInfo(ShopActivity.this, resp.getShoplist());
							// After the whole raw list is stored, each shop's getShop_wd value is
							// saved separately, so three shops mean three saveShopBarcode calls
							// per load.
							for (int i = 0; i < shopList.size(); i++) {
								ShopEntity itemShop = shopList.get(i);
								SP.saveShopBarcode(ShopActivity.this, itemShop.getShop_wd());
							}
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
							// State 1 hides the list with GONE, which also frees its layout space,
							// unlike the empty case, which uses INVISIBLE.
							shop_list.setVisibility(View.GONE);
						} else {
							showToast(resp.getMsg());
						}
						progressDialog.dismiss();
					} else {
						showToast("网络超时，请重试");
						progressDialog.dismiss();
					}
					break;
				// Bitmaps are placed in bitmapHashMap, which the adapter reads, so notifying the
				// adapter is enough to draw them.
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
		return R.layout.activity_shop;
	}

	@Override
	protected String getTitleText() {
		return "门店管理";
	}

	@Override
	protected void initViews() {
		shop_list = (SwipeMenuListView) findViewById(R.id.shop_list);
		shop_list.setOnScrollListener(this);

		add_other_fl = (FrameLayout) findViewById(R.id.add_other_fl);
		add_other_fl.setOnClickListener(this);

		// The adapter holds shopList and bitmapHashMap by reference, which is why the handler only
		// mutates these two objects and then notifies.
		adapter = new MyShopAdapter(this, shopList, bitmapHashMap);
		shop_list.setAdapter(adapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Every row gets the same two 90 dp buttons, and the order of addMenuItem fixes the
			// index seen in onMenuItemClick: 0 is call, 1 is edit.
			@Override
			public void create(SwipeMenu menu) {
				// create "call" item
				SwipeMenuItem openItem = new SwipeMenuItem(ShopActivity.this);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xd2, 0xdc, 0xe9)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set a icon
				openItem.setIcon(R.drawable.zzd_list_call);
				// add to menu
				menu.addMenuItem(openItem);

				// create "edit" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(ShopActivity.this);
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
		shop_list.setMenuCreator(creator);

		// step 2. listener item click event
		shop_list.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				ShopEntity shopEn = shopList.get(position);
				switch (index) {
				case 0:
					call(shopEn);
					break;
				case 1:
					edit(shopEn);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate gives the first load and also a fresh list after
		// returning from AddShopActivity.
		super.onResume();
		doPost_ShopList();
	}

	/**
	 * 拨打电话
	 */
	private void call(ShopEntity item) {
		// ACTION_CALL with a tel: URI places the call directly instead of opening the dialer; on
		// Android this needs the CALL_PHONE permission.
		Intent intent = new Intent();
		Uri mobileUri = Uri.parse("tel:" + item.getShop_tel());
		intent.setAction(Intent.ACTION_CALL);
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setData(mobileUri);
		startActivity(intent);
	}

	/**
	 * 跳转到店铺编辑界面
	 */
	private void edit(ShopEntity item) {
		// "edit" set to "1" marks edit mode, while onClick sends "0" for adding a new shop; the
		// remaining extras carry the current shop fields under fixed keys.
		Intent intent = new Intent(ShopActivity.this, AddShopActivity.class);
		Bundle bundleadd = new Bundle();
		bundleadd.putSerializable("edit", "1"); // 编辑标签
		bundleadd.putSerializable("shop_id", item.getShop_id()); // 店铺ID
		bundleadd.putSerializable("shop_nm", item.getShop_name()); // 名称
		bundleadd.putSerializable("shop_logo", item.getShop_logo());
		bundleadd.putSerializable("shop_mobile", item.getShop_tel());
		bundleadd.putSerializable("shop_areaid", item.getShop_areaid());
		bundleadd.putSerializable("shop_address", item.getShop_address());
		bundleadd.putSerializable("shop_addressall", item.getShop_addressall());
		intent.putExtras(bundleadd);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.add_other_fl: // 添加其他门店
			// Add mode sends only the "edit" flag, with no shop fields.
			Intent intent = new Intent(ShopActivity.this, AddShopActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("edit", "0"); // 添加标签
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 网络获取商户门店
	 */
	private void doPost_ShopList() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// resp is cleared before posting, so a failure, which posts message 1 without setting
			// resp, is reported as a timeout instead of reusing the previous reply.
			resp = null;
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			// The indeterminate dialog is shown before the request and dismissed on every branch
			// of message 1.
			progressDialog = ProgressDialog.show(this, "请稍等", "店铺加载中……", true);
			httpUtil.Post("https://shop-api.example/index.php/Home/Apim/getshoplist", map, new HttpResponseListener() {
				@Override
				public void onSuccess(String string) {
					resp = JSON.parseObject(string, RespEntity.class);
					Message message = new Message();
					// The what value 1 matches the handler case; onFailure posts the same value
					// with resp still null.
					message.what = 1;
					mHandler.sendMessage(message);
				}

				@Override
				public void onFailure(String result) {
					mHandler.sendEmptyMessage(1);
				}
			});
		}
	}

	private int dp2px(int dp) {
		// For example, 90 dp at density 2.0 becomes 180 px; any fraction is dropped by the int
		// cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll coming to rest triggers loading. Fling and touch scroll just break, so no
		// image work starts while the list is moving.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING: // 屏幕处于滚动状态
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE: // 屏幕停止滚动
			ImageTools.getImageThread(ShopActivity.this, shop_list, bitmapHashMap, mHandler, getImageURL(shopList));
			break;
		}
	}

	/**
	 * 获取图片URL
	 */
	private ArrayList<String> getImageURL(List<ShopEntity> entities) {
		// Builds one URL per shop in shopList order, so index i lines up with row i; a null logo
		// is added as it is.
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < entities.size(); i++) {
			urls.add(entities.get(i).getShop_logo());
		}
		return urls;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
