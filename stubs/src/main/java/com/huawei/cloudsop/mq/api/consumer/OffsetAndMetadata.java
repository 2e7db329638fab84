package com.huawei.cloudsop.mq.api.consumer;

/**
 * Stand-in for the platform MQ client's committed offset: the next offset a consumer group reads.
 */
public record OffsetAndMetadata(long offset) {
}
