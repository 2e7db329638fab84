/*
 * Lists the attributes of the LeasedLine resource as Inventory constants, each with a name, a
 * code, a length and a conversion flag. Constructors chain, so an omitted length is 0 and an
 * omitted flag is false. Only TENANTID sets the flag to true. Codes are not in declaration order:
 * 1112 and 1113 follow 1125, and 1119 comes last.
 */
package com.misara.mbbcbb.syncinv.setting.leasedline;

import com.misara.mbbcbb.syncinv.setting.InventorySetting;

public enum LEASEDLINE implements InventorySetting.Inventory {
    DESCRIPTION("description", "1006", 255),
    /**
     * This is the only flagged constant here. Like CONNECTION's LEASEDLINEID, it keeps length 255
     * while flagged.
     */
    TENANTID("tenantId", "1007", 255, true),
    TENANT_NAME("tenantName", "1008", 255),
    CREATE_TIME("createTime", "1009"),
    UPDATE_TIME("updateTime", "1010"),
    LEVEL("leasedlineLevel", "1011", 255),
    AGREEMENT_AVAILABILITY("agreementAvailabilityReference", "1012"),
    AGREEMENT_DELAY("agreementDelayReference", "1013"),
    AGREEMENT_JITTER("agreementJitterReference", "1014"),
    AGREEMENT_PACKET_LOSTRATE("agreementPLRReference", "1015"),
    AGREEMENT_THROUGHT_PUT("agreementThroughtputReference", "1016"),
    AGREEMENT_PERIOD("agreementPeriod", "1017", 255),
    ALARM_STATUS("alarmStatus", "1018", 255),
    MANAGEMENT_STATUS("managementStatus", "1019", 255),
    OPT_STATUS("optStatus", "1020", 255),
    TOPO_TYPE("topoType", "1021", 255),
    BUSINESSID("businessId", "1022", 255),
    BUSINESS_NAME("businessName", "1023", 255),
    /**
     * List-valued attributes such as this one, CONNECTION_ID_LIST, NE_LIST and CPE_LIST give no
     * length, so they take 0.
     */
    TP_LIST("tpList", "1024"),
    COMPOSEDVPN_ID("composedVpnId", "1025", 255),
    CONNECTION_ID_LIST("connectionIdList", "1026"),
    NE_LIST("neList", "1027"),
    DILATATION_SUGGEST("dilatationSuggest", "1028", 255),
    CPE_LIST("cpeList", "1029"),
    TASK_ID("taskId", "1030", 255),
    AUTOGRAPH("autograph", "1031", 255),
    /**
     * The two monitoring status fields use 32 and MONITOR_START_TIME uses 11, where most limited
     * fields here use 255.
     */
    E2E_MONITORED_STATUS("e2eMonitoredStatus", "1032", 32),
    SEGMENT_MONITORED_STATUS("segmentMonitoredStatus", "1033", 32),
    MONITOR_START_TIME("monitorStartTime", "1034", 11),
    SERVICE_TYPE("serviceType", "1038", 255),
    /**
     * CIR and PIR are numeric-looking attributes declared without a length, so they also take 0.
     */
    CIR("cir", "1107"),
    PIR("pir", "1108"),
    LINK_AVALIABILITY_CONFIG("linkAvaliabilityConfig", "1114", 255),
    A_END_TP_LIST("aEndTpList", "1121", 255),
    Z_END_TP_LIST("zEndTpList", "1122", 255),
    CONN_NUM("connNum", "1123", 255),
    VPN_TECHNOLOGY("oVPNtechnology", "1124", 255),
    SERVICE_DETAIL_TYPE("serviceDetailType", "1125", 255),
    GUARANTEED_BANDWIDTH_CONFIG("guaranteedBandwidthConfig", "1112", 255),
    GUARANTEED_BANDWIDTH_THRESHOLD("guaranteedBandwidthThreshold", "1113", 255),
    LINK_AVALIABILITY_THRESHOLD("linkAvaliabilityThreshold", "1115", 255),
    DELAY_CONFIG("delayConfig", "1116", 255),
    OTN_LEASEDLINE_TYPE("OTN_LeasedLineType", "1119", 255);

    private final String name;
    private final String value;
    private final int length;
    /**
     * Stored per constant and returned by isNeedConvert; it is true only for TENANTID.
     */
    private final boolean isNeedConvert;


    /**
     * Delegates with length 0, which then passes through the three-argument form to get flag
     * false.
     */
    LEASEDLINE(String name, String value) {
        this(name, value, 0);
    }

    /**
     * Fills in flag false for every constant that does not pass a flag.
     */
    LEASEDLINE(String name, String value, int length) {
        this(name, value, length, false);
    }

    @Override public boolean isNeedConvert() {
        return isNeedConvert;
    }

    LEASEDLINE(String name, String value, int length, boolean isNeedConvert) {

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
