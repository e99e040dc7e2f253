/*
 * Builds thread pools whose threads are named through DefaultFactory. Two shared pools are created
 * lazily with double-checked locking: a fixed-size computation pool with an unbounded queue, and
 * an io pool that grows on demand and drops tasks it cannot start. Every other method returns a
 * new executor on each call, which the caller then owns and must shut down. Thread names combine a
 * pool number shared by all factories with a per-factory thread counter, for example
 * IxrizaBase-io-2-thread-3.
 */
package com.ixriza.sdk.core.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    /**
     * Worked out once when the class loads and never below 1, so the pool sizes built from it are
     * always valid.
     */
    private static final int CORE_NUM = getNumberOfCPUCores();

    private static final int IO_MAX_POOL_SIZE = 64;

    /**
     * Shared by every DefaultFactory, so each factory created gets a distinct number in its thread
     * names.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);

    /**
     * Volatile is needed for the double-checked locking below, so other threads see a fully built
     * executor.
     */
    private static volatile ExecutorService COMPUTATION;

    private static volatile ExecutorService IO;

    /**
     * Used only by newNamedThread and kept apart from the per-factory counters.
     */
    private static final AtomicInteger threadNumber = new AtomicInteger(1);

    public static ExecutorService computationScheduler() {
        // The first check skips the lock once the pool exists, and the second stops two racing
        // threads from building two pools.
        if (COMPUTATION == null) {
            synchronized (ThreadPool.class) {
                if (COMPUTATION == null) {
                    // Core size equals max, so the thread count stays at CORE_NUM, and the
                    // unbounded queue holds extra tasks instead of rejecting them.
                    COMPUTATION = new ThreadPoolExecutor(CORE_NUM, CORE_NUM,
                            0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), new DefaultFactory("IxrizaBase-computation"));
                }
            }
        }
        return COMPUTATION;
    }

    public static int getNumberOfCPUCores() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    public static ExecutorService ioScheduler() {
        if (IO == null) {
            synchronized (ThreadPool.class) {
                if (IO == null) {
                    // With no core threads, idle threads end after 60 seconds. The
                    // SynchronousQueue hands each task straight to a thread, so once maxPoolSize
                    // threads are busy, DiscardPolicy drops new tasks without any error.
                    IO = new ThreadPoolExecutor(0, maxPoolSize(),
                            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                            new DefaultFactory("IxrizaBase-io"), new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
        return IO;
    }

    /**
     * The shared executor for short background jobs that are not worth a pool of their own: the
     * io pool.
     */
    public static ExecutorService executor() {
        return ioScheduler();
    }

    /**
     * Runs the task on the shared executor.
     */
    public static void execute(Runnable runnable) {
        executor().execute(runnable);
    }

    private static int maxPoolSize() {
        // The 64 is a floor, not a cap: with 8 cores this gives max(16, 64) = 64, and with 40
        // cores it gives 80.
        return Math.max(CORE_NUM * 2, IO_MAX_POOL_SIZE);
    }

    public static ExecutorService newCustomExecutor(
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            String tag,
            RejectedExecutionHandler handler) {
        // A null handler becomes DiscardPolicy, so rejected tasks are dropped silently rather than
        // throwing.
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new DefaultFactory(tag),
                handler != null ? handler : new ThreadPoolExecutor.DiscardPolicy());
    }

    public static ExecutorService newFixedThreadPool(String name, int num) {
        // num must be at least 1, because ThreadPoolExecutor throws IllegalArgumentException when
        // the maximum is 0 or less.
        return new ThreadPoolExecutor(num, num,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new DefaultFactory(name));
    }

    /**
     * 新建偶尔执行的任务执行器
     */
    public static ExecutorService newInfrequentlyExecutor(String name) {
        // Even with zero core threads, the executor starts a worker when none exists. The
        // unbounded queue keeps it at one thread, so tasks run one at a time in order, and that
        // thread ends after 10 seconds idle.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new DefaultFactory(name));
        return executor;
    }

    /**
     * The same as the Executors.newCachedThreadPool() except the
     * maximumPoolSize is restricted to max(CPU cores * 2, 64)
     */
    public static ExecutorService newLimitedCachedThreadPool(String name, RejectedExecutionHandler handler) {
        // Built the same way as the shared io pool, but a new one is made on every call, with a
        // handler the caller can choose.
        return new ThreadPoolExecutor(0, maxPoolSize(),
                60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new DefaultFactory(name), handler != null ? handler : new ThreadPoolExecutor.DiscardPolicy());
    }

    public static Thread newNamedThread(String name, Runnable runnable) {
        // The thread is not started; the caller must call start.
        Thread thread = new Thread(runnable, name + "-" + threadNumber.getAndIncrement());
        return thread;
    }

    /**
     * The same as newSingleThreadExecutor, except using name to identify the thread.
     */
    public static ExecutorService newSingleThreadExecutor(String name) {
        return new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new DefaultFactory(name));
    }

    public static ExecutorService newUnlimitedCachedThreadPool(String name) {
        // With no upper bound, each task that finds no idle thread gets a new thread.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new DefaultFactory(name));
    }

    private static class DefaultFactory implements ThreadFactory {
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public DefaultFactory(String poolName) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // Each factory takes the next pool number, so two pools with the same name still get
            // different thread names.
            namePrefix = poolName + "-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // The new thread takes its daemon status from the thread that creates it, because none
            // is set here.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement());
            return t;
        }
    }
}
