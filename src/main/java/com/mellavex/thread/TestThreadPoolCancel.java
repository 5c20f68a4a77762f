/*
 * Submits a Callable that sleeps three minutes and cancels it with interruption after three
 * seconds. It then submits and cancels it again at once, printing core size and active count after
 * each cancel.
 */
package com.mellavex.thread;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * 测试线程池的Cancel操作
 */
public class TestThreadPoolCancel {
    @Test
    public void testCancel() {
        ThreadPool thdPool = ThreadPools.newMemoryThreadPool("test", 2);
        Callable run = new Callable() {
            @Override
            public Object call() throws Exception {
                try {
                    Thread.sleep(180000);
                } catch (InterruptedException e) {
                    // Rethrowing ends call with the interrupt rather than returning null.
                    throw e;
                }
                return null;
            }
        };
        // Future here is this package's own type, not java.util.concurrent.Future, since only
        // Callable is imported from that package.
        Future excute = thdPool.execute(run);
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        excute.cancel(true);

        System.out.println("CorePoolSize:" + thdPool.getCorePoolSize());
        System.out.println("ActiveCount:" + thdPool.getActiveCount());
        excute = thdPool.execute(run);
        excute.cancel(true);
        System.out.println("CorePoolSize:" + thdPool.getCorePoolSize());
        System.out.println("ActiveCount:" + thdPool.getActiveCount());
        try {
            Thread.sleep(999999999999L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
