package com.huawei.cloudsop.mq.api.consumer;

import com.huawei.cloudsop.mq.api.common.TopicPartition;
import com.huawei.cloudsop.mq.exception.MqException;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform MQ client's consumer: subscribes to topics, polls records from its positions and
 * commits offsets for its consumer group.
 */
public interface IConsumer<K, V> {
    IConsumerRecords<K, V> poll(long timeoutMs);

    void commit();

    void commitSync(Map<TopicPartition, OffsetAndMetadata> offsets);

    void subscribe(List<String> topics, IConsumerRebalanceListener listener) throws MqException;
}
