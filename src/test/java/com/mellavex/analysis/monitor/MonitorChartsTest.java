/*
 * Draws every SPC control-chart type through AnalysisFactory.createOutilerMonitor and checks its
 * error cases. The chart helper builds a model from a method key and one or two data arguments,
 * and requires analize to return 0. It then takes the AnalysisChart stored under "chart", renders
 * it as a 320 by 200 PNG, reads the file back with ImageIO to check its size, and deletes it.
 */
package com.mellavex.analysis.monitor;

import static org.junit.Assert.*;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisModel;
import com.mellavex.analysis.util.AnalysisChart;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** SPC control charts through AnalysisFactory.createOutilerMonitor, written as image files. */
public class MonitorChartsTest {

    static File chart(String method, Object data1, Object data2) throws Exception {
        AnalysisModel m = AnalysisFactory.getDefaultInstance().createOutilerMonitor(method, data1, data2);
        assertEquals(method, 0, m.analize());
        AnalysisChart c = (AnalysisChart) m.getAnalysisResult().getAnalysisResult("chart");
        File f = c.makeChart("png", 320, 200);
        try {
            BufferedImage img = ImageIO.read(f);
            assertEquals(method, 320, img.getWidth());
            assertEquals(method, 200, img.getHeight());
        } finally {
            // Deleting in finally removes the rendered file even when a size assertion fails.
            f.delete();
        }
        return f;
    }

    @Test
    public void everyChartIsDrawn() throws Exception {
        double[][] groups = new double[10][];
        double[] single = new double[10], rate = new double[10];
        int[] counts = new int[10];
        for (int i = 0; i < 10; i++) {
            groups[i] = new double[] {10 + Math.sin(i), 10 + Math.cos(i), 10 + Math.sin(2 * i)};
            single[i] = 10 + Math.sin(i);
            // Counts cycle 3, 4, 5, 6 and rates cycle 0.10, 0.12, 0.14, giving varied but bounded
            // points.
            counts[i] = 3 + i % 4;
            rate[i] = 0.1 + 0.02 * (i % 3);
        }
        chart("xbarr", groups, null);
        chart("xbars", groups, null);
        chart("xmr", single, null);
        chart("cchart", counts, null);
        // The u and p charts take an Integer as the first data argument and the per-period series
        // as the second; the other charts take one series and null.
        chart("uchart", new Integer(50), counts);
        chart("pchart", new Integer(50), rate);
    }

    /** An unknown method gives null; a wrong argument type fails in the reflective constructor call. */
    @Test
    public void errors() {
        assertNull(AnalysisFactory.getDefaultInstance().createOutilerMonitor("bogus", null, null));
        try {
            AnalysisFactory.getDefaultInstance().createOutilerMonitor("pchart", new Integer(50), new double[2][2]);
            fail();
        } catch (RuntimeException e) {
        }
    }
}
