/*
 * Lombok-backed result holder with an error code and message, paging and count fields, and four
 * nested maps of string lists, each starting empty.
 */
package com.misara.mbbcbb.qryinv.v2.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class InvQueryData {
    private int errorCode;
    private String errorMsg;
    private String endItr;
    private long totalRecords;
    private long lastSynchTime;
    /**
     * LinkedHashMap keeps keys in insertion order, so iteration returns entries as they were put.
     */
    private Map<String, Map<String, List<String>>> invAddedData = new LinkedHashMap<>();
    private Map<String, Map<String, List<String>>> invDeletedData = new LinkedHashMap<>();
    private Map<String, Map<String, List<String>>> invModifyData = new LinkedHashMap<>();
    private Map<String, Map<String, List<String>>> relData = new LinkedHashMap<>();

}
