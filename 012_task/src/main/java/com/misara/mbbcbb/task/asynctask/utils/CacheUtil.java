package com.misara.mbbcbb.task.asynctask.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 缓存处理类接口
 */
public interface CacheUtil {
    /**
     * 缓存实体类
     *
     * @param key key值
     * @param value value
     * @param expireSeconds 失效时间 秒
     * @throws ServiceException 服务异常
     */
    default void set(String key, Object value, Integer expireSeconds) throws ServiceException {
        // The value is stored as a hash whose single field is named like the key itself, which is
        // what get reads back. Strings are stored unchanged, other values as JSON.
        if (value instanceof String) {
            hSet(key, key, (String) value);
        } else {
            hSet(key, key, JsonUtil.toJson(value));
        }

        // Expiry is set after the write and covers the whole key. If it fails, the value stays
        // stored without expiry.
        expire(key, expireSeconds);
    }

    /**
     * 是否存在
     *
     * @param key Key
     * @return true存在，false不存在
     * @throws ServiceException 服务异常
     */
    boolean exist(String key) throws ServiceException;

    /**
     * 缓存过期
     *
     * @param key 键
     * @param expireSeconds 失效时间
     * @throws ServiceException 服务异常
     */
    void expire(String key, Integer expireSeconds) throws ServiceException;

    /**
     * 查询对象
     *
     * @param key key值
     * @param cls 类型值
     * @param <T> 类型
     * @return 对象
     * @throws ServiceException 服务异常
     */
    default  <T> T get(String key, Class<T> cls) throws ServiceException {
        // Counterpart of set: reads the field named like the key.
        return hgetClass(key, key, cls);
    }

    /**
     * 删除缓存
     *
     * @param key key
     * @throws ServiceException 服务异常
     */
    void del(String key) throws ServiceException;

    /**
     * 缓存对象
     *
     * @param key key
     * @param filed 子key
     * @param value value值
     * @throws ServiceException 服务异常
     */
    void hSet(String key, String filed, String value) throws ServiceException;

    /**
     * 批量缓存对象
     *
     * @param key key
     * @param values value值
     * @throws ServiceException 服务异常
     */
    void hSet(String key, Map<String, String> values) throws ServiceException;

    /**
     * 获取对象
     *
     * @param key key值
     * @param field field值
     * @return string值
     * @throws ServiceException 服务忙异常
     */
    String hGet(String key, String field) throws ServiceException;

    /**
     * 删除对象
     *
     * @param key key值
     * @param subKeys sub-key
     * @throws ServiceException 服务异常
     */
    void hDel(String key, String... subKeys) throws ServiceException;

    /**
     * 获取对象
     *
     * @param key key值
     * @param field filed值
     * @param cls 类
     * @param <T> 返回类型
     * @return 结果
     * @throws ServiceException 服务异常
     */
    default <T> T hgetClass(String key, String field, Class<T> cls) throws ServiceException {
        String value = hGet(key, field);
        // A missing field and an empty value both yield null, so callers cannot tell them apart.
        if (StringUtils.isEmpty(value)) {
            return null;
        }

        try {
            // 对string型进行特殊处理
            if (cls == String.class) {
                return (T) value;
            } else {
                return JSON.parseObject(value, cls);
            }
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    /**
     * key查询
     *
     * @param key key值
     * @return key值<key>String</key>:key
     * @throws ServiceException 服务异常
     */
    Set<String> keys(String key) throws ServiceException;

    /**
     * 获取所有key-value
     *
     * @param key key值
     * @return key:value
     * @throws ServiceException 服务异常
     */
    Map<String, String> hGetAll(String key) throws ServiceException;

    /**
     * 获取所有key-value
     *
     * @param key key值
     * @param cls 类型
     * @param <T> 返回类型
     * @return key:value
     * @throws ServiceException 服务异常
     */
    default <T> Map<String, T> hGetAll(String key, Class<T> cls) throws ServiceException {
        Map<String, String> strMap = hGetAll(key);
        // A null or empty hash yields an immutable empty map.
        if (MapUtils.isEmpty(strMap)) {
            return Collections.emptyMap();
        }

        Map<String, T> entityMap = new HashMap<>(strMap.size());

        // Entries that fail to parse are logged and skipped, so the result can hold fewer entries
        // than the hash.
        strMap.forEach((k, v) -> {
            try {
                entityMap.put(k, JsonUtil.fromJson(v, cls));
            } catch (IllegalArgumentException e) {
                OssLog logger = OssLogFactory.getLogger(CacheUtil.class);
                logger.error("hGetAll failed.");
            }
        });

        return entityMap;
    }
}
