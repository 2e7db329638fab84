/*
 * Comparison types with integer codes 1 to 5; sameAs matches a raw stored code, e.g. UP.sameAs(1)
 * is true.
 */
package com.misara.mbbcbb.alarm.model;

public enum ThresholdType {
    /**
     * 阈值比较类型 （门限及基线类型）
     */
    UP(1), DOWN(2), GREATERTHAN(3), LESSTHAN(4), OUT(5);

    private final int value;

    public boolean sameAs(int iValue) {
        return this.value == iValue;
    }

    ThresholdType(int value) {
        this.value = value;
    }
}
