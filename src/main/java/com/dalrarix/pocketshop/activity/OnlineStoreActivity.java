/*
 * Shop promotion screen that shows one of the merchant's shops with its QR image and shop URL, and
 * lets the user share it or open a preview. initViews loads the saved shop list and takes the
 * first shop as the default. The selection popup overwrites the shared fields (shopId, urlStr,
 * name, QR path, logo, description) when another shop is picked. Share and preview read whatever
 * those fields hold at that moment, so they act on the most recently selected shop.
 */
package com.dalrarix.pocketshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.PopShopAdapter;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.onekeyshare.OnekeyShare;
import com.dalrarix.pocketshop.widget.SP;

import java.util.ArrayList;
import java.util.List;

public class OnlineStoreActivity extends BaseActivity implements
		OnClickListener {
	private OnekeyShare oks;
	public static final String SEGMENT2 = "/index.php/Shop/Index/index/shop_id/#1.html";
	private ImageView qrcode_iv;
	/**
	 * urlStr is a template in which "#1" is replaced by the chosen shop id. For example, shop id
	 * 42 turns the path into .../shop_id/42.html.
	 */
	private String urlStr = "http://www.shopsite.example/index.php/Shop/Index/index/shop_id/#1.html";
	private Button shop_share_btn;
	private Button shop_preview_btn;
	private String shopBarcodeUrl = "";
	private String shopcodeUrl = "";
	private TextView code_name;
	PopupWindow popShop = null;
	private List<ShopEntity> shops = new ArrayList<ShopEntity>();
	/**
	 * The fallback id "1" remains only when the saved shop list is empty, because the first shop
	 * overwrites it.
	 */
	private String shopId = "1";
	private ShopEntity itemShop;
	String shopdescribe = "";
	private String code_name_str = "";
	private String shop_head = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.tabhost_three;
	}

	@Override
	protected String getTitleText() {
		return "推广";
	}

	@Override
	protected void initViews() {
		code_name = (TextView) findViewById(R.id.code_name);
		qrcode_iv = (ImageView) findViewById(R.id.qrcode_iv);
		shop_share_btn = (Button) findViewById(R.id.shop_share_btn);
		shop_preview_btn = (Button) findViewById(R.id.shop_preview_btn);
		code_name.setOnClickListener(this);
		shop_share_btn.setOnClickListener(this);
		shop_preview_btn.setOnClickListener(this);

		shops = SP.getShopsInfo(this);
		// 默认显示第一个店铺
		for (int i = 0; i < shops.size(); i++) {
			// Only index 0 fills the fields, so the first saved shop is the default. After the
			// loop, itemShop refers to the last shop in the list.
			itemShop = shops.get(i);
			if (i == 0) {
				shopId = itemShop.getShop_id();
				// This replace works only once, because afterwards urlStr no longer contains "#1".
				// That is why the popup rebuilds urlStr from the template before replacing again.
				urlStr = urlStr.replace(
						"#1", shopId);
				code_name_str = itemShop.getShop_name();
				shopcodeUrl = itemShop.getShop_wd();
				shop_head = itemShop.getShop_logo();
				shopdescribe = itemShop.getShop_desc();
			}
		}
		code_name.setText(code_name_str);
		// shopBarcodeUrl is read from SP here, but the first image is drawn from shopcodeUrl. The
		// popup later stores the selected shop's shop_wd into shopBarcodeUrl.
		shopBarcodeUrl = SP.getShopBarcode(this);
		if(shopcodeUrl.contains("http://")){
			App.imageLoaderApp.displayImage(
					shopcodeUrl, qrcode_iv, App.optionsImage);
		}else{
			String urlStr="http://www.shopsite.example"+shopcodeUrl;
			App.imageLoaderApp.displayImage(
					urlStr, qrcode_iv, App.optionsImage);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.code_name:
			// selectshopName builds a new popup on every tap. It is then shown as a drop-down
			// anchored below the tapped shop name.
			selectshopName();
			if (popShop.isShowing()) {
				popShop.dismiss();
			} else {
				popShop.showAsDropDown(v);
			}

			break;
		case R.id.shop_share_btn:
			// The two buttons work as a toggle. The tapped one gets serve_button and white text,
			// and the other gets serve_noselect_button and red text.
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
			intent = new Intent(this, QRPreviewActivity.class);
			bundle = new Bundle();
			// The preview screen receives the current shop id, the shop name and the filled-in
			// urlStr.
			bundle.putSerializable("shop_id", shopId);
			bundle.putSerializable("shop_name", code_name_str);
			bundle.putSerializable("urlStr", urlStr);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void initShareInfo() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		String titleStr = getString(R.string.app_name);
		oks.setTitle(code_name_str);
		// An empty description is replaced by an invitation built from the merchant name. The
		// replacement is saved in shopdescribe, so it stays until another shop is picked.
		if ("".equals(shopdescribe)) {
			shopdescribe = user.getMer_name()
					+ "邀请您使用掌中店(www.shopsite.example)";
		}
		oks.setText(shopdescribe);
		String url_view = "";
		// 店铺没有头像时使用默认图标
		if ("".equals(shop_head)) {
			// When the shop has no logo, the share uses a fixed default icon URL.
			url_view = "http://www.vendor.example/soft/pocketshop/Icon-Small.png";
		} else {
			url_view = shop_head;
		}
		oks.setImageUrl(url_view);

		oks.setUrl(urlStr);
		oks.setSite(getString(R.string.app_name));
		// 启动分享GUI
		oks.show(this);

	}

	private void selectshopName() {
		View widow_shopname = LayoutInflater.from(OnlineStoreActivity.this)
				.inflate(R.layout.pop_serve_shop, null);
		// Setting a background drawable together with outside-touchable lets a tap outside the
		// popup dismiss it. Focusable lets the popup's list take input.
		popShop = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popShop.setContentView(widow_shopname);
		popShop.setBackgroundDrawable(new BitmapDrawable());
		popShop.setOutsideTouchable(true);
		popShop.setFocusable(true);
		ListView serve_shoplist = (ListView) widow_shopname
				.findViewById(R.id.serve_shoplist);
		PopShopAdapter shopadapter = new PopShopAdapter(this, shops);
		serve_shoplist.setAdapter(shopadapter);
		serve_shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ListView lv = (ListView) parent;
				ShopEntity shop = (ShopEntity) lv.getItemAtPosition(position);
				// The id of the selected entity drives everything that follows. The loop below
				// finds the shop with that id in shops and copies its QR path, name, logo and
				// description; the first match wins.
				shopId = shop.getShop_id();
				code_name_str = shop.getShop_name();
				// urlStr is reset to the template first because the previous selection already
				// replaced "#1".
				urlStr = "http://www.shopsite.example/index.php/Shop/Index/index/shop_id/#1.html";
				urlStr = urlStr.replace("#1", shopId);
				for (int i = 0; i < shops.size(); i++) {
					itemShop = shops.get(i);
					String shopid = itemShop.getShop_id();
					if (shopId.equals(shopid)) {
						shopBarcodeUrl = itemShop.getShop_wd();
						code_name_str = itemShop.getShop_name();
						shop_head = itemShop.getShop_logo();
						shopdescribe = itemShop.getShop_desc();
						break;
					}
				}
				if(shopBarcodeUrl.contains("http://")){
					App.imageLoaderApp.displayImage(shopBarcodeUrl,
							qrcode_iv, App.optionsImage);
				}else{
					String urlSt="http://www.shopsite.example"+shopBarcodeUrl;
					App.imageLoaderApp.displayImage(urlSt,
							qrcode_iv, App.optionsImage);
				}
				code_name.setText(code_name_str);
				popShop.dismiss();
			}
		});
	}
}
