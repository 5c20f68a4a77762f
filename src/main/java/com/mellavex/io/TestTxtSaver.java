package com.mellavex.io;

import com.mellavex.util.StringMap;

import func.ParamsProcess;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestTxtSaver {
    private static TxtSaver saver;

    private static MyByteArrayOutputStream buf;

    @BeforeClass
    public static void setUp() throws Exception {
        saver = new TxtSaver();
        buf = new MyByteArrayOutputStream();
    }

    @Test
    public void testPrepareWrite() throws IOException {
        saver.prepareWrite(buf);
        Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
        saver.prepareWrite(buf, "GBK"); // 指定编码
        Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
        saver.prepareWrite(buf, "utf-8"); // 指定编码
        Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
        saver.prepareWrite(buf, "utf-16"); // 指定编码
        Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
        // 各种不同的OutputStream
        // FileOutputStream
        OutputStream out = null;
        try {
            out = new FileOutputStream(TestTxtSaver.class.getResource("Task.txt").getFile());
            saver.prepareWrite(out);
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "GBK"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "utf-8"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "utf-16"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
        } finally {
            out.close();
        }
        // ByteArrayOutputStream
        try {
            out = new ByteArrayOutputStream();
            saver.prepareWrite(out);
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "GBK"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "utf-8"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "utf-16"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
        } finally {
            out.close();
        }
        // FilterOutputStream
        try {
            out = new FilterOutputStream(buf);
            saver.prepareWrite(out);
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, null); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "GBK"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "utf-8"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "utf-16"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
        } finally {
            out.close();
        }
        // PipedOutputStream
        try {
            out = new PipedOutputStream();
            saver.prepareWrite(out);
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "utf-8"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, null); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
            saver.prepareWrite(out, "utf-16"); // 指定编码
            Assert.assertEquals("java.io.BufferedWriter", saver.getWriter().getClass().getName());
        } finally {
            out.close();
        }
    }

    @Test
    public void testWriteLine() throws IOException {
        buf.reset();
        // 正常
        saver.prepareWrite(buf, "GBK"); // 指定编码
        saver.writeLine((String) null);
        saver.flush();
        Assert.assertEquals("\r\n", new String(buf.toString()));
        saver.writeLine("");
        saver.flush();
        Assert.assertEquals("\r\n\r\n", new String(buf.toString()));
        saver.writeLine("*%ACB2354$#");
        saver.flush();
        Assert.assertEquals("\r\n\r\n*%ACB2354$#\r\n", new String(buf.toString("GBK")));
        saver.writeLine();
        saver.flush();
        Assert.assertEquals("\r\n\r\n*%ACB2354$#\r\n\r\n", new String(buf.toString("GBK")));
    }

    @Test
    public void testWriteValueln() throws IOException {
        buf.reset();
        // 值为null时不写出任何内容
        saver.prepareWrite(buf, "GBK"); // 指定编码
        saver.writeValueln("填报人", (String) null);
        saver.flush();
        Assert.assertEquals("", new String(buf.toString("GBK")));
        saver.writeValueln((String) null, (String) null);
        saver.flush();
        Assert.assertEquals("", new String(buf.toString("GBK")));
        buf.reset();
        // 正常输入有效数据
        saver.writeValueln("填报人", "\r仔细#$%^^$");
        saver.flush();
        Assert.assertEquals("填报人=\r仔细#$%^^$\r\n", new String(buf.toString("GBK")));
        buf.reset();
        // 键为null,值不为空
        saver.writeValueln((String) null, "\r仔细#$%^^$");
        saver.flush();
        Assert.assertEquals("=\r仔细#$%^^$\r\n", new String(buf.toString("GBK")));
        buf.reset();
        // 键为空串,值为空串
        saver.writeValueln("", "");
        saver.flush();
        Assert.assertEquals("", new String(buf.toString("GBK")));
        buf.reset();
        // 键不为空，值为布尔true
        saver.writeValueln("是否提交", true);
        saver.flush();
        Assert.assertEquals("是否提交=true\r\n", new String(buf.toString("GBK")));
        buf.reset();
        // 键不为空，值为布尔false
        saver.writeValueln("是否提交", false);
        saver.flush();
        Assert.assertEquals("是否提交=false\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueln("是否提交", Boolean.valueOf(null));
        saver.flush();
        Assert.assertEquals("是否提交=false\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueln("是否提交", Boolean.valueOf(""));
        saver.flush();
        Assert.assertEquals("是否提交=false\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueln("", Boolean.valueOf(""));
        saver.flush();
        Assert.assertEquals("=false\r\n", new String(buf.toString("GBK")));
    }

    @Test
    public void testWriteValuelnBoolean() {
        ParamsProcess params = new ParamsProcess() {
            @Override
            public void process(Object expected, Object input) throws Exception {
                buf.reset();
                saver.prepareWrite(buf, "GBK"); // 指定编码
                saver.writeValueln("网址", (String) input, true);
                saver.flush();
                Assert.assertEquals(expected, new String(buf.toString("GBK")));
            }
        };
        StringBuffer sb = new StringBuffer();
        sb.append("网址=http:/192.168.1.152:8081/");
        sb.append("\"");
        sb.append("IRPT4.3.1/i/main/login.jsp");
        sb.append("\"");
        sb.append("\r\n\r\n");
        params.addParam("", null);// 值为null返回空串
        params.addParam("", "");// 输入空串
        params.addParam(sb.toString(),
                "http:/192.168.1.152:8081/\"IRPT4.3.1/i/main/login.jsp\"");// 输入含有双引号，并不会转义
        params.addParam("网址=http:/192.168.1.152:8081/IRPT4.3.1/i/main/login.jsp\r\n\r\n",
                "http:/192.168.1.152:8081/IRPT4.3.1/i/main/login.jsp");// 正常输出
        params.test();
    }

    @Test
    public void testWriteValuelnInt() {
        ParamsProcess params = new ParamsProcess() {
            @Override
            public void process(Object expected, Object input) throws Exception {
                buf.reset();
                saver.prepareWrite(buf, "GBK"); // 指定编码
                saver.writeValueln("金额", ((Integer) input).intValue());
                saver.flush();
                Assert.assertEquals(
                        "输入的是" + ((Integer) input).intValue() + "，但是写入的却是"
                                + new String(buf.toString("GBK")),
                        expected, new String(buf.toString("GBK")));
            }
        };
        params.addParam("金额=1\r\n", 1);
        params.addParam("金额=11\r\n", 11);
        params.addParam("金额=0\r\n", 0);
        params.addParam("金额=-1\r\n", -1);
        params.addParam("金额=-11\r\n", -11);
        params.addParam("金额=2147483647\r\n", Integer.MAX_VALUE);
        params.addParam("金额=2147483637\r\n", 2147483637);
        params.addParam("金额=-2147483638\r\n", -2147483638);
        params.test();
        try {
            // 这里已经超出了int的边界
            saver.prepareWrite(buf, "GBK");
            buf.reset();
            saver.writeValueln("金额", Integer.MAX_VALUE + 1);
            saver.flush();
            Assert.assertEquals("金额=-2147483648\r\n", new String(buf.toString("GBK")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            buf.reset();
            saver.write(Integer.MAX_VALUE - 1);
            saver.flush();
            Assert.assertEquals("2147483646", new String(buf.toString("GBK")));
        } catch (Exception ex) {

        }
    }

    @Test
    public void testWriteValuelnDouble() {
        ParamsProcess params = new ParamsProcess() {
            @Override
            public void process(Object expected, Object input) throws Exception {
                buf.reset();
                saver.prepareWrite(buf, "GBK"); // 指定编码
                saver.writeValueln("金额", ((Double) input).doubleValue());
                saver.flush();
                Assert.assertEquals(expected, new String(buf.toString("GBK")));
            }
        };
        params.addParam("金额=1.1\r\n", 1.1);
        params.addParam("金额=110000.0\r\n", 110000.0);
        params.addParam("金额=0.0\r\n", 0.0);
        params.addParam("金额=-1.25\r\n", -1.25);
        params.addParam("金额=-11.0\r\n", -11.0);
        params.addParam("金额=1.7976931348623157E308\r\n", Double.MAX_VALUE);
        params.addParam("金额=1.7976931348623157E308\r\n", Double.MAX_VALUE);
        params.addParam("金额=4.9E-324\r\n", Double.MIN_VALUE);
        params.addParam("金额=10.0\r\n", 10.0);
        params.test();
        try {
            buf.reset();
            saver.prepareWrite(buf, "GBK");
            saver.writeValueln("总金额", Double.MAX_VALUE);
            saver.flush();
            Assert.assertEquals("总金额=1.7976931348623157E308\r\n", new String(buf.toString("GBK")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            buf.reset();
            saver.prepareWrite(buf, "GBK");
            saver.writeValueln("总金额", -1.0);
            saver.flush();
            Assert.assertEquals("总金额=-1.0\r\n", new String(buf.toString("GBK")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Test
    public void testWriteValuelnChar() throws IOException {
        buf.reset();
        saver.prepareWrite(buf, "GBK"); // 指定编码
        saver.writeValueln("单选", 'A');
        saver.flush();
        Assert.assertEquals("单选=A\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueln("单选", '$');
        saver.flush();
        Assert.assertEquals("单选=$\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueln("单选", '\uffff');
        saver.flush();
        // 该字符无法用GBK编码，写出为?
        Assert.assertEquals("单选=?\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueln("单选", '\u0000');
        saver.flush();
        Assert.assertEquals("单选=\0\r\n", new String(buf.toString("GBK")));
        try {
            buf.reset();
            saver.prepareWrite(buf, "GBK");
            saver.writeValueln("总金额", Character.MAX_VALUE + 1);
            saver.flush();
            Assert.assertEquals("总金额=65536\r\n", new String(buf.toString("GBK")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            buf.reset();
            saver.prepareWrite(buf, "GBK");
            saver.writeValueln("总金额", Character.MIN_VALUE - 1);
            saver.flush();
            Assert.assertEquals("总金额=-1\r\n", new String(buf.toString("GBK")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Test
    public void testWriteValueObjln() throws IOException {
        buf.reset();
        saver.prepareWrite(buf, "GBK"); // 指定编码
        saver.writeValueObjln("填报人", null);
        saver.flush();
        Assert.assertEquals("", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueObjln("填报人", "shuid");
        saver.flush();
        Assert.assertEquals("填报人=shuid\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueObj("填报人", null);
        saver.flush();
        Assert.assertEquals("", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueObj("填报人", "fsdh");
        saver.flush();
        Assert.assertEquals("填报人=fsdh", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueObj(null, "fsdh");
        saver.flush();
        Assert.assertEquals("=fsdh", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValueObj("", "fsdh");
        saver.flush();
        Assert.assertEquals("=fsdh", new String(buf.toString("GBK")));
    }

    @Test
    public void testWriteValue() throws IOException {
        buf.reset();
        saver.prepareWrite(buf, "GBK"); // 指定编码
        // 输入元素为空串
        String value = "";
        saver.writeValue("填报人", value);
        saver.flush();
        Assert.assertEquals("", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValue("填报人", "小李");
        saver.flush();
        Assert.assertEquals("填报人=小李", new String(buf.toString("GBK")));
        buf.reset();
        StringBuffer sb = new StringBuffer("");
        saver.writeValue("填报人", sb);
        saver.flush();
        Assert.assertEquals("", new String(buf.toString("GBK")));
        buf.reset();
        sb = new StringBuffer("小李");
        saver.writeValue("填报人", sb);
        saver.flush();
        Assert.assertEquals("填报人=小李", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeValue("", sb);
        saver.flush();
        Assert.assertEquals("=小李", new String(buf.toString("GBK")));
    }

    @Test
    public void testWriteTagStart() throws IOException {
        buf.reset();
        saver.prepareWrite(buf, "GBK"); // 指定编码
        saver.writeTagStart("单位代码");
        saver.flush();
        Assert.assertEquals("<单位代码>\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeTagStart((String) null);
        saver.flush();
        Assert.assertEquals("<>\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeTagStart("");
        saver.flush();
        Assert.assertEquals("<>\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.prepareWrite(buf, "GBK"); // 指定编码
        saver.writeTagEnd("单位代码");
        saver.flush();
        Assert.assertEquals("</单位代码>\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeTagEnd("");
        saver.flush();
        Assert.assertEquals("</>\r\n", new String(buf.toString("GBK")));
        buf.reset();
        saver.writeTagEnd(null);
        saver.flush();
        Assert.assertEquals("</>\r\n", new String(buf.toString("GBK")));
    }

    @Test
    public void testWrite() throws IOException {
        buf.reset();
        saver.prepareWrite(buf, "GBK"); // 指定编码
        byte[] data = new byte[] {127, -128, -11, 0, 111, -100};
        saver.write(data);
        saver.flush();
        byte[] result = buf.getBuf();
        for (int i = 0; i < data.length; i++) {
            Assert.assertEquals(data[i], result[i]);
        }
        // 元素为空
        try {
            data = new byte[0];
            saver.write(data);
            saver.flush();
            result = buf.getBuf();
        } catch (Exception e) {
            Assert.fail("这里不应该抛出异常，程序应该处理" + e.getMessage());
        }
    }

    @Test
    public void testWriteColor() throws IOException {
        // 正常输出
        buf.reset();
        saver.prepareWrite(buf, "GBK");
        saver.write(Color.GRAY);
        saver.flush();
        Assert.assertEquals("8421504", new String(buf.toString("GBK")));
        buf.reset();
        saver.prepareWrite(buf, "GBK");
        saver.write(Color.BLACK);
        saver.flush();
        Assert.assertEquals("0", new String(buf.toString("GBK")));
        buf.reset();
        saver.prepareWrite(buf, "GBK");
        saver.write(Color.RED);
        saver.flush();
        Assert.assertEquals("16711680", new String(buf.toString("GBK")));
        // 异常 颜色为空
        try {
            buf.reset();
            saver.prepareWrite(buf, "GBK");
            saver.write((Color) null);
            saver.flush();
        } catch (Exception e) {
            Assert.fail("程序应该处理这个异常，而不是抛出" + e.getMessage());
        }
    }

    @Test
    public void testWriteStringMap() throws IOException {
        buf.reset();
        saver.prepareWrite(buf, "GBK"); // 指定编码
        StringMap map = new StringMap();
        map.set("姓名", "小华");
        saver.write(map);
        saver.flush();
        Assert.assertEquals("姓名=小华", new String(buf.toString("GBK")));
        map = new StringMap("无名");
        map.set("姓名", 123);
        buf.reset();
        saver.write(map);
        saver.flush();
        Assert.assertEquals("姓名=123", new String(buf.toString("GBK")));
        map = new StringMap("无名", "=");
        map.set("姓名", 100.0);
        buf.reset();
        saver.write(map);
        saver.flush();
        Assert.assertEquals("姓名=100.0", new String(buf.toString("GBK")));
        map = new StringMap(10);
        map.set("姓名", 'a');
        buf.reset();
        saver.write(map);
        saver.flush();
        Assert.assertEquals("姓名=a", new String(buf.toString("GBK")));
    }

    @Test
    public void testWriteLineStringMap() throws IOException {
        buf.reset();
        // 正常输出
        saver.prepareWrite(buf, "GBK"); // 指定编码
        StringMap map = new StringMap();
        saver.writeLine(map);
        saver.flush();
        Assert.assertEquals("", new String(buf.toString("GBK")));
        buf.reset();
        map = new StringMap("无名");
        map.set("名字", "小李");
        saver.writeLine(map);
        saver.flush();
        Assert.assertEquals("名字=小李\r\n", new String(buf.toString("GBK")));
        buf.reset();
        map = new StringMap("无名");
        map.set("名字", 'A');
        saver.writeLine(map);
        saver.flush();
        Assert.assertEquals("名字=A\r\n", new String(buf.toString("GBK")));
        buf.reset();
        map = new StringMap("无名", ">");
        map.set("名字", 123);
        saver.writeLine(map);
        saver.flush();
        Assert.assertEquals("名字>123\r\n", new String(buf.toString("GBK")));
    }

    @Test
    public void testEncode() throws Exception {
        // 输入空串
        String encoded = saver.encode("", "");
        Assert.assertEquals("", encoded);
        encoded = saver.encode("123$%^57回族", "base64");
        Assert.assertEquals("MTIzJCVeNTflm57ml48=", encoded);
        encoded = saver.encode("342@#￥%哈岁的富", "base");
        Assert.assertEquals("342@#￥%哈岁的富", encoded);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        saver = null;
        buf.close();
        System.gc();
    }

}
