/*
 * Drives the service tab: it shows the selected shop's name and QR image, lets the user switch
 * shops from a drop-down, share the shop link through OnekeyShare, or open QRPreviewActivity. The
 * shop list is read from SP.getShopsInfo in initView and replaces the list passed to the
 * constructor. shopId, code_name_str, shop_head and urlStr describe the current shop. initView
 * seeds them from the first shop, the drop-down selection overwrites them, and the share and
 * preview actions read them.
 */
package com.dalrarix.pocketshop.activity.viewdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.QRPreviewActivity;
import com.dalrarix.pocketshop.adapter.PopShopAdapter;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.onekeyshare.OnekeyShare;
import com.dalrarix.pocketshop.shareCallback.OneKeyShareCallback;
import com.dalrarix.pocketshop.shareCallback.ShareContentCustomizeDemo;
import com.dalrarix.pocketshop.widget.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务前台用到得方法与控件
 */
public class ServeView implements View.OnClickListener {

    private Context context;
    private View tabServeView;
    private TextView code_name;
    private Button shop_share_btn, shop_preview_btn;
    private ImageView qrcode_iv;
    private OnekeyShare oks;
    // 店铺链接模板，#1 替换为店铺 id
    private final String urlTemplate = "http://new.shop.example/index.php/Home/Wd/shop/id/#1.html";
    /**
     * Keeps the "#1" placeholder until a shop id is substituted; with an empty shop list it stays
     * in this form.
     */
    private String urlStr = urlTemplate;
    private ShopEntity itemShop;
    private String shopBarcodeUrl = "";// 二维码链接
    /**
     * Only the first shop's QR path, used for the image shown at start; later selections go
     * through shopBarcodeUrl.
     */
    private String shopcodeUrl = "";
    PopupWindow popShop = null;
    private List<ShopEntity> shops = new ArrayList<ShopEntity>();
    /**
     * Default id, kept only when the stored shop list is empty.
     */
    private String shopId = "1";
    /**
     * Share text; initView sets a fixed default when it is empty.
     */
    String shopdescribe = "";
    private String code_name_str = "";
    private String shop_head = "";

    public ServeView(Context context, View tabServeView, List<ShopEntity> shops) {
        super();
        this.context = context;
        this.tabServeView = tabServeView;
        // Replaced in initView by the list loaded from SP.
        this.shops = shops;
        initView();
    }

