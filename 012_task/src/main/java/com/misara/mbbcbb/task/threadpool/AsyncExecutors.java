/*
 * Builds JDK thread pools of three kinds: a fixed pool with a bounded queue, a scheduled pool, and
 * a cached pool that hands each task straight to a thread. Each pool names its threads from a
 * caller-given prefix. Each overrides afterExecute to log exceptions from tasks, including ones
 * kept inside a Future by submit. The fixed and cached pools let even core threads stop after one
 * idle minute.
 */
package com.misara.mbbcbb.task.threadpool;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步线程池构造器
 *
 * <p>
 * 提供构造不同异步组件的线程池，扩展ExecutorService。
 * </p>
 */
public final class AsyncExecutors {
    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncExecutors.class);

    private AsyncExecutors() {
    }

    /**
     * 构造一个固定大小为coreSize的线程池。
     *
     * @param coreSize 核心线程池大小
     * @param queueCapacity 队列大小
     * @param threadNamePrefix 线程名命名前缀
     * @return 任务提交的线程池
     */
    public static ExecutorService newFixedThreadPool(int coreSize, int queueCapacity, String threadNamePrefix) {
        return newFixedThreadPool(coreSize, queueCapacity, threadNamePrefix, null);
    }

    /**
     * 构造一个固定大小为coreSize的线程池。
     *
     * @param coreSize 核心线程池大小
     * @param queueCapacity 队列大小
     * @param threadNamePrefix 线程名命名前缀
     * @param handler 拒绝任务时的处理方式
     * @return 任务提交的线程池
     */
    public static ExecutorService newFixedThreadPool(int coreSize, int queueCapacity, String threadNamePrefix,
            RejectedExecutionHandler handler) {
        ThreadFactory threadFactory = getThreadFactory(threadNamePrefix);

        // Core and maximum sizes are equal, so no extra threads are added when the queue fills.
        // With coreSize 4 and queueCapacity 10, four tasks run and ten wait, and the fifteenth
        // goes to the rejection handler. That handler is the JDK default unless one is passed in.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(coreSize, coreSize, 1L, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(queueCapacity), threadFactory) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                AsyncExecutors.printException(r, t);
            }
        };

        if (handler != null) {
            threadPoolExecutor.setRejectedExecutionHandler(handler);
        }

        // With the one-minute keep-alive, an idle pool shrinks to zero threads, and new tasks
        // start threads again. This call needs a keep-alive above zero, which 1L meets.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    /**
     * 创建一个单线程的可调度线程池。
     *
     * @param threadNamePrefix 线程名命名前缀
     * @return ScheduledExecutorService 可调度和提交任务的线程
     */
    public static ScheduledExecutorService newSingleThreadScheduledExecutor(String threadNamePrefix) {
        return newScheduledThreadPool(1, threadNamePrefix);
    }

    /**
     * 构建一个任务可被调度的线程池, 最大线程数为不限制.
     *
     * @param corePoolSize 核心线程池大小
     * @param threadNamePrefix 线程名命名前缀
     * @return ScheduledExecutorService 可调度和提交任务的线程池
     */
    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, String threadNamePrefix) {
        // The delay queue here is unbounded, so only corePoolSize threads ever run. Tasks are
        // wrapped as futures, so their exceptions reach printException through the Future path.
        return new ScheduledThreadPoolExecutor(corePoolSize,
                getThreadFactory(threadNamePrefix)) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                AsyncExecutors.printException(r, t);
            }
        };
    }

    /**
     * 构造一个自适配型的线程池，支持自动创建线程，和线程超时自动销毁。
     *
     * @param corePoolSize 核心线程池大小
     * @param maximumPoolSize 最大线程数
     * @param threadNamePrefix 线程名前缀
     * @param handler 拒绝任务时的处理方式
     * @return 任务提交的线程池
     */
    public static ExecutorService newCachedThreadPool(int corePoolSize,
            int maximumPoolSize,
            String threadNamePrefix,
            RejectedExecutionHandler handler) {
        // SynchronousQueue holds no tasks: each task needs an idle thread or a new one up to
        // maximumPoolSize. With maximumPoolSize 8 and eight busy threads, a ninth task is
        // rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize,
                1L,
                TimeUnit.MINUTES,
                new SynchronousQueue<>(),
                getThreadFactory(threadNamePrefix)) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                AsyncExecutors.printException(r, t);
            }
        };

        if (handler != null) {
            threadPoolExecutor.setRejectedExecutionHandler(handler);
        }
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    private static ThreadFactory getThreadFactory(String threadNamePrefix) {
        // A prefix of "report" gives threads named report-0, report-1 and so on.
        return new ThreadFactoryBuilder().setNameFormat(threadNamePrefix + "-%d").build();
    }

    private static void printException(Runnable r, Throwable t) {
        Throwable e = t;

        // Tasks given to submit, and all scheduled tasks, catch their own exceptions inside the
        // future, so t is null and the error is read back through get. The isDone check keeps get
        // from blocking on a periodic task that is still scheduled to run again.
        if (e == null && r instanceof Future) {
            try {
                Future<?> future = (Future<?>) r;
                if (future.isDone()) {
                    future.get();
                }
            } catch (ExecutionException | InterruptedException | CancellationException ee) {
                // For ExecutionException this is the task's own exception; a cancellation or an
                // interruption usually has no cause, so nothing is logged.
                e = ee.getCause();
            }
        }

        if (e != null) {
            LOGGER.error("uncaughtException", e);
        }
    }

}
