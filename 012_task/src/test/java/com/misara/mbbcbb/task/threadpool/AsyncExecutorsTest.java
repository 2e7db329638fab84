/*
 * Covers AsyncExecutors and AsyncExecutorFactory. Each pool names its threads with the given
 * prefix and a counter from 0, and a cached pool with no queue refuses work beyond its maximum. A
 * cancelled task leaves the single scheduled worker alive, and InitUtil.initTask retries a step
 * until it returns without throwing. Every pool made here is shut down at the end of its test.
 */
package com.misara.mbbcbb.task.threadpool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.task.asynctask.utils.InitUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.dao.TransientDataAccessResourceException;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

class AsyncExecutorsTest {
    private static String threadName() {
        return Thread.currentThread().getName();
    }

    @Test
    void poolsRunWorkOnTheirNamedThreads() throws Exception {
        ExecutorService fixed = AsyncExecutors.newFixedThreadPool(2, 5, "fixed");
        // The first task runs on the thread named fixed-0.
        assertEquals("fixed-0", fixed.submit(AsyncExecutorsTest::threadName).get());

        ScheduledExecutorService scheduled = AsyncExecutors.newSingleThreadScheduledExecutor("tick");
        assertEquals("tick-0", scheduled.schedule(AsyncExecutorsTest::threadName, 10, TimeUnit.MILLISECONDS).get());

        // Pools from the factory use the prefix async-task-thread.
        ThreadPoolTaskExecutor spring = AsyncExecutorFactory.createExecutor();
        assertEquals("async-task-thread-0", spring.submit(AsyncExecutorsTest::threadName).get());

        // a cached pool holds no queue: work beyond its threads is refused
        ExecutorService cached = AsyncExecutors.newCachedThreadPool(0, 1, "cached", null);
        CountDownLatch hold = new CountDownLatch(1);
        cached.submit(() -> hold.await(5, TimeUnit.SECONDS));
        assertThrows(RejectedExecutionException.class, () -> cached.submit(AsyncExecutorsTest::threadName));
        hold.countDown();

        fixed.shutdown();
        scheduled.shutdown();
        spring.shutdown();
        cached.shutdown();
    }

    @Test
    void cancellingARunningTaskKeepsTheWorker() throws Exception {
        ScheduledExecutorService scheduled = AsyncExecutors.newSingleThreadScheduledExecutor("cancel");
        CountDownLatch started = new CountDownLatch(1);
        Future<?> running = scheduled.submit(() -> {
            started.countDown();
            return new CountDownLatch(1).await(5, TimeUnit.SECONDS);
        });
        started.await(5, TimeUnit.SECONDS);
        // Interrupts the waiting task; the next task still runs on cancel-0, so the same worker
        // carried on.
        running.cancel(true);
        assertEquals("cancel-0", scheduled.submit(AsyncExecutorsTest::threadName).get());
        scheduled.shutdown();
    }

    @Test
    void initTaskRetriesUntilTheStepSucceeds() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        // A ServiceException and then a transient database error each lead to another attempt; the
        // third attempt returns normally.
        InitUtil.initTask("init", 1, () -> {
            int attempt = attempts.incrementAndGet();
            if (attempt == 1) {
                throw new ServiceException("not ready");
            }
            if (attempt == 2) {
                throw new TransientDataAccessResourceException("no database");
            }
            done.countDown();
        });
        done.await(10, TimeUnit.SECONDS);
        // Waits past the third attempt to show that no fourth one follows a success.
        Thread.sleep(1500);
        assertEquals(3, attempts.get());
    }
}
