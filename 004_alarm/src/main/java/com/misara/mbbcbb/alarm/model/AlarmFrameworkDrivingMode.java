/*
 * Two modes for driving the alarm framework: cyclic or one-time.
 */
package com.misara.mbbcbb.alarm.model;

public enum AlarmFrameworkDrivingMode {

    CYCLE_DRIVING,
    ONE_TIME_DRIVING;

}
