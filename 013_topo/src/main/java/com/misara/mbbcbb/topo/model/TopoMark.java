/*
 * Plain holder for a topology mark's type, description, visibility flag, suggestion and moi.
 */
package com.misara.mbbcbb.topo.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 拓扑标记
 */
@Data
@NoArgsConstructor
public class TopoMark {
    // 标记类型
    private String markType;

    // 描述
    private String desc;

    // 是否显示
    private boolean show;

    // 建议
    private String suggestion;

    private String moi;

    /**
     * Only markType is set, so show stays false and the other fields stay null.
     */
    public TopoMark(String markType) {
        this.markType = markType;
    }
}
