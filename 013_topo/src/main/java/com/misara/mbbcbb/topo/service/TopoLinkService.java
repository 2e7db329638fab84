/*
 * Inserts links between consecutive topology elements and stamps each element and each inserted
 * link with a running order number in its entity map. The order counter and the previous element
 * carry over between pieces, so a piece's first element can be linked to the previous piece's last
 * one. A link is added only when the piece is not yet withLink and
 * TopoNodePortUtil.isBelowSameNode returns false. Each non-empty piece is then marked withLink.
 */
package com.misara.mbbcbb.topo.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.topo.model.TopoElement;
import com.misara.mbbcbb.topo.model.TopoLink;
import com.misara.mbbcbb.topo.model.TopoPiece;
import com.misara.mbbcbb.topo.operation.ElementEntityIdOperation;
import com.misara.mbbcbb.topo.utils.TopoLinkUtil;
import com.misara.mbbcbb.topo.utils.TopoNodePortUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.ListIterator;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TopoLinkService {

    private static final Logger LOGGER = LoggerFactory.getLogger(TopoLinkService.class);

    /**
     * Initial capacity for entity maps created for elements that have none.
     */
    private static final int DEFAULT_ENTITY_SIZE = 15;

    private static final String ORDER = "order";

    private TopoLinkService() {
    }

    /**
     * 拓扑连接线生成方法
     * @param topoPieces 拓扑上下行分包后的数据集合
     * @throws ServiceException 服务异常
     */
    public static void generateLinks(TopoPiece... topoPieces) throws ServiceException {
        if (topoPieces == null || topoPieces.length == 0) {
            LOGGER.warn("generateLinks not topoPiece exist.");
            return;
        }
        generateLinks(Arrays.asList(topoPieces));
    }

    /**
     * 拓扑连接线生成方法
     * @param entityIdOperation 通过拓扑元素获取网元id的操作方法
     * @param topoPieces 拓扑上下行分包后的数据集合
     * @throws ServiceException 服务异常
     */
    public static void generateLinks(ElementEntityIdOperation entityIdOperation,
                                     TopoPiece... topoPieces) throws ServiceException {
        if (topoPieces == null || topoPieces.length == 0) {
            LOGGER.warn("generateLinks not topoPiece exist.");
            return;
        }
        generateLinks(entityIdOperation, Arrays.asList(topoPieces));
    }

    /**
     * 拓扑连接线生成方法
     * @param topoPieces 拓扑上下行分包后的数据集合
     * @throws ServiceException 服务异常
     */
    public static void generateLinks(
            Collection<? extends TopoPiece> topoPieces) throws ServiceException {
        // Passes a null entity-id operation through to the same-node check.
        generateLinks(null, topoPieces);
    }

    /**
     * 拓扑连接线生成方法
     * @param entityIdOperation 通过拓扑元素获取网元id的操作方法
     * @param topoPieces 拓扑上下行分包后的数据集合
     * @throws ServiceException 服务异常
     */
    public static void generateLinks(ElementEntityIdOperation entityIdOperation,
                                     Collection<? extends TopoPiece> topoPieces) throws ServiceException {
        if (CollectionUtils.isEmpty(topoPieces)) {
            LOGGER.warn("generateLinks not topoPiece exist..");
            return;
        }

        int order = 0;
        // Shared across pieces, so it is not reset when a new piece starts.
        TopoElement lastElement = null;
        for (TopoPiece topoPiece : topoPieces) {
            if (CollectionUtils.isEmpty(topoPiece.getTopoElements())) {
                LOGGER.warn("empty topoPiece, no need deal.");
                // Skipped pieces are not marked withLink.
                continue;
            }

            ListIterator<TopoElement> elementIterator = topoPiece.getTopoElements().listIterator();
            while (elementIterator.hasNext()) {
                TopoElement topoElement = elementIterator.next();
                if (topoElement.getEntity() == null) {
                    topoElement.setEntity(new HashMap<>(DEFAULT_ENTITY_SIZE));
                }

                // 标记元素顺序
                if (!topoPiece.isWithLink() && lastElement != null
                        && !TopoNodePortUtil.isBelowSameNode(lastElement, topoElement, entityIdOperation)) {
                    // 不在同一节点下的元素之间用link直连
                    TopoLink topoLink = TopoLinkUtil.generateLink(lastElement, topoElement);
                    // Example: elements A and B on different nodes get order 1 for A, 2 for the
                    // link and 3 for B.
                    topoLink.setDirection(topoPiece.getDirection());
                    topoLink.getEntity().put(ORDER, String.valueOf(++order));
                    // set replaces the current element with the link, and add puts the element
                    // back after it. The cursor ends past both, so next() continues with the
                    // original following element.
                    elementIterator.set(topoLink);
                    elementIterator.add(topoElement);
                }

                // 标记元素顺序
                topoElement.getEntity().put(ORDER, String.valueOf(++order));
                // Pieces already marked withLink still get order numbers and still update
                // lastElement, so the next piece can link to them.
                lastElement = topoElement;
            }

            // Marking stops a later call from inserting links again, though order numbers restart
            // from 1.
            topoPiece.setWithLink(true);
        }
    }

}
