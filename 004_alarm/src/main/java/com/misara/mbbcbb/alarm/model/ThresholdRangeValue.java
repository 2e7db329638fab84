/*
 * Holds one range threshold: low and high trigger bounds plus separate low and high clear bounds.
 * It has no comparison logic of its own; toString and Lombok's equals and hashCode cover all four
 * fields.
 */
package com.misara.mbbcbb.alarm.model;

import lombok.Data;

@Data
public class ThresholdRangeValue {
    /**
     * All four bounds are boxed, so any of them may be null. Unboxing a null one to double throws
     * NullPointerException, so callers must check first.
     */
    private Double lowValue;
    private Double highValue;
    private Double lowClearValue;
    private Double highClearValue;

    @Override
    public String toString() {
        return "ThresholdRangeValue [lowValue=" + lowValue + ", highValue=" + highValue + ", lowClearValue="
                + lowClearValue + ", highClearValue=" + highClearValue + "]";
    }

    public Double getLowValue() {
        return lowValue;
    }

    public Double getHighValue() {
        return highValue;
    }

    public Double getLowClearValue() {
        return lowClearValue;
    }

    public Double getHighClearValue() {
        return highClearValue;
    }

    public void setLowValue(Double lowValue) {
        this.lowValue = lowValue;
    }

    public void setHighValue(Double highValue) {
        this.highValue = highValue;
    }

    public void setLowClearValue(Double lowClearValue) {
        this.lowClearValue = lowClearValue;
    }

    public void setHighClearValue(Double highClearValue) {
        this.highClearValue = highClearValue;
    }
}
