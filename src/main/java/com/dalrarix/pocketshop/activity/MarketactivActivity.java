/*
 * Marketing-activities hub whose three tappable rows open the coupon, full-cut and points screens.
 * The title and layout come from the overridden getters. initViews registers this activity as the
 * listener for all three rows, so each tap is routed by a single switch on the view id.
 */
package com.dalrarix.pocketshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dalrarix.pocketshop.R;

/**
 * 营销活动
 */
public class MarketactivActivity extends BaseActivity implements
		OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getContentViewId() {

		return R.layout.activity_marketactiv;
	}

	@Override
	protected String getTitleText() {
		return "营销活动";
	}

	@Override
	protected void initViews() {
		LinearLayout vantages_coupon_lin = (LinearLayout) findViewById(R.id.vantages_coupon_lin);
		LinearLayout vantages_fullcut_lin = (LinearLayout) findViewById(R.id.vantages_fullcut_lin);
		LinearLayout vantages_item_lin = (LinearLayout) findViewById(R.id.vantages_item_lin);
		vantages_coupon_lin.setOnClickListener(this);
		vantages_fullcut_lin.setOnClickListener(this);
		vantages_item_lin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.vantages_coupon_lin:
			//优惠券
			intent = new Intent(this,CouponActivity.class);
			// Only the coupon route carries an extra, "fullcut" set to "0". The full-cut and
			// points screens are started with no bundle.
			bundle = new Bundle();
			bundle.putString("fullcut", "0");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.vantages_fullcut_lin:
			//满减
			intent = new Intent(this,FullCutActivity.class);
			startActivity(intent);
			break;
		case R.id.vantages_item_lin:
			//积分
			intent = new Intent(this,IntegralActivity.class);
			startActivity(intent);
			break;
		// Taps from any other view id do nothing.
		default:
			break;
		}
	}
}
