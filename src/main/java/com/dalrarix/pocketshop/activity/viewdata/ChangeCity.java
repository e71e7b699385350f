/*
 * Shows a province, city and county picker in a dialog with three linked wheels. The constructor
 * parses a bundled city JSON resource into name arrays and lookup maps and then opens the dialog
 * at once. Turning the province wheel refills the city wheel, which in turn refills the county
 * wheel; the chosen names are kept in static fields. OK writes the joined names into the given
 * TextView and passes the county id, looked up by that joined name, to the callback.
 */
package com.dalrarix.pocketshop.activity.viewdata;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.clickCallback.OnClickListenerInterface;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeCity implements OnWheelChangedListener {

	private Context context;
	private WheelView teaGroupW = null,teaChildW = null,childW = null;
	 private String group[];		//获取省份名称
	 /**
	  * These are static, so every instance reads and writes the same current selection.
	  */
	 static String groupName="";		//省份名称
	 static String childName="";		//城市名称
	 static String areaName = "";//县级名称
	 /**
	  * Keyed by province name; a province whose city value is JSON null gets no entry.
	  */
	 private Map<String, String[]> child = new HashMap<String, String[]>();		//获取城市名称
	 /**
	  * Keyed by province name plus city name, e.g. "A"+"B" gives "AB".
	  */
	 private Map<String, String[]> county = new HashMap<String, String[]>();	//获取县级名称
	 /**
	  * Keyed by province, city and county names joined together, and it holds the county id.
	  */
	 private Map<String, String> idtb = new HashMap<String, String>();	//获取县级地点id
	 private TextView vip_address_tv;
	 private String strAddrID = "";
	 private OnClickListenerInterface listenerInterface;
	private Dialog dialog;
	 
	/**
	 * Parsing and showing the dialog both happen here, so each new instance opens a dialog.
	 */
	public ChangeCity(Context context,TextView vip_address_tv,OnClickListenerInterface listenerInterface) {
		this.context = context;
		this.vip_address_tv = vip_address_tv;
		this.listenerInterface = listenerInterface;
		json();
	}
	
	private void showAddressDialog() {

		dialog = new Dialog(context, R.style.popup_fade_anim);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.popup_fade_anim);
		dialog.setCanceledOnTouchOutside(true);
		final View view = LayoutInflater.from(context).inflate(R.layout.pop_city_change, null); 
		ViewGroup.LayoutParams pop = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		dialog.setContentView(view, pop);
		
		 Button ok_btn = (Button) view.findViewById(R.id.ok_tea_btn);
		 teaGroupW = (WheelView) view.findViewById(R.id.spin_tea_group);
		 teaChildW = (WheelView) view.findViewById(R.id.spin_tea_child);
		 childW = (WheelView) view.findViewById(R.id.child_tea_child);
		 teaGroupW.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == teaGroupW)
					updateCities();
			}
		});
			 
		 teaChildW.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == teaChildW){
					// Without a city array for the province, the one-item array stands in, so
					// index 0 still resolves.
					String[] areas = child.get(groupName);
					if (areas == null)
						areas = new String[] { "空" };
					childName = areas[newValue];
					updateAreas();
				}
			}
		});
		 
		 childW.addChangingListener(new OnWheelChangedListener() {
			 @Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (wheel == childW){
						// When the county lookup fails, areaName keeps its earlier value.
						String[] str = county.get(groupName+childName);
						if(str != null)
							areaName = str[newValue];
					}
				}
		 });
		 
		 // Tapping the blank area dismisses the dialog without calling the callback.
		 View blank = view.findViewById(R.id.blank_view_tea);     
	        blank.setOnClickListener(new View.OnClickListener() {            
	            @Override            
	            public void onClick(View v) {          
	            	dialog.dismiss();            
	              }        
	         });
	        
		 // The province wheel must have its adapter before updateCities reads its current item.
		 teaGroupW.setViewAdapter(new ArrayWheelAdapter<String>(context, group));
		 teaGroupW.setVisibleItems(7);
		 teaChildW.setVisibleItems(7);
		 childW.setVisibleItems(7);
		 updateCities();
		 updateAreas();

		 ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shown text is the plain joined names, with no separator between them.
					vip_address_tv.setText(groupName+childName+areaName);
					// When the joined names form no key, for example with the "  " placeholders,
					// get returns null and that null is passed to onCall.
					strAddrID = idtb.get(groupName+childName+areaName);
					listenerInterface.onCall(strAddrID);
					dialog.dismiss();
				}
			});
		    dialog.show(); 
	}

	
	//省市区json
	private void json() {
		String json;
		try {
			InputStream is = context.getResources().openRawResource(R.raw.city);
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			// The resource bytes are decoded as GB2312, so the file must be stored in that
			// encoding.
			json = new String(buffer, "GB2312");

			JSONObject jsonObject = new JSONObject(json);

			JSONArray resultTea = jsonObject.getJSONArray("citylist");

			group = new String[resultTea.length()];

			for (int i = 0; i < resultTea.length(); i++) {

				JSONObject tea = resultTea.getJSONObject(i);
				String areaname = tea.getString("areaname");
				int areaid = tea.getInt("areaid");
				group[i] = areaname;
				String citystr =  tea.getString("city");
				// The literal text "null" is how a JSON null reads through getString, so such
				// provinces and cities are left without child arrays.
				if(!citystr.equals("null")){
					JSONArray rs = tea.getJSONArray("city");		
					String[] citystrarr = new String[rs.length()];
					for (int j = 0; j < rs.length(); j++) {						
						JSONObject tea1 = rs.getJSONObject(j);
						String cityname = tea1.getString("areaname");
						String cityid = tea1.getString("areaid");
						
						

						citystrarr[j] = cityname;
						String countystr = tea1.getString("county");
						if (!countystr.equals("null")) {
							JSONArray rs2 = tea1.getJSONArray("county");
							String[] countystrarr = new String[rs2.length()];
							String[] countyidstrarr = new String[rs2.length()];
							for (int k = 0; k < rs2.length(); k++) {
								JSONObject re = rs2.getJSONObject(k);
								String countyname = re.getString("areaname");
								String countyid = re.getString("areaid");
								countystrarr[k] = countyname;
								countyidstrarr[k] = countyid;
								// County ids are the only ids stored; the province and city ids
								// that are read are never kept.
								idtb.put(areaname+cityname+countyname, countyid);
							}
							county.put(areaname+cityname, countystrarr);
						}

					}
					child.put(areaname, citystrarr);
				}
			}	
			// Reached only if the whole parse succeeds; any exception is printed and no dialog
			// appears.
			showAddressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does the same work as the three listeners added in showAddressDialog, choosing the branch by
	 * which wheel changed.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == teaGroupW)
			updateCities();
		else if (wheel == teaChildW){
			String[] areas = child.get(groupName);
			if (areas == null)
				areas = new String[] { "空" };
			childName = areas[newValue];
			updateAreas();
		}else if (wheel == childW){
			String[] str = county.get(groupName+childName);
			if(str != null)
				areaName = str[newValue];
		}
		
			
		
	}

