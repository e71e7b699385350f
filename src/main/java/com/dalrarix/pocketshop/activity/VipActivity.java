/*
 * Shows the merchant's member list, filters it as the user types, and opens recharge, gift-sale or
 * edit screens from a swipe menu on each row. On every resume it posts two requests, one for
 * member levels and one for members in the range beginnum to endnum. Their callbacks wrap the
 * parsed RespEntity in a Message for mHandler, which runs on the main thread: what 0 carries the
 * member list and what 1 the level list. The member list fills vipMylist, which the adapter reads
 * along with the shared bitmapHashMap, and member head images are then fetched through ImageTools
 * with mHandler passed in.
 */
package com.dalrarix.pocketshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.dalrarix.pocketshop.adapter.VipAdapter;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.VipEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.ImageTools;
import com.dalrarix.pocketshop.utility.JUtils;
import com.dalrarix.pocketshop.utility.MessageCode;
import com.dalrarix.pocketshop.widget.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipActivity extends BaseActivity implements View.OnClickListener,TextWatcher,AbsListView.OnScrollListener{
	
	private EditText search_et;
	private SwipeMenuListView vip_list;
	private FrameLayout add_other_fl;
	private TextView icon_tv;
	
	private VipAdapter vipAdp;
	/**
	 * Full member list from the last successful response; cleared and refilled in place, so the
	 * adapter bound to it sees the new rows after notifyDataSetChanged.
	 */
	private List<VipEntity> vipMylist = new ArrayList<VipEntity>();
	/**
	 * Members whose mobile or name contains the search text, rebuilt by getFilteredVips on every
	 * text change.
	 */
	private List<VipEntity> filterVipsList = new ArrayList<VipEntity>();
	
	/**
	 * Sent as the beginnum and endnum request parameters; nothing in this class changes them, so
	 * every request asks for the same range.
	 */
	private int beginnum = 0;
	private int endnum = 10000;
	/**
	 * Passed to every VipAdapter and to ImageTools, so downloaded heads stay available when
	 * filtering swaps the adapter.
	 */
	private HashMap<String,Bitmap> bitmapHashMap = new HashMap<String,Bitmap>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message without a RespEntity, such as the empty message sent when the member
				// request fails, leaves resp null so the timeout branch runs.
				resp = msg.obj instanceof RespEntity ? (RespEntity) msg.obj : null;
				switch (msg.what) {
				case 0:
					if (resp!=null) {
						if (resp.getState() == 0) {
							// A literal "{}" list means no members; the dialog is dismissed here
							// because the break skips the shared dismiss below.
							if("{}".equals(resp.getViplist())){
								showToast("暂无会员");
								vip_list.setVisibility(View.INVISIBLE);
								progressDialog.dismiss();
								break;
							}
							if (vipMylist.size()!=0) {
								vipMylist.clear();
							}
							vip_list.setVisibility(View.VISIBLE);
							vipMylist.addAll(JUtils.getVipList(resp.getViplist()));
							vipAdp.notifyDataSetChanged();
							// Reapplies the current search text so that a filtered adapter is
							// rebuilt from the fresh list instead of showing the old matches.
							if (!TextUtils.isEmpty(search_et.getText())) getFilteredVips(search_et.getText().toString());
							// Requests head images for every member, in list order.
							ImageTools.getImageThread(VipActivity.this,vip_list,bitmapHashMap, mHandler, getImageURL(vipMylist));
						}else if(resp.getState() == 1){
							showToast(resp.getMsg());
						}else {
							showToast(resp.getMsg());
						}
						progressDialog.dismiss();
					}else {
						showToast("网络超时，请重试");
						progressDialog.dismiss();
					}
					break;
				case 1:
					if (resp!=null) {
						if (resp.getState() == 0) {
							// No levels: nothing is stored, and no dialog needs closing because
							// the level request shows none.
							if("{}".equals(resp.getViplevellist())){
								break;
							}
							// Persists the raw level list string rather than parsed entities.
							SP.saveVipLevelInfo(VipActivity.this, resp.getViplevellist());
						}else if(resp.getState() ==1){
							showToast(resp.getMsg());
						}else {
							showToast(resp.getMsg());
						}					
					}else {
						showToast("网络超时，请重试");
					}
					break;
				// Redraws rows so heads that have arrived in bitmapHashMap are shown.
				case MessageCode.LISTVIEW_REAFRESH:
					vipAdp.notifyDataSetChanged();
					break;
				}
			}
			
		};
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_vip;
	}

	@Override
	protected String getTitleText() {
		return "会员管理";
	}

	@Override
	protected void initViews() {
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setHint("搜索会员");
		search_et.addTextChangedListener(this);
		
		vip_list = (SwipeMenuListView) findViewById(R.id.vip_list);
		vip_list.setOnScrollListener(this);
		
		add_other_fl = (FrameLayout) findViewById(R.id.add_other_fl);
		add_other_fl.setOnClickListener(this);
		
		icon_tv = (TextView) findViewById(R.id.icon_tv);
		icon_tv.setText("等级");
		icon_tv.setOnClickListener(this);
		
		// Starts bound to the full list; getFilteredVips replaces this adapter whenever the search
		// text changes.
		vipAdp = new VipAdapter(this, vipMylist,bitmapHashMap);
	    vip_list.setAdapter(vipAdp);
	    
	    // Items are added in the order recharge, gift sale, edit, which gives them the indices 0,
	    // 1 and 2 used by the click listener below.
	    SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "recharge" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        VipActivity.this);
                openItem.setBackground(new ColorDrawable(Color.rgb(
                        210, 220, 233)));
                openItem.setWidth(dp2px(70));
                openItem.setIcon(R.drawable.zzd_list_recharge);
                menu.addMenuItem(openItem);

                // create "vipsell" item
                SwipeMenuItem vipSellItem = new SwipeMenuItem(
                		VipActivity.this);
                vipSellItem.setBackground(new ColorDrawable(Color.rgb(
                        210, 220, 233)));
                vipSellItem.setWidth(dp2px(70));
                vipSellItem.setIcon(R.drawable.zzd_list_sell);
                menu.addMenuItem(vipSellItem);
                // create "edit" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                		VipActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(210,
                        220, 233)));
                deleteItem.setWidth(dp2px(70));
                deleteItem.setIcon(R.drawable.zzd_list_edit);
                menu.addMenuItem(deleteItem);
			}
	    	
	    };
	    vip_list.setMenuCreator(creator);
	    vip_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener(){

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position indexes whichever list the current adapter shows, filterVipsList
				// when there is search text and vipMylist otherwise; this choice must match the
				// one made in getFilteredVips.
				VipEntity vipEn = (TextUtils.isEmpty(search_et.getText().toString()) ? vipMylist : filterVipsList).get(position);
				switch(index){
				case 0:
					recharge_vip(vipEn);
					break;
				case 1:
					vipSell(vipEn);
					break;
				case 2:
					edit(vipEn);
					vipAdp.notifyDataSetChanged();
					break;
				}
			}
	    	
	    });
	}
	
	/**
	 * Only the member's mobile number is handed to the recharge screen.
	 */
	private void recharge_vip(VipEntity sellItem){//充会员
		Intent intent = new Intent(this, VipStoreActivity.class);
		Bundle bundlevipsell = new Bundle();
		bundlevipsell.putString("vip_mobile", sellItem.getVip_mobile());
		intent.putExtras(bundlevipsell);
		startActivity(intent);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on each resume, so changes made in the child screens show up on
		// return.
		doPost_saveSet();
		doPost_vipList();
	}

	/**
	 * Uses ACTION_CALL with a tel: URI, which dials at once and on Android needs the CALL_PHONE
	 * permission.
	 */
	private void call(VipEntity item) {//电话
		Intent intent = new Intent();
		Uri mobileUri = Uri.parse("tel:"+item.getVip_mobile());   
		intent.setAction(Intent.ACTION_CALL);   
		intent.addCategory(Intent.CATEGORY_DEFAULT);   
		intent.setData(mobileUri);   
		startActivity(intent);
	}
	
	private void vipSell(VipEntity sellItem) {//专用礼品
			Intent intent = new Intent(this, VipSellActivity.class);
			Bundle bundlevipsell = new Bundle();
			// The id is read from getVipact_id and sent under the key vip_id, and the order amount
			// under vip_allmoney.
			bundlevipsell.putString("vip_id", sellItem.getVipact_id());
			bundlevipsell.putString("vip_name", sellItem.getVip_name());
			bundlevipsell.putString("vip_allmoney", sellItem.getOrder_amt());
			bundlevipsell.putString("card_money", sellItem.getCard_money());
			bundlevipsell.putString("vip_mobile", sellItem.getVip_mobile());
			intent.putExtras(bundlevipsell);
			startActivity(intent);
		
	}
	/**
	 * Each field is passed under a key named like its getter for the edit screen to read back.
	 */
	private void edit(VipEntity item) {
		Intent intent = new Intent(this, EditVipActivity.class);
		Bundle bundleadd = new Bundle();
		bundleadd.putSerializable("vipact_id", item.getVipact_id());
		bundleadd.putSerializable("vip_name", item.getVip_name());
		bundleadd.putSerializable("vip_mobile", item.getVip_mobile());
		bundleadd.putSerializable("vip_head", item.getVip_head());
		bundleadd.putSerializable("level_id", item.getLevel_id());
		bundleadd.putSerializable("level_name", item.getLevel_name());
		bundleadd.putSerializable("vipact_atime", item.getVipact_atime());
		bundleadd.putSerializable("acct_bal", item.getAcct_bal());
		bundleadd.putSerializable("order_amt", item.getOrder_amt());
		
		intent.putExtras(bundleadd);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_other_fl:
			startActivity(new Intent(this,AddVipActivity.class));
			break;
		case R.id.icon_tv:
			startActivity(new Intent(this,VipGradeActivity.class));
			break;
		}
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Filtering runs on every keystroke and reads the field's full text rather than the changed
	 * span s.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = search_et.getText().toString();
		getFilteredVips(str);
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * Example: the text "138" keeps every member whose mobile or name contains "138"; empty text
	 * rebinds the full list. A new adapter is created on each call instead of refreshing the old
	 * one.
	 */
	private void getFilteredVips(String str){
		if (!TextUtils.isEmpty(str)) {
			filterVipsList.clear();
			for (VipEntity vip : vipMylist) {
				if (vip.getVip_mobile().contains(str) || vip.getVip_name().contains(str)) {
					filterVipsList.add(vip);
				}
			}
			vipAdp = new VipAdapter(VipActivity.this, filterVipsList,bitmapHashMap);
			vip_list.setAdapter(vipAdp);
		}else {
			vipAdp = new VipAdapter(VipActivity.this, vipMylist,bitmapHashMap);
			vip_list.setAdapter(vipAdp);
		}
	}
	
	/**
	 * The token comes from Code.accessToken over info and the user id. A failure sends an empty
	 * what 0 message, so the handler still shows the timeout toast and closes the dialog.
	 */
	private void doPost_vipList() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		// Clears the shared resp before the new request is sent.
		resp = null;
		map.put("access_token", Code.accessToken(info[0], info[1], user
				.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("beginnum", String.valueOf(beginnum));
		map.put("endnum", String.valueOf(endnum));

		// Indeterminate, non-cancelable dialog; only the handler's what 0 case dismisses it.
		progressDialog = ProgressDialog.show(this, "请稍等", "获取数据中……", true);
		httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/getviplist", map,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String string) {
						Message message = new Message();
						message.obj = JSON.parseObject(string, RespEntity.class);
						message.what = 0;
						mHandler.sendMessage(message);

					}

					@Override
					public void onFailure(String result) {
						mHandler.sendEmptyMessage(0);
					}

				});
	}
	/**
	 * Level request with no dialog; the response arrives as what 1, and a failure sends nothing,
	 * so it shows no message.
	 */
	private void doPost_saveSet() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token", Code.accessToken(info[0], info[1], user
				.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());

		httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/getviplevellist", map,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String string) {
						Message message = new Message();
						message.obj = JSON.parseObject(string, RespEntity.class);
						message.what = 1;
						mHandler.sendMessage(message);

					}

					@Override
					public void onFailure(String result) {
						
					}

				});
	}

	/**
	 * Example: at a density of 2.0, 70 dp gives 140 px; the cast drops any fraction.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// When scrolling stops, heads are requested again for the whole of vipMylist, not just the
		// visible rows.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			ImageTools.getImageThread(this,vip_list,bitmapHashMap, mHandler,getImageURL(vipMylist));
			break;
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * 获取需要从服务器拉取的图片的链接
	 * @param data
	 * @return list
	 */
	private ArrayList<String> getImageURL(List<VipEntity> data){
		// One entry per member in list order, so index i matches the member at position i.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) {
			list.add(data.get(i).getVip_head());
		}
		return list;
	}
}
