package com.misara.mbbcbb.topo.model;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 拓扑元素，节点、端口、链路的基类
 */
@Data
public class TopoElement {
    // 元素ID
    private String id;

    // 是否可视
    private boolean visual;

    // 元素的相关特性信息
    private Map<String, String> entity = new HashMap<>();
}
