/*
 * Renders the shared flowchart XML through FlowChartPainter onto a 2000 by 1000 ImageCanvas that
 * writes a PNG file into a per-test temporary directory. It then compares that file's MD5 with the
 * MD5 of the stored reference image, so a difference of even one byte fails the test. setUp
 * creates the directory and tearDown removes it.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.FileFunc;
import com.mellavex.util.Rect;
import com.mellavex.util.canvas.impl.imageimpl.ImageCanvas;
import com.mellavex.util.rtf.MD5Checksum;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import junit.framework.TestCase;

public class TestFlowChartToImage extends TestCase {
  private String tempdir = null;

  /**
   * 创建文件保存的目录
   * @throws Exception
   */
  @Override
  public void setUp() throws Exception {
    tempdir = FileFunc.createTempDir(null, "TestFlowChartToImage", true);
  }

  /**
   * 1.InputStream-->FlowChartcanvas<br>
   * 2.导出的canvas和工具中导出的canvas的md5值进行比较
   * @throws Exception
   */
  public void testToImage() throws Exception {
    String tempfile = FileFunc.includePathSeparator(tempdir) +
                      "test_FlowChartToImageCanvas_test.png";

    InputStream fis = Settings4Test.getTestInputStream(
        "test_flowchartparser.xml");
    try {
      FlowChartPainter fcp = new FlowChartPainter();
      BufferedOutputStream target = new BufferedOutputStream(new
          FileOutputStream(tempfile));
      try {
        ImageCanvas ic = new ImageCanvas(target, new Rect(0, 0, 2000, 1000), 0);
        fcp.draw(fis, ic);
        // The canvas is closed before the file stream, so anything it still holds can be written
        // while the stream is open. The checksum is taken only after both are closed.
        ic.close();
      } finally {
        target.close();
      }
    } finally {
      fis.close();
    }

    String a = new MD5Checksum().getMD5Checksum(Settings4Test.getTestFile(
        "test_FlowChartToImageCanvas.png"));

    String b = new MD5Checksum().getMD5Checksum(new File(tempfile));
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
