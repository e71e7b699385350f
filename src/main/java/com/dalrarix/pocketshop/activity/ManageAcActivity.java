/*
 * Account-management screen with two rows, wenxin and zhifubao, that both open
 * AddManagercodeActivity with a "manager_state" string in the extras. The layout and title come
 * from the overridden getters. initViews makes this activity the click listener for both rows, so
 * every tap lands in one switch on the view id.
 */
package com.dalrarix.pocketshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;

public class ManageAcActivity extends BaseActivity implements OnClickListener {
	private String zhi_num;
	private String wx_num;
	private String wx_id;
	private String zhi_id;
	/**
	 * Both state fields start at "0", and nothing in this class changes them.
	 */
	private String zhi_state="0";
	private String wx_state="0";
	private TextView mange_zhinum_tv;
	private TextView mange_weinum_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getContentViewId() {

		return R.layout.activity_manage_ac;
	}

	@Override
	protected String getTitleText() {

		return "管理账户";
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void initViews() {
		mange_weinum_tv = (TextView) findViewById(R.id.mange_weinum_tv);
		mange_zhinum_tv = (TextView) findViewById(R.id.mange_zhinum_tv);
		RelativeLayout wenxin_rl = (RelativeLayout) findViewById(R.id.manager_wenxin_rl);
		RelativeLayout zhifubao_rl = (RelativeLayout) findViewById(R.id.manager_zhifubao_rl);
		wenxin_rl.setOnClickListener(this);
		zhifubao_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		// The wenxin row forwards wx_state, which is "0" here. The zhifubao row below sends the
		// literal "1". Both rows reach the same screen but with different states.
		case R.id.manager_wenxin_rl:
			intent=new Intent(this,AddManagercodeActivity.class);
			bundle=new Bundle();
			bundle.putString("manager_state", wx_state);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.manager_zhifubao_rl:
			intent=new Intent(this,AddManagercodeActivity.class);
			bundle=new Bundle();
			bundle.putString("manager_state", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
