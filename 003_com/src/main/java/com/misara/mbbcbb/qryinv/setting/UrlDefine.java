package com.misara.mbbcbb.qryinv.setting;

/**
 * 查询设备资源关系URL定义
 */
public interface UrlDefine {
    /**
     * 查询资源
     */
    String QRY_INV_URL = "/rest/perfinvolapanlyservice/v1/inventory";

    /**
     * 查询资源关系
     */
    String QRY_INV_REL_URL = "/rest/perfinvolapanlyservice/v1/reldata/resspec/{resType}";
}
