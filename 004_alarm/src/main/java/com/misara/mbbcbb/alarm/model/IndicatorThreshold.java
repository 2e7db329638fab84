/*
 * Carries one indicator's threshold settings: the indicator and resource type it applies to,
 * comparison and trigger codes, per-key single values and range values, a nullable reach count, a
 * window, and the resources it covers. It is a mutable bean with hand-written getters and setters
 * and no logic of its own. Lombok's @Data adds equals and hashCode over the non-transient fields.
 * The template id stays in memory only and is left out of both JSON and Java serialization.
 */
package com.misara.mbbcbb.alarm.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

import java.util.Map;
import java.util.Set;

@Data
public class IndicatorThreshold {
    /**
     * Default for timePeriod, so a threshold built without a period reports 0.
     */
    public static final int NULL_TIME_PERIOD = 0;
    private int indicatorId;
    private int resourceTypeId;
    private int timePeriod = NULL_TIME_PERIOD;
    private int compareLogic;
    private int triggerType;
    private Map<Integer, ThresholdValue> values;
    /**
     * Boxed so it can be null, unlike the int fields, which read 0 when unset.
     */
    private Integer thresholdReachCount;
    private Map<Integer, ThresholdRangeValue> rangeValues;
    private String window;
    @JsonIgnore
    private transient String templdateId;
    private String resName;
    private Set<String> resIds;

    @Override
    public String toString() {
        // Leaves out templdateId, resName and resIds, so they never appear in this text.
        return "IndicatorThreshold{" + "indicatorId=" + indicatorId + ", resourceTypeId=" + resourceTypeId
                + ", timePeriod=" + timePeriod + ", compareLogic=" + compareLogic + ", triggerType=" + triggerType
                + ", values=" + values + ", thresholdReachCount=" + thresholdReachCount + ", rangeValues="
                + rangeValues + ", window='" + window + '\'' + '}';
    }

    /**
     * Lombok does not generate a method that already exists, so these hand-written accessors are
     * the ones actually called.
     */
    public int getIndicatorId() {
        return indicatorId;
    }

    public int getResourceTypeId() {
        return resourceTypeId;
    }

    public int getTimePeriod() {
        return timePeriod;
    }

    public int getCompareLogic() {
        return compareLogic;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public Map<Integer, ThresholdValue> getValues() {
        return values;
    }

    public Integer getThresholdReachCount() {
        return thresholdReachCount;
    }

    public Map<Integer, ThresholdRangeValue> getRangeValues() {
        return rangeValues;
    }

    public String getWindow() {
        return window;
    }

    public String getTempldateId() {
        return templdateId;
    }

    public String getResName() {
        return resName;
    }

    public Set<String> getResIds() {
        return resIds;
    }

    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
    }

    public void setResourceTypeId(int resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public void setTimePeriod(int timePeriod) {
        this.timePeriod = timePeriod;
    }

    public void setCompareLogic(int compareLogic) {
        this.compareLogic = compareLogic;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public void setValues(Map<Integer, ThresholdValue> values) {
        this.values = values;
    }

    public void setThresholdReachCount(Integer thresholdReachCount) {
        this.thresholdReachCount = thresholdReachCount;
    }

    public void setRangeValues(Map<Integer, ThresholdRangeValue> rangeValues) {
        this.rangeValues = rangeValues;
    }

    public void setWindow(String window) {
        this.window = window;
    }

    public void setTempldateId(String templdateId) {
        this.templdateId = templdateId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResIds(Set<String> resIds) {
        this.resIds = resIds;
    }
}
