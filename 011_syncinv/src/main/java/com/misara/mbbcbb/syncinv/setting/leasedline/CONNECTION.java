/*
 * Lists the attributes of the Connection resource as InventorySetting.Inventory constants. Each
 * constant holds a name, a string code, a length and a conversion flag. Constructors chain from
 * two arguments to four, so an omitted length becomes 0 and an omitted flag becomes false. Six
 * constants set the flag to true: the leased-line ID, the four A-end and Z-end device and port
 * IDs, and the segment order.
 */
package com.misara.mbbcbb.syncinv.setting.leasedline;

import com.misara.mbbcbb.syncinv.setting.InventorySetting;

/**
 * Description: CONNECTION属性配置 <br>
 */
public enum CONNECTION implements InventorySetting.Inventory {
    /**
     * Codes such as 1006 also appear in SEGMENT and LEASEDLINE with other meanings, so a code is
     * read together with its enum.
     */
    DESCRIPTION("description", "1006", 255),
    LEASEDLINEID("leasedlineId", "1007", 255, true),
    LEASEDLINE_NAME("leasedLineName", "1008", 255),
    CREATE_TIME("createTime", "1009"),
    UPDATE_TIME("updateTime", "1010"),
    UP_BANDWIDTH("upBandwidth", "1011"),
    DOWN_BANDWIDTH("downBandwidth", "1012"),
    /**
     * These four are flagged for conversion and keep length 0.
     */
    A_END_DEV_ID("aEndDevId", "1013", 0, true),
    A_END_DEV_TP_ID("aEndDevTpId", "1014", 0, true),
    Z_END_DEV_ID("zEndDevId", "1015", 0, true),
    Z_END_DEV_TP_ID("zEndDevTpId", "1016", 0, true),
    ALARM_STATUS("alarmStatus", "1017", 255),
    SEGMENT_ID_LIST("segmentIdList", "1018"),
    LOST_PACKET_RATE_THRESHOLD("PLRthreshold", "1019"),
    /**
     * SEGMENT_ORDER is flagged like the IDs but also carries length 2048.
     */
    SEGMENT_ORDER("segmentOrder", "1020", 2048, true),
    INSTANCE_ID("instanceId", "1026", 255),
    MONITOR_STARTTIME("monitorStartTime", "1027", 11),
    SUBSECTION_ID_LIST("subsectionIdList", "1029"),
    SUBSECTION_TYPE("subsectionType", "1030", 255),
    A_END_DEV_NAME("aEndDevName", "1115"),
    A_END_DEV_TP_NAME("aEndDevTpName", "1116"),
    SAME_A_END_TP_CONN_NUM("sameAEndTpConnNum", "1118"),
    SAME_Z_END_TP_CONN_NUM("sameZEndTpConnNum", "1119"),
    Z_END_DEV_NAME("zEndDevName", "1120"),
    Z_END_DEV_TP_NAME("zEndDevTpName", "1121"),
    OTN_LEASEDLINE_TYPE("OTN_LeasedLineType", "1114"),
    COMMONUUID("commonuuid", "1902", 255),
    /**
     * These six metric attributes use letter-prefixed codes instead of the four-digit form, and
     * they give no length.
     */
    PACKET_LOSS_RATE_AVG("packetlossrateavg", "r13030_i10014"),
    PACKET_LOSS_RATE_STA("packetlossratesta", "r13030_i10022"),
    JITTER_AVG("jitteravg", "r13030_i10011"),
    JITTER_STA("jittersta", "r13030_i10021"),
    DELAY_AVG("delayavg", "r13030_i10008"),
    DELAY_STA("delaysta", "r13030_i10020"),
    VPN_TECHNOLOGY("oVPNtechnology", "1122", 255),
    SERVICE_TYPE("serviceType", "1123", 255);

    private final String name;
    private final String value;
    private final int length;
    /**
     * Set only through the four-argument constructor and read by isNeedConvert.
     */
    private final boolean isNeedConvert;


    /**
     * Adds length 0 and passes on to the three-argument form.
     */
    CONNECTION(String name, String value) {
        this(name, value, 0);
    }

    /**
     * Adds flag false, so every constant given without a flag is reported as needing no
     * conversion.
     */
    CONNECTION(String name, String value, int length) {
        this(name, value, length, false);
    }

    @Override public boolean isNeedConvert() {
        return isNeedConvert;
    }

    CONNECTION(String name, String value, int length, boolean isNeedConvert) {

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
