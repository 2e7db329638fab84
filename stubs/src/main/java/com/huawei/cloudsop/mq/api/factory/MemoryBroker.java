package com.huawei.cloudsop.mq.api.factory;

import com.huawei.cloudsop.mq.api.common.IRecordMetadata;
import com.huawei.cloudsop.mq.api.common.TopicPartition;
import com.huawei.cloudsop.mq.api.consumer.IConsumer;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRebalanceListener;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRecord;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRecords;
import com.huawei.cloudsop.mq.api.consumer.OffsetAndMetadata;
import com.huawei.cloudsop.mq.api.producer.IProducer;
import com.huawei.cloudsop.mq.api.producer.IProducerCallback;
import com.huawei.cloudsop.mq.api.producer.IProducerRecord;
import com.huawei.cloudsop.mq.exception.MqException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform message broker: a small in-memory broker of this JVM. Each topic has one partition
 * (0), an append-only list of values; a topic exists once a consumer has subscribed to it. Each consumer group
 * has a committed offset per topic partition, where a new subscriber of the group starts (0 when none).
 */
final class MemoryBroker {
    private static final Map<String, List<Object>> TOPICS = new HashMap<>();

    private static final Map<String, Long> COMMITTED = new HashMap<>();

    private static final Object LOCK = new Object();

    private MemoryBroker() {
    }

    private static String groupKey(String group, TopicPartition partition) {
        return group + '/' + partition.topic() + '/' + partition.partition();
    }

    record ProducerRecord<K, V>(String topic, V value) implements IProducerRecord<K, V> {
    }

    record Metadata(String topic, int partition, long offset) implements IRecordMetadata {
    }

    record ConsumerRecord<K, V>(String topic, int partition, long offset, V value) implements IConsumerRecord<K, V> {
    }

    record ConsumerRecords<K, V>(List<IConsumerRecord<K, V>> records) implements IConsumerRecords<K, V> {
        @Override
        public boolean isEmpty() {
            return records.isEmpty();
        }
    }

    static final class Producer<K, V> implements IProducer<K, V> {
        @Override
        public boolean topicExist(String topic) {
            synchronized (LOCK) {
                return TOPICS.containsKey(topic);
            }
        }

        @Override
        public void send(IProducerRecord<K, V> record, IProducerCallback<K, V> callback) throws MqException {
            long offset;
            synchronized (LOCK) {
                List<Object> log = TOPICS.get(record.topic());
                if (log == null) {
                    throw new MqException("topic " + record.topic() + " does not exist");
                }
                log.add(record.value());
                offset = log.size() - 1L;
                LOCK.notifyAll();
            }
            callback.onCompletion(new Metadata(record.topic(), 0, offset), null, record);
        }
    }

    static final class Consumer<K, V> implements IConsumer<K, V> {
        private final String group;

        private final int maxPollRecords;

        private final Map<TopicPartition, Long> positions = new LinkedHashMap<>();

        Consumer(String group, int maxPollRecords) {
            this.group = group;
            this.maxPollRecords = maxPollRecords;
        }

        @Override
        public void subscribe(List<String> topics, IConsumerRebalanceListener listener) {
            if (!positions.isEmpty()) {
                listener.onPartitionsRevoked(new ArrayList<>(positions.keySet()));
                positions.clear();
            }
            synchronized (LOCK) {
                for (String topic : topics) {
                    TOPICS.computeIfAbsent(topic, name -> new ArrayList<>());
                    TopicPartition partition = new TopicPartition(topic, 0);
                    positions.put(partition, COMMITTED.getOrDefault(groupKey(group, partition), 0L));
                }
            }
            listener.onPartitionsAssigned(new ArrayList<>(positions.keySet()));
        }

        /**
         * Returns at most max.poll.records records from the positions on, waiting up to the timeout for the
         * first one, and moves the positions past them.
         */
        @Override
        @SuppressWarnings("unchecked")
        public IConsumerRecords<K, V> poll(long timeoutMs) {
            List<IConsumerRecord<K, V>> records = new ArrayList<>();
            long deadline = System.currentTimeMillis() + timeoutMs;
            synchronized (LOCK) {
                while (true) {
                    for (Map.Entry<TopicPartition, Long> entry : positions.entrySet()) {
                        List<Object> log = TOPICS.get(entry.getKey().topic());
                        long offset = entry.getValue();
                        for (; offset < log.size() && records.size() < maxPollRecords; offset++) {
                            records.add(new ConsumerRecord<>(entry.getKey().topic(), 0, offset,
                                    (V) log.get((int) offset)));
                        }
                        entry.setValue(offset);
                    }
                    long left = deadline - System.currentTimeMillis();
                    if (!records.isEmpty() || left <= 0) {
                        return new ConsumerRecords<>(records);
                    }
                    try {
                        LOCK.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return new ConsumerRecords<>(records);
                    }
                }
            }
        }

        /**
         * Commits the current positions for the consumer group.
         */
        @Override
        public void commit() {
            Map<TopicPartition, OffsetAndMetadata> offsets = new HashMap<>();
            positions.forEach((partition, offset) -> offsets.put(partition, new OffsetAndMetadata(offset)));
            commitSync(offsets);
        }

        @Override
        public void commitSync(Map<TopicPartition, OffsetAndMetadata> offsets) {
            synchronized (LOCK) {
                offsets.forEach((partition, offset) -> COMMITTED.put(groupKey(group, partition), offset.offset()));
            }
        }
    }
}
