/*
 * Tests AbstractAsyncTaskServiceImpl through EchoTask, a subclass whose doTask waits on a latch,
 * so each test controls when the work finishes. Results are polled with qryTaskResult until a
 * predicate holds. The tests run on both the in-memory and the Redis cache and cover expiry of
 * cached results, a Spring context resuming a task left marked running, a failing task and
 * rejected input. Each test opens the gate itself, then calls destroy or closes the context to
 * stop the task pool.
 */
package com.misara.mbbcbb.task.asynctask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.task.asynctask.model.TaskData;
import com.misara.mbbcbb.task.asynctask.service.impl.AbstractAsyncTaskServiceImpl;
import com.misara.mbbcbb.task.asynctask.utils.CacheUtil;
import com.misara.mbbcbb.task.asynctask.utils.MemoryCacheUtil;
import com.misara.mbbcbb.task.asynctask.utils.RedisCacheUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class AsyncTaskServiceTest {
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class EchoData extends TaskData {
        private String text;
    }

    @Data
    public static class EchoRsp {
        private String text;
        private boolean running;
        private boolean failed;
    }

    /**
     * A caller's task: upper-cases the text once the gate opens; "fail" fails.
     */
    public static class EchoTask extends AbstractAsyncTaskServiceImpl<EchoData, EchoRsp> {
        private final CacheUtil cache;
        /**
         * Each EchoTask has its own single-use gate; doTask blocks until countDown or until five
         * seconds pass, whichever comes first.
         */
        private final CountDownLatch gate = new CountDownLatch(1);

        EchoTask(CacheUtil cache) {
            this.cache = cache;
        }

        boolean poolShutDown() {
            return getExecutorService().isShutdown();
        }

        @Override
        public CacheUtil getCacheUtil() {
            return cache;
        }

        @Override
        public String getCacheKey() {
            // The same key for every EchoTask, so an instance built on the same cache sees what
            // another instance marked running.
            return "mbbcbbTaskTest-running";
        }

        @Override
        public EchoRsp doTask(EchoData taskData) throws ServiceException {
            try {
                // The await result is ignored, so after the timeout the task runs on anyway.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new ServiceException("interrupted", e);
            }
            if ("fail".equals(taskData.getText())) {
                throw new ServiceException("task failed");
            }
            EchoRsp rsp = new EchoRsp();
            // hello becomes HELLO and left becomes LEFT.
            rsp.setText(taskData.getText().toUpperCase());
            return rsp;
        }

        @Override
        public EchoRsp buildRsp(EchoRsp taskRsp, boolean isRunning) {
            // With a stored result only the running flag is set; with none, the task counts as
            // failed once it is no longer running. This is why an expired result reads as failed
            // with null text.
            EchoRsp rsp = taskRsp == null ? new EchoRsp() : taskRsp;
            rsp.setRunning(isRunning);
            if (taskRsp == null) {
                rsp.setFailed(!isRunning);
            }
            return rsp;
        }
    }

    private static EchoData data(String text, int cacheTime) {
        EchoData data = new EchoData();
        data.setText(text);
        data.setCacheTime(cacheTime);
        return data;
    }

    /**
     * Polls up to 50 times, 100 ms apart (about five seconds), and returns the first response that
     * satisfies until.
     */
    private static EchoRsp await(EchoTask task, String taskId, Predicate<EchoRsp> until) throws Exception {
        for (int i = 0; i < 50; i++) {
            EchoRsp rsp = task.qryTaskResult(taskId);
            if (until.test(rsp)) {
                return rsp;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("task " + taskId + " did not reach the state");
    }

    static Object[] caches() {
        return Caches.both().toArray();
    }

    @ParameterizedTest
    @MethodSource("caches")
    void taskRunsThenItsResultIsReturnedAndExpires(CacheUtil cache) throws Exception {
        EchoTask task = new EchoTask(cache);
        // cacheTime 1 keeps the finished result for one second.
        String taskId = task.createTask(data("hello", 1));

        // Queried before the gate opens, the task is still running and has no text yet.
        EchoRsp running = task.qryTaskResult(taskId);
        assertTrue(running.isRunning());
        assertNull(running.getText());

        // gate is a private field of the nested class; it is reachable because the test is the
        // enclosing class.
        task.gate.countDown();
        EchoRsp done = await(task, taskId, rsp -> !rsp.isRunning());
        assertEquals("HELLO", done.getText());
        assertFalse(done.isFailed());
        assertFalse(task.isRunning(taskId));

        // cacheTime 1 s: the stored result goes, and the task reads as neither running nor done
        assertNull(await(task, taskId, EchoRsp::isFailed).getText());
        task.destroy();
    }

    @Test
    void springStartResumesTaskLeftRunningAndCloseStopsThePool() throws Exception {
        CacheUtil cache = new RedisCacheUtil("mbbcbbTaskTest", "cache");
        EchoData left = data("left", 0);
        left.setTaskId("mbbcbbTaskTest-left");
        // Marks a task as running in the Redis cache without executing it, as a process that
        // stopped mid-task would leave it.
        new EchoTask(cache).cacheToRunning(left);

        EchoTask restarted = new EchoTask(cache);
        // The gate is opened before the context starts, so the resumed task finishes at once.
        restarted.gate.countDown();
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean(EchoTask.class, () -> restarted);
        // Starting the context lets the registered bean pick up the task left running; the text
        // LEFT shows that doTask ran with the cached data.
        context.refresh();
        assertEquals("LEFT", await(restarted, left.getTaskId(), rsp -> !rsp.isRunning()).getText());
        // A result with cacheTime 0 never expires, so the test removes it itself.
        cache.del(left.getTaskId());

        context.close();
        // Closing the context shut the task's executor down.
        assertTrue(restarted.poolShutDown());
    }

    @Test
    void failedTaskAndBadCallsAreReported() throws Exception {
        EchoTask task = new EchoTask(new MemoryCacheUtil());
        task.gate.countDown();
        // The text fail makes doTask throw; the response then has no result, so buildRsp marks it
        // failed.
        String taskId = task.createTask(data("fail", 0));
        EchoRsp rsp = await(task, taskId, r -> !r.isRunning());
        assertTrue(rsp.isFailed());
        assertFalse(task.isRunning(taskId));

        // Null task data and an empty task id are both refused with ServiceException.
        assertThrows(ServiceException.class, () -> task.createTask(null));
        assertThrows(ServiceException.class, () -> task.qryTaskResult(""));
        task.destroy();
    }
}
