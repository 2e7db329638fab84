package com.huawei.cloudsop.mq.api.factory;

import com.huawei.cloudsop.mq.api.consumer.IConsumer;
import com.huawei.cloudsop.mq.exception.MqException;

import java.util.Map;

/**
 * Stand-in for the platform MQ client's consumer factory: consumers of the in-memory broker of this JVM. The
 * configs name the consumer group (group.id, required) and the most records one poll returns
 * (max.poll.records, default 500).
 */
public final class ConsumerFactory {
    private static final ConsumerFactory INSTANCE = new ConsumerFactory();

    private ConsumerFactory() {
    }

    public static ConsumerFactory getInstance() {
        return INSTANCE;
    }

    public <K, V> IConsumer<K, V> getConsumer(Map<String, Object> configs) throws MqException {
        Object group = configs.get("group.id");
        if (group == null) {
            throw new MqException("group.id is required");
        }
        int maxPollRecords = Integer.parseInt(String.valueOf(configs.getOrDefault("max.poll.records", 500)));
        return new MemoryBroker.Consumer<>(String.valueOf(group), maxPollRecords);
    }
}