    private void initView() {
        code_name = (TextView) tabServeView.findViewById(R.id.code_name);
        qrcode_iv = (ImageView) tabServeView.findViewById(R.id.qrcode_iv);
        shop_share_btn = (Button) tabServeView.findViewById(R.id.shop_share_btn);
        shop_preview_btn = (Button) tabServeView
                .findViewById(R.id.shop_preview_btn);
        code_name.setOnClickListener(this);
        shop_share_btn.setOnClickListener(this);
        shop_preview_btn.setOnClickListener(this);
        shops = SP.getShopsInfo(context);
        // Only index 0 seeds the current shop; after the loop itemShop holds the last shop.
        for (int i = 0; i < shops.size(); i++) {
            itemShop = shops.get(i);
            if (i == 0) {
                shopId = itemShop.getShop_id();
                // The replacement works here because urlStr still holds the template; for example,
                // id "42" gives ".../shop/id/42.html".
                urlStr = urlStr.replace("#1", shopId);
                code_name_str = itemShop.getShop_name();
                shopcodeUrl = itemShop.getShop_wd();
                shop_head = itemShop.getShop_logo();
            }
        }
        code_name.setText(code_name_str);
        shopBarcodeUrl = SP.getShopBarcode(context);
        if (shopcodeUrl.contains("http://")) {
            App.imageLoaderApp.displayImage(shopcodeUrl, qrcode_iv,
                    App.optionsImage);
        } else {
            String url = "http://www.shop.example" + shopcodeUrl;
            App.imageLoaderApp.displayImage(url, qrcode_iv, App.optionsImage);
        }
        if ("".equals(shopdescribe)) {
            shopdescribe = "分享来自于掌中店，中小微企业信息化平台";
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three views registered in initView has its own branch; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.code_name:
                // A new popup is built on every tap, so it always lists the current shops.
                selectshopName();
                if (popShop.isShowing()) {
                    popShop.dismiss();
                } else {
                    popShop.showAsDropDown(v);
                }
                break;
            case R.id.shop_share_btn:
                // Marks the share button as selected (filled and white) and the preview button as
                // unselected (outlined and red); the preview branch does the reverse.
                shop_share_btn.setBackgroundResource(R.drawable.serve_button);
                shop_share_btn.setTextColor(Color.WHITE);
                shop_preview_btn
                        .setBackgroundResource(R.drawable.serve_noselect_button);
                shop_preview_btn.setTextColor(Color.RED);
                initShareInfo();

                break;
            case R.id.shop_preview_btn:
                shop_share_btn
                        .setBackgroundResource(R.drawable.serve_noselect_button);
                shop_share_btn.setTextColor(Color.RED);
                shop_preview_btn.setBackgroundResource(R.drawable.serve_button);
                shop_preview_btn.setTextColor(Color.WHITE);

                Intent intent = new Intent(context, QRPreviewActivity.class);
                Bundle bundle = new Bundle();
                // The current shop id, name and link are stored as extras under the keys
                // "shop_id", "shop_name" and "urlStr".
                bundle.putSerializable("shop_id", shopId);
                bundle.putSerializable("shop_name", code_name_str);
                bundle.putSerializable("urlStr", urlStr);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Initializes the share SDK and builds a new share panel on each call, taking the title, text,
     * image and link from the current shop fields.
     */
    public void initShareInfo() {
        ShareSDK.initSDK(context);
        oks = new OnekeyShare();
        oks.setTitle(code_name_str);
        oks.setText(shopdescribe);
        String url_view = "";
        // A shop without a logo shares a fixed icon; otherwise the logo path is placed after the
        // shop host.
        if ("".equals(shop_head)) {
            url_view = "http://www.vendor.example/soft/microteashop/icon.png";
        } else {
            url_view = "http://www.shop.example" + shop_head;
        }
        oks.setImageUrl(url_view);
        oks.setUrl(urlStr);
        oks.setSite("pocketshop");
        oks.setSilent(true);
        oks.setCallback(new OneKeyShareCallback());
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        oks.show(context);
    }

    /**
     * 获取有几个下拉列表商店
     */
    private void selectshopName() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_serve_shop,
                null);
        popShop = new PopupWindow(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popShop.setContentView(view);
        popShop.setBackgroundDrawable(new BitmapDrawable());
        popShop.setOutsideTouchable(true);
        popShop.setFocusable(true);
        ListView serve_shoplist = (ListView) view
                .findViewById(R.id.serve_shoplist);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        PopShopAdapter shopadapter = new PopShopAdapter((Activity) context, shops);
        serve_shoplist.setAdapter(shopadapter);
        serve_shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView lv = (ListView) parent;
                ShopEntity shop = (ShopEntity) lv.getItemAtPosition(position);
                // The id comes from the tapped entity, and the loop below looks it up again in
                // shops to get the QR path, name and logo; if no id matches, those fields keep
                // their previous values.
                shopId = shop.getShop_id();
                code_name_str = shop.getShop_name();
                for (int i = 0; i < shops.size(); i++) {
                    itemShop = shops.get(i);
                    String shopid = itemShop.getShop_id();
                    if (shopId.equals(shopid)) {
                        shopBarcodeUrl = itemShop.getShop_wd();
                        code_name_str = itemShop.getShop_name();
                        shop_head = itemShop.getShop_logo();
                        break;
                    }
                }
                if (shopBarcodeUrl.contains("http://")) {
                    App.imageLoaderApp.displayImage(shopBarcodeUrl, qrcode_iv,
                            App.optionsImage);
                } else {
                    App.imageLoaderApp.displayImage("http://www.shop.example"
                            + shopBarcodeUrl, qrcode_iv, App.optionsImage);
                }
                // Rebuilt from the template rather than from urlStr, because urlStr no longer
                // contains "#1" after the first substitution and a second replace would change
                // nothing.
                urlStr = urlTemplate.replace("#1", shopId);
                code_name.setText(code_name_str);
                popShop.dismiss();
            }
        });
    }
}
