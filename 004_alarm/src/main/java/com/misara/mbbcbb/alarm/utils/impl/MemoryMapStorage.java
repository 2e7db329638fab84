/*
 * Keeps string-keyed entities in a ConcurrentHashMap held by this instance, so its data lives only
 * in this process and is shared by whoever holds the instance. Writes with an empty key or an
 * empty batch are logged and dropped, and reads with an empty key return null. The Class argument
 * on reads is ignored, since values are stored as V objects directly.
 */
package com.misara.mbbcbb.alarm.utils.impl;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.mbbcbb.alarm.utils.inf.IMapStorage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * MAP的内存数据库实现类
 * <p>
 * 计算节点内实现MAP的本地存储，提供数据操作的相关接口
 */
public class MemoryMapStorage<V> implements IMapStorage<V> {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MemoryMapStorage.class);

    /**
     * ConcurrentHashMap rejects null keys and values, so adding a null entity, or a batch holding
     * one, throws NullPointerException.
     */
    private final Map<String, V> entities;

    public MemoryMapStorage() {
        entities = new ConcurrentHashMap<>();
    }

    public MemoryMapStorage(int initCapacity) {
        entities = new ConcurrentHashMap<>(initCapacity);
    }

    @Override
    public void addEntity(String key, V entity) {
        if (StringUtils.isEmpty(key)) {
            LOGGER.warn("[MemoryMapStorage]do not add entity with empty key!!!");
            return;
        }

        entities.put(key, entity);
    }

    @Override
    public void addEntities(Map<String, V> iEntities) {
        if (MapUtils.isEmpty(iEntities)) {
            LOGGER.warn("[MemoryMapStorage]do not add empty entities!!!");
            return;
        }

        entities.putAll(iEntities);
    }

    @Override
    public V getEntity(String key, Class<V> type) {
        if (StringUtils.isEmpty(key)) {
            LOGGER.warn("[MemoryMapStorage]do not get entity with empty key!!!");
            return null;
        }

        return entities.get(key);
    }

    @Override
    public Map<String, V> getAllEntities(Class<V> type) {
        // Returns the live backing map rather than a copy, so caller changes write through and
        // later additions show up in it.
        return entities;
    }

    @Override
    public void removeEntity(String key) {
        // Unlike add and get there is no empty-key check; a null key makes ConcurrentHashMap throw
        // NullPointerException.
        entities.remove(key);
    }

    @Override
    public void clearEntities() {
        entities.clear();
    }

    @Override
    public long size() {
        return entities.size();
    }

    @Override
    public Set<String> getKeys() {
        // A live view: it tracks later additions and removals, and removing from it removes the
        // entry.
        return entities.keySet();
    }
}
