/*
 * Runs the same six dataset and cluster-count pairs from Func4TestC as the kmean cases, but
 * through the model AnalysisFactory returns for the key "birch", so both algorithms are exercised
 * on identical inputs. Each case expects analize to return 0 and then hands the model to
 * Func4TestC.checkNull. Every case creates its own model and shares nothing with the others.
 */
package com.mellavex.analysis.mining.cluster;

import com.mellavex.analysis.AnalysisFactory;

import junit.framework.TestCase;

public class TestClusterQuick extends TestCase {
	public void test1(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("birch");
		cluster.setAnalysisData(Func4TestC.d1);
		// The second setClustering argument is null here too, matching the kmean cases.
		cluster.setClustering(Func4TestC.num1, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);
	}

	public void test2(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("birch");
		cluster.setAnalysisData(Func4TestC.d2);
		cluster.setClustering(Func4TestC.num2, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);	
	}

	public void test3(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("birch");
		cluster.setAnalysisData(Func4TestC.d3);
		cluster.setClustering(Func4TestC.num3, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);	
	}
	
	public void test4(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("birch");
		cluster.setAnalysisData(Func4TestC.d4);
		cluster.setClustering(Func4TestC.num4, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);	
	}
	public void test5(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("birch");
		cluster.setAnalysisData(Func4TestC.d5);
		cluster.setClustering(Func4TestC.num5, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);	
	}
	public void test6(){
		ClusterModel cluster = AnalysisFactory.getDefaultInstance().createClusterAnalysisModel("birch");
		cluster.setAnalysisData(Func4TestC.d6);
		cluster.setClustering(Func4TestC.num6, null);
		assertEquals(0, cluster.analize());	
		Func4TestC.checkNull(cluster);	
	}
}
