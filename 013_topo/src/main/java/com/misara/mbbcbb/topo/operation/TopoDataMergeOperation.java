package com.misara.mbbcbb.topo.operation;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.topo.model.TopoData;
import com.misara.mbbcbb.topo.model.TopoElement;

import java.util.Map;

/**
 * True means the rule folded the element into an entry of elements, so it is not added. Later
 * rules are still called.
 */
@FunctionalInterface
public interface TopoDataMergeOperation {

    /**
     * 判断是否为可合并对象的规则
     * @param topoData 已经收集的全量的拓扑数据，用于条件判断
     * @param elements 已经收集的同一类型的拓扑数据，用于条件判断
     * @param examineElement 待判断的元素
     * @return boolean true:已合并到el之中 false:查询不到可合并的el
     * @throws ServiceException 判断失败时抛出异常.
     */
    boolean isMerged(TopoData topoData, Map<String, ? extends TopoElement> elements,
                     TopoElement examineElement) throws ServiceException;

}
