/*
 * Holds one threshold's raise and clear values plus low and high bounds. Each is a nullable Double
 * with no logic attached.
 */
package com.misara.mbbcbb.alarm.model;

import lombok.Data;

@Data
public class ThresholdValue {
    private Double raiseValue;
    private Double clearValue;
    private Double lowValue;
    private Double highValue;

    @Override
    public String toString() {
        // Prints only raiseValue and clearValue. lowValue and highValue are left out of the text,
        // but Lombok's @Data still includes them in equals and hashCode, so two values that print
        // alike can still differ.
        return "ThresholdValue [raiseValue=" + raiseValue + ", clearValue=" + clearValue + "]";
    }

    public Double getRaiseValue() {
        return raiseValue;
    }

    public Double getClearValue() {
        return clearValue;
    }

    public Double getLowValue() {
        return lowValue;
    }

    public Double getHighValue() {
        return highValue;
    }

    public void setRaiseValue(Double raiseValue) {
        this.raiseValue = raiseValue;
    }

    public void setClearValue(Double clearValue) {
        this.clearValue = clearValue;
    }

    public void setLowValue(Double lowValue) {
        this.lowValue = lowValue;
    }

    public void setHighValue(Double highValue) {
        this.highValue = highValue;
    }
}
