/*
 * Applies a chain of date adjustments, written as options such as "y+1;m=3;d=lastday", either to a
 * compact digit string or to a Calendar. For strings, od removes hyphens, splits the options and
 * passes the running value through odSingleOperation once per option. That method picks a handler
 * by the option's first letter and by the string's length. An 8-digit value is a year-month-day
 * and goes through a Calendar, while shorter strings are read as a year followed by a month,
 * half-year, quarter or ten-day digit and are shifted with plain carry arithmetic. The Calendar
 * overload uses the same option syntax but handles only years, months and days, and changes the
 * passed object in place.
 */
package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.StrFunc;

import java.util.Calendar;

/**
 * <p>Title: 函数Impl</p>
 * <p>Description:od操作，对日期字符串或Calendar做年、半年、季度、月、旬、日的设置和加减
 * </p>
 */
public class ExpFuncImpl_OD {

	    /**
	     * Returns null when StrFunc.isNull holds for the date, and returns the date unchanged when
	     * it holds for the options; otherwise returns the output of the last option, so
	     * "2006-01-15" is handled as "20060115".
	     */
	    public static String od(String date,String optionstr)
	    {
	        if(StrFunc.isNull(date)){
	            return null;
	        }
	        if(StrFunc.isNull(optionstr)){
	            return date;
	        }
	        // Spaces are removed, the full-width equals sign becomes '=' and letters are lowered,
	        // so " Y = 98 " and "y＝98" both reach the handlers as "y=98".
	        optionstr = optionstr.replaceAll(" ","").replaceAll("＝","=").toLowerCase();
	        if (optionstr == null || optionstr.length() == 0) {
	          return date;
	        }
	        // Options may be separated by ASCII or full-width semicolons and commas; empty pieces
	        // produced by doubled separators are skipped by the loop below.
	        String [] options  = optionstr.toLowerCase().split(";|；|，|,");
	        if(options==null || options.length==0){
	            return date;
	        }else{
	            date = date.replaceAll("-","");  //将日期中的-去掉
	            int index = 0;
	            while(index<options.length){
	                if(options[index]!=null && options[index].length()>0){
	                    // Each option sees the output of the previous one, so order matters:
	                    // "m+1;d=lastday" on 20060131 gives 20060228, because the month step
	                    // already clamps the day to February.
	                    date = odSingleOperation(date,options[index++]);
	                }else{
	                    index++;
	                }
	            }
	               return date;
	        }
	    }

