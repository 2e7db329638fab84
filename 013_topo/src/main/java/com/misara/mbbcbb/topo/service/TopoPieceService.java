/*
 * Splices paths from other topology pieces into existing ones. For each pair of consecutive nodes
 * in a target piece, a merge piece is searched by entity id for the first node (leftmost match)
 * and the second node (rightmost match). If both are found in that order, the target's elements
 * between the two nodes are replaced by the merge piece's elements between them. The public
 * overloads fan out over groups and piece pairs; mergeTopoPiece walks the target with one
 * ListIterator that MergeElementParam hands to the splice step, then drops the old spans and
 * resets link endpoints with correctTopoLink. Target pieces are changed in place, so each later
 * merge sees the result of the earlier ones.
 */
package com.misara.mbbcbb.topo.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.topo.model.TopoElement;
import com.misara.mbbcbb.topo.model.TopoLink;
import com.misara.mbbcbb.topo.model.TopoNode;
import com.misara.mbbcbb.topo.model.TopoPiece;
import com.misara.mbbcbb.topo.operation.ElementEntityIdOperation;
import com.misara.mbbcbb.topo.operation.PieceMergeOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管道操作方法
 *
 */
public final class TopoPieceService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TopoPieceService.class);

    /**
     * Fewer groups than this leaves nothing to merge into the first group.
     */
    private static final int MIN_PIECES = 2;
    /**
     * A piece needs at least two elements, for example node-link-node, before a span between nodes
     * can exist.
     */
    private static final int MIN_ELEMENT_COUNT = 2;

    /**
     * Only static methods are offered, so no instance is created.
     */
    private TopoPieceService(){
    }

    /**
     * 将第一组拓扑管道依次与其余各组拓扑管道进行合并
     *
     * @param topoPiecess 需要合并的拓扑集合
     * @param entityIdOperation Element实体比较的方法
     * @param mergeOperation 合并时触发的操作
     * @throws ServiceException 服务异常
     */
    public static void mergePieces(List<List<? extends TopoPiece>> topoPiecess, ElementEntityIdOperation entityIdOperation,
                                   PieceMergeOperation mergeOperation) throws ServiceException {
        // With zero or one group there is no second group to merge from, so this only logs and
        // returns.
        if(CollectionUtils.isEmpty(topoPiecess) || topoPiecess.size() < MIN_PIECES){
            LOGGER.warn("mergePieces not topoPiece exist..");
            return;
        }

        // Group 0 is the target of every merge; groups 1..n are applied in order, so group 2 sees
        // spans already spliced in from group 1.
        for(int i = 1; i < topoPiecess.size(); i++){
            mergePieces(topoPiecess.get(0), topoPiecess.get(i), entityIdOperation, mergeOperation);
        }
    }

    /**
     * 将需要合并的拓扑管道合并到拓扑管道中
     *
     * @param topoPieces 需要合并的拓扑集合
     * @param mergeTopoPieces 需要合并的拓扑集合
     * @param entityIdOperation Element实体比较的方法，为null时抛出异常
     * @param mergeOperation 合并时触发的操作
     * @throws ServiceException 服务异常
     */
    public static void mergePieces(List<? extends TopoPiece> topoPieces, List<? extends TopoPiece> mergeTopoPieces,
                                   ElementEntityIdOperation entityIdOperation, PieceMergeOperation mergeOperation)
            throws ServiceException {
        // Empty input is checked before the operation, so a null entityIdOperation with an empty
        // list logs a warning instead of throwing.
        if(CollectionUtils.isEmpty(topoPieces) || CollectionUtils.isEmpty(mergeTopoPieces)){
            LOGGER.warn("mergePieces invalid params.");
            return;
        }

        if(entityIdOperation == null){
            LOGGER.error("[Error]: entityIdOperation not exsit.");
            throw new ServiceException("entityOperation not exsit");
        }

        //取管道进行截取
        for(TopoPiece topoPiece : topoPieces){
            // Null pieces and pieces with fewer than two elements are skipped quietly instead of
            // failing the whole merge.
            if(isInvalidTopoPiece(topoPiece)){
                continue;
            }

            // Each target piece is merged with every merge piece in turn, so a target can take
            // spans from several merge pieces.
            mergePieces(topoPiece, mergeTopoPieces, entityIdOperation, mergeOperation);
        }
    }

    /**
     * 两个管道进行合并
     * @param topoPiece 拓扑
     * @param topoPieces 需要合并的拓扑集合
     * @param entityIdOperation Element实体操作
     * @param mergeOperation 合并操作
     * @throws ServiceException 服务异常
     */
    private static void mergePieces(TopoPiece topoPiece, List<? extends TopoPiece> topoPieces, ElementEntityIdOperation entityIdOperation,
                                    PieceMergeOperation mergeOperation) throws ServiceException {

        //管道进行合并操作
        for(TopoPiece mergeTopoPiece : topoPieces) {
            // Merge pieces are held to the same rule as targets.
            if (isInvalidTopoPiece(mergeTopoPiece)) {
                continue;
            }
            mergeTopoPiece(topoPiece, mergeTopoPiece, entityIdOperation, mergeOperation);
        }
    }

    /**
     * 判断拓扑是否无效
     * @param topoPiece 判断的拓扑
     * @return 拓扑的有效性
     */
    private static boolean isInvalidTopoPiece(TopoPiece topoPiece){
        // A piece holding only one node is invalid here, for example.
        return topoPiece == null || CollectionUtils.isEmpty(topoPiece.getTopoElements())
                || topoPiece.getTopoElements().size() < MIN_ELEMENT_COUNT;
    }

    /**
     * 拓扑之间进行合并
     * @param topoPiece 拓扑
     * @param mergeTopoPiece 合并的拓扑
     * @param entityIdOperation  合并算子
     * @param mergeOperation  合并操作
     * @throws ServiceException 服务异常
     */
    private static void mergeTopoPiece(TopoPiece topoPiece, TopoPiece mergeTopoPiece, ElementEntityIdOperation entityIdOperation,
                                       PieceMergeOperation mergeOperation) throws ServiceException {
        // All changes during the walk go through this iterator (set and add in mergeElements),
        // which keeps it valid while the list grows.
        ListIterator<TopoElement> elementIterator = topoPiece.getTopoElements().listIterator();
        TopoNode lastNode = null;
        TopoElement lastElement = null;
        TopoElement currentElement;

        // Replaced spans are only collected here, by position, and removed after the walk, because
        // by then the iterator has moved past them and has been used for set/add. Inserted elements
        // always land behind a collected span, so the positions stay valid.
        List<Integer> removeIndexes = new ArrayList<Integer>(topoPiece.getTopoElements().size());
        // Position of the last node seen in the current list; -1 means no node yet, so the first
        // span would start at index 0.
        int lastNodeIndex = -1;

        while (elementIterator.hasNext()) {
            currentElement = elementIterator.next();
            // Taken before any splice in this step, so it is the current node's position before
            // the merge elements are inserted in front of it.
            int currentIndex = elementIterator.previousIndex();
            // Throwing here leaves spans already inserted in this walk in place, without their old
            // paths removed and without link correction.
            if (currentElement == null) {
                throw new ServiceException("mergeTopoPiece invalid topoElement");
            }

            // 当前元素是节点，判断与上一个元素是否有重复的部分
            if (currentElement instanceof TopoNode) {
                // 判断与合并管道的中间是否有一致的环节
                MergeElementParam mergeElementParam = new MergeElementParam(lastNode, lastElement, currentElement, elementIterator);
                // Example: target [A, L1, B], merge piece [A, L2, X, L3, B]. At B the list becomes
                // [A, L1, L2, X, L3, B] and index 1 (L1) is marked for removal.
                if (isMergeRemove(mergeElementParam, mergeTopoPiece, entityIdOperation, mergeOperation)) {
                    // Marks the old path strictly between the previous node and the current node's
                    // original position; both nodes are kept.
                    for (int index = lastNodeIndex + 1; index < currentIndex; index++) {
                        removeIndexes.add(index);
                    }
                }
                // After a splice this is the position of the re-added current node, not
                // currentIndex; in the example it is 5, so the next span starts after the inserted
                // elements.
                lastNodeIndex = elementIterator.previousIndex();

                lastNode = (TopoNode) currentElement;
            }

            lastElement = currentElement;
        }

        // 移除上一节点到当前节点之间的路径
        for (int index = removeIndexes.size() - 1; index >= 0; index--) {
            // The int cast selects List.remove(int index); an Integer argument would pick
            // remove(Object) and look for an equal element.
            topoPiece.getTopoElements().remove((int) removeIndexes.get(index));
        }

        // 对于已经更改的管道，需要重置管道Link
        correctTopoLink(topoPiece);
    }

    /**
     * 判断重复的部分是否需要移除
     * @param mergeElementParam 合并参数
     * @param mergeTopoPiece 合并拓扑
     * @param entityIdOperation 操作算子
     * @param mergeOperation 合并操作
     * @return (boolean)判断重复的部分是否需要移除
     * @throws ServiceException 服务异常
     */
    private static boolean isMergeRemove(MergeElementParam mergeElementParam, TopoPiece mergeTopoPiece,
                                         ElementEntityIdOperation entityIdOperation, PieceMergeOperation mergeOperation)
            throws ServiceException {

        // 节点一致，判断元素一致的部分，并添加到集合
        List<TopoElement> mergeElements = getMergeElements(mergeElementParam, mergeTopoPiece, entityIdOperation);
        // No matching span means the target's path between the two nodes is kept unchanged.
        if (CollectionUtils.isEmpty(mergeElements)) {
            return false;
        }

        // The whole span from lastNode up to this node is dropped; only a link before this node is
        // handed to the merge operation.
        TopoElement topoElement = mergeElementParam.getLastElement();
        // Only a link directly before the current node reaches mergeOperation.replace; a port or a
        // longer old span is passed on only through its last element.
        if (topoElement instanceof TopoLink) {
            if (mergeOperation != null) {
                mergeOperation.replace((TopoLink) topoElement, mergeElements);
            }
        }

        // The splice happens after mergeOperation.replace, so the callback sees the target before
        // the new elements are inserted.
        mergeElements(mergeElementParam, mergeElements);

        // True tells the caller to remove the old span between the two nodes.
        return true;
    }

    /**
     * Finds the merge piece's elements between the previous node and the current node, both
     * excluded, or an empty list when there is nothing to splice.
     */
    private static List<TopoElement> getMergeElements(MergeElementParam mergElementParam, TopoPiece mergeTopoPiece,
                                                      ElementEntityIdOperation entityIdOperation) throws ServiceException {
        // The first node of a walk has no previous node, so it never starts a merge.
        if (mergElementParam.getLastNode() == null || !(mergElementParam.getCurrentElement() instanceof TopoNode)) {
            return Collections.emptyList();
        }

        // 找到同一个设备（节点）的元素，进行一致性的判断，
        int startIndex = getLeftIndexNode(mergeTopoPiece, mergElementParam.getLastNode(), entityIdOperation);
        // The previous node must appear in the merge piece as a node with the same entity id.
        if (startIndex < 0) {
            return Collections.emptyList();
        }

        int endIndex = getRightIndexNode(mergeTopoPiece, mergElementParam.getCurrentElement(), entityIdOperation);
        if (endIndex < 0) {
            return Collections.emptyList();
        }

        // Returns empty when the nodes occur in reverse order in the merge piece, or when one node
        // matches both ends.
        if (startIndex >= endIndex) {
            return Collections.emptyList();
        }

        // A subList view of the merge piece's list; for [A, L2, X, L3, B] with start 0 and end 4
        // it is [L2, X, L3]. When start + 1 equals end it is empty, which means no merge.
        return mergeTopoPiece.getTopoElements().subList(startIndex + 1, endIndex);
    }

    /**
     * 合并元素
     * @param mergElementParam 合并元素参数
     * @param mergeElements 被合并的元素
     */
    private static void mergeElements(MergeElementParam mergElementParam, List<TopoElement> mergeElements) {
        // The live iterator of mergeTopoPiece's walk, currently positioned just after the current
        // node.
        ListIterator<TopoElement> elementIterator = mergElementParam.getElementIterator();

        // mergeElements为上一节点与当前节点之间的元素，不包含两端节点
        // 1. 用第一个合并元素替换当前元素
        elementIterator.set(mergeElements.get(0));
        // 2. 添加其余合并元素
        if (mergeElements.size() > 1) {
            // Each add goes in before the iterator's cursor, so the elements keep their
            // merge-piece order and the walk does not visit them again. They are the merge piece's
            // own objects, not copies.
            mergeElements.subList(1, mergeElements.size())
                    .forEach(elementIterator::add);
        }
        // 3. 重新添加当前元素
        elementIterator.add(mergElementParam.getCurrentElement());

    }

    /**
     * 从左往右获取节点索引
     *
     * @param mergeTopoPiece 拓扑管道
     * @param searchElement  待搜寻的元素
     * @return int 左侧第一个匹配的索引
     */
    private static int getLeftIndexNode(TopoPiece mergeTopoPiece, TopoElement searchElement,
                                        ElementEntityIdOperation entityIdOperation) throws ServiceException {
        // Only nodes are compared; ports and links with the same entity id are passed over.
        for (int index = 0; index < mergeTopoPiece.getTopoElements().size(); index++) {
            TopoElement tmpTopoElement = mergeTopoPiece.getTopoElements().get(index);
            if (!(tmpTopoElement instanceof TopoNode)) {
                continue;
            }

            // Objects.equals makes two null entity ids count as a match.
            if (Objects.equals(entityIdOperation.getEntityId(searchElement), entityIdOperation.getEntityId(tmpTopoElement))) {
                return index;
            }
        }

        return -1;
    }


    /**
     * 从右往左获取节点索引
     *
     * @param mergeTopoPiece 拓扑管道
     * @param searchElement  待搜寻的元素
     * @return int 右侧遇到第一个匹配的索引
     */
    private static int getRightIndexNode(TopoPiece mergeTopoPiece, TopoElement searchElement,
                                         ElementEntityIdOperation entityIdOperation) throws ServiceException {
        // Scanning from the right picks the last occurrence, so the span is as wide as possible
        // when a node appears more than once.
        for (int index = mergeTopoPiece.getTopoElements().size() - 1; index > -1; index--) {
            TopoElement tmpTopoElement = mergeTopoPiece.getTopoElements().get(index);
            if (!(tmpTopoElement instanceof TopoNode)) {
                continue;
            }

            if (Objects.equals(entityIdOperation.getEntityId(searchElement), entityIdOperation.getEntityId(tmpTopoElement))) {
                return index;
            }
        }

        return -1;
    }

    /**
     * 更正管道，由于拓扑管道发生变化，管道中的Link也会发生变化，需要调整物理管道的Link端口
     *
     * @param topoPiece 拓扑管道
     */
    private static void correctTopoLink(TopoPiece topoPiece) {
        // Fewer than three elements cannot hold a link with a neighbour on both sides.
        if (topoPiece.getTopoElements().size() < 3) {
            return;
        }

        // The first and last elements are skipped because they lack a neighbour on one side. Each
        // link gets the ids of its neighbours, whatever their type; port ids on the link are not
        // changed. In the example, L2 gets A and X, and L3 gets X and B.
        for (int index = 1; index < topoPiece.getTopoElements().size() - 1; index++) {
            TopoElement topoElement = topoPiece.getTopoElements().get(index);
            if (!(topoElement instanceof TopoLink)) {
                continue;
            }

            ((TopoLink) topoElement).setSrcNodeId(topoPiece.getTopoElements().get(index - 1).getId());
            ((TopoLink) topoElement).setDstNodeId(topoPiece.getTopoElements().get(index + 1).getId());
        }
    }

    /**
     * Carries one step's state from mergeTopoPiece: the previous node, the element just before the
     * current node, the current node, and the iterator that the splice writes through.
     */
    static class MergeElementParam {
        private TopoNode lastNode;
        private TopoElement lastElement;
        private TopoElement currentElement;
        private ListIterator<TopoElement> elementIterator;

        public void setLastNode(TopoNode lastNode) {
            this.lastNode = lastNode;
        }

        public void setLastElement(TopoElement lastElement) {
            this.lastElement = lastElement;
        }

        public void setCurrentElement(TopoElement currentElement) {
            this.currentElement = currentElement;
        }

        public void setElementIterator(ListIterator<TopoElement> elementIterator) {
            this.elementIterator = elementIterator;
        }

        public TopoNode getLastNode() {
            return lastNode;
        }

        public TopoElement getLastElement() {
            return lastElement;
        }

        public TopoElement getCurrentElement() {
            return currentElement;
        }

        public ListIterator<TopoElement> getElementIterator() {
            return elementIterator;
        }

        /**
         * lastNode is null for the first node of a walk, and lastElement is null when the current
         * node is the first element.
         */
        public MergeElementParam(TopoNode lastNode, TopoElement lastElement, TopoElement currentElement, ListIterator<TopoElement> elementIterator) {
            this.lastNode = lastNode;
            this.lastElement = lastElement;
            this.currentElement = currentElement;
            this.elementIterator = elementIterator;
        }
    }
}
