/*
 * Data holder for a system's common parameters, with accessors, equals and toString generated by
 * Lombok. JSON properties it does not declare are skipped during deserialization instead of
 * causing an error.
 */
package com.misara.mbbcbb.southapi.qry.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * system common param class
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class SystemCommonParam {
    private String hostName;

    private int classId;

    private String protocol;

    private long systemId;

    private long instanceId;

    private String ciClass;

    private String className;

    private String paramInfo;

    private long id;

    private long lastModified;

    private String nativeId;

}
