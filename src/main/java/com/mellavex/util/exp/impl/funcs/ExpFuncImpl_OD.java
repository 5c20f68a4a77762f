/*
 * Applies date arithmetic, written as option strings such as "y+1;m=3", either to compact digit
 * strings (year, year plus half-year or quarter digit, year-month, year-month plus ten-day digit,
 * or full yyyymmdd) or to a Calendar. The string path normalizes and splits the options, then
 * odSingleOperation sends each piece to a helper chosen by its first letter and by the length of
 * s. Each piece's result becomes the input of the next, so the order of the pieces matters. The
 * Calendar path copies the input and applies the pieces with Calendar.add and Calendar.set.
 */
package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * <p>时间操作函数执行方法</p>
 *
 */
public class ExpFuncImpl_OD {

	/**
	 * <p>方法名称：od</p>
	 * <p>功能说明：prepareOperateDate操作</p>
	 * @param s String 第一个实参值，期望格式为数字型
	 * @param option String 对s要执行的操作参数
	 * @return String 将option代表的对s进行操作后的结果
	 */
	public static String od(String s,String option){
		// A value that StrFunc.isNull treats as empty gives null, while an empty option gives s
		// back unchanged, so the two inputs behave differently on empty.
		if(StrFunc.isNull(s)){
			return null;
		}else if(StrFunc.isNull(option)){
			return s;
		}
		// Removes ASCII spaces, turns the full-width equals sign into '=' and lowercases, so "Y ＝
		// 2007" becomes "y=2007" before splitting on ASCII or full-width semicolons and commas.
		option=option.replaceAll(" ","").replaceAll("＝","=").toLowerCase();
		//过滤掉多余符号
		if (option == null || option.length() == 0) {
			return s;
		}
		//分割
		String[] options=option.toLowerCase().split(";|；|，|,");
		if(options == null || options.length == 0){
			return s;
		}
		
		//如果有短线，先把他去掉
		s=s.replaceAll("-", "");
		// Hyphens were already stripped, so "2006-01-15" is handled as "20060115". Pieces run left
		// to right, and the empty pieces left by doubled separators, as in "y+1;;m+2", are
		// skipped.
		for (int i=0;i<options.length;) {
			if (options[i]!=null&&options[i].length()>0) {
				//处理这一次操作
				s=odSingleOperation(s, options[i++]);
			}else{
				i++;
			}
		}
		return s;
	}

