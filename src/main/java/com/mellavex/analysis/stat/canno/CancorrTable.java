package com.mellavex.analysis.stat.canno;

/**
 * 典型相关系数分析
 */
public interface CancorrTable {
	public int obsNumber(); // 观测数

	public double[] coefCannoV(int i); // 读取Canno V

	public double[] coefCanonW(int i); // 读取Canno W

	public double canonCorrCoef(int i); // 读取典型相关系数CorrCoef

	/**
	 * Per-pair index arguments are valid from 0 to canonNumber() - 1 in the implementation.
	 */
	public int canonNumber(); // 读取典型变量对的对数

	public int canonNumberV();

	public int canonNumberW();

	public double corrQStat(int i); // 读取典型相关序号的检验卡方统计量

	public double corrPValue(int i); // 读取典型相关序号的检验显著性概率

	public int corrDF(int i); // 读取典型相关序号的检验卡方统计量自由度
}
