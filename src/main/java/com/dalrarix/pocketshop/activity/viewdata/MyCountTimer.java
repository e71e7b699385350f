/*
 * A CountDownTimer that shows the remaining seconds on a TextView and keeps a layout unclickable
 * while it runs. When it finishes, it restores the prompt text and makes the layout clickable
 * again. Only the longer constructor sets the views that onTick and onFinish use.
 */
package com.dalrarix.pocketshop.activity.viewdata;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * 计时器
 */
public class MyCountTimer extends CountDownTimer {

	private Context context;
	private TextView tip_tv;
	private RelativeLayout find_get_validation_code;

	public MyCountTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public MyCountTimer(long millisInFuture, long countDownInterval, Context context, TextView tip_tv,
			RelativeLayout find_get_validation_code) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.tip_tv = tip_tv;
		this.find_get_validation_code = find_get_validation_code;
	}

	@Override
	public void onFinish() {
		tip_tv.setText("获取验证码");
		find_get_validation_code.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the fraction; for example 59,400 ms left shows 59.
		tip_tv.setText(String.valueOf(millisUntilFinished / 1000) + "秒后重新获取");
		find_get_validation_code.setClickable(false);
	}

}
