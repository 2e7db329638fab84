package com.misara.mbbcbb.qryunioninv.settings;

/**
 * 描述: 外联URL
 **/
public interface UrlDefine {
    /**
     * MAPPING查询
     */
    String MAPPING_QUERY = "/rest/resource/v3/objects/action/mapping-query";

    /**
     * 资源类型查询
     */
    String CLASS_QUERY = "/rest/resource/v3/instances/objects/{className}";
}
