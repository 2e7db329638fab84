/*
 * Names how and where a finished export file is published: an id, a publish type that selects the
 * publish service, and untyped params.
 */
package com.misara.mbbcbb.export.model;

import com.misara.mbbcbb.export.setting.ExportType;

public class PublishTaskTemplate {

    private String id;

    private ExportType.PublishType publishType;

    private Object params;

    public void setId(String id) {
        this.id = id;
    }

    public void setPublishType(ExportType.PublishType publishType) {
        this.publishType = publishType;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public String getId() {
        return id;
    }

    public ExportType.PublishType getPublishType() {
        return publishType;
    }

    public Object getParams() {
        return params;
    }
}
