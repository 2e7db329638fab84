/*
 * Message kinds with fixed integer codes: CREATE is 1, CLEAR is 2.
 */
package com.misara.mbbcbb.alarm.model;

/**
 * 表示消息类型
 */
public enum AlarmMsgCategory {

    CREATE(1), CLEAR(2);

    private final int value;

    AlarmMsgCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
