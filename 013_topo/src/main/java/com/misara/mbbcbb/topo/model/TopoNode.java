package com.misara.mbbcbb.topo.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 拓扑节点
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TopoNode extends
    TopoElement {
    // 梗概拓扑
    private TopoData breviaryTopo;

    // 源梗概节点
    private String srcBreviaryNodeId;

    // 源梗概端口
    private String srcBreviaryPortId;

    // 目标梗概节点
    private String dstBreviaryNodeId;

    // 目标梗概端口
    private String dstBreviaryPortId;
}
