package com.misara.mbbcbb.topo.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 拓扑链路
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TopoLink extends
    TopoElement {
    // 源节点
    private String srcNodeId;

    // 源端口
    private String srcPortId;

    // 目标节点
    private String dstNodeId;

    // 目标端口
    private String dstPortId;

    // 方向
    private String direction = "bidirectional";

}
