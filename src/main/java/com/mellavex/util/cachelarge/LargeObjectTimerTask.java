package com.mellavex.util.cachelarge;

import com.eldalio.thread.TimerTask;

/**
 * 由LargeObjectTimer执行的任务，状态和取消规则同com.eldalio.thread.TimerTask。
 */
public abstract class LargeObjectTimerTask extends TimerTask {
}
