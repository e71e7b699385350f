/*
 * Lets the user pick one goods parameter (a category, unit or specification, chosen by the
 * "params_state" extra) from a list and hands the pick back to the calling screen.
 * initDateBeforSetContentView reads the mode, onCreate loads the matching list from SP, and
 * initData binds it to the ListView through SetParamsAdapter. The list and adapter are shared by
 * two actions. The add dialog appends a new entry, and a row tap updates the check flags and, on
 * selection, returns the id and name through returnResult.
 */
package com.dalrarix.pocketshop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.adapter.SetParamsAdapter;
import com.dalrarix.pocketshop.entity.ParametEntity;
import com.dalrarix.pocketshop.widget.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GoodsParamActivity
 * @Description: 选择商品的参数 包括分类，单位，规格
 */

public class GoodsParamActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Mode code taken from the intent: 1 is category, 2 is unit, 3 is specification.
	 */
	private ListView goodsparams_list;
	/**
	 * 存分类信息，规格信息数据
	 */
	private List<ParametEntity> paramList = new ArrayList<ParametEntity>();
	/**
	 * 1;分类，2;单位，3;规格
	 */
	private int params_state;
	private SetParamsAdapter adapter;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// params_state is only set in initDateBeforSetContentView, so that must already have run
		// by this point. Any value other than 1 to 3 keeps the empty list built at field
		// initialisation.
		switch (params_state) {
		case 1:
			paramList = SP.getParametclass(this);
			break;
		case 2:
			paramList = SP.getParametunit(this);
			break;
		case 3:
			paramList = SP.getParamettype(this);
			break;

		}

		// The adapter is built only after paramList is replaced, because the adapter is given the
		// list object at construction.
		initData();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_goods_param;
	}

	@Override
	protected String getTitleText() {
		// Any mode other than 1 or 2 falls through to the specification title, matching the dialog
		// title in showPopAdd.
		return params_state == 1 ? "选择分类" : (params_state == 2 ? "选择单位"
				: "选择规格");

	}

	@Override
	protected void initViews() {
		goodsparams_list = (ListView) findViewById(R.id.goodsparams_list);
		goodsparams_list.setOnItemClickListener(this);
		FrameLayout add_other_fl = (FrameLayout) findViewById(R.id.add_other_fl);
		add_other_fl.setOnClickListener(this);

	}

	private void initData() {
		adapter = new SetParamsAdapter(this, paramList);
		goodsparams_list.setAdapter(adapter);
	}

	@Override
	protected void initDateBeforSetContentView() {
		Intent intent = getIntent();

		// getExtras() must be non-null, so callers have to start this screen with a "params_state"
		// int extra. A missing key yields 0.
		params_state = intent.getExtras().getInt("params_state");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_other_fl:
			showPopAdd();
			break;

		}
	}

	/**
	 * 添加商品的分类
	 */
	private void showPopAdd() {
		dialog = new Dialog(this, R.style.popup_fade_anim);

		View view = LayoutInflater.from(GoodsParamActivity.this).inflate(
				R.layout.popup_add_params, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		dialog.addContentView(view, layoutParams);

		final EditText pop_input_params = (EditText) view
				.findViewById(R.id.pop_input_params);
		TextView pop_params_cancel = (TextView) view
				.findViewById(R.id.pop_params_cancel);
		TextView pop_params_ok = (TextView) view
				.findViewById(R.id.pop_params_ok);
		TextView pop_params_titile = (TextView) view
				.findViewById(R.id.pop_params_titile);
		if (params_state == 1) {
			pop_params_titile.setText("请输入分类名称");
		} else if (params_state == 2) {
			pop_params_titile.setText("请输入单位名称");

		} else {
			pop_params_titile.setText("请输入规格名称");
		}
		pop_params_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		pop_params_ok
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showToast("添加参数按钮");
						// All spaces are removed, not only the outer ones, so "kg box" becomes
						// "kgbox" and input made only of spaces counts as empty.
						String input = pop_input_params.getText().toString()
								.replace(" ", "");

						if ("".equals(input)) {
							showToast("请输入名称");
						} else {
							// New entries get id "0" and go at the end of the list. They exist
							// only in the in-memory list and are shown through
							// notifyDataSetChanged.
							paramList.add(paramList.size(), new ParametEntity(
									"0", input));
							adapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}
				});

		// Showing a dialog on a finishing activity fails, so it is shown only while the activity
		// is alive.
		if (!isFinishing()) {
			if (!(dialog.isShowing())) {

				if (dialog != null) {
					dialog.show();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row except the tapped one is cleared, so at most one entry is checked at once.
		// Tapping a checked row only unchecks it. Tapping an unchecked row checks it and returns
		// it. For example, tapping row 2 of 4 clears rows 0, 1 and 3 and returns row 2.
		for (int i = 0; i < paramList.size(); i++) {
			if (i == position) {
				if ("1".equals(paramList.get(i).getIsCheck())) {
					paramList.get(i).setIsCheck("0");
				} else {
					paramList.get(i).setIsCheck("1");
					returnResult(paramList.get(i).getParam_id(), paramList
							.get(i).getParam_name());
				}
			} else {
				paramList.get(i).setIsCheck("0");
			}

		}
		adapter.notifyDataSetChanged();
	}

	private void returnResult(String params_id, String params_name) {
		Intent intent = new Intent();
		intent.putExtra("params_id", params_id);
		intent.putExtra("paramsName", params_name);
		// The caller gets the pick through "params_id" and "paramsName", and this screen closes
		// right after.
		setResult(RESULT_OK, intent);
		finish();
	}
}
