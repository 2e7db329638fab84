/*
 * Holds one controller's native id, product name and version as returned by queries.
 */
package com.misara.mbbcbb.southapi.qry.model;

import lombok.Data;

/**
 * system instance (controller) class
 */
@Data
public class SystemInstance {
    private String nativeId;

    private String productName;

    private String version;
}
