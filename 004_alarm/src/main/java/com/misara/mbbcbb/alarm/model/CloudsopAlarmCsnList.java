/*
 * Holds a count, a size-exceeded flag and a list of long csns.
 */
package com.misara.mbbcbb.alarm.model;

import java.util.List;

import lombok.Data;

@Data
public class CloudsopAlarmCsnList {

    private int count;

    private boolean sizeExceeded;

    private List<Long> csns;

}
