/*
 * Pulls JSON messages from one message-queue topic and returns each one parsed into a map. The
 * consumer is built on the first receiveMsg call: settings are filled in, the factory is retried
 * until it yields a consumer, the proxy topic-info endpoint is polled, and then the topic is
 * subscribed. Later calls reuse that consumer, poll once and commit. Offsets of polled records go
 * into a shared map that the rebalance listener commits when partitions are revoked.
 */
package com.misara.mbbcbb.rhm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.mq.api.common.TopicPartition;
import com.huawei.cloudsop.mq.api.consumer.IConsumer;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRebalanceListener;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRecord;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRecords;
import com.huawei.cloudsop.mq.api.consumer.OffsetAndMetadata;
import com.huawei.cloudsop.mq.api.factory.ConsumerFactory;
import com.huawei.cloudsop.mq.exception.MqException;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsumerOperator {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConsumerOperator.class);

    /**
     * Pause in milliseconds before each attempt to get a consumer from the factory.
     */
    private static final int CONSUME_DELAY = 3000;

    private static final int MAX_POLL_RECORDS_DEFAULT = 20;

    /**
     * Two minutes, in milliseconds, between failed checks of the proxy topic endpoint.
     */
    private static final int GET_PROXY_REQUEST_DELAY = 120000;

    private static final int MAX_RETRY_TIMES = 10;

    private static final int POLL_DELAY = 500;

    private static final int SESSION_TIMEOUT = 30000;

    private static final int SLEEP_TIME = 2000;

    private final Map<String, Object> configs = new HashMap<>();

    /**
     * Next offset to read for each partition, written by doReceive and committed by the rebalance
     * listener.
     */
    private final Map<TopicPartition, OffsetAndMetadata> currentOffsets = new HashMap<>();

    /**
     * Set by createConsumer; once it is non-null, later calls skip the whole setup.
     */
    private IConsumer<String, String> consumer;

    private final String topic;

    private final int pollSize;

    public ConsumerOperator(String topic) {
        this(topic, MAX_POLL_RECORDS_DEFAULT);
    }

    public ConsumerOperator(String topic, int pollSize) {
        this.topic = topic;
        this.pollSize = pollSize;
    }

    /**
     * Returns null when creating the consumer ends in an MqException, so callers must check for
     * null. Otherwise it returns a list, which is empty when the poll found nothing.
     */
    public List<Map<String, Object>> receiveMsg() {
        List<Map<String, Object>> records = null;
        try {
            createConsumer();
            records = doReceive();
        } catch (MqException e) {
            LOGGER.warn("MqException is ", e);
        }
        return records;
    }

    private List<Map<String, Object>> doReceive() {
        List<Map<String, Object>> dataList = new ArrayList<>();
        IConsumerRecords<String, String> records = consumer.poll(POLL_DELAY);
        if (!records.isEmpty()) {
            for (IConsumerRecord<String, String> record : records.records()) {
                LOGGER.warn("[ConsumerOperator] thread is {}, poll msg offset: {} data: {}", Thread
                        .currentThread().getName(), record.offset(), record.value());
                Map<String, Object> data = JsonUtil.fromJson(record.value(), new MapTypeReference());
                dataList.add(data);
                // Stores offset plus one, the next unread position. For example, a record at
                // offset 41 on partition 0 stores 42 for that partition and overwrites any earlier
                // value.
                currentOffsets.put(new TopicPartition(record.topic(), record.partition()), new
                        OffsetAndMetadata(record.offset() + 1));
            }
        }
        // Commits even when nothing was polled; auto commit is off, so offsets are committed only
        // here and in the rebalance listener.
        consumer.commit();
        return dataList;
    }

    private void createConsumer() throws MqException {

        if (consumer != null) {
            return;
        }
        consumerConfig();
        // Blocks until the factory returns a consumer, trying every 3 seconds; an interrupt keeps
        // the thread's flag and ends the wait with an MqException.
        while (consumer == null) {
            LOGGER.warn("createkafka consumer error! trying create consumer again");
            try {
                TimeUnit.MILLISECONDS.sleep(CONSUME_DELAY);
            } catch (InterruptedException e) {
                LOGGER.error("Fail to sleep", e);
                Thread.currentThread().interrupt();
                throw new MqException("interrupted while creating the consumer");
            }
            consumer = ConsumerFactory.getInstance().getConsumer(configs);
        }
        // The proxy check runs before subscribing, so subscription waits until the topic-info
        // request answers or its retries are spent.
        mqproxyServerStatus();
        doSubscribe();
        LOGGER.warn("createkafka consumer, subscribe topic ok");
    }

    /**
     * Retries every two seconds until subscribe succeeds, logging each MqException. It also pauses
     * once after the successful attempt, and an interrupt during a pause is logged while the loop
     * goes on.
     */
    private void doSubscribe() {
        boolean subscribeSuccess = false;
        while (!subscribeSuccess) {
            LOGGER.warn("try to subscribe topic, {}", topic);
            try {
                consumer.subscribe(Collections.singletonList(topic), new IConsumerRebalanceListener() {
                    @Override
                    public void onPartitionsRevoked(Collection<TopicPartition> collection) {
                        // Commits the tracked offsets before the partitions move elsewhere, so the
                        // group resumes after the last polled record.
                        consumer.commitSync(currentOffsets);
                    }

                    @Override
                    public void onPartitionsAssigned(Collection<TopicPartition> collection) {
                        LOGGER.warn("on partitions assigned occur.");
                    }
                });
                subscribeSuccess = true;
                LOGGER.warn("subscribe topic success, {}", topic);
            } catch (MqException e) {
                LOGGER.error("subscribe topic {} error, {}", topic, e);
            }
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                LOGGER.error("sleep error..");
            }
        }
    }

    private void mqproxyServerStatus() {
        String url = "/rest/mqproxy/topicInfo?topicName=" + topic;
        RestfulResponse restResponse = new RestfulResponse();
        int retryTimes = 0;
        // Pre-increment allows at most nine GET attempts (retryTimes 1 through 9), with a
        // two-minute sleep after each failed one.
        while (++retryTimes < MAX_RETRY_TIMES) {
            try {
                restResponse = SecurityRestfulProxy.get(url, new RestfulParametes());
            } catch (ServiceException e) {
                LOGGER.error("catch exception when get topic info", e);
            }
            // Only HTTP 200 ends the loop early; a null response counts as a failure.
            if (restResponse != null && restResponse.getStatus() == 200) {
                break;
            }
            LOGGER.error("MQProxy Service is not avalible now, sleep 2 mins.");
            try {
                TimeUnit.MILLISECONDS.sleep(GET_PROXY_REQUEST_DELAY);
            } catch (InterruptedException e) {
                LOGGER.error("Fail to sleep", e);
            }
        }
        LOGGER.warn("MQProxy Service status is ok, will subscribe topic.");
    }

    private void consumerConfig() {
        configs.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        configs.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        configs.put("group.id", "analyzerleasedlineservice");
        configs.put("enable.auto.commit", false);
        configs.put("max.poll.records", pollSize);
        configs.put("session.timeout.ms", SESSION_TIMEOUT);
    }

    /**
     * Carries the generic type Map<String, Object> so JsonUtil can parse each record value into a
     * map.
     */
    static class MapTypeReference extends TypeReference<Map<String, Object>> {
    }
}
