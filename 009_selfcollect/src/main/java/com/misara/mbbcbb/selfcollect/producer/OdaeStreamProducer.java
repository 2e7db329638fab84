/*
 * Sends a batch event by event over a pooled stream connection for the topic. The instance
 * sendToOdae gets the topic's pool from StreamConnManager and borrows one connection. It pushes
 * each map as a JSON event through the static helper and returns the connection in finally.
 * Sending is asynchronous: the helper returns once the event is handed to sendEvent, and the
 * callback only logs delivery outcomes, so they never reach the retry loop in send().
 */
package com.misara.mbbcbb.selfcollect.producer;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.odaehelper.api.conn.stream.IEventMetadata;
import com.huawei.cloudsop.odaehelper.api.conn.stream.IStreamCallback;
import com.huawei.cloudsop.odaehelper.api.conn.stream.IStreamDatasetConn;
import com.huawei.cloudsop.odaehelper.api.conn.stream.StreamEvent;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.selfcollect.manager.OdaeConnetionPool;
import com.misara.mbbcbb.selfcollect.manager.StreamConnManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OdaeStreamProducer extends AbstractOdaeProducer {
    private static final Logger LOGGER = LoggerFactory.getLogger(OdaeStreamProducer.class);

    protected OdaeStreamProducer() {
    }

    /**
     * 将单条数据以 JSON 事件异步发送到流连接
     */
    private static void sendToOdae(IStreamDatasetConn<String, Object> streamDatasetConn,
                                   final String topic,
                                   Map<String, Object> oneData) throws ServiceException {
        try {
            // The event is built from the map's JSON text alone.
            StreamEvent<String, Object> event = new StreamEvent<>(JsonUtil.toJson(oneData));
            Future<IEventMetadata> iEventMetadataFuture =
                    streamDatasetConn.sendEvent(event, new IStreamCallback<String, Object>(event) {
                        @Override
                        public void onCompletion(IEventMetadata metaData, Exception excpt, StreamEvent<String, Object> event) {
                            if (excpt != null) {
                                LOGGER.error(String.format(Locale.ENGLISH, "topic %s send exception!", topic), excpt);
                            } else {
                                LOGGER.info("topic {} send Complete!", topic);
                            }
                        }
                    });
            // isDone reports whether the send had finished at that instant; the future is not
            // awaited.
            LOGGER.info("sendEnvent String Bytesucess! {}", iEventMetadataFuture.isDone());
        } catch (ServerException | DatasetNotFoundException e) {
            throw new ServiceException("sendToOdae failed.", e);
        }
    }

    @Override
    protected void sendToOdae(String topic, List<Map<String, Object>> collectData) throws ServiceException {
        IStreamDatasetConn<String, Object> streamDatasetConn = null;
        OdaeConnetionPool connPool = null;
        try {
            connPool = StreamConnManager.getInstance().getStreamConnPool(topic);
            streamDatasetConn = connPool.borrowObject();
            // A null from borrowObject means all 30 connections stayed lent out for 3 seconds or
            // connection creation failed; it becomes a ServiceException so send() retries with a
            // fresh borrow.
            if (streamDatasetConn == null) {
                LOGGER.error("[Error]: get odae stream conn failed.");
                throw new ServiceException("[Error]: get odae stream conn failed.");
            }

            // If one event throws, the loop stops and the retry resends the whole batch, including
            // the events already sent.
            for (Map<String, Object> oneData : collectData) {
                sendToOdae(streamDatasetConn, topic, oneData);
            }
        } finally {
            // Both checks keep finally from failing when the pool lookup or the borrow produced no
            // value.
            if (connPool != null && streamDatasetConn != null) {
                connPool.returnObject(streamDatasetConn);
            }
        }
    }
}
