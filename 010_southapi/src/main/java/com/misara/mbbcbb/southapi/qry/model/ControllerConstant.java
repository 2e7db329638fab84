package com.misara.mbbcbb.southapi.qry.model;

/**
 * Controller Constant interface
 */
public interface ControllerConstant {
    /**
     * system id default
     */
    String SYSTEM_ID_DEFAULT = "100";

    /**
     * product name default
     */
    String PRODUCT_NAME_DEFAULT = "NCE-IP";

}
