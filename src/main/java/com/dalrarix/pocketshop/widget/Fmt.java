/*
 * Turns numbers into display strings with DecimalFormat patterns picked by an integer code, and
 * converts date strings between fixed layouts with SimpleDateFormat, returning "-" when a date
 * cannot be parsed. Each method is static and builds a new formatter on every call, so calls share
 * no state. The last two helpers test for blank text and take the part of a file name after its
 * last dot.
 */
package com.dalrarix.pocketshop.widget;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Fmt
{
	/**
	 * 将double按格式标识格式化输出（标识3带千分位）
	 * 
	 * @param num
	 * @param patternIndex
	 *            分类参数
	 * @return
	 */
	public static String FormatsPoint(double num, int patternIndex)
	{
		// Codes map to patterns: 0 gives no decimals, 1 one, 2 two, 3 two with thousands grouping,
		// and any other code falls back to two; for example 1234567.891 with code 3 gives
		// "1,234,567.89", and 12.3 with code 2 gives "12.30".
		String strPattern;
		switch (patternIndex)
		{
			case 0:
				strPattern = "#####0";
				break;
			case 1:
				strPattern = "#####0.0";
				break;
			case 2:
				strPattern = "#####0.00";
				break;
			case 3:
				strPattern = "###,###,##0.00";
				break;
			default:
				strPattern = "#####0.00";
				break;
		}

		// Separator symbols come from the default locale, so the grouping and decimal marks can
		// differ from "," and ".".
		DecimalFormat df = new DecimalFormat(strPattern);

		return df.format(num);
	}

	/**
	 * 将小数格式化为分类输出（限制小数位）
	 * 
	 * @param num
	 *            需要格式化数
	 * @param patternIndex
	 *            格式标识
	 * @return
	 */
	public static String fmtToPoint(String num, int patternIndex)
	{
		// A null amount counts as zero, so it prints as "￥0" or "￥0.00" depending on the code.
		if (num == null)
		{
			num = "0";
		}
		String strPattern;
		switch (patternIndex)
		{
			case 0:
				strPattern = "#####0";
				break;
			case 1:
				strPattern = "#####0.0";
				break;
			case 2:
				strPattern = "#####0.00";
				break;
			case 3:
				strPattern = "###,###,##0.00";
				break;
			// Code 5 only adds optional leading digits, so it prints the same digits as code 2;
			// code 4 goes to the default.
			case 5:
				strPattern = "########0.00";
				break;
			default:
				strPattern = "#####0.00";
				break;
		}

		DecimalFormat df = new DecimalFormat(strPattern);

		// Double.parseDouble throws NumberFormatException for non-numeric text.
		return "￥" + df.format(Double.parseDouble(num));
	}

	/**
	 * 移除年月中间的分隔符
	 * 
	 * @param num
	 * @return
	 */
	public static String removeYM(String num)
	{
		// Expects "yyyy-MM" or longer, with one separator at index 4, and keeps characters 0–3 and
		// 5–6, so "yyyy-MM" becomes "yyyyMM"; input shorter than 7 characters throws
		// StringIndexOutOfBoundsException.
		return num.substring(0, 4) + num.substring(5, 7);
	}

	/**
	 * 补齐年月中添加年月日中文“年月”
	 * 
	 * @param num
	 * @return
	 */
	public static String appendYM(String num)
	{
		// Same slicing as removeYM, with 年 after the year and 月 after the month.
		return num.substring(0, 4) + "年" + num.substring(5, 7) + "月";
	}

	/**
	 * 补齐日期中添加MM-dd
	 * 
	 * @param num
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String appendMD(String num)
	{
		String ym;
		// 将:"yyyy-MM-dd"转化成"MM-dd"格式
		try
		{
			SimpleDateFormat sdfOld = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfNew = new SimpleDateFormat("MM-dd");
			// parse reads from the start and ignores trailing text, and the format is lenient by
			// default, so an out-of-range day rolls into the next month instead of failing.
			Date d = sdfOld.parse(num);
			ym = sdfNew.format(d);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			ym = "-";
		}

		return ym;
	}

	/**
	 * 补齐日期中添加yyyy/MM/dd
	 * 
	 * @param num
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String appendYMD(String num)
	{
		String ym;
		// 将:"yyyyMMdd"转化成"yyyy/MM/dd"格式
		try
		{
			SimpleDateFormat sdfOld = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy/MM/dd");
			Date d = sdfOld.parse(num);
			ym = sdfNew.format(d);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			ym = "-";
		}

		return ym;
	}

	/**
	 * 补齐日期中添加yyyy.MM.dd
	 * 
	 * @param num
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String appendYMDHM(String num)
	{
		String ym;
		// 将:"yyyyMMddHHmmss"转化成"yyyy.MM.dd"格式
		try
		{
			// All 14 digits must be present to parse; the time part is read but dropped from the
			// output.
			SimpleDateFormat sdfOld = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy.MM.dd");
			Date d = sdfOld.parse(num);
			ym = sdfNew.format(d);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			ym = "-";
		}

		return ym;
	}

	/**
	 * 补齐年月日转换为yyyyMMdd格式
	 * 
	 * @param num
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String appendToYMD(String num)
	{
		String ym;
		// 将:"yyyy.MM.dd"转化成"yyyyMMdd"格式
		try
		{
			SimpleDateFormat sdfOld = new SimpleDateFormat("yyyy.MM.dd");
			SimpleDateFormat sdfNew = new SimpleDateFormat("yyyyMMdd");
			// Does the reverse of appendYMDHM's output style, turning the dotted date back into
			// eight digits.
			Date d = sdfOld.parse(num);
			ym = sdfNew.format(d);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			ym = "-";
		}

		return ym;
	}

	/**
	 * 判断是否为空格,\n等
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isEmpty(String input)
	{
		// Only space, tab, CR and LF count as blank; other whitespace, such as a form feed, makes
		// the text non-empty.
		if (input == null || "".equals(input))
			return true;

		for (int i = 0; i < input.length(); i++)
		{
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取文件类型
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileFormat(String fileName)
	{
		if (isEmpty(fileName)) return "";

		// With no dot, lastIndexOf gives -1 and the whole name is returned; "a.tar.gz" gives "gz",
		// and a trailing dot gives "".
		int point = fileName.lastIndexOf('.');
		return fileName.substring(point + 1);
	}

}
