/*
 * Message that carries only its category, create or clear.
 */
package com.misara.mbbcbb.alarm.model;

import lombok.Data;

@Data
public class AlarmMsg {

    private AlarmMsgCategory alarmMsgCategory;

}
