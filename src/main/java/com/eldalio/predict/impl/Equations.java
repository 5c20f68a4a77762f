/*
 * Solves the square system coefA·x = rightB by Gauss-Jordan elimination with row pivoting, working
 * in place: both arrays are overwritten, and rightB itself is returned holding x, or null when a
 * pivot is too small.
 */
package com.eldalio.predict.impl;

/**
 * 
 * <p>Title: 博克斯-詹金斯算法中用于计算的方程组</p>
 *
 */

public class Equations {
    public static double[] solver(double[][] coefA,double[] rightB){
        int i = 0;
        int j = 0;
        int k = 0;
        int size = coefA.length;
        int maxi = 0;
        double swap = 0;
        double coefAi = 0;
        double multiple = 0;
        /*排次序,最大的元素放在对角线*/
        double maxv = 1.0;
        for (j = 0; j < size; j++) {
          maxv = Math.abs(coefA[j][j]);
          maxi = j;
          for (i = j; i < size; i++) {
            if (Math.abs(coefA[i][j]) > maxv) {
              maxv = Math.abs(coefA[i][j]);
              maxi = i;
            }
          }
          // A best pivot below 1e-6 in magnitude counts as singular, and callers test the result
          // for null.
          if (Math.abs(maxv) < 0.000001) {
            return null;
          }
          for (k = 0; k < size; k++) {
            swap = coefA[j][k];
            coefA[j][k] = coefA[maxi][k];
            coefA[maxi][k] = swap;
          }
          swap = rightB[j];
          rightB[j] = rightB[maxi];
          rightB[maxi] = swap;
          /*第j行元素除以coefA[j][j]*/
          /*  各式的右端除以coefA[j][j]*/
          coefAi = coefA[j][j];
          for (k = j; k < size; k++) {
            coefA[j][k] = coefA[j][k] / coefAi;
          }
          rightB[j] = rightB[j] / coefAi;
          /*新的其他元素*/
          for (i = 0; i < size; i++) {
            // Clearing column j from the rows above as well as below leaves the identity on the
            // left, so no back-substitution is needed. Columns before j are already zero, which is
            // why k starts at j.
            if (i != j) {
              multiple = coefA[i][j];
              for (k = j; k < size; k++) {
                coefA[i][k] = coefA[i][k] - multiple * coefA[j][k];
              }
              rightB[i] = rightB[i] - multiple * rightB[j];
            }
          }
        }
        return rightB;
   }
}
