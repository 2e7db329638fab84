/*
 * Builds a TopoData by passing topology elements one at a time through merge rules supplied by the
 * caller, and removes elements from a TopoData using filter rules. For a collection of pieces,
 * each piece is first reduced to its own TopoData. Its nodes, ports and links are then merged into
 * a shared result with the same rules, and the per-piece TopoData is cleared. An element is added
 * as new only when no rule reports it merged; with a null rule array it is added directly.
 * Filtering walks nodes, ports and links and drops each element that any rule flags.
 */
package com.misara.mbbcbb.topo.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.topo.model.TopoData;
import com.misara.mbbcbb.topo.model.TopoElement;
import com.misara.mbbcbb.topo.model.TopoLink;
import com.misara.mbbcbb.topo.model.TopoNode;
import com.misara.mbbcbb.topo.model.TopoPiece;
import com.misara.mbbcbb.topo.model.TopoPort;
import com.misara.mbbcbb.topo.operation.TopoDataFilterOperation;
import com.misara.mbbcbb.topo.operation.TopoDataMergeOperation;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TopoDataService {

    private static final Logger LOGGER = LoggerFactory.getLogger(TopoDataService.class);

    private TopoDataService() {
    }

    /**
     * 将TopoElement集合进行合并
     * @param topoPieces 待遍历对象
     * @param mergeRules 合并规则
     * @return TopoData 合并完成的对象
     * @throws ServiceException 如果生成失败将抛出异常
     */
    public static TopoData generateTopoData(Collection<? extends TopoPiece> topoPieces,
                                            TopoDataMergeOperation... mergeRules) throws ServiceException {
        TopoData topoData = new TopoData();
        if (CollectionUtils.isNotEmpty(topoPieces)) {
            TopoData tmpTopoData;
            for (TopoPiece topoPiece : topoPieces) {
                // Rules apply twice: once among the piece's own elements here, and again against
                // everything gathered so far in mergeTopoData.
                tmpTopoData = generateTopoData(topoPiece, mergeRules);
                // The guard avoids serializing both objects to JSON when info logging is off.
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[CommonInfo]: topoPiece {} ", JsonUtil.toJson(topoPiece));
                    LOGGER.info("[CommonInfo]: tmpTopoData {}", JsonUtil.toJson(tmpTopoData));
                }
                mergeTopoData(topoData, tmpTopoData, mergeRules);
            }
        }
        return topoData;
    }

    /**
     * 将TopoPiece中的TopoElement 生成map格式数据
     * @param topoPiece 待遍历的对象
     * @param mergeRules 合并规则
     * @return TopoData 合并完成的对象
     * @throws ServiceException 服务异常
     */
    public static TopoData generateTopoData(TopoPiece topoPiece,
                                            TopoDataMergeOperation... mergeRules) throws ServiceException {
        // A null piece is rejected here, while a piece with a null or empty element list just
        // yields an empty TopoData.
        if (topoPiece == null) {
            throw new ServiceException("generateTopoData invalid param.");
        }
        return generateTopoData(topoPiece.getTopoElements(), mergeRules);
    }

    /**
     * 将TopoElement 生成map格式数据
     * @param topoElements 待遍历的对象
     * @param mergeRules 合并规则
     * @return TopoData 合并完成的对象
     * @throws ServiceException 服务异常
     */
    public static TopoData generateTopoData(List<TopoElement> topoElements,
                                            TopoDataMergeOperation... mergeRules) throws ServiceException {
        TopoData topoData = new TopoData();
        // Elements go through in list order, so when one is examined, topoData holds only what the
        // earlier elements produced.
        if (CollectionUtils.isNotEmpty(topoElements)) {
            for (TopoElement topoElement : topoElements) {
                mergeTopoElement(topoData, topoElement, mergeRules);
            }
        }
        return topoData;
    }

    /**
     * TopoData 合并操作
     * @param topoData 合并结果集
     * @param mergedTopoData 待合并元素
     * @param mergeRules 合并规则
     * @throws ServiceException 服务异常
     */
    private static void mergeTopoData(final TopoData topoData, final TopoData mergedTopoData,
                                      TopoDataMergeOperation... mergeRules) throws ServiceException {
        if (topoData == null || mergedTopoData == null) {
            throw new ServiceException("mergeTopoData invalid param.");
        }

        // Nodes go in before ports, and ports before links, so rules examining a port or link
        // already see the merged nodes in topoData.
        mergeTopoElements(topoData, mergedTopoData.getNodes(), mergeRules);
        mergeTopoElements(topoData, mergedTopoData.getPorts(), mergeRules);
        mergeTopoElements(topoData, mergedTopoData.getLinks(), mergeRules);

        // The per-piece data is cleared once all its elements have been passed into the result.
        mergedTopoData.clear();
    }

    /**
     * TopoElementMap 合并操作
     * @param topoData 合并结果集
     * @param mergedElements 待合并元素
     * @param mergeRules 合并规则
     * @throws ServiceException 服务异常
     */
    private static void mergeTopoElements(TopoData topoData, final Map<String, ? extends TopoElement> mergedElements,
                                          TopoDataMergeOperation... mergeRules) throws ServiceException {
        if (MapUtils.isNotEmpty(mergedElements)) {
            for (Map.Entry<String, ? extends TopoElement> mergedElementEntry : mergedElements.entrySet()) {
                mergeTopoElement(topoData, mergedElementEntry.getValue(), mergeRules);
            }
        }
    }

    /**
     * TopoElement 合并操作
     * @param topoData 合并结果集
     * @param mergedElement 待合并元素
     * @param mergeRules 合并规则
     * @throws ServiceException 服务异常
     */
    public static void mergeTopoElement(TopoData topoData, TopoElement mergedElement,
                                        TopoDataMergeOperation... mergeRules) throws ServiceException {
        // 无合并规则，则强制合并
        if (mergeRules == null) {
            // Only an explicitly null array reaches this branch. Calling with no rules passes an
            // empty array, which goes through the type dispatch and is then added as new.
            topoData.addElement(mergedElement);
        } else if (mergedElement instanceof TopoNode) {
            mergeTopoElement(topoData, topoData.getNodes(), mergedElement, mergeRules);
        } else if (mergedElement instanceof TopoPort) {
            mergeTopoElement(topoData, topoData.getPorts(), mergedElement, mergeRules);
        } else if (mergedElement instanceof TopoLink) {
            mergeTopoElement(topoData, topoData.getLinks(), mergedElement, mergeRules);
        } else {
            // Reached only when a rule array is given and the element is not a node, port or link.
            throw new ServiceException("unknow topoElement type.");
        }
    }

    /**
     * 拓扑元素执行合并规则的操作
     * @param topoData 全量拓扑数据
     * @param topoElements 同类型的已收集的拓扑数据
     * @param mergedElement 待合并的元素
     * @param mergeRules 合并规则
     * @throws ServiceException 如果有规则校验失败将抛出异常
     */
    private static void mergeTopoElement(TopoData topoData, final Map<String, ? extends TopoElement> topoElements,
                                         TopoElement mergedElement,
                                         TopoDataMergeOperation... mergeRules) throws ServiceException {
        // Every rule is asked even after one reports a merge. A single true result from any rule
        // keeps the element from being added.
        boolean merged = false;
        // 规则非空 遍历合并规则
        if (mergeRules != null) {
            for (TopoDataMergeOperation mergeRule : mergeRules) {
                if (mergeRule.isMerged(topoData, topoElements, mergedElement)) {
                    merged = true;
                }
            }
        }

        // 未进行合并操作，当新节点处理
        if (!merged) {
            topoData.addElement(mergedElement);
        }
    }

    /**
     * 节点过滤操作：满足任一过滤规则的元素将被移除
     * @param topoData 合并结果集
     * @param filterRules 过滤规则
     * @throws ServiceException 服务异常
     */
    public static void filterTopoData(final TopoData topoData,
                                      TopoDataFilterOperation... filterRules) throws ServiceException {
        filterTopoElements(topoData, topoData.getNodes(), filterRules);
        filterTopoElements(topoData, topoData.getPorts(), filterRules);
        filterTopoElements(topoData, topoData.getLinks(), filterRules);
    }

    /**
     * TopoElementsMap 过滤操作
     * @param topoData 合并结果集
     * @param topoElementMap 待过滤元素集合
     * @param filterRules 过滤规则
     * @throws ServiceException 服务端异常
     */
    public static void filterTopoElements(TopoData topoData, final Map<String, ? extends TopoElement> topoElementMap,
                                          TopoDataFilterOperation... filterRules) throws ServiceException {
        // A null or empty map, or no filter rules, leaves the data unchanged.
        if (MapUtils.isEmpty(topoElementMap) || filterRules == null || filterRules.length == 0) {
            return;
        }

        boolean filterElement;
        TopoElement elementValue;
        // Removing through the entry-set iterator deletes the entry from the map being walked
        // without breaking the iteration.
        for (Iterator<?> topoElementIterator = topoElementMap.entrySet().iterator(); topoElementIterator.hasNext();) {
            Map.Entry<String, TopoElement> elementEntry = (Map.Entry<String, TopoElement>) topoElementIterator.next();
            filterElement = false;
            elementValue = elementEntry.getValue();
            // 遍历过滤规则
            for (TopoDataFilterOperation filterRule : filterRules) {
                // As with merging, every rule is asked about each element, and any single true
                // marks it for removal.
                if (filterRule.isFilterElement(topoData, elementValue)) {
                    filterElement = true;
                }
            }
            if (filterElement) {
                topoElementIterator.remove();
            }
        }
    }
}
