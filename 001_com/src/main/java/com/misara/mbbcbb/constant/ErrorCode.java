/*
 * Error code strings for invalid request parameters and internal errors.
 */
package com.misara.mbbcbb.constant;

public interface ErrorCode {

    /**
     * 请求时的参数有误
     */
    String INVALID_PARAMS = "1000006";

    /**
     * 内部错误
     */
    String INNER_ERROR = "1000007";
}
