package com.misara.mbbcbb.southapi.qry.setting;

/**
 * 系统接入url定义
 */
public interface UrlDefine {
    /**
     * 查询所有系统配置信息
     */
    String QRY_ALL_SYSTEM_INFO = "/rest/system-access/v1/accesspoint/instances";

    /**
     * 根据instanceId查询系统配置信息
     */
    String QRY_SYSTEM_INFO = "/rest/system-access/v1/accesspoint/instance/{instanceId}";
}
