/*
 * Shows the About screen, whose three rows start an upgrade check, open a call popup or open the
 * user agreement in a browser. The installed version is read in initViews through
 * getCurrentVersion, and doPost_checkVersion sends it to the server. The HTTP callback stores the
 * parsed reply in the shared resp field and posts message 1 to mHandler, which shows the result on
 * the UI thread. The call popup is built once on first use and then reused.
 */
package com.dalrarix.pocketshop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.widget.Widget;

import java.util.HashMap;

import junit.runner.Version;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout layout;
	private ImageView icon_l;

	private RelativeLayout upgrade;
	private RelativeLayout contact_us;

	private TextView agreement;
	private Dialog dialog_call;
	public int versionCode = 0;
	private String versionName = "";
	private Version version = null;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_about;
	}

	@Override
	protected String getTitleText() {
		return "关于掌中店";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created on the main thread, so the toasts and the version dialog run on
		// the UI thread and not in the HTTP callback.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// resp is set to null before each request, so null here means no reply entity
					// was parsed for this request.
					if (resp != null) {
						// State 0 passes the server's version name and description to
						// Widget.checkVersion; every other state only shows the server's message.
						if (resp.getState() == 0) {
							Widget.checkVersion(AboutActivity.this, "1",
									"http://www.shopserver.example/Public/resource/android/app4.0.apk",
									resp.getVer_name(), resp.getVer_desc());
						} else if (resp.getState() == 1) {
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;

				default:
					break;
				}
			}

		};

	}

	@Override
	protected void initViews() {
		layout = (LinearLayout) findViewById(R.id.layout);
		icon_l = (ImageView) findViewById(R.id.icon_l);

		upgrade = (RelativeLayout) findViewById(R.id.upgrade);
		contact_us = (RelativeLayout) findViewById(R.id.contact_us);
		agreement = (TextView) findViewById(R.id.agreement);

		agreement.setOnClickListener(this);
		contact_us.setOnClickListener(this);
		upgrade.setOnClickListener(this);
		// Reads versionName here so it is ready before the upgrade row can be tapped, since
		// doPost_checkVersion builds its request from it.
		getCurrentVersion();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upgrade:

			doPost_checkVersion();
			break;
		case R.id.contact_us:

			call();
			break;
		case R.id.agreement:

			Intent it = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.vendor.example/soft/agreement.html"));
			startActivity(it);
			Widget.startActivityAnim(AboutActivity.this,
					R.anim.avty_slide_in_from_left,
					R.anim.avty_slide_out_from_right);
			break;
		case R.id.icon_l:
			this.finish();
			break;

		}
	}

	private void call() {

		// The dialog is built only the first time; later taps reuse the same instance and its
		// listeners.
		if (null == dialog_call) {
			dialog_call = new Dialog(this, R.style.popup_fade_anim);
			Window window = dialog_call.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Sets the vertical offset to the full display height; wl.x = 0 keeps the popup flush
			// with the left edge.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(wl);
			dialog_call.onWindowAttributesChanged(wl);
			dialog_call.setCanceledOnTouchOutside(true);
			View v = LayoutInflater.from(this).inflate(R.layout.popup_call,
					null);

			View blank = v.findViewById(R.id.blank_view);
			blank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_call.dismiss();
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			dialog_call.addContentView(v, params);

			Button call = (Button) v.findViewById(R.id.call);
			Button cancel = (Button) v.findViewById(R.id.cancel);
			call.setOnClickListener(listener);
			cancel.setOnClickListener(listener);

		}
		// Shows the dialog only while the activity is not finishing and the dialog is not already
		// visible, so repeated taps never stack windows.
		if (!isFinishing()) {
			if (null != dialog_call && !dialog_call.isShowing()) {
				dialog_call.show();
			}
		}
	}

	/**
	 * Shared by the popup's call and cancel buttons; both dismiss the popup first, and only call
	 * goes on to start a phone call.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.call:
				dialog_call.dismiss();

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("tel: 4000000000"));
				startActivity(intent);
				break;
			case R.id.cancel:
				dialog_call.dismiss();
				break;
			default:
				break;
			}

		}
	};

	private void doPost_checkVersion() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		resp = null;
		// For example, versionName "4.0.1" loses its dots to become "401" and is sent as "22401".
		String strVersionName = "22" + versionName.replace(".", "");
		map.put("version", strVersionName);

		httpUtil.Post("https://www.shopserver.example/index.php/Home/Public/upgrade",
				map, new HttpResponseListener() {
					@Override
					public void onSuccess(String response) {
						resp = JSON.parseObject(response, RespEntity.class);
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
					}

					// A failed request sends no message, so the handler is not run and no toast
					// appears.
					@Override
					public void onFailure(String result) {

					}
				});

	}

	public void getCurrentVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
