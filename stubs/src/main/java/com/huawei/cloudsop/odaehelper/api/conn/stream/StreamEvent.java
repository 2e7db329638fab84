package com.huawei.cloudsop.odaehelper.api.conn.stream;

/**
 * Stand-in for the data-stream helper's stream event: one value sent to a dataset.
 */
public class StreamEvent<K, V> {
    private final V value;

    public StreamEvent(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }
}
