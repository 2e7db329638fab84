package com.misara.mbbcbb.alarm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.Record;

/**
 * webapi对接调用cloudsop接口封装实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudsopAlarmQueryBean extends Record {
}
