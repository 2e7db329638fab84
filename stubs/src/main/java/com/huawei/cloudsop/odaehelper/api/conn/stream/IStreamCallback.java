package com.huawei.cloudsop.odaehelper.api.conn.stream;

/**
 * Stand-in for the data-stream helper's send callback, built for one event and told its result.
 */
public abstract class IStreamCallback<K, V> {
    protected final StreamEvent<K, V> event;

    protected IStreamCallback(StreamEvent<K, V> event) {
        this.event = event;
    }

    public abstract void onCompletion(IEventMetadata metadata, Exception exception, StreamEvent<K, V> event);
}