	    /**
	     * Chooses a handler from the option's first letter and the current string's length; a
	     * length that does not fit the chosen unit throws a RuntimeException instead of guessing a
	     * layout.
	     */
	    private static String odSingleOperation(String date,String optionstr){
	        if(optionstr == null || optionstr.length() == 0) {
	            return date;
	        }
	        switch (optionstr.charAt(0)) {
	            case 'y':
	                // An 8-digit date goes through a Calendar so day-of-month limits are
	                // respected; any other length of at least 4 only rewrites the leading year and
	                // keeps the rest.
	                if(date.length()==8)
	                    return fullInforOperate(date,optionstr);
	                else if(date.length()>=4)
	                    return yearOperate(date,optionstr);
	                else
	                    throw new RuntimeException("对年的操作第一个参数的位数不合法");

	            case 'm':
	                // A bare 4-digit year gets "01" appended first, so "2006" with "m+2" becomes
	                // "200603".
	                if(date.length()==8)
	                    return fullInforOperate(date,optionstr);
	                else if(date.length()>=5 && date.length()<=7)
	                    return monthOperate(date,optionstr);
	                else if(date.length()==4)
	                    return monthOperate(date+"01",optionstr);
	                else
	                    throw new RuntimeException("对月的操作需要第一个参数位数只能为5-8，如：200601,20061表示2006年1月份，2006011表示2006年1月上旬，20060101表示2006年1月1日");

	            case 'd':
	                // The exact option "d=lastday" skips the length checks because lastdayOperate
	                // reads only the first six digits; for other day options a 6-digit month is
	                // treated as its first day.
	                if(optionstr.equals("d=lastday"))
	                    return lastdayOperate(date,optionstr);
	                if(date.length()==6)
	                    return fullInforOperate(date+"01",optionstr);
	                else if(date.length()==8)
	                    return fullInforOperate(date,optionstr);
	                else
	                    throw new RuntimeException("对日的操作需要第一个参数位数为8位，如：20060101表示2006年1月1日");

	            case 't':
	                // Ten-day periods need yyyyMM followed by one digit from 1 to 3.
	                if(date.length()==7)
	                    return tendaysOperate(date,optionstr);
	                else
	                    throw new RuntimeException("对旬的操作需要第一个参数位数为7位，如：2006011表示2006年1月上旬");

	            case 'h':
	                // Half-year options are the two letters "hy" followed by the operator, so the
	                // operator sits at index 2 instead of 1.
	                if(optionstr.charAt(1)=='y'){
	                    //半年度选项
	                    if(date.length()>=5){
	                        return halfYearOperate(date,optionstr);
	                    }else{
	                        throw new RuntimeException("对半年的操作需要第一个参数位数至少为5位，如：20061表示2006年上半年");
	                    }

	                }else{
	                    throw new RuntimeException("第二个参数的操作符无效,对半年的操作符应为hy");
	                }
	            case 'q':
	                 if(date.length()>=5){
	                        return quarterOperate(date,optionstr);
	                    }else{
	                        throw new RuntimeException("对季度的操作需要第一个参数位数至少为5位，如：20061表示2006年第1季度");
	                    }
	            default:
	                throw new RuntimeException("第二个参数的操作符无效");

	        }
	    }

	    /**
	         * 全面对日期进行操作
	         * @param date String 源日期
	         * @param optionstr String 加减操作
	         * @return String 返回的日期
	         */
	        private static String fullInforOperate(String date,String optionstr){

	             StringBuffer result = new StringBuffer();

	             // Reads yyyyMMdd; the month is made 0-based for Calendar, and the day takes
	             // everything after the sixth digit.
	             int year = Integer.parseInt(date.substring(0,4));
	             int month = Integer.parseInt(date.substring(4,6))-1;
	             int day = Integer.parseInt(date.substring(6));
	            // getInstance starts from the current moment and time zone; only year, month and
	            // day are overwritten, and the time of day never reaches the output.
	            Calendar t = Calendar.getInstance();
	             t.set(year,month,day);

	             if(optionstr.charAt(0)=='y'){
	                 int temp = Integer.parseInt(optionstr.substring(2));

	                 if(optionstr.charAt(1) == '='){
	                     //同年度选项
	                         if(optionstr.length()==3 || optionstr.length()==4){
	                                 // Option lengths 3 and 4 mean one or two digits after "y=",
	                                 // which pivot at 50: "y=98" means 1998 and "y=05" means 2005,
	                                 // while longer values are full years.
	                                 if(temp>=50){
	                                     temp+=1900;
	                                 }else{
	                                     temp+=2000;
	                                 }
	                         }
	                     // The year is applied as an offset, so month and day stay, except that
	                     // Calendar.add turns 29 February into 28 February in a non-leap year.
	                     t.add(Calendar.YEAR,temp-year);
	                 }
	                 if(optionstr.charAt(1) == '+'){
	                     //年度选项
	                     t.add(Calendar.YEAR,temp);
	                 }
	                 if(optionstr.charAt(1) == '-'){
	                     //年度选项
	                     t.add(Calendar.YEAR,-temp);
	                 }

	             }else if(optionstr.charAt(0)=='m'){
	                 int temp = Integer.parseInt(optionstr.substring(2));

	                 // month holds the 0-based value, hence the extra -1: on 20060315 (month 2),
	                 // "m=7" adds 7-2-1 = 4 months and gives 20060715.
	                 if(optionstr.charAt(1) == '='){
	                     //同月份选项
	                     t.add(Calendar.MONTH,temp-month-1);
	                 }
	                 if(optionstr.charAt(1) == '+'){
	                     //月份选项
	                     t.add(Calendar.MONTH,temp);
	                 }
	                 if(optionstr.charAt(1) == '-'){
	                     //月份选项
	                     t.add(Calendar.MONTH,-temp);
	                 }

	             }else if(optionstr.charAt(0)=='d'){
	                 int temp = Integer.parseInt(optionstr.substring(2));

	                 // A day beyond the month rolls forward: "d=40" on 20060115 adds 25 days and
	                 // gives 20060209, and "d=0" gives 20051231.
	                 if(optionstr.charAt(1) == '='){
	                     //日选项
	                     t.add(Calendar.DATE,temp-day);
	                 }
	                 if(optionstr.charAt(1) == '+'){
	                     //日选项
	                     t.add(Calendar.DATE,temp);
	                 }
	                 if(optionstr.charAt(1) == '-'){
	                     //日选项
	                     t.add(Calendar.DATE,-temp);
	                 }
	             }
	             result.append(t.get(Calendar.YEAR));
	             // Month and day are zero-padded so the result keeps the 8-digit layout the next
	             // option expects.
	             if((t.get(Calendar.MONTH)+1)<10){
	                 result.append(0);
	             }
	             result.append(t.get(Calendar.MONTH)+1);
	             if(t.get(Calendar.DATE)<10){
	                 result.append(0);
	             }
	             result.append(t.get(Calendar.DATE));

	            return result.toString();

	        }

