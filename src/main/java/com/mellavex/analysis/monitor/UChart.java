/*
 * Wraps the IMSL qc UChart: analize draws the given size and integer rate array on a new chart and
 * stores this object as the "chart" result for makeChart.
 */
package com.mellavex.analysis.monitor;

import com.imsl.chart.AxisXY;
import com.imsl.chart.JFrameChart;

public class UChart extends MonitorChart {
  private static final long serialVersionUID = 235751125394156109L;
  private int size;
  private int[] rate;

  private AxisXY axis;

  public UChart(int size, int[] rate) {
    this.size = size;
    this.rate = rate;
  }

  /**
   * Calling again builds a new chart in place of the old one; the result is always 0.
   */
  public int analize() {
    JFrameChart jchart = new JFrameChart();
    chart = jchart.getChart();
    axis = new AxisXY(this.chart);
    new com.imsl.chart.qc.UChart(this.axis, size, rate);
    setAnalysisResult("chart", this);
    return 0;
  }

  public String getAlgorithmDescription() {
    return "uchart";
  }

  public String getAlgorithmName() {
    return "uchart";
  }
}
