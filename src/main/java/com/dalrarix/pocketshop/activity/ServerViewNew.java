/*
 * Wires the three entry rows of a tab page to their screens: the order row opens OrderPayActivity,
 * the store row OnlineStoreActivity, and the marketing row MarketactivActivity. The constructor
 * stores the given context, view and shop list, then looks up the rows inside tabServeView and
 * registers this object as their click listener.
 */
package com.dalrarix.pocketshop.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.ShopEntity;

import java.util.ArrayList;
import java.util.List;

public class ServerViewNew implements View.OnClickListener{
	
	private View tabServeView;
	private LinearLayout tabhost_user_manager_li,//管理店铺
		tabhost_user_activity_li,//营销活动
		tabhost_user_tongji_li;//订单管理
	private Context context;
	/**
	 * The initial empty list is replaced by the constructor argument.
	 */
	private List<ShopEntity> shops = new ArrayList<ShopEntity>();
	
	public ServerViewNew(Context context,View tabServeView,List<ShopEntity> shops) {
		this.tabServeView=tabServeView;
		this.shops=shops;
		this.context = context;
		initView();
	}
	
	/**
	 * The three row ids must exist inside tabServeView, since each found view gets a listener at
	 * once.
	 */
	private void initView() {
		tabhost_user_manager_li = (LinearLayout) tabServeView.findViewById(R.id.tabhost_user_manager_li);
		tabhost_user_activity_li=(LinearLayout) tabServeView.findViewById(R.id.tabhost_user_activity_li);
		tabhost_user_tongji_li=(LinearLayout) tabServeView.findViewById(R.id.tabhost_user_tongji_li);
		
		tabhost_user_manager_li.setOnClickListener(this);
		tabhost_user_activity_li.setOnClickListener(this);
		tabhost_user_tongji_li.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every launch goes through the context passed to the constructor.
		switch (v.getId()) {
		case R.id.tabhost_user_tongji_li:// 订单管理
			Intent intent0 = new Intent(context, OrderPayActivity.class);
			context.startActivity(intent0);
			break;
		case R.id.tabhost_user_manager_li:// 管理店铺
			Intent intent = new Intent(context, OnlineStoreActivity.class);
			context.startActivity(intent);
			break;
		case R.id.tabhost_user_activity_li:// 营销活动
			Intent intent1 = new Intent(context, MarketactivActivity.class);
			context.startActivity(intent1);
			break;
		default:
			break;
		}

	}

}
