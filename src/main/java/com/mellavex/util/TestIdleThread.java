/*
 * Drives an IdleThread through a fixed sequence: schedule a Runnable1 with 1000, sleep, schedule a
 * Runnable2 with 1000, then cancel each with sleeps between. It then prints isRunning() and calls
 * stop(). test1 makes no assertions, so it only checks that the sequence completes without an
 * exception.
 */
package com.mellavex.util;

import com.mellavex.thread.IdleThread;

import junit.framework.TestCase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestIdleThread extends TestCase
{

    static final Logger log = LoggerFactory.getLogger(TestIdleThread.class);

    private IdleThread idleThread = null;

    protected void setUp() throws Exception
    {
        super.setUp();
        idleThread = new IdleThread();
    }

    protected void tearDown() throws Exception
    {
        idleThread=null;
        super.tearDown();
    }
    
    public void test1() throws Exception
    {
        IdleThread idle=new IdleThread();
        Runnable1 r1=new Runnable1();
        idle.schedule(r1,1000);
        
        Thread.sleep(4000);
        
        Runnable2 r2=new Runnable2();
        idle.schedule(r2, 1000);
        Thread.sleep(4000);
        idle.cancel(r1);
        Thread.sleep(4000);
        idle.cancel(r2);
        Thread.sleep(1000);
        System.out.println("running："+idle.isRunning());
        
        idle.stop();
    }
    
    
}
