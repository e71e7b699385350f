/*
 * Base for tab-hosting screens. On creation it registers the activity with ExitApplication, hides
 * the title bar, and loads the saved user, login info and an HttpUtil for subclasses to use.
 * Subclasses implement findView, setListener and initData. They reuse the helpers for one shared
 * progress dialog, toasts, a warning alert and a network check. Back presses read the login info
 * loaded in onCreate to decide between closing every registered activity or just this one.
 */
package com.dalrarix.pocketshop.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.UserEntity;
import com.dalrarix.pocketshop.http.HttpUtil;
import com.dalrarix.pocketshop.utility.ExitApplication;
import com.dalrarix.pocketshop.widget.SP;

/**
 * 基
 */
public abstract class BaseTabActivity extends TabActivity {

	private String TAG = "BaseTabActivity";
	private boolean isActive = true;
	/**
	 * Loaded once in onCreate from SP; onBackPressed reads index 2, so it must have at least three
	 * entries.
	 */
	protected String[] info;
	protected UserEntity user;
	/**
	 * The one dialog that showProgressDialog creates and dismissProgressDialog hides; a new show
	 * dismisses the old one before replacing it.
	 */
	protected ProgressDialog commonProgress = null;// 加载进度条相关
	protected RespEntity resp = null;
	protected HttpUtil httpUtil = null;

	public abstract void findView();//初始化组件

	public abstract void setListener();//设置组件监听

	public abstract void initData();//初始化数据

	/**
	 * handler
	 */
	protected Handler commonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// Window features must be requested before content is set, so subclasses should call
		// setContentView only after this super.onCreate returns.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// User, HttpUtil and info are read once per creation; nothing in this class reloads them
		// afterwards.
		this.user = SP.getUserInfo(this);
		httpUtil = new HttpUtil(this);
		info = SP.getMobileAndPassword(this);
		// Only warns; creation continues without a connection.
		if (!isNetworkConnected()) {// 如果没有网络
			showToastS("网络连接断开，请检查网络");
		}
	}

	/**
	 * 显示加载栏
	 * 
	 * @param title
	 * @param msg
	 * @return
	 */
	protected ProgressDialog showProgressDialog(String title, String msg) {
		// 如果正在加载则先取消
		if (commonProgress != null && commonProgress.isShowing()) {
			commonProgress.dismiss();
		}
		commonProgress = ProgressDialog.show(this, title, msg);
		// Back can no longer cancel it, so the cancel listener below runs only if cancel() is
		// called in code, and then it just dismisses.
		commonProgress.setCancelable(false); // 不能用“返回键”取消
		commonProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss(); // 可以取消进度条
			}
		});
		return commonProgress;
	}

	/**
	 * 隐藏加载栏
	 */
	protected void dismissProgressDialog() {
		// 如果正在加载则先取消
		if (commonProgress != null && commonProgress.isShowing()) {
			commonProgress.dismiss();
		}
	}

	/**
	 * 更新过程栏
	 * 
	 * @param progressDialog
	 * @param strTitle
	 * @param strMessage
	 * @return
	 */
	protected ProgressDialog updataProgressDialog(ProgressDialog progressDialog, String strTitle, String strMessage) {

		String title = "";
		String message = "";

		// A showing dialog is reused and a null title or message becomes empty text. For example,
		// (dialog, null, "Saving") keeps the dialog with title "" and message "Saving". Otherwise
		// a new shared dialog is shown with the raw arguments, so callers must keep the returned
		// dialog.
		if ((progressDialog != null) && (true == progressDialog.isShowing())) {
			if (strTitle != null) {
				title = strTitle;
			}

			if (strMessage != null) {
				message = strMessage;
			}

			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
		} else {
			progressDialog = showProgressDialog(strTitle, strMessage);
		}

		return progressDialog;
	}

	/**
	 * 长时间显示提示信息
	 * 
	 * @param text
	 */
	protected void showToastL(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 短时间显示提示信息
	 * 
	 * @param text
	 */
	protected void showToastS(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 弹出提示框
	 * 
	 * @param msg
	 */
	protected void showAlertDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("警告");
		builder.setMessage(msg);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Only request code 100 with RESULT_OK is handled; it expects extras holding a
			// "result" string and shows it in a short toast.
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("result");
				showToastS("返回值 -- " + result);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 判断当前网络状态
	 * 
	 * @return boolean
	 */
	protected boolean isNetworkConnected() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		boolean netSataus = true;
		// Returns false only when there is no active network; whether that network is actually
		// connected is not checked.
		if (cwjManager.getActiveNetworkInfo() == null) {
			netSataus = false; // 没网络
		}
		return netSataus;

	}

	@Override
	public void onBackPressed() {
		// An empty third info entry makes back close every activity registered with
		// ExitApplication; otherwise back behaves normally.
		if ("".equals(info[2])) {
			ExitApplication.getInstance().exit();// 销毁所有Activity
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
