/*
 * Record subtype with no added fields, giving alarm records their own type.
 */
package com.misara.mbbcbb.alarm.model;

import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.Record;

public class CloudsopAlarmRecord extends Record{
}
