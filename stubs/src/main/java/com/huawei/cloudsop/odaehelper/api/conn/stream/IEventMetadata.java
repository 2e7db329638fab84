package com.huawei.cloudsop.odaehelper.api.conn.stream;

/**
 * Stand-in for the data-stream helper's event metadata: where a sent event landed in its dataset.
 */
public interface IEventMetadata {
    String dataset();

    long offset();
}
