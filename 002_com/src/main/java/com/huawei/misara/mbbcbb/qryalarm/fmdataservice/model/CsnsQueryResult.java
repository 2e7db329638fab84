/*
 * Maps a JSON query result of count, sizeExceeded and an integer csns list, skipping JSON fields
 * not declared here.
 */
package com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class CsnsQueryResult {
    @JsonProperty("count")
    private Integer count;
    @JsonProperty("sizeExceeded")
    private Boolean sizeExceeded;
    /**
     * Starts empty, so an object built in code has a list to add to.
     */
    @JsonProperty("csns")
    private List<Integer> csns = new ArrayList();
}
