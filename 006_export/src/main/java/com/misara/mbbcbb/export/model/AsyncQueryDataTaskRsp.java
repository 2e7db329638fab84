/*
 * Plain holder for a response with a string-to-string data map, an integer return code and return
 * info text, filled and read through its setters and getters.
 */
package com.misara.mbbcbb.export.model;

import java.util.Map;

public class AsyncQueryDataTaskRsp {

    private Map<String, String> data;

    private int retCode;

    private String retInfo;

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public Map<String, String> getData() {
        return data;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }
}
