package com.mellavex.util;
import java.util.Arrays;
import java.util.Calendar;

import junit.framework.TestCase;

/**
 * StrFunc的测试类
 *
 */
public class TestStrFunc extends TestCase
{

    public void testFormatDateTime()
    {
        // 45235436 ms is 12:33:55 UTC, so this expectation of 20:33:55 holds only when the default
        // time zone is UTC+8.
        assertEquals("传参：45235436L",
            "1970-01-01 20:33:55",
            StrFunc.formatDateTime(45235436L));

        assertEquals("传参：-4345235436L",
            "1969-11-12 00:59:24",
            StrFunc.formatDateTime(-4345235436L));

        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is December. The default pattern has no
        // milliseconds, so the leftover millis from getInstance() do not show.
        c.set(1954, 11, 14, 18, 3, 55);
        assertEquals("传参：" + c.getTime(),
            "1954-12-14 18:03:55",
            StrFunc.formatDateTime(c.getTime()));

        assertEquals("传参：format：yyyy-MM-dd HH:mm:ss.SSS,long：654633525843L",
            "1990-09-30 02:38:45.843",
            StrFunc.formatDateTime(654633525843L, "yyyy-MM-dd HH:mm:ss.SSS"));

        try
        {
            assertEquals("传参：" + Long.MAX_VALUE,
                "292278994-08-17 15:12:55",
                StrFunc.formatDateTime(Long.MAX_VALUE));

            assertEquals("传参：" + Long.MIN_VALUE,
                "292269055-12-03 00:47:04",
                StrFunc.formatDateTime(Long.MIN_VALUE));

            assertEquals("传参：format：yyyy-MM-dd HH:mm:ss.SSS,long："
                    + Long.MAX_VALUE,
                "292278994-08-17 15:12:55.807",
                StrFunc.formatDateTime(Long.MAX_VALUE,
                    "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        finally
        {
            fail("传参过大，结果返回的String类型显示的日期不正常，应该要有处理");
        }

        try
        {
            StrFunc.formatDateTime(null);
            StrFunc.formatDateTime(Long.MAX_VALUE, null);
            fail("应该抛NullPointerException，却没有");
        }
        catch (NullPointerException e)
        {
            fail("传参null值应该有所处理");
        }
    }

    public void testFormatShortDateTime()
    {
        StringBuffer time = new StringBuffer();
        try
        {
            StrFunc.formatShortDateTime(Long.MAX_VALUE);
        }
        finally
        {
            fail("传参过大，结果返回的String类型显示的日期不正常，应该处理");
        }

        assertEquals("传参：654633525843L",
            "1990-09-30",
            StrFunc.formatShortDateTime(654633525843L));

        Calendar now = Calendar.getInstance();
        time.append(int2str(now.get(Calendar.HOUR_OF_DAY)));
        time.append(":");
        time.append(int2str(now.get(Calendar.MINUTE)));
        time.append(":");
        time.append(int2str(now.get(Calendar.SECOND)));
        // The expected string is only hour, minute and second, so a timestamp from the current day
        // is expected to come back without its date.
        assertEquals("传参：" + System.currentTimeMillis(),
            time.toString(),
            StrFunc.formatShortDateTime(System.currentTimeMillis()));

        Long retime = System.currentTimeMillis();
        now = Calendar.getInstance();
        //时间不变月份变
        if (12 != now.get(Calendar.MONTH))
        {
            // 2678520433 ms is 31 days plus about 2 minutes (31 × 86400000 = 2678400000), so the
            // result lands in another month and the expected form is "M月d日".
            retime += 2678520433L;//加31D
        }
        else
        {
            retime -= 2678520433L;//减31D
        }
        now.setTimeInMillis(retime);
        time.setLength(0);
        // MONTH is zero-based, so 1 is added to get the calendar month.
        time.append(int2str(now.get(Calendar.MONTH)+1));
        time.append("月");
        time.append(int2str(now.get(Calendar.DAY_OF_MONTH)));
        time.append("日");
        assertEquals("传参：" + retime,
            time.toString(),
            StrFunc.formatShortDateTime(retime));

        retime = System.currentTimeMillis();
        now = Calendar.getInstance();
        //时间变(月份不变)
        if (15 >= now.get(Calendar.DAY_OF_MONTH))
        {
            // 57631805 ms is 16 hours plus about 32 seconds. Adding it on days up to the 15th and
            // subtracting it on later days keeps the result in the same month but on another day,
            // so the expected form is "d号HH:mm分".
            retime += 57631805L;//加约16小时
        }
        else
        {
            retime -= 57631805L;//减约16小时
        }
        now.setTimeInMillis(retime);
        time.setLength(0);
        time.append(int2str(now.get(Calendar.DAY_OF_MONTH)));
        time.append("号");
        time.append(int2str(now.get(Calendar.HOUR_OF_DAY)));
        time.append(":");
        time.append(int2str(now.get(Calendar.MINUTE)));
        time.append("分");
        assertEquals("传参：" + retime,
            time.toString(),
            StrFunc.formatShortDateTime(retime));
    }

    public void testFormatNowDateTime() throws Exception
    {
        Calendar now = Calendar.getInstance();
        StringBuffer full_date_time = new StringBuffer();
        full_date_time.append(now.get(Calendar.YEAR));
        full_date_time.append("-");
        full_date_time.append(int2str(now.get(Calendar.MONTH) + 1));
        full_date_time.append("-");
        full_date_time.append(int2str(now.get(Calendar.DAY_OF_MONTH)));
        full_date_time.append(" ");
        full_date_time.append(int2str(now.get(Calendar.HOUR_OF_DAY)));
        full_date_time.append(":");
        full_date_time.append(int2str(now.get(Calendar.MINUTE)));
        full_date_time.append(":");
        full_date_time.append(int2str(now.get(Calendar.SECOND)));
        assertEquals(full_date_time.toString(), StrFunc.formatNowDateTime());

        //speed test:
        Long start = System.currentTimeMillis();
        // These loops only print elapsed milliseconds and assert nothing.
        for (int i = 0; i < 10000; i++)
        {
            StrFunc.formatDate("yyyy-MM-dd HH:mm:ss");
        }
        System.out.println("StrFunc.formatDate(StrFunc.FULL_DATE)方法耗时："
                + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        for (int i = 0; i < 10000; i++)
        {
            StrFunc.formatNowDateTime();
        }
        System.out.println("StrFunc.formatNowDateTime()方法耗时："
                + (System.currentTimeMillis() - start));
    }

    public void testConvertLikeWords()
    {
        //break coverage
        assertNull("传参：null", StrFunc.convertLikeWords(null));
        assertNull("传参：\"\"", StrFunc.convertLikeWords(""));
        // By default * maps to %, ? maps to _, and literal % and _ are escaped with a backslash.
        assertEquals("传参：*?%_rgjf", "%_\\%\\_rgjf",
            StrFunc.convertLikeWords("*?%_rgjf"));
        assertEquals("传参：\u62fe\u5ddc\u3026\u30e0\u30d0\u30c5\u0425\u041d\u2523\u2586\u2660",
            "\u62fe\u5ddc\u3026\u30e0\u30d0\u30c5\u0425\u041d\u2523\u2586\u2660",
            StrFunc.convertLikeWords("\u62fe\u5ddc\u3026\u30e0\u30d0\u30c5\u0425\u041d\u2523\u2586\u2660"));

        assertNull("传参：null", StrFunc.convertLikeWords(null, '%'));
        assertNull("传参：\"\"", StrFunc.convertLikeWords("", '_'));
        // The second argument replaces the backslash as the escape character.
        assertEquals("传参：*?%_rgjf,分隔符：$", "%_$%$_rgjf",
            StrFunc.convertLikeWords("*?%_rgjf", '$'));
        try
        {
            assertEquals("传参：4tgjg%dsf_$dsf?df*", "4tgjg\\%dsf\\_$dsf_df%",
                StrFunc.convertLikeWords("4tgjg%dsf_$dsf?df*", '\\'));
        }
        finally
        {
            fail("以前用 \\ 在mysql中有语法错误");
        }
    }

    public void testConvert2Regex()
    {
        //break coverage
        assertNull("传参：null", StrFunc.convert2Regex(null));
        assertNull("传参：\"\"", StrFunc.convert2Regex(""));
        // Each pattern is wrapped in ^...$, a literal dot is escaped, * becomes .* and ? becomes a
        // single dot.
        assertEquals("传参：*.*", "^.*\\..*$", StrFunc.convert2Regex("*.*"));
        assertEquals("传参：?.?", "^.\\..$", StrFunc.convert2Regex("?.?"));
        // Comma-separated patterns are anchored one by one and joined with |.
        assertEquals("传参：*.j?p,Test*.java", "^.*\\.j.p$|^Test.*\\.java$",
            StrFunc.convert2Regex("*.j?p,Test*.java"));
        assertEquals("传参：(pattern){n}jgoire4305",
            "^\\(pattern\\)\\{n\\}jgoire4305$",
            StrFunc.convert2Regex("(pattern){n}jgoire4305"));
        assertEquals("传参：test测试", "^test测试$",
            StrFunc.convert2Regex("test测试"));
    }

    public void testWildcard2Regex()
    {
        //break coverage
        assertEquals("传参：*.*", ".*\\..*", StrFunc.wildcard2Regex("*.*"));
        // Regex metacharacters ( ) [ ] { } $ ^ | and \ are escaped, while + - = ~ ! @ # % & _ < >
        // are left as they are. * becomes .* and ? becomes a dot, and no ^/$ anchors are added.
        assertEquals("传参：()[]{}$~!@#%^&*_+-=<>|\\/?",
            "\\(\\)\\[\\]\\{\\}\\$~!@#%\\^&.*_+-=<>\\|\\\\/.",
            StrFunc.wildcard2Regex("()[]{}$~!@#%^&*_+-=<>|\\/?"));
        assertEquals("传参：^([A-Za-z0-9]+[a-zA-Z0-9_-|\\.]*)+@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$",
            "\\^\\(\\[A-Za-z0-9\\]+\\[a-zA-Z0-9_-\\|\\\\\\.\\].*\\)+@\\[A-Za-z0-9\\]+\\(\\(\\\\\\.\\|-\\)\\[A-Za-z0-9\\]+\\).*\\\\\\.\\[A-Za-z0-9\\]+\\$",
            StrFunc.wildcard2Regex(
                "^([A-Za-z0-9]+[a-zA-Z0-9_-|\\.]*)+@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$"));
        assertEquals("传参：dsjfrema5430gjo0kgsfd\u8c46\u8150\u5e72\u03b3\u0399\u00c9",
            "dsjfrema5430gjo0kgsfd\u8c46\u8150\u5e72\u03b3\u0399\u00c9",
            StrFunc.wildcard2Regex("dsjfrema5430gjo0kgsfd\u8c46\u8150\u5e72\u03b3\u0399\u00c9"));

        try
        {
            StrFunc.wildcard2Regex(null);
            fail("应该抛NullPointerException，却没有");
        }
        catch (NullPointerException e)
        {
            fail("传参null值的情况，应该要处理");
        }
    }

    public void testFormatIdentifier()
    {
        //exception coverage
        assertEquals("传参：null", "unknown", StrFunc.formatIdentifier(null, 7));
        assertEquals("传参：\"\"", "unknown", StrFunc.formatIdentifier("", 20));
        assertEquals("传参： sdg开发局ibn！@#￥%……&*（）1269-——_+=trshtrht,长度为7",
            "sdgibn1",
            StrFunc.formatIdentifier(" sdg开发局ibn！@#￥%……&*（）1269-——_+=trshtrht",
                7));
        // Leading digits are dropped along with the leading space, so the identifier never starts
        // with a digit.
        assertEquals("传参： 67sdg开发局ibn！@#￥%……&*（）1269-——_+=trshtrht,长度为7",
            "sdgibn1",
            StrFunc.formatIdentifier(" 67sdg开发局ibn！@#￥%……&*（）1269-——_+=trshtrht",
                7));
        // Leading underscores are dropped. The limit of 20 exceeds the 9 remaining characters, so
        // nothing is cut.
        assertEquals("传参： ______Afec45vfa,长度为20", "Afec45vfa",
            StrFunc.formatIdentifier(" ______Afec45vfa", 20));
        // An inner underscore is kept while hyphens and '=' are removed. Integer.MAX_VALUE leaves
        // the result uncut.
        assertEquals("传参：d_-\u2014\u2014-=fa\u03bf\u03c4\u03a8\u3086\u306c\u3073\u0428\u0401\u043e\u2523\u2663\u22b9\u203b54,长度2147483647",
            "d_fa54",
            StrFunc.formatIdentifier(
                "d_-\u2014\u2014-=fa\u03bf\u03c4\u03a8\u3086\u306c\u3073\u0428\u0401\u043e\u2523\u2663\u22b9\u203b54", Integer.MAX_VALUE));
        //break coverage
        try
        {
            StrFunc.formatIdentifier("dsjf$%@^f4g", -7);
            fail("应该抛StringIndexOutOfBoundsException，却没有");
        }
        catch (StringIndexOutOfBoundsException e)
        {
            fail("传参负值会抛异常，应该有所处理");
        }

        try
        {
            assertEquals("传参：null", "unknown", StrFunc.formatIdentifier(null,
                5));
        }
        finally
        {
            fail("传参null，返回unknown，此时最大长度的限定就无意义了。如果传参unknown字串，返回的也是unknown，无法确定是传参问题，还是正常的返回");
        }
    }

    public void testMakeSql()
    {
        StringBuffer sb = new StringBuffer("start");
        Boolean flag = null;
        // A null Boolean value returns false and leaves the buffer untouched.
        assertFalse("Boolean传参为null", StrFunc.makeSql(
            sb, "sdf", "35Afd", flag));
        assertEquals("Boolean传参为null，不对StringBuffer值做任何修改", "start",
            sb.toString());

        sb.setLength(0);
        // A null field name is appended as the text "null". The Boolean value is appended
        // unquoted.
        assertTrue("String fld传参为null", StrFunc.makeSql(
            sb, null, "test", Boolean.valueOf(true)));
        assertEquals("String fld传参为null", "(nulltesttrue", sb.toString());

        sb.setLength(0);
        assertTrue("String op传参为null", StrFunc.makeSql(
            sb, "滑润油", null, Boolean.valueOf(true)));
        assertEquals("String op传参为null", "(滑润油nulltrue", sb.toString());

        //source不为空
        sb.setLength(0);
        sb.append("select * from yxhc where (Sex='女')");
        // When the buffer already ends with a condition, the new one is joined with "AND". A
        // buffer ending in "where " gets no AND, as the next case shows.
        assertTrue("传参：select * from yxhc where (Sex='女') ，Employee ，= ，false",
            StrFunc.makeSql(
                sb, "Employee", "=", Boolean.valueOf(false)));
        assertEquals("传参：select * from yxhc where (Sex='女') ，Employee ，= ，false",
            "select * from yxhc where (Sex='女')AND(Employee=false)",
            sb.toString());
        //source为空
        sb.setLength(0);
        sb.append("select * from yxhc where ");
        assertTrue("传参：select * from yxhc where ，Employee ，= ，false",
            StrFunc.makeSql(
                sb, "Employee", "=", Boolean.valueOf(false)));
        assertEquals("传参：select * from yxhc where ，Employee ，= ，false",
            "select * from yxhc where (Employee=false)", sb.toString());

        try
        {
            assertFalse("传参：null", StrFunc.makeSql(null, "", "", Boolean.valueOf(true)));
            fail("应该抛NullPointerException，却没有");
        }
        catch (NullPointerException e)
        {
            fail("应该对StringBuffer传参null值应该做处理");
        }

        sb.setLength(0);
        sb.append("start");
        String value = null;
        // A null String value returns false.
        assertFalse("String value传参：null", StrFunc.makeSql(
            new StringBuffer(), "shg54", "AG", value));
        assertEquals("String value传参为null，不对StringBuffer值做任何修改", "start",
            sb.toString());
        sb.setLength(0);
        assertTrue("String fld传参为null", StrFunc.makeSql(
            sb, null, "test", "cge"));
        // A String value is wrapped in single quotes, unlike the Boolean overload.
        assertEquals("String fld传参为null", "(nulltest'cge')", sb.toString());

        sb.setLength(0);
        assertTrue("String op传参为null", StrFunc.makeSql(
            sb, "滑润油", null, "why has it"));
        assertEquals("String op传参为null", "(滑润油null'why has it')", sb.toString());

        //source不为空
        sb.setLength(0);
        sb.append("select * from yxhc where (Sex='女')");
        assertTrue("传参：select * from yxhc where (Sex='女') ，Employee ，htso ，false",
            StrFunc.makeSql(
                sb, "Employee", "htso", "false"));
        assertEquals("传参：select * from yxhc where (Sex='女') ，Employee ，htso ，false",
            "select * from yxhc where (Sex='女')AND(Employeehtso'false')",
            sb.toString());

        //source为空
        sb.setLength(0);
        sb.append("select * from yxhc where ");
        assertTrue("传参：select * from yxhc where ，Employee ，= ，this",
            StrFunc.makeSql(
                sb, "Employee", "=", "this"));
        assertEquals("传参：select * from yxhc where (Sex='女') ，Employee ，= ，false",
            "select * from yxhc where (Employee='this')", sb.toString());
        System.out.println(sb.toString());

        try
        {
            StrFunc.makeSql(null, "some", "thing", "failed");
            fail("应该抛NullPointerException，却没有");
        }
        catch (NullPointerException e)
        {
            fail("应该对StringBuffer传参null值做处理");
        }
    }

    public void testStr2Bytearray()
    {
        //exception coverage
        assertNull("String s传参：null", StrFunc.str2Bytearray(null, "-"));
        assertNull("String s传参：\"\"", StrFunc.str2Bytearray("", " "));
        // The trailing separator does not add an extra element, so four bytes come back.
        assertTrue("String s传参：82,-77,36,89,，separator传参：,",
            Arrays.equals(new byte[]
            { 82, -77, 36, 89 }, StrFunc.str2Bytearray("82,-77,36,89,", ",")));

        // bs[2] is left at the array default of 0, which matches the "0" token in the input.
        byte[] bs = new byte[4];
        bs[0] = -82;
        bs[1] = -77;
        bs[3] = 89;
        // The separator is passed as the regex escape for one backslash, and the input holds
        // single backslashes, so the separator is matched as a regular expression.
        assertTrue("String s传参：-82\\-77\\0\\89，separator传参：\\",
            Arrays.equals(bs,
                StrFunc.str2Bytearray("-82\\-77\\0\\89", "\\\\")));

        //break coverage
        try
        {
            StrFunc.str2Bytearray("sdfio3", null);
            fail("应该抛NullPointerException，却没有");
        }
        catch (NullPointerException e)
        {
            fail("应该对separator传参null值做处理");
        }

        //测试异常情况
        try
        {
            // Exception is caught around all three calls, so the first call that throws skips the
            // rest.
            StrFunc.str2Bytearray("\u8001\u8042\u4e2a\u5416\u5e73\uff0c\u5982\u5f25\u8865", "");
            StrFunc.str2Bytearray(",abcd,ef908,83dz,", ",");
            // 8546357486782 is far outside the byte range of -128..127.
            StrFunc.str2Bytearray("8546357486782 76577 36436 89", " ");
            fail("捕获了NumberFormatException却又不处理,传参错误信息应该抛异常");
        }
        catch (Exception e)
        {
            // 测试通过则直接跳到此处继续执行
        }
    }
}
