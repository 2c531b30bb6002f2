/*
 * Scheduled thread pool that wraps fixed-rate tasks so a RuntimeException is logged with its stack
 * trace before it propagates. Only scheduleAtFixedRate is wrapped; other schedule methods pass
 * tasks through unchanged.
 */
package com.pelsalio.android.thread;

import android.util.Log;

import com.pelsalio.common.util.LogUtil;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务抛出的异常会被Future吞掉, 这里先打印出来
 */
public class LogOnExceptionScheduledExecutor extends ScheduledThreadPoolExecutor {

    public LogOnExceptionScheduledExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // The wrapper, not the caller's Runnable, is what the pool runs on each period.
        return super.scheduleAtFixedRate(new LogOnExceptionRunnable(command), initialDelay, period, unit);
    }

    private static class LogOnExceptionRunnable implements Runnable {
        private final Runnable mRunnable;

        LogOnExceptionRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                mRunnable.run();
            } catch (RuntimeException e) {
                LogUtil.e("@------定时任务异常------@:" + Log.getStackTraceString(e));
                // Rethrown so the executor still sees the failure: a fixed-rate task that throws
                // is not run again and the exception stays in its future.
                throw e;
            }
        }
    }
}
