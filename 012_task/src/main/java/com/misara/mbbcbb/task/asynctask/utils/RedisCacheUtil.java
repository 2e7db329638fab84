package com.misara.mbbcbb.task.asynctask.utils;

import com.huawei.bsp.redis.RedisAccessException;
import com.huawei.bsp.redis.oper.MapOper;
import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.exceptions.JedisException;

/**
 * CacheUtil实现类
 *
 * <p>redis实现缓存功能</p>
 */
public class RedisCacheUtil implements CacheUtil {
    /**
     * hGet asks for a single field, so its value is the first and only list element.
     */
    private static final int FIRST = 0;

    /**
     * Every operation goes through this MapOper, bound to the namespace and cache name given at
     * construction.
     */
    private final MapOper<String> mapOper;

    /**
     * 创建NameSpace与CacheName映射redis缓存关系
     *
     * @param nameSpace 命名空间
     * @param redisCacheName 缓存key值
     */
    public RedisCacheUtil(String nameSpace, String redisCacheName) {
        mapOper = new MapOper<>(nameSpace, redisCacheName);
    }

    /**
     * 缓存Redis
     *
     * @param key Key
     * @param value 实体Bean
     * @param expireSeconds 失效时间 秒
     * @throws ServiceException 服务异常
     */
    @Override
    public void set(String key, Object value, Integer expireSeconds) throws ServiceException {
        try {
           // The default writes the field, then the expiry, both through this class's overrides. A
           // failed expire leaves the value stored without a TTL.
           CacheUtil.super.set(key, value, expireSeconds);
        } catch (RedisAccessException | JedisException e) {
            throw new ServiceException(
                    String.format(Locale.ENGLISH, "[ServiceException]: set %s failed!", key), e);
        }
    }

    /**
     * 是否存在
     *
     * @param key Key
     * @return true存在，false不存在
     * @throws ServiceException 服务异常
     */
    @Override
    public boolean exist(String key) throws ServiceException {
        try {
            return mapOper.exists(key);
        } catch (RedisAccessException | JedisException e) {
            throw new ServiceException(
                    String.format(Locale.ENGLISH, "[ServiceException]: set %s failed!", key), e);
        }
    }

    /**
     * 缓存过期
     *
     * @param key 键
     * @param expireSeconds 失效时间
     * @throws ServiceException 服务异常
     */
    @Override
    public void expire(String key, Integer expireSeconds) throws ServiceException {
        try {
            // A null or non-positive expiry makes no expire call at all.
            if (expireSeconds != null && expireSeconds > 0) {
                mapOper.expire(key, expireSeconds);
            }
        } catch (RedisAccessException | JedisException e) {
            throw new ServiceException(
                    String.format(Locale.ENGLISH, "[ServiceException]: expire %s failed!", key), e);
        }
    }

    /**
     * 删除缓存
     *
     * @param key key
     * @throws ServiceException 服务异常
     */
    @Override
    public void del(String key) throws ServiceException {
        try {
            // Clears the whole hash under key, not just one field.
            mapOper.clear(key);
        } catch (RedisAccessException | JedisException e) {
            throw new ServiceException(
                    String.format(Locale.ENGLISH, "[ServiceException]: del %s failed!", key), e);
        }
    }

    /**
     * 缓存对象
     *
     * @param key key
     * @param filed 子key
     * @param value value值
     * @throws ServiceException 服务异常
     */
    @Override
    public void hSet(String key, String filed, String value) throws ServiceException {
        try {
            // Redis client exceptions are rethrown as ServiceException, so callers only handle
            // ServiceException.
            mapOper.put(key, filed, value);
        } catch (RedisAccessException | JedisException e) {
            throw new ServiceException("[ServiceException]: hSet failed!", e);
        }
    }

    /**
     * 批量缓存对象
     *
     * @param key key
     * @param values 对象
     * @throws ServiceException 服务异常
     */
    @Override
    public void hSet(String key, Map<String, String> values) throws ServiceException {
        try {
            mapOper.putAll(key, values);
        } catch (RedisAccessException | JedisException e) {
            throw new ServiceException("[ServiceException]: batch hSet failed!", e);
        }
    }

    /**
     * 获取对象
     *
     * @param key key值
     * @param field field值
     * @return string值
     * @throws ServiceException 服务忙异常
     */
    @Override
    public String hGet(String key, String field) throws ServiceException {
        try {
            // A null or empty list means the field is absent, giving null as the in-memory version
            // does.
            List<String> values = mapOper.get(key, String.class, field);
            if (values == null || values.isEmpty()) {
                return null;
            }

            return values.get(FIRST);
        } catch (RedisAccessException | JedisException e) {
            throw new ServiceException("[ServiceException]: hGet failed!", e);
        }
    }

    /**
     * 删除对象
     *
     * @param key key值
     * @param subKeys sub-key值
     * @throws ServiceException 服务异常
     */
    @Override
    public void hDel(String key, String... subKeys) throws ServiceException {
        try {
            mapOper.remove(key, subKeys);
        } catch (RedisAccessException | JedisException e) {
            throw new ServiceException("[ServiceException]: hDel failed!", e);
        }
    }

    /**
     * 获取所有key-value
     *
     * @param key key值
     * @return key:value
     * @throws ServiceException 服务异常
     */
    @Override
    public Map<String, String> hGetAll(String key) throws ServiceException {
        try {
            // Fields are read as plain strings. JSON decoding is left to CacheUtil.hGetAll(key,
            // cls).
            return mapOper.getAll(key, String.class);
        } catch (RedisAccessException | JedisException e) {
            throw new ServiceException("[ServiceException]: hSet failed!", e);
        }
    }

    /**
     * key查询
     *
     * @param key key值
     * @return key值
     * @throws ServiceException 服务异常
     */
    @Override
    public Set<String> keys(String key) throws ServiceException {
        try {
            return mapOper.keys(key);
        } catch (RedisAccessException | JedisException e) {
            throw new ServiceException("[ServiceException]: keys failed!", e);
        }
    }

}
