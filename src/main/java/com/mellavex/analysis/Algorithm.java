/*
 * Exposes an algorithm's name and description as strings.
 */
package com.mellavex.analysis;

/**
 * @功能描述:分析算法接口,提供算法的基本属性: 算法名称、算法描述等
 */
public interface Algorithm {
    public String getAlgorithmDescription();
    public String getAlgorithmName();
}
