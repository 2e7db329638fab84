/*
 * Names the two places a store can keep data: in memory or in Redis.
 */
package com.misara.mbbcbb.alarm.model;

public enum StorageType {
    /**
     * 存储器类型: 内存，redis
     */
    MEMORY, REDIS
}
