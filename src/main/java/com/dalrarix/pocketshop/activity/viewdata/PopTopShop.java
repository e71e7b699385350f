/*
 * Shows a drop-down PopupWindow under the anchor view that lists the given shops through
 * PopShopAdapter. Choosing a shop writes its name into top_shop, reports its id through onCall and
 * closes the popup. The constructor builds the popup in selectshopName and then decides whether to
 * show it, so nothing needs to be called after construction.
 */
package com.dalrarix.pocketshop.activity.viewdata;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.PopShopAdapter;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.entity.ShopEntity;

import java.util.List;

public class PopTopShop {
    private Context context;
    private View view;
    private PopupWindow popShop;
    private List<ShopEntity> shopEnList;
    private PopShopAdapter shopadapter;
    private OnClickListenerInterface dataList;
    private TextView top_shop;

    public PopTopShop(Context context, View view, List<ShopEntity> shopEnList,
                      OnClickListenerInterface dataList, TextView top_shop) {
        super();
        this.context = context;
        this.view = view;
        this.shopEnList = shopEnList;
        this.dataList = dataList;
        this.top_shop = top_shop;
        // Must run before the isShowing check, because popShop is only assigned inside
        // selectshopName.
        selectshopName();
        if (popShop.isShowing()) {
            popShop.dismiss();
        } else {
            popShop.showAsDropDown(view);
        }
    }

    private void selectshopName() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_pub_shop,
                null);
        popShop = new PopupWindow(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popShop.setContentView(view);
        // A non-null background, together with the outside-touchable and focusable flags, lets a
        // tap outside the popup or the back key close it.
        popShop.setBackgroundDrawable(new BitmapDrawable());
        popShop.setOutsideTouchable(true);
        popShop.setFocusable(true);
        ListView mcc_list = (ListView) view.findViewById(R.id.pub_list);
        shopadapter = new PopShopAdapter(context, shopEnList);
        mcc_list.setAdapter(shopadapter);
        mcc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView lv = (ListView) parent;
                // Assumes PopShopAdapter returns ShopEntity objects as its items; any other item
                // type fails this cast.
                ShopEntity shop = (ShopEntity) lv.getItemAtPosition(position);
                String shop_Nm = shop.getShop_name();
                top_shop.setText(shop_Nm);
                // The label is updated before the listener is told the shop id, and the popup
                // closes last.
                dataList.onCall(shop.getShop_id());
                popShop.dismiss();
            }
        });

    }
}
