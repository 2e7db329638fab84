/*
 * Holds a topology as three insertion-ordered maps of nodes, ports and links, each keyed by
 * element id. Elements enter through addElement, which dispatches on runtime type to addNode,
 * addPort or addLink. Each of these rejects a null element or an empty id with a ServiceException.
 * deleteUnVisualNodePort prunes non-visual nodes and ports but leaves links untouched, and clear
 * empties all three maps.
 */
package com.misara.mbbcbb.topo.model;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class TopoData {
    // 拓扑节点
    private Map<String, TopoNode> nodes = new LinkedHashMap<>();

    // 拓扑端口
    private Map<String, TopoPort> ports = new LinkedHashMap<>();

    // 拓扑链路
    private Map<String, TopoLink> links = new LinkedHashMap<>();

    /**
     * Validates once here and again in the typed adder, so a direct typed call is checked as well.
     * Types are tested in the order node, port, link, and any other subtype throws.
     */
    public void addElement(TopoElement topoElement) throws ServiceException {
        if (topoElement == null || StringUtils.isEmpty(topoElement.getId())) {
            throw new ServiceException("addElement invalid param.");
        }
        if (topoElement instanceof TopoNode) {
            addNode((TopoNode) topoElement);
        } else if (topoElement instanceof TopoPort) {
            addPort((TopoPort) topoElement);
        } else if (topoElement instanceof TopoLink){
            addLink((TopoLink) topoElement);
        } else {
            throw new ServiceException("invalid element type.");
        }
    }

    public void addNode(TopoNode topoNode) throws ServiceException {
        if (topoNode == null || StringUtils.isEmpty(topoNode.getId())) {
            throw new ServiceException("addNode invalid param.");
        }
        // A repeated id replaces the stored node, while the LinkedHashMap keeps the key at its
        // original insertion position.
        nodes.put(topoNode.getId(), topoNode);
    }

    /**
     * 删除拓扑中 非可视节点和非可视端口
     */
    public void deleteUnVisualNodePort() {
        deleteUnVisualNodePorts(nodes);
        deleteUnVisualNodePorts(ports);
    }

    private void deleteUnVisualNodePorts(Map<String, ? extends TopoElement> topoElements) {
        // Removal goes through the iterator so the map can shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<?> elementIterator = topoElements.entrySet().iterator();
        while (elementIterator.hasNext()) {
            // The unchecked cast holds because both maps passed in store TopoElement subtypes.
            Map.Entry<String, TopoElement> elementEntry = (Map.Entry<String, TopoElement>) elementIterator.next();
            if ((elementEntry != null) && !elementEntry.getValue().isVisual()) {
                elementIterator.remove();
            }
        }
    }

    public void addLink(TopoLink topoLink) throws ServiceException {
        if (topoLink == null || StringUtils.isEmpty(topoLink.getId())) {
            throw new ServiceException("addLink invalid param.");
        }
        // As with nodes, a second link with the same id overwrites the first.
        links.put(topoLink.getId(), topoLink);
    }

    public void addPort(TopoPort topoPort) throws ServiceException {
        if (topoPort == null || StringUtils.isEmpty(topoPort.getId())) {
            throw new ServiceException("addPort invalid param.");
        }
        ports.put(topoPort.getId(), topoPort);
    }

    public void clear() {
        nodes.clear();
        ports.clear();
        links.clear();
    }
}
