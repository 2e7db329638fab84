/*
 * Termination-point inventory attributes as enum constants, each holding a name string, a value
 * code, a length and a conversion flag that the InventorySetting.Inventory getters return.
 */
package com.misara.mbbcbb.syncinv.setting.leasedline;

import com.misara.mbbcbb.syncinv.setting.InventorySetting;

public enum TP implements InventorySetting.Inventory {
    DESCRIPTION("description", "1006", 255),
    /**
     * getName returns the string passed here, not the constant name: IS_CPE_TP yields "type" and
     * MAIN_INF_ID yields "physicalInfId".
     */
    IS_CPE_TP("type", "1007", 255),
    NEID("neId", "1008", 0, true),
    UP_BANDWIDTH("upBandwidth", "1009"),
    DOWN_BANDWIDTH("downBandwidth", "1010"),
    LEASEDLINEID("leasedLineId", "1011", 0, true),
    NATIVEID("nativeId", "1012"),
    IF_SPEED("ifSpeed", "1013"),
    IPADDRESS("ipAddress", "1014"),
    MONITOR_STARTTIME("monitorStartTime", "1015", 11),
    NE_NAME("neName", "1016"),
    WORKING_LAYER("workingLayer", "1017"),
    PORT_STATE("portState", "1018", 255),
    MAIN_INF_ID("physicalInfId", "1019", 0, true),
    IP_MASK("ipMask", "1021"),

    VPN_NODE_ID("vpnNodeId", "1107"),
    MASTER_TRAFFIC_INF_ID("masterTrafficInfId", "1108", 0, true),
    SLAVE_TRAFFIC_INF_ID("slaveTrafficInfId", "1109", 0, true),
    CONN_NUM_FROM("connNumFrom", "1110"),
    CONN_NUM_TO("connNumTo", "1111"),
    MULTI_UUID("", "1901"),
    TRAFFIC_INF_TYPE("trafficInfType", "1112", 255),
    VLAN_LIST("vlanList", "1113", 255),
    CONTAINED_NAIN_TP_ID("containedMainTpId", "1115", 255),
    EVI_NAME("eviName", "1116", 255);

    private final String name;
    private final String value;
    private final int length;
    private final boolean isNeedConvert;

    private TP(String name, String value) {
        // Constants given only a name and value get length 0, and through the next constructor a
        // false conversion flag.
        this(name, value, 0);
    }

    private TP(String name, String value, int length) {
        // The flag stays false unless passed as true, which happens for exactly five constants:
        // NEID, LEASEDLINEID, MAIN_INF_ID, MASTER_TRAFFIC_INF_ID and SLAVE_TRAFFIC_INF_ID.
        this(name, value, length, false);
    }

    public boolean isNeedConvert() {
        // True only for the five constants built with an explicit true flag; false for all others.
        return this.isNeedConvert;
    }

    private TP(String name, String value, int length, boolean isNeedConvert) {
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
