/*
 * JUnit test that takes an exclusive lock on a temporary file and runs a background reader against
 * it, printing each character read or the error caught, so the console shows whether reads fail
 * while the lock is held. setUp gives every test a fresh temporary directory and tearDown deletes
 * it with everything inside. test1 locks, writes, keeps the lock for ten seconds while the reader
 * polls, then releases it and waits for the reader. The second method repeats the reader and the
 * write with no lock at all.
 */
package com.mellavex.util.filelock;

import com.mellavex.util.FileFunc;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import junit.framework.TestCase;

public class TestFileLock extends TestCase {
/**
 * Created anew in setUp before each test and deleted in tearDown after it.
 */
private String tempdir = null;

    public void setUp() throws Exception {
        tempdir = FileFunc.createTempDir(null, "TestFileLock");
    }

    public void tearDown() throws Exception {

        FileFunc.removeDir(tempdir);
    }

    public void test1() throws IOException, InterruptedException {
        String testfile = FileFunc.createTempFile(tempdir, "test1.txt", false, true);
        RandomAccessFile raf = new RandomAccessFile(new File(testfile), "rw");
        try {
            FileChannel fc = raf.getChannel();
            // tryLock does not wait for the lock; it returns at once.
            FileLock fl = fc.tryLock();

            if (fl.isValid()) {//文件加锁后才继续运行
                raf.write("sampleuser(test text)".getBytes());
                System.out.println("get   the   lock!");
                // The reader retries every 500 ms, printing any failure to open or read, and
                // returns only after one pass reads the whole file to the end without an
                // exception.
                Thread t = new Thread() {
                    public void run() {
                        for (; ; ) {
                            try {
                                Thread.sleep(500);
                                FileReader fr = new FileReader(new File(testfile));
                                try{
                                    int c;
                                    while ((c = fr.read()) != -1)
                                        System.out.println("OK" + "=" + (char) c);
                                    return;
                                }finally{
                                    fr.close();
                                }
                            } catch (Exception e) {
                                System.out.println("error=" + e);
                            }

                        }
                    }
                };
                t.start();
                // Ten seconds of holding the lock give the reader about 10000 / 500 = 20 attempts
                // against the locked file.
                Thread.sleep(10000);
                fl.release();
                System.out.println("release the lock!");
                // Waiting 600 ms, longer than one 500 ms poll, lets the reader make at least one
                // attempt after the release before join waits for it to finish.
                Thread.sleep(600);
                t.join();
            }
        } finally {
            // Closing the file also closes its channel, which releases any lock still held on it.
            raf.close();
        }
    }
/**
 * 方法名不以test开头，JUnit不会执行此测试。
 * @throws IOException
 * @throws InterruptedException
 */
    public    void t12est2() throws IOException, InterruptedException {
        String testfile = FileFunc.createTempFile(tempdir, "test2.txt", false, true);
        // Mode "rws" makes every write update content and metadata on the device synchronously.
        RandomAccessFile raf = new RandomAccessFile(new File(testfile), "rws");
        try {

            System.out.println("get   the   lock!");
            new Thread(){
                public void run() {
                    for (; ; ) {
                        try {
                            Thread.sleep(500);
                            FileReader fr = new FileReader(new File(testfile));
                            try{
                                int c;
                                while ((c = fr.read()) != -1)
                                    System.out.println("OK" + "=" + (char) c);
                                return;
                            }finally{
                                fr.close();
                            }
                        } catch (Exception e) {
                            System.out.println("error=" + e);
                        }

                    }
                }
            }.start();
            raf.write("sampleuser(test text)".getBytes());
            // The reader thread is never joined, so it may still be polling after the file is
            // closed and the method returns.
            Thread.sleep(2000);
        } finally {
            raf.close();
        }
        System.out.println("release the lock!");
        Thread.sleep(600);
    }
}
