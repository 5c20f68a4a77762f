/*
 * Runs six JUnit 3 cases against the clustering model that AnalysisFactory returns for the key
 * "kmean". Each case pairs one fixed dataset from Func4TestC with its matching cluster count (d1
 * with num1, through d6 with num6). It expects analize to return 0 and then hands the model to
 * Func4TestC.checkNull. No state is shared between cases, so they can run in any order.
 */
package com.mellavex.analysis.mining.cluster;

import com.mellavex.analysis.AnalysisFactory;

import junit.framework.TestCase;

public class TestClusterKmean extends TestCase{
	/*---------------------------------------------------------------
	 * 测试kmean算法
	 *---------------------------------------------------------------*/	
	public void test1(){
		// A fresh model is built in every case, so labels or results from one dataset cannot leak
		// into the next.
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("kmean");
		cluster.setAnalysisData(Func4TestC.d1);
		// Only the cluster count changes between cases; the second setClustering argument is null
		// in all six.
		cluster.setClustering(Func4TestC.num1, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);
	}
	
	public void test2(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("kmean");
		cluster.setAnalysisData(Func4TestC.d2);
		cluster.setClustering(Func4TestC.num2, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);	
	}
	
	public void test3(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("kmean");
		cluster.setAnalysisData(Func4TestC.d3);
		cluster.setClustering(Func4TestC.num3, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);	
	}
	
	public void test4(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("kmean");
		cluster.setAnalysisData(Func4TestC.d4);
		cluster.setClustering(Func4TestC.num4, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);	
	}
	public void test5(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("kmean");
		cluster.setAnalysisData(Func4TestC.d5);
		cluster.setClustering(Func4TestC.num5, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);	
	}
	public void test6(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("kmean");
		cluster.setAnalysisData(Func4TestC.d6);
		cluster.setClustering(Func4TestC.num6, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);	
	}


}
