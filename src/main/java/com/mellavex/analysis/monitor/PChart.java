/*
 * Wraps the IMSL qc PChart: analize draws the given size and rate array on a fresh chart and
 * registers this object as the "chart" result for makeChart.
 */
package com.mellavex.analysis.monitor;

import com.imsl.chart.AxisXY;
import com.imsl.chart.JFrameChart;

public class PChart extends MonitorChart {

  private static final long serialVersionUID = 2787922266134660887L;
  private int size;
  private double[] rate;

  private AxisXY axis;

  public PChart(int size, double[] rate) {
    this.size = size;
    this.rate = rate;
  }

  /**
   * Every call replaces the earlier chart and returns 0.
   */
  public int analize() {
    JFrameChart jchart = new JFrameChart();
    chart = jchart.getChart();
    axis = new AxisXY(this.chart);
    new com.imsl.chart.qc.PChart(this.axis, size, rate);
    setAnalysisResult("chart", this);
    return 0;
  }

  public String getAlgorithmDescription() {
    return "pchart";
  }

  public String getAlgorithmName() {
    return "pchart";
  }

}
