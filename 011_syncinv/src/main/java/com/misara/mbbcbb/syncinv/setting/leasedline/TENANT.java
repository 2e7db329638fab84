/*
 * Tenant inventory attributes as enum constants, each pairing a name string with a value code and
 * a length that the InventorySetting.Inventory getters return.
 */
package com.misara.mbbcbb.syncinv.setting.leasedline;

import com.misara.mbbcbb.syncinv.setting.InventorySetting;

public enum TENANT implements InventorySetting.Inventory {
    DESCRIPTION("description", "1006", 255),
    MONITOR_START_TIME("monitorStartTime", "1007", 11),
    UPDATE_TIME("updateTime", "1008", 10),
    AGREEMENT_AVAILABILITY("agreementAvailability", "1009"),
    AGREEMENT_PERIOD("agreementPeriod", "1010", 255),
    ALARM_STATUS("alarmStatus", "1011", 255),
    LEASEDLINE_TOTAL_COUNT("leasedLineTotalCount", "1012"),
    LEASEDLINE_ID_LIST("leasedLineIdList", "1013"),
    CONNECTION_ID_LIST("connectionIdList", "1014"),
    CPE_LIST("cpeList", "1015"),
    TENANT_ID("tenantId", "1016");

    private final String name;
    private final String value;
    private final int length;

    private TENANT(String name, String value) {
        // Two-argument constants such as AGREEMENT_AVAILABILITY and TENANT_ID get length 0 through
        // this delegation.
        this(name, value, 0);
    }

    @Override
    public boolean isNeedConvert() {
        // Fixed false for every constant, since this enum stores no per-constant conversion flag.
        return false;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public int getLength() {
        return this.length;
    }

    private TENANT(String name, String value, int length) {
        this.name = name;
        this.value = value;
        this.length = length;
    }
}
