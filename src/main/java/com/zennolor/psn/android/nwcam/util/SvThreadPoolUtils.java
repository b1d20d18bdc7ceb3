/*
 * Runs background work on one shared thread pool and hands work back to the main thread through a
 * Handler-backed Executor. The pool is built in the static initializer on first use of the class,
 * and every execute call shares it.
 */
package com.zennolor.psn.android.nwcam.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SvThreadPoolUtils {

    private static final int BLOCKING_QUEUE_CAPACITY = 10;
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 50;
    /**
     * Passed with TimeUnit.SECONDS, so threads above the five core threads survive 10,000 idle
     * seconds before ending.
     */
    private static final int KEEP_ALIVE_TIME = 10 * 1000;

    private static ThreadPoolExecutor mThreadPool;
    /**
     * Holds at most 10 tasks. Tasks queue once five threads exist, extra threads up to 50 start
     * only when the queue is full, and with 50 running plus 10 waiting, execute throws
     * RejectedExecutionException.
     */
    private static BlockingQueue mWorkQueue = new ArrayBlockingQueue(BLOCKING_QUEUE_CAPACITY);

    // shared across threads so each new thread gets its own number
    private static final AtomicInteger mCount = new AtomicInteger();

    private static ThreadFactory mThreadFactory =  (Runnable r) -> {
        return new Thread(r, "ThreadPool thread:" + mCount.getAndIncrement());
    };

    static{
        mThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,
                                             MAX_POOL_SIZE,
                                             KEEP_ALIVE_TIME,
                                             TimeUnit.SECONDS,
                                             mWorkQueue,
                                             mThreadFactory);
    }

    public static void execute(Runnable runnable){
        mThreadPool.execute(runnable);
    }

    private static class MainThreadExecutor implements Executor{

        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }
    };

    /**
     * Each call builds a new executor with its own main-looper Handler; posted tasks run later on
     * the main thread, even when posted from it.
     */
    public static Executor mainThread(){
        return new MainThreadExecutor();
    }
}
