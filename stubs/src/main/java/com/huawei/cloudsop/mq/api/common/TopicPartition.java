package com.huawei.cloudsop.mq.api.common;

/**
 * Stand-in for the platform MQ client's topic partition: a topic name and a partition number.
 */
public record TopicPartition(String topic, int partition) {
}
