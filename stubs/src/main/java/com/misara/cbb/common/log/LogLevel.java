package com.misara.cbb.common.log;

/**
 * Stand-in for the general library's operation-log risk levels.
 */
public enum LogLevel {
    MINOR, WARNING, RISK
}
