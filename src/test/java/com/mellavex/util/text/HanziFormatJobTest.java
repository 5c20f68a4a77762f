/*
 * Checks HanziFormat's conversion of numbers to Chinese numerals: toRMB writes money amounts with
 * yuan, jiao and fen, and the two other converters write plain integers, one in capital forms and
 * one in ordinary forms with ○ for zero.
 */
package com.mellavex.util.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HanziFormatJobTest {

  /** An amount written out in capital characters for a receipt. */
  @Test
  public void amountInCapitals() {
    assertEquals("壹佰贰拾伍万叁仟陆佰伍拾肆元壹角贰分", HanziFormat.toRMB(1253654.123));
    // In 10001 the zeros between the ten-thousands and the units collapse to one 零, and a whole
    // amount ends in 整.
    assertEquals("壹万零壹元整", HanziFormat.toRMB(10001));
    assertEquals("壹拾元零贰分", HanziFormat.toRMB(10.02));
    assertEquals("伍角", HanziFormat.toRMB(0.5));
    assertEquals("负叁元整", HanziFormat.toRMB(-3));
  }

  @Test
  public void zerosAndLeadingTen() {
    assertEquals("壹拾亿零壹拾万零壹", HanziFormat.toHanZiTr(1000100001));
    assertEquals("十亿○一十万○一", HanziFormat.toHanZiSi(1000100001));
    assertEquals("负十", HanziFormat.toHanZiSi(-10));
    assertEquals("一千万○一", HanziFormat.toHanZiSi(10000001));
    assertEquals("壹亿零壹佰", HanziFormat.toHanZiTr(100000100));
    assertEquals("零", HanziFormat.toHanZiTr(0));
    assertEquals("玖仟玖佰玖拾玖兆玖仟玖佰玖拾玖亿玖仟玖佰玖拾玖万玖仟玖佰玖拾玖", HanziFormat.toHanZiTr(9999999999999999L));
  }
}
