/*
 * Base for alarm thresholds whose subclasses decide when a value raises or clears an alarm;
 * thresholds sort by ascending level.
 */
package com.misara.mbbcbb.alarm.model;

import lombok.Data;

/**
 * 抽象阈值类
 */
@Data
public abstract class AbstractThreshold implements Comparable<AbstractThreshold> {

    private int level;

    @Override
    public int compareTo(AbstractThreshold o) {
        // A null argument compares as smaller than any threshold.
        if (null == o) {
            return 1;
        }
        return this.getLevel() - o.getLevel();
    }

    public abstract String getValue();

    public abstract int getCompareLogic();

    public abstract boolean isRaise(double value);

    public abstract boolean isClear(double value);
}
