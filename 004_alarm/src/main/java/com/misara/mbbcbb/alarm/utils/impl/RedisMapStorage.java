/*
 * Stores entities as fields of a single Redis map named by redisKey, accessed through MapOper, so
 * every method addresses that one map and uses the caller's key as the field. Optional expiry
 * applies to the whole map. It is set at construction, and it is set again by any write that finds
 * the map absent beforehand, so a map recreated after expiring gets a fresh lifetime. Constructors
 * reject an empty redisKey or db name. Writes with an empty key or an empty batch are logged and
 * skipped.
 */
package com.misara.mbbcbb.alarm.utils.impl;

import com.huawei.bsp.redis.oper.MapOper;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.mbbcbb.alarm.utils.inf.IMapStorage;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * MAP的Redis数据库实现类
 * <p>
 * 提供MAP的Redis存储操作，实现了MAP数据操作的相关接口
 */
public class RedisMapStorage<V> implements IMapStorage<V> {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RedisMapStorage.class);

    private final String redisKey;
    private final MapOper<V> redisMap;
    /**
     * Stays 0 with the constructors that take no expiry, so the expiry branch in writes never runs
     * for them.
     */
    private int expireSeconds;

    public RedisMapStorage(String redisKey, String redisDbName) {
        if (StringUtils.isEmpty(redisKey) || StringUtils.isEmpty(redisDbName)) {
            LOGGER.error("[RedisMapStorage]invalid params to create RedisMapStorage!!!");
            throw new IllegalArgumentException("invalid params to create RedisMapStorage");
        }
        this.redisKey = redisKey;
        // The db name is passed for both MapOper arguments here, while the domain constructor
        // passes redisDomain first.
        this.redisMap = new MapOper<>(redisDbName, redisDbName);
    }

    public RedisMapStorage(String redisKey, String redisDbName, int expireSeconds) {
        this(redisKey, redisDbName);
        // Expiry is set for the whole redisKey, at construction if it exists and again by the write
        // that creates it.
        this.expireSeconds = expireSeconds;
        this.redisMap.expire(this.redisKey, expireSeconds);
    }

    public RedisMapStorage(String redisKey, String redisDbName, String redisDomain) {
        if (StringUtils.isEmpty(redisKey) || StringUtils.isEmpty(redisDbName)) {
            LOGGER.error("[RedisMapStorage]invalid params to create RedisMapStorage!!!");
            throw new IllegalArgumentException("invalid params to create RedisMapStorage");
        }
        this.redisKey = redisKey;
        // redisDomain is not validated, unlike redisKey and redisDbName.
        redisMap = new MapOper<>(redisDomain, redisDbName);
    }

    public RedisMapStorage(String redisKey, String redisDbName, String redisDomain, int expireSeconds) {
        this(redisKey, redisDbName, redisDomain);
        this.expireSeconds = expireSeconds;
        this.redisMap.expire(this.redisKey, expireSeconds);
    }

    @Override
    public void addEntity(String key, V entity) {
        if (StringUtils.isEmpty(key)) {
            LOGGER.warn("[RedisMapStorage]do not add entity with empty key!!!");
            return;
        }

        // Existence must be read before the put, because the key always exists after it. With
        // expireSeconds 60 and no map present, created is true, the put creates the map and expire
        // gives it 60 seconds. If the map already exists, its remaining lifetime is left as it is
        // and not extended.
        boolean created = expireSeconds > 0 && !redisMap.exists(redisKey);
        redisMap.put(redisKey, key, entity);
        if (created) {
            redisMap.expire(redisKey, expireSeconds);
        }
    }

    @Override
    public void addEntities(Map<String, V> entities) {
        if (MapUtils.isEmpty(entities)) {
            LOGGER.warn("[RedisMapStorage]do not add empty entities!!!");
            return;
        }

        // Same rule as addEntity: only a batch that creates the map re-applies the expiry.
        boolean created = expireSeconds > 0 && !redisMap.exists(redisKey);
        redisMap.putAll(redisKey, entities);
        if (created) {
            redisMap.expire(redisKey, expireSeconds);
        }
    }

    @Override
    public V getEntity(String key, Class<V> type) {
        if (StringUtils.isEmpty(key)) {
            LOGGER.warn("[RedisMapStorage]do not get entity with empty key!!!");
            return null;
        }

        // MapOper returns a list of values for the requested field. Only the first is used, and
        // null is returned when the list is null or empty.
        List<V> entities = redisMap.get(redisKey, type, key);
        if (CollectionUtils.isEmpty(entities)) {
            return null;
        }
        return entities.get(0);
    }

    @Override
    public Map<String, V> getAllEntities(Class<V> type) {
        return redisMap.getAll(redisKey, type);
    }

    @Override
    public void removeEntity(String key) {
        redisMap.remove(redisKey, key);
    }

    @Override
    public void clearEntities() {
        // If clearing leaves redisKey absent, the next write counts as a creation and re-applies
        // the expiry when expireSeconds is above zero.
        redisMap.clear(redisKey);
    }

    @Override
    public long size() {
        // Reports the number of fields in the map under redisKey, not the number of Redis keys.
        return redisMap.sizeof(redisKey);
    }

    @Override
    public Set<String> getKeys() {
        return redisMap.keys(redisKey);
    }
}
