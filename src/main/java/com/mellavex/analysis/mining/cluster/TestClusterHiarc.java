/*
 * Runs six JUnit cases that each cluster one fixed dataset from Func4TestC with the factory's
 * "classic" cluster model, then check that analysis succeeds and that Func4TestC.checkNull accepts
 * the model. Every case repeats the same call sequence with the dataset and cluster count of its
 * own number.
 */
package com.mellavex.analysis.mining.cluster;

import com.mellavex.analysis.AnalysisFactory;

import junit.framework.TestCase;

public class TestClusterHiarc extends TestCase {

	public void test1(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("classic");
		// The data is set before setClustering, which in ClusterModelImpl reads the column count
		// and values from the analysis data.
		cluster.setAnalysisData(Func4TestC.d1);
		// In ClusterModelImpl a null attribute list means every column of the dataset.
		cluster.setClustering(Func4TestC.num1, null);
		// 0 is the success code returned by analize.
		assertEquals(0, cluster.analize());
		Func4TestC.checkNull(cluster);
	}
	
	public void test2(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("classic");
		cluster.setAnalysisData(Func4TestC.d2);
		cluster.setClustering(Func4TestC.num2, null);
		assertEquals(0, cluster.analize());
		Func4TestC.checkNull(cluster);
	}
	
	public void test3(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("classic");
		cluster.setAnalysisData(Func4TestC.d3);
		cluster.setClustering(Func4TestC.num3, null);
		assertEquals(0, cluster.analize());
		Func4TestC.checkNull(cluster);
	}
	
	public void test4(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("classic");
		cluster.setAnalysisData(Func4TestC.d4);
		cluster.setClustering(Func4TestC.num4, null);
		assertEquals(0, cluster.analize());
		Func4TestC.checkNull(cluster);
	}
	
	public void test5(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("classic");
		cluster.setAnalysisData(Func4TestC.d5);
		cluster.setClustering(Func4TestC.num5, null);
		assertEquals(0, cluster.analize());
		Func4TestC.checkNull(cluster);
	}
	
	public void test6(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("classic");
		cluster.setAnalysisData(Func4TestC.d6);
		cluster.setClustering(Func4TestC.num6, null);
		assertEquals(0, cluster.analize());
		Func4TestC.checkNull(cluster);
	}
}
