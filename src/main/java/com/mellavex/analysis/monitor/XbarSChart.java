/*
 * Draws an IMSL XbarS chart from the two-dimensional data array in analize and registers this
 * object as the "chart" result, ready for makeChart.
 */
package com.mellavex.analysis.monitor;

import com.imsl.chart.AxisXY;
import com.imsl.chart.JFrameChart;
import com.imsl.chart.qc.XbarS;

public class XbarSChart extends MonitorChart {
  private static final long serialVersionUID = 2184186565646293316L;
  private double[][] data;

  private AxisXY axis;

  public XbarSChart(double[][] data) {
    this.data = data;
  }

  /**
   * Each run discards the previous chart, builds a new one and returns 0.
   */
  public int analize() {
    JFrameChart jchart = new JFrameChart();
    chart = jchart.getChart();
    axis = new AxisXY(this.chart);
    new XbarS(this.axis, data);
    setAnalysisResult("chart", this);
    return 0;
  }

  public String getAlgorithmDescription() {
    return "XBarS";
  }

  public String getAlgorithmName() {
    return "XBarS";
  }
}
