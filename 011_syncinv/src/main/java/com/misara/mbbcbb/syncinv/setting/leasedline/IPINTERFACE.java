/*
 * Lists IP interface attributes as Inventory constants. Only NEID is flagged for conversion, and
 * NE_NAME, IPADDRESS and NATIVEID take the default length 0.
 */
package com.misara.mbbcbb.syncinv.setting.leasedline;

import com.misara.mbbcbb.syncinv.setting.InventorySetting;

public enum IPINTERFACE implements InventorySetting.Inventory {
    /**
     * The name string is devID rather than a form of the constant's own name, so matching by name
     * has to go through getName().
     */
    NEID("devID", "1015", 0, true),
    NE_NAME("neName", "1022"),
    IPADDRESS("ipAddress", "1011"),
    NATIVEID("nativeId", "1234"),
    CONTROLLER_KEY("controllerkey", "1222", 255),
    OPERSTATUS("operStatus", "1245", 255);

    private final String name;
    private final String value;
    private final int length;
    private final boolean isNeedConvert;

    /**
     * Constructors chain: two arguments add length 0, and three arguments add flag false.
     */
    IPINTERFACE(String name, String value) {
        this(name, value, 0);
    }

    IPINTERFACE(String name, String value, int length) {
        this(name, value, length, false);
    }

    @Override public boolean isNeedConvert() {
        return isNeedConvert;
    }

    IPINTERFACE(String name, String value, int length, boolean isNeedConvert) {

        this.name = name;
        this.value = value;
        this.length = length;
        this.isNeedConvert = isNeedConvert;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public int getLength() {
        return length;
    }
}
