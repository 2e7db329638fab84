package com.huawei.bsp.biz.rest;

/**
 * Stand-in for the platform's backend REST proxy: hands out the one REST client of this JVM.
 */
public final class RestfulBackendProxy {
    private static final RestfulClient RESTFUL = new RestfulClient();

    private RestfulBackendProxy() {
    }

    public static RestfulClient getRestful() {
        return RESTFUL;
    }
}
