package com.misara.mbbcbb.topo.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 拓扑端口
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TopoPort extends TopoElement {
    // 所属节点
    private String nodeId;
}
