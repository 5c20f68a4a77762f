/*
 * Builds an IMSL qc CChart from an integer array on a fresh chart and registers this object as the
 * "chart" result, so makeChart can render it.
 */
package com.mellavex.analysis.monitor;

import com.imsl.chart.AxisXY;
import com.imsl.chart.JFrameChart;

public class CChart extends MonitorChart {
  private static final long serialVersionUID = 8539512663941701883L;
  private int[] data;

  private AxisXY axis;

  public CChart(int[] data) {
    this.data = data;
  }

  /**
   * Each call replaces any earlier chart with a new one and returns 0.
   */
  public int analize() {
    JFrameChart jchart = new JFrameChart();
    chart = jchart.getChart();
    axis = new AxisXY(this.chart);
    new com.imsl.chart.qc.CChart(this.axis, data);
    setAnalysisResult("chart", this);
    return 0;
  }

  public String getAlgorithmDescription() {
    return "cchart";
  }

  public String getAlgorithmName() {
    return "cchart";
  }

}
