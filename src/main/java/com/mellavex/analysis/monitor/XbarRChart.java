/*
 * Draws an IMSL XbarR chart for the two-dimensional data array when analize runs, then exposes
 * itself as the "chart" result so makeChart can render it.
 */
package com.mellavex.analysis.monitor;

import com.imsl.chart.AxisXY;
import com.imsl.chart.JFrameChart;
import com.imsl.chart.qc.XbarR;

public class XbarRChart extends MonitorChart {

  private static final long serialVersionUID = -1068282337871095742L;
  private double[][] data;

  private AxisXY axis;

  public XbarRChart(double[][] data) {
    this.data = data;
  }

  /**
   * Repeated calls rebuild the chart from the same array and return 0.
   */
  public int analize() {
    JFrameChart jchart = new JFrameChart();
    chart = jchart.getChart();
    axis = new AxisXY(this.chart);
    new XbarR(this.axis, data);
    setAnalysisResult("chart", this);
    return 0;
  }

  public String getAlgorithmDescription() {
    return "XbarR";
  }

  public String getAlgorithmName() {
    return "XbarR";
  }

}
