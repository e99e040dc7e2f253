package com.ixriza.sdk.identifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool the identifier fetches run on. It grows on demand, because a fetch may wait on another
 * task it submitted to this same pool.
 */
class TaskExecutor {

    private static volatile ExecutorService executor;

    private TaskExecutor() {
    }

    static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    final AtomicInteger threadNumber = new AtomicInteger(1);
                    executor = Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "IxriZaIdentifier-" + threadNumber.getAndIncrement());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                }
            }
        }
        return executor;
    }
}
