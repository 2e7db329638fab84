/*
 * Sends single string messages to one topic through a producer that is created lazily. Each
 * sendMsg call rewrites the shared settings map. doSend then waits for a producer if none exists,
 * checks that the topic exists and sends asynchronously. The callback only logs the outcome.
 */
package com.misara.mbbcbb.rhm.service;

import com.huawei.cloudsop.mq.api.common.IRecordMetadata;
import com.huawei.cloudsop.mq.api.factory.ProducerFactory;
import com.huawei.cloudsop.mq.api.producer.IProducer;
import com.huawei.cloudsop.mq.api.producer.IProducerCallback;
import com.huawei.cloudsop.mq.api.producer.IProducerRecord;
import com.huawei.cloudsop.mq.exception.MqException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductorOperator {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProductorOperator.class);

    private static final int PRODUCE_DELAY = 1000;

    /**
     * 10485760 bytes, that is 10 MiB, the largest request the producer may send.
     */
    private static final int MAX_REQUEST_SIZE = 10485760;

    private final String topic;

    private final Map<String, Object> configs = new HashMap<>();

    /**
     * Created on the first send and reused, so the settings only take effect at that first
     * creation.
     */
    private IProducer<String, String> producer;

    public ProductorOperator(String topic) {
        this.topic = topic;
    }

    public void sendMsg(String data) {
        productorConfig();
        doSend(data);
    }

    private void doSend(String data) {
        // Sleeps one second before each factory attempt until a producer is returned; an interrupt
        // is logged and the loop goes on.
        while (producer == null) {
            try {
                Thread.sleep(PRODUCE_DELAY);
            } catch (InterruptedException e) {
                LOGGER.warn("InterruptedException is {}", e);
            }
            producer = ProducerFactory.getInstance().getProducer(configs);
        }

        // When the topic does not exist, the message is dropped without a log entry.
        if (producer.topicExist(topic)) {
            IProducerRecord<String, String> oneRecord = ProducerFactory.getInstance()
                    .createProducerRecord(topic, data);

            try {
                // The send is asynchronous: failures reported later reach the callback, while an
                // MqException thrown here is only logged.
                producer.send(oneRecord, new ReIProducerCallback(oneRecord));
            } catch (MqException e) {
                LOGGER.warn("MqException is {}", e);
            }
        }
    }

    private void productorConfig() {
        configs.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        configs.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        // acks -1 makes the broker wait for all in-sync replicas before acknowledging.
        configs.put("acks", "-1");
        configs.put("retries", "2");
        configs.put("compression.type", "gzip");
        configs.put("max.request.size", MAX_REQUEST_SIZE);
    }

    private static class ReIProducerCallback extends  IProducerCallback<String, String> {

        ReIProducerCallback(IProducerRecord<String, String> oneRecord) {
            super(oneRecord);
        }

        @Override
        public void onCompletion(IRecordMetadata metadata, Exception exception, IProducerRecord<String, String> record) {
            if (exception != null) {
                if (LOGGER.isWarnEnabled()) {
                    LOGGER.warn("[kafkatest]send err,topic is {},because is {}", metadata.topic(), exception);
                }
            } else {
                if (LOGGER.isWarnEnabled()) {
                    LOGGER.warn(Thread.currentThread().getName() + "[kafkatest]send success, offset is " + metadata
                            .offset() + ", partition is " + metadata.partition());
                }
            }

        }
    }
}
