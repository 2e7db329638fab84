/*
 * Lists the attributes of the Segment resource as Inventory constants. Constructors chain, so an
 * omitted length is 0 and an omitted flag is false. The conversion flag is true for ten constants,
 * all with length 0: the connection ID, the eight A-end and Z-end work and protection NE and TP
 * IDs, and the leased-line ID.
 */
package com.misara.mbbcbb.syncinv.setting.leasedline;

import com.misara.mbbcbb.syncinv.setting.InventorySetting;

public enum SEGMENT implements InventorySetting.Inventory {
    DESCRIPTION("description", "1006", 255),
    CONNECTIONID("connectionId", "1007", 0, true),
    /**
     * Passes false explicitly, which gives the same result as the three-argument default.
     */
    CONNECTIONNAME("connectionName", "1008", 255, false),
    SERVICE_TYPE("serviceType", "1009", 255),
    SERVICEID("serviceId", "1010", 255),
    A_END_WORK_NE_ID("aEndWorkNeId", "1011", 0, true),
    /**
     * The name string is aEndWrokTpId as written, so matching by name must use getName() exactly.
     */
    A_END_WORK_TP_ID("aEndWrokTpId", "1012", 0, true),
    A_END_PRO_NE_ID("aEndProNeId", "1013", 0, true),
    A_END_PRO_TP_ID("aEndProTpId", "1014", 0, true),
    Z_END_WORK_NE_ID("zEndWorkNeId", "1015", 0, true),
    Z_END_WORK_TP_ID("zEndWorkTpId", "1016", 0, true),
    Z_END_PRO_NE_ID("zEndProNeId", "1017", 0, true),
    Z_END_PRO_TP_ID("zEndProTpId", "1018", 0, true),
    SORUCE_SERVICE_PARA_LIST("sourceServiceParaList", "1019", 255),
    SINK_SERVICE_PARA_LIST("sinkServiceParaList", "1020", 255),
    LEASEDLINEID("leasedLineId", "1021", 0, true),
    VPNROLE("vpnRole", "1022", 255),
    VPN_TOPOLOGY("oVPNtopology", "1023", 255),
    VPN_TECHNOLOGY("oVPNtechnology", "1024", 255),
    VPN_SERVICE_DETAIL_TYPE("oVPNserviceDetailType", "1025", 255),
    INSTANCE_ID("instanceId", "1026", 255),
    MONITOR_STARTTIME("monitorStartTime", "1027", 11),
    /**
     * 2048 is the largest length in this enum.
     */
    ADDITIONAL_INFO("additionalInfo", "1028", 2048),
    DOMAIN_VPN_ID("domainVpnId", "1029", 255),
    SUBSECTION_ID_LIST("subsectionIdList", "1030"),
    A_END_LINK_TYPE("aEndLinkType", "1031", 255),
    Z_END_LINK_TYPE("zEndLinkType", "1032", 255),
    COMMONUUID("commonuuid", "1902", 255),
    /**
     * These six metric attributes use letter-prefixed codes and no length.
     */
    PACKET_LOSS_RATE_AVG("packetlossrateavg", "r13040_i10013"),
    PACKET_LOSS_RATE_STA("packetlossratesta", "r13040_i10016"),
    JITTER_AVG("jitteravg", "r13040_i10010"),
    JITTER_STA("jittersta", "r13040_i10015"),
    DELAY_AVG("delayavg", "r13040_i10007"),
    DELAY_STA("delaysta", "r13040_i10014");

    private final String name;
    private final String value;
    private final int length;
    /**
     * Set only by the four-argument constructor and read by isNeedConvert.
     */
    private final boolean isNeedConvert;


    /**
     * Delegates with length 0, and the three-argument form then adds flag false.
     */
    SEGMENT(String name, String value) {
        this(name, value, 0);
    }

    SEGMENT(String name, String value, int length) {
        this(name, value, length, false);
    }

    @Override public boolean isNeedConvert() {
        return isNeedConvert;
    }

    SEGMENT(String name, String value, int length, boolean isNeedConvert) {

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
