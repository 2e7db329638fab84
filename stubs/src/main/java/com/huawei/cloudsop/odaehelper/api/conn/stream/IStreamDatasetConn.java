package com.huawei.cloudsop.odaehelper.api.conn.stream;

import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.util.concurrent.Future;

/**
 * Stand-in for the data-stream helper's stream connection to one dataset: sends events until closed.
 */
public interface IStreamDatasetConn<K, V> {
    Future<IEventMetadata> sendEvent(StreamEvent<K, V> event, IStreamCallback<K, V> callback)
            throws ServerException, DatasetNotFoundException;

    void close(long timeoutMs);
}
