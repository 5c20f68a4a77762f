/*
 * Checks ImageHeightPainter, which takes a width in its constructor and reports a height through
 * getResultHeight after RtfTextParser.paint has driven it through a parsed RTF fixture. Each test
 * loads one fixture with Settings4Test.getRtfText, builds a fresh parser and painter, paints once
 * and asserts a single number. For every simplertf fixture, the width passed in equals the width
 * RtfSizePainter measures for the same file in TestRtfSizePainter, so the two test classes
 * cross-check each other.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.rtf.convert.RtfTextParser;
import com.mellavex.util.rtf.convert.impl.ImageHeightPainter;

import junit.framework.TestCase;

/**
 * 测试计算图片高度的类的各种不同场景分情况测试
 *
 */
public class TestImageHeightPainter extends TestCase {
	/**
	 * 测试需要计算单bit文字大小的图片高度
	 * @throws Exception
	 */
	public void testSimpleRtf1() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf1.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		// 85 is the width RtfSizePainter reports for this fixture, and the expected 18 also equals
		// the height it measures.
		ImageHeightPainter rsp = new ImageHeightPainter(85);
		rtp.paint(rsp);
		assertEquals(18, rsp.getResultHeight());
	}
	/**
	 * 测试需要计算多bit文字大小的图片高度
	 * @throws Exception
	 */
	public void testSimpleRtf2() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf2.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		ImageHeightPainter rsp = new ImageHeightPainter(134);
		rtp.paint(rsp);
		assertEquals(18, rsp.getResultHeight());
	}
	/**
	 * 测试需要计算单bit文字大小，且并不在最后一行的图片高度
	 * @throws Exception
	 */
	public void testSimpleRtf3() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf3.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		// At width 170 the expected height is 17, while RtfSizePainter measures 18 for the same
		// file; its test subtracts 1 to reach the same 17.
		ImageHeightPainter rsp = new ImageHeightPainter(170);
		rtp.paint(rsp);
		assertEquals(17, rsp.getResultHeight());
	}
	/**
	 * 测试需要计算多bit文字大小，且在换行符情况下的图片高度
	 * @throws Exception
	 */
	public void testSimpleRtf4() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf4.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		// RtfSizePainter measures a raw height of 54 for this fixture at width 88, yet this
		// painter is expected to report 17.
		ImageHeightPainter rsp = new ImageHeightPainter(88);
		rtp.paint(rsp);
		assertEquals(17, rsp.getResultHeight());
	}
	/**
	 * 测试段落间需要空行的图片高度
	 * @throws Exception
	 */
	public void testSimpleRtf5() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf5.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		ImageHeightPainter rsp = new ImageHeightPainter(155);
		rtp.paint(rsp);
		assertEquals(45, rsp.getResultHeight());
	}
	/**
	 * 测试需要固定行距的图片高度
	 * @throws Exception
	 */
	public void testSimpleRtf6() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf6.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		ImageHeightPainter rsp = new ImageHeightPainter(129);
		rtp.paint(rsp);
		assertEquals(18, rsp.getResultHeight());
	}
	/**
	 * 测试当文字量超过的指定宽度时，且需要换行时的图片高度
	 * @throws Exception
	 */
	public void testSimpleRtf7() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf7.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		// The text is wider than 129, so lines must wrap; the expected 207 equals RtfSizePainter's
		// height for the same fixture.
		ImageHeightPainter rsp = new ImageHeightPainter(129);
		rtp.paint(rsp);
		assertEquals(207, rsp.getResultHeight());
	}
	/**
	 * 在文字超过指定宽度时，且换行时文本字体跟上一段文字不一样的图片高度
	 * @throws Exception
	 */
	public void testSimpleRtf8() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf8.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		ImageHeightPainter rsp = new ImageHeightPainter(142);
		rtp.paint(rsp);
		assertEquals(207, rsp.getResultHeight());
	}
	/**
	 * 在当前位置剩余宽度不足一个汉字，即指定宽度比一个汉字宽度多2个字节的图片高度
	 * @throws Exception
	 */
	public void testSimpleRtf9() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf9.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		ImageHeightPainter rsp = new ImageHeightPainter(142);
		rtp.paint(rsp);
		assertEquals(207, rsp.getResultHeight());
	}
	/**
	 * 测试在换行符的位置，字高比下一行字高大的图片高度
	 * @throws Exception
	 */
	public void testSimpleRtf10() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf10.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		// At width 294 the expected 557 is 15 more than the 542 RtfSizePainter measures for the
		// same fixture.
		ImageHeightPainter rsp = new ImageHeightPainter(294);
		rtp.paint(rsp);
		assertEquals(557, rsp.getResultHeight());
	}
	
	/**
	 * 测试带图片的富文本的高度
	 * 直接从SQLExec生成的原始的RTF文本文件，其中包含英文、中文、换行、图片
	 * @throws Exception
	 */
	public void testComplex1() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf1.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		// 871 is the width RtfSizePainter measures for the picture-free complexrtf2, not the 2343
		// it measures for this file with its picture.
		ImageHeightPainter rsp = new ImageHeightPainter(871);
		rtp.paint(rsp);
		assertEquals(148, rsp.getResultHeight());
	}
	
	/**
	 * 测试清除了图片的RTF文本的高度
	 * 直接从SQLExec生成的原始的RTF文本文件，其中包含英文、中文、换行，并在指定的图片开始处清除了图片本身
	 * @throws Exception
	 */
	public void testComplex2() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf2.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		ImageHeightPainter rsp = new ImageHeightPainter(871);
		rtp.paint(rsp);
		assertEquals(148, rsp.getResultHeight());
	}
	
	/**
	 * 测试缩放了图片的富文本的高度
	 * 直接从SQLExec生成的原始的RTF文本文件，其中包含英文、中文、换行、图片，但其中将图片的高度改为了原始值的50%，即图片变小
	 * @throws Exception
	 */
	public void testComplex3() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf3.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		// 1280 exceeds the 1191 RtfSizePainter measures for this fixture, and the height still
		// comes out as 148.
		ImageHeightPainter rsp = new ImageHeightPainter(1280);
		rtp.paint(rsp);
		assertEquals(148, rsp.getResultHeight());
	}
	
	/**
	 * 测试带图片的富文本的高度，图片在段落中部，不算最后一段
	 * @throws Exception
	 */
	public void testComplex4() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf4.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		// 644 is narrower than the 871 RtfSizePainter measures for this fixture, yet the expected
		// height stays 148.
		ImageHeightPainter rsp = new ImageHeightPainter(644);
		rtp.paint(rsp);
		assertEquals(148, rsp.getResultHeight());
	}
	
	/**
	 * 测试带图片的富文本的高度，图片在段落末尾，但是这种情况在之前的计算宽度的时候，正好是指定了一个比较符合要求的宽度，此时修改输入的宽度会出现不同的高度结果
	 * @throws Exception
	 */
	public void testComplex5() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf5.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		ImageHeightPainter rsp = new ImageHeightPainter(644);
		rtp.paint(rsp);
		assertEquals(148, rsp.getResultHeight());
	}
	
	/**
	 * 测试当指定了一个比较小的宽度时
	 * @throws Exception
	 */
	public void testLittleWith() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf5.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		// Reuses complexrtf5 with a width of 5, far below any content width; the assertion checks
		// only that getResultWidth reports the 5 passed in, not a height.
		ImageHeightPainter rsp = new ImageHeightPainter(5);
		rtp.paint(rsp);
		assertEquals(5, rsp.getResultWidth());
	}
}
