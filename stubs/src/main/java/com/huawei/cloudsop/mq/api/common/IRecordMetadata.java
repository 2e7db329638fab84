package com.huawei.cloudsop.mq.api.common;

/**
 * Stand-in for the platform MQ client's record metadata: where a sent record landed.
 */
public interface IRecordMetadata {
    String topic();

    int partition();

    long offset();
}
