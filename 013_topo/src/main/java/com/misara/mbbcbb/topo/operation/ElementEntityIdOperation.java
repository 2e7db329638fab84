package com.misara.mbbcbb.topo.operation;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.topo.model.TopoElement;

/**
 * Passed on to TopoNodePortUtil.isBelowSameNode; generateLinks without it passes null.
 */
@FunctionalInterface
public interface ElementEntityIdOperation {

    /**
     * 获取拓扑元素对应的网元id的规则
     * @param topoElement 拓扑元素
     * @return String 拓扑元素的对应网元id
     * @throws ServiceException 服务异常
     */
    String getEntityId(TopoElement topoElement) throws ServiceException;
}
