/*
 * HTTP status codes and error identifiers for downloads. On failure the servlet sends 599 with
 * INVALID_DOWNLOAD's value as the JSON exceptionId.
 */
package com.misara.mbbcbb.export.down;

public final class Constant {
    /**
     * 响应成功
     */
    public final static  int RSP_OK = 200;
    /**
     * 响应失败
     */
    public final static int RSP_ERROR = 599;

    /**
     * 响应失败
     */
    public final static int INVALID_NAME = 7000008;
    /**
     * 响应失败
     */
    public final static int INVALID_DOWNLOAD = 7000009;

    private Constant() {

    }
}
