/*
 * Lists NE attributes as Inventory constants. Unlike the other leasedline enums, it has no
 * conversion flag field, and isNeedConvert returns false for every constant.
 */
package com.misara.mbbcbb.syncinv.setting.leasedline;

import com.misara.mbbcbb.syncinv.setting.InventorySetting;

/**
 * Description: NE属性配置  <br>
 */
public enum NE implements InventorySetting.Inventory {
    DESCRIPTION("description", "1010", 255),
    OPERSTATUS("operStatus", "1224", 255),
    ADMINSTATE("adminState", "1225", 255),
    IPADDRESS("ipAddress", "1012", 255),
    PRODUCT_NAME("productName", "1017", 255),
    PRODUCT_VERSION("productVersion", "1019", 255),
    MANFACTURER("manufacturer", "1015", 255),
    LSR_ID("lsrID", "1213", 255),
    NATIVE_ID("nativeId", "1226", 255),
    IS_CPE("isCpe", "1227", 255),
    TP_ID_LIST("tpIdList", "1228"),
    CPE_MAC_ADDR("cpeMacAddr", "1229", 255),
    LOCATION("location", "1013", 255),
    CONTROLLER_KEY("controllerkey", "1222", 255),
    /**
     * Gives no length and so takes 0, unlike the 11 used for monitorStartTime in CONNECTION,
     * SEGMENT and LEASEDLINE.
     */
    MONITOR_STARTTIME("monitorStartTime", "1233");

    private final String name;
    private final String value;
    private final int length;

    /**
     * Delegates to the three-argument constructor with length 0. TP_ID_LIST and MONITOR_STARTTIME
     * are the only constants that use this form.
     */
    NE(String name, String value) {
        this(name, value, 0);
    }

    /**
     * Constant false, because this enum has no flag field.
     */
    @Override public boolean isNeedConvert() {
        return false;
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

    NE(String name, String value, int length) {

        this.name = name;
        this.value = value;
        this.length = length;
    }

}
