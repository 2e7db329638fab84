package com.huawei.cloudsop.mq.api.factory;

import com.huawei.cloudsop.mq.api.producer.IProducer;
import com.huawei.cloudsop.mq.api.producer.IProducerRecord;

import java.util.Map;

/**
 * Stand-in for the platform MQ client's producer factory: producers and records of the in-memory broker of
 * this JVM.
 */
public final class ProducerFactory {
    private static final ProducerFactory INSTANCE = new ProducerFactory();

    private ProducerFactory() {
    }

    public static ProducerFactory getInstance() {
        return INSTANCE;
    }

    public <K, V> IProducer<K, V> getProducer(Map<String, Object> configs) {
        return new MemoryBroker.Producer<>();
    }

    public <K, V> IProducerRecord<K, V> createProducerRecord(String topic, V value) {
        return new MemoryBroker.ProducerRecord<>(topic, value);
    }
}
