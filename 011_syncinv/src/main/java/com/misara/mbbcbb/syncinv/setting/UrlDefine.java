/*
 * Holds relative REST paths for inventory writes, relation writes and the ID lookup. The add,
 * update and delete paths carry a {resType} placeholder and a fixed keyMode=2 query parameter.
 */
package com.misara.mbbcbb.syncinv.setting;

/**
 * Description: url固定 <br>
 */
public interface UrlDefine {
    String OPERATE_INV_URL = "/rest/trafficinvcollectorservice/v1/inv/data";

    /**
     * These paths already contain a query string, which fits UrlUtil.getUrl appending further
     * parameters with & rather than ?.
     */
    String ADD_INV = "/rest/perfinventorymgmtservice/v1/inventory/add?resType={resType}&keyMode=2";
    String UPDATE_INV = "/rest/perfinventorymgmtservice/v1/inventory/update?resType={resType}&keyMode=2";
    String DELETE_INV = "/rest/perfinventorymgmtservice/v1/inventory/delete?resType={resType}&keyMode=2";

    String ADD_RELATION = "/rest/perfinventorymgmtservice/v1/relation/add?resType={resType}&keyMode=2";
    String DELETE_RELATION = "/rest/perfinventorymgmtservice/v1/relation/delete?resType={resType}&keyMode=2";
    String QRY_IDGEN = "/rest/utrafficinvidgenservice/v3/ids";
}
