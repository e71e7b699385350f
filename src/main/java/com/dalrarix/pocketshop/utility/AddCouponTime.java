/*
 * Turns a picked year, month and day into yyyy-MM-dd text for a begin or end date field, and
 * refuses a pick that would put the begin date after the end date. Dates are compared as longs of
 * the form yyyyMMddHHmmss. Begin dates get the time 000000 and end dates get 235959, so a begin
 * and end on the same day still compare as in order. The month argument is zero-based, as Calendar
 * returns it, and it is shifted by one before display.
 */
package com.dalrarix.pocketshop.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class AddCouponTime {
	private static final String BEGINTIME = "000000";
	private static final String ENDTIME = "235959";
    /**
     * A dateFlg of 1 sets the begin field and 2 sets the end field. A dateFlg of 0 sets the begin
     * field to the first day of the picked month and the end field to the picked day. Any other
     * dateFlg changes nothing.
     */
    @SuppressLint("ShowToast")
	public static void updateDisplay(Context context,TextView begin_text, TextView end_text, int frommYear,
			int frommMonth, int frommDay, int dateFlg) {
		
		String beginTime = "";
		String endTime = "";
		long begin_t = 0 ,end_t = 0;
			
		if (dateFlg == 1) {  
			StringBuilder str_begin = new StringBuilder().append(frommYear)
					.append("-")
					.append(
							(frommMonth + 1) < 10 ? "0" + (frommMonth + 1)
									: (frommMonth + 1))
					.append("-")
					.append((frommDay < 10 ? "0" + (frommDay) : (frommDay)));
			// Removing the dashes and appending 000000 makes numeric order match date order; for
			// example, month 2 and day 5 become ...0305000000.
			begin_t = Long.parseLong(str_begin.toString().replace("-", "") + BEGINTIME);
			if(!"".equals(end_text.getText().toString())){
				endTime = end_text.getText().toString().replace("-", "") + ENDTIME;
				end_t = Long.parseLong(endTime);
			}
			// An empty end field means there is no upper limit, so the pick is accepted without a
			// comparison.
			if(!"".equals(endTime)){
				if (begin_t < end_t || begin_t == end_t) {
					begin_text.setText(str_begin);
				}else{
					// A rejected pick leaves the field's old text unchanged and only shows this
					// toast.
					Toast.makeText(context, "起始时间不能大于终止时间", Toast.LENGTH_SHORT).show();
				}
			}else{
				begin_text.setText(str_begin);
			}
		} else if (dateFlg == 2){ 
			StringBuilder str_end = new StringBuilder().append(frommYear)
					.append("-")
					.append(
							(frommMonth + 1) < 10 ? "0" + (frommMonth + 1)
									: (frommMonth + 1))
					.append("-")
					.append(frommDay < 10 ? "0" + frommDay : frommDay);

			if(!"".equals(begin_text.getText().toString())){
				beginTime = begin_text.getText().toString().replace("-", "") + BEGINTIME;
				begin_t = Long.parseLong(beginTime);
			}
			// The end date gets 235959 so that an end on the same day as the begin is still
			// accepted.
			end_t = Long.parseLong(str_end.toString().replace("-", "") + ENDTIME);
			if(!"".equals(beginTime)){
				//比较起始时间和终止时间
				if (begin_t < end_t || begin_t == end_t) {
					end_text.setText(str_end);
				}else if(begin_t > end_t){
					Toast.makeText(context, "终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
				}
			}else{
				end_text.setText(str_end);
			}
		}else if(dateFlg == 0){
			//所选月份的1日至所选日期
			StringBuilder str_starttime = new StringBuilder().append(frommYear)
					.append(
							(frommMonth + 1) < 10 ? "0" + (frommMonth + 1)
									: (frommMonth + 1)).append("01");
			StringBuilder str_nowtime = new StringBuilder().append(frommYear)
					.append(
							(frommMonth + 1) < 10 ? "0" + (frommMonth + 1)
									: (frommMonth + 1))
									.append(
											(frommDay < 10 ? "0" + (frommDay)
													: (frommDay)));
			// The begin field always becomes day 01 of the picked month, and the code does not
			// check it against any existing end field.
			begin_text.setText(new StringBuilder().append(frommYear).append("-")
					.append((frommMonth + 1) < 10 ? "0" + (frommMonth + 1): (frommMonth + 1)).append("-").append("01"));
			end_text.setText(new StringBuilder().append(frommYear).append("-")
					.append((frommMonth + 1) < 10 ? "0" + (frommMonth + 1): (frommMonth + 1)).append("-")
					.append((frommDay < 10 ? "0" + (frommDay) : (frommDay))));
			
		}
	
	}
	
	/**
	 * Returns today in the same yyyyMMdd235959 form as end dates, so it can be compared with them
	 * directly.
	 */
	public static long nowDate(){
		//获取现在日期
		Calendar c = Calendar.getInstance();
		int nowYear = c.get(Calendar.YEAR);
		int nowMonth = c.get(Calendar.MONTH);
		int nowDay = c.get(Calendar.DAY_OF_MONTH);
		StringBuilder str_nowtime = new StringBuilder().append(nowYear)
				.append("-")
				.append(nowMonth + 1 < 10 ? "0" + (nowMonth + 1) : nowMonth + 1)
				.append("-").append(nowDay < 10 ? "0" + nowDay : nowDay);
		return Long.parseLong(str_nowtime.toString().replace("-", "") + ENDTIME);
	}
	
}