	         /**
	          * 对年的操作
	          * @param date   源日期
	          * @param optionstr  加减操作
	          * @return   当前日期
	          */
	         private static String yearOperate(String date,String optionstr){
	            StringBuffer result = new StringBuffer();

	             // Only the first four digits change; any following month, quarter, half-year or
	             // ten-day digits are copied back unchanged, so "20063" with "y-1" gives "20053".
	             int year = Integer.parseInt(date.substring(0,4));
	             int temp = Integer.parseInt(optionstr.substring(2));

	             if(optionstr.charAt(1) == '='){
	                  //同年选项
	                  if(optionstr.substring(2).length()<=2){
	                        // Uses the same pivot at 50 as the Calendar path, but chooses it by
	                        // the digit count after '=', so "y=7" gives 2007 and "y=2010" stays
	                        // 2010.
	                        if(Integer.parseInt(optionstr.substring(2))>=50)
	                            result.append(1900+temp);
	                        else
	                            result.append(2000+temp);
	                    }else
	                        result.append(temp);
	              }else if(optionstr.charAt(1) == '+'){
	                  //加上年度选项
	                  result.append(year + temp);
	              }else if(optionstr.charAt(1) == '-'){
	                  //减去年度选项
	                  result.append(year - temp);
	              }
	            if(date.length()>4)
	                result.append(date.substring(4));
	            return result.toString();

	       }

