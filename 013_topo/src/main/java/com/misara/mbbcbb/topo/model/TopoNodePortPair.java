/*
 * Represents one end of a link as a node plus an optional port, and compares two ends by element
 * ids only.
 */
package com.misara.mbbcbb.topo.model;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 拓扑的节点和端口对。一条拓扑链路有三种情况：
 * 1、节点到节点
 * 2、节点到端口
 * 3、端口到端口
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TopoNodePortPair {
    private TopoNode node;

    private TopoPort port;

    /**
     * 是否和另外一个端点一样，先判断端口，如果端口都没有，则比较节点
     *
     * @param other
     *            其他端点
     * @return 是或者不是
     * @throws ServiceException
     *             比较异常
     */
    public boolean isSameWith(TopoNodePortPair other) throws ServiceException {
        // Both this node and the other's node are required, even when ports are present; otherwise
        // a ServiceException is thrown.
        if ((this.node == null) || (other == null || other.getNode() == null)) {
            throw new ServiceException("isSameWith can't compare.");
        }

        // 如果只有节点
        if (other.getPort() == null && this.port == null) {
            // With no ports on either side, ends match on node id, so n1 against n1 gives true.
            return Objects.equals(other.getNode().getId(), this.node.getId());
        }
        // With ports on both sides, only port ids count, and node ids are not compared.
        if ((other.getPort() != null) && (this.port != null)) {
            return Objects.equals(other.getPort().getId(), this.port.getId());
        }

        // 其他情况，即只有一个设置了端口的情况
        return false;
    }

    /**
     * Ignores ports, so node n1 with port p1 against node n1 with port p2 gives true here but
     * false in isSameWith.
     */
    public boolean isSameNodeWith(TopoNodePortPair other) throws ServiceException {
        if ((this.node == null) || (other == null || other.getNode() == null)) {
            throw new ServiceException("isSameNodeWith can't compare.");
        }
        return Objects.equals(other.getNode().getId(), this.node.getId());
    }
}
