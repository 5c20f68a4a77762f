package com.mellavex.predict.impl;

/** 
 * 线性方程组求解,为趋势线使用
 */
public class Equations {
	/** 使用高斯消去法 求解 线性方程组 AX=B 的解,A和B会被就地修改
	 * @param A :A[i][j] 不能有NaN , Infinite 
	 * @param B
	 * @return null :不可求解
	 */
	public static double [] solver(double[][] A,double [] B){
		int i = 0 ;
		int j = 0 ;
		int k = 0 ;
		int Scale = A.length;
		int maxi = 0;
		double swap = 0.0;
		double div = 0.0;
		double maxv = 1.0;
		// This is Gauss-Jordan elimination with partial pivoting. Each column is scaled to a unit
		// pivot and cleared from every other row, so B ends up holding X with no back
		// substitution.
		for( j = 0; j < Scale; j++)
		{
			/* step a, find biggest a[k][j]
				* in colum j from line j to last*/
			maxv = Math.abs( A[j][j] ) ; 
			maxi = j;
			for( i = j; i < Scale; i++)
			{
				if( Math.abs(A[i][j]) > maxv)
				{
					maxv = Math.abs(A[i][j]);
					maxi = i; 
				}
			}
			// A largest pivot under 1e-6 counts as singular and yields null, with A and B left
			// partly reduced.
			if( Math.abs(maxv) < 1.e-6)
			{
				return null;
			}
			/* step b change line maxi and line j */
			for( k = 0; k < Scale; k++)
			{
				
				
				swap = A[j][k];
				A[j][k] = A[maxi][k];
				A[maxi][k] = swap;

			}
			swap = B[j];
			B[j] = B[maxi];
			B[maxi] = swap;


			/* step c, calculate Equation: Basic = 1 */

			swap = A[j][j];
			for( k = j; k < Scale; k++)
			{
				A[j][k] = A[j][k]/swap;      
			}
			B[j] = B[j]/swap;


			/* step d, to get a[i][]=0,considering
				* basic=1, i=0..Scale, but i!=j*/
			for( i = 0; i < Scale; i++)
			{
				if( i != j)
				{
					div = A[i][j];
					for( k = j; k < Scale; k++)
					{
						A[i][k] = A[i][k] - div*A[j][k];  
					}
					B[i] = B[i] - div*B[j]; 
				}
			}
		}


		// This is B itself, not a copy.
		return B;
	}


}
