/*
 * Plots the single data array as an IMSL XmR chart when analize runs and offers itself as the
 * "chart" result for makeChart.
 */
package com.mellavex.analysis.monitor;

import com.imsl.chart.AxisXY;
import com.imsl.chart.JFrameChart;
import com.imsl.chart.qc.XmR;

public class XmRChart extends MonitorChart {
  private static final long serialVersionUID = -8245519080305212243L;
  private double[] data;

  private AxisXY axis;

  public XmRChart(double[] data) {
    this.data = data;
  }

  /**
   * A second call replaces the chart built by the first; both return 0.
   */
  public int analize() {
    JFrameChart jchart = new JFrameChart();
    chart = jchart.getChart();
    axis = new AxisXY(this.chart);
    new XmR(this.axis, data);
    setAnalysisResult("chart", this);
    return 0;
  }

  public String getAlgorithmDescription() {
    return "XmR";
  }

  public String getAlgorithmName() {
    return "XmR";
  }
}
