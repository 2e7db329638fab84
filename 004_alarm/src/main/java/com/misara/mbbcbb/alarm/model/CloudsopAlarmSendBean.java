/*
 * Record that also marks itself as an AlarmSendBean, adding nothing else.
 */
package com.misara.mbbcbb.alarm.model;

import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.Record;

public class CloudsopAlarmSendBean extends Record implements AlarmSendBean {
}
