/*
 * Serves as the base for the monitoring charts: a subclass fills the protected chart field in
 * analize, and makeChart renders it to a file. makeChart sizes the chart and paints it with
 * antialiasing into an RGB image. It then writes the image to a new temporary file in the
 * requested ImageIO format.
 */
package com.mellavex.analysis.monitor;

import com.mellavex.analysis.AnalysisModel;
import com.mellavex.analysis.util.AnalysisChart;
import com.imsl.chart.Chart;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 用于监控类型的图形展示的抽象分析类的实现.
 * 
 * 主要用于生成图形和获取图形文件。
 * 
 */

public abstract class MonitorChart extends AnalysisModel implements AnalysisChart {
  private static final long serialVersionUID = -3283974611708503044L;
  /**
   * Null until a subclass's analize has run; makeChart needs it set.
   */
  protected Chart chart;

  /**
   * 生成图形文件
   */
  public File makeChart(String format, int width, int height) throws Exception {
    Dimension dim = new Dimension(width, height);
    this.chart.setScreenSize(dim);
    BufferedImage bi = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = bi.createGraphics();
    RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    graphics.addRenderingHints(renderingHints);
    chart.paintChart(graphics);
    // The format string doubles as the file prefix, so File.createTempFile requires it to be at
    // least three characters long; the caller owns the returned file.
    File file = File.createTempFile(format, "monitor");
    // If ImageIO has no writer for format, write returns false; the empty file is then
    // deleted and an exception is thrown.
    if (!ImageIO.write(bi, format, file)) {
      file.delete();
      throw new IOException("No image writer for format: " + format);
    }
    return file;
  }

}