	        /**
	         * 对半年的操作
	         * @param date   源日期
	         * @param optionstr  加减操作
	         * @return   当前日期
	         */
	        private static String halfYearOperate(String date,String optionstr){
	           StringBuffer result = new StringBuffer();

	            int year = Integer.parseInt(date.substring(0,4));
	            int halfyear = -1;
	            String other = "";
	            // A '0' right after the year, with at least six characters, means a two-digit
	            // period such as "200602"; otherwise one digit is read. The rest goes into other
	            // and is appended after the new period, which is written without padding.
	            if(date.charAt(4)=='0' && date.length()>=6){
	                    halfyear = Integer.parseInt(date.substring(4,6));
	                    other+=date.substring(6);
	            }else{
	                    halfyear = Integer.parseInt(date.substring(4,5));
	                    other+=date.substring(5);
	            }
	            // The operator is at index 2 for "hy" options, so the number starts at index 3.
	            int temp = Integer.parseInt(optionstr.substring(3));

	            if(optionstr.charAt(2) == '='){ // "hy=1"
	                 //同半年度选项
	                 result.append(year);
	                 result.append(temp);
	            }else if(optionstr.charAt(2) == '+'){ // "hy+1"
	                    //加上半年度选项
	                    if(halfyear + temp > 2){

	                        // Carry for adding: 2006 second half plus 3 gives 5, which is odd, so
	                        // the year grows by 5/2 = 2 and the half is 1 (20081); an even sum
	                        // such as 2+2 leaves remainder 0, so the year grows by one less and
	                        // the half is 2 (20072).
	                        if( (halfyear+temp)%2 !=0 ){ //处理恰好在整年的情况
	                            year +=(halfyear+temp)/2;
	                            temp = (halfyear+temp)%2;
	                        }else{
	                            year +=(halfyear+temp)/2 - 1;
	                            temp = 2;
	                        }
	                        result.append(year);
	                        result.append(temp);
	                    }else{
	                        result.append(year);
	                        result.append(halfyear + temp);
	                    }
	            }else if(optionstr.charAt(2) == '-'){ // "hy-1"
	                    //减去半年度选项
	                    if(halfyear-temp <1){

	                        // Borrow for subtracting: 20061 with "hy-1" has a gap of 0, so the
	                        // year drops by 1 and the half becomes 2 (20052); with "hy-2" the gap
	                        // is 1, so the year drops by 1 and the half becomes 1 (20051).
	                        year -= (temp-halfyear)/2 + 1;
	                        temp = 2-(temp-halfyear)%2;

	                        result.append(year);
	                        result.append(temp);

	                    }else{
	                        result.append(year);
	                        result.append(halfyear - temp);

	                    }
	            }
	           if(other.length()>0)
	               result.append(other);
	           return result.toString();

	         }

	        /**
	         * 对季度的操作
	         * @param date   源日期
	         * @param optionstr  加减操作
	         * @return   当前日期
	         */
	        private static String quarterOperate(String date,String optionstr){
	           StringBuffer result = new StringBuffer();

	            int year = Integer.parseInt(date.substring(0,4));
	            int quarter = -1;
	            String other = "";
	            // The period is read as for half-years: "200603" gives quarter 3 from two digits
	            // and "20063" gives it from one.
	            if(date.charAt(4)=='0' && date.length()>=6){
	                    quarter = Integer.parseInt(date.substring(4,6));
	                    other+=date.substring(6);
	            }else{
	                    quarter = Integer.parseInt(date.substring(4,5));
	                    other+=date.substring(5);
	            }
	            int temp = Integer.parseInt(optionstr.substring(2));

	            if(optionstr.charAt(1) == '='){ // "q=1"
	                 //同季度选项
	                 result.append(year);
	                 result.append(temp);
	            }else if(optionstr.charAt(1) == '+'){ // "q+1"
	                    //加上季度选项
	                    if(quarter + temp > 4){

	                        // Carry works as for half-years but with 4: 20064 plus 1 gives 5,
	                        // remainder 1, so the result is 20071; 20064 plus 4 gives 8, remainder
	                        // 0, so the year grows by 8/4-1 = 1 and the quarter stays 4 (20074).
	                        if( (quarter+temp)%4 !=0 ){ //处理恰好在整年的情况
	                            year +=(quarter+temp)/4;
	                            temp = (quarter+temp)%4;
	                        }else{
	                            year +=(quarter+temp)/4 - 1;
	                            temp = 4;
	                        }
	                        result.append(year);
	                        result.append(temp);
	                    }else{
	                        result.append(year);
	                        result.append(quarter + temp);
	                    }
	            }else if(optionstr.charAt(1) == '-'){ // "q-1"
	                    //减去季度选项
	                    if(quarter-temp <1){

	                        // Borrow: 20061 with "q-1" has a gap of 0, so the year drops by 1 and
	                        // the quarter becomes 4 (20054); with "q-5" the gap is 4, so the year
	                        // drops by 2 and the quarter is 4 (20044).
	                        year -= (temp-quarter)/4 + 1;
	                        temp = 4-(temp-quarter)%4;

	                        result.append(year);
	                        result.append(temp);

	                    }else{
	                        result.append(year);
	                        result.append(quarter - temp);

	                    }
	            }
	           if(other.length()>0)
	               result.append(other);
	           return result.toString();

	         }

