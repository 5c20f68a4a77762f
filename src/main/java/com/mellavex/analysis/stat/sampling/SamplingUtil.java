/*
 * Draws row indices from a data set of N rows in one of three ways, and each way returns indices
 * in 0..N-1 sorted ascending. simpleSampling gives each row a random key, sorts the keys and keeps
 * the rows behind the n smallest. systemSampling takes every N/n-th row from a random start.
 * stratifedSampling sorts rows by group value, splits n across groups in proportion to group size
 * and calls simpleSampling once per group. All three return an empty array for non-positive sizes
 * and cap n at N.
 */
package com.mellavex.analysis.stat.sampling;

import com.imsl.stat.Random;
import com.imsl.stat.Sort;

/**
 * 抽样工具类 包括以下抽样方式：简单抽样、系统抽样、分层抽样(等比) 采用公共类库中的随机数算法
 *
 */
public class SamplingUtil {

    /**
     * 简单抽样
     *
     * @param N
     *            总样本数量
     * @param n
     *            需要抽取的样本数量
     * @return samples 抽取到的样本序号，从0开始的到N-1。顺序按实际数据顺序排列
     */
    public static int[] simpleSampling(int N, int n) {
        if (N <= 0 || n <= 0) {
            return new int[0];
        }
        // 需要抽取的样本个数不能多于总样本个数
        n = n > N ? N : n;
        // Sorting N random keys while iperm is carried along shuffles the row numbers, and the
        // first n of that order form a sample without replacement. For N=5 and n=2, keys
        // {0.7,0.1,0.9,0.4,0.2} reorder iperm to {1,4,3,0,2}, so the sample is {1,4}.
        Random rand = new Random();
        double[] value = new double[N];
        int[] iperm = new int[N];
        for (int i = 0; i < N; i++) {
            value[i] = rand.nextDouble();
            iperm[i] = i;
        }
        Sort.ascending(value, iperm);
        value = null;
        int[] sample = new int[n];
        System.arraycopy(iperm, 0, sample, 0, n);
        // Re-sorting puts the picks back in data order, so the random draw order is not visible in
        // the result.
        Sort.ascending(sample);
        return sample;
    }

    /**
     * 系统抽样
     *
     * @param N
     *            总样本数量
     * @param n
     *            需要抽取的样本数量
     * @return samples 所选中的样本的序号，从0到N-1。顺序按实际数据顺序排列
     */
    public static int[] systemSampling(int N, int n) {
        if (N <= 0 || n <= 0) {
            return new int[0];
        }
        // 需要抽取的样本个数不能多于总的样本个数
        n = n > N ? N : n;
        // 该抽样方法首先随机生成一个小于 N/n 的数 r
        // 抽取的样本号是： 从 r 开始每隔 N/n 个样本抽取一个
        // 当 N / n 为小数时， 取它的 floor 值
        int[] sample = new int[n];
        Random rand = new Random();
        // offset lies in 0..floor(N/n), and offset + floor(i*N/n) < N/n + (n-1)*N/n = N, so every
        // index stays in 0..N-1. For N=10 and n=3 the steps are 0, 3 and 6, so offsets 0..3 give
        // samples from {0,3,6} up to {3,6,9}.
        int offset = (int) (rand.nextDouble() * N / n);
        for (int i = 0; i < n; i++) {
            // The long cast keeps i*N from overflowing int. Results come out ascending because
            // offset is shared and floor(i*N/n) grows with i.
            sample[i] = offset + (int) ((long) i * N / n);
        }
        return sample;
    }

    /**
     * 分层抽样（等比） 此方法根据组内抽样比例相等的原则进行分层抽样
     *
     * @param stratVar
     *            分层变量，区分每个数据属于哪一组。 相同分组的数据其stratVar的值完全相等。
     *            该变量可以与对应数据在内存中的某一列共享内存地址，不必另外拷贝 该变量的类型目前只支持 int
     * @param n
     *            需要抽取的样本数量
     * @return samples 所选中的样本的序号，顺序按实际数据顺序排列。
     *         采样是分组进行的，每个组尽量按比例取，是按照不同组的比例等比抽样的。
     */
    public static int[] stratifedSampling(int[] stratVar, int n) {
        if (stratVar == null || n <= 0 || stratVar.length == 0) {
            return new int[0];
        }
        // 样本数目
        int N = stratVar.length;
        // 需要抽取的样本个数不能多于总的样本个数
        n = n > N ? N : n;
        // 根据分层变量的值对所有数据进行排序，得到排序后每个数据的序号
        int[] index = new int[stratVar.length];
        for (int i = 0; i < index.length; i++) {
            index[i] = i;
        }
        // Cloning keeps the caller's array, which may be a shared data column, from being
        // reordered by the in-place sort below.
        stratVar = stratVar.clone();
        Sort.ascending(stratVar, index);
        // 统计分组的个数
        int groupNumber = 1;
        for (int i = 1; i < N; i++) {
            groupNumber += stratVar[i] == stratVar[i - 1] ? 0 : 1;
        }
        // 统计各组样本的数量
        int[] groupSize = new int[groupNumber];
        groupSize[0] = 1;
        int groupCount = 0;
        for (int i = 1; i < N; i++) {
            if (stratVar[i] == stratVar[i - 1]) {
                groupSize[groupCount]++;
            } else {
                groupCount++;
                groupSize[groupCount]++;
            }
        }
        // 计算各组应采的样本的数量
        // 为使得最后能够采到的样本数量为n，
        // 要求各组已采到的样本数量与各组应采样本数之差都小于1
        int[] sampleSize = new int[groupNumber];
        int count = 0;
        for (int i = 0; i < groupNumber; i++) {
            // 每组的抽样比例相同，得到的抽样数目与其占全部样本的比例尽量相同
            // 为与实际取到的样本个数相等，均向下取整
            // 这样造成的问题：从总样本中不放回，依次加大样本，将会使得抽到的样本元素不一致
            sampleSize[i] = (int) (1.0 * groupSize[i] / N * n);
            count += sampleSize[i];
        }
        // 最后剩余的样本依次分给应采样本数减去已分配数目最大的那一组
        while (count < n) {
            double dmax = 1.0 * groupSize[0] / N * n - sampleSize[0];
            int jmax = 0;
            for (int j = 1; j < groupNumber; j++) {
                double diff = 1.0 * groupSize[j] / N * n - sampleSize[j];
                if (diff > dmax) {
                    dmax = diff;
                    jmax = j;
                }
            }
            sampleSize[jmax]++;
            count++;
        }
        // 按照得到的各组应采样本数，每组随机取样，最后保存在samples中
        int[] samples = new int[n];
        int[] gs = null;
        count = 0;
        int group = 0;
        for (int i = 0; i < groupNumber; i++) {
            // group is the first position of group i in sorted order, so index[group + gs[j]] maps
            // a pick within the group back to its original row number.
            gs = simpleSampling(groupSize[i], sampleSize[i]);
            for (int j = 0; j < gs.length; j++) {
                samples[count + j] = index[group + gs[j]];
            }
            count += sampleSize[i];
            group += groupSize[i];
        }
        // 将samples按升序排列，使其对应在数据中的序號
        Sort.ascending(samples);
        return samples;
    }
}
