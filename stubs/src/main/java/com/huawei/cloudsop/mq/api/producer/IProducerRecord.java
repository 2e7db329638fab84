package com.huawei.cloudsop.mq.api.producer;

/**
 * Stand-in for the platform MQ client's record to send: a topic and a value.
 */
public interface IProducerRecord<K, V> {
    String topic();

    V value();
}
