/*
 * Runs the main four-tab screen of a shop app: a goods tab with a category bar, a search box and a
 * cart badge, plus shop, service and personal tabs built from clicks. onCreate runs setListener,
 * then findView, then initData. findView picks the current shop from saved preferences and
 * requests categories, and initData binds the goods adapter. Each network call posts its parsed
 * RespEntity to mHandler with a what code: 0 for the goods list, 3 for add-to-cart and 5 for
 * categories, so all view updates run on the main thread. shop_id, class_no, goodsList and
 * bitmapHashMap are shared by the requests, the adapter, the image loader and the search filter.
 */
package com.dalrarix.pocketshop.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.viewdata.MyViewData;
import com.dalrarix.pocketshop.activity.viewdata.PopTopShop;
import com.dalrarix.pocketshop.activity.viewdata.ShopView;
import com.dalrarix.pocketshop.adapter.SalesAdapter;
import com.dalrarix.pocketshop.clickCallback.CheckoutSalesItem;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;
import com.dalrarix.pocketshop.entity.InventEntity;
import com.dalrarix.pocketshop.entity.ParametEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.entity.TrolleyUserEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.ExitApplication;
import com.dalrarix.pocketshop.utility.ImageTools;
import com.dalrarix.pocketshop.utility.JUtils;
import com.dalrarix.pocketshop.utility.MessageCode;
import com.dalrarix.pocketshop.widget.CircleImageView;
import com.dalrarix.pocketshop.widget.Fmt;
import com.dalrarix.pocketshop.widget.SP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TabMainActivity extends BaseTabActivity implements OnClickListener, OnClickListenerInterface,CheckoutSalesItem,
		OnScrollListener, TextWatcher {
	/**
	 * Replaced by getFilteredGoods on every search change, so mHandler's notifyDataSetChanged
	 * calls reach whichever adapter is bound at that moment.
	 */
	private SalesAdapter goodsAdapter;
	private ShopView shopView;
	private ServerViewNew serverViewnew;
	private MyViewData myViewData;
	private PopTopShop popTopShop;
	
	private TabHost tabHost;
	/**
	 * Tab tags and indicator labels read from a resource array; entry i is paired with
	 * tabHost_layout_ids[i], so the array can hold at most four entries.
	 */
	private String[] categorys;
	private TextView title;
	private RelativeLayout titile_collect_rl;
	private ImageView titile_shopname_iv,titile_shoptrolley_iv;
	private TextView trolley_btn_num;
	private ListView goods_list;
	private EditText search_et;
	private View tabContentView,tabServeView,tabShopView,tabCountView;
	/**
	 * Index 0 holds the stored login date (yyyyMMdd or empty) and index 1 holds the chosen shop id
	 * (empty when none has been chosen).
	 */
	private String[] strFirstLoginDate;
	private String shop_name;
	private Dialog dialog;

	private Integer[] tabHost_layout_ids = { R.id.tabhost_one_layout,
			R.id.tabhost_two_layout, R.id.tabhost_three_layout,
			R.id.tabhost_four_layout };

	private List<ShopEntity> shopEnList = new ArrayList<ShopEntity>();
	protected Handler mHandler = null;
	/**
	 * Starts as "0" and is replaced in findView before any request is sent; edittrolleynum and
	 * onCall also overwrite it.
	 */
	private String shop_id = "0";
	
	/**
	 * goodsList holds the full server list. filtergoodsList holds the search subset. bitmapHashMap
	 * is the image cache shared by SalesAdapter and ImageTools.
	 */
	private List<InventEntity> goodsList = new ArrayList<InventEntity>();
	private List<InventEntity> filtergoodsList = new ArrayList<InventEntity>();
	private HashMap<String, Bitmap> bitmapHashMap = new HashMap<String, Bitmap>();
	private InventEntity goodsEn = new InventEntity();
	/**
	 * stock_id, number and doub carry the row and quantity from edittrolleynum to
	 * doPost_changeGoods.
	 */
	private String stock_id = "";//商品id
	private String number="0";
	private int doub;
	//商品分类
	private List<ParametEntity> classList=new ArrayList<ParametEntity>();
	/**
	 * Category filter sent to getstocklist; "0" matches the "all" entry that initGoosType puts
	 * first.
	 */
	private String class_no="0";
	private Button childButton=null;
	private Button buttonChild=null;
	
	/**
	 * Cart summary; its cart count feeds the badge in onResume and in the add-to-cart reply.
	 */
	private TrolleyUserEntity trolleyUserEn=new TrolleyUserEntity();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost_main);
		
		strFirstLoginDate = SP.getFirstLoginDate(this);
		// setListener must run before findView, so mHandler already exists when the category
		// request started in findView replies. findView must run before initData, because initData
		// binds the adapter to the goods_list that findView looks up.
		setListener();
		findView();
		initData();
	}

	// 初始化控件属性
	public void findView() {
		
		// Assumes at least one saved shop, because get(0) below needs a non-empty list.
		shopEnList = SP.getShopsInfo(this);
		
		Date nowTime=new Date();		
		SimpleDateFormat time=new SimpleDateFormat("yyyyMMdd");//获取当前时间(年月日) 
		String ymd=time.format(nowTime).toString();
		shop_id=shopEnList.get(0).getShop_id();
		shop_name=shopEnList.get(0).getShop_name();
		// With no saved shop id, the first shop is kept and its id is written into the array.
		// Otherwise the saved id is used and its name is looked up; if no shop matches, the first
		// shop's name stays.
		if ("".equals(strFirstLoginDate[1])) {
			strFirstLoginDate[1]=shop_id;// 未设置商店，传入默认娜个商店id
		} else {
			shop_id = strFirstLoginDate[1];
			for (int i = 0; i < shopEnList.size(); i++) {
				if (shop_id.equals(shopEnList.get(i).getShop_id())) {
					shop_name = shopEnList.get(i).getShop_name();
				}
			}
		}
		// The stored date toggles. When it is empty, today is saved and the dialog below shows.
		// When it is set, it is cleared, so this launch skips the dialog and the next launch shows
		// it again.
		if ("".equals(strFirstLoginDate[0])) {
			SP.saveFirstLoginDate(this, ymd,strFirstLoginDate[1]);// 更新登陆日期
			strFirstLoginDate[0] = ymd;

		} else {
			SP.saveFirstLoginDate(this, "", strFirstLoginDate[1]);// 清空登陆日期
			strFirstLoginDate[0] = "";

		}
		
		// True only in the branch above that has just stored today's date.
		if (ymd.equals(strFirstLoginDate[0])){
			showShopDialog();
		}
		
		if(classList.size()!=0){
			classList.clear();
		}

		tabHost = getTabHost();

		categorys =getResources().getStringArray(R.array.tabhost_title_array);

		for (int i = 0; i < categorys.length; i++) {

			TabSpec o_spec = tabHost.newTabSpec(categorys[i])
					.setIndicator(categorys[i])
					.setContent(tabHost_layout_ids[i]);
			tabHost.addTab(o_spec);
		}
		// All four fields refer to the same tab content container; myView and the tab views look
		// up their own child ids inside it.
		tabCountView=tabHost.getTabContentView();
		tabContentView=tabHost.getTabContentView();
		tabShopView=tabHost.getTabContentView();
		tabServeView=tabHost.getTabContentView();
		// Starts on the first tab, and the highlight below matches the layout_one branch of
		// onClick.
		tabHost.setCurrentTabByTag(categorys[0]);
		
		titile_collect_rl = (RelativeLayout) findViewById(R.id.titile_collect_rl);
		((TextView) findViewById(R.id.TextView_1)).setTextColor(getResources()
				.getColor(R.color.red));
		((ImageView) findViewById(R.id.imageview_1))
				.setBackgroundResource(R.drawable.zzd_tabchange_count);

		((LinearLayout) findViewById(R.id.layout_one)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_two)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_three)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_four))
				.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title_main);
		titile_collect_rl.setVisibility(View.VISIBLE);
		title.setVisibility(View.INVISIBLE);

		titile_shopname_iv = (ImageView) findViewById(R.id.titile_shopname_iv);
		titile_shopname_iv.setOnClickListener(this);
		titile_shoptrolley_iv = (ImageView) findViewById(R.id.titile_shoptrolley_iv);
		titile_shoptrolley_iv.setOnClickListener(this);
		
		goods_list = (ListView) findViewById(R.id.goods_list);
		goods_list.setOnScrollListener(this);

		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setHint("搜索商品");
		search_et.addTextChangedListener(this);
		
		trolley_btn_num=(TextView) findViewById(R.id.trolley_btn_num);
		// Stays invisible until an add-to-cart reply succeeds; onResume sets the text but not the
		// visibility.
		trolley_btn_num.setVisibility(View.INVISIBLE);
		
		// The reply arrives as what 5, which fills classList and builds the category buttons.
		doPost_parametList();
		
	}
	
	/**
	 * Rebuilds the category bar from classList: it puts an "all" entry with id "0" first, then
	 * adds one fixed-size button per entry, tagged with its param_id, and shows the first button
	 * as pressed. Callers clear or replace classList first, because the insert below changes the
	 * list itself.
	 */
	private void initGoosType(){

		final LinearLayout layout = (LinearLayout) findViewById(R.id.GoodsType);
		// Removes the old buttons so that repeated calls from onResume and the category reply do
		// not stack them.
		layout.removeAllViews();
		LinearLayout.LayoutParams layoutParamButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT);
		classList.add(0, new ParametEntity("0","全部"));
		if (classList.size() != 0) {
			for (int i = 0; i < classList.size(); i++) {
				childButton = new Button(this);
				// Names longer than four characters are cut to four characters plus an ellipsis,
				// so a six-character name shows its first four characters and "…".
				if(classList.get(i).getParam_name().length()>4){
					childButton.setText(classList.get(i).getParam_name().substring(0, 4)+"…");
				}else{
					childButton.setText(classList.get(i).getParam_name());					
				}
				childButton.setSingleLine(true);
				childButton.setTextSize(14f);
				childButton.setBackgroundResource(R.drawable.type_normal);
				// The click handler reads this tag back as class_no.
				childButton.setTag(classList.get(i).getParam_id());
				childButton.setPadding(10, 10, 10, 10);
				childButton.setWidth(150);
				childButton.setHeight(80);
				layout.addView(childButton);
				// A click sets class_no from the tag, marks only the button whose tag equals it as
				// pressed, and fetches goods again for the current shop.
				childButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						class_no = v.getTag().toString();
						for(int i=0;i<layout.getChildCount();i++){
							buttonChild=(Button) layout.findViewWithTag(layout.getChildAt(i).getTag());
							if(class_no.equals(buttonChild.getTag())){
								buttonChild.setBackgroundResource(R.drawable.type_pressed);
							}else{
								buttonChild.setBackgroundResource(R.drawable.type_normal);
							}
						}			
						doPost_goodsList(shop_id);

					}
				});		
				if (i==0){
					childButton.setBackgroundResource(R.drawable.type_pressed);
				}
			}		
		}	
		
	}
	// 监听设置
	public void setListener() {
		// Every message reaches handleMessage on the main thread. Each message overwrites the
		// inherited resp field, so an obj that is not a RespEntity leaves resp null.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				resp = msg.obj instanceof RespEntity ? (RespEntity) msg.obj : null;
				switch (msg.what) {
				// Goods list reply. A failure arrives as an empty message, so resp is null and the
				// else branch shows the timeout toast.
				case 0:
					if (resp != null) {
						if (resp.getState() == 0) {
							// A stock list of "{}" or "null" counts as empty, and the list view is
							// hidden.
							if ("{}".equals(resp.getStocklist())||"null".equals(resp.getStocklist())) {
								showToastS("暂无商品");
								goods_list.setVisibility(View.INVISIBLE);
							} else{
								// 增加数据
								if (goodsList.size() != 0) {
									goodsList.clear();
								}
								goods_list.setVisibility(View.VISIBLE);
								goodsList.addAll(JUtils.getInventList(resp.getStocklist()));
								
								goodsAdapter.notifyDataSetChanged();
								// 获取图片
								ImageTools.getImageThread(TabMainActivity.this,
										goods_list, bitmapHashMap, mHandler,
										getImageURL(goodsList));

							} 
						} else if (resp.getState() == 1) {
							showToastS(resp.getMsg());

						} else{
							showToastS(resp.getMsg());

						}
					} else{
						showToastS("网络超时，请重试");
					}
					break;
				case MessageCode.LISTVIEW_REAFRESH:
					goodsAdapter.notifyDataSetChanged();
					break;

					//点击加入购物车
				case 3:
					if (resp != null) {
						if (resp.getState() == 0) {
							trolley_btn_num.setVisibility(View.VISIBLE);
							if(resp.getTotal()!=null){
								trolleyUserEn=JSON.parseObject(resp.getTotal(), TrolleyUserEntity.class);
								if(Integer.parseInt(trolleyUserEn.getCartnum())>99){
									trolley_btn_num.setText("99+");
								}else{
								trolley_btn_num.setText(trolleyUserEn.getCartnum());
								}
								showToastS(resp.getMsg());
							}

						} else if (resp.getState() == 1) {
							showToastS(resp.getMsg());

						}
					}
					break;
					
					//商品分类
				case 5:
					if (resp != null) {
						if (resp.getState() == 0) {							
						
							if (classList.size() != 0) {
								classList.clear();
							}
							if (!"[]".equals(resp.getClasslist()) && resp.getClasslist()!=null) {
								classList.addAll(JUtils.getParametclass(resp.getClasslist()));
								initGoosType();
								SP.saveParametclass(TabMainActivity.this, resp.getClasslist());
							}	
							
						}
					}
					break;
				default:
					break;
				}
			}

		};

	}
	
	public void initData() {
		
		// The adapter shares goodsList and bitmapHashMap, and this activity is its row callback.
		goodsAdapter = new SalesAdapter(this, goodsList, this,bitmapHashMap);// 商品列表
		goods_list.setAdapter(goodsAdapter);
		
	}

	/**
	 * Reloads shops, cart summary and categories from preferences, rebuilds the category bar and
	 * the personal tab, and refetches goods after a delay.
	 */
	protected void onResume() {
		super.onResume();
		shopEnList = SP.getShopsInfo(this);
		trolleyUserEn=SP.getTrolleyInfo(this);
		trolley_btn_num.setText(trolleyUserEn.getCartnum());
		if(classList.size()!=0){
			classList.clear();
		}
		// Replaces classList with a new list from preferences; it does not contain the "all"
		// entry, which initGoosType adds.
		classList=SP.getParametclass(this);
		initGoosType();
		// Cleared here and refilled when the delayed request's reply reaches case 0.
		if (goodsList.size() != 0) {
			goodsList.clear();
		}
		// Posts the goods request 500 ms later on the main thread.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				doPost_goodsList(shop_id);
			}
		}, 500);
		
		// myView reads the user already held; user is then reloaded from preferences before
		// MyViewData is built.
		myView();
		user = SP.getUserInfo(this);
		myViewData = new MyViewData(this, tabContentView, user, info);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		// Each tab branch switches the tab, colours its label red and the others grey, and swaps
		// in its highlighted icon. Only the goods tab shows the collect bar; the others show the
		// title text.
		switch (v.getId()) {
		case R.id.layout_one:
			titile_collect_rl.setVisibility(View.VISIBLE);
			title.setVisibility(View.INVISIBLE);
			
			tabHost.setCurrentTabByTag(categorys[0]);
			((TextView) findViewById(R.id.TextView_1)).setTextColor(getResources().getColor(R.color.red));
			((TextView) findViewById(R.id.TextView_2)).setTextColor(getResources().getColor(R.color.gray));
			((TextView) findViewById(R.id.TextView_3)).setTextColor(getResources().getColor(R.color.gray));
			((TextView) findViewById(R.id.TextView_4)).setTextColor(getResources().getColor(R.color.gray));
			
			((ImageView) findViewById(R.id.imageview_1)).setBackgroundResource(R.drawable.zzd_tabchange_count);
			((ImageView) findViewById(R.id.imageview_2)).setBackgroundResource(R.drawable.zzd_tab_shop);
			((ImageView) findViewById(R.id.imageview_3)).setBackgroundResource(R.drawable.zzd_tab_serve);
			((ImageView) findViewById(R.id.imageview_4)).setBackgroundResource(R.drawable.zzd_tab_my);

			break;
		case R.id.layout_two:
			title.setText("店铺");
			titile_collect_rl.setVisibility(View.INVISIBLE);
			title.setVisibility(View.VISIBLE);
			
			tabHost.setCurrentTabByTag(categorys[1]);
			((TextView) findViewById(R.id.TextView_2)).setTextColor(getResources().getColor(R.color.red));
			((TextView) findViewById(R.id.TextView_1)).setTextColor(getResources().getColor(R.color.gray));
			((TextView) findViewById(R.id.TextView_3)).setTextColor(getResources().getColor(R.color.gray));
			((TextView) findViewById(R.id.TextView_4)).setTextColor(getResources().getColor(R.color.gray));
			
			((ImageView) findViewById(R.id.imageview_2)).setBackgroundResource(R.drawable.zzd_tabchange_shop);
			((ImageView) findViewById(R.id.imageview_1)).setBackgroundResource(R.drawable.zzd_tab_count);
			((ImageView) findViewById(R.id.imageview_3)).setBackgroundResource(R.drawable.zzd_tab_serve);
			((ImageView) findViewById(R.id.imageview_4)).setBackgroundResource(R.drawable.zzd_tab_my);
			// Built once and reused on later clicks.
			if (shopView == null) {
				shopView = new ShopView(this, tabShopView);
			}
			break;
		case R.id.layout_three:
			title.setText("服务");
			titile_collect_rl.setVisibility(View.INVISIBLE);
			title.setVisibility(View.VISIBLE);
			
			tabHost.setCurrentTabByTag(categorys[2]);
			((TextView) findViewById(R.id.TextView_3)).setTextColor(getResources().getColor(R.color.red));
			((TextView) findViewById(R.id.TextView_2)).setTextColor(getResources().getColor(R.color.gray));
			((TextView) findViewById(R.id.TextView_1)).setTextColor(getResources().getColor(R.color.gray));
			((TextView) findViewById(R.id.TextView_4)).setTextColor(getResources().getColor(R.color.gray));
			
			((ImageView) findViewById(R.id.imageview_3)).setBackgroundResource(R.drawable.zzd_tabchange_serve);
			((ImageView) findViewById(R.id.imageview_1)).setBackgroundResource(R.drawable.zzd_tab_count);
			((ImageView) findViewById(R.id.imageview_2)).setBackgroundResource(R.drawable.zzd_tab_shop);
			((ImageView) findViewById(R.id.imageview_4)).setBackgroundResource(R.drawable.zzd_tab_my);

			// Built again on every click, with the current shopEnList.
			serverViewnew = new ServerViewNew(this, tabServeView,shopEnList);

			break;
		case R.id.layout_four:
			title.setText("我的");
			titile_collect_rl.setVisibility(View.INVISIBLE);
			title.setVisibility(View.VISIBLE);
			
			tabHost.setCurrentTabByTag(categorys[3]);
			((TextView) findViewById(R.id.TextView_4)).setTextColor(getResources().getColor(R.color.red));
			((TextView) findViewById(R.id.TextView_2)).setTextColor(getResources().getColor(R.color.gray));
			((TextView) findViewById(R.id.TextView_3)).setTextColor(getResources().getColor(R.color.gray));
			((TextView) findViewById(R.id.TextView_1)).setTextColor(getResources().getColor(R.color.gray));
			
			((ImageView) findViewById(R.id.imageview_4)).setBackgroundResource(R.drawable.zzd_tabchange_my);
			((ImageView) findViewById(R.id.imageview_1)).setBackgroundResource(R.drawable.zzd_tab_count);
			((ImageView) findViewById(R.id.imageview_2)).setBackgroundResource(R.drawable.zzd_tab_shop);
			((ImageView) findViewById(R.id.imageview_3)).setBackgroundResource(R.drawable.zzd_tab_serve);
			
			// Reloads the user so that the personal tab shows the latest saved profile.
			user = SP.getUserInfo(this);
			myViewData = new MyViewData(this, tabContentView, user, info);

			break;

		case R.id.titile_shopname_iv:
			// This activity is passed in as a listener; onCall is its handler for a shop id.
			popTopShop = new PopTopShop(this, v, shopEnList, this,title);
			break;
		case R.id.titile_shoptrolley_iv:
			// The cart screen receives the current shop id and name as the extras "shop_id" and
			// "shop_name".
			Intent intent = new Intent(TabMainActivity.this, TrolleyActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("shop_id", shop_id);
			bundle.putString("shop_name", shop_name);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	// 获得商品列表
	private void doPost_goodsList(String shop_id) {
		if (!isNetworkConnected()) {
			showToastS("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Resets the shared resp before the request; the handler sets it again when a message
			// arrives.
			resp = null;
			// The token is derived by Code.accessToken from info[0], info[1] and the user id.
			map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("beginnum", String.valueOf(0));
			map.put("endnum", String.valueOf(10000));
			map.put("shop_id", shop_id);
			map.put("keyword", "");
			map.put("stock_flag", "1");
			map.put("class_no",class_no);
			httpUtil.Post("https://www.api.example/index.php/Home/Apim/getstocklist", map,
					new HttpResponseListener() {
						@Override
						public void onSuccess(String json) {
							// 增加数据
							Message msg = new Message();
							msg.obj = JSON.parseObject(json, RespEntity.class);
							msg.what = 0;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(String json) {
							mHandler.sendEmptyMessage(0);
						}

					});
		}
	}

	//返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back or home exits the whole app through ExitApplication and finishes this activity,
			// and the key is still passed to super.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
				ExitApplication.getInstance().exit();
				finish();	
			}
		
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public void onCall(String shop_id) {
			SP.saveFirstLoginDate(this, strFirstLoginDate[0], shop_id);
			this.shop_id=shop_id;
			SP.saveLoginShopId(this, shop_id);
			class_no="0";
			doPost_parametList();
			// shop_name keeps its old value if the id matches no saved shop.
			for (int i = 0; i < shopEnList.size(); i++) {
				if(shop_id.equals(shopEnList.get(i).getShop_id())){
					shop_name=shopEnList.get(i).getShop_name();
				}
			}
			doPost_goodsList(shop_id);
		}

		@Override
		public void onOutType(String type) {
		}

		private void myView(){
				CircleImageView vip_head_iv=(CircleImageView) tabContentView.findViewById(R.id.vip_head_iv);
				TextView username_tv=(TextView) tabContentView.findViewById(R.id.username_tv);
				TextView mobile_tv=(TextView) tabContentView.findViewById(R.id.mobile_tv);
				ImageView grade_person_iv=(ImageView) tabContentView.findViewById(R.id.grade_person_iv);
				
				
				if("".equals(user.getMer_logo())){
					vip_head_iv.setImageResource(R.drawable.user_head);
				}else{
					if(user.getMer_logo().contains("http://")){
						App.imageLoaderApp.displayImage(user.getMer_logo(), vip_head_iv, App.optionsImage);
					}else{
						App.imageLoaderApp.displayImage("http://www.api.example"+user.getMer_logo(), vip_head_iv, App.optionsImage);
					}
				}
				username_tv.setText(user.getMer_name());
				mobile_tv.setText(info[0]);
				if("0".equals(user.getMer_star())){
					grade_person_iv.setImageResource(R.drawable.star0);
				}else if("1".equals(user.getMer_star())){
					grade_person_iv.setImageResource(R.drawable.star1);
				}else if("2".equals(user.getMer_star())){
					grade_person_iv.setImageResource(R.drawable.star2);
				}else if("3".equals(user.getMer_star())){
					grade_person_iv.setImageResource(R.drawable.star3);
				}else if("4".equals(user.getMer_star())){
					grade_person_iv.setImageResource(R.drawable.star4);
				}else if("5".equals(user.getMer_star())){
					grade_person_iv.setImageResource(R.drawable.star5);
				}
			}

		@Override
		public void edittrolleynum(TextView edittxt, int flag, int position,
				TextView textView) {
			if ("".equals(edittxt.getText().toString())) {
				number = "0";
				edittxt.setText(number);
			}
			int opflag = 1;
			if (opflag == 1) {
				// Overwrites the activity-wide shop_id with the row's shop, and later goods and
				// cart requests use it.
				shop_id=goodsAdapter.getItem(position).getShop_id();
				stock_id=goodsAdapter.getItem(position).getStock_id();
				number = edittxt.getText().toString();
				doub = Integer.valueOf(number).intValue();
				switch (flag) {
				case 1:
					if (doub == 1) {
						showToastS("请重新操作");
					} else {
						doub--;
						number = Fmt.FormatsPoint(doub, 0);
						edittxt.setText(number);
					}
					break;
				case 2:
					doub++;
					number = Fmt.FormatsPoint(doub, 0);
					edittxt.setText(number);
					break;
				case 10:
					// A count of "0" is not submitted; any other count goes to the add-to-cart
					// request.
					if ("0".equals(number)) {
						showToastS("请添加商品");
					} else {
						doPost_changeGoods(number);
					}
						
						}
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滑动记载图片
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				ImageTools.getImageThread(TabMainActivity.this, goods_list, bitmapHashMap, mHandler, getImageURL(goodsList));
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		// 获得图片链接
		private ArrayList<String> getImageURL(List<InventEntity> inventList) {
			// One cover URL per item, in list order, so positions line up with the goods list.
			ArrayList<String> urls = new ArrayList<String>();
			for (int i = 0; i < inventList.size(); i++) {
					urls.add(inventList.get(i).getGoods_img_cover());				
			}
			return urls;
		}
		

		
		/**
		 * Sends the item chosen in edittrolleynum (shop_id and stock_id) with the given number and
		 * fixed flags. A success posts what 3; a failure posts nothing, so no toast appears.
		 */
		private void doPost_changeGoods(String number) {
			if (!isNetworkConnected()) {
				showToastS("网络连接断开，请检查网络");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				resp = null;
				map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
				map.put("userid", user.getUserid());
				map.put("mer_id", user.getMer_id());								
				map.put("shop_id", shop_id);
				map.put("stock_id", stock_id);
				map.put("ticket_flag","1");
				map.put("ticket_id","0");
				map.put("bound_flag", "1");
				map.put("number", number);
				map.put("mobile", "0");
				httpUtil.Post("https://www.api.example/index.php/Home/Apim/addcart", map,
						new HttpResponseListener() {
							@Override
							public void onSuccess(String json) {
								Message msg = new Message();
								msg.obj = JSON.parseObject(json, RespEntity.class);
								msg.what = 3;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(String json) {
							}

						});
			}
		}
		
		
		// 获得商品分类
		private void doPost_parametList() {
			// Category request. A success posts what 5; a failure is ignored and the current bar
			// stays.
			if (!isNetworkConnected()) {
				showToastS("网络连接断开，请检查网络");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				resp = null;
				map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
				map.put("userid", user.getUserid());
				map.put("mer_id", user.getMer_id());

				httpUtil.Post("https://www.api.example/index.php/Home/Apim/getparamlist", map,
						new HttpResponseListener() {
							@Override
							public void onSuccess(String json) {
								// 增加数据
								Message msg = new Message();
								msg.obj = JSON.parseObject(json, RespEntity.class);
								msg.what = 5;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(String json) {
							}

						});
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Installs the search-key listener again on every keystroke; each call replaces the
			// previous one, so only one is active. The search key hides the keyboard and filters.
			// Returning false lets the default editor action run as well.
			search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(search_et.getWindowToken(),
								0); // 强制隐藏键盘

						getFilteredGoods(search_et.getText().toString()); // 搜索事件
					}
					return false;
				}
			});

			// Filters on every text change, so typing alone updates the list.
			getFilteredGoods(search_et.getText().toString());
		}

		/**
		 * With non-empty text, keeps the goods whose name contains the text (case-sensitive, so
		 * "ab" matches "xaby" but not "AB") and binds a new adapter to filtergoodsList. With empty
		 * text, binds a new adapter to the full goodsList. Goods names must be non-null.
		 */
		private void getFilteredGoods(String searchString) {
			if (!TextUtils.isEmpty(searchString)) {
				filtergoodsList.clear();
				for (InventEntity goodsEn : goodsList) {

					if (goodsEn.getGoods_name().contains(searchString))
						filtergoodsList.add(goodsEn);
				}
				goodsAdapter = new SalesAdapter(this, filtergoodsList, this,bitmapHashMap);// 商品列表
				goods_list.setAdapter(goodsAdapter);
			} else {
				goodsAdapter = new SalesAdapter(this, goodsList, this,bitmapHashMap);// 商品列表
				goods_list.setAdapter(goodsAdapter);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
		
		/**
		 * Shows a full-screen dialog naming the current shop, which its OK view dismisses. It is
		 * shown only when the activity is not finishing and the dialog is not already showing.
		 */
		private void showShopDialog() {
			dialog = new Dialog(this, R.style.popup_fade_anim);
			View v = LayoutInflater.from(this).inflate(R.layout.popup_anim, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			dialog.addContentView(v, params);
			TextView pop_shop_name=(TextView) v.findViewById(R.id.pop_shop_name);
			TextView pop_ok=(TextView) v.findViewById(R.id.pop_ok);
			pop_shop_name.setText("当前门店为"+shop_name);
			pop_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			if (!isFinishing()) {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
		}

		
		
}
