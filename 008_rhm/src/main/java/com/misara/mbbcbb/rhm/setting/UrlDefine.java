/*
 * Holds a single REST path constant used to query host information.
 */
package com.misara.mbbcbb.rhm.setting;

public interface UrlDefine {

    /**
     * MQ Service
     * 服务查询
     */
    String QUERY_MSGLB_HOSTINFO_URL = "/rest/plat/msglbsrv/v1/hostinfor";

}
