package com.misara.mbbcbb.southapi.forward.utils;

import com.alibaba.fastjson.JSON;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.southapi.forward.model.ForwardResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ForwardResponseUtil class
 */
public final class ForwardResponseUtil {
    /**
     * timeout
     */
    public static final int TIMEOUT = 300;

    private static final Logger LOGGER = LoggerFactory.getLogger(ForwardResponseUtil.class);

    private static final int ONE_HUNDRED = 100;

    private static final int TWO = 2;

    private ForwardResponseUtil() {
    }


    /**
     * Return whether response is successful response.
     *
     * @param forwardResponse forward response.
     * @return true means successful response.
     */
    public static boolean isSuccessMsg(ForwardResponse forwardResponse) {
        // Integer division accepts exactly 200 to 299. For example, 204 / 100 = 2 passes, while
        // 302 / 100 = 3 and 199 / 100 = 1 fail.
        return (forwardResponse != null) && ((forwardResponse.getRet() / ONE_HUNDRED) == TWO);
    }

    /**
     * parse msg body, success return the msg body, faild throw exception.
     *
     * @param forwardResponse forward response.
     * @param convertOperation parse operations.
     * @param cls parsed class type.
     * @param <T>  template clazz type.
     * @return template clazz type result.
     * @throws ServiceException internal exception.
     */
    public static <T> T parseMsgBody(ForwardResponse forwardResponse, ConvertOperation convertOperation, Class<T> cls)
        throws ServiceException {
        // A success code with an empty msg still throws. convert is only ever called with a
        // non-empty body.
        if (isSuccessMsg(forwardResponse) && StringUtils.isNotEmpty(forwardResponse.getMsg())) {
            return convertOperation.convert(forwardResponse.getMsg(), cls);
        }

        LOGGER.error("[Error]: parseMsgBody failed. forwardResponse {}.", JSON.toJSONString(forwardResponse));
        throw new ServiceException("qryDomainInfo failed.");
    }

    /**
     * convert opartion
     */
    @FunctionalInterface
    public interface ConvertOperation {
        /**
         * convert function
         *
         * @param msg Convert msg
         * @param clazz convert class type
         * @param <T> the convert result object type
         * @return convert result
         * @throws ServiceException invalid params
         */
        <T> T convert(String msg, Class<T> clazz) throws ServiceException;
    }
}