	        /**
	              * 对月的操作
	              * @param date   源日期
	              * @param optionstr  加减操作
	              * @return   当前日期
	              */
	           private static String monthOperate(String date,String optionstr){
	               StringBuffer result = new StringBuffer();

	                int year = Integer.parseInt(date.substring(0,4));
	                int month = -1;
	                // A 5-digit string holds a one-digit month ("20061"); longer ones hold two
	                // digits, and anything after the sixth digit, such as the ten-day digit in
	                // "2006011", is appended unchanged.
	                if(date.length()==5)
	                    month = Integer.parseInt(date.substring(4));
	                else
	                    month = Integer.parseInt(date.substring(4,6));
	                int temp = Integer.parseInt(optionstr.substring(2));
	                String other="";
	                if(date.length()>6)
	                    other+=date.substring(6);

	                if(optionstr.charAt(1) == '='){
	                    //同月份选项
	                    result.append(year);
	                    // The new month is written with a leading zero below 10 in every branch,
	                    // so "20061" with "m=3" becomes "200603".
	                    if(temp<10)
	                            result.append(0);
	                    result.append(temp);

	               }else if(optionstr.charAt(1) == '+'){
	                    //加上月份选项
	                    if(month + temp > 12){

	                        // Carry: 11 plus 3 is 14, remainder 2, so the year grows by 1 and the
	                        // month is 02; 12 plus 12 is 24, remainder 0, so the year grows by
	                        // 24/12-1 = 1 and the month is 12.
	                        if( (month+temp)%12 !=0 ){ //处理恰好在整年的情况
	                            year +=(month+temp)/12;
	                            temp = (month+temp)%12;
	                        }else{
	                            year +=(month+temp)/12 - 1;
	                            temp = 12;
	                        }
	                        result.append(year);
	                        if(temp<10)
	                                result.append(0);
	                        result.append(temp);
	                    }else{
	                        result.append(year);
	                       if(month + temp <10)
	                                result.append(0);
	                        result.append(month + temp);
	                    }

	                }else if(optionstr.charAt(1) == '-'){
	                    //减去月份选项
	                    if(month-temp <1){

	                        // Borrow: month 3 with "m-15" has a gap of 12, so the year drops by
	                        // 12/12+1 = 2 and the month becomes 12-0 = 12, turning 200603 into
	                        // 200412.
	                        year -= (temp-month)/12+1;
	                        temp = 12-(temp-month)%12;

	                        result.append(year);
	                        if(temp<10)
	                                result.append(0);
	                        result.append(temp);
	                    }else{

	                        result.append(year);
	                        temp = month - temp;
	                        if(temp<10)
	                                result.append(0);
	                        result.append(temp);

	                    }
	                }
	                if(other.length()>0)
	                    result.append(other);
	               return result.toString();

	           }
	           /**
	            * 对旬的操作
	            * @param date   源日期
	            * @param optionstr  加减操作
	            * @return   当前日期
	            */
	           private static String tendaysOperate(String date,String optionstr){
	               StringBuffer result = new StringBuffer();

	                // Reads yyyyMM followed by the ten-day digit; the caller only sends
	                // 7-character strings here.
	                int year = Integer.parseInt(date.substring(0,4));
	                int month = Integer.parseInt(date.substring(4,6));
	                int tendays = Integer.parseInt(date.substring(6));
	                int temp = Integer.parseInt(optionstr.substring(2));

	                if(optionstr.charAt(1) == '='){
	                    //同旬选项
	                    result.append(date.substring(0,6));
	                    result.append(temp);

	               } else if(optionstr.charAt(1) == '+'){
	                    //加上旬选项
	                    if(tendays + temp > 3){

	                        // Carry first moves whole months, three periods each, and then month
	                        // overflow moves years: 2006123 with "t+1" gives period 1 in month 13,
	                        // which becomes month 1 of 2007, so the result is 2007011.
	                        if((tendays+temp)%3 != 0) { //处理恰好在整月的情况
	                            month += (tendays+temp)/3;
	                            temp = (tendays+temp)%3;
	                        }else{
	                            month += (tendays+temp)/3 - 1;
	                            temp = 3;
	                        }
	                        if(month>12)
	                        {
	                            if(month%12!=0)
	                            {
	                                year+= month/12;
	                                month = month%12;
	                            }
	                            else
	                            {
	                                year+= month/12-1;
	                                month = 12;
	                            }
	                        }

	                        result.append(year);
	                        if(month<10)
	                            result.append(0);
	                        result.append(month);
	                        result.append(temp);
	                    }else {
	                        result.append(year);
	                        if(month<10)
	                            result.append(0);
	                        result.append(month);
	                        result.append(tendays + temp);
	                    }

	                }else if(optionstr.charAt(1) == '-'){
	                //减去旬选项
	                    if(tendays-temp <1){

	                        // Borrow steps back months, and then years once the month drops below
	                        // 1: 2006011 with "t-1" gives period 3 in month 0, which becomes
	                        // December 2005, so the result is 2005123.
	                        month -= (temp-tendays)/3 + 1;

	                        temp = 3-(temp-tendays)%3;

	                        if(month<1)
	                        {
	                                year-=  -month/12+1;
	                                month = 12-(-month)%12;
	                        }

	                        result.append(year);
	                        if(month<10)
	                            result.append(0);
	                        result.append(month);
	                        result.append(temp);

	                    }else{

	                        result.append(year);
	                        if(month<10)
	                            result.append(0);
	                        result.append(month);
	                        result.append(tendays-temp);

	                    }

	                }

	               return result.toString();

	           }

