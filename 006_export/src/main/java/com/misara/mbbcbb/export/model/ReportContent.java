/*
 * Deserializes the "exportHeaders" JSON list into column headers, skipping unknown properties, and
 * exposes it through a getter.
 */
package com.misara.mbbcbb.export.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportContent {

    @JsonProperty("exportHeaders")
    private List<ExportHeader> exportHeaders;

    @JsonProperty("exportHeaders")
    public void setExportHeaders(List<ExportHeader> exportHeaders) {
        this.exportHeaders = exportHeaders;
    }

    public List<ExportHeader> getExportHeaders() {
        return exportHeaders;
    }

}
