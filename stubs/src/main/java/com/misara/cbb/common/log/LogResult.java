package com.misara.cbb.common.log;

/**
 * Stand-in for the general library's operation-log result.
 */
public enum LogResult {
    SUCCESSFUL, FAILURE
}
