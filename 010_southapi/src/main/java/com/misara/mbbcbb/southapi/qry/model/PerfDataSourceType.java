package com.misara.mbbcbb.southapi.qry.model;

/**
 * PerfDataSourceType
 */
public enum PerfDataSourceType {
    // socket
    SOCKET,

    // kafka
    KAFKA,

    // PMS_TEXT_NBI
    PMS_TEXT_NBI,
}
