package com.huawei.cloudsop.mq.api.consumer;

/**
 * Stand-in for the platform MQ client's consumed record.
 */
public interface IConsumerRecord<K, V> {
    String topic();

    int partition();

    long offset();

    V value();
}
