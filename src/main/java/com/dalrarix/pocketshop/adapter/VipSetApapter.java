/*
 * Reuses PupAddDoodsAdapter for a list of VipSetEntity items, always passing "2" as its third
 * argument.
 */
package com.dalrarix.pocketshop.adapter;

import android.content.Context;

import com.dalrarix.pocketshop.entity.VipSetEntity;

import java.util.List;

public class VipSetApapter extends PupAddDoodsAdapter {

	public VipSetApapter(Context context, List<VipSetEntity> list) {
		super(context, list, "2");
	}

}
