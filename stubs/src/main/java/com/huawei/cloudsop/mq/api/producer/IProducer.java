package com.huawei.cloudsop.mq.api.producer;

import com.huawei.cloudsop.mq.exception.MqException;

/**
 * Stand-in for the platform MQ client's producer: sends records to existing topics.
 */
public interface IProducer<K, V> {
    boolean topicExist(String topic);

    void send(IProducerRecord<K, V> record, IProducerCallback<K, V> callback) throws MqException;
}
