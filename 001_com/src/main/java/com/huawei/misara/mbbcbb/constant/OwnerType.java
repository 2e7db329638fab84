/*
 * Maps the owner type code strings 4025, 4027 and 4041 to enum constants, so a stored code can be
 * turned back into a typed constant.
 */
package com.huawei.misara.mbbcbb.constant;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户隶属的类型
 */
public enum OwnerType {
    /** 亚健康故障工单路单，路单所属租户的 OwnerType */
    SUBHEALTH_OWNER_TYPE_4025("4025"),

    /** V8  UB 故障工单路单，路单所属租户的 OwnerType  */
    V8_SUBHEALTH_OWNER_TYPE_4027("4027"),

    /** V8 亚健康故障路单 */
    V8_SUBHEALTH_OWNER_TYPE_4041("4041");

    private final String value;

    OwnerType(String value) {
        this.value = value;
    }

    /**
     * 通过值获取对应类型，空白或未匹配时返回 null
     */
    public static OwnerType getTypeByValue(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        // The scan uses exact, case-sensitive equals, so a padded value such as " 4025" is not
        // blank but matches nothing and yields null rather than an exception.
        for (OwnerType ownerType : values()) {
            if (ownerType.getValue().equals(value)) {
                return ownerType;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