/**
 * Takes the province at the wheel's current index, shows its cities, selects the first one and
 * then refreshes the counties.
 */
private void updateCities() {		//获取城市名称
		
		int pCurrent = teaGroupW.getCurrentItem();		//获取省份
		groupName = group[pCurrent];		//获取省份名称
		String[] cities = child.get(groupName);		//获取城市
		
		if (cities == null) {		//城市为空
			// A province with no cities gets a single blank entry, and the county name is blanked
			// to match.
			cities = new String[]{"  "};
			childName = cities[0];
			areaName =  "  ";
		}else{		//城市不为空
			childName = cities[0];
		}		
		teaChildW.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));		//设置城市数据
		teaChildW.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * Looks up the counties by the current province and city names, not by the city wheel index,
	 * and selects the first one.
	 */
	private void updateAreas() {		//获取县级名称
		int pCurrent = teaChildW.getCurrentItem();
		String[] ss = new String[group.length];
		
		String[] countystrarr = county.get(groupName+childName);
		if(countystrarr == null){
			countystrarr = new String[]{"  "};	
			areaName = countystrarr[0];
		}else{
			areaName =  countystrarr[0];
		}

		childW.setViewAdapter(new ArrayWheelAdapter<String>(context, countystrarr));
		childW.setCurrentItem(0);		
	}
 

}
