/*
 * Holds one connection pool per topic in a process-wide singleton, creating pools lazily on first
 * request and tearing them down on delete. Every method runs under syncLock, so lookup-then-create
 * and remove-then-release each happen as a single step.
 */
package com.misara.mbbcbb.selfcollect.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接管理类
 */
public final class StreamConnManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(StreamConnManager.class);

    /**
     * 单例对象
     */
    private static final StreamConnManager INSTANCE = new StreamConnManager();

    private final Object syncLock = new Object();

    /**
     * 连接池
     */
    private final Map<String, OdaeConnetionPool> connMap = new ConcurrentHashMap<>();

    /**
     * 默认构造函数
     */
    private StreamConnManager() {

    }

    public static StreamConnManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取连接池
     *
     * @return 连接池
     */
    public OdaeConnetionPool getStreamConnPool(String topic) {
        synchronized (syncLock) {
            // Because check and put both run under syncLock, a topic gets exactly one pool even if
            // two threads ask for it at the same moment.
            if (connMap.containsKey(topic)) {
                return connMap.get(topic);
            }

            OdaeConnetionPool connPool = new OdaeConnetionPool(topic);
            connMap.put(topic, connPool);
            return connPool;
        }
    }

    /**
     * 删除连接
     */
    public void deleteStreamConn(String topic) {
        synchronized (syncLock) {
            LOGGER.warn("deleteStreamConn topic {}.", topic);
            OdaeConnetionPool streamConnPool = connMap.get(topic);
            if (streamConnPool != null) {
                // Removed from the map before release, so later getStreamConnPool calls build a
                // fresh pool instead of returning one whose connections are closed.
                connMap.remove(topic);
                streamConnPool.release();
            }
        }
    }

    /**
     * 释放所有连接并清空对象
     */
    public void releaseAllConn() {
        synchronized (syncLock) {
            LOGGER.warn("releaseAllConn.");
            // deleteStreamConn takes syncLock again, which Java allows for the thread already
            // holding it. ConcurrentHashMap's weakly consistent iterator lets keys be removed
            // during this loop.
            connMap.keySet().forEach(this::deleteStreamConn);
        }
    }
}
