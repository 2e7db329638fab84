/*
 * Builds TopoLink objects between nodes or ports and derives their ids. An endpoint is a node id
 * plus an optional port id; generateLinkId names each side by its port id if present, else by its
 * node id, joined with an underscore. The element-based generateLink also copies the entity
 * entries both elements share with equal values and marks the link visual only when both ends are
 * visual. reverseLinkKey swaps the two halves of such a key.
 */
package com.misara.mbbcbb.topo.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.constant.Symbol;
import com.misara.mbbcbb.topo.model.TopoElement;
import com.misara.mbbcbb.topo.model.TopoLink;
import com.misara.mbbcbb.topo.model.TopoNode;
import com.misara.mbbcbb.topo.model.TopoPort;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 拓扑链接工具类
 *
 */
public final class TopoLinkUtil {
    /**
     * Only static methods are offered, so no instance is created.
     */
    private TopoLinkUtil(){
    }

    /**
     * 生成两个元素之间的链接
     * @param topoElement1 元素1
     * @param topoElement2 元素2
     * @return TopoLink 链接对象
     * @throws ServiceException 服务异常
     */
    public static TopoLink generateLink(TopoElement topoElement1, TopoElement topoElement2) throws ServiceException {
        // topoElement1 always becomes the source and topoElement2 the destination.
        String[] srcNodePortId = getNodePortId(topoElement1);
        String[] dstNodePortId = getNodePortId(topoElement2);

        TopoLink topoLink = generateLink(srcNodePortId[0], srcNodePortId[1], dstNodePortId[0], dstNodePortId[1]);
        // Only entity entries present in both elements with equal values are copied; the rest are
        // left out.
        topoLink.getEntity().putAll(getIntersectEntity(topoElement1, topoElement2));
        topoLink.setVisual(topoElement1.isVisual() && topoElement2.isVisual());
        return topoLink;
    }

    /**
     * 根据起点、终点的节点和端口ID生成链接
     * @param srcNodeId 起点ID
     * @param srcPortId   起点端口ID
     * @param dstNodeId   终点ID
     * @param dstPortId   终点端口ID
     * @return TopoLink 链接对象
     * @throws ServiceException 服务异常
     */
    public static TopoLink generateLink(String srcNodeId, String srcPortId, String dstNodeId, String dstPortId) throws ServiceException {
        // Port ids may be empty, but both node ids must be set, because the link id is built from
        // them.
        if (StringUtils.isEmpty(srcNodeId) || StringUtils.isEmpty(dstNodeId)) {
            throw new ServiceException("generateLink invalid param.");
        }
        TopoLink topoLink = new TopoLink();
        topoLink.setSrcNodeId(srcNodeId);
        topoLink.setSrcPortId(srcPortId);
        topoLink.setDstNodeId(dstNodeId);
        topoLink.setDstPortId(dstPortId);
        // The id is derived from the endpoints set just above, so it must be computed after them.
        topoLink.setId(TopoLinkUtil.generateLinkId(topoLink));
        return topoLink;
    }


    /**
     * 获取拓扑的Node和端口ID
     * @param topoElement 拓扑元素
     * @return 节点和端口组成数组
     * @throws ServiceException 服务异常
     */
    public static String[] getNodePortId(TopoElement topoElement) throws ServiceException {
        // Index 0 holds the node id and index 1 the port id; a node yields [id, null].
        String[] nodePortId = {null, null};

        // A port contributes its owning node id as well as its own id.
        if (topoElement instanceof TopoNode) {
            nodePortId[0] = topoElement.getId();
        } else if (topoElement instanceof TopoPort) {
            nodePortId[0] = ((TopoPort) topoElement).getNodeId();
            nodePortId[1] = topoElement.getId();
        } else {
            // Null elements and elements of any other type, such as links, fail here.
            throw new ServiceException("getNodePortId failed.");
        }

        return nodePortId;
    }

    /**
     * 获取两个元素交集
     * @param topoElement1 元素1
     * @param topoElement2 元素2
     */
    private static Map<String, String> getIntersectEntity(TopoElement topoElement1, TopoElement topoElement2) {
        // If either side is null or has no entity entries, there is nothing to intersect.
        if(topoElement1 == null || MapUtils.isEmpty(topoElement1.getEntity()) || topoElement2 == null
                || MapUtils.isEmpty(topoElement2.getEntity())){
            return Collections.emptyMap();
        }

        Map<String, String> result = new HashMap<String, String>(Math.min(topoElement1.getEntity().size(), topoElement2.getEntity().size()));
        for(Map.Entry<String, String> topoElement1Entry : topoElement1.getEntity().entrySet()){
            // Null values are skipped, so a key mapped to null on both sides is not copied.
            if(topoElement1Entry.getValue() == null){
                continue;
            }

            if(!topoElement2.getEntity().containsKey(topoElement1Entry.getKey())){
                continue;
            }

            // Only equal values survive; for {a=1, b=2} and {a=1, b=3} the result is {a=1}.
            if(!topoElement1Entry.getValue().equals(topoElement2.getEntity().get(topoElement1Entry.getKey()))){
                continue;
            }

            result.put(topoElement1Entry.getKey(), topoElement1Entry.getValue());
        }

        return result;
    }


    /**
     * 生成链接ID
     *
     * @param topoLink 拓扑链接
     * @return (String) 链接ID
     */
    public static String generateLinkId(TopoLink topoLink) throws ServiceException {
        if (StringUtils.isEmpty(topoLink.getSrcNodeId()) || StringUtils.isEmpty(topoLink.getDstNodeId())) {
            throw new ServiceException("generateLinkId invalid topolink");
        }

        // Example: source port p1 with destination node n2 and no destination port gives "p1_n2".
        return String.format(Locale.ENGLISH, "%s_%s",
                StringUtils.isNotEmpty(topoLink.getSrcPortId()) ? topoLink.getSrcPortId() : topoLink.getSrcNodeId(),
                StringUtils.isNotEmpty(topoLink.getDstPortId()) ? topoLink.getDstPortId() : topoLink.getDstNodeId());
    }


    /**
     * 翻转Link
     * @param linkKey link主键
     * @return 反转的主键
     * @throws ServiceException 服务异常
     */
    public static String reverseLinkKey(String linkKey) throws ServiceException {
        if(linkKey == null){
            throw new ServiceException("reverseLinkKey invalid param.");
        }

        // The split uses the first separator character, so any later ones stay in the right-hand
        // half.
        int index = linkKey.indexOf(Symbol.UNDERLINE.getCharValue());
        if(index < 0){
            // A key without the separator is returned unchanged.
            return linkKey;
        }

        // The text after the separator comes first, so the two ends of the key are swapped.
        return String.format(Locale.ENGLISH, "%s_%s", linkKey.substring(index + 1), linkKey.substring(0, index));
    }
}
