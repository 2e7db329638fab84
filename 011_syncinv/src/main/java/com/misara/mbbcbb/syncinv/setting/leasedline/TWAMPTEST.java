/*
 * TWAMP test inventory attributes as enum constants, each pairing a name string with a value code
 * and a length that the InventorySetting.Inventory getters return.
 */
package com.misara.mbbcbb.syncinv.setting.leasedline;

import com.misara.mbbcbb.syncinv.setting.InventorySetting;

public enum TWAMPTEST implements InventorySetting.Inventory {
    DESCRIPTION("description", "1010", 255),
    SRCIFNAME("srcIfName", "1006", 255),
    SRCDEVNAME("srcDevName", "1020",255),
    TARGETIP("targetIp", "1008", 255),
    SRCIP("srcIp", "1011", 255),
    /**
     * Unlike the other constants, this one has length 32 and a hyphenated name, which getName
     * returns as written.
     */
    TESTID("test-id", "1213", 32),
    TARGETDEVNAME("targetDevName", "1012",255),
    TARGETDEVIFNAME("targetDevIfName", "1013",255),
    OWNERID("ownerId", "1216",255);

    private final String name;
    private final String value;
    private final int length;

    private TWAMPTEST(String name, String value) {
        this(name, value, 0);
    }

    @Override
    public boolean isNeedConvert() {
        // Fixed false for every constant; this enum stores no conversion flag.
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

    private TWAMPTEST(String name, String value, int length) {
        this.name = name;
        this.value = value;
        this.length = length;
    }
}
