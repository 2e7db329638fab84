/*
 * Checks whether two topology elements belong to the same node. With an ElementEntityIdOperation
 * it compares the operation's entity ids; without one it compares the owning node id, which is a
 * node's own id or a port's node id.
 */
package com.misara.mbbcbb.topo.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.topo.model.TopoElement;
import com.misara.mbbcbb.topo.model.TopoNode;
import com.misara.mbbcbb.topo.model.TopoPort;
import com.misara.mbbcbb.topo.operation.ElementEntityIdOperation;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 判断是否在同一个节点，判断节点是否在同一个节点上面
 *
 */
public final class TopoNodePortUtil {
    private TopoNodePortUtil(){
    }

    /**
     * 判断是否在同一个节点，判断节点是否在同一个节点上面
     * @param firstElement  第一个元素
     * @param secondElement 第二个元素
     * @param entityIdOperation ID算子
     * @return boolean
     * @throws ServiceException 服务异常
     */
    public static boolean isBelowSameNode(TopoElement firstElement, TopoElement secondElement,
                                          ElementEntityIdOperation entityIdOperation) throws ServiceException {
        // A null operation switches to plain id comparison, which throws for elements that are
        // neither nodes nor ports.
        if(entityIdOperation == null){
            return Objects.equals(getElementId(firstElement), getElementId(secondElement));
        }else{
            // Objects.equals makes two null entity ids count as the same node.
            return Objects.equals(entityIdOperation.getEntityId(firstElement), entityIdOperation.getEntityId(secondElement));
        }
    }

    /**
     * 获取元素所属节点的ID，不使用算子
     * @param topoElement 拓扑元素
     * @return 节点元素ID
     * @throws ServiceException 服务异常
     */
    private static String getElementId(TopoElement topoElement) throws ServiceException {
        // Empty ids throw instead of matching, so two elements without ids are never treated as
        // the same node.
        if(topoElement instanceof TopoNode){
            if (StringUtils.isEmpty(topoElement.getId())) {
                throw new ServiceException("getTopoNodeId invalid topoElement.");
            }
            return topoElement.getId();
        }else if(topoElement instanceof TopoPort){
            if (StringUtils.isEmpty(((TopoPort) topoElement).getNodeId())) {
                throw new ServiceException("getTopoNodePortId invalid topoElement.");
            }
            return ((TopoPort) topoElement).getNodeId();
        }

        // Reached by links, null and other element types.
        throw new ServiceException("getElementId invalid topoElement type.");
    }
}
