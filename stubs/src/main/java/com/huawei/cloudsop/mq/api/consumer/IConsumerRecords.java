package com.huawei.cloudsop.mq.api.consumer;

/**
 * Stand-in for the platform MQ client's result of one poll.
 */
public interface IConsumerRecords<K, V> {
    boolean isEmpty();

    Iterable<IConsumerRecord<K, V>> records();
}
