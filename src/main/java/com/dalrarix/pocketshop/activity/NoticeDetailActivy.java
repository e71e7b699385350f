/*
 * Read-only detail screen for one notice. The title, time and content extras sent by
 * NoticeActivity are read before the layout is set, then initViews copies them into three text
 * views.
 */
package com.dalrarix.pocketshop.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;

/**
 * 通知详情
 */
public class NoticeDetailActivy extends BaseActivity {
	private TextView notic_detail_tv;
	private TextView notice_time_tv;
	private TextView notice_content_tv;
	private String notice_title;
	private String create_time;
	private String notice_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getContentViewId() {

		return R.layout.activity_notice_detail_activy;
	}

	@Override
	protected String getTitleText() {
		return "消息通知";
	}
	@Override
	protected void initDateBeforSetContentView() {
		super.initDateBeforSetContentView();
		// getExtras is used without a null check, so this screen must be launched with an intent
		// that carries the notice_title, create_time and notice_content extras.
		Bundle bundle = getIntent().getExtras();
		notice_title=bundle.getString("notice_title");
		create_time=bundle.getString("create_time");
		// Five leading spaces indent the first line of the content. If the extra is missing,
		// string concatenation turns it into the spaces followed by "null".
		notice_content="     "+bundle.getString("notice_content");
	}
	@Override
	protected void initViews() {
		notic_detail_tv= (TextView) findViewById(R.id.notic_detail_tv);
		notice_time_tv= (TextView) findViewById(R.id.notice_time_tv);
		notice_content_tv= (TextView) findViewById(R.id.notice_content_tv);
		notic_detail_tv.setText(notice_title);
		notice_time_tv.setText(create_time);
		notice_content_tv.setText(notice_content);
	}
}
