package com.misara.mbbcbb.common.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;

/**
 * 对象拷贝工具类.
 */
public final class CopyUtil {
    private CopyUtil() {
    }

    /**
     * 深拷贝对象.
     *
     * @param t   t
     * @param <T> Type of parameter
     * @return Type of return
     * @throws ServiceException    ServiceException
     */
    public static <T> T deepCopy(T t) throws ServiceException {
        // t must not be null, since getClass() is called on it; the copy has t's runtime class.
        return deepCopy(t, (Class<T>) t.getClass());
    }

    /**
     * 深拷贝对象.
     *
     * @param <T>      <T> T
     * @param obj      obj
     * @param objClass objClass
     * @return T
     * @throws ServiceException    ServiceException
     */
    public static <T> T deepCopy(Object obj, Class<T> objClass)
            throws ServiceException {
        // Copies by a JSON round trip through the cbb JsonUtil, not this package's JsonUtil. Only
        // what survives serialization is copied, and objClass may differ from obj's class.
        try {
            return com.misara.cbb.common.util.JsonUtil.fromJson(
                    com.misara.cbb.common.util.JsonUtil.toJson(obj), objClass);
        } catch (IllegalArgumentException e) {
            throw new ServiceException("deepCopy failed.", e);
        }
    }

    /**
     * 深拷贝list对象.
     *
     * @param <T>      <T> T
     * @param objList  objList
     * @param objClass objClass
     * @return list
     * @throws ServiceException ServiceException
     */
    public static <T> List<T> deepCopyList(List<?> objList, Class<T> objClass) throws ServiceException {
        try {
            return com.misara.cbb.common.util.JsonUtil.jsonToList(
                    com.misara.cbb.common.util.JsonUtil.toJson(objList), objClass);
        } catch (IllegalArgumentException e) {
            throw new ServiceException("deepCopyList failed.", e);
        }
    }
}
