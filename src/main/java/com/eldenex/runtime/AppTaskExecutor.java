/*
 * One process-wide pool of three threads for background work; executeOnDiskIO and diskIO() both
 * reach the same pool, and tasks beyond three wait in its queue.
 */
package com.eldenex.runtime;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class AppTaskExecutor {
    private static final AppTaskExecutor INSTANCE = new AppTaskExecutor();
    private final ExecutorService diskIO = Executors.newFixedThreadPool(3);

    private AppTaskExecutor() {
    }

    public static AppTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }

    public static Executor diskIO() {
        return INSTANCE.diskIO;
    }
}
