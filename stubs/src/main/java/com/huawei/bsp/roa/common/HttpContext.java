package com.huawei.bsp.roa.common;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's request context: holds the servlet request of the call.
 */
public class HttpContext {
    private final HttpServletRequest httpServletRequest;

    public HttpContext(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }

    public HttpServletRequest getHttpServletRequest() {
        return httpServletRequest;
    }
}
