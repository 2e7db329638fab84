/*
 * Holds string constants for relation column names, grouped in a nested class. The outer class
 * only serves as a namespace and cannot be instantiated.
 */
package com.misara.mbbcbb.syncinv.setting;

public final class ConstantVar {
    private ConstantVar(){}

    /**
     * Column keys for relation records. Some use underscores and some do not, so each must be used
     * exactly as written.
     */
    public static final class Relation {
        public static final String COL_SRC_RES_ID = "srcresid";
        public static final String COL_DST_RES_ID = "dstresid";
        public static final String COL_SRC_UUID = "src_uuid";
        public static final String COL_DST_UUID = "dst_uuid";
        public static final String COL_DST_RES_TYPE = "dst_restype";
        public static final String COL_SERVICE_TYPE = "servicetype";
        public static final String COL_RELATION = "relation";
        public static final String COL_D_SRC_ID = "dsrcid";
        public static final String COL_KEY_ID = "key_id";
    }
}
