/*
 * Maps each leased-line related resource type to a display name and a numeric string code through
 * the ResType contract.
 */
package com.misara.mbbcbb.syncinv.setting.leasedline;

import com.misara.mbbcbb.syncinv.setting.InventorySetting;

/**
 * Description: 专线相关资源type <br>
 */
public enum LeasedlineResType implements InventorySetting.ResType {
    /**
     * Codes mix five-digit and four-digit strings. getValue returns them as strings, so comparing
     * them with numbers requires parsing.
     */
    TENANT("Tenant", "13010"),
    LEASEDLINE("LeasedLine", "13020"),
    CONNECTION("Connection", "13030"),
    SEGMENT("Segment", "13040"),
    TP("Tp", "13050"),
    TESTCASESUBSECTION("TestCaseSubsection", "13060"),
    NE("NE", "1010"),
    IPOPTICALPORT("IpOpticalPort", "1060"),
    IPINTERFACE("IPInterface", "2080"),
    TWAMPTEST("TwampTest", "3020"),
    PW("PW", "2040"),
    OTN_VUNI("OTN_VUNI", "7007"),
    OTN_CLIENTPORT("OTN_ClientPort", "7038");
    /**
     * Both fields are set only in the constructor and are final.
     */
    private final String name;
    private final String value;

    @Override public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    LeasedlineResType(String name, String value) {

        this.name = name;
        this.value = value;
    }
}
