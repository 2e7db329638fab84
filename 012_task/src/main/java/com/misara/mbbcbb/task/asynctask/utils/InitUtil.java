package com.misara.mbbcbb.task.asynctask.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.task.threadpool.AsyncExecutors;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

/**
 * 初始化工具
 */
public final class InitUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(InitUtil.class);
    private InitUtil() {};

    /**
     * 初始化函数，失败时按间隔重试，成功后停止
     *
     * @param taskName 初始化任务名称
     * @param interval 初始化间隔（秒）
     * @param initInf 初始化接口
     */
    public static void initTask(String taskName, int interval, InitInf initInf) {
        LOGGER.warn("[CommonInfo]: initTask start...");
        // A single thread, so attempts never overlap. interval must be positive, or
        // scheduleAtFixedRate rejects it.
        ScheduledExecutorService executorService = AsyncExecutors.newScheduledThreadPool(1, taskName);

        // First attempt runs at once, then every interval seconds until init succeeds. Any
        // exception other than the two caught shuts the executor down and ends the schedule,
        // because a periodic task stops after throwing.
        executorService.scheduleAtFixedRate(() -> {
            try {
                initInf.init();

                executorService.shutdown();
                LOGGER.warn("[CommonInfo]: initTask end...");
            } catch (ServiceException | DataAccessException e) {
                LOGGER.warn("[CommonInfo]: initTopic failed.", e);
            } catch (RuntimeException e) {
                executorService.shutdown();
                throw e;
            }
        }, 0, interval, TimeUnit.SECONDS);
    }

    /**
     * 初始化接口
     */
    @FunctionalInterface
    public interface InitInf {
        /**
         * 初始化接口
         *
         * @throws ServiceException 服务异常
         * @throws DataAccessException 数据库异常
         */
        void init() throws ServiceException, DataAccessException;
    }
}