	/**
	 * <p>方法名称：odSingleOperation</p>
	 * <p>功能说明：执行一次操作</p>
	 * @param s String 要处理的数字
	 * @param option String 操作符的参数
	 * @return String 处理之后的结果
	 */
	private static String odSingleOperation(String s, String option){
		if (option == null || option.length() == 0) {
			return s;
		}
		// The operator letter sets the unit, and the digit count of s sets the format. For
		// example, "m+1" on "200601" goes to monthOperate, but on "20060115" it goes to
		// fullInforOperate.
		switch (option.charAt(0)) {
			case 'y':
				//对年的操作
				if (s.length()==8) {
					//八位时按完整日期操作
					return fullInforOperate(s, option);
				}else if(s.length()>=4){
					return yearOperate(s, option);
				}else{
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp1",
							"对年的操作第一个参数的位数不合法"));
				}
			case 'h':
				// The half-year option must begin with "hy", so its operator sits at index 2 and
				// its number starts at index 3, one place later than for the other units.
				if (option.charAt(1)=='y'){ //如果第一个参数是hy，则表示对半年的操作
					//最低必须为5位
					if (s.length()>=5) {
						return halfYearOperate(s, option);
					}else{
						throw new RuntimeException(I18N.getString(
								"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp2",
								"对半年的操作需要第一个参数位数至少为5位，如：20061表示2006年上半年"));
						
					}
				}else{//如果第二个参数不是完整的 hy的话
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp3",
							"第二个参数的操作符无效,对半年的操作符应为hy"));
				}
			case 'q':
				//对季度的操作
				if (s.length()>=5) {
					//最低必须为5位
					return quarterOperate(s, option);
				}else{
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp4",
							"对季度的操作需要第一个参数位数至少为5位，如：20061表示2006年第1季度"));
				}
			// A four-digit year gets "01" appended, so "2006" with "m+1" gives "200602".
			case 'm':
				//对月份的操作
				if (s.length()==8) {
					//八位时按完整日期操作
					return fullInforOperate(s, option);
				}else if(s.length()>=5&&s.length()<=7){
					//5-7位
					return monthOperate(s, option);
				}else if (s.length()==4) {
					//长度为4时，补零后操作
					return monthOperate(s+"01", option);
				}else{
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp5",
							"对月的操作需要第一个参数位数只能为5-8，如：200601,20061表示2006年1月份，2006011表示2006年1月上旬，20060101表示2006年1月1日"));
				}
			case 't'://对旬的操作
				if (s.length()==7) {
					//必须是7位
					return tendaysOperate(s, option);
				}else{
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp6",
							"对旬的操作需要第一个参数位数为7位，如：2006011表示2006年1月上旬"));
				}
			// "d=lastday" is tested before the length checks, so it accepts any s of six or more
			// digits. Other day options need six digits, which get day 01 appended, or eight.
			case 'd':
				//对日的操作
				if (option.equals("d=lastday")) {
					//如果是取最后一天，则调用单独的执行方法，防止溢出
					return lastdayOperate(s, option);
				}else if (s.length()==6) {
					//六位补足后操作
					return fullInforOperate(s+"01", option);
				}else if (s.length()==8) {
					//完整日期操作
					return fullInforOperate(s, option);
				}else{
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp7",
							"对日的操作需要第一个参数位数为8位，如：20060101表示2006年1月1日"));
				}
			default:
				throw new RuntimeException(I18N.getString(
						"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp8",
				"第二个参数的操作符无效"));
		}
	}
	//以下为各种时间算法
	/**
	 * <p>方法名称：fullInforOperate</p>
	 * <p>功能说明：对八位完整日期执行操作</p>
	 * @param s String
	 * @param option String
	 * @return String
	 */
	private static String fullInforOperate(String s, String option){
		// The constants 1, 2 and 5 below are Calendar.YEAR, MONTH and DATE, and month is
		// zero-based here. Calendar.add clamps the day to the end of the month, so "20060131" with
		// "m+1" gives "20060228".
		StringBuffer result=new StringBuffer();
		//首先取出年月日
		int year=Integer.parseInt(s.substring(0,4));
		int month=Integer.parseInt(s.substring(4, 6))-1;
		int date=Integer.parseInt(s.substring(6));
		//构造日期类
		Calendar t=Calendar.getInstance();

		//设置
		t.set(year,month, date);
		//注，月份需要-1
		if (option.charAt(0)=='y') {
			//对年的操作
			int yearValue=Integer.parseInt(option.substring(2));
			//=操作
			if (option.charAt(1)=='=') {
				//有可能是两位，如：99跟2099
				if (option.length()==3||option.length()==4) {
					// An option of length 3 or 4 carries one or two year digits, which are
					// expanded: "y=99" gives 1999 and "y=7" gives 2007. The result is applied as a
					// difference from the parsed year.
					if (yearValue>=50) {
						yearValue+=1900;
					}else{
						yearValue+=2000;
					}
				}
				//进行一次加年操作
				t.add(1, yearValue-year);
			}
			//+操作
			if (option.charAt(1)=='+') {
				// These three checks are separate ifs rather than an else chain, but they test
				// different operator characters, so at most one of them runs.
				t.add(1,yearValue);
			}
			//-操作
			if  (option.charAt(1)=='-'){
				t.add(1, -yearValue);
			}
		}else if (option.charAt(0)=='m') {
			//对月的操作
			int monthValue=Integer.parseInt(option.substring(2));
			//=操作
			if (option.charAt(1)=='=') {
				//由于月份从0开始，所以需要-1
				t.add(2,monthValue-month-1);
			}
			//+操作
			if (option.charAt(1)=='+') {
				t.add(2,monthValue);
			}
			//-操作
			if  (option.charAt(1)=='-'){
				t.add(2, -monthValue);				
			}
		}else if (option.charAt(0)=='d') {
			//对天的操作
			int dateValue=Integer.parseInt(option.substring(2));
			//=操作
			if (option.charAt(1)=='=') {
				// For '=', the difference from the current day is added. For example, "d=10" on
				// day 15 adds -5.
				t.add(5,dateValue-date);
			}
			//+操作
			if (option.charAt(1)=='+') {
				t.add(5,dateValue);
			}
			//-操作
			if  (option.charAt(1)=='-'){
				t.add(5, -dateValue);				
			}
		}
		
		//取得结果
		result.append(t.get(1));
		//对月份进行判断，如果不够十，就补一个零，防止，2001*1*3这种格式出现
		if ((t.get(2)+1)<10) {
			result.append(0);
		}
		result.append(t.get(2)+1);
		if (t.get(5)<10) {
			result.append(0);
		}
		result.append(t.get(5));
		return result.toString();
	}
	/**
	 * <p>方法名称：yearOperate</p>
	 * <p>功能说明：对年的操作</p>
	 * @param s String
	 * @param option String
	 * @return String
	 */
	private static String yearOperate(String s, String option){
		StringBuffer result=new StringBuffer();
		// Only the first four digits are treated as the year, and any remaining digits are copied
		// through unchanged. For example, "2006012" with "y+1" gives "2007012".
		int year=Integer.parseInt(s.substring(0,4));
		int yearValue=Integer.parseInt(option.substring(2));
		//=操作
		if (option.charAt(1)=='=') {
			//有可能是两位
			if (option.substring(2).length()<=2) {
				//小于50就是2000+否则为1900+
				if (Integer.parseInt(option.substring(2))>=50) {
					result.append(1900+yearValue);
				}else{
					result.append(2000+yearValue);
				}
			}else{
				//直接拼上去
				result.append(yearValue);
			}
			
		}else if(option.charAt(1)=='+'){
			result.append((year+yearValue));			
		}else if(option.charAt(1)=='-'){
			result.append(year-yearValue);
		}
		//保留后面的字符串（有可能有，2006012，2006031这种数）
		if (s.length()>4) {
			result.append(s.substring(4));
		}
		
		return result.toString();
	}
	/**
	 * Changes the half-year digit at index 4 and carries whole years. When index 4 is '0' and at
	 * least six digits are present, two digits are read, so "200601" gives half 1 and the output
	 * is re-emitted as "20061". Any digits after the half-year are appended again at the end. With
	 * '=', the given number is written without any range check.
	 */
	private static String halfYearOperate(String s, String option){
		StringBuffer result=new StringBuffer();
		//取出年
		int year=Integer.parseInt(s.substring(0,4));
		int halfYear=-1;
		//防止第二位为0
		String other="";
		//防止较小数，如：200601的01，超出范围
		if (s.charAt(4)=='0'&&s.length()>=6) {
			halfYear=Integer.parseInt(s.substring(4, 6));
			other+=s.substring(6);
		}else{
			halfYear=Integer.parseInt(s.substring(4,5));
			other+=s.substring(5);
		}
		int halfYearValue=Integer.parseInt(option.substring(3));
		if (option.charAt(2)=='=') {
			result.append(year);
			result.append(halfYearValue);
		}else if (option.charAt(2)=='+') {
			//如果加上结果大于了2
			if ((halfYear+halfYearValue)>2) {
				//先判断是否余2
				if ((halfYear+halfYearValue)%2!=0) {
					//不为0
					year=year+(halfYear+halfYearValue)/2;//整年
					// Worked example: "20062" with "hy+3" gives a sum of 5, which is odd, so the
					// year rises by 5/2=2 and the half becomes 1, giving "20081". An even sum such
					// as 4 means year+1 and half 2.
					halfYearValue=(halfYear+halfYearValue)%2;//剩余
				}else{
					year=year+(halfYear+halfYearValue)/2-1;//整年
					halfYearValue=2;//剩余
				}
				
				//拼接
				result.append(year);
				result.append(halfYearValue);
			}else{
				result.append(year);
				result.append((halfYear+halfYearValue));
			}
		}else if (option.charAt(2)=='-') {
			//如果减去的超过了界限
			if ((halfYear-halfYearValue)<1) {
				//注意，计算余2，需要看正数允许的余数
				year-=(halfYearValue-halfYear)/2+1;//整年
				// Worked example: "20061" with "hy-2" gives 1-2 < 1, so the year drops by
				// (2-1)/2+1=1 and the half becomes 2-1%2=1, giving "20051".
				halfYearValue=2-(halfYearValue-halfYear)%2;//剩余
				//拼接
				result.append(year);
				result.append(halfYearValue);
				
			}else{
				result.append(year);
				result.append(halfYear-halfYearValue);
			}
		}
		if (other.length()>0) {
			result.append(other);
		}
		return result.toString();
	}
	/**
	 * Works like halfYearOperate but wraps at 4 quarters, and the operator is at index 1 because
	 * the option starts with a single 'q'.
	 */
	private static String quarterOperate(String s, String option){
		StringBuffer result=new StringBuffer();
		//取出年
		int year=Integer.parseInt(s.substring(0,4));
		int quarter=-1;
		//防止第二位为0
		String other="";
		//防止较小季度位数，如：200601年的01，超出范围
		if (s.charAt(4)=='0'&&s.length()>=6) {
			quarter=Integer.parseInt(s.substring(4, 6));
			other+=s.substring(6);
		}else{
			quarter=Integer.parseInt(s.substring(4,5));
			other+=s.substring(5);
		}
		int quarterValue=Integer.parseInt(option.substring(2));
		if (option.charAt(1)=='=') {
			result.append(year);
			result.append(quarterValue);
		}else if (option.charAt(1)=='+') {
			//如果加上结果大于了4
			if ((quarter+quarterValue)>4) {
				//先判断是否余4
				if ((quarter+quarterValue)%4!=0) {
					//不为0
					year=year+(quarter+quarterValue)/4;//整年
					// Worked example: "20063" with "q+3" gives a sum of 6, and 6%4=2, so the year
					// rises by 1 and the quarter becomes 2, giving "20072".
					quarterValue=(quarter+quarterValue)%4;//剩余
				}else{
					year=year+(quarter+quarterValue)/4-1;//整年
					quarterValue=4;//剩余
				}
				//拼接
				result.append(year);
				result.append(quarterValue);
			}else{
				result.append(year);
				result.append((quarter+quarterValue));
			}
		}else if (option.charAt(1)=='-') {
			//如果减去的超过了界限
			if ((quarter-quarterValue)<1) {
				//注意：计算余4时，需要根据正数的余数计算
				year-=(quarterValue-quarter)/4+1;//整年
				// Worked example: "20061" with "q-5" drops the year by 4/4+1=2 and sets the
				// quarter to 4-4%4=4, giving "20044".
				quarterValue=4-(quarterValue-quarter)%4;//剩余
				//拼接
				result.append(year);
				result.append(quarterValue);
			}else{
				result.append(year);
				result.append(quarter-quarterValue);
			}
		}
		if (other.length()>0) {
			result.append(other);
		}
		return result.toString();
	}
	/**
	 * A five-digit s holds a one-digit month. Six or seven digits hold a two-digit month, followed
	 * by an optional ten-day digit that is copied to the end. The month in the output is always
	 * written as two digits.
	 */
	private static String monthOperate(String s, String option){
		StringBuffer result=new StringBuffer();
		//取出年
		int year=Integer.parseInt(s.substring(0,4));
		int month=-1;
		if (s.length()==5) {
			month=Integer.parseInt(s.substring(4));
		}else{
			month=Integer.parseInt(s.substring(4,6));
		}
		int monthValue=Integer.parseInt(option.substring(2));
		//保留月份之后的部分，如：2006011的旬
		String other="";
		if (s.length()>6) {
			other+=s.substring(6);
		}
		if (option.charAt(1)=='=') {
			result.append(year);
			//如果长度小于两，补零
			if (monthValue<10) {
				result.append(0);
			}
			result.append(monthValue);
		}else if (option.charAt(1)=='+') {
			//如果加上结果大于了12
			if ((month+monthValue)>12) {
				//先判断是否余12
				if ((month+monthValue)%12!=0) {
					//不为0
					year=year+(month+monthValue)/12;//整年
					// Worked example: "200611" with "m+14" gives 25, and 25%12=1, so the year
					// rises by 2 and the result is "200801". A sum that is an exact multiple of 12
					// ends in month 12 of the year before.
					monthValue=(month+monthValue)%12;//剩余
				}else{
					year=year+(month+monthValue)/12-1;//整年
					monthValue=12;//剩余
				}
				//拼接
				result.append(year);
				//如果长度小于两，补零
				if (monthValue<10) {
					result.append(0);
				}
				result.append(monthValue);
			}else{
				result.append(year);
				//如果长度小于两，补零
				if ((month+monthValue)<10) {
					result.append(0);
				}
				result.append(month+monthValue);
			}
		}else if (option.charAt(1)=='-') {
			//如果减去的超过了界限
			if ((month-monthValue)<1) {
				// Worked example: "2006011" with "m-1" gives month 0, so the year drops by
				// 0/12+1=1 and the month becomes 12-0=12, giving "2005121" with the ten-day digit
				// kept.
				year-=(monthValue-month)/12+1;//整年
				monthValue=12-(monthValue-month)%12;//剩余

				//拼接
				result.append(year);
				//如果长度小于两，补零
				if (monthValue<10) {
					result.append(0);
				}
				result.append(monthValue);
			}else{
				result.append(year);
				monthValue = month-monthValue;
				//如果长度小于两，补零
				if (monthValue<10) {
					result.append(0);
				}
				result.append(monthValue);
			}
		}
		if (other.length()>0) {
			result.append(other);
		}
		return result.toString();
	}
	/**
	 * <p>方法名称：tendaysOperate</p>
	 * <p>功能说明：对旬的操作</p>
	 * @param s String
	 * @param option String
	 * @return String
	 */
	private static String tendaysOperate(String s, String option){
		// s is exactly seven digits here: year, two-digit month, and a ten-day digit from 1 to 3.
		// Overflow carries first into months and then into years.
		StringBuffer result=new StringBuffer();
		//取出年
		int year=Integer.parseInt(s.substring(0,4));
		int month=Integer.parseInt(s.substring(4,6));
		int tenDay=Integer.parseInt(s.substring(6));
		int tenDayValue=Integer.parseInt(option.substring(2));
		
		//=操作
		if (option.charAt(1)=='=') {
			result.append(s.substring(0,6));
			result.append(tenDayValue);
		}else if (option.charAt(1)=='+') {
			//如果加上结果大于了3
			if ((tenDay+tenDayValue)>3) {
				//先判断是否余3
				if ((tenDay+tenDayValue)%3!=0) {
					// Worked example: "2006123" with "t+1" gives 4, so the month becomes 13 and
					// the ten-day digit 1. The month check below then turns this into year 2007,
					// month 1, giving "2007011".
					month=month+(tenDay+tenDayValue)/3;
					tenDayValue=(tenDay+tenDayValue)%3;
				}else{
					month=month+(tenDay+tenDayValue)/3-1;
					tenDayValue=3;
				}
				//继续判断月份
				if (month>12) {
					//先判断是否余12
					if (month%12!=0) {
						year=year+month/12;//整年
						month=month%12;//剩余
					}else{
						year=year+month/12-1;//整年
						month=12;//剩余
					}
				}
				//拼接
				result.append(year);
				if (month<10) {
					result.append(0);
				}
				result.append(month);
				
				result.append(tenDayValue);
			}else{
				result.append(year);
				if (month<10) {
					result.append(0);
				}
				result.append(month);
				result.append(tenDay+tenDayValue);
			}
		}else if (option.charAt(1)=='-') {
			//如果减去的超过了界限
			if ((tenDay-tenDayValue)<1) {
				//注意：计算余3时，需要根据正数的余数计算
				month-=(tenDayValue-tenDay)/3+1;//整月
				// Worked example: "2006011" with "t-1" leaves month 1-(0/3+1)=0 and ten-day digit
				// 3-0=3. The month then wraps to December of 2005, giving "2005123".
				tenDayValue=3-(tenDayValue-tenDay)%3;//剩余
				//判断月的天数
				if (month<1) {
					//先判断是否余12(负数余12可得到负数，需要加-1年)
					year-=-month/12+1;//整年
					month=12-(-month)%12;//剩余
				}
				//拼接
				result.append(year);
				if (month<10) {
					result.append(0);
				}
				result.append(month);
				result.append(tenDayValue);
			}else{
				result.append(year);
				if (month<10) {
					result.append(0);
				}
				result.append(month);
				result.append(tenDay-tenDayValue);
			}
		}
		return result.toString();
	}
	/**
	 * <p>方法名称：lastdayOperate</p>
	 * <p>功能说明：d=lastday操作</p>
	 * @param s String
	 * @param option String
	 * @return String
	 */
	private static String lastdayOperate(String s,String option){
		// The day is set to 1 before the maximum is read, so that a day of month left over from
		// the current date, such as 31, cannot roll a short month like February into the next one.
		// The digits after the sixth are replaced, so "20060215" gives "20060228".
		StringBuffer result=new StringBuffer();
		Calendar t=Calendar.getInstance();
		t.set(Calendar.YEAR, Integer.parseInt(s.substring(0, 4)));
		t.set(Calendar.MONTH, Integer.parseInt(s.substring(4, 6))-1);
		t.set(Calendar.DAY_OF_MONTH, 1);
		//这是前六位
		result.append(s.substring(0,6));
		//这是以每月的最后一日来作为最后一位
		int lastDay=t.getActualMaximum(Calendar.DATE);
		result.append(lastDay);
		return result.toString();
	}
	
	
	
	/**
	 * <p>方法名称：od</p>
	 * <p>功能说明：对日期执行操作</p>
	 * @param dd Calendar
	 * @param option String
	 * @return Calendar
	 */
 	public static Calendar od(Calendar dd,String option){
 		// Copies the instant into a new Calendar so that the add and set calls below change the
 		// copy and not the caller's dd.
 		Calendar d = Calendar.getInstance(TimeZone.getDefault());
 		d.setTimeInMillis(dd.getTimeInMillis());
		//以下为判断是否合理的操作
		option = option.replaceAll(" ","").replaceAll("＝","=").toLowerCase();
		if (option == null || option.length()==0) return d;
		String[] options = option.toLowerCase().split(";|；|，|,");
		if(options == null || options.length==0) return d;
		
		// Pieces are applied in order, each one to the Calendar returned by the previous one, and
		// empty pieces are skipped.
		for(int i=0;i<options.length;){
			if (options[i]!=null&&options[i].length()>0) {
				d = odSingleOperation(d, options[i++]);
			}else{
				i++;
			}
		}
		return d;
	}
 	/**
 	 * Fields are read before dispatch, and the month is made one-based so that "m=" can subtract
 	 * it directly. A letter other than y, m or d leaves d unchanged here, without the exception
 	 * that the string path throws.
 	 */
 	private static Calendar odSingleOperation(Calendar d,String option){
		//以下是进行具体操作
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH)+1;
		int date = d.get(Calendar.DATE);
		//对实参进行初步分解
		if (option.charAt(0)=='y') {
			//对年的操作
			d = yearOperates(option, year, d);
		}else if (option.charAt(0)=='m') {
			//对月的操作
			d = monthOperates(option, month, d);
		}else if (option.charAt(0)=='d') {
			//对天的操作
			d = dayOperates(option, date, d);
		}
		return d;
 	}
	
	private static Calendar yearOperates(String option,int year,Calendar d){
		//对年的操作
		int yearValue=Integer.parseInt(option.substring(2));
		// Uses the same two-digit expansion as fullInforOperate: on a date in 2006, "y=07" means
		// 2007 and adds one year.
		if (option.charAt(1)=='=') {
			//有可能是两位，如：99跟2099
			if (option.length()==3||option.length()==4) {
				if (yearValue>=50) {
					yearValue+=1900;
				}else{
					yearValue+=2000;
				}
			}
			//进行一次加年操作
			d.add(Calendar.YEAR, yearValue-year);
		}
		//+操作
		else if (option.charAt(1)=='+') {
			d.add(Calendar.YEAR, yearValue);
		}
		//-操作
		else if  (option.charAt(1)=='-'){
			d.add(Calendar.YEAR, -yearValue);
		}
		return d;
	}
	
	private static Calendar monthOperates(String option,int month,Calendar d){
		int monthValue=Integer.parseInt(option.substring(2));
		//=操作
		if (option.charAt(1)=='=') {
			// Month-end clamping comes from Calendar.add, so "m=2" on 31 January gives the last
			// day of February.
			d.add(Calendar.MONTH,monthValue-month);
		}
		//+操作
		else if (option.charAt(1)=='+') {
			d.add(Calendar.MONTH,monthValue);
		}
		//-操作
		else if  (option.charAt(1)=='-'){
			d.add(Calendar.MONTH, -monthValue);				
		}
		return d;
	}
	
	/**
	 * Any option containing "d=lastday" sets the day to the actual maximum of the Calendar's
	 * current month. Otherwise "d=10" on the 25th adds -15 days.
	 */
	private static Calendar dayOperates(String option,int date,Calendar d){
		//如果操作不是d=lastday则为正常日期操作
		if (option.indexOf("d=lastday")==-1) {
			//对天的操作
			int dateValue=Integer.parseInt(option.substring(2));
			//=操作
			if (option.charAt(1)=='=') {
				d.add(Calendar.DATE,dateValue-date);
			}
			//+操作
			else if (option.charAt(1)=='+') {
				d.add(Calendar.DATE,dateValue);
			}
			//-操作
			else if  (option.charAt(1)=='-'){
				d.add(Calendar.DATE, -dateValue);				
			}
		}else{
			//否则将日期，设为最大天数
			d.set(Calendar.DATE, d.getActualMaximum(Calendar.DATE));
		}
		return d;
	}
	
}
