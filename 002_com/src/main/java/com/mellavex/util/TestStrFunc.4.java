package com.mellavex.util;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import junit.framework.TestCase;

/**
 * <p/>
 * 全面测试StrFunc工具类的方法。
 * </p>
 */
public class TestStrFunc extends TestCase {
    /**
     * 覆盖<code>date2str</code>方法的测试。
     */
    public void testDate2str() {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so 6 is July. The time of day keeps the current clock,
        // and these tests only check year, month and day.
        c.set(2006, 6, 31);

        // 日期2006年07月31号
        assertEquals("20060731", StrFunc.date2str(c, "yyyymmdd"));
        assertEquals("060731", StrFunc.date2str(c, "yymmdd"));
        // A lowercase year field keeps as many trailing digits as it has letters. "yy" gives 06
        // and "y" gives 6.
        assertEquals("60731", StrFunc.date2str(c, "ymmdd"));
        assertEquals("2006年07月31日", StrFunc.date2str(c, "yyyy年mm月dd日"));
        assertEquals("06年07月31日", StrFunc.date2str(c, "yy年mm月dd日"));
        assertEquals("07月31日", StrFunc.date2str(c, "mm月dd日"));
        assertEquals("2006年07月31", StrFunc.date2str(c, "yyyy年mm月dd"));
        assertEquals("2006-07-31", StrFunc.date2str(c, "yyyy-mm-dd"));
        assertEquals("06-07-31", StrFunc.date2str(c, "yy-mm-dd"));
        assertEquals("2006 07 31", StrFunc.date2str(c, "yyyy mm dd"));
        assertEquals("2006/07/31", StrFunc.date2str(c, "yyyy/mm/dd"));
        // July is in the third quarter. "qq" pads it to 03, while "q" gives 3.
        assertEquals("2006 03 07 31", StrFunc.date2str(c, "yyyy qq mm dd"));
        assertEquals("2006/3/07/31", StrFunc.date2str(c, "yyyy/q/mm/dd"));

        // Uppercase fields give Chinese numerals with no zero padding. 07 becomes 七 and 31 becomes
        // 三十一.
        assertEquals("二零零六年七月三十一日", StrFunc.date2str(c, "YYYY年MM月DD日"));
        assertEquals("二零零六年七月三十一", StrFunc.date2str(c, "YYYY年MM月DD"));
        assertEquals("零六年七月三十一", StrFunc.date2str(c, "YY年MM月DD"));
        assertEquals("二零零六年七月", StrFunc.date2str(c, "YYYY年MM月"));
        assertEquals("七月三十一", StrFunc.date2str(c, "MM月DD"));
        assertEquals("二零零六年", StrFunc.date2str(c, "YYYY年"));
        assertEquals("七月", StrFunc.date2str(c, "MM月"));
        assertEquals("三十一日", StrFunc.date2str(c, "DD日"));
        assertEquals("三季", StrFunc.date2str(c, "QQ季"));
        assertEquals("三季", StrFunc.date2str(c, "Q季"));
        assertNull("日期传参null", StrFunc.date2str(null, "yyyy/q/mm/dd"));

        // An empty or null format falls back to yyyy-mm-dd.
        assertEquals("格式信息传参\"\"", "2006-07-31", StrFunc.date2str(c, ""));
        assertEquals("格式信息传参null", "2006-07-31", StrFunc.date2str(c, null));
        // Text with no field letters is returned unchanged.
        assertEquals("格式信息传参这个字串不是日期格式", "这个字串不是日期格式", StrFunc.date2str(c, "这个字串不是日期格式"));

        // With mixed case, only the first letter of each field decides the output. A leading
        // capital gives Chinese numerals, and a leading lowercase letter gives digits.
        assertEquals("二零零六七三十一", StrFunc.date2str(c, "YyYyMmDd"));
        assertEquals("20060731", StrFunc.date2str(c, "yYyYmMdD"));
        assertEquals("31日七月二零零六年", StrFunc.date2str(c, "dd日MM月YYYY年"));
        assertEquals("二零零六年七月31日",
                StrFunc.date2str(c, "YYYY年MM月dd日"));
        assertEquals("零六年七月31日",
                StrFunc.date2str(c, "YY年MM月dd日"));
        assertEquals("二零零六七三十一", StrFunc.date2str(c, "YYYYMMDD"));
        assertEquals("零六七三十一", StrFunc.date2str(c, "YYMMDD"));
        assertEquals("二零零六-七-三十一",
                StrFunc.date2str(c, "YYYY-MM-DD"));

        assertEquals("Jul31", StrFunc.date2str(c, "mmmdd"));
        assertEquals("2006Jul31", StrFunc.date2str(c, "yyyymmmdd"));
        assertEquals("Jul 2006", StrFunc.date2str(c,
                "mmm yyyy"));
        assertEquals("Jul 31,2006", StrFunc.date2str(c,
                "mmm dd,yyyy"));
        assertEquals("2006 Jul 31", StrFunc.date2str(c,
                "yyyy mmm dd"));

        // An MM field also parses a single-digit month such as 1月.
        assertEquals("200201", StrFunc.date2str(StrFunc.str2date(
                "2002年1月10号", "YYYY年MM月DD号"), "yyyymm"));
        assertEquals("20020110", StrFunc.date2str(StrFunc.str2date(
                "2002年1月10号", "YYYY年MM月DD号"), "yyyymmdd"));
        assertEquals("2002年01月10号", StrFunc
                .date2str(StrFunc.str2date("2002年1月10号", "YYYY年MM月DD号"), "yyyy年mm月dd号"));
    }// =====测试覆盖date2str方法结束===

