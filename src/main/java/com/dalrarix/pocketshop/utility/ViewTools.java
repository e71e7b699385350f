/*
 * Validates a date picked for the start or end field, writes it into the matching TextView as
 * yyyy-MM-dd and reports the range to a DataChangeCallback. Dates are compared as 14-digit numbers
 * of the form yyyyMMddHHmmss. The start uses 000000 and the end uses 235959, so a single day forms
 * a valid range, and nowDate gives the end of today as the upper limit.
 */
package com.dalrarix.pocketshop.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarix.pocketshop.clickCallback.DataChangeCallback;

import java.util.Calendar;

public class ViewTools {
	    DataChangeCallback callback;
	    private final static String BEGINTIME="000000";
	    private final static String ENDTIME="235959";
		/**
		 * 更新起止日期
		 */
		@SuppressLint("ShowToast") 
		public static void updateDisplay(Context context, TextView begin_text, TextView end_text, int y, int m, int d, int dateFlag, final DataChangeCallback callback) {
 			// m is zero-based like Calendar.MONTH, so it is shown as m + 1 padded to two digits: m
 			// = 2 and d = 5 give -03-05.
 			if (dateFlag == 1) { 
 				StringBuilder str_begin = new StringBuilder().append(y).append("-").append((m + 1) < 10 ? "0" + (m + 1) : (m + 1)).append("-").append((d < 10) ? ("0" + d) : (d));
				String beginTime = str_begin.toString().replace("-","")+BEGINTIME;
 				// The other field's text must be all digits once the dashes are removed, or
 				// parseLong throws NumberFormatException.
 				String endTime = end_text.getText().toString().replace("-","")+ENDTIME;
 				long begin_t = Long.parseLong(beginTime);
 				long end_t = Long.parseLong(endTime);
 				// True only when begin_t > end_t. The same day passes, since 000000 is below
 				// 235959.
 				if ((begin_t >= end_t) && (begin_t != end_t)) {
 					Toast.makeText(context,"起始时间不能大于终止时间",Toast.LENGTH_SHORT).show();
 				}else {
 					begin_text.setText(str_begin);
 					callback.dataChangeCall(beginTime, endTime);
 				}
				
 			}else if (dateFlag == 2) {
 				//终止时间
 				StringBuilder str_end = new StringBuilder().append(y).append("-").append((m + 1) < 10 ? "0" + (m + 1) : (m + 1)).append("-").append((d < 10) ? ("0" + d) : (d));
 				String beginTime = begin_text.getText().toString().replace("-","")+BEGINTIME;
 				String endTime = str_end.toString().replace("-","")+ENDTIME;
 				long begin_t = Long.parseLong(beginTime);
 				long end_t = Long.parseLong(endTime);
 				// The end is accepted when it is after the start and no later than the end of
 				// today. Because nowDate ends in 235959, picking today is allowed.
 				if ((begin_t < end_t) && (end_t < nowDate())|| (begin_t < end_t) && (end_t == nowDate())) {
 					end_text.setText(str_end);
 					callback.dataChangeCall(beginTime, endTime);
				}else if (end_t > nowDate()) {
					Toast.makeText(context, "终止时间不能大于当前时间", Toast.LENGTH_SHORT).show();
				}else if (begin_t > end_t) {
					Toast.makeText(context,"终止时间不能小于起始时间",Toast.LENGTH_SHORT).show();
				}
			}else if(dateFlag == 0){
				 // This branch only updates the two fields, from the 1st of month m to day d, and
				 // never calls the callback.
				 String beginTime = new StringBuilder().append(y).append((m + 1) < 10 ? "0" + (m + 1) : (m + 1)).append("01").toString();
 				 String endTime = new StringBuilder().append(y).append((m + 1) < 10 ? "0" + (m + 1) : (m + 1)).append((d < 10) ? ("0" + d) : (d)).toString();
 				 begin_text.setText(new StringBuilder().append(y).append("-").append((m + 1) < 10 ? "0" + (m+ 1) : (m + 1)).append("-").append("01"));
 				 end_text.setText(new StringBuilder().append(y).append("-").append((m + 1) < 10 ? "0" + (m + 1) : (m + 1)).append("-").append((d < 10) ? ("0" + d) : (d)));
			}
		}
		
		/**获取当前时间
		 * 
		 */
		public static long nowDate(){
			Calendar c = Calendar.getInstance();
			int nowYear = c.get(Calendar.YEAR);
 			int nowMonth = c.get(Calendar.MONTH);
 			int nowDay = c.get(Calendar.DAY_OF_MONTH);
 			StringBuilder str_nowtime = new StringBuilder().append(nowYear).append("-").append((nowMonth + 1) < 10 ? "0" + (nowMonth + 1) : (nowMonth + 1)).append("-").append((nowDay < 10) ? ("0" + nowDay) : nowDay);
 			// Uses the same layout as the end values in updateDisplay, so end_t can be compared
 			// with it directly as a number.
 			String nowTime = str_nowtime.toString().replace("-","")+ENDTIME;
 			return Long.parseLong(nowTime);
		}
}
