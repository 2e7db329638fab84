/*
 * Threshold with separate raise and clear bands: when the type matches OUT, a value outside low
 * and high raises and a value inside lowClear and highClear clears, while any other type neither
 * raises nor clears.
 */
package com.misara.mbbcbb.alarm.model;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 不同阈值
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DifferentValueThreshold extends AbstractThreshold {

    /**
     * 触发告警的下界
     */
    private double low;

    /**
     * 触发告警的上界
     */
    private double high;

    /**
     * 恢复告警的下界
     */
    private double lowClear;

    /**
     * 恢复告警的上界
     */
    private double highClear;

    /**
     * 触发的类型
     */
    private int type;

    @Override
    public boolean isRaise(double value) {
        // The bounds are exclusive, so with low 10 and high 20, 9.5 and 20.5 raise but 10 and 20
        // do not.
        if (ThresholdType.OUT.sameAs(type)) {
            return (value < low || value > high);
        }
        return false;
    }

    /**
     * With OUT, values inside lowClear and highClear clear, bounds included, so with 12 and 18 both
     * 12 and 18 clear. Other types never clear.
     */
    @Override
    public boolean isClear(double value) {
        if (ThresholdType.OUT.sameAs(type)) {
            return value >= lowClear && value <= highClear;
        }
        return false;
    }

    @Override
    public String getValue() {

        // A BigDecimal built from a double keeps its exact binary value, so compareTo reports
        // equality only when the bounds match exactly.
        BigDecimal lowTmp = new BigDecimal(low);
        BigDecimal lowClearTmp = new BigDecimal(lowClear);
        BigDecimal highTmp = new BigDecimal(high);
        BigDecimal highClearTmp = new BigDecimal(highClear);

        // Matching raise and clear bounds print as one range, such as "10.0 - 20.0"; otherwise
        // both bands are printed.
        if (0 == lowTmp.compareTo(lowClearTmp) && 0 == highTmp.compareTo(highClearTmp)) {
            return low + " - " + high;
        }
        return "{raise=[" + low + " - " + high + "];clear=(value<" + lowClear + " or value>" + highClear + ")}";
    }

    @Override
    public String toString() {
        return "DThreshold [level=" + this.getLevel() + ", low=" + low + ", high=" + high + ", lowClear=" + lowClear
                + ", highClear=" + highClear + "]";
    }

    @Override
    public int getCompareLogic() {
        return type;
    }
}
