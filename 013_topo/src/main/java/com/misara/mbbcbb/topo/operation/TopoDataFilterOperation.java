package com.misara.mbbcbb.topo.operation;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.topo.model.TopoData;
import com.misara.mbbcbb.topo.model.TopoElement;

/**
 * The element is removed if any rule returns true. Rules see topoData after earlier maps have
 * already been pruned.
 */
@FunctionalInterface
public interface TopoDataFilterOperation {

    /**
     * 判断是否为可过滤对象的规则
     * @param topoData 已经收集的全量的拓扑数据，用于条件判断
     * @param examineElement 待判断的元素
     * @return boolean true:是可过滤对象 false:不是过滤对象
     * @throws ServiceException 判断失败时抛出异常.
     */
    boolean isFilterElement(TopoData topoData, TopoElement examineElement) throws ServiceException;

}
