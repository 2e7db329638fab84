/*
 * Static facade for GET, POST, PUT and DELETE calls. Each public method picks a RestMethod
 * constant and passes the URL, parameters and optional options to doMethod. doMethod dispatches to
 * the shared RestAdapter built over the backend Restful client, times the call and logs a warning
 * when it runs longer than ten seconds. The no-options POST is the only overload that builds its
 * own options, to set a timeout. The other no-options overloads pass null.
 */
package com.misara.mbbcbb.common.resthelper;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;

/**
 * Sends REST requests through the RestAdapter and logs requests that take too long.
 */
public final class SecurityRestfulProxy {
    private static final Logger LOGGER = OssLogFactory.getLogger(SecurityRestfulProxy.class);

    /**
     * One adapter is shared by all calls and created once, when the class loads.
     */
    private static final RestAdapter REST_ADAPTER =
            new RestAdapter(RestfulBackendProxy.getRestful());

    /**
     * Threshold in milliseconds, compared against the measured call duration in doMethod.
     */
    private static final long WARN_USE_TIME = 10000;
    /**
     * Timeout applied only by the two-argument post overload.
     */
    private static final int TIME_OUT = 300000;

    /**
     * The interface declares ClassNotFoundException, so code calling through the RestMethod type
     * must handle it, even though the constants' own bodies declare only ServiceException.
     */
    interface RestOperation {
        RestfulResponse operation(String url, RestfulParametes restParams)
                throws ServiceException, ClassNotFoundException;

        RestfulResponse operation(String url, RestfulParametes restParams,
                                  RestfulOptions restOptions)
                throws ServiceException, ClassNotFoundException;
    }

    /**
     * Each constant maps one HTTP verb to the matching RestAdapter method, in both the
     * with-options and without-options forms.
     */
    public enum RestMethod implements RestOperation {
        GET {
            @Override
            public RestfulResponse operation(String url, RestfulParametes restParams)
                    throws ServiceException {
                return REST_ADAPTER.get(url, restParams);
            }

            @Override
            public RestfulResponse operation(String url, RestfulParametes restParams,
                                             RestfulOptions restOptions)
                    throws ServiceException {
                return REST_ADAPTER.get(url, restParams, restOptions);
            }
        },

        POST {
            @Override
            public RestfulResponse operation(String url, RestfulParametes restParams)
                    throws ServiceException {
                return REST_ADAPTER.post(url, restParams);
            }

            @Override
            public RestfulResponse operation(String url, RestfulParametes restParams,
                                             RestfulOptions restOptions)
                    throws ServiceException {
                return REST_ADAPTER.post(url, restParams, restOptions);
            }
        },

        PUT {
            @Override
            public RestfulResponse operation(String url, RestfulParametes restParams)
                    throws ServiceException {
                return REST_ADAPTER.put(url, restParams);
            }

            @Override
            public RestfulResponse operation(String url, RestfulParametes restParams,
                                             RestfulOptions restOptions)
                    throws ServiceException {
                return REST_ADAPTER.put(url, restParams, restOptions);
            }
        },

        DELETE {
            @Override
            public RestfulResponse operation(String url, RestfulParametes restParams)
                    throws ServiceException {
                return REST_ADAPTER.delete(url, restParams);
            }

            @Override
            public RestfulResponse operation(String url, RestfulParametes restParams,
                                             RestfulOptions restOptions)
                    throws ServiceException {
                return REST_ADAPTER.delete(url, restParams, restOptions);
            }
        }
    }

    private SecurityRestfulProxy() {  }

    public static RestfulResponse get(String url, RestfulParametes restParams)
            throws ServiceException {
        // Null options make doMethod use the two-argument adapter call.
        return doMethod(RestMethod.GET, url, restParams, null);
    }

    public static RestfulResponse get(String url, RestfulParametes restParams,
                                      RestfulOptions restOptions)
        throws ServiceException {
        return doMethod(RestMethod.GET, url, restParams, restOptions);
    }

    public static RestfulResponse post(String url, RestfulParametes restParams)
            throws ServiceException {
        // Unlike get, put and delete, a post without options gets fresh options carrying TIME_OUT,
        // so it takes the three-argument path in doMethod.
        RestfulOptions restfulOptions = new RestfulOptions();
        restfulOptions.setRestTimeout(TIME_OUT);
        return doMethod(RestMethod.POST, url, restParams, restfulOptions);
    }

    public static RestfulResponse post(String url, RestfulParametes restParams,
                                       RestfulOptions restOptions)
            throws ServiceException {
        return doMethod(RestMethod.POST, url, restParams, restOptions);
    }

    public static RestfulResponse put(String url, RestfulParametes restParams)
            throws ServiceException {
        return doMethod(RestMethod.PUT, url, restParams, null);
    }

    public static RestfulResponse put(String url, RestfulParametes restParams,
                                      RestfulOptions restOptions)
            throws ServiceException {
        return doMethod(RestMethod.PUT, url, restParams, restOptions);
    }

    public static RestfulResponse delete(String url, RestfulParametes restParams)
            throws ServiceException {
        return doMethod(RestMethod.DELETE, url, restParams, null);
    }

    public static RestfulResponse delete(String url, RestfulParametes restParams,
                                         RestfulOptions restOptions)
            throws ServiceException {
        return doMethod(RestMethod.DELETE, url, restParams, restOptions);
    }

    private static RestfulResponse doMethod(RestMethod restOperation, String url,
                                            RestfulParametes restParams,
                                            RestfulOptions restOptions)
        throws ServiceException {
        // Wall-clock start time, used both for the duration check and as the value logged on a
        // ClassNotFoundException.
        long startTime = System.currentTimeMillis();
        RestfulResponse restfulResponse;

        try {
            // Null options choose the overload without options. Any ServiceException from the
            // adapter propagates directly and skips the duration check below.
            restfulResponse = restOptions == null ? restOperation.operation(url, restParams)
                : restOperation.operation(url, restParams, restOptions);
        } catch (ClassNotFoundException e) {
            LOGGER.error("[ERROR] ClassNotFoundException occurred in rest request at {}.",
                    startTime, e);

            // The failure is converted so callers only deal with ServiceException. The original
            // exception appears only in the log entry above.
            throw new ServiceException("ClassNotFoundException occurred in rest request");
        }

        long useTime = System.currentTimeMillis() - startTime;
        // The comparison is strictly greater: a call of exactly 10000 ms is not reported, while
        // one of 12000 ms is logged with its URL and 12000.
        if (useTime > WARN_USE_TIME) {
            LOGGER.warn("[REST_USE_TIME_WARN]: url {} use time {}ms", url, useTime);
        }

        return restfulResponse;
    }
}
