/*
 * Shared string keys for filter entries (name, values, operator, field), the two range operators,
 * and the field names of alarm records such as csn, severity and clear time.
 */
package com.misara.mbbcbb.alarm.model;

/**
 * 常量类
 */
public interface AlarmConstants {

    String FILTER_NAME = "name";

    String FILTER_VALUES = "values";

    String FILTER_OPERATOR = "operator";

    String FILTER_FIELD = "field";

    String ALARM_FIELD_CSN = "csn";

    String GREATER_EQUAL = ">=";

    String LESS_EQUAL = "<=";

    String ALARM_FIELD_LATEST_OCCUR_UTC = "latestOccurUtc";

    String ALARM_FIELD_CLEAR_UTC = "clearUtc";

    String ALARM_FIELD_NATIVE_MO_DN = "nativeMoDn";

    String ALARM_FIELD_ME_CATEGORY = "meCategory";

    String ALARM_FIELD_SEVERITY = "severity";

    String ALARM_FIELD_ALARM_ID = "alarmId";

    String ALARM_FIELD_CLEARED = "cleared";
}
