/*
 * Gathers the shared enums and contracts that describe inventory sync. The operation, data and
 * owner enums each carry a fixed wire string, and VALUES pairs a boolean word with a digit. The
 * Inventory and ResType interfaces define the shape that the attribute enums and resource-type
 * enums implement. COMMON is one attribute enum of that shape, and its isNeedConvert returns false
 * for every constant.
 */
package com.misara.mbbcbb.syncinv.setting;

/**
 * Description: 公共常量 <br>
 */
public interface InventorySetting {
    enum OpertType {
        ADD("add"), UPDATE("update"), DELETE("delete");

        private final String name;

        public String getName() {
            return name;
        }

        OpertType(String name) {
            this.name = name;
        }
    }

    enum DataType {
        RESOURCE("inv"), RELATION("relation");

        private final String name;

        public String getName() {
            return name;
        }

        DataType(String name) {
            this.name = name;
        }
    }

    enum OwnerType {
        MD_MODEL("DM"), ANLY_MODEL("ANLY");

        private final String name;

        public String getName() {
            return name;
        }

        OwnerType(String name) {
            this.name = name;
        }
    }

    /**
     * Each constant pairs a word with a digit string: FALSE is "false" and "0", TRUE is "true" and
     * "1".
     */
    enum VALUES {
        FALSE("false", "0"), TRUE("true", "1");

        private final String name;
        private final String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        VALUES(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Contract for attribute enums: a name, a string code, a length and a flag saying whether the
     * value needs conversion. The implementations in this document use length 0 when a constant
     * gives no length.
     */
    interface Inventory {
        String getName();

        String getValue();

        int getLength();

        boolean isNeedConvert();
    }

    /**
     * Contract for resource-type enums: a display name and a string code.
     */
    interface ResType {
        String getName();

        String getValue();
    }

    enum COMMON implements Inventory {
        DSRCRESID("dsrcResID", "1001", 255),
        SHOW_NAME("showName", "1002", 255),
        DSRCID("dsrcID", "1003"),
        UUID("uuid", "1004"),
        ISMONITORED("ismonitored", "1005"),
        DOMAIN_TYPE("domainType", "1104", 1024),
        SOLUTION_TYPE("solutionType", "1105", 255),
        /**
         * MULTIUUID is the only constant in COMMON whose name is empty.
         */
        MULTIUUID("", "1901"),
        COMMONUUID("commonuuid", "1902");

        private final String name;
        private final String value;
        private final int length;

        /**
         * The two-argument form delegates to the three-argument one with length 0, as DSRCID,
         * UUID, ISMONITORED and the last two constants use.
         */
        COMMON(String name, String value) {
            this(name, value, 0);
        }
        /**
         * Returns a fixed false with no backing field, unlike the leasedline enums, which store
         * the flag per constant.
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

        COMMON(String name, String value, int length) {

            this.name = name;
            this.value = value;
            this.length = length;
        }
    }

    /**
     * Names of relation fields. DST_UUID and SRC_UUID hold the same strings as COL_DST_UUID and
     * COL_SRC_UUID in ConstantVar.Relation.
     */
    enum RELATION {
        DST_UUID("dst_uuid"), SRC_UUID("src_uuid"), DST_TYPE("dst_type"), SERVICET_TYPE("servicetype");

        private final String name;

        public String getName() {
            return name;
        }

        RELATION(String name) {
            this.name = name;
        }
    }

    /**
     * A plain enum with no strings attached, so the constant names themselves are its values.
     */
    enum DomainType {
        IP,
        PTN,
        OTN
    }
}
