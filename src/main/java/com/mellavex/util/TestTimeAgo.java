/*
 * JUnit check of TimeAgo.intervalFormat on millisecond spans: a six-year span plus extras must
 * give "6年前", 43 seconds must give "不到一分钟前", and spans from 45 seconds up to 119 minutes 45
 * seconds are only printed, not asserted.
 */
package com.mellavex.util;

import junit.framework.Assert;

import org.junit.Test;

public class TestTimeAgo {

  @Test
  public void testYear() {
    
    //189216000000L 6年
    long year=1000L * 60 * 60 * 24 * 365 * 6;
    //4320000000L 50天
    long month=1000L * 60 * 60 * 24 * 50;
    //28800000L 8小时
    long hour=1000L * 60 * 60 * 8;
    //360000L
    long minute=1000L * 60 * 6;
    //56000L
    long second=1000L * 56;
    long diff=year + month +hour + minute + second;
    String r = TimeAgo.intervalFormat(diff);
    Assert.assertEquals(r, "6年前");
    //不到一分钟前
    r = TimeAgo.intervalFormat(1000*43);
    System.out.println(r);
    Assert.assertEquals(r, "不到一分钟前");
    
    r = TimeAgo.intervalFormat(1000*45);
    System.out.println(r);
    r = TimeAgo.intervalFormat(1000*(60*43+45));
    System.out.println(r);
    r = TimeAgo.intervalFormat(1000*(60*45+45));
    System.out.println(r);
    r = TimeAgo.intervalFormat(1000*(60*70+45));
    System.out.println(r);
    r = TimeAgo.intervalFormat(1000*(60*89+45));
    System.out.println(r);
    r = TimeAgo.intervalFormat(1000*(60*90+45));
    System.out.println(r);
    r = TimeAgo.intervalFormat(1000*(60*119+45));
    System.out.println(r);
  }
  
}
