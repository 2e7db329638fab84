package com.huawei.cloudsop.odaehelper.api.conn.file;

import java.io.IOException;

/**
 * Stand-in for the data-stream helper's file connection to one dataset: sends files until closed.
 */
public interface IFileDatasetConn {
    boolean sendEvent(FileEvent event) throws IOException;

    void close();
}
