/*
 * Lombok data bean holding the user's id and name.
 */
package com.huawei.utraffic.mbbcbb.export.model;

import lombok.Data;

/**
 * 发起导出的用户.
 */
@Data
public class UserInfo {
    private String id;

    private String name;
}