	           /**
	            * 对每月最后一天的操作,只能是d=lastday的形式
	            * @param date   源日期
	            * @param optionstr  加减操作
	            * @return   当前日期
	            */
	            private static String lastdayOperate(String date,String optionstr) {
	                StringBuffer result = new StringBuffer();
	                Calendar t = Calendar.getInstance();

	                t.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
	                t.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
	                // Day 1 is set before asking for the maximum because the instance starts on
	                // today's day, and a day such as 31 combined with February would normalize
	                // into March and report 31.
	                t.set(Calendar.DAY_OF_MONTH, 1);

	                // Keeps only the first six digits and appends the last day in place of
	                // anything after them, so "20060215" gives "20060228".
	                result.append(date.substring(0, 6));
	                int lastDay = t.getActualMaximum(Calendar.DAY_OF_MONTH);
	                result.append(lastDay);

	                return result.toString();

	            }

	           /**
	            * 对Calendar做od操作，返回类型为Calendar
	            * @param d 源日期，会被直接修改
	            * @param optionstr 操作，多个操作之间用;或,分隔
	            * @return 操作后的日期
	            */
	           public static Calendar od(Calendar d, String optionstr) {
	               // Options are normalized and split as in the string overload, but the Calendar
	               // is not copied: each option calls add or set on d itself, and the same object
	               // is returned.
	               optionstr = optionstr.replaceAll(" ","").replaceAll("＝","=").toLowerCase();
	               if (optionstr == null || optionstr.length() == 0) {
	                 return d;
	               }
	               String [] options  = optionstr.toLowerCase().split(";|；|，|,");
	               if(options==null || options.length==0){
	                   return d;
	               }else{
	                   int index = 0;
	                   while(index<options.length){
	                       if(options[index]!=null && options[index].length()>0){
	                           d = odSingleOperation(d,options[index++]);
	                       }else{
	                           index++;
	                       }
	                   }
	                      return d;
	               }
	           }


