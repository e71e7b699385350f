/*
 * Fills the "my" tab with the merchant's head image, name, phone and star grade, and opens an
 * activity for each row that is tapped. The constructor runs initView and then initClickListener
 * on the given content view. user may be null; then the default head image and only info[0] are
 * shown, and the personal-info row gets no listener. onClick picks the target activity by view id.
 */
package com.dalrarix.pocketshop.activity.viewdata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarix.pocketshop.App;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.AboutActivity;
import com.dalrarix.pocketshop.activity.ChangePwdActivity;
import com.dalrarix.pocketshop.activity.FeedBackActivity;
import com.dalrarix.pocketshop.activity.ManageAcActivity;
import com.dalrarix.pocketshop.activity.NoticeActivity;
import com.dalrarix.pocketshop.activity.PartnerActivity;
import com.dalrarix.pocketshop.activity.PerinfoActivity;
import com.dalrarix.pocketshop.entity.UserEntity;
import com.dalrarix.pocketshop.widget.CircleImageView;

/*
 * 我的界面数据
 */
public class MyViewData implements OnClickListener {
	private Context context;
	private View tabContentView;
	private UserEntity user;
	private TextView username_tv, mobile_tv;
	private CircleImageView vip_head_iv;
	private ImageView grade_person_iv;
	private String info[];

	public MyViewData(Context context, View tabContentView, UserEntity user, String info[]) {
		super();
		this.context = context;
		this.tabContentView = tabContentView;
		this.user = user;
		this.info = info;
		initView();
		initClickListener();
	}

	private void initClickListener() {
		// Only the personal-info row depends on user; the other rows are always clickable.
		if (user != null)
			((RelativeLayout) tabContentView.findViewById(R.id.my_perinfo_rl)).setOnClickListener(this);
		((RelativeLayout) tabContentView.findViewById(R.id.my_accountmag_rl)).setOnClickListener(this);
		((RelativeLayout) tabContentView.findViewById(R.id.my_partneruser_rl)).setOnClickListener(this);
		((RelativeLayout) tabContentView.findViewById(R.id.my_changepwd_rl)).setOnClickListener(this);
		((RelativeLayout) tabContentView.findViewById(R.id.my_infoNotice_rl)).setOnClickListener(this);
		((RelativeLayout) tabContentView.findViewById(R.id.my_feedback_rl)).setOnClickListener(this);
		((RelativeLayout) tabContentView.findViewById(R.id.my_about_rl)).setOnClickListener(this);
	}

	private void initView() {
		vip_head_iv = (CircleImageView) tabContentView.findViewById(R.id.vip_head_iv);
		username_tv = (TextView) tabContentView.findViewById(R.id.username_tv);
		mobile_tv = (TextView) tabContentView.findViewById(R.id.mobile_tv);
		grade_person_iv = (ImageView) tabContentView.findViewById(R.id.grade_person_iv);
		if (user != null) {
			if (user.getMer_logo().contains("http://")) {
				App.imageLoaderApp.displayImage(user.getMer_logo(), vip_head_iv,
						App.optionsImage);
			} else {
				App.imageLoaderApp.displayImage("http://www.merchant.example" + user.getMer_logo(), vip_head_iv,
						App.optionsImage);
			}
		} else {
			vip_head_iv.setImageResource(R.drawable.user_head);
		}
		// info must have at least one element, since info[0] is shown as the phone even when there
		// is no user.
		mobile_tv.setText(info[0]);
		if (user == null) {
			return;
		}
		username_tv.setText(user.getMer_name());
		// Star values "0" to "5" pick a matching drawable; any other value leaves the image view
		// unchanged.
		if ("0".equals(user.getMer_star())) {
			grade_person_iv.setImageResource(R.drawable.star0);
		} else if ("1".equals(user.getMer_star())) {
			grade_person_iv.setImageResource(R.drawable.star1);
		} else if ("2".equals(user.getMer_star())) {
			grade_person_iv.setImageResource(R.drawable.star2);
		} else if ("3".equals(user.getMer_star())) {
			grade_person_iv.setImageResource(R.drawable.star3);
		} else if ("4".equals(user.getMer_star())) {
			grade_person_iv.setImageResource(R.drawable.star4);
		} else if ("5".equals(user.getMer_star())) {
			grade_person_iv.setImageResource(R.drawable.star5);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.my_perinfo_rl:
			Intent intent=new Intent(context,PerinfoActivity.class);
			Bundle bund=new Bundle();
			// This reads the user with no null check: the row is only clickable when a user was
			// given.
			bund.putSerializable("user_name", user.getMer_name());
			bund.putSerializable("user_head", user.getMer_logo());
			// The phone comes from info[0], not from user, which matches what initView displays.
			bund.putSerializable("user_phone", info[0]);
			intent.putExtras(bund);
			startActivity(intent);
			break;
		case R.id.my_accountmag_rl:
			startActivity(new Intent(context, ManageAcActivity.class));
			break;
		case R.id.my_partneruser_rl:
			startActivity(new Intent(context, PartnerActivity.class));
			break;
		case R.id.my_changepwd_rl:
			startActivity(new Intent(context, ChangePwdActivity.class));
			break;
		case R.id.my_infoNotice_rl:
			startActivity(new Intent(context, NoticeActivity.class));
			break;
		case R.id.my_feedback_rl:
			startActivity(new Intent(context, FeedBackActivity.class));
			break;
		case R.id.my_about_rl:
			startActivity(new Intent(context, AboutActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * All navigation starts from the context given to the constructor.
	 */
	private void startActivity(Intent intent) {
		context.startActivity(intent);
	}
}
