/*
 * Builds and shows a delete confirmation dialog as soon as it is constructed: the title text is
 * set, cancel only dismisses, and OK runs the subclass's doPost_deleteInfo before dismissing.
 */
package com.dalrarix.pocketshop.clickCallback;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;

public abstract class DialogDeleteView {
	private Dialog dialog;

	/**
	 * 实现删除确认框
	 * 
	 * @param titile
	 *            显示给用户的删除标题 如：你是否要删除
	 */
	public DialogDeleteView(Context context, String titile) {
		dialog = new Dialog(context, R.style.popup_fade_anim);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_delete, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		dialog.addContentView(view, layoutParams);
		TextView dialog_delete_canael = (TextView) view
				.findViewById(R.id.dialog_delete_canael);
		TextView dialog_delete_ok = (TextView) view
				.findViewById(R.id.dialog_delete_ok);
		TextView dialog_delete_titile = (TextView) view
				.findViewById(R.id.dialog_delete_titile);
		dialog_delete_titile.setText(titile);
		dialog_delete_canael.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_delete_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete logic runs before dismiss, so if it throws the dialog stays open; it
				// is reached only from this click, never during construction.
				doPost_deleteInfo();
				dialog.dismiss();
			}
		});

		// Creating an instance is enough to display the dialog; callers call no separate show
		// method.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	// 实现删除信息的逻辑
	protected abstract void doPost_deleteInfo();
}
