/*
 * Shows a drop-down under a TextView anchor that lists maps by their "level" and "flag" values,
 * and hides the soft keyboard before opening it. Picking a row writes the level onto the anchor
 * itself, passes the flag to onOutType and closes the popup. The context must be an Activity and
 * the anchor must be a TextView, because the code casts both. The constructor builds and shows the
 * popup, so creating the object is all a caller does.
 */
package com.dalrarix.pocketshop.activity.viewdata;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;

import java.util.List;
import java.util.Map;

public class TitilePopordertype {
    private Context context;
    private View view;
    private PopupWindow popShop;
    private OnClickListenerInterface dataList;
    private String level;
    private String time_flag;
    private List<Map<String, Object>> list;

    public TitilePopordertype(Context context, View view, OnClickListenerInterface dataList, List<Map<String, Object>> list) {
        super();
        this.context = context;
        this.view = view;
        this.dataList = dataList;
        this.list = list;
        // Must run before the isShowing check, because popShop is assigned only there.
        selectshopName();
        if (popShop.isShowing()) {
            popShop.dismiss();
        } else {

            // A non-null decor view means the window has been set up, and only then is the
            // keyboard hidden through the anchor's window token.
            boolean isOpen = ((Activity) context).getWindow().peekDecorView() != null;
            if (isOpen) {
                InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            popShop.showAsDropDown(view);
        }
    }

    private void selectshopName() {
        View viewlayout = LayoutInflater.from(context).inflate(R.layout.popup_pub_shop,
                null);
        popShop = new PopupWindow(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popShop.setContentView(viewlayout);
        popShop.setBackgroundDrawable(new BitmapDrawable());
        popShop.setOutsideTouchable(true);
        popShop.setFocusable(true);
        ListView mcc_list = (ListView) viewlayout.findViewById(R.id.pub_list);
        // Each map's "level" value is shown in item_order_shop and its "flag" value in
        // item_order_shop_tv.
        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.item_order_shop, new String[]{
                "level", "flag"}, new int[]{R.id.item_order_shop, R.id.item_order_shop_tv});
        mcc_list.setAdapter(adapter);
        mcc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView lv = (ListView) parent;
                // The maps are typed Map<String, Object> but read here as Map<String, String>, so
                // a value that is not a String throws ClassCastException when it is assigned.
                Map<String, String> map = (Map<String, String>) lv.getItemAtPosition(position);
                level = map.get("level");
                time_flag = map.get("flag");
                ((TextView) TitilePopordertype.this.view).setText(level);
                // The listener receives the flag only after the anchor already shows the chosen
                // level.
                dataList.onOutType(time_flag);
                popShop.dismiss();
            }
        });
    }
}
