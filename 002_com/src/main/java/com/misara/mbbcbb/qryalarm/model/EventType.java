/*
 * Numbers the event types 1 to 21 and converts between codes and constants.
 */
package com.misara.mbbcbb.qryalarm.model;

/**
 * <事件类型枚举>
 *
 */
public enum EventType {
    COMMUNICATIONS_ALARM(1),
    EQUIPMENT_ALARM(2),
    PROCESSING_ERROR_ALARM(3),
    QUALITY_OF_SERVICE_ALARM(4),
    ENVIRONMENTAL_ALARM(5),
    INTEGRITY_VIOLATION(6),
    OPERATIONAL_VIOLATION(7),
    PHYSICAL_VIOLATION(8),
    SECURITY_VIOLATION(9),
    TIME_DOMAIN_VIOLATION(10),
    ATTRIBUT_VALUE_CHANGE(11),
    OBJECT_CREATION(12),
    OBJECT_DELETION(13),
    RELATIONSHIP_CHANGE(14),
    STATE_CHANGE(15),
    ROUTE_CHANGE(16),
    PROTECTION_SWITCH(17),
    TCA(18),
    FILE_TRANSFER_STATUS(19),
    BACKUP_STATUS(20),
    HEARTBEAT(21);
    private int intValue;
    private EventType(int intValue)
    {
        this.intValue = intValue;
    }

    public int getIntValue()
    {
        return this.intValue;
    }

    /**
     * <获取事件类型>
     *
     * @param intValue int
     * @return EventType
     */
    public static EventType getEventType(int intValue) {
        // Relies on the constants being declared in code order with no gaps, so code 5 gives index
        // 4, ENVIRONMENTAL_ALARM; codes below 1 or above 21 throw ArrayIndexOutOfBoundsException.
        return values()[intValue - 1];
    }
}
