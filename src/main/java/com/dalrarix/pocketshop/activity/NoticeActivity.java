/*
 * Notification list screen. Every onResume posts a request for the user's notices, and the reply
 * is parsed into the shared resp field and handed to mHandler as message 0, which refills
 * infoNoticeList and refreshes the adapter. Tapping a notice posts a mark-as-read request,
 * answered as message 1, and opens NoticeDetailActivy with the notice's title, time and content.
 * Both requests write the same resp field, so the handler reads whichever reply was stored last.
 */
package com.dalrarix.pocketshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.InfoNoticeAdapter;
import com.dalrarix.pocketshop.clickCallback.InfoNoticeCallBack;
import com.dalrarix.pocketshop.entity.InfoNoticeEntity;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.JUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息通知
 */
public class NoticeActivity extends BaseActivity implements InfoNoticeCallBack {
	private ListView info_notice_lv;
	/**
	 * beginnum and endnum bound the requested range. They are reset to 0 and 10000 before every
	 * list request, so the list is always fetched from the start as one batch.
	 */
	private int beginnum = 0;
	private int endnum = 10000;
	private List<InfoNoticeEntity> infoNoticeList = new ArrayList<InfoNoticeEntity>();
	private InfoNoticeAdapter infoadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both replies are handled in handleMessage, on the thread that created this Handler,
		// which is where the list views and the adapter are updated.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (resp != null) {
						if (resp.getState() == 0) {
							// A noticelist that is the literal "{}" means there are no notices.
							// The list is hidden and the case breaks before any parsing.
							if("{}".equals(resp.getNoticelist())){
								showToast("无通知");
								info_notice_lv.setVisibility(View.INVISIBLE);
								progressDialog.dismiss();
								break;
							}
							// The old entries are cleared before the new batch is added because
							// the adapter holds this same list object. Without the clear, each
							// refresh on resume would add duplicate rows.
							if (infoNoticeList.size() != 0) {
								infoNoticeList.clear();
							}
							info_notice_lv.setVisibility(View.VISIBLE);
							infoNoticeList.addAll(JUtils.getInfoNoticeList(resp
									.getNoticelist()));
							infoadapter.notifyDataSetChanged();
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
							info_notice_lv.setVisibility(View.GONE);
						} else {
							showToast(resp.getMsg());
						}
						progressDialog.dismiss();
					} else {
						// A null resp means no success callback stored a reply, because resp is
						// set to null before each request.
						showToast("网络超时，请重试");
						progressDialog.dismiss();
					}
					break;
				case 1:
					if (resp != null) {
						if (resp.getState() == 0) {
							// After a notice is marked read, a remaining count other than "0"
							// shows that count and triggers a fresh list request. A count of "0"
							// leaves the list as it is.
							if (!"0".equals(resp.getNoticecount())) {
								showToast("剩下的未读数量为"+resp.getNoticecount()+"条");
								doPost_InfoNoticeList();
							}
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
						progressDialog.dismiss();
					}
					break;
				default:
					break;
				}
			};
		};
	}

	@Override
	protected int getContentViewId() {

		return R.layout.activity_notice;
	}

	@Override
	protected String getTitleText() {
		return "消息通知";
	}

	@Override
	protected void initViews() {
		info_notice_lv = (ListView) findViewById(R.id.info_notice_lv);
		// The adapter receives infoNoticeList itself, which is why the handler changes that list
		// in place instead of replacing it. This activity is also passed as the click callback
		// that ends in oAdapterClick.
		infoadapter = new InfoNoticeAdapter(this, infoNoticeList, this);
		info_notice_lv.setAdapter(infoadapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on every resume also refreshes the list after returning from the detail
		// screen.
		doPost_InfoNoticeList();
	}

	/**
	 * 请求通知列表，结果交给 mHandler 处理
	 */
	private void doPost_InfoNoticeList() {

		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			resp = null;
			beginnum = 0;
			endnum = 10000;
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("beginnum", String.valueOf(beginnum));
			map.put("endnum", String.valueOf(endnum));
			progressDialog = ProgressDialog.show(NoticeActivity.this, "请稍等",
					"获取数据中……", true);
			httpUtil.Post("https://www.shopsite.example/index.php/Home/Apim/getnoticelist",
					map, new HttpResponseListener() {

						@Override
						public void onSuccess(String string) {
							resp = JSON.parseObject(string, RespEntity.class);

							Message message = new Message();
							message.what = 0;
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(String result) {
						}
					});

			progressDialog.dismiss();
		}

	}

	@Override
	public void oAdapterClick(InfoNoticeEntity info) {
		// The mark-read request and the detail screen start independently. The detail screen gets
		// its text from the tapped entity, not from the server.
		doPost_infoNoLook(info.getNotice_id());
		Intent intent=new Intent(NoticeActivity.this,NoticeDetailActivy.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("notice_title",info.getNotice_title()); 
		bundle.putSerializable("create_time",info.getCreate_time()); 
		bundle.putSerializable("notice_content",info.getNotice_content()); 
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 将通知标记为已读
	 * @param notice_id
	 */
	private void doPost_infoNoLook(String notice_id) {

		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			resp = null;
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("notice_id", notice_id);
			httpUtil.Post("https://www.shopsite.example/index.php/Home/Apim/updatenotice",
					map, new HttpResponseListener() {

						@Override
						public void onSuccess(String string) {
							resp = JSON.parseObject(string, RespEntity.class);
							mHandler.sendEmptyMessage(1);
						}

						@Override
						public void onFailure(String result) {
						}
					});

		}
	}
}
