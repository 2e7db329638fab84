/*
 * Holds one run of topology elements with a direction string, a withLink flag and a map of extra
 * string attributes. TopoLinkService rewrites the element list in place and then sets withLink.
 */
package com.misara.mbbcbb.topo.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.misara.mbbcbb.topo.setting.LinkDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;

@Data
@NoArgsConstructor
public class TopoPiece {

    @JsonDeserialize(using = TopoElementDeserializer.class)
    private List<TopoElement> topoElements = new ArrayList<>();

    /**
     * Defaults to the name of LinkDirection.bidirectional. Link generation copies this string onto
     * every link it inserts into this piece.
     */
    private String direction = LinkDirection.bidirectional.name();

    // 当上行或者下行的所有的Node和点和连接线已经存好了，直接标记为true
    private boolean withLink;

    // 上下行的相关特性信息
    private Map<String, String> entity = new HashMap<>();

    /**
     * Clazz Constructor Function
     * @param topoElements topoElements
     */
    public TopoPiece(List<TopoElement> topoElements) {
        // Keeps the caller's list itself rather than a copy, so later additions or inserted links
        // also show up in that list.
        this.topoElements = topoElements;
    }

    /**
     * Clazz Constructor Function
     * @param direction 方向
     * @param topoElements 元素数组
     */
    public TopoPiece(LinkDirection direction, List<TopoElement> topoElements) {
        this.direction = direction.name();
        if (CollectionUtils.isNotEmpty(topoElements)) {
            // Elements are copied into the field's own list, so a null or empty argument leaves it
            // empty.
            this.topoElements.addAll(topoElements);
        }
    }

    /**
     * Clazz Constructor Function
     * @param direction 方向
     * @param topoElements 元素数组
     */
    public TopoPiece(String direction, TopoElement... topoElements) {
        // The string is stored as given, with no check that it names a LinkDirection constant.
        this.direction = direction;
        if (topoElements != null && topoElements.length > 0) {
            this.topoElements.addAll(Arrays.asList(topoElements));
        }
    }

    /**
     * TopoPiece 添加节点
     * @param elements 拓扑节点元素
     */
    public void addElements(TopoElement... elements) {
        if (elements != null) {
            this.topoElements.addAll(Arrays.asList(elements));
        }
    }

    /**
     * TopoPiece 添加实体信息
     * @param key 键
     * @param value 值
     */
    public void addEntity(String key, String value) {
        this.entity.put(key, value);
    }

    /**
     * 获取单个PIECE内的NODE数量
     * @return int NODE数量
     */
    @JsonIgnore
    public int getNodeSize() {
        // Counts only TopoNode instances. @JsonIgnore keeps this getter from being written out as
        // a nodeSize property.
        return topoElements.stream().filter(element -> element instanceof TopoNode).collect(Collectors.toList()).size();
    }

    /**
     * 清空对象
     */
    public void clear() {
        // Empties only the element list; direction, withLink and entity keep their values.
        this.topoElements.clear();
    }
}