    /**
     * 覆盖<code>str2date</code>方法的测试。测试说明：
     * <ul>
     * <li>把以下格式的例子做为输入验证是否能够将正确的时间字串解析为日期Calendar对象，
     * 例如：如果该时间是<code>2006-07-31</code> ，则年份要正确，月份要正确，日期要正确。</li>
     * </ul>
     */
    public void testStr2Date() {
        Calendar c = Calendar.getInstance();
        c.set(2006, 6, 31);
        // 本例关注<code>Calendar</code>对象表示的日期年、月、日。
        assertNull("str传参null", StrFunc.str2date(null, "YYYY-MM-DD"));

        // A message is compared only when both SimpleDateFormat and str2date throw. If either one
        // does not throw, nothing is checked.
        try {
            new SimpleDateFormat("yyyy-MM-dd").parse("这不是表时间的字串");
        } catch (Exception e) {
            try {
                StrFunc.str2date("这不是表时间的字串", "YYYY-MM-DD");
            } catch (RuntimeException ex) {
                assertEquals("应该抛" + e.getMessage() + "却抛出的" + ex.getMessage(), e.getMessage(), ex
                        .getMessage());
            }
        }

        try {
            new SimpleDateFormat("这个不是日期格式字串").parse("2006-07-31");
        } catch (Exception e) {
            try {
                StrFunc.str2date("2006-07-31", "这个不是日期格式字串");
            } catch (RuntimeException ex) {
                assertEquals("应该抛" + e.getMessage() + "却抛出的" + ex.getMessage(), e.getMessage(), ex
                        .getMessage());
            }
        }

        // A null format is parsed as year-month-day joined by dashes.
        testC(c, StrFunc.str2date("2006-07-31", null));

        testC(c, StrFunc.str2date("2006-07-31", "YYYY-MM-DD"));

        testC(c, StrFunc.str2date("2006年07月31", "YYYY年MM月DD"));

        testC(c, StrFunc.str2date("2006年07月31日", "YYYY年MM月DD日"));

        testC(c, StrFunc.str2date("2006年07月31日", "yyyy年MM月DD日"));

        c.set(2006, 6, 01);
        testC(c, StrFunc.str2date("2006年07月1", "yyyy年MM月dd"));

        // Trailing text after the last field is ignored.
        testC(c, StrFunc.str2date("2006年07月1", "yyyy年MM月"));

        // 本例关注<code>Calendar</code>对象表示的日期年、月、日。
        c.set(2006, 6, 0);
        // Calendar is lenient here, so day 0 of July rolls back to June 30, and day -1 to June 29.
        // str2date must give the same dates from the literal June strings.
        testC(c, StrFunc.str2date("2006年06月30", "yyyy年MM月dd"));

        // 本例关注<code>Calendar</code>对象表示的日期年、月、日。
        c.set(2006, 6, -1);
        testC(c, StrFunc.str2date("2006年06月29", "yyyy年MM月dd"));

        // 本例关注<code>Calendar</code>对象表示的日期年、月、日。
        c.set(2006, 5, 1);

        // When the format has no day field, the day is always 1, whatever digits trail the month.
        testC(c, StrFunc.str2date("2006年06月30", "yyyy年MM月"));
        testC(c, StrFunc.str2date("2006年06月8", "yyyy年MM月"));
        testC(c, StrFunc.str2date("2006年Jun月29", "yyyy年mmm月"));
    }// =====测试覆盖str2date方法结束===

