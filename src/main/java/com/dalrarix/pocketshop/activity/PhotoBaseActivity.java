/*
 * Abstract base Activity for screens that pick a photo and can delete something. onCreate
 * registers the Activity with ExitApplication and loads user data from SP. It then calls the
 * subclass hooks in a fixed order before wiring the shared title bar. The photo dialog starts
 * PhotoShot, and onActivityResult chains shot or gallery results into a crop and hands the final
 * file to the subclass's uploadImg. diaDelete asks for confirmation before calling
 * doPost_deleteInfo, and on the SupplierAvty screen the back key needs a second press within two
 * seconds to end the process.
 */
package com.dalrarix.pocketshop.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.SDCardTools;
import com.dalrarix.pocketshop.camera.PhotoShot;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.UserEntity;
import com.dalrarix.pocketshop.http.HttpUtil;
import com.dalrarix.pocketshop.utility.ExitApplication;
import com.dalrarix.pocketshop.widget.SP;

import java.io.File;
import java.util.List;

public abstract class PhotoBaseActivity extends Activity {

	protected TextView title_tv;
	protected View back_iv;
	/**
	 * Time of the last first back press in exitApplication. The starting value 0 means the first
	 * press always shows the hint.
	 */
	private long exitTime = 0;
	protected File protraitFile ;
	
	protected String protraitPath;
	protected Uri origUri, cropUri;
	private String cropFileName;

	// 头像存储目录
	private static final String FILE_SAVEPATH = SDCardTools.getCamarePath()
			+ "/zzd_shop/portrait/";
	private Dialog dialog_camera;

	private ComponentName cn;// 栈顶Activity
	private ActivityManager am;

	/**
	 * Created in onCreate; resp is the shared slot that subclasses fill from HTTP replies.
	 */
	protected HttpUtil httpUtil = null;
	protected RespEntity resp = null;
	protected Handler mHandler = null;
	protected String[] info;
	protected UserEntity user;
	private String vip_head;
	
	protected abstract int getContentViewId();
	protected abstract String getTitleText();
	protected abstract void initViews();
	/**
	 * Receives the cropped file from onActivityResult, and is called only when that file exists.
	 */
	public abstract void uploadImg(File protraitFile) ;
	/**
	 * Runs when the user confirms the diaDelete dialog.
	 */
	public abstract void doPost_deleteInfo() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		httpUtil = new HttpUtil(this);
		info = SP.getMobileAndPassword(this);
		user = SP.getUserInfo(this);
		// Order matters here. initDateBeforSetContentView can read Intent data before the layout
		// exists, and initViews runs after setContentView so its findViewById calls resolve. The
		// title and back view are looked up last, so every layout must contain R.id.title and
		// R.id.icon_l.
		initDateBeforSetContentView();
		setContentView(getContentViewId());// 需要设置的布局文件图
		initViews();
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText(getTitleText());
		back_iv = findViewById(R.id.icon_l);
		back_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only warns; the screen still opens without a network.
		if (!isNetworkConnected()) {
			showToastInt(R.string.zzd_network);
		}
	}

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	protected void showToastInt(int content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Empty by default; subclasses override it to read data before the layout is set.
	 */
	protected void initDateBeforSetContentView() {
		// 子类可以根据需求刷新ui
	}

	protected void exitApplication() {

		// Example: with exitTime 0, a press at 10000 ms shows the hint and stores 10000. A press
		// at 11500 ms gives 1500, which is not over 2000, so the Activity finishes and the process
		// exits. A press at 12500 ms instead would show the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			showToast("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onBackPressed() {
		// Only the top Activity of the current task is read. A class name containing SupplierAvty
		// goes through the double-press exit, and any other screen just finishes.
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		cn = list.get(0).topActivity;
		if (cn.getClassName().contains("SupplierAvty")) {
			exitApplication();
		} else {
			finish();
		}
	}

	/*
	 * 网络是否正常。
	 */
	protected boolean isNetworkConnected() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		boolean netSataus = false;
		// Any non-null active network counts as connected.
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = true;
		}
		return netSataus;
	}

	protected void showPicDialog() {
		// A new Dialog is built on every call and replaces dialog_camera, so the listener always
		// dismisses the latest one.
		dialog_camera = new Dialog(this, R.style.popup_fade_anim);

		Window window = dialog_camera.getWindow();
		window.setWindowAnimations(R.style.popup_fade_anim);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		window.setAttributes(wl);
		dialog_camera.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog_camera.setCanceledOnTouchOutside(true);

		View v = LayoutInflater.from(this).inflate(R.layout.popup_camera, null);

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

		if (!this.isFinishing() && (dialog_camera != null)) {
			if (!dialog_camera.isShowing()) {
				dialog_camera.show();
			}
		}
	}

	/**
	 * Camera and gallery both dismiss the dialog after starting PhotoShot; their results return
	 * through onActivityResult.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.cancel:
				dialog_camera.dismiss();
				break;
			case R.id.shot:
				PhotoShot.startShotPhoto(PhotoBaseActivity.this);
				dialog_camera.dismiss();
				break;
			case R.id.choose_from_piclib:
				PhotoShot.startLocalPhoto(PhotoBaseActivity.this);
				dialog_camera.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not OK are ignored. Shot and gallery results go to the crop step, and
		// its CUT_PHOTO result becomes the file given to uploadImg. A missing file only shows a
		// toast.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case PhotoShot.SHOT_PHOTO:
			case PhotoShot.LOCAL_PHOTO:
				PhotoShot.startCutPhoto(PhotoBaseActivity.this, requestCode, data);
				break;

			case PhotoShot.CUT_PHOTO:
				
				File file = PhotoShot.getPhotoFile(PhotoBaseActivity.this, requestCode, data);
				if (file != null && file.exists()) {
					uploadImg(file);
				} else {
					Toast.makeText(PhotoBaseActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	protected void diaDelete(String message) {
		// The negative button has no listener and just closes the dialog; only the positive button
		// calls doPost_deleteInfo.
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						doPost_deleteInfo();
					}

				}).setNegativeButton("取消", null).show();
	}

}
