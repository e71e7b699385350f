/*
 * Wires the six entry rows of the shop tab so that each tap opens its own activity. The
 * constructor finds the rows in tabShopView and registers this object as their click listener.
 * onClick then maps each row id to one activity class and starts it through the stored context.
 * The context has to be able to start activities; the well-known rule is that a non-Activity
 * context needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
 */
package com.dalrarix.pocketshop.activity.viewdata;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.CleckActivity;
import com.dalrarix.pocketshop.activity.InventActivity;
import com.dalrarix.pocketshop.activity.PayActivity;
import com.dalrarix.pocketshop.activity.ShopActivity;
import com.dalrarix.pocketshop.activity.SuppActivity;
import com.dalrarix.pocketshop.activity.VipActivity;

/**
 * 店铺
 */
public class ShopView implements View.OnClickListener {
    private Context context;
    private View tabShopView;

    public ShopView(Context context, View tabShopView) {
        this.context = context;
        this.tabShopView = tabShopView;
        initView();
    }

    /**
     * Every row id must exist in tabShopView, otherwise findViewById returns null and
     * setOnClickListener throws NullPointerException.
     */
    private void initView() {
        LinearLayout tabshop_lin = (LinearLayout) tabShopView
                .findViewById(R.id.tabshop_lin);
        tabshop_lin.setOnClickListener(this);
        LinearLayout tabshop_vip_lin = (LinearLayout) tabShopView
                .findViewById(R.id.tabshop_vip_lin);
        tabshop_vip_lin.setOnClickListener(this);
        LinearLayout tabshop_supp_lin = (LinearLayout) tabShopView
                .findViewById(R.id.tabshop_supp_lin);
        tabshop_supp_lin.setOnClickListener(this);
        LinearLayout tabshop_cleck_lin = (LinearLayout) tabShopView
                .findViewById(R.id.tabshop_cleck_lin);
        tabshop_cleck_lin.setOnClickListener(this);
        LinearLayout tabshop_invent_lin = (LinearLayout) tabShopView
                .findViewById(R.id.tabshop_invent_lin);
        tabshop_invent_lin.setOnClickListener(this);
        LinearLayout tabshop_pay_lin = (LinearLayout) tabShopView
                .findViewById(R.id.tabshop_pay_lin);
        tabshop_pay_lin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each row id starts exactly one activity; clicks from any other view fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.tabshop_vip_lin:
                startActivity(new Intent(context, VipActivity.class));
                break;
            case R.id.tabshop_lin:
                startActivity(new Intent(context, ShopActivity.class));
                break;
            case R.id.tabshop_supp_lin:
                startActivity(new Intent(context, SuppActivity.class));
                break;
            case R.id.tabshop_invent_lin:
                startActivity(new Intent(context, InventActivity.class));
                break;
            case R.id.tabshop_cleck_lin:
                startActivity(new Intent(context, CleckActivity.class));
                break;
            case R.id.tabshop_pay_lin:
                startActivity(new Intent(context, PayActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Starts the activity through the stored context, so the tab view itself needs no Activity
     * reference.
     */
    private void startActivity(Intent intent) {
        context.startActivity(intent);
    }
}
