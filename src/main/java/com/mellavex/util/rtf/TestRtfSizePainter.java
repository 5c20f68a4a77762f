/*
 * Tests RtfSizePainter, which measures the width and height of parsed RTF, and uses those numbers
 * to render the same content with ImageRichTextPainter. Measurement tests load a fixture, paint it
 * once into a fresh RtfSizePainter and assert getRtfWidth and getRtfHeight. Drawing tests keep a
 * fixed order: measure first, allocate a BufferedImage of exactly that size, paint the same parser
 * again with the image painter, then write a PNG. setUp and tearDown give each test its own
 * temporary directory and remove it afterwards, so the written images do not outlive the test.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.FileFunc;
import com.mellavex.util.rtf.convert.RtfTextParser;
import com.mellavex.util.rtf.convert.impl.ImageRichTextPainter;
import com.mellavex.util.rtf.convert.impl.RtfSizePainter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

/**
 * rtf大小计算画笔 测试类
 *
 */
public class TestRtfSizePainter extends TestCase {
	/**
	 * Per-test directory for PNG output; null until setUp runs, and deleted in tearDown.
	 */
	private String tempdir = null;
	
	@Override
	public void setUp() throws Exception {
		// JUnit 3 calls setUp before every test method, so each test writes into a freshly created
		// directory.
		tempdir = FileFunc.createTempDir(null, "TestRtfSizePainter",true);
	}

	/**
	 * 基本文本的计算大小
	 * @throws Exception
	 */
	public void testSimpleText() throws Exception {
		String simplertf = Settings4Test.getRtfText("testSimpleRtfSizePainter.rtf");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// The plain-text fixture measures 1170 by 295; testDrawSimpleIntoImage allocates its
		// canvas from these same measurements.
		assertEquals(1170,rsp.getRtfWidth());
		assertEquals(295,rsp.getRtfHeight());
	}
	/**
	 * 包含图片的rtf文本的计算大小
	 * 直接从SQLExec生成的原始的RTF文本文件，其中包含英文、图片
	 * @throws Exception
	 */
	public void testWidthImage() throws Exception{
		String simplertf = Settings4Test.getRtfText("testImageRtfSizePainter.rtf");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// The picture fixture measures 1477 by 327, and testDrawImageIntoImage sizes its canvas
		// from the same numbers.
		assertEquals(1477,rsp.getRtfWidth());
		assertEquals(327,rsp.getRtfHeight());
	}
	/**
	 * 将纯文本内容画到图片中
	 * @throws Exception
	 */
	public void testDrawSimpleIntoImage() throws Exception{
		String simplertf = Settings4Test.getRtfText("testSimpleRtfSizePainter.rtf");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		int width = rsp.getRtfWidth();
		int height = rsp.getRtfHeight();
		// The canvas size comes straight from the measurement pass; BufferedImage rejects a width
		// or height of zero, so an empty measurement would fail here before any drawing.
		BufferedImage bi = new BufferedImage(width,height, BufferedImage.TYPE_INT_ARGB);
		
		ImageRichTextPainter irtp = new ImageRichTextPainter(bi);
		// The parser built for the measurement pass is reused here, which relies on paint being
		// callable more than once on one instance.
		rtp.paint(irtp);
		// The directory goes through includePathSeparator before the file name is appended, so the
		// PNG lands inside tempdir and is removed by tearDown.
		ImageIO.write(bi, "png", new File(FileFunc.includePathSeparator(tempdir)+"testSimpleRtfSizePainter_test.png"));
	}
	
