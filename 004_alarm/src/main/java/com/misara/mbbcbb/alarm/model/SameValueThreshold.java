/*
 * A single-level threshold with separate raise and clear limits; its type code picks one of four
 * comparison directions from ThresholdType. isRaise tests a reading against raise and isClear
 * tests it against clear. Both convert through Double.toString to BigDecimal, so they compare the
 * printed decimals. getValue renders the limits for display, getCompareLogic reports the type
 * code, and equals and hashCode include the superclass fields.
 */
package com.misara.mbbcbb.alarm.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

@Data
@EqualsAndHashCode(callSuper = true)
public class SameValueThreshold extends AbstractThreshold {
    private int type; // 比较类型，取值见 ThresholdType
    private double raise;
    private double clear;

    @Override
    public boolean isRaise(double value) {
        // A NaN or infinite limit or reading makes this constructor throw NumberFormatException.
        BigDecimal limit = new BigDecimal(Double.toString(this.raise));
        BigDecimal current = new BigDecimal(Double.toString(value));
        // UP raises at or above the limit and DOWN at or below it; GREATERTHAN and LESSTHAN are
        // the strict forms. With raise 90, a reading of 90 raises under UP but not under
        // GREATERTHAN.
        if (ThresholdType.UP.sameAs(this.type))
            return current.compareTo(limit) >= 0;
        if (ThresholdType.DOWN.sameAs(this.type))
            return current.compareTo(limit) <= 0;
        if (ThresholdType.GREATERTHAN.sameAs(this.type))
            return current.compareTo(limit) > 0;
        if (ThresholdType.LESSTHAN.sameAs(this.type))
            return current.compareTo(limit) < 0;
        // Any other code, including OUT, returns false.
        return false;
    }

    /**
     * Compares against clear. For each of the four types it is the opposite comparison of isRaise,
     * e.g. UP with raise 90 and clear 85: 90 raises, 84.9 clears.
     */
    @Override
    public boolean isClear(double value) {
        BigDecimal limit = new BigDecimal(Double.toString(this.clear));
        BigDecimal current = new BigDecimal(Double.toString(value));
        if (ThresholdType.UP.sameAs(this.type))
            return current.compareTo(limit) < 0;
        if (ThresholdType.DOWN.sameAs(this.type))
            return current.compareTo(limit) > 0;
        if (ThresholdType.GREATERTHAN.sameAs(this.type))
            return current.compareTo(limit) <= 0;
        if (ThresholdType.LESSTHAN.sameAs(this.type))
            return current.compareTo(limit) >= 0;
        // Any other code, including OUT, never clears.
        return false;

    }

    @Override
    public String getValue() {
        // new BigDecimal(double) takes the exact binary value; it is used here only to test
        // whether raise and clear are equal. With raise 90 and clear 85 the result is
        // "(raise=90.0;clear=85.0)"; with both 80 it is "80.0".
        BigDecimal raiseTmp = new BigDecimal(this.raise);
        BigDecimal clearTmp = new BigDecimal(this.clear);
        if (0 != raiseTmp.compareTo(clearTmp)) {
            return "(raise=" + this.raise + ";" + "clear=" + this.clear + ")";
        }
        return String.valueOf(this.raise);
    }

    @Override
    public String toString() {
        return "SThreshold [level=" + getLevel() + ", type=" + type + ", raise=" + raise +
                ", clear=" + clear + "]";
    }

    /**
     * Callers going through the superclass get the ThresholdType code stored in type.
     */
    @Override
    public int getCompareLogic() {
        return type;
    }

    public int getType() {
        return type;
    }

    public double getRaise() {
        return raise;
    }

    public double getClear() {
        return clear;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRaise(double raise) {
        this.raise = raise;
    }

    public void setClear(double clear) {
        this.clear = clear;
    }
}
