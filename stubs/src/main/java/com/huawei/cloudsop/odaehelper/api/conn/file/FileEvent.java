package com.huawei.cloudsop.odaehelper.api.conn.file;

/**
 * Stand-in for the data-stream helper's file event: one local file to hand to a dataset.
 */
public class FileEvent {
    private final String filePath;

    public FileEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
