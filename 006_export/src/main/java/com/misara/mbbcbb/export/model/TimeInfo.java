/*
 * Holds a client's time display settings: a timezone id, a delimiter, a format string and an
 * integer offset. Each value is only stored and returned through plain accessors.
 */
package com.misara.mbbcbb.export.model;

public class TimeInfo {

    private String clientTimezoneId;

    private String delimiter;

    private String format;

    /**
     * 客户端时区偏移 例如 480
     */
    private int offset;

    public String getClientTimezoneId() {
        return clientTimezoneId;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public String getFormat() {
        return format;
    }

    public int getOffset() {
        return offset;
    }

    public void setClientTimezoneId(String clientTimezoneId) {
        this.clientTimezoneId = clientTimezoneId;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
