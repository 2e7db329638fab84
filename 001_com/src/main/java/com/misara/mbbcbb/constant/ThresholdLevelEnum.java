/*
 * Threshold severity levels, each with a display name and a rank from 1, the most severe, to 4, a
 * suggestion.
 */
package com.misara.mbbcbb.constant;

public enum ThresholdLevelEnum {
    /**高故（严重）*/
    HIGH("High", 1),
    /**中故（重要）*/
    MIDDLE("Middle", 2),
    /**低故（次要）*/
    LOW("Low", 3),
    /**建议*/
    SUGGESTION("Suggestion", 4);

    private final String enumName;
    private final int enumValue;

    ThresholdLevelEnum(String enumName, int enumValue) {
        this.enumName = enumName;
        this.enumValue = enumValue;
    }

    public String getEnumName() {
        return enumName;
    }

    public int getEnumValue() {
        return enumValue;
    }
}
