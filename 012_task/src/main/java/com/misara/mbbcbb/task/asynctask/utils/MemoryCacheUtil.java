package com.misara.mbbcbb.task.asynctask.utils;

import com.misara.mbbcbb.task.threadpool.AsyncExecutors;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 内存缓存工具
 *
 * <p>数据存放在map</p>
 */
public class MemoryCacheUtil implements CacheUtil {
    /**
     * Each key maps to a field-to-value map, like a hash.
     */
    private final Map<String, Map<String, String>> cacheMap = new ConcurrentHashMap<>();

    /**
     * Remaining seconds per key. Keys with no entry here never expire.
     */
    private final Map<String, Integer> cacheTime = new ConcurrentHashMap<>();

    public MemoryCacheUtil() {
        startAging();
    }

    private void startAging() {
        // One aging thread per instance, started from the constructor and ticking every second.
        AsyncExecutors.newSingleThreadScheduledExecutor("MemoryCacheAgingTask")
                .scheduleAtFixedRate(this::doAging, 0, 1, TimeUnit.SECONDS);
    }

    private void doAging() {
        Iterator<Map.Entry<String, Integer>> cacheTimeIterator = cacheTime.entrySet().iterator();
        while (cacheTimeIterator.hasNext()) {
            Map.Entry<String, Integer> cacheTimeEntry = cacheTimeIterator.next();
            // Counts down once per tick. For example, expire(k, 3) leaves 2, then 1, and the third
            // tick removes k, between 2 and 3 seconds after the call.
            Integer restTime = cacheTimeEntry.getValue() - 1;

            if (restTime > 0) {
                cacheTimeEntry.setValue(restTime);
                continue;
            }

            // 0时，删除
            cacheMap.remove(cacheTimeEntry.getKey());
            cacheTimeIterator.remove();
        }
    }

    /**
     * 是否存在
     *
     * @param key Key
     * @return true存在，false不存在
     */
    @Override
    public boolean exist(String key) {
        return cacheMap.containsKey(key);
    }

    /**
     * 缓存过期
     *
     * @param key 键
     * @param expireSeconds 失效时间
     */
    @Override
    public void expire(String key, Integer expireSeconds) {
        if (expireSeconds != null && expireSeconds > 0) {
            // A new call restarts the countdown. A null or non-positive value leaves any existing
            // countdown as it was.
            cacheTime.put(key, expireSeconds);
        }
    }

    /**
     * 删除缓存
     *
     * @param key key
     */
    @Override
    public void del(String key) {
        cacheTime.remove(key);
        cacheMap.remove(key);
    }

    /**
     * 缓存对象
     *
     * @param key key
     * @param filed 子key
     * @param value value值
     */
    @Override
    public void hSet(String key, String filed, String value) {
        // Writing a field does not change the key's countdown.
        cacheMap.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).put(filed, value);
    }

    /**
     * 批量缓存对象
     *
     * @param key key
     * @param values 对象
     */
    @Override
    public void hSet(String key, Map<String, String> values) {
        // The size hint applies only when the key is new. Otherwise the values are merged into the
        // existing map.
        cacheMap.computeIfAbsent(key, k -> new ConcurrentHashMap<>(values.size())).putAll(values);
    }

    /**
     * 获取对象
     *
     * @param key key值
     * @param field field值
     * @return string值
     */
    @Override
    public String hGet(String key, String field) {
        return Optional.ofNullable(cacheMap)
                .map(m -> m.get(key))
                .map(subMap -> subMap.get(field))
                .orElse(null);
    }

    /**
     * 删除对象
     *
     * @param key key值
     * @param subKeys sub-key值
     */
    @Override
    public void hDel(String key, String... subKeys) {
        // A null array is a no-op. Removing the last field leaves an empty map, so exist stays
        // true.
        if (subKeys == null) {
            return;
        }

        Map<String, String> valueMap = cacheMap.get(key);
        if (valueMap != null) {
            for (String subKey : subKeys) {
                valueMap.remove(subKey);
            }
        }
    }

    /**
     * 获取所有key-value
     *
     * @param key key值
     * @return key:value
     */
    @Override
    public Map<String, String> hGetAll(String key) {
        // Returns the live inner map, not a copy, or null for an unknown key.
        return cacheMap.get(key);
    }

    /**
     * key查询
     *
     * @param key key值
     * @return key值
     */
    @Override
    public Set<String> keys(String key) {
        // Field names of the hash under key, as a copy; empty for an unknown key.
        return new HashSet<>(cacheMap.getOrDefault(key, Collections.emptyMap()).keySet());
    }
}
