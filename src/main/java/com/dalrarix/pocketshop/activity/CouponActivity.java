/*
 * Shows coupon rules in a swipe list and reloads them from the server on every resume. Depending
 * on the "fullcut" extra, it either lets the user add or edit a rule, or returns the tapped rule
 * to the caller. The "trolley" mode also limits the request by shop_id. Both "fullcut" and
 * "trolley" hide the add button and enable row taps. The HTTP callback stores the parsed reply in
 * the shared resp field and posts message 0, whose handler refills couponList and refreshes the
 * adapter.
 */
package com.dalrarix.pocketshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.CouponAdapter;
import com.dalrarix.pocketshop.entity.CouponEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.JUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * This same list instance is handed to the adapter, so it is only changed in place with clear
     * and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<CouponEntity> couponList = new ArrayList<CouponEntity>();
    private SwipeMenuListView coupon_list;
    private TextView icon_tv;
    private CouponAdapter couponAdapter;
    /**
     * Sent as "0" unless the screen was opened in "trolley" mode, which replaces it with the
     * caller's shop_id.
     */
    private String shop_id = "0";
    private String fullcut;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected String getTitleText() {
        return "优惠券";
    }

    @Override
    protected void initDateBeforSetContentView() {
        // Requires the launching intent to carry extras, since getString is called on the bundle
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        fullcut = bundle.getString("fullcut");
        if ("trolley".equals(fullcut)) {
            shop_id = bundle.getString("shop_id");
        }
    }

    @Override
    protected void initViews() {
        coupon_list = (SwipeMenuListView) findViewById(R.id.coupon_list);
        icon_tv = (TextView) findViewById(R.id.icon_tv);
        icon_tv.setText("添加");
        icon_tv.setOnClickListener(this);
        couponAdapter = new CouponAdapter(this, couponList);
        coupon_list.setAdapter(couponAdapter);
        // Each row gets exactly one menu item, so the only index onMenuItemClick can receive for
        // it is 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem;
                // 编辑
                openItem = new SwipeMenuItem(CouponActivity.this);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xD2, 0xDC,
                        0xE9)));
                openItem.setWidth(dp2px(70));
                openItem.setIcon(R.drawable.zzd_list_edit);
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        coupon_list.setMenuCreator(creator);
        coupon_list
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu arg1,
                            int index) {
                        final CouponEntity couponEntity = couponList
                                .get(position);
                        switch (index) {
                            case 0:
                                editCoupon(couponEntity);
                                // The list is actually refreshed when this screen resumes after
                                // the edit screen closes, because onResume requests the list
                                // again.
                                couponAdapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }

                    }
                });
        // 全场优惠跳转到优惠劵，把icon_tv设为不可见,并且item可点击
        if ("fullcut".equals(fullcut) || "trolley".equals(fullcut)) {
            icon_tv.setVisibility(View.INVISIBLE);
            coupon_list.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_tv:
                Intent intentadd = new Intent(CouponActivity.this,
                        AddCouponActivity.class);
                Bundle bundleadd = new Bundle();
                // A coupon_state of 0 with no entity marks an add launch, while editCoupon passes
                // 1 together with the selected entity.
                bundleadd.putInt("coupon_state", 0);
                intentadd.putExtras(bundleadd);
                startActivity(intentadd);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the request here covers both the first load, since onResume follows onCreate,
        // and the reload after returning from the add or edit screen.
        doPost_couponList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before onResume starts any request, so a reply always finds
        // mHandler set.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        if (resp != null) {
                            if (resp.getState() == 0) {
                                // An empty reply, either "[]" or "", only hides the list view;
                                // couponList keeps any rows from an earlier load.
                                if ("[]".equals(resp.getTicketlist())
                                        || "".equals(resp.getTicketlist())) {
                                    coupon_list.setVisibility(View.INVISIBLE);
                                } else {
                                    if (couponList.size() != 0) {
                                        couponList.clear();
                                    }
                                    coupon_list.setVisibility(View.VISIBLE);
                                    couponList.addAll(JUtils.getCouponList(resp
                                            .getTicketlist()));
                                    couponAdapter.notifyDataSetChanged();
                                }
                            } else if (resp.getState() == 1) {
                                showToast(resp.getMsg());
                            } else {
                                showToast(resp.getMsg());
                            }
                        } else {
                            // A null resp means the reply body could not be parsed into a
                            // RespEntity.
                            showToast("网络超时，请重试");
                        }
                        break;
                }
            }
        };
    }

    private void editCoupon(CouponEntity couponEntity) {
        Intent intentedit = new Intent(CouponActivity.this,
                AddCouponActivity.class);
        Bundle bundleedit = new Bundle();
        bundleedit.putInt("coupon_state", 1);
        bundleedit.putSerializable("couponentity", couponEntity);
        intentedit.putExtras(bundleedit);
        startActivity(intentedit);

    }

    // 查看优惠卷列表
    private void doPost_couponList() {
        if (!isNetworkConnected()) {
            showToast("网络连接断开，请检查网络");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            // Cleared before each request so the handler never reads a reply left over from an
            // earlier call.
            resp = null;
            map.put("access_token", Code.accessToken(info[0], info[1],
                    user.getUserid()));
            map.put("userid", user.getUserid());
            map.put("mer_id", user.getMer_id());
            map.put("shop_id", shop_id);
            // A range of 0 to 10000 asks for every rule in a single response rather than paging.
            map.put("beginnum", "0");
            map.put("endnum", "10000");

            httpUtil.Post("https://www.shop.example/index.php/Home/Apim/getticketrulelist", map,
                    new HttpResponseListener() {
                        @Override
                        public void onSuccess(String string) {
                            resp = JSON.parseObject(string, RespEntity.class);
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }

                        // On failure no message is posted, so the list keeps its previous contents
                        // and no toast appears.
                        @Override
                        public void onFailure(String result) {
                        }
                    });
        }
    }

    private int dp2px(int dp) {
        // Converts dp to pixels using the screen density, for example 70 dp at density 2.0 gives
        // 140 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    // 点击某一项 要添加的带回去
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only the row whose index equals position matches, which is the same as reading
        // couponList.get(position).
        for (int i = 0; i < couponList.size(); i++) {
            if (i == position) {
                // 用意图带回去 优惠券的id
                returnResult(couponList.get(i).getTicketrule_id(), couponList
                        .get(i).getTicketrule_name());
            }
        }
    }

    private void returnResult(String ticketrule_id, String ticketrule_name) {
        Intent result = new Intent();
        result.putExtra("ticketrule_id", ticketrule_id);
        result.putExtra("ticketrule_name", ticketrule_name);
        // The caller receives ticketrule_id and ticketrule_name as extras with RESULT_OK, and
        // finish closes this screen right after.
        setResult(RESULT_OK, result);
        finish();
    }

}
