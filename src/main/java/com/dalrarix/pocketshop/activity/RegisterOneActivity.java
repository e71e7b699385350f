/*
 * Runs the first registration step: it checks an 11-digit mobile number, asks the server for an
 * SMS code, then checks that code before opening RegisterTwoActivity with the phone and code in
 * its extras. onClick validates the input and calls doPost_sendCode or doPost_checkCode. Each of
 * these clears the shared resp field, posts to the server and signals mHandler with what 0 or 1.
 * handleMessage reads resp on the main thread and shows the server message, starting the resend
 * countdown after a sent code or moving on after an accepted one. The back key and the left title
 * icon both open a reusable exit dialog that can return to LoginActivity.
 */
package com.dalrarix.pocketshop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.viewdata.MyCountTimer;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.http.HttpUtil;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.utility.ExitApplication;
import com.dalrarix.pocketshop.widget.SP;
import com.dalrarix.pocketshop.widget.Widget;

import java.util.HashMap;

/**
 * One onClick handles clicks for the title icon, the code button, the next button and the
 * agreement link.
 */
public class RegisterOneActivity extends Activity implements View.OnClickListener {
	
	private ImageView icon_l,reg_phone_et_iv,reg_code_et_iv;
	private EditText reg_phone_et,reg_code_et;
	private Button reg_next_btn;
	private TextView reg_tip,reg_agreement;
	private RelativeLayout reg_get_validation_code;
	/**
	 * Read again from the inputs at the start of every click; handleMessage later forwards these
	 * same fields to RegisterTwoActivity.
	 */
	String phone,recode;
	protected HttpUtil httpUtil = null;
	protected String[] info;
	private Dialog register_exit = null;
	/**
	 * Last parsed server reply, shared between the HTTP callbacks and mHandler. It is reset to
	 * null before each request, so a reply that is still null when the message arrives is reported
	 * as a network timeout.
	 */
	private RespEntity resp = null;
	
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_one);
		ExitApplication.getInstance().addActivity(this);
		
		httpUtil = new HttpUtil(this);
		info = SP.getMobileAndPassword(this);
		
		initViews();
		
		// Created in onCreate without a Looper argument, so it binds to the main thread's Looper
		// and all toasts and navigation happen there, whatever thread the HTTP listener runs on.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Reply to the send-code request: state 0 means the SMS was sent, and only then
				// does the resend countdown start.
				case 0:
					if(resp != null){
	            		if(resp.getState() == 0){
	            			showToast(resp.getMsg());
	            			// Counts down 180000 ms (3*60*1000) in 1000 ms ticks, driving reg_tip
	            			// and the reg_get_validation_code area.
	            			new MyCountTimer(3*60*1000L, 1000L,RegisterOneActivity.this,reg_tip,reg_get_validation_code).start();
	            		}else if(resp.getState() == 1){
	            			showToast(resp.getMsg());
	            		}else{
	            			showToast(resp.getMsg());
	            		}
	            	}else{
	            		showToast("网络超时，请重试");
	            	}
					break;
				// Reply to the check-code request; on state 0 the phone and code go to the next
				// step under the keys "phone" and "checknum", which RegisterTwoActivity reads
				// back.
				case 1:
					if(resp != null){
	            		if(resp.getState() == 0){
	            			showToast(resp.getMsg());
	            			Intent intent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
	            			Bundle bundle = new Bundle();
	            			bundle.putString("phone", phone);
	            			bundle.putString("checknum", recode);
	            			intent.putExtras(bundle);
	            			startActivity(intent);
	            		}else if(resp.getState() == 1){
	            			showToast(resp.getMsg());
	            		}else{
	            			showToast(resp.getMsg());
	            		}
	            	}else{
	            		showToast("网络超时，请重试");
	            	}
					break;

				default:
					break;
				}
				
				
			}
		};
		
	}
	
	private void initViews() {
		icon_l = (ImageView) findViewById(R.id.icon_l);
		icon_l.setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText("注册");
		reg_next_btn= (Button) findViewById(R.id.reg_next_btn);
		reg_next_btn.setOnClickListener(this);
		reg_next_btn= (Button) findViewById(R.id.reg_next_btn);
		reg_phone_et= (EditText) findViewById(R.id.reg_phone_et);
		reg_code_et= (EditText) findViewById(R.id.reg_code_et);
		
		reg_phone_et_iv = (ImageView) findViewById(R.id.reg_phone_et_iv);
		reg_code_et_iv = (ImageView) findViewById(R.id.reg_code_et_iv);
		reg_tip=(TextView) findViewById(R.id.reg_tip);
		reg_get_validation_code=(RelativeLayout) findViewById(R.id.reg_get_validation_code);
		reg_get_validation_code.setOnClickListener(this);
		reg_agreement = (TextView) findViewById(R.id.reg_agreement);
		reg_agreement.setOnClickListener(this);
		
		// Pairs each input with its icon through Widget.EditTextFoucListener.
		Widget.EditTextFoucListener(this, reg_phone_et, reg_phone_et_iv);
		Widget.EditTextFoucListener(this, reg_code_et, reg_code_et_iv);
	}

	@Override
	public void onClick(View v) {
		phone=reg_phone_et.getText().toString();
		recode = reg_code_et.getText().toString();
		String codeStr;
		switch (v.getId()) {
		case R.id.reg_get_validation_code://验证码
			// Only 11-character input reaches the prefix check; anything shorter or longer,
			// including empty input, gets the length toast and no request.
			if(!phone.equals("")&&phone.length()==11){
				
				// Rejects numbers whose first two digits fall outside 13 to 19; for example
				// "12345678901" starts with "12" and is refused, while "13812345678" passes.
				if(phone.length()==11&&(!phone.substring(0, 2).equals("13"))&&(!phone.substring(0, 2).equals("14"))&&(!phone.substring(0, 2).equals("15"))&&(!phone.substring(0, 2).equals("16"))&&(!phone.substring(0, 2).equals("17"))&&(!phone.substring(0, 2).equals("18"))&&(!phone.substring(0, 2).equals("19"))){ 
            		showToast("输入的手机号码不合法");
            	}else {
            		// 后四位移到前面，再两次md5并转小写
            		String subPhone=phone.substring(7,11)+phone.substring(0,7);
	            	// With "13812345678", substring(7,11) is "5678" and substring(0,7) is
	            	// "1381234", giving "56781381234". That string is hashed with Code.CodeMD5,
	            	// lowercased, hashed again and lowercased to form the keyword field.
	            	codeStr = Code.CodeMD5(Code.CodeMD5(subPhone).toLowerCase()).toLowerCase();	
 	            	doPost_sendCode(phone,codeStr);
            	}
				
			}else{
				showToast("请输入11位手机号码");
				return;
			}
			break;
		case R.id.reg_next_btn:// 下一步，验证码
			if(!phone.equals("")&&phone.length()==11){
				if(phone.length()==11&&(!phone.substring(0, 2).equals("13"))&&(!phone.substring(0, 2).equals("14"))&&(!phone.substring(0, 2).equals("15"))&&(!phone.substring(0, 2).equals("16"))&&(!phone.substring(0, 2).equals("17"))&&(!phone.substring(0, 2).equals("18"))&&(!phone.substring(0, 2).equals("19"))){ 
            		showToast("输入的手机号码不合法");
            	}else{
            		// Codes shorter than six characters are turned away here, before any request
            		// is made.
            		if(recode.length() < 6){
            			showToast("请输入短信中提供的6位验证码");
            			return;
            		}
            		doPost_checkCode(phone,recode);
            	}
			}else{
				showToast("请输入11位手机号码");
				return;
			}
			
			break;
		case R.id.reg_agreement://协议
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop-site.example/soft/agreement.html")));
			break;
		// The left title icon acts like the back key and asks before leaving.
		case R.id.icon_l:
			register_exit();
			break;
		default:
			break;
		}
	}

	/**
	 * @param phoneStr:手机号码
	 * @param keyStr:重排后的手机号码md5二次加密
	 */
	private void doPost_sendCode(String phoneStr,String keyStr) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Cleared first, because a failure leaves resp untouched; the handler then sees null
		// rather than a stale reply from the previous request.
		resp = null;
		map.put("mobile",phoneStr);
        map.put("keyword", keyStr);
        httpUtil.Post("https://www.shop-api.example/index.php/Home/Public/sendsms", map, new HttpResponseListener() {
           
        	@Override
        	public void onSuccess(String result) {
        		// The message is sent only after resp is assigned, so handleMessage sees this
        		// reply.
        		resp = JSON.parseObject(result,RespEntity.class);
        		Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
        	}

			@Override
			public void onFailure(String arg) {
				// Uses the same what code as a success, so the handler takes the null-resp branch
				// and shows the timeout toast.
				mHandler.sendEmptyMessage(0);
			}
        });
	}
	
	/**
	 * @param phoneStr:手机号码
	 * @param recode：6位验证码
	 */
	private void doPost_checkCode( String phoneStr,String recode) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Same reset-then-signal pattern as doPost_sendCode, but with what 1 so the handler
		// follows the check-code branch.
		resp = null;
		map.put("mobile",phoneStr);
        map.put("checknum", recode);
        httpUtil.Post("https://www.shop-api.example/index.php/Home/Public/checksms", map, new HttpResponseListener() {
           
        	@Override
        	public void onSuccess(String result) {
        		resp = JSON.parseObject(result,RespEntity.class);
        		Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
        	}

			@Override
			public void onFailure(String arg) {
				mHandler.sendEmptyMessage(1);
			}
        });
	}
	
	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Builds the exit dialog on first use and reuses it afterwards. Cancel and the blank area only
	 * dismiss it, while exit opens LoginActivity with a slide animation and finishes this screen.
	 */
	private void register_exit(){
		if (register_exit == null) {
			register_exit = new Dialog(this, R.style.my_dialog);
			View v = LayoutInflater.from(this).inflate(R.layout.pop_register, null);
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			register_exit.addContentView(v,params);
			View blank = v.findViewById(R.id.register_view);
			Button exit = (Button) v.findViewById(R.id.register_exit);
			Button cancel = (Button) v.findViewById(R.id.register_no);
			cancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					register_exit.dismiss();
				}
			});
			exit.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					register_exit.dismiss();
					startActivity(new Intent(RegisterOneActivity.this, LoginActivity.class));
					Widget.startActivityAnim(RegisterOneActivity.this, R.anim.avty_slide_in_from_right, R.anim.avty_slide_out_from_left);
					finish();
				}
			});
			blank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					register_exit.dismiss();
				}
			});
		}

			// Showing is skipped while the activity is finishing or when the dialog is already up,
			// so repeated back presses do not stack windows.
			if (!isFinishing() && register_exit != null
					&& !register_exit.isShowing()) {
				register_exit.show();
			}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press opens the dialog; auto-repeat events from a held
		// key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0) {
			
			register_exit();
		
		}
		return false;
	}
	

}
