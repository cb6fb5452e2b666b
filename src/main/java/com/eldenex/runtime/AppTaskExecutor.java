package com.eldenex.runtime;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class AppTaskExecutor {
    private static final AppTaskExecutor INSTANCE = new AppTaskExecutor();
    private final ExecutorService deskIO = Executors.newFixedThreadPool(3);

    private AppTaskExecutor() {
    }

    public static AppTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeOnDeskIO(Runnable runnable) {
        deskIO.execute(runnable);
    }

    public static Executor deskIO() {
        return INSTANCE.deskIO;
    }
}
