/*
 * Renders the shared flowchart XML as SVG text through an SVGCanvas over an HtmlWriter on a file
 * in a per-test temporary directory. It then compares the file's MD5 with that of the stored
 * reference SVG, so the output must match it byte for byte.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.FileFunc;
import com.mellavex.util.canvas.impl.svgimpl.SVGCanvas;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.rtf.MD5Checksum;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;

import junit.framework.TestCase;

public class TestFlowChartToSvg extends TestCase {
  private String tempdir = null;

  /**
   * 创建文件保存的目录
   * @throws Exception
   */
  @Override
  public void setUp() throws Exception {
    tempdir = FileFunc.createTempDir(null, "TestFlowChartToSvg", true);
  }

  /**
   * 1.InputStream-->SVGcanvas<br>
   * 2.导出的canvas和工具中导出的canvas的md5值进行比较
   * @throws Exception
   */
  public void testToImage() throws Exception {
    String testfile = FileFunc.includePathSeparator(tempdir) +
                      "test_FlowChartToSvg_test.svg";

    InputStream fis = Settings4Test.getTestInputStream(
        "test_flowchartparser.xml");
    try {
      Writer target = new FileWriter(testfile);
      HtmlWriter hw = new HtmlWriter(target, "");
      try {
        SVGCanvas sc = new SVGCanvas(hw);
        try {
          FlowChartPainter fcp = new FlowChartPainter();
          fcp.draw(fis, sc);
        } finally {
          // Closing runs from the inside out: canvas, then HtmlWriter, then input stream. Each
          // close sits in its own finally, so it still runs if drawing throws, and the hash below
          // reads the file only after all of them are closed.
          sc.close();
        }
      } finally {
        hw.close();
      }
    } finally {
      fis.close();
    }

    String a = new MD5Checksum().getMD5Checksum(new File(Settings4Test.getTestFile(
        "test_FlowChartToSvg.svg")));
    String b = new MD5Checksum().getMD5Checksum(new File(testfile));
    assertEquals("检查最终image文件的md5值:", a, b);
  }

  /**
   * 清空
   */
  @Override
  public void tearDown() {
    FileFunc.removeDir(tempdir);
  }
}
