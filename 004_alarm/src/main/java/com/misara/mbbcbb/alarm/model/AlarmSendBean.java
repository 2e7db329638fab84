/*
 * Empty marker interface for beans that can be sent as alarms.
 */
package com.misara.mbbcbb.alarm.model;

public interface AlarmSendBean {

}
