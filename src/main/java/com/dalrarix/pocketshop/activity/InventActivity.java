/*
 * Shows the merchant's stock items in a swipe list, filters them by name as the user types,
 * switches the store being listed, and opens the add or edit goods screens. Each onResume sends a
 * parameter-list request and a stock request. Both callbacks post to mHandler with what codes 5
 * and 0, so the parsing, saving to SP and list updates all run on the main thread. Item images are
 * loaded by ImageTools into bitmapHashMap, which every adapter instance shares, and message 101
 * only redraws the list. Typing in the search box swaps the adapter between inventList and
 * filterInventList.
 */
package com.dalrarix.pocketshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.viewdata.PopTopShop;
import com.dalrarix.pocketshop.adapter.InventoryAdapter;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.entity.InventEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.ImageTools;
import com.dalrarix.pocketshop.utility.JUtils;
import com.dalrarix.pocketshop.widget.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:商品盘库列表
 */
public class InventActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, OnClickListenerInterface ,AbsListView.OnScrollListener{

    private SwipeMenuListView invent_list;
    private InventoryAdapter inventAdp;
    /**
     * Holds the full result of the last stock response. The adapter built in initViews wraps this
     * same list object, so clearing and refilling it followed by notifyDataSetChanged is enough to
     * update the view.
     */
    private List<InventEntity> inventList = new ArrayList<>();//所有商品的数据
    /**
     * Rebuilt from inventList on every non-empty keystroke. Swipe-menu clicks index into it while
     * the search box has text.
     */
    private List<InventEntity> filterInventList = new ArrayList<>(); //查找过滤后的数据
    /**
     * beginnum and endnum are sent as the requested range and are never changed in this class, so
     * every stock request asks for items 0 to 10000.
     */
    private int beginnum = 0;
    private int endnum = 10000;
    private FrameLayout add_other_fl;
    private EditText search_et;
    private PopTopShop popTopShop;
    /**
     * Reloaded from SP on each onResume with an extra "all stores" entry of id "0" at index 0,
     * then handed to PopTopShop when the store icon is tapped.
     */
    private List<ShopEntity> shopEnList = new ArrayList<>();
    /**
     * Starts as "0", the same id as the prepended all-stores entry. onCall replaces it, and later
     * onResume reloads use the chosen store.
     */
    private String shop_id = "0"; // 盘库传输下来的shop_id 切换门店的时候更新
    private TextView icon_tv; // 门店切换
    /**
     * Passed both to every InventoryAdapter and to ImageTools, so bitmaps already loaded stay
     * available when the search rebuilds the adapter.
     */
    private HashMap<String,Bitmap> bitmapHashMap=new HashMap<>() ; // 图片的hashMap

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it is bound to the main looper. Network callbacks only post
        // messages here, and every view or dialog change happens inside handleMessage.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A failed request sends an empty message whose obj is null, and any obj that is
                // not a RespEntity is also turned into null. Both cases reach the timeout branch.
                resp = msg.obj instanceof RespEntity ? (RespEntity) msg.obj : null;
                switch (msg.what) {
                    //盘库跟新商品
                    case 0:
                        if (resp != null) {
                            if (resp.getState() == 0) {
                                // A stocklist of "{}" or the text "null" means there are no goods.
                                // The list view is hidden rather than cleared, the dialog is
                                // dismissed, and break skips the rest of the state handling.
                                if("{}".equals(resp.getStocklist()) || "null".equals(resp.getStocklist())){
                                    showToast("暂无商品");
                                    invent_list.setVisibility(View.INVISIBLE);
                                    progressDialog.dismiss();
                                    break;
                                }
                                // Clearing first makes each reload (every onResume or store
                                // switch) replace the items instead of appending duplicates.
                                if (inventList.size() != 0) {
                                    inventList.clear();
                                }
                                invent_list.setVisibility(View.VISIBLE);
                                inventList.addAll(JUtils.getInventList(resp.getStocklist()));
                                // After the redraw, image loading is started with one cover URL
                                // per entry of the full inventList.
                                inventAdp.notifyDataSetChanged();
                                /**
                                 * 加载图片
                                 */
                               ImageTools.getImageThread(InventActivity.this,invent_list,bitmapHashMap,mHandler,getImageURL(inventList));
                            } else if (resp.getState() == 1) {
                                // State 1 and every other non-zero state are treated the same way:
                                // the server message is shown.
                                showToast(resp.getMsg());
                            } else {
                                showToast(resp.getMsg());
                            }
                            // The dialog opened in doPost_inventList is dismissed on every
                            // non-null path, and the null path below dismisses it too.
                            progressDialog.dismiss();
                        } else {
                            showToast("网络超时，请重试");
                            progressDialog.dismiss();
                        }
                        break;
                    // Each parameter list is written to SP only when it is not "{}", so an empty
                    // answer never overwrites lists saved earlier. Error states are silent, and
                    // only a null response shows a toast.
                    case 5:
                        // 返回了型号、颜色等参数列表
                        if (resp != null) {
                            if (resp.getState() == 0) {
                                if (!"{}".equals(resp.getClasslist())) {
                                    SP.saveParametclass(InventActivity.this,
                                            resp.getClasslist());
                                }
                                if (!"{}".equals(resp.getTypelist())) {
                                    SP.saveParamettype(InventActivity.this,
                                            resp.getTypelist());
                                }
                                if (!"{}".equals(resp.getColorlist())) {
                                    SP.saveParametcolor(InventActivity.this,
                                            resp.getColorlist());
                                }
                                if (!"{}".equals(resp.getUnitlist())) {
                                    SP.saveParametunit(InventActivity.this,
                                            resp.getUnitlist());
                                }
                            } else if (resp.getState() == 1) {
                            } else {
                            }
                        } else {
                            showToast("网络超时，请重试");
                        }
                        break;
                    case  101: // 图片的刷新
                        inventAdp.notifyDataSetChanged();
                      break;
                }
            }
        };
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_invent;
    }

    @Override
    protected String getTitleText() {
        return "商品管理";
    }

    @Override
    protected void initViews() {

        invent_list = (SwipeMenuListView) findViewById(R.id.invent_list);
        invent_list.setOnScrollListener(this);
        icon_tv = (TextView) findViewById(R.id.icon_tv);
        icon_tv.setText("门店");
        icon_tv.setOnClickListener(this);
        search_et = (EditText) findViewById(R.id.search_et);
        search_et.setHint("搜索商品名称");
        search_et.addTextChangedListener(this);
        add_other_fl = (FrameLayout) findViewById(R.id.add_other_fl);
        add_other_fl.setOnClickListener(this);
        // Built over inventList itself, not a copy, which is why handler case 0 can refresh it in
        // place.
        inventAdp = new InventoryAdapter(InventActivity.this, inventList,bitmapHashMap);
        invent_list.setAdapter(inventAdp);

        // The menu has a single 90 dp edit item, so the click listener below only ever receives
        // index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem editItem = new SwipeMenuItem(
                        InventActivity.this);
                // set item background
                editItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                editItem.setWidth(dp2px(90));
                // set a icon
                editItem.setIcon(R.drawable.zzd_list_edit);
                // add to menu
                menu.addMenuItem(editItem);
            }
        };

        invent_list.setMenuCreator(creator);

        invent_list
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // 取当前列表显示的数据（搜索时为过滤后的数据）
                        List<InventEntity> shownList = TextUtils.isEmpty(search_et.getText().toString())
                                ? inventList : filterInventList;
                        InventEntity inventEn = shownList.get(position);
                        switch (index) {
                            case 0:
                                edit(inventEn);
                                inventAdp.notifyDataSetChanged();
                                break;
                        }
                    }
                });

    }

    /**
     * Runs on every return to this screen, for example after EditGoodsActivity or
     * AddInventActivity closes, so edits made there show up after the stock reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        shopEnList = SP.getShopsInfo(this);
        // Inserted at index 0 so the store picker's first choice sends shop_id "0".
        shopEnList.add(0, new ShopEntity("0", "所有门店"));
        // Both requests are asynchronous and each sets resp to null. The handler deals with
        // whichever response arrives by its what code.
        doPost_parametList(); // 先获取所有参数
        doPost_inventList(shop_id); // 再查所有商品
    }

    /**
     * Copies every editable field into extras under the keys EditGoodsActivity reads. Note that
     * the cover image is stored under "goods_img".
     */
    private void edit(InventEntity item) {
        Intent intent = new Intent(this, EditGoodsActivity.class);
        Bundle bundleadd = new Bundle();
        bundleadd.putSerializable("stock_id", item.getStock_id());
        bundleadd.putSerializable("goods_id", item.getGoods_id());
        bundleadd.putSerializable("shop_id", item.getShop_id());
        bundleadd.putSerializable("goods_name", item.getGoods_name());
        bundleadd.putSerializable("goods_img", item.getGoods_img_cover());
        bundleadd.putSerializable("class_no", item.getClass_no());
        bundleadd.putSerializable("class_name", item.getClass_name());
        bundleadd.putSerializable("unit_no", item.getUnit_no());
        bundleadd.putSerializable("unit_name", item.getUnit_name());
        bundleadd.putSerializable("type_no", item.getType_no());
        bundleadd.putSerializable("type_name", item.getType_name());
        bundleadd.putSerializable("goods_price", item.getGoods_price());
        bundleadd.putSerializable("goods_sell", item.getGoods_sell());
        bundleadd.putSerializable("goods_stock", item.getGoods_stock());
        intent.putExtras(bundleadd);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_other_fl:
                Intent intent = new Intent(this, AddInventActivity.class);
                startActivity(intent);
                break;
            case R.id.icon_tv:
                // This activity is passed in as the OnClickListenerInterface, and its onCall below
                // reloads the stock for the picked shop id.
                popTopShop = new PopTopShop(InventActivity.this, v, shopEnList,
                        InventActivity.this, icon_tv);
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field text instead of s and filters again on each keystroke.
        String input = search_et.getText().toString();
        getFilteredGoods(input);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Matches with String.contains, so the match is a case-sensitive substring test. For example,
     * keyword "ab" keeps "cab" but not "CAB". A new adapter is set in both branches, so an empty
     * keyword restores the full list.
     */
    private void getFilteredGoods(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            filterInventList.clear();
            for (InventEntity invent : inventList) {
                if (invent.getGoods_name().contains(keyword)) {
                    filterInventList.add(invent);
                }
            }
            inventAdp = new InventoryAdapter(InventActivity.this,
                    filterInventList,bitmapHashMap);
            invent_list.setAdapter(inventAdp);
        } else {
            inventAdp = new InventoryAdapter(InventActivity.this, inventList,bitmapHashMap);
            invent_list.setAdapter(inventAdp);
        }
    }

    /**
     * When offline, only a toast is shown and no dialog is opened. Both success and failure post
     * what 0, so the progress dialog opened here is always dismissed by handler case 0.
     */
    private void doPost_inventList(String shop_id) {
        if (!isNetworkConnected()) {
            showToast("网络连接断开，请检查网络");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            // 如果请求之前重新创建一个，then 数据就为空
            resp = null;
            map.put("access_token",
                    Code.accessToken(info[0], info[1], user.getUserid()));
            map.put("userid", user.getUserid());
            map.put("mer_id", user.getMer_id());
            map.put("beginnum", String.valueOf(beginnum));
            map.put("endnum", String.valueOf(endnum));
            map.put("shop_id", shop_id);
            // The keyword is always empty because name searching happens locally in
            // getFilteredGoods.
            map.put("keyword", "");
            progressDialog = ProgressDialog.show(InventActivity.this,
                    "请稍等", "获取数据中……", true);
            httpUtil.Post("https://www.shop.example/index.php/Home/Apim/getstocklist", map,
                    new HttpResponseListener() {

                        @Override
                        public void onSuccess(String response) {
                            Message message = new Message();
                            message.obj = JSON.parseObject(response, RespEntity.class);
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(String result) {
                            mHandler.sendEmptyMessage(0);
                        }
                    });
        }
    }

    /**
     * No progress dialog is shown for this request. Its result, or the empty failure message,
     * arrives as what 5.
     */
    private void doPost_parametList() {
        if (!isNetworkConnected()) {
            showToast("网络连接断开，请检查网络");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            // 如果请求之前重新创建一个，then 数据就为空
            resp = null;
            map.put("access_token",
                    Code.accessToken(info[0], info[1], user.getUserid()));
            map.put("userid", user.getUserid());
            map.put("mer_id", user.getMer_id());
            httpUtil.Post("https://www.shop.example/index.php/Home/Apim/getparamlist", map,
                    new HttpResponseListener() {

                        @Override
                        public void onSuccess(String response) {
                            Message message = new Message();
                            message.obj = JSON.parseObject(response, RespEntity.class);
                            message.what = 5;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(String result) {
                            mHandler.sendEmptyMessage(5);
                        }
                    });
        }
    }

    /**
     * Scales by display density and truncates. For example, 90 dp at density 2.0 gives 180 px, and
     * at density 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onCall(String shop_id) {
        // Stored so later onResume reloads keep using the chosen store, then reloaded at once.
        this.shop_id = shop_id;
        doPost_inventList(this.shop_id);
    }

	@Override
	public void onOutType(String outType) {
	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Loading starts again only when scrolling stops. The URLs always come from the full
     * inventList, whichever list is currently shown.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState){
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageTools.getImageThread(InventActivity.this,invent_list,bitmapHashMap,mHandler,getImageURL(inventList));
                    break;
        }
    }

    /**
     * 获取所有商品的图片url
     */
    private ArrayList<String> getImageURL(List<InventEntity> inventList) {
        // Adds one entry per item in list order, so each index in the result lines up with the
        // same index in the list passed in.
        ArrayList<String>URLs=new ArrayList<>();
        for(int i=0;i<inventList.size();i++){
            URLs.add(inventList.get(i).getGoods_img_cover());
        }
        return URLs;
    }
}
