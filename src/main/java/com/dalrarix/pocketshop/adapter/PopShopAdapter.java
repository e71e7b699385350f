/*
 * Reuses PupAddDoodsAdapter for a list of ShopEntity items, always passing "1" as its third
 * argument.
 */
package com.dalrarix.pocketshop.adapter;

import android.content.Context;

import com.dalrarix.pocketshop.entity.ShopEntity;

import java.util.List;

public class PopShopAdapter extends PupAddDoodsAdapter {

	public PopShopAdapter(Context context, List<ShopEntity> list) {
		super(context, list, "1");
	}

}
