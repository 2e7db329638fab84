/*
 * Holds the fixed strings that the unified resource view queries use for attribute names and
 * resource class names. NE lists device attributes, LTP lists termination point attributes, and
 * ClassName lists the resource classes. Each constant stores its string in a final field and
 * returns it from getValue(). The constant names differ from these strings: for example,
 * LAST_MODIFIED maps to "last_Modified" and IP_DEV_LSR_ID maps to "IP.devLsrId".
 */
package com.misara.mbbcbb.qryunioninv.settings;

/**
 * 描述: 统一资源视图相关定义
 **/
public interface UnionInvDefine {
    /**
     * 设备
     */
    enum NE {
        /**
         * Use getValue(), not name(), to get the attribute string: name() gives "RES_ID", while
         * getValue() gives "resId".
         */
        RES_ID("resId"),
        NATIVE_ID("nativeId"),
        OWNER_ID("ownerId"),
        NAME("name"),
        CREATE_TIME("createTime"),
        /**
         * Spellings are kept as they are: "last_Modified" and "class_Name" contain underscores,
         * and "deletetime" is all lower case.
         */
        LAST_MODIFIED("last_Modified"),
        REMARK("remark"),
        VERSION("version"),
        IPADDRESS("ipAddress"),
        LOCATION("location"),
        MAC("mac"),
        SN("sn"),
        MANUFACTURER("manufacturer"),
        MANUFACTURE_DATE("manufactureDate"),
        LONGITUDE("longitude"),
        LATITUDE("latitude"),
        ADMIN_STATE("adminState"),
        PRODUCT_NAME("productName"),
        IS_VIRTUAL("isVirtual"),
        IP_DEV_LSR_ID("IP.devLsrId"),
        IP_AS_NUMBER("IP.asNumber"),
        QX_PHYSICAL_ID("Qx.physicalId"),
        PLAN_ROLES("Plan.roles"),
        DELETE_TIME("deletetime"),
        CLASS_NAME("class_Name");
        /**
         * The constructor sets this field once per constant, and getValue() returns it unchanged.
         */
        private final String value;

        NE(String value) {
            this.value = value;
        }

        /**
         * get value
         *
         * @return value 属性字段名称
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * 终端点
     */
    enum LTP {
        /**
         * Many of these strings match NE's, but LTP is a separate enum type, so an LTP constant
         * cannot be passed where an NE is expected.
         */
        RES_ID("resId"),
        NATIVE_ID("nativeId"),
        OWNER_ID("ownerId"),
        NAME("name"),
        CREATE_TIME("createTime"),
        LAST_MODIFIED("last_Modified"),
        REMARK("remark"),
        LTP_TYPE_NAME("ltpTypeName"),
        DIRECTION("direction"),
        ADMIN_STATE("adminState"),
        LAYER_RATE("layerRate"),
        PORT_INDEX("portIndex"),
        LTP_ROLE("ltpRole"),
        USER_LABEL("userLabel"),
        /**
         * Dotted values such as "IP.addrv4" and "Eth.mtu" are single attribute strings, returned
         * by getValue() exactly as written.
         */
        IP_ADDRV4("IP.addrv4"),
        IP_ADDRV4_MASK("IP.addrv4Mask"),
        IP_ADDRV6("IP.addrv6"),
        ETH_MAC("Eth.mac"),
        ETH_MTU("Eth.mtu"),
        REF_PARENT_NE("refParentNE"),
        PLAN_ROLE("Plan.role"),
        DELETE_TIME("deletetime"),
        PLAN_USAGE_STATE("Plan.usageState"),
        LARYER_RATE_CAPABILITY("layerRateCapability"),
        SIGNAL_TYPE_CAPABILITY("signalTypeCapability"),
        CLASS_NAME("class_Name");
        private final String value;

        LTP(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 资源定义
     */
    enum ClassName {
        /**
         *设备
         */
        FIXED_NETWORK_ELEMENT("FixedNetworkElement"),

        /**
         *终端点
         */
        FIXED_NETWORK_LTP("FixedNetworkLTP"),

        /**
         *通用服务访问点
         */
        SERVICE_ACCESS_POINT("ServiceAccessPoint");

        private final String value;

        ClassName(String value) {
            this.value = value;
        }

        /**
         * qryUnionInvByClass substitutes this value for "{className}" in UrlDefine.CLASS_QUERY.
         */
        public String getValue() {
            return value;
        }
    }
}
