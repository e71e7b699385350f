/*
 * Builds and immediately shows a dialog that lists rows from gradeList, each row showing the map's
 * "level" and "flag" values. Picking a row passes its flag to the callback's receivestate, writes
 * its level into the given TextView and closes the dialog. The constructor does all the work, so
 * creating the object is enough to show the dialog. Tapping the blank area or outside the dialog
 * closes it without updating the text or calling the callback.
 */
package com.dalrarix.pocketshop.activity.viewdata;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.clickCallback.OnClickShopInterface;

import java.util.List;
import java.util.Map;

public class PopBottomView {
    private Context context;
    private OnClickShopInterface iShopInterface;
    private String level;
    private String time_flag;
    private TextView text;
    List<Map<String, Object>> gradeList;
    /**
     * Created in selectTimeName and read by the click listeners below so that each of them can
     * close the same dialog.
     */
    private Dialog poptime = null;

    public PopBottomView(Context context, List<Map<String, Object>> gradeList, TextView text, String level,
                         String time_flag, OnClickShopInterface iShopInterface) {
        super();
        this.context = context;
        this.gradeList = gradeList;
        this.text = text;
        this.level = level;
        this.time_flag = time_flag;
        this.iShopInterface = iShopInterface;
        // Shows the dialog as part of construction, so the caller needs no separate show call.
        selectTimeName();

    }

    private void selectTimeName() {
        // The same style serves both as the dialog theme and, below, as the window animation.
        poptime = new Dialog(context, R.style.popup_fade_anim);

        Window window = poptime.getWindow();
        // 设置窗口的动态效果
        window.setWindowAnimations(R.style.popup_fade_anim);
        poptime.setCanceledOnTouchOutside(true);
        // The layout is inflated without a parent, so its size is set explicitly through params in
        // setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_out_type, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A tap on this area only closes the dialog; level, time_flag and the callback are left
        // unchanged.
        View blankView = view.findViewById(R.id.blank_view);
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                poptime.dismiss();
            }
        });
        poptime.setContentView(view, params);
        ListView mcc_list = (ListView) view.findViewById(R.id.pop_botton_lv);
        // Each map's "level" value is shown in item_pop_level and its "flag" value in
        // item_pop_flag.
        SimpleAdapter adapter = new SimpleAdapter(context, gradeList, R.layout.item_pop_black, new String[]{
                "level", "flag"}, new int[]{R.id.item_pop_level, R.id.item_pop_flag});
        mcc_list.setAdapter(adapter);
        mcc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView lv = (ListView) parent;
                // The row item is the map from gradeList at that position; if the "level" or
                // "flag" value is not a String, the casts below throw ClassCastException.
                Map<String, Object> map = (Map<String, Object>) lv.getItemAtPosition(position);
                level = (String) map.get("level");
                time_flag = (String) map.get("flag");
                // The callback receives the flag first; the visible text gets the level
                // afterwards.
                iShopInterface.receivestate(time_flag);
                text.setText(level);
                poptime.dismiss();
            }
        });

        poptime.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        poptime.show();
    }
}
