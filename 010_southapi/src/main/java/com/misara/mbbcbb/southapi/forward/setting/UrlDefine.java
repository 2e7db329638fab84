package com.misara.mbbcbb.southapi.forward.setting;

/**
 * Rest forward url definition
 */
public interface UrlDefine {
    /**
     * qry connector by protocol and serviceUrl=/v1/message
     */
    String QRY_CONNECTOR_URL =
        "/rest/ies/driverrouter/v1/connector/url?protocol={protocol}&serviceUrl=/v1/message";
}
