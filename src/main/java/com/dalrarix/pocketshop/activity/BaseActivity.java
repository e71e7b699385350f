/*
 * Shared base for the app's screens. onCreate registers the activity with ExitApplication and
 * loads the stored credentials and user, then calls the subclass hooks in a fixed order
 * (initDateBeforSetContentView, getContentViewId, getTitleText, initViews), so a subclass can read
 * intent data before its layout and title are set. It also supplies the request tool and the resp
 * and mHandler fields that subclasses share between network callbacks and their handler. Toasts, a
 * network check and back-key handling with a double-press exit complete it.
 */
package com.dalrarix.pocketshop.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.UserEntity;
import com.dalrarix.pocketshop.http.HttpUtil;
import com.dalrarix.pocketshop.utility.ExitApplication;
import com.dalrarix.pocketshop.widget.SP;

public abstract class BaseActivity extends Activity {
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * only shows the hint.
     */
    private long exitTime = 0;
    protected View back_iv;
    protected TextView title_tv;
    protected HttpUtil httpUtil = null;//Request networking tool
    protected RespEntity resp = null;//Requests the response object
    /**
     * Left null here; subclasses create it, and their request callbacks post to it.
     */
    protected Handler mHandler = null;
    protected ProgressDialog progressDialog = null;
    private ActivityManager am;
    private ComponentName cn;
    protected String[] info; //Mobile number and password
    protected UserEntity user;//User information

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        httpUtil = new HttpUtil(this);
        info = SP.getMobileAndPassword(this);
        user = SP.getUserInfo(this);
        initDateBeforSetContentView();
        setContentView(getContentViewId());
        // The layout must contain views with the ids title and icon_l; tapping icon_l closes the
        // screen.
        title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText(getTitleText());
        back_iv = findViewById(R.id.icon_l);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        // To determine whether the network is on
        if (!isNetworkConnected()) {
            showToastInt(R.string.zzd_network);
        }

    }

    protected void showToast(String string) {
        Toast.makeText(BaseActivity.this, string, Toast.LENGTH_SHORT).show();

    }

    protected void showToastInt(int content) {
        Toast.makeText(BaseActivity.this, content, Toast.LENGTH_SHORT).show();

    }

    protected abstract int getContentViewId();

    protected abstract String getTitleText();

    protected void initDateBeforSetContentView() {
    }

    protected abstract void initViews();

    protected void exitApplication() {
        // Example: a press at time t shows the hint; another press before t + 2000 ms ends the
        // process, while a later one only shows the hint again and restarts the window.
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

        am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top activity of the current task is checked; a class name containing
        // SupplierAvty gets the double-press exit, and any other screen just closes.
        cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().contains("SupplierAvty")) {
            exitApplication();
        } else {
            finish();
        }

    }

    /**
     * The result depends only on whether an active network exists.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        cwjManager.getActiveNetworkInfo();
        boolean netSataus = true;
        // Returns null when the network is disconnected
        if (cwjManager.getActiveNetworkInfo() == null) {
            netSataus = false;
        }
        return netSataus;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 100 with RESULT_OK shows the returned "result" extra as a toast; other
            // codes are ignored.
            case 100:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    //Display the returned result
                    showToast("返回值 -- " + scanResult);
                }
                break;
            default:
                break;
        }
    }
}