	           /**
	            * Year, month (1-based) and day are read before the change and passed to the
	            * handlers; an option that starts with any letter other than y, m or d leaves d
	            * unchanged.
	            */
	           private static Calendar odSingleOperation(Calendar d,String optionstr) {
	               int year = d.get(Calendar.YEAR);
	               int month = d.get(Calendar.MONTH) + 1;
	               int day = d.get(Calendar.DATE);
	               if (optionstr.charAt(0) == 'y') {
	                   d=yearOperates(optionstr, year, d);
	               }
	               else if (optionstr.charAt(0) == 'm') {
	                   d=monthOperates(optionstr, month, d);
	               }
	               else if (optionstr.charAt(0) == 'd') {
	                   d =dayOperates(optionstr,day,d);
	               }
	               return d;
	           }


	           private static Calendar yearOperates(String optionstr, int year, Calendar d) {
	               int temp = Integer.parseInt(optionstr.substring(2));

	               // Uses the same pivot at 50 for one or two digits, and the offset from the
	               // current year keeps month and day, apart from Calendar.add clamping 29
	               // February.
	               if (optionstr.charAt(1) == '=') {
	                   //同年选项
	                   if (optionstr.length() == 3 || optionstr.length() == 4) {
	                       if (temp >= 50) {
	                           temp += 1900;
	                       }
	                       else {
	                           temp += 2000;
	                       }
	                   }
	                   d.add(Calendar.YEAR, temp - year);
	               }
	               else if (optionstr.charAt(1) == '+') {
	                   //年度选项
	                   d.add(Calendar.YEAR, temp);
	               }
	               else if (optionstr.charAt(1) == '-') {
	                   //年度选项
	                   d.add(Calendar.YEAR, -temp);
	               }
	               return d;
	           }


	           private static Calendar monthOperates(String optionstr, int month, Calendar d) {
	               int temp = Integer.parseInt(optionstr.substring(2));
	               // month is 1-based here, so the offset has no extra -1 as in fullInforOperate:
	               // March with "m=7" adds 4 months.
	               if (optionstr.charAt(1) == '=') {
	                   //同月份选项
	                   d.add(Calendar.MONTH, temp - month);
	               }
	               else if (optionstr.charAt(1) == '+') {
	                   //月份选项
	                   d.add(Calendar.MONTH, temp);
	               }
	               else if (optionstr.charAt(1) == '-') {
	                   //月份选项
	                   d.add(Calendar.MONTH, -temp);
	               }
	               return d;
	           }


	           private static Calendar dayOperates(String optionstr, int day, Calendar d) {
	               // Any option containing "d=lastday" moves to the last day of the current month,
	               // so 15 February 2006 becomes the 28th; other day options shift by days and
	               // roll across months.
	               if(optionstr.indexOf("d=lastday")==-1){
	                   int temp = Integer.parseInt(optionstr.substring(2));
	                   if (optionstr.charAt(1) == '=') {
	                       //日选项
	                       d.add(Calendar.DATE, temp - day);
	                   }
	                   else if (optionstr.charAt(1) == '+') {
	                       //日选项
	                       d.add(Calendar.DATE, temp);
	                   }
	                   else if (optionstr.charAt(1) == '-') {
	                       d.add(Calendar.DATE, -temp);
	                   }
	               }else {
	                   d.set(Calendar.DAY_OF_MONTH,d.getActualMaximum(Calendar.DAY_OF_MONTH));
	               }
	               return d;
	           }

}
