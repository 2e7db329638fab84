/*
 * Holds one alarm reason record read from JSON: alarm and group identifiers, origin system type, a
 * numeric reason ID, the causes and the repair action, with Lombok generating accessors, equals,
 * hashCode and toString.
 */
package com.huawei.misara.mbbcbb.qryalarm.fmaccessservice.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class AlarmReason {
    @JsonProperty("alarmId")
    private String alarmId;
    @JsonProperty("alarmGroupId")
    private String alarmGroupId;
    @JsonProperty("originSystemType")
    private String originSystemType;
    @JsonProperty("reasonId")
    private Integer reasonId;
    @JsonProperty("causes")
    private String causes;
    @JsonProperty("repairAction")
    private String repairAction;
}
