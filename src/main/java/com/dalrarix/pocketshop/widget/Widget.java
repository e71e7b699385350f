/*
 * Static helpers for Android screens: sizing lists to their full content, reading screen metrics,
 * hiding the soft keyboard, checking connectivity, placing the cursor, running transition and
 * layout animations, switching selection states and showing update prompts. No method keeps state
 * between calls; each acts only on the views, activity or context passed in. The list-height
 * methods must run after an adapter is set. The update dialogs act only on the codes "1" and "2".
 */
package com.dalrarix.pocketshop.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;

/**
 * 工具包
 */

public class Widget
{

	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zzd/portrait/";

	/**
	 * 计算listview显示多个item的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) return;

		// Builds every row through the adapter with a null convertView, so each row is created
		// anew, then measures it with measure(0, 0), which means unspecified width and height and
		// yields the row's natural size.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		// getLayoutParams is null until the list has a parent, so call this only once the view is
		// in a layout.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider per gap between rows: three 50px rows with a 2px divider give 150 + 2 ×
		// 2 = 154, fixing the list at its full content height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 计算ExpandableListView显示多个item的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(
			ExpandableListView listView)
	{
		// The adapter of an ExpandableListView lists the group rows plus the child rows of
		// expanded groups, so the height matches only the current expand state and must be
		// recomputed after a group expands or collapses.
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) return;

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 测量屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context)
	{
		DisplayMetrics dm = null;
		// Pixel size of the current display as the resources report it, which changes with
		// orientation.
		dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 测量屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context)
	{
		DisplayMetrics dm = null;
		dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 收回软键盘
	 * 
	 * @param avty
	 */
	public static void withDrawKeyboard(Activity avty)
	{
		InputMethodManager inputManger = (InputMethodManager) avty
				.getBaseContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

		if (inputManger != null)
		{
			// Uses the decor view's window token so the keyboard closes whichever view in the
			// window has focus; flag 0 adds no conditions.
			inputManger.hideSoftInputFromWindow(avty.getWindow()
					.getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context)
	{

		if (context != null)
		{
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// getActiveNetworkInfo returns null when no network is active, so that case, like a
			// null context, gives false.
			NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

			if (netInfo != null)
			{
				return netInfo.isAvailable();
			}
		}

		return false;
	}

	/**
	 * 修改光标位置默认值在结束位置
	 * 
	 * @param edit
	 */
	public static void inputFocus(EditText edit)
	{
		Editable eb = edit.getText();
		// Places the cursor after the last character of the current text.
		edit.setSelection(eb.length());

	}

	/**
	 * 切换动画
	 * 
	 * @param avty
	 * @param in
	 * @param out
	 */
	public static void startActivityAnim(Activity avty, int in, int out)
	{
		// Build.VERSION.SDK holds the API level as a string, so it is parsed before the
		// comparison; overridePendingTransition only takes effect when called right after
		// startActivity or finish.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR)
		{
			avty.overridePendingTransition(in, out);
		}
	}

	/**
	 * 底部导航选中状态
	 * 
	 * @param lyt
	 * @param iv
	 * @param tv
	 * @param type
	 */
	public static void setNavigationBar(RelativeLayout lyt, ImageView iv,
			TextView tv, boolean type)
	{
		// Setting all three views to the same selected state lets their selector drawables and
		// colors switch together.
		if (type)
		{
			lyt.setSelected(true);
			iv.setSelected(true);
			tv.setSelected(true);
		} else
		{
			lyt.setSelected(false);
			iv.setSelected(false);
			tv.setSelected(false);
		}
	}

	/**
	 * 检测版本更新
	 * 
	 * @param code
	 * @param softUrl
	 * @param strTitle
	 * @param strContent
	 */
	public static void checkVersion(final Activity avty, final String code,
			final String softUrl, final String strTitle,
			final String strContent)
	{

		// Code "2" shows a dialog with only a confirm button, "1" offers a decline and an update
		// button, and any other code shows nothing; both dialogs can be closed with the back
		// button.
		if ("2".equals(code))
		{
			new AlertDialog.Builder(avty)
					.setTitle(strTitle)
					.setMessage(strContent)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									// Opens softUrl with ACTION_VIEW, so whichever app handles
									// that URL receives it.
									avty.startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(softUrl)));
									dialog.dismiss();
								}
							}).show();
		} else if ("1".equals(code))
		{
			new AlertDialog.Builder(avty)
					.setTitle(strTitle)
					.setMessage(strContent)
					.setNegativeButton("不了谢谢",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
								}
							})
					.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{

									avty.startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(softUrl)));
									dialog.dismiss();
								}
							}).show();
		}

	}

	/**
	 * 检测版本更新,对话框不可取消
	 * 
	 * @param code
	 * @param softUrl
	 * @param strTitle
	 * @param strContent
	 */
	public static void checkVersionLodin(final Activity avty,
			final String code, final String softUrl, final String strTitle,
			final String strContent)
	{

		if ("1".equals(code))
		{
			// setCancelable(false) stops the back button from closing the dialog, so the update
			// button is the only way to dismiss it.
			new AlertDialog.Builder(avty)
					.setTitle(strTitle)
					.setMessage(strContent)
					.setCancelable(false)
					.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{

									avty.startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(softUrl)));
									dialog.dismiss();
								}
							}).show();
		}

	}

	/**
	 * EditText获取焦点下划线变色监听
	 * 
	 * @param context
	 * @param et
	 */
	public static void EditTextFoucListener(final Context context, View et,
			final ImageView iv)
	{
		// A view holds only one focus listener, so this replaces any listener set on et earlier.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// With focus, iv shows the focused underline drawable; otherwise it shows the
				// unfocused one.
				if (hasFocus)
				{
					iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.zzd_et_line_onfocus));
				} else
				{
					iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.zzd_et_offfocus));
				}
			}
		});
	}

	/**
	 * 布局动画
	 * 
	 * @param context
	 * @param anim
	 * @param layout
	 * @param res
	 * @param duration
	 */
	public static void setLayoutAnim(Context context, Animation anim,
			RelativeLayout layout, int res, int duration)
	{

		// The anim argument is replaced by the loaded resource, so the value passed in is not used
		// and the caller's variable does not change.
		anim = AnimationUtils.loadAnimation(context, res);

		// The duration, in milliseconds, overrides any duration set in the animation resource.
		anim.setDuration(duration);

		layout.startAnimation(anim);
	}
}
