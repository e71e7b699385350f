/*
 * Runs a shop's shopping cart screen. It loads the cart from the server, lets the user change
 * quantities, delete one item or empty the cart, attach a member by phone and name, toggle the
 * bound_flag checkbox and pick a coupon, then passes the chosen options to the payment screen.
 * Every request builds its parameters from the same shared state (ticket_flag, ticket_id,
 * bound_flag, trolley_mobile), stores the parsed reply in the inherited resp field and posts a
 * message whose what code (1, 3, 4, 6, 7 or 9) picks the branch in the handler built by
 * mHandler_trolley. Most successful replies carry a total JSON string, which is parsed into a
 * TrolleyUserEntity, saved through SP and drawn by right_vipinfo. onResume starts each reload, and
 * user actions trigger the later calls.
 */
package com.dalrarix.pocketshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.TrolleyApapter;
import com.dalrarix.pocketshop.clickCallback.CheckoutSalesItem;
import com.dalrarix.pocketshop.clickCallback.DialogDeleteView;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.TrolleyEntity;
import com.dalrarix.pocketshop.entity.TrolleyUserEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.ImageTools;
import com.dalrarix.pocketshop.utility.JUtils;
import com.dalrarix.pocketshop.utility.MessageCode;
import com.dalrarix.pocketshop.widget.Fmt;
import com.dalrarix.pocketshop.widget.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrolleyActivity extends BaseActivity implements
		CheckoutSalesItem, AbsListView.OnScrollListener, View.OnClickListener, TextWatcher,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Rows shown in the list. The same instance is handed to TrolleyApapter, so every change is
	 * made in place (clear, addAll, remove) and followed by notifyDataSetChanged; assigning a new
	 * list would leave the adapter showing the old one.
	 */
	private List<TrolleyEntity> trolleyList = new ArrayList<TrolleyEntity>();
	private ListView trolley_list;
	private CheckBox trolley_jf_cb;
	private ImageView trolley_clear_name;
	private EditText trolley_vipphone_et, trolley_vipname_et;
	private TrolleyApapter trolleyApapter;
	/**
	 * Cache of loaded cover images keyed by string, shared with the adapter and with
	 * ImageTools.getImageThread.
	 */
	private HashMap<String, Bitmap> bitmapHasMap = new HashMap<String, Bitmap>();
	private TextView trolley_prices_tv, trolley_coupon_tv,
			trolley_reduceprices_tv, trolley_allprices_tv, trolley_checknum_tv,
			icon_tv;
	/**
	 * number holds the quantity text while a plus or minus is worked out, then the count the
	 * server returns in handler case 3.
	 */
	private String shop_name, shop_id, number;
	/**
	 * Request options sent with most cart calls. trolley_mobile is "0" when no member is attached,
	 * bound_flag follows the checkbox, and ticket_id and ticket_flag are replaced by the coupon
	 * result in onActivityResult.
	 */
	private String ticket_id = "0", trolley_mobile = "0", bound_flag = "1",
			ticket_flag = "1";
	/**
	 * Latest cart totals and member info, from SP in onResume or from a server reply;
	 * right_vipinfo renders it.
	 */
	private TrolleyUserEntity trolleyUserEntity = new TrolleyUserEntity();
	/**
	 * Working integer quantity for the row being edited in edittrolleynum.
	 */
	private Integer doub;
	/**
	 * Stock id of the row last touched in edittrolleynum; the change and delete requests send this
	 * field rather than reading the row again.
	 */
	private String stock_id = "";
	/**
	 * The row views from the latest edittrolleynum call, kept so handler case 3 can write the
	 * server's new count into the right row.
	 */
	private TextView item_num_text;
	private TextView item_xiaoji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must be assigned before any request can post to it, so it is built before
		// initData and before onResume fetches the cart.
		mHandler_trolley();
		initData();
	}

	/**
	 * Binds the adapter, passing this activity as the CheckoutSalesItem callback. trolley_list
	 * must already be set, and only initViews assigns it.
	 */
	private void initData() {
		trolleyApapter = new TrolleyApapter(this, trolleyList, this,
				bitmapHasMap);
		trolley_list.setAdapter(trolleyApapter);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_trolley;
	}

	@Override
	protected String getTitleText() {
		return "购物车";
	}

	@Override
	protected void initDateBeforSetContentView() {
		// The extras must hold shop_id and shop_name; getString is called on the bundle directly,
		// so starting this screen without extras fails here.
		Bundle bundle = this.getIntent().getExtras();
		shop_id = bundle.getString("shop_id");
		shop_name = bundle.getString("shop_name");
	}

	@Override
	protected void initViews() {
		((RelativeLayout) findViewById(R.id.trolley_coupon_rl))
				.setOnClickListener(this);
		icon_tv = (TextView) findViewById(R.id.icon_tv);
		icon_tv.setText("清空");
		icon_tv.setOnClickListener(this);
		trolley_jf_cb = (CheckBox) findViewById(R.id.trolley_jf_cb);
		trolley_jf_cb.setOnCheckedChangeListener(this);
		trolley_clear_name = (ImageView) findViewById(R.id.trolley_clear_name);
		trolley_clear_name.setOnClickListener(this);
		trolley_vipphone_et = (EditText) findViewById(R.id.trolley_vipphone_et);
		trolley_vipname_et = (EditText) findViewById(R.id.trolley_vipname_et);
		trolley_list = (ListView) findViewById(R.id.trolley_list);
		trolley_prices_tv = (TextView) findViewById(R.id.trolley_prices_tv);
		trolley_reduceprices_tv = (TextView) findViewById(R.id.trolley_reduceprices_tv);
		trolley_allprices_tv = (TextView) findViewById(R.id.trolley_allprices_tv);
		trolley_checknum_tv = (TextView) findViewById(R.id.trolley_checknum_tv);
		trolley_checknum_tv.setOnClickListener(this);
		trolley_vipphone_et.addTextChangedListener(this);
		trolley_vipname_et.addTextChangedListener(this);
		trolley_coupon_tv = (TextView) findViewById(R.id.trolley_coupon_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Detaching the member: clears and unlocks both fields, resets trolley_mobile to "0", then
		// reloads the cart so prices are recomputed with no member.
		case R.id.trolley_clear_name:
			trolley_vipphone_et.setText("");
			trolley_vipname_et.setText("");
			trolley_vipphone_et.setEnabled(true);
			trolley_vipname_et.setEnabled(true);
			trolley_mobile = "0";
			doPost_trolleyList();
			break;
		case R.id.trolley_coupon_rl:
			// Opens coupon selection with request code 1; onActivityResult handles the reply
			// without checking that code.
			Intent intentcoupon = new Intent(this, CouponActivity.class);
			Bundle bundcoupon = new Bundle();
			bundcoupon.putString("fullcut", "trolley");
			bundcoupon.putString("shop_id", shop_id);
			intentcoupon.putExtras(bundcoupon);
			startActivityForResult(intentcoupon, 1);
			break;
		case R.id.trolley_checknum_tv:
			if (trolleyList.size() == 0 || trolleyList == null) {
				showToast("暂无要提交的商品");
			} else {
				// Checkout hands the current coupon and bound_flag choices to the payment screen;
				// the cart contents themselves are not sent.
				Intent intent = new Intent(this, PayStyleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("shop_id", shop_id);
				bundle.putString("shop_name", shop_name);
				bundle.putString("ticket_flag", ticket_flag);
				bundle.putString("ticket_id", ticket_id);
				bundle.putString("bound_flag", bound_flag);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.icon_tv:
			if (trolleyList.size() == 0 || trolleyList == null) {
				showToast("暂无商品");
			} else {
				// Empties the cart only after the user confirms. The anonymous DialogDeleteView
				// subclass routes its doPost_deleteInfo to the empty-cart request.
				new DialogDeleteView(this, "删除所有商品") {
					@Override
					protected void doPost_deleteInfo() {
						TrolleyActivity.this.doPost_trolleyDeleteAll();
					}
				};
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the saved member so the reload is priced for the same member. A null or empty
		// phone becomes "0", the no-member value. The cart is fetched again every time the screen
		// returns to the front.
		trolleyUserEntity = SP.getTrolleyInfo(this);
		if (trolleyUserEntity.getVip_mobile() != null
				&& !"".equals(trolleyUserEntity.getVip_mobile())) {
			trolley_mobile = trolleyUserEntity.getVip_mobile();
		} else {
			trolley_mobile = "0";
		}
		doPost_trolleyList();
		trolleyApapter.notifyDataSetChanged();
	}

	private void mHandler_trolley() {
		// One handler serves every request. The what code says which request finished; in each
		// branch state 0 means success and state 1 shows the server's message, and a null resp
		// means no reply was parsed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Full reload: the list is cleared in place and refilled unless the cart is null
				// or the literal "[]", in which case an empty-cart toast is shown.
				case 1:
					if (resp != null) {
						if (resp.getState() == 0) {
							if (trolleyList.size() != 0) {
								trolleyList.clear();
							}
							if (resp.getCart() != null
									&& !"[]".equals(resp.getCart())) {
								trolleyList.addAll(JUtils.getTrolleyList(resp
										.getCart()));
							} else {
								showToast("购物车暂无商品");
							}

							if (resp != null) {
								// Totals are parsed and shown even when the cart is empty, so the
								// price labels and checkout count still refresh.
								trolleyUserEntity = JSON.parseObject(
										resp.getTotal(), TrolleyUserEntity.class);
								SP.saveTrolleyInfo(TrolleyActivity.this,
										trolleyUserEntity);
								right_vipinfo(trolleyUserEntity);
							}
							trolleyApapter.notifyDataSetChanged();
							// Image loading starts only after the adapter is notified, with one
							// URL per row in list order, and the handler is passed along to the
							// loader.
							ImageTools.getImageThread(TrolleyActivity.this,
									trolley_list, bitmapHasMap, mHandler,
									getImageURL(trolleyList));
							showToast(resp.getMsg());
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				case 3:
					// Quantity change: the position comes from the message bundle, and the
					// server's count replaces both the row's number and the remembered text view.
					// Totals update only when total is non-null and non-empty.
					if (resp != null) {
						if (resp.getState() == 0) {
							number = resp.getNumber();
							trolleyList.get(msg.getData().getInt("position"))
									.setNumber(number);
							item_num_text.setText(number);
							if (resp.getTotal() != null
									&& !"".equals(resp.getTotal())) {
								trolleyUserEntity = JSON.parseObject(
										resp.getTotal(), TrolleyUserEntity.class);
								SP.saveTrolleyInfo(TrolleyActivity.this,
										trolleyUserEntity);
								right_vipinfo(trolleyUserEntity);
							}
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				case 4:
					if (resp != null) {
						if (resp.getState() == 0) {
							// Removes the row at the position carried in the message, which is the
							// position the user confirmed in the delete dialog.
							trolleyList
									.remove(msg.getData().getInt("position"));
							if (resp != null) {
								trolleyUserEntity = JSON.parseObject(
										resp.getTotal(), TrolleyUserEntity.class);
								SP.saveTrolleyInfo(TrolleyActivity.this,
										trolleyUserEntity);
								right_vipinfo(trolleyUserEntity);
							}
							trolleyApapter.notifyDataSetChanged();
							showToast(resp.getMsg());
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}

					break;
				case 6:
					// Member lookup: on success both member fields are locked and the member's
					// prices are shown; on state 1 they stay editable so the user can correct the
					// phone.
					if (resp != null) {
						if (resp.getState() == 0) {
							trolley_vipphone_et.setEnabled(false);
							trolley_vipname_et.setEnabled(false);
							trolleyUserEntity = JSON.parseObject(
									resp.getTotal(), TrolleyUserEntity.class);
							SP.saveTrolleyInfo(TrolleyActivity.this,
									trolleyUserEntity);
							right_vipinfo(trolleyUserEntity);
							showToast(resp.getMsg());
						} else if (resp.getState() == 1) {
							trolley_vipphone_et.setEnabled(true);
							trolley_vipname_et.setEnabled(true);
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				case 7:
					// Adding a member is handled the same way as the lookup in case 6.
					if (resp != null) {
						if (resp.getState() == 0) {
							trolley_vipphone_et.setEnabled(false);
							trolley_vipname_et.setEnabled(false);
							trolleyUserEntity = JSON.parseObject(
									resp.getTotal(), TrolleyUserEntity.class);
							SP.saveTrolleyInfo(TrolleyActivity.this,
									trolleyUserEntity);
							right_vipinfo(trolleyUserEntity);
							showToast(resp.getMsg());
						} else if (resp.getState() == 1) {
							trolley_vipphone_et.setEnabled(true);
							trolley_vipname_et.setEnabled(true);
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				case 9:
					// Empty cart: cartnum is forced to "0" before saving and drawing, so the
					// checkout label reads zero whatever the reply's total held.
					if (resp != null) {
						if (resp.getState() == 0) {
							trolleyUserEntity = JSON.parseObject(
									resp.getTotal(), TrolleyUserEntity.class);
							trolleyList.clear();
							trolleyUserEntity.setCartnum("0");
							SP.saveTrolleyInfo(TrolleyActivity.this,
									trolleyUserEntity);
							right_vipinfo(trolleyUserEntity);
							trolleyApapter.notifyDataSetChanged();
							showToast(resp.getMsg());
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				// Only redraws the list.
				case MessageCode.LISTVIEW_REAFRESH:
					trolleyApapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Fetches the whole cart with the current options and replies through message 1. With no
	 * network it shows a toast and sends nothing. resp is set to null first so the handler can
	 * tell when no reply arrived.
	 */
	private void doPost_trolleyList() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("shop_id", shop_id);
		map.put("ticket_flag", ticket_flag);
		map.put("ticket_id", ticket_id);
		map.put("bound_flag", bound_flag);
		map.put("mobile", trolley_mobile);
		httpUtil.Post("https://shop-api.example/index.php/Home/Apim/getcartlist", map, new HttpResponseListener() {

			@Override
			public void onSuccess(String string) {
				resp = JSON.parseObject(string, RespEntity.class);
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {

			}
		});
	}

	@Override
	public void edittrolleynum(TextView edit, int id, final int position,
			TextView xiaoji) {
		item_num_text = edit;
		item_xiaoji = xiaoji;
		int opflag = 1;
		if (opflag == 1) {
			number = edit.getText().toString();
			doub = Integer.valueOf(number);
			stock_id = trolleyList.get(position).getStock_id();
			switch (id) {
			case 1:// 减法
				// Lowering is refused below 2, so the quantity never drops under 1. For example 1
				// gives a toast with no request, and 3 gives doub 2 and a request to the decrement
				// endpoint.
				if (doub < 2) {
					showToast("请重新操作");
				} else {
					doub = doub - 1;
					number = Fmt.FormatsPoint(doub, 0);
					doPost_changeGoods("https://shop-api.example/index.php/Home/Apim/redcart", position);
				}
				break;
			case 2:// 加法
				// Raising has no upper check here. The request sends a step of "1", and the row
				// finally shows the count the server returns, not the local number.
				doub = doub + 1;
				number = Fmt.FormatsPoint(doub, 0);
				doPost_changeGoods("https://shop-api.example/index.php/Home/Apim/addcart", position);
				break;
			case 3:// 删除
				// Deleting waits for confirmation; position is final so the dialog callback can
				// pass it on.
				new DialogDeleteView(this, "删除该商品") {
					@Override
					protected void doPost_deleteInfo() {
						TrolleyActivity.this.doPost_deletetrolley("https://shop-api.example/index.php/Home/Apim/delcart", position);
					}
				};
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, image loading runs again for every row's cover URL.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			ImageTools.getImageThread(TrolleyActivity.this, trolley_list,
					bitmapHasMap, mHandler, getImageURL(trolleyList));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the cover URLs in row order, so index i matches list row i. An empty list gives an
	 * empty result.
	 */
	private ArrayList<String> getImageURL(List<TrolleyEntity> entities) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < entities.size(); i++) {
			urls.add(entities.get(i).getGoods_img_cover());
		}
		return urls;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each text change installs fresh IME action listeners on both member fields; they act
		// only on the Done action.
		trolley_vipphone_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							trolley_vipphone_et.getWindowToken(), 0);
					// The phone is trimmed and must be non-empty, exactly 11 characters, and start
					// with 13 through 19. For example, an 11-character entry starting with 12 is
					// rejected, and a valid entry is sent to the member check request.
					trolley_mobile = trolley_vipphone_et.getText().toString()
							.trim();
					if ("".equals(trolley_mobile)) {
						showToast("手机号码不能为空");
					} else if (trolley_mobile.length() != 11) {
						showToast("请输入11位手机号码");
					} else if (!trolley_mobile.substring(0, 2).equals("13")
							&& !trolley_mobile.substring(0, 2).equals("14")
							&& !trolley_mobile.substring(0, 2).equals("15")
							&& !trolley_mobile.substring(0, 2).equals("16")
							&& !trolley_mobile.substring(0, 2).equals("17")
							&& !trolley_mobile.substring(0, 2).equals("18")
							&& !trolley_mobile.substring(0, 2).equals("19")) {
						showToast("输入手机号码不正确");
					} else {
						doPost_checkvip("https://shop-api.example/index.php/Home/Apim/checkcartvip");
					}
				}
				// Returning false leaves the default Done handling in place after this check.
				return false;
			}
		});
		trolley_vipname_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							trolley_vipname_et.getWindowToken(), 0);
					// Adding a member needs a non-empty phone field and a trimmed non-empty name.
					// The phone is sent as typed, without trimming.
					String trolley_name = trolley_vipname_et.getText()
							.toString().trim();
					if ("".equals(trolley_vipphone_et.getText().toString())) {
						showToast("请输入会员手机");
					} else if ("".equals(trolley_name)) {
						showToast("请输入会员名称");
					} else {
						doPost_trolleyAddvip("https://shop-api.example/index.php/Home/Apim/addcartvip",
								trolley_vipphone_et.getText().toString(),
								trolley_name);
					}
				}
				// Returning true consumes the Done action for the name field.
				return true;
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 检测会员
	 */
	private void doPost_checkvip(String url) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("shop_id", shop_id);
		map.put("ticket_flag", ticket_flag);
		map.put("ticket_id", ticket_id);
		map.put("bound_flag", bound_flag);
		map.put("mobile", trolley_mobile);
		httpUtil.Post(url, map, new HttpResponseListener() {

			@Override
			public void onSuccess(String string) {
				resp = JSON.parseObject(string, RespEntity.class);
				Message message = new Message();
				message.what = 6;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {

			}
		});
	}

	/**
	 * Registers a member with the given phone and name, and also sends the user's inst_id; the
	 * reply is handled by message 7.
	 */
	private void doPost_trolleyAddvip(String url, String mobile,
			String trolley_vipname) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("shop_id", shop_id);
		map.put("ticket_flag", ticket_flag);
		map.put("ticket_id", ticket_id);
		map.put("bound_flag", bound_flag);
		map.put("mobile", mobile);
		map.put("name", trolley_vipname);
		map.put("inst_id", user.getInst_id());
		httpUtil.Post(url, map, new HttpResponseListener() {

			@Override
			public void onSuccess(String string) {
				resp = JSON.parseObject(string, RespEntity.class);
				Message message = new Message();
				message.what = 7;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {

			}
		});
	}

	/**
	 * 加、减
	 * 
	 * @param url
	 * @param position
	 *            修改商品数量
	 */
	private void doPost_changeGoods(String url, final int position) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("shop_id", shop_id);
		map.put("ticket_flag", ticket_flag);
		map.put("ticket_id", ticket_id);
		map.put("bound_flag", bound_flag);
		map.put("mobile", trolley_mobile);
		map.put("stock_id", stock_id);
		map.put("number", "1");
		httpUtil.Post(url, map, new HttpResponseListener() {

			@Override
			public void onSuccess(String string) {
				resp = JSON.parseObject(string, RespEntity.class);
				Message message = new Message();
				message.what = 3;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {

			}
		});
	}

	/**
	 * 删除
	 * 
	 * @param url
	 * @param position
	 *            得到商品对象下标
	 */
	private void doPost_deletetrolley(String url, final int position) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("shop_id", shop_id);
		map.put("ticket_flag", ticket_flag);
		map.put("ticket_id", ticket_id);
		map.put("bound_flag", bound_flag);
		map.put("mobile", trolley_mobile);
		map.put("stock_id", stock_id);
		httpUtil.Post(url, map, new HttpResponseListener() {

			@Override
			public void onSuccess(String string) {
				resp = JSON.parseObject(string, RespEntity.class);
				Message message = new Message();
				message.what = 4;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String result) {

			}
		});
	}

	/**
	 * 清空购物车
	 */
	private void doPost_trolleyDeleteAll() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		map.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		map.put("userid", user.getUserid());
		map.put("mer_id", user.getMer_id());
		map.put("shop_id", shop_id);
		httpUtil.Post("https://shop-api.example/index.php/Home/Apim/emptycart", map,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String string) {
						resp = JSON.parseObject(string, RespEntity.class);
						Message message = new Message();
						message.what = 9;
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String result) {

					}
				});
	}

	/**
	 * 会员价格信息
	 * 
	 * @param trolleyUserEntity
	 */
	private void right_vipinfo(TrolleyUserEntity trolleyUserEntity) {
		trolley_mobile = trolleyUserEntity.getVip_mobile();
		if ("".equals(trolleyUserEntity.getVip_mobile())
				|| trolleyUserEntity.getVip_mobile() == null) {
			trolley_vipphone_et.setEnabled(true);
			trolley_vipname_et.setEnabled(true);
			trolley_mobile = "0";
		} else {
			trolley_vipphone_et.setEnabled(false);
			trolley_vipname_et.setEnabled(false);
			trolley_mobile = trolleyUserEntity.getVip_mobile();
		}
		// The phone field is overwritten only when the reply has a phone, so a typed number stays
		// when none comes back; the name field is always set.
		if(trolleyUserEntity.getVip_mobile()!=null){
			trolley_vipphone_et.setText(trolleyUserEntity.getVip_mobile());
		}
		trolley_vipname_et.setText(trolleyUserEntity.getVip_name());
		trolley_prices_tv.setText("原价:"
				+ Fmt.fmtToPoint(trolleyUserEntity.getCartmoney(), 3));
		trolley_reduceprices_tv.setText("优惠:￥"
				+ trolleyUserEntity.getYouhui());
		trolley_allprices_tv.setText("总计:"
				+ Fmt.fmtToPoint(trolleyUserEntity.getJiesuan(), 3));
		// The checkout label shows cartnum from the totals, which case 9 sets to "0".
		trolley_checknum_tv.setText("去结账(" + trolleyUserEntity.getCartnum()
				+ ")");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.trolley_jf_cb:
			if (isChecked) {
				bound_flag = "1";
			} else {
				bound_flag = "0";
			}
			doPost_trolleyList();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that carries data is treated as a chosen coupon, whatever the request or
		// result code: ticket_flag becomes "1", ticket_id and the label come from the extras, and
		// the cart is reloaded.
		if (data != null) {
			ticket_flag = "1";
			ticket_id = data.getStringExtra("ticketrule_id");
			trolley_coupon_tv.setText(data.getStringExtra("ticketrule_name"));
			doPost_trolleyList();
		}
	}
}
