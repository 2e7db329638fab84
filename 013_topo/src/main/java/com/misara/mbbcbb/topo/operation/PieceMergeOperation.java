/*
 * Single-method callback that takes a topology link and a list of elements and returns nothing.
 */
package com.misara.mbbcbb.topo.operation;

import com.misara.mbbcbb.topo.model.TopoElement;
import com.misara.mbbcbb.topo.model.TopoLink;

import java.util.List;

@FunctionalInterface
public interface PieceMergeOperation {

    /**
     * 将link与多个拓扑元素合并替换
     * @param topoLink 拓扑连接线
     * @param topoElements 拓扑元素
     */
    void replace(TopoLink topoLink, List<TopoElement> topoElements);
}
