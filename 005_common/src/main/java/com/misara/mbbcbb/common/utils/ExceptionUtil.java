/*
 * Guard helpers that log at error level and throw a ServiceException when the given condition is
 * true, so callers pass the failure condition rather than the success condition.
 */
package com.misara.mbbcbb.common.utils;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;

/**
 * 异常校验.
 *
 */
public final class ExceptionUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(ExceptionUtil.class);

    private ExceptionUtil() {

    }

    /**
     * 异常检查，适用于不传httpCode的情况.
     *
     * @param checkCondition 检查条件
     * @param msg            异常信息
     * @throws ServiceException ServiceException.
     */
    public static void checkCondition(boolean checkCondition, String msg)
            throws ServiceException {
        if (checkCondition) {
            LOGGER.error("[ERROR]: msg {}.", msg);
            throw new ServiceException(msg);
        }
    }

    /**
     * 异常检查，适用于指定httpCode的情况.
     *
     * @param checkCondition 检查条件
     * @param msg            异常信息
     * @param httpCode       对HTTP状态码的约束
     * @throws ServiceException ServiceException.
     */
    public static void checkCondition(boolean checkCondition, String msg, int httpCode)
            throws ServiceException {
        if (checkCondition) {
            LOGGER.error("[Error]: msg {}, httpCode {}", msg, httpCode);
            ServiceException serviceException = new ServiceException(msg);
            // The given code, for example 400, is set on the exception before it is thrown.
            serviceException.setHttpCode(httpCode);

            throw serviceException;
        }
    }

    /**
     * 异常检查.
     *
     * @param checkCondition 检查条件
     * @param exception      错误信息
     * @throws ServiceException ServiceException.
     */
    public static void checkCondition(boolean checkCondition,
                                      ServiceException exception) throws ServiceException {
        if (checkCondition) {
            // A null exception makes this a no-op even when the condition is true, so execution
            // continues normally.
            if (exception != null) {
                LOGGER.error("[Error]: msg {}, exception httpCode {}",
                        exception.getMessage(), exception.getHttpCode());
                // The caller's own instance is thrown unchanged, keeping its message and httpCode.
                throw exception;
            }
        }
    }
}
