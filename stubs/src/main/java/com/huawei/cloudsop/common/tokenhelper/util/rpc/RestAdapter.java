package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.biz.rest.RestfulClient;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

/**
 * Stand-in for the platform's token-aware REST adapter: hands each verb to the REST client.
 */
public class RestAdapter {
    private final RestfulClient restful;

    public RestAdapter(RestfulClient restful) {
        this.restful = restful;
    }

    public RestfulResponse get(String url, RestfulParametes params) throws ServiceException {
        return restful.send("GET", url, params, null);
    }

    public RestfulResponse get(String url, RestfulParametes params, RestfulOptions options)
            throws ServiceException {
        return restful.send("GET", url, params, options);
    }

    public RestfulResponse post(String url, RestfulParametes params) throws ServiceException {
        return restful.send("POST", url, params, null);
    }

    public RestfulResponse post(String url, RestfulParametes params, RestfulOptions options)
            throws ServiceException {
        return restful.send("POST", url, params, options);
    }

    public RestfulResponse put(String url, RestfulParametes params) throws ServiceException {
        return restful.send("PUT", url, params, null);
    }

    public RestfulResponse put(String url, RestfulParametes params, RestfulOptions options)
            throws ServiceException {
        return restful.send("PUT", url, params, options);
    }

    public RestfulResponse delete(String url, RestfulParametes params) throws ServiceException {
        return restful.send("DELETE", url, params, null);
    }

    public RestfulResponse delete(String url, RestfulParametes params, RestfulOptions options)
            throws ServiceException {
        return restful.send("DELETE", url, params, options);
    }
}
