/*
 * Checks REST responses for success and turns their bodies into typed objects or lists. Both
 * getters reject a null response and treat any non-2xx status as failure, putting the body in the
 * exception message. JSON parsing errors, as IllegalArgumentException or fastjson JSONException,
 * are wrapped in ServiceException.
 */
package com.misara.mbbcbb.common.utils;

import com.alibaba.fastjson.JSONException;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.util.Collections;
import java.util.List;

public final class RestRspUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(RestRspUtil.class);

    private static final int MULTIPLE = 100;
    private static final int SUB_NUM = 2;

    private RestRspUtil() {

    }

    /**
     * Integer division by 100 keeps the hundreds digit, so any status from 200 to 299 passes. For
     * example, 204 / 100 is 2, while 199 / 100 is 1 and 404 / 100 is 4.
     */
    public static boolean isGoodRsp(RestfulResponse response) {
        return response != null &&
                response.getStatus() / MULTIPLE == SUB_NUM;
    }

    /**
     * A null body throws even on a 2xx status, unlike getContentList. When String.class is
     * requested the raw body is returned unparsed; other classes are built by JsonUtil.fromJson.
     */
    public static <T> T getContent(RestfulResponse response, Class<T> cls) throws ServiceException {
        if (response != null && response.getResponseContent() != null) {
            if (isGoodRsp(response)) {
                try {
                    if (cls == String.class) {
                        return (T) response.getResponseContent();
                    }

                    return JsonUtil.fromJson(response.getResponseContent(), cls);
                } catch (IllegalArgumentException | JSONException e) {
                    LOGGER.error("[ServiceException]: getContent catch a exception {}", e.getMessage());
                    throw new ServiceException("getContent convert response failed!", e);
                }
            } else {
                LOGGER.error("[ServiceException]: getContent response failed! {}", response.getResponseContent());
                throw new ServiceException("getContent response failed! " + response.getResponseContent());
            }
        } else {
            LOGGER.error("[ServiceException]: getContent response is null.");
            throw new ServiceException("getContent response is null.");
        }
    }

    public static <T> List<T> getContentList(RestfulResponse response, Class<T> cls) throws ServiceException {
        if (response == null) {
            LOGGER.error("[ServiceException]: getContentList response is null.");
            throw new ServiceException("getContentList response or ResponseContent is null.");
        }

        if (isGoodRsp(response)) {
            try {
                // A 2xx response with no body yields an immutable empty list rather than an error.
                if (response.getResponseContent() == null) {
                    return Collections.emptyList();
                }

                return JsonUtil.jsonToList(response.getResponseContent(), cls);
            } catch (IllegalArgumentException | JSONException e) {
                LOGGER.error("[ServiceException]: getContentList catch a exception {}", e.getMessage());
                throw new ServiceException("getContentList convert response failed!", e);
            }
        } else {
            LOGGER.error("[ServiceException]: getContentList response failed! {}", response.getResponseContent());
            throw new ServiceException("getContentList response failed! " + response.getResponseContent());
        }
    }
}
