/*
 * Builds Spring ThreadPoolTaskExecutor instances that are already initialized and ready to take
 * tasks, either with the default sizes (5 core threads, 10 maximum, queue of 25) or with sizes the
 * caller gives. Both public entry points pass through one private builder, which sets the sizes
 * and thread names, then starts the pool.
 */
package com.misara.mbbcbb.task.threadpool;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 异步线程池工厂
 * <p>
 * 提供默认的异步线程池创建。
 * </p>
 */
public final class AsyncExecutorFactory {

    /**
     * 默认核心线程数.
     */
    private static final int DEFAULT_CORE_SIZE = 5;

    /**
     * 默认最大线程数.
     */
    private static final int DEFAULT_MAX_SIZE = 10;

    /**
     * 默认任务队列.
     */
    private static final int DEFAULT_QUEUE_CAPACITY = 25;

    private AsyncExecutorFactory() {

    }

    /**
     * 创建默认异步线程池.
     *
     * <p>
     * 返回默认的线程池，核心线程数为5，最大线程数10，队列长度25.
     * </p>
     *
     * @return 默认线程池
     */
    public static ThreadPoolTaskExecutor createExecutor() {
        return createExecutor(DEFAULT_CORE_SIZE, DEFAULT_MAX_SIZE, DEFAULT_QUEUE_CAPACITY);
    }

    /**
     * 创建异步线程池.
     *
     * <p>
     * 返回按指定核心线程数、最大线程数和队列长度创建的线程池.
     * </p>
     *
     * @param coreSize 核心线程数
     * @param maxSize 最大线程数
     * @param queueCapacity 任务队列长度
     * @return 线程池
     */
    public static ThreadPoolTaskExecutor createExecutor(int coreSize, int maxSize, int queueCapacity) {
        return createAsyncExecutor(coreSize, maxSize, queueCapacity);
    }

    private static ThreadPoolTaskExecutor createAsyncExecutor(int coreSize, int maxSize, int queueCapacity) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(coreSize);
        executor.setMaxPoolSize(maxSize);
        executor.setQueueCapacity(queueCapacity);
        // Guava fills the %d with a counter starting at 0, so threads are named
        // async-task-thread-0, async-task-thread-1 and so on.
        executor.setThreadFactory(new ThreadFactoryBuilder().setNameFormat("async-task-thread-%d").build());
        // Spring creates the underlying JDK pool only here, so callers get an executor that
        // accepts tasks at once, with no separate lifecycle call.
        executor.initialize();
        return executor;
    }

}
