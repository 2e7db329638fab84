package com.misara.mbbcbb.qryinv.v1.model;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 资源拓扑相关数据结构
 */
@Data
public class PerfInvRelDatas {
    /**
     * 返回的资源数量
     */
    private int totalCount;

    /**
     * 资源数据
     */
    private Map<String, Map<String, Object>> datas = new HashMap<>();
}
