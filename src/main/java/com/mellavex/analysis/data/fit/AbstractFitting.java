package com.mellavex.analysis.data.fit;

import com.mellavex.analysis.data.Fitting;

/**
 * Base of the gap-filling fits, which take the array index as x: counts the known (non-NaN) points
 * of a series.
 */
public abstract class AbstractFitting implements Fitting {

    /**
     * Number of non-NaN values of x.
     */
    protected static int countKnown(double[] x) {
        int cnt = 0;
        for (int i = 0; i < x.length; i++) {
            if (!Double.isNaN(x[i])) {
                cnt++;
            }
        }
        return cnt;
    }
}