	/**
	 * 将带图片的文本内容画到图片中
	 * @throws Exception
	 */
	public void testDrawImageIntoImage() throws Exception{
		String simplertf = Settings4Test.getRtfText("testImageRtfSizePainter.rtf");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		int width = rsp.getRtfWidth();
		int height = rsp.getRtfHeight();
		BufferedImage bi = new BufferedImage(width,height, BufferedImage.TYPE_INT_ARGB);
		
		ImageRichTextPainter irtp = new ImageRichTextPainter(bi);
		rtp.paint(irtp);
		try {
			ImageIO.write(bi, "png", new File(FileFunc.includePathSeparator(tempdir)+"testImageRtfSizePainter_test.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 文本非默认行距的计算大小
	 * @throws Exception
	 */
	public void testDrawLineSpaceIntoImage() throws Exception{
		// Same measure-then-draw order as above on a fixture with non-default line spacing;
		// nothing is asserted, so the test fails only if a step throws.
		String simplertf = Settings4Test.getRtfText("testLineSpaceRtfTextPianter.rtf");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		int width = rsp.getRtfWidth();
		int height = rsp.getRtfHeight();
		BufferedImage bi = new BufferedImage(width,height, BufferedImage.TYPE_INT_ARGB);
		
		ImageRichTextPainter irtp = new ImageRichTextPainter(bi);
		rtp.paint(irtp);
		ImageIO.write(bi, "png", new File(FileFunc.includePathSeparator(tempdir)+"testLineSpaceRtfTextPianter_test.png"));
	}
	/**
	 * 文本带缩进的计算大小
	 * @throws Exception
	 */
	public void testDrawIndentIntoImage() throws Exception{
		// Same order again for indented text; only an exception from measuring, drawing or writing
		// fails it.
		String simplertf = Settings4Test.getRtfText("testIndentRtfSizePainter.rtf");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		int width = rsp.getRtfWidth();
		int height = rsp.getRtfHeight();
		BufferedImage bi = new BufferedImage(width,height, BufferedImage.TYPE_INT_ARGB);
		
		ImageRichTextPainter irtp = new ImageRichTextPainter(bi);
		rtp.paint(irtp);
		ImageIO.write(bi, "png", new File(FileFunc.includePathSeparator(tempdir)+"testIndentRtfSizePainter_test.png"));
	}
	
	/**
	 * 测试需要计算单bit文字大小的输出RTF大小
	 * @throws Exception
	 */
	public void testSimpleRtf1() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf1.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		assertEquals(85,rsp.getRtfWidth());
		assertEquals(18,rsp.getRtfHeight());
	}
	/**
	 * 测试需要计算多bit文字大小的rtf的输出大小
	 * @throws Exception
	 */
	public void testSimpleRtf2() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf2.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		assertEquals(134,rsp.getRtfWidth());
		assertEquals(18,rsp.getRtfHeight());
	}
	/**
	 * 测试需要计算单bit文字大小，且并不在最后一行的rtf输出大小
	 * @throws Exception
	 */
	public void testSimpleRtf3() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf3.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// The height assertion below needs a raw height of 18; subtracting 1 gives the 17 that
		// ImageHeightPainter reports at width 170 for this fixture.
		assertEquals(170,rsp.getRtfWidth());
		//这里多了一个行距的调整量
		assertEquals(17,rsp.getRtfHeight()-1);
	}
	/**
	 * 测试需要计算多bit文字大小，且在中间存在换行符的rtf输出大小
	 * @throws Exception
	 */
	public void testSimpleRtf4() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf4.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// The height assertion below needs a raw height of 54, since 54 minus 3 is 51.
		assertEquals(88,rsp.getRtfWidth());
		//这里多调整量是2个行距
		assertEquals(51,rsp.getRtfHeight()-3);
	}
	/**
	 * 测试段落间需要空行的输出RTF大小
	 * @throws Exception
	 */
	public void testSimpleRtf5() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf5.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		assertEquals(155,rsp.getRtfWidth());
		// 45 is also the height ImageHeightPainter returns for this fixture at width 155.
		assertEquals(45,rsp.getRtfHeight());
	}
	/**
	 * 
	 * 测试需要固定行距的RTF输出大小
	 * @throws Exception
	 */
	public void testSimpleRtf6() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf6.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		assertEquals(129,rsp.getRtfWidth());
		assertEquals(18,rsp.getRtfHeight());
	}
	/**
	 * 测试当文字量超过的指定宽度时，而且需要换行时的RTF输出大小
	 * @throws Exception
	 */
	public void testSimpleRtf7() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf7.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		//因为最后比指定的宽度少了一个汉字宽度，所以rtf输出的宽度应该跟指定的宽度是一致的
		assertEquals(129,rsp.getRtfWidth());
		// 207 matches the height ImageHeightPainter reports for this fixture at the same width of
		// 129.
		assertEquals(207,rsp.getRtfHeight());
	}
	/**
	 * 在文字超过指定宽度时，而且换行时文本字体跟上一段文字不一样的RTF输出大小
	 * @throws Exception
	 */
	public void testSimpleRtf8() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf8.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		//因为最后比指定的宽度少了一个汉字宽度，所以rtf输出的宽度应该跟指定的宽度是一致的
		assertEquals(142,rsp.getRtfWidth());
		assertEquals(207,rsp.getRtfHeight());
	}
	/**
	 * 在当前位置剩余宽度不足一个汉字(2个字节)，即指定宽度比一个汉字宽度多2个字节的RTF输出大小
	 * @throws Exception
	 */
	public void testSimpleRtf9() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf9.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// 142 by 207 equals the result for simplertf8, although this fixture leaves less than one
		// Chinese character of space at the line end.
		assertEquals(142,rsp.getRtfWidth());
		assertEquals(207,rsp.getRtfHeight());
	}
	
	/**
	 * 测试在换行符的位置，字高比下一行字高大的RTF输出大小
	 * @throws Exception
	 */
	public void testSimpleRtf10() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf10.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		assertEquals(294,rsp.getRtfWidth());
		// 542 is 15 less than the 557 that ImageHeightPainter expects for this fixture at the same
		// width of 294.
		assertEquals(542,rsp.getRtfHeight());
	}
	
	/**
	 * 测试极端情况，当宽度不足时，只有一个字，并且这个字本身宽度超过了指定的宽度
	 * @throws Exception
	 */
	public void testSimpleRtf11() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf11.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// A single character wider than the allowed width still gives a width of 43 and a height
		// of 144, not zero.
		assertEquals(43,rsp.getRtfWidth());
		assertEquals(144,rsp.getRtfHeight());
	}
	/**
	 * 测试极端情况，当宽度不足时，只有一个字，并且这个字本身宽度超过了指定的宽度，但是本身比一个汉字要宽
	 * @throws Exception
	 */
	public void testSimpleRtf12() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf12.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// 52 by 39 for a single character wider than one Chinese character, against 43 by 144 for
		// simplertf11.
		assertEquals(52,rsp.getRtfWidth());
		assertEquals(39,rsp.getRtfHeight());
	}
	
	/**
	 * 测试字体比较小的英文
	 * @throws Exception
	 */
	public void testSimpleRtf13() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf13.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// Small English text measures 32 by 102, against 88 by 114 for the large font in
		// simplertf14.
		assertEquals(32,rsp.getRtfWidth());
		assertEquals(102,rsp.getRtfHeight());
	}
	
	/**
	 * 测试字体比较大的文本
	 * @throws Exception
	 */
	public void testSimpleRtf14() throws Exception{
		String simplertf = Settings4Test.getRtfText("rtfsizetest/simplertf14.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		assertEquals(88,rsp.getRtfWidth());
		assertEquals(114,rsp.getRtfHeight());
	}
	
	/**
	 * 测试带图片的富文本的大小
	 * 直接从SQLExec生成的原始的RTF文本文件，其中包含英文、中文、换行、图片
	 * @throws Exception
	 */
	public void testComplex1() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf1.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// 2343 wide with the picture, against 871 for complexrtf2 with the picture removed; both
		// are 148 high, so here the picture changes the width but not the height.
		assertEquals(2343,rsp.getRtfWidth());
		assertEquals(148,rsp.getRtfHeight());
	}
	/**
	 * 测试清除了图片的RTF文本的大小
	 * 直接从SQLExec生成的原始的RTF文本文件，其中包含英文、中文、换行，并在指定的图片开始处清除了图片本身
	 * @throws Exception
	 */
	public void testComplex2() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf2.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		assertEquals(871,rsp.getRtfWidth());
		assertEquals(148,rsp.getRtfHeight());
	}
	/**
	 * 测试缩放了图片的富文本的大小
	 * 直接从SQLExec生成的原始的RTF文本文件，其中包含英文、中文、换行、图片，但其中将图片的高度改为了原始值的50%，即图片变小
	 * @throws Exception
	 */
	public void testComplex3() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf3.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// With the picture's height halved, the width is 1191 instead of the 2343 measured with
		// the full-size picture, and the height is again 148.
		assertEquals(1191,rsp.getRtfWidth());
		assertEquals(148,rsp.getRtfHeight());
	}
	
	
	/**
	 * 测试带图片的富文本的大小，图片在段落中部，不算最后一段
	 * @throws Exception
	 */
	public void testComplex4() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf4.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// Same 871 by 148 as the picture-free complexrtf2, although the picture sits
		// mid-paragraph.
		assertEquals(871,rsp.getRtfWidth());
		assertEquals(148,rsp.getRtfHeight());
	}
	
	/**
	 * 测试带图片的富文本的大小，图片在段落末尾
	 * @throws Exception
	 */
	public void testComplex5() throws Exception {
		String simplertf = Settings4Test.getRtfText("rtfsizetest/complexrtf5.txt");
		RtfTextParser rtp = new RtfTextParser(simplertf);
		RtfSizePainter rsp = new RtfSizePainter();
		rtp.paint(rsp);
		// ImageHeightPainter is given 644 for this same fixture and also returns 148.
		assertEquals(871,rsp.getRtfWidth());
		assertEquals(148,rsp.getRtfHeight());
	}
	
	@Override
	public void tearDown() {
		// JUnit 3 runs tearDown after every test, even a failed one, so the directory from setUp
		// and its PNG files are deleted.
		FileFunc.removeDir(tempdir);
	}

}
