/*
 * Shows and edits the shop's profile: the name, logo path and phone arrive as Intent extras, the
 * logo can be replaced with a new photo, and the name is saved to the server. The picker dialog
 * starts PhotoShot, whose request codes come back through onActivityResult, first as a shot or
 * gallery pick, then as a crop, and finally as a file that is previewed and uploaded. The name
 * update and the upload both go through httpUtil, store the parsed reply in the shared resp field
 * and post message 1 or 2 to mHandler. mHandler reads resp and saves the updated user through SP.
 * The header button opens a logout dialog that clears saved login data and returns to
 * LoginActivity.
 */
package com.dalrarix.pocketshop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.camera.FileUtils;
import com.dalrarix.pocketshop.camera.PhotoShot;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.UserEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.CircleImageView;
import com.dalrarix.pocketshop.widget.SP;
import com.dalrarix.pocketshop.widget.Widget;

import java.io.File;
import java.util.HashMap;

/**
 * resp, httpUtil, showToast and isNetworkConnected are used here but declared in the superclass
 * chain.
 */
public class PerinfoActivity extends BaseActivity implements OnClickListener {

	private TextView icon_tv;
	private Button perinfo_bt;
	private EditText perinfo_name_et;
	private TextView perinfo_phone_et;
	private CircleImageView perinfo_head_iv;
	/**
	 * Filled from the Intent extras in initDateBeforSetContentView. After a successful upload,
	 * user_head holds the path the server returned, and the next name save sends it as mer_logo.
	 */
	private String user_head, user_name, user_phone, user_grade;
	protected String[] info;
	/**
	 * Loaded from SP in onCreate; the handler changes it and saves it again after each successful
	 * request.
	 */
	protected UserEntity user;
	private int flag = 0;// 点击目标，0为头像
	private Dialog dialog_camera, dialog_exit;
	protected Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = SP.getUserInfo(this);
		info = SP.getMobileAndPassword(this);
		// A Handler built with no arguments binds to the looper of the thread running onCreate.
		// handleMessage therefore runs there and can touch views, whatever thread the HTTP
		// callbacks post from.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 is the reply to doPost_changeName and 2 the reply to doPost_uploadImg;
				// both read resp, which the callback filled just before sending.
				switch (msg.what) {
				case 1:
					// resp is null here when the reply text parsed to null, and that case is
					// reported as a timeout.
					if (resp != null) {
						// State 0 means success; any other state only shows the server's message.
						if (resp.getState() == 0) {// 修改成功
							showToast(resp.getMsg());
							user.setMer_name(user_name);
							SP.saveUserInfo(PerinfoActivity.this, user);
							// RESULT_OK tells the caller that the stored user changed, then the
							// screen closes.
							setResult(RESULT_OK);
							finish();
						} else if (resp.getState() == 1) {// 失败、
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				case 2:
					if (resp != null) {
						if (resp.getState() == 0) {// 上传头像成功
							user_head = resp.getResult();
							user.setMer_logo(user_head);
							SP.saveUserInfo(PerinfoActivity.this, user);
							if (user.getMer_logo().contains("http://")) {
								App.imageLoaderApp.displayImage(user_head,
										perinfo_head_iv, App.optionsImage);
							} else {
								App.imageLoaderApp.displayImage(
										"http://www.shop-api.example" + user_head,
										perinfo_head_iv, App.optionsImage);
							}
						} else if (resp.getState() == 1) {// 失败、
							showToast(resp.getMsg());
						} else {
							showToast(resp.getMsg());
						}
					} else {
						showToast("网络超时，请重试");
					}
					break;
				}
			}
		};
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_perinfo;
	}

	@Override
	protected String getTitleText() {
		return "个人信息";
	}

	@Override
	protected void initViews() {
		icon_tv = (TextView) findViewById(R.id.icon_tv);
		icon_tv.setText("退出");
		icon_tv.setOnClickListener(this);
		perinfo_head_iv = (CircleImageView) findViewById(R.id.perinfo_head_iv);
		perinfo_head_iv.setOnClickListener(this);
		perinfo_name_et = (EditText) findViewById(R.id.perinfo_name_et);
		perinfo_phone_et = (TextView) findViewById(R.id.perinfo_phone_tv);
		perinfo_bt = (Button) findViewById(R.id.perinfo_bt);
		perinfo_bt.setOnClickListener(this);
		// Precondition: user_head was set by initDateBeforSetContentView before this runs. An
		// empty value shows the bundled default head image.
		if (!"".equals(user_head)) {
			if (user_head.contains("http://")) {
				App.imageLoaderApp.displayImage(user_head, perinfo_head_iv,
						App.optionsImage);
			} else {
				App.imageLoaderApp.displayImage("http://www.shop-api.example"
						+ user_head, perinfo_head_iv, App.optionsImage);
			}
		} else {
			perinfo_head_iv.setImageResource(R.drawable.user_head);
		}
		perinfo_name_et.setText(user_name);
		perinfo_phone_et.setText(user_phone);
	}

	@Override
	protected void initDateBeforSetContentView() {
		// getExtras() must be non-null, because the starting Intent has to carry the three extras;
		// a missing key leaves its field null.
		Bundle bund = getIntent().getExtras();
		user_name = bund.getString("user_name");
		user_head = bund.getString("user_head");
		user_phone = bund.getString("user_phone");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perinfo_head_iv:
			flag = 0;
			// The keyboard from the name field is hidden before the picker dialog opens over it.
			Widget.withDrawKeyboard(PerinfoActivity.this);
			showPicDialog();
			break;
		case R.id.perinfo_bt:
			user_name = perinfo_name_et.getText().toString();
			// The phone is read from a TextView, so it is only checked for emptiness here and is
			// not sent with the update.
			user_phone = perinfo_phone_et.getText().toString();
			if ("".equals(user_name)) {
				showToast("请输入店铺名称");
			} else if ("".equals(user_phone)) {
				showToast("请输入手机号码");
			} else {
				doPost_changeName(user_name);
			}
			break;
		case R.id.icon_tv:
			exit();
			break;
		}
	}

	/**
	 * Sends the new name with the current user_head as mer_logo, so the server keeps the logo or
	 * takes the last uploaded path. resp is cleared first so the handler never reads a reply left
	 * from an earlier request.
	 */
	private void doPost_changeName(String newName) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The token is built from the two values stored by SP.getMobileAndPassword plus the
			// user id.
			map.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			map.put("userid", user.getUserid());
			map.put("mer_id", user.getMer_id());
			map.put("mer_name", newName);
			map.put("mer_logo", user_head);

			httpUtil.Post("https://www.shop-api.example/index.php/Home/Apim/updatemer",
					map, new HttpResponseListener() {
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
	}

	private void exit() {
		// The dialog is built on the first tap and reused on later taps.
		if (dialog_exit == null) {
			dialog_exit = new Dialog(this, R.style.my_dialog);
			View v = LayoutInflater.from(this).inflate(R.layout.popup_exit,
					null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog_exit.addContentView(v, params);
			View blank = v.findViewById(R.id.blank_view);
			Button exit = (Button) v.findViewById(R.id.exit);
			Button cancel = (Button) v.findViewById(R.id.cancel_exit);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_exit.dismiss();
				}
			});
			
			exit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Clears the saved session before leaving. The stored pair is rewritten with
					// "1" as the third argument, and the parameter list is reset to an empty JSON
					// array. The first-login date and login shop id are emptied, then
					// LoginActivity starts and this screen finishes.
					SP.saveMobileAndPassword(PerinfoActivity.this, info[0],
							info[1], "1");
					SP.saveParametclass(PerinfoActivity.this, "[]");
					SP.saveFirstLoginDate(PerinfoActivity.this, "", "");
					SP.saveLoginShopId(PerinfoActivity.this, "");
					dialog_exit.dismiss();
					startActivity(new Intent(PerinfoActivity.this,
							LoginActivity.class));
					Widget.startActivityAnim(PerinfoActivity.this,
							R.anim.avty_slide_in_from_right,
							R.anim.avty_slide_out_from_left);
					finish();
				}
			});

			blank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_exit.dismiss();
				}
			});
		}
		// Showing a dialog on a finishing Activity can fail with a bad window token. So the dialog
		// is shown only while the Activity is alive and not already showing.
		if (!this.isFinishing() && (dialog_exit != null)) {
			if (!dialog_exit.isShowing()) {
				dialog_exit.show();
			}
		}
	}

	private void showPicDialog() {
		// Built on the first tap and kept, so the listener's dismiss calls always act on this same
		// instance.
		if (dialog_camera == null) {
			dialog_camera = new Dialog(this, R.style.popup_fade_anim);

			Window window = dialog_camera.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// The y offset is set to the full display height before the attributes are applied to
			// the window.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			// 设置显示位置
			window.setAttributes(wl);
			dialog_camera.onWindowAttributesChanged(wl);
			// 设置点击外围解散
			dialog_camera.setCanceledOnTouchOutside(true);

			View v = LayoutInflater.from(this).inflate(R.layout.popup_camera,
					null);

			View blank = v.findViewById(R.id.blank_view);
			blank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_camera.dismiss();
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog_camera.addContentView(v, params);

			Button shot = (Button) v.findViewById(R.id.shot);
			Button choose_from_piclib = (Button) v
					.findViewById(R.id.choose_from_piclib);
			Button cancel = (Button) v.findViewById(R.id.cancel);

			shot.setOnClickListener(listener);
			choose_from_piclib.setOnClickListener(listener);
			cancel.setOnClickListener(listener);
		}

		if (!this.isFinishing() && (dialog_camera != null)) {
			if (!dialog_camera.isShowing()) {
				dialog_camera.show();
			}
		}
	}

	/**
	 * Shared by the three picker buttons, and every path dismisses the dialog. The camera and
	 * gallery paths start PhotoShot flows whose results return to onActivityResult.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.cancel:
				dialog_camera.dismiss();
				break;
			case R.id.shot:
				PhotoShot.startShotPhoto(PerinfoActivity.this);
				dialog_camera.dismiss();
				break;
			case R.id.choose_from_piclib:
				PhotoShot.startLocalPhoto(PerinfoActivity.this);
				dialog_camera.dismiss();
				break;
			default:
				break;
			}
		}
	};

	// 上传头像
	private void doPost_uploadImg(File file) {
		// Uploads the cropped file as the multipart field "image", together with userid and a
		// check keyword. The reply reaches mHandler as message 2.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			HashMap<String, Object> mapO = new HashMap<String, Object>();
			mapO.put("userid", user.getUserid());
			// 用户id末位加"0000"，两次MD5后作为校验码
			String keyword = user.getUserid()
					.substring(user.getUserid().length() - 1,
							user.getUserid().length())
					+ "0000";
			// For userid "4127" the keyword is "70000", which is hashed, lower-cased, hashed again
			// and lower-cased. userid must be non-empty, since substring(length - 1) needs at
			// least one character.
			String codekey = Code.CodeMD5(Code.CodeMD5(keyword).toLowerCase()).toLowerCase();
			mapO.put("keyword", codekey);
			mapO.put("image", file);

			httpUtil.PostFile("https://www.shop-api.example/index.php/Home/Public/uploadimg",
					mapO, new HttpResponseListener() {
						@Override
						public void onSuccess(String string) {

							resp = JSON.parseObject(string, RespEntity.class);
							Message message = new Message();
							message.what = 2;
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(String result) {
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, and camera or gallery results go on to the crop step. The
		// crop result resolves to a file that is shown at once as a local preview and then
		// uploaded; on success, message 2 replaces the preview with the server's copy.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case PhotoShot.SHOT_PHOTO:
			case PhotoShot.LOCAL_PHOTO:
				PhotoShot.startCutPhoto(PerinfoActivity.this, requestCode, data);
				break;

			case PhotoShot.CUT_PHOTO:
				File file = PhotoShot.getPhotoFile(PerinfoActivity.this,
						requestCode, data);
				if (file != null && file.exists()) {
					perinfo_head_iv.setImageURI(FileUtils.getFileUri(file));
					doPost_uploadImg(file);
				} else {
					Toast.makeText(PerinfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	}
}
