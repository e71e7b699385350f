/*
 * Shows one of four entity lists in a dialog and reports the row the user taps. Each constructor
 * fills one list field and the type code str, then calls selectStoreName, which builds and shows
 * the dialog at once. The code chooses both the list given to PupAddDoodsAdapter and how a tapped
 * row is read. Codes "1" (shops) and "2" (member levels) report the id through onCall, while "3"
 * (out types) and "4" (params) use onOutType. Every code writes the name into cleck_shop, and only
 * "2" also writes the discount.
 */
package com.dalrarix.pocketshop.activity.viewdata;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.PupAddDoodsAdapter;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.entity.OutTypeEntity;
import com.dalrarix.pocketshop.entity.ParametEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.entity.VipSetEntity;

import java.util.List;

public class DatalistView {
	private ListView outType_lv;
	private Context context;
	private List<OutTypeEntity> outtypeList;
	private String str;
	private List<ParametEntity> parametList;
	private List<ShopEntity> shopList;
	private Dialog dialog_shop_stare;
	private OnClickListenerInterface dataList;
	private TextView cleck_shop, vip_discount;
	private List<VipSetEntity> vipgradeList;

	/**
	 * Only parametList is set here, and selectStoreName reads it when str is "4". List type
	 * arguments are erased, so these overloads are told apart only by parameter order and count.
	 */
	public DatalistView(Context context, String str, List<ParametEntity> parametList,
			OnClickListenerInterface dataList, TextView cleak_train) {
		super();
		this.context = context;
		this.parametList = parametList;
		this.str = str;
		this.dataList = dataList;
		this.cleck_shop = cleak_train;
		selectStoreName();
	}

	/*
	 * 会员等级列表显示的构造方法
	 */
	public DatalistView(Context context, List<VipSetEntity> vipgradeList, String str,
			OnClickListenerInterface dataList, TextView cleck_shop, TextView vip_discount) {
		super();
		this.context = context;
		this.vipgradeList = vipgradeList;
		this.str = str;
		this.dataList = dataList;
		this.cleck_shop = cleck_shop;
		this.vip_discount = vip_discount;
		selectStoreName();
	}

	/**
	 * Sets outtypeList, which is read on the "3" path.
	 */
	public DatalistView(Context context, List<OutTypeEntity> outtypeList, String str,
			OnClickListenerInterface dataList, TextView cleck_shop) {
		super();
		this.context = context;
		this.outtypeList = outtypeList;
		this.str = str;
		this.dataList = dataList;
		this.cleck_shop = cleck_shop;
		selectStoreName();
	}

	/*
	 * 选择分店:参数str表示数据的类型
	 */
	public DatalistView(Context context, List<ShopEntity> shopLis, TextView cleck_shop,
			OnClickListenerInterface dataList, String istr) {
		super();
		this.context = context;
		this.shopList = shopLis;
		this.cleck_shop = cleck_shop;
		this.dataList = dataList;
		this.str = istr;
		selectStoreName();
	}

	private void selectStoreName() {

		dialog_shop_stare = new Dialog(context, R.style.popup_fade_anim);
		Window window = dialog_shop_stare.getWindow();
		window.setWindowAnimations(R.style.popup_fade_anim);
		dialog_shop_stare.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_out_type, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		View blank = view.findViewById(R.id.blank_view);
		dialog_shop_stare.setContentView(view, layoutParams);

		outType_lv = (ListView) view.findViewById(R.id.pop_botton_lv);
		PupAddDoodsAdapter orderdeledapter = null;
		// str must be one of "1" to "4"; for any other value no adapter is created and the
		// notifyDataSetChanged call below gets null.
		if ("1".equals(str)) {
			orderdeledapter = new PupAddDoodsAdapter(context, shopList, str);
			outType_lv.setAdapter(orderdeledapter);
		} else if ("2".equals(str)) {
			orderdeledapter = new PupAddDoodsAdapter(context, vipgradeList, str);
			outType_lv.setAdapter(orderdeledapter);
		} else if ("3".equals(str)) {
			orderdeledapter = new PupAddDoodsAdapter(context, outtypeList, str);
			outType_lv.setAdapter(orderdeledapter);
		} else if ("4".equals(str)) {
			orderdeledapter = new PupAddDoodsAdapter(context, parametList, str);
			outType_lv.setAdapter(orderdeledapter);
		}
		orderdeledapter.notifyDataSetChanged();

		outType_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row is fetched back from the adapter and cast to the entity type that the
				// same code selected above, so the code and the list must match.
				ListView lv = (ListView) parent;
				if ("1".equals(str)) {
					ShopEntity shopEn = (ShopEntity) lv.getItemAtPosition(position);
					dataList.onCall(shopEn.getShop_id());
					cleck_shop.setText(shopEn.getShop_name());
				} else if ("2".equals(str)) {
					VipSetEntity viplevelEn = (VipSetEntity) lv.getItemAtPosition(position);
					dataList.onCall(viplevelEn.getLevel_id());
					cleck_shop.setText(viplevelEn.getLevel_name());
					// The level discount is shown as a percent; for example 85 becomes "85%".
					vip_discount.setText(viplevelEn.getLevel_discount() + "%");
				} else if ("3".equals(str)) {
					OutTypeEntity outtypeEn = (OutTypeEntity) lv.getItemAtPosition(position);
					dataList.onOutType(outtypeEn.getOuttype_id());
					cleck_shop.setText(outtypeEn.getType_name());
				} else if ("4".equals(str)) {
					ParametEntity parametEn = (ParametEntity) lv.getItemAtPosition(position);
					dataList.onOutType(parametEn.getParam_id());
					cleck_shop.setText(parametEn.getParam_name());
				}
				dialog_shop_stare.dismiss();
			}
		});

		// blank_view is the area outside the list in popup_out_type, and tapping it closes the
		// dialog like an outside touch.
		blank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_shop_stare.dismiss();
			}
		});

		dialog_shop_stare.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog_shop_stare.show();
	}
}
