package com.mellavex.util.cluster.impl;

/**
 * 集群管理控制类的测试
 *
 */
public class TestClusterCtrlJGroupsImpl {
}
