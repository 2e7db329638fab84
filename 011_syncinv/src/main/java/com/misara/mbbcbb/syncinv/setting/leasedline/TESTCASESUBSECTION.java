/*
 * Test-case subsection inventory attributes as enum constants, each carrying a name string, a
 * value code, a length and a conversion flag that the InventorySetting.Inventory getters return.
 */
package com.misara.mbbcbb.syncinv.setting.leasedline;

import com.misara.mbbcbb.syncinv.setting.InventorySetting;

public enum TESTCASESUBSECTION implements InventorySetting.Inventory {
    DESCRIPTION("description", "1006", 255),
    SUBSECTION_TYPE("subsectionType", "1007", 255),
    SUBSECTION_SN("subsectionSN", "1008"),
    A_END_SEGMENT_ID("aEndSegmentId", "1009", 0, true),
    Z_END_SEGMENT_ID("zEndSegmentId", "1010", 0, true),
    CONNECTION_ID("connectionId", "1011", 0, true),
    SEGMENT_ID("segmentId", "1012", 0, true),

    TESTCASEUUID("testcaseUuid", "1106"),
    DEVIFUUID("devIfUuid", "1107", 1024);


    private final String name;
    private final String value;
    private final int length;
    private final boolean isNeedConvert;

    private TESTCASESUBSECTION(String name, String value) {
        // Constructors chain downward: two arguments give length 0 and three give flag false, so
        // only the four constants that pass true explicitly, A_END_SEGMENT_ID through SEGMENT_ID,
        // report isNeedConvert as true.
        this(name, value, 0);
    }

    private TESTCASESUBSECTION(String name, String value, int length) {
        this(name, value, length, false);
    }




    public boolean isNeedConvert() {
        // Returns the stored per-constant flag, which unlike TENANT's can be true.
        return this.isNeedConvert;
    }

    private TESTCASESUBSECTION(String name, String value, int length, boolean isNeedConvert) {
        this.name = name;
        this.value = value;
        this.length = length;
        this.isNeedConvert = isNeedConvert;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }


    public int getLength() {
        return this.length;
    }
}
