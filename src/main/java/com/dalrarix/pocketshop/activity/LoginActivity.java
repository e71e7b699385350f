/*
 * Logs a merchant in by mobile number and password and checks whether an app upgrade is offered.
 * onCreate reads the saved user and credentials, builds a handler for two message codes (0 for the
 * login result, 1 for the version check), then initViews starts the version request. If the saved
 * flag is "0", the saved credentials are filled in and login runs automatically. A successful
 * login stores the user, credentials, pay types and shops in SP, then opens TabMainActivity after
 * 500 ms. Network callbacks only post messages, so all UI work happens in the handler.
 */
package com.dalrarix.pocketshop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.entity.UserEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.http.HttpUtil;
import com.dalrarix.pocketshop.utility.ExitApplication;
import com.dalrarix.pocketshop.widget.SP;
import com.dalrarix.pocketshop.widget.Widget;

import java.util.HashMap;
import java.util.List;

/**
 * 描述:登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private ImageView goback;
    private TextView title_tv;
    private Button login_btn;
    private EditText phone_et, password_et;
    private ImageView password_et_iv, phone_et_iv;
    private TextView register_tv;
    private TextView find_password_tv;
    private String pNum, pPwd;
    /**
     * Filled from SP.getMobileAndPassword: index 0 is the mobile, 1 the password, and 2 a flag.
     * The flag "0" triggers auto-login and is written after each successful login, while "" makes
     * back press exit the app.
     */
    private String[] info;
    private UserEntity user;
    /**
     * Filled by getCurrentVersion together with versionName.
     */
    public int versionCode = 0; // 版本号
    private String versionName = ""; // 版本名称
    /**
     * Shared by the login and version messages. Each request sets it to null, and each handled
     * message overwrites it.
     */
    private RespEntity resp = null;
    private HttpUtil httpUtil = null;
    private Handler mHandle = null;
    private ProgressDialog progressDialog = null;//进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ExitApplication.getInstance().addActivity(this);
        user = SP.getUserInfo(this);
        httpUtil = new HttpUtil(this);
        info = SP.getMobileAndPassword(this);

        mHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Login failures send an empty message, so obj is null and the timeout branch
                // runs.
                resp = (RespEntity) msg.obj;
                switch (msg.what) {
                    case 0: // 跟新UI
                        if (resp != null) {
                            if (resp.getState() == 0) {
                                showToast(resp.getMsg());
                                // 这里获取到用户
                                String result = resp.getUserinfo();
                                // The user record arrives as a JSON string inside the response and
                                // is parsed separately.
                                user = JSON.parseObject(result, UserEntity.class);
                                SP.saveUserInfo(LoginActivity.this, user); // 保存用户数据
                                // Saves the trimmed input with flag "0", so the next launch logs
                                // in without a tap.
                                SP.saveMobileAndPassword(LoginActivity.this, pNum, pPwd, "0");
                                if (resp.getOuttypelist() != null) {
                                    SP.savePayType(LoginActivity.this, resp.getOuttypelist());
                                }
                                if (resp.getShoplist() != null) {
                                    // The shops are saved, then read back to pick the first shop's
                                    // id as the login shop. An empty list stores "".
                                    SP.saveShopsInfo(LoginActivity.this, resp.getShoplist());
                                    List<ShopEntity> shops = SP.getShopsInfo(LoginActivity.this);
                                    SP.saveLoginShopId(LoginActivity.this, shops.isEmpty() ? "" : shops.get(0).getShop_id());
                                }
                                // TabMainActivity starts 500 ms later from a new main-thread
                                // Handler. This activity is not finished on this path.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(LoginActivity.this, TabMainActivity.class));
                                    }
                                }, 500);
                            } else if (resp.getState()
                                    == 1) {
                                showToast(resp.getMsg());
                            } else {
                                showToast(resp.getMsg());
                            }
                            // Dismissed on every non-null response, including success, before the
                            // delayed start fires.
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            showToast("网络超时，请重试");
                        }
                        break;
                    case 1:
                        // 版本更新检测
                        if (resp != null) {
                            // State 0 shows the upgrade prompt with the server's version name and
                            // description. State 1 stays silent, and other states show the
                            // message.
                            if (resp.getState() == 0) {
                                Widget.checkVersionLodin(LoginActivity.this, "1",
                                        "http://www.shop.example/Public/resource/android/app4.0.apk",
                                        resp.getVer_name(), resp.getVer_desc());
                            } else if (resp.getState() == 1) {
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
        // Must run after mHandle exists, because it starts the version request. It must also come
        // before the auto-login block, which uses the fields it assigns.
        initViews();
        // Auto-login calls doPost_login directly, so it skips the validation and network check
        // done in onClick.
        if ("0".equals(info[2])) {
            pNum = info[0];
            pPwd = info[1];
            phone_et.setText(info[0]);
            password_et.setText(info[1]);
            doPost_login(pNum, pPwd);
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText("登录");
        login_btn = (Button) findViewById(R.id.login_btn);
        phone_et = (EditText) findViewById(R.id.phone_et);
        phone_et_iv = (ImageView) findViewById(R.id.phone_et_iv);
        password_et = (EditText) findViewById(R.id.password_et);
        password_et_iv = (ImageView) findViewById(R.id.password_et_iv);
        register_tv = (TextView) findViewById(R.id.register_tv);
        find_password_tv = (TextView) findViewById(R.id.find_password_tv);
        goback = (ImageView) findViewById(R.id.icon_l);
        goback.setVisibility(View.INVISIBLE);

        Widget.EditTextFoucListener(this, phone_et, phone_et_iv);
        Widget.EditTextFoucListener(this, password_et, password_et_iv);
        login_btn.setOnClickListener(this);
        register_tv.setOnClickListener(this);
        find_password_tv.setOnClickListener(this);
        goback.setOnClickListener(this);
        // Pre-fills only the saved mobile. The password is filled only on the auto-login path.
        phone_et.setText(info[0]);
        // The version name must be read first because doPost_checkVersion sends it.
        getCurrentVersion();
        doPost_checkVersion();
    }

    @Override
    public void onClick(View v) {
        // The network check blocks every click, including register and find password.
        if (!isNetworkConnected())  {
            showToast("网络连接断开，请检查网络");
        } else  {
            // Read on every click, so find password receives the number currently typed.
            pNum = phone_et.getText().toString().trim();
            switch (v.getId()) {
                case R.id.register_tv: {
                    startActivity(new Intent(LoginActivity.this, RegisterOneActivity.class));
                }
                break;
                case R.id.find_password_tv: {
                    Intent intent = new Intent(LoginActivity.this, FindPwdOneActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pNum", pNum);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                case R.id.login_btn: {
                    pPwd = password_et.getText().toString().trim();
                    // Length is checked first so substring(0, 2) always has enough characters.
                    // Then the first two digits must be 13 to 19, and the password must be
                    // non-empty. For example, "12345678901" passes the length check but fails the
                    // prefix check.
                    if (pNum.length() != 11) {
                        showToast("请输入11位手机号码");
                    } else if (!(pNum.substring(0, 2).equals("13"))
                            && !(pNum.substring(0, 2).equals("14"))
                            && !(pNum.substring(0, 2).equals("15"))
                            && !(pNum.substring(0, 2).equals("16"))
                            && !(pNum.substring(0, 2).equals("17"))
                            && !(pNum.substring(0, 2).equals("18"))
                            && !(pNum.substring(0, 2).equals("19"))) {
                        showToast("手机号码不合法");
                    } else if ("".equals(pPwd)) {
                        showToast("请输入密码");
                    } else {
                        doPost_login(pNum, pPwd);
                    }
                }
                break;
                default:
                break;
            }
        }
    }

    private void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends flags asking for shop and pay-type lists, which case 0 saves. Success and failure both
     * post what 0, so the dialog opened here is always dismissed.
     */
    private void doPost_login(String phone, String password) {
        HashMap<String, String> map = new HashMap<String, String>();
        // 如果请求之前重新创建一个，then 数据就为空
        resp = null;
        map.put("mobile", phone);
        map.put("password", password);
        map.put("shop_flag", "1");
        map.put("viplevel_flag", "0");
        map.put("outtype_flag", "1");
        progressDialog = ProgressDialog.show(LoginActivity.this, "请稍等",
                "登录中……", true);
        httpUtil.Post("https://www.shop.example/index.php/Home/Apim/login", map,
                new HttpResponseListener() {

                    @Override
                    public void onSuccess(String response) {
                        Message message = new Message();
                        message.obj = JSON.parseObject(response, RespEntity.class);
                        message.what = 0;
                        mHandle.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String result) {
                        mHandle.sendEmptyMessage(0);
                    }
                });
    }


    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or home closes every activity tracked by ExitApplication, then this one.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            ExitApplication.getInstance().exit();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // An empty saved flag makes back exit the whole app. Any other value uses the default
        // behaviour.
        if ("".equals(info[2])) {
            ExitApplication.getInstance().exit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求版本跟新检测
     */
    private void doPost_checkVersion() {
        // Only the success callback posts a message, so a failed check shows nothing.
        if (!isNetworkConnected()) {
            showToast("网络连接断开，请检查网络");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            // 如果请求之前重新创建一个，then 数据就为空
            resp = null;
            // Removes the dots from versionName and prefixes "22". For example, a name such as 1.2
            // is sent as "2212".
            String strVersionName = "22" + versionName.replace(".", "");
            map.put("version", strVersionName);
            httpUtil.Post("https://www.shop.example/index.php/Home/Public/upgrade", map,
                    new HttpResponseListener() {

                        @Override
                        public void onSuccess(String response) {
                            Message message = new Message();
                            message.obj = JSON.parseObject(response, RespEntity.class);
                            message.what = 1;
                            mHandle.sendMessage(message);
                        }

                        @Override
                        public void onFailure(String result) {

                        }
                    });
        }
    }

    /**
     * 获取自己程序的版本号和版本名
     */
    public void getCurrentVersion() {
        // If the package lookup fails, versionName stays "", and the check sends just "22".
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
    }

    /**
     * Reports connected whenever any active network info exists. Its connection state is not
     * inspected.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        cwjManager.getActiveNetworkInfo();
        boolean netSataus = true;
        if (cwjManager.getActiveNetworkInfo() == null) {
            netSataus = false;
        }
        return netSataus;
    }
}
