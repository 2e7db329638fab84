/*
 * Keeps a bounded pool of stream dataset connections for one topic, built on Apache Commons Pool.
 * The constructor sets up a factory whose create() opens a connection with the shared static
 * CONFIG and records it in connections. Callers borrow with borrowObject() and must hand the
 * connection back with returnObject(). release() closes every connection recorded since
 * construction. A borrow failure comes back as null rather than as an exception, so callers must
 * check the result.
 */
package com.misara.mbbcbb.selfcollect.manager;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.odaehelper.api.conn.DatasetConnHelper;
import com.huawei.cloudsop.odaehelper.api.conn.stream.IStreamDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按 topic 管理的 ODAE 流连接池
 */
public final class OdaeConnetionPool {
    private static final Logger LOGGER = LoggerFactory.getLogger(OdaeConnetionPool.class);

    /**
     * Connection properties shared by every pool and topic; they are filled once in the static
     * block and passed unchanged to each createStreamConn call.
     */
    private static final Map<String, Object> CONFIG = new HashMap<>(5);
    private static final String STRING_SERIALIZER = "org.apache.kafka.common.serialization.StringSerializer";
    private static final String STRING_DESERIALIZER = "org.apache.kafka.common.serialization.StringDeserializer";
    private static final String GROUP_ID = "analyzer.selfcollect";

    /**
     * Used as both max idle and max total, so at most 30 connections per topic exist at once; it
     * is also the initial capacity of connections.
     */
    private static final int MAX_IDLE = 30;
    /**
     * Milliseconds borrowObject waits for a free connection once all 30 are lent out; after that
     * the pool throws and borrowObject returns null.
     */
    private static final int MAX_WAIT_TIME = 3000;
    /**
     * Argument handed to close() for every connection in release().
     */
    private static final long CONN_RELEASE_DELAY = 10L;

    static {
        CONFIG.put("key.serializer", STRING_SERIALIZER);
        CONFIG.put("value.serializer", STRING_SERIALIZER);
        CONFIG.put("value.deserializer", STRING_DESERIALIZER);
        CONFIG.put("key.deserializer", STRING_DESERIALIZER);
        CONFIG.put("group.id", GROUP_ID);
    }

    // 连接池
    private final GenericObjectPool<IStreamDatasetConn<String, Object>> pool;

    /**
     * 连接池中的连接集合; the pool may create connections on several borrowing threads at once
     */
    private final List<IStreamDatasetConn<String, Object>> connections =
            Collections.synchronizedList(new ArrayList<>(MAX_IDLE));

    protected OdaeConnetionPool(final String topic) {
        GenericObjectPoolConfig<IStreamDatasetConn<String, Object>> poolConfig = new GenericObjectPoolConfig<>();
        poolConfig.setMaxIdle(MAX_IDLE);
        poolConfig.setMaxTotal(MAX_IDLE);
        poolConfig.setMaxWaitMillis(MAX_WAIT_TIME);
        // Only create and wrap are overridden, and BasePooledObjectFactory's other lifecycle hooks
        // are no-ops by default, so only release() closes a connection or touches connections
        // after creation.
        pool = new GenericObjectPool<>(new BasePooledObjectFactory<IStreamDatasetConn<String, Object>>() {
            @Override
            public IStreamDatasetConn<String, Object> create() throws Exception {
                try {
                    IStreamDatasetConn<String, Object> odaeConn = DatasetConnHelper.getInstance()
                            .createStreamConn(topic, CONFIG);
                    connections.add(odaeConn);
                    return odaeConn;
                } catch (ServerException | DatasetNotFoundException e) {
                    // Wraps the two checked lookup failures in ServiceException; the pool passes
                    // it out of pool.borrowObject, where borrowObject logs it and returns null.
                    throw new ServiceException("Stream conn create failed.", e);
                }
            }

            @Override
            public PooledObject<IStreamDatasetConn<String, Object>> wrap(IStreamDatasetConn<String, Object> odaeConn) {
                return new DefaultPooledObject<IStreamDatasetConn<String, Object>>(odaeConn);
            }
        }, poolConfig);
    }

    /**
     * 从连接池借出连接
     *
     * @return 连接，失败时为 null
     */
    public IStreamDatasetConn<String, Object> borrowObject() {
        try {
            // Reuses an idle connection if one exists, otherwise creates one, and blocks up to
            // MAX_WAIT_TIME when 30 are already lent out.
            return pool.borrowObject();
        } catch (Exception e) {
            LOGGER.error("[Error]: borrowObject failed.", e);
            return null;
        }
    }

    /**
     * 使用完连接后需要归还
     */
    public void returnObject(IStreamDatasetConn<String, Object> odaeConn) {
        // A null argument, such as a failed borrow result, is ignored instead of being passed to
        // the pool.
        if (odaeConn != null) {
            pool.returnObject(odaeConn);
        }
    }

    /**
     * 释放连接
     */
    public void release() {
        // Closes every connection the factory has created for this topic, whether borrowed or
        // idle; the pool object itself is left as it is.
        for (IStreamDatasetConn<String, Object> connection : connections) {
            connection.close(CONN_RELEASE_DELAY);
        }
    }
}
