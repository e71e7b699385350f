/*
 * Builds a three-level province, city and county picker in a popup that drops down from a given
 * TextView, and reports the chosen county's id. The constructor sets up everything at once.
 * Tapping the TextView toggles the popup. json() parses a raw GB2312 JSON resource into a province
 * array and two maps keyed by concatenated names, then setSpinner() fills three chained Spinners.
 * The current choice lives in three static name fields. Their listeners update these fields, and
 * the OK button joins them to show the address, tag the TextView and pass the id to the callback.
 */
package com.dalrarix.pocketshop.activity.viewdata;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityChanged {
	private Context context;
	private TextView vip_address_tv;
	/**
	 * These selection names are static, so every CityChanged instance reads and writes the same
	 * three values; the spinner listeners set them and the OK button reads them.
	 */
	static String provinceName = "";
	static String cityName = "";
	static String countyName = "";
	private String[] province;
	private Spinner provinceSpinner = null, citySpinner = null, countySpinner = null;
	ArrayAdapter<String> provinceAdapter = null, cityAdapter = null, countyAdapter = null;
	/**
	 * city maps a province name to its city names, and county maps province+city (joined with no
	 * separator) to that city's county names.
	 */
	private Map<String, String[]> city = new HashMap<String, String[]>();
	private Map<String, String[]> county = new HashMap<String, String[]>();
	/**
	 * Maps province+city+county names, joined with no separator, to the county's areaid; for
	 * example "P" + "C" + "X" gives the key "PCX".
	 */
	private Map<String, String> idtb = new HashMap<String, String>();
	private String strAddr = "";
	private OnClickListenerInterface listenerInterface;

	/**
	 * The popup and all its listeners are built here, so a caller only needs to construct the
	 * object.
	 */
	public CityChanged(Context context, TextView vip_address_tv, OnClickListenerInterface listener) {
		super();
		this.context = context;
		this.vip_address_tv = vip_address_tv;
		this.listenerInterface = listener;
		showAddressDialog();
	}

	private void showAddressDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_vip_address, null);
		final Button ok_btn = (Button) view.findViewById(R.id.ok_btn);

		final PopupWindow pop = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop.setContentView(view);
		// A background drawable is set so that, with outside-touchable and focusable, a touch
		// outside the popup or the back key dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		vip_address_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same view acts as a toggle: a second tap closes the popup instead of opening
				// another one.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}

			}
		});

		// The spinners live in the inflated popup view, so they are filled here before the OK
		// handler can read any selection.
		json(view);
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lookup key keeps any blank placeholder names. Only the displayed text has
				// its spaces removed, so a placeholder choice matches no idtb key and onCall
				// receives null.
				strAddr = provinceName + cityName + countyName;
				vip_address_tv.setText(strAddr.replace(" ", ""));
				String strAddrID = idtb.get(strAddr);
				vip_address_tv.setTag(idtb.get(strAddr));
				listenerInterface.onCall(strAddrID);
				pop.dismiss();
			}
		});
	}

	private void json(View view) {
		try {
			// 打开json文件
			InputStream is = context.getResources().openRawResource(R.raw.city);
			// The whole resource is read with a single read sized by available(), then decoded as
			// GB2312.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String json = new String(buffer, "GB2312");
			JSONObject jsonObject = new JSONObject(json);// 将一个字符串形式的JSON内容，转成一个JSONObject对象

			JSONArray array = jsonObject.getJSONArray("citylist"); // 得到包含省份的信息的JSONArray
			String areaname, cityname, countyname, countyid;
			JSONObject item, item1, item2;
			province = new String[array.length()];

			for (int i = 0; i < array.length(); i++) // 循环出省份名称
			{
				item = array.getJSONObject(i); // 由JSONArray得到一个JSONObject对象
				areaname = item.getString("areaname");
				// 省份的id
				item.getInt("areaid");
				province[i] = areaname;// 获取一个省份名称
				String citystr = item.getString("city");
				System.out.println(city);
				// With org.json, a JSON null read through getString comes back as the text "null".
				// Such a province gets no entry in the city map.
				if (!citystr.equals("null")) // 判断是否存在下级城市
				{
					JSONArray cityarr = item.getJSONArray("city");
					String citystrarr[] = new String[cityarr.length()];
					for (int j = 0; j < cityarr.length(); j++) // 循环出城市名称
					{
						item1 = cityarr.getJSONObject(j);
						cityname = item1.getString("areaname");
						// 得到城市对应的id
						item1.getInt("areaid");
						citystrarr[j] = cityname; // 获取一个城市名称
						String countystr = item1.getString("county");
						if (!countystr.equals("null")) // 判断城市是否存在下级区县
						{
							JSONArray countyarr = item1.getJSONArray("county");
							String countystrarr[] = new String[countyarr.length()];
							String countyidstrarr[] = new String[countyarr.length()];
							for (int k = 0; k < countyarr.length(); k++) // 循环出区县名称
							{
								item2 = countyarr.getJSONObject(k);
								countyname = item2.getString("areaname"); // 获取一个县/区名称
								countyid = item2.getString("areaid"); // 得到县/区的id
								countystrarr[k] = countyname;
								countyidstrarr[k] = countyid;
								// 通过省、市、县的名称组合作为键，存放地区id
								idtb.put(areaname + cityname + countyname, countyid);
							}
							// 通过省、市的名称组合作为键，将区县列表放进去
							county.put(areaname + cityname, countystrarr);
						}
					}
					// 通过省的名称作为键，将城市列表放进去
					city.put(areaname, citystrarr);
				}
			}

			// Runs only if parsing finished without an exception; otherwise the error message is
			// printed and the spinners stay empty.
			setSpinner(view);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	// 遍历地址，添加到下拉列表
	private void setSpinner(View view) {
		provinceSpinner = (Spinner) view.findViewById(R.id.spin_province);
		citySpinner = (Spinner) view.findViewById(R.id.spin_city);
		countySpinner = (Spinner) view.findViewById(R.id.spin_county);

		// 为省份下拉框添加值
		provinceAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, province);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setSelection(0, true); // 默认选中第一个省份
		provinceName = province[0];
		cityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				city.get(provinceName));
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setSelection(0, true); // 默认选中省份下的第一个城市
		cityName = city.get(provinceName)[0];
		countyAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				county.get(provinceName + cityName));
		countySpinner.setAdapter(countyAdapter);
		countySpinner.setSelection(0, true);
		countyName = county.get(provinceName + cityName)[0];
		// Swaps in the city list of the chosen province, or a single blank entry when the province
		// has none. Only provinceName is updated here; cityName and countyName are changed by the
		// city and county listeners.
		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// 选中省份后，将该省份对应的城市添加到下级列表
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String[] ss = new String[province.length];
				String citystrarr[] = city.get(province[position]);
				if (citystrarr == null) {
					citystrarr = new String[1];
					citystrarr[0] = "  ";
				}
				cityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, citystrarr);
				citySpinner.setAdapter(cityAdapter);
				provinceName = province[position];
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Resolves the city by position in the list of the current provinceName and resets
		// countyName to that city's first county. Example: cities ["A","B"] and position 1 give
		// cityName "B", with counties looked up under provinceName+"B". With no cities or no
		// counties, a single " " entry is shown and the missing names become " ".
		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String[] ss = new String[province.length];
				String countystrarr[] = city.get(provinceName);
				if (countystrarr == null) {
					countystrarr = new String[1];
					countystrarr[0] = " ";
					countyName = " ";
					cityName = " ";
				} else {
					cityName = countystrarr[position];
					countystrarr = county.get(provinceName + cityName);
					if (countystrarr == null) {
						countystrarr = new String[1];
						countystrarr[0] = " ";
						countyName = " ";
					} else {
						countyName = county.get(provinceName + cityName)[0];
					}
				}
				countyAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countystrarr);
				countySpinner.setAdapter(countyAdapter);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Picks the county by position from the list stored under the current province+city, or "
		// " when that key has no list.
		countySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String[] ss = new String[province.length];
				String countystrarr[] = county.get(provinceName + cityName);
				if (countystrarr == null) {
					countystrarr = new String[1];
					countystrarr[0] = " ";
					countyName = " ";
				} else {
					countyName = countystrarr[position];
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
}
