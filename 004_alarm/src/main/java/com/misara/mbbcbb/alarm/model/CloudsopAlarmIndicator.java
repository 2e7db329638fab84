/*
 * Extends AlarmIndicator with resource spec and resource ids and names, a uuid, the indicator and
 * its name, and a period in seconds; equals and hashCode include the parent's fields.
 */
package com.misara.mbbcbb.alarm.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CloudsopAlarmIndicator extends AlarmIndicator {
    private String resSpecId;

    private String resSpecName;

    private String resId;

    private String resName;

    private String uuid;

    private String indicator;

    private String indicatorName;

    private int periodSecond;
}