    /**
     * Only year, month and day are compared, so time fields from getInstance do not matter.
     */
    private void testC(Calendar c1, Calendar c2) {
        assertEquals("比较日期年份", c1.get(Calendar.YEAR), c2.get(Calendar.YEAR));
        assertEquals("比较日期月份", c1.get(Calendar.MONTH), c2.get(Calendar.MONTH));
        assertEquals("比较日期天数", c1.get(Calendar.DAY_OF_MONTH), c2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 覆盖str2Color方法的测试
     */
    public static void testStr2Color() {
        // A null string, a missing leading '#', or a bare "#" all give the default color.
        assertEquals("传参null", Color.BLACK, StrFunc.str2Color(null, Color.black));
        assertEquals("传参&32ab90", Color.BLACK, StrFunc.str2Color("&32ab90", Color.black));
        assertEquals("传参#", Color.CYAN, StrFunc.str2Color("#", Color.CYAN));
        try {
            assertEquals("传参#80ff6", Color.GREEN, StrFunc.str2Color("#80ff6", Color.green));
            fail("这里应该会抛StringIndexOutOfBoundsException却没有");
        } catch (StringIndexOutOfBoundsException e) {
            fail("源代码第一句判断，字符串长度小于2应该改为小于7");
        }
        // Only the first six hex digits after the leading '#' count, and the rest of the string is
        // ignored.
        assertEquals("传参#ff0000#00ff00", Color.RED, StrFunc.str2Color("#ff0000#00ff00",
                Color.black));
        try {
            StrFunc.str2Color("#zehowa", Color.magenta);
            fail("这里应该会抛NumberFormatException却没有");
        } catch (NumberFormatException e) {
            fail("如果不能正常转换，应该做处理，返回默认值");
        }
        assertEquals(new Color(0xff, 0x00, 0x08), StrFunc.str2Color("#ff0008", Color.darkGray));
        // 测试项：设置默认值为null时，能正确返回指定字串的color？
        assertEquals(Color.RED, StrFunc.str2Color("#ff0000", null));
        assertEquals(Color.GREEN, StrFunc.str2Color("#00ff00", null));
        assertEquals(Color.BLUE, StrFunc.str2Color("#0000ff", null));
        // 颜色字串先转换为color再转换回字串，值不变
        assertEquals("#123456", StrFunc.color2Str(StrFunc.str2Color("#123456", null)));
        // 不是合法颜色字串时应返回默认颜色
        assertEquals("#0000ff", StrFunc.color2Str(StrFunc.str2Color("67123456", Color.blue)));
        assertEquals(Color.yellow, StrFunc.str2Color(StrFunc.color2Str(Color.yellow), Color.pink));
    }// =====测试`str2Color`方法结束===

    /**
     * 覆盖`color2Str`方法的测试例子
     */
    public static void testColor2Str() {
        try {
            StrFunc.color2Str(null);
            fail("这里应该会抛NullPointerException却没有");
        } catch (NullPointerException e) {
            fail("应该对null传参进行处理");
        }
        assertEquals("#ff0000", StrFunc.color2Str(Color.RED));
        assertEquals("#00ff00", StrFunc.color2Str(Color.GREEN));
        assertEquals("#0000ff", StrFunc.color2Str(Color.BLUE));
        // Each channel is two lowercase hex digits, so 23, 48 and 176 become 17, 30 and b0.
        assertEquals("#1730b0", StrFunc.color2Str(new Color(23, 48, 176)));

        // Color(int) drops the alpha byte and color2Str writes only RGB. So 0x7FFFFFFF gives white
        // and 0x80000000 gives black.
        assertEquals("#ffffff", StrFunc.color2Str(new Color(0x7FFFFFFF)));
        assertEquals("#000000", StrFunc.color2Str(new Color(0x80000000)));

        // 同一个color值转换为字串再转换回Color后应相等，默认值传null不影响
        assertEquals(new Color(0x123456), StrFunc.str2Color(StrFunc
                .color2Str(new Color(0x123456)), null));
    }// =====测试`color2Str`函数结束===

    /**
     * 测试将一个字串编码转换为hex值表示的URI字串格式
     */
    public static void testEscapeURIComponent() throws Exception {
        assertEquals("传参null", null, StrFunc.escapeURIComponent(null));

        assertEquals("传参:莫imba荣in人感觉肯定减肥么偶",
                "莫imba荣in人感觉肯定减肥么偶",
                StrFunc.unescapeURIComponent(StrFunc.escapeURIComponent("莫imba荣in人感觉肯定减肥么偶")));

        String s = "测试";
        String esc = "%25u6D4B%25u8BD5";
        assertEquals("传参" + s, esc, StrFunc.escapeURIComponent(s));

        s = "1@~!<123>?/dir}{可口可乐＋——)^%$#@!`*&^';|-=HI}";
        esc = "1%40%257E%2521%253C123%253E%253F%2Fdir%257D%257B%25u53EF%25u53E3%25u53EF%25u4E50%25uFF0B%25u2014%25u2014%2529%255E%2525%2524%2523%40%2521%2560*%2526%255E%2527%253B%257C-%253DHI%257D";
        assertEquals("传参" + s, esc, StrFunc.escapeURIComponent(s));

        s = "1${EA|AF}$可口可乐";
        esc = "1%2524%257BEA%257CAF%257D%2524%25u53EF%25u53E3%25u53EF%25u4E50";
        assertEquals("传参" + s, esc, StrFunc.escapeURIComponent(s));
    }// =====测试URI编码正确性的方法结束===

    public static void testGetDataFormat() {

        // The first flag picks "#,##0" over "###0". Decimals are added only when the second flag
        // is true and the count is above zero, with one '0' per place.
        assertEquals("false, false, 2", "###0", StrFunc.getDataFormat(false, false, 2));
        assertEquals("false, true, 8", "###0.00000000", StrFunc.getDataFormat(false, true, 8));
        assertEquals("false, false, 2", "###0", StrFunc.getDataFormat(false, true, 0));

        assertEquals("true, false, 8", "#,##0", StrFunc.getDataFormat(true, false, 8));
        assertEquals("true, true, 5", "#,##0.00000", StrFunc.getDataFormat(true, true, 5));
        assertEquals("true, true, 5", "#,##0", StrFunc.getDataFormat(true, true, -9));

        try {
            assertEquals("true, true, 5", "#,##0", StrFunc.getDataFormat(false, true, Integer.MAX_VALUE));
            fail("应该会抛出OutOfMemoryError异常，却没有");
        } catch (OutOfMemoryError e) {
            fail("传参过大应该有所处理");
        }

    }
}
