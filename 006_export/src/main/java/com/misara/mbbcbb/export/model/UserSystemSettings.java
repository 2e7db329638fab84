/*
 * Holds a user's date and time display preferences for exports: timezone id, delimiter, date
 * format, timezone offset, time format code with its label, and two integer flags. The object is
 * only stored and returned through its accessors. ExportHeader keeps a reference to one through
 * its own setter.
 */
package com.misara.mbbcbb.export.model;

/**
 * 用户系统配置信息.
 */
public class UserSystemSettings {

    private String clientTimezoneId;

    private String delimiter;

    private String dateFormat;

    /**
     * Defaults to 0 when never set, as do the other int fields.
     */
    private int timezoneOffset;

    private int timeFormat;

    private String timeFormatLogo;

    private int needShowTimezone;

    private int needDST;

    public void setClientTimezoneId(String clientTimezoneId) {
        this.clientTimezoneId = clientTimezoneId;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimeFormatLogo(String timeFormatLogo) {
        this.timeFormatLogo = timeFormatLogo;
    }

    public void setNeedShowTimezone(int needShowTimezone) {
        this.needShowTimezone = needShowTimezone;
    }

    public void setNeedDST(int needDST) {
        this.needDST = needDST;
    }

    public String getClientTimezoneId() {
        return clientTimezoneId;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public String getTimeFormatLogo() {
        return timeFormatLogo;
    }

    public int getNeedShowTimezone() {
        return needShowTimezone;
    }

    public int getNeedDST() {
        return needDST;
    }


}
