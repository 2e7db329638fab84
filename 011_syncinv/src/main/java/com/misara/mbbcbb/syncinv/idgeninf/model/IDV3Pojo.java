/*
 * Wraps a list of IDMapV3 entries and stores the list reference as given; the no-argument
 * constructor leaves it null.
 */
package com.misara.mbbcbb.syncinv.idgeninf.model;

import java.util.List;

/**
 * ID映射结果模型
 *
 */
public class IDV3Pojo {
    private List<IDMapV3> ids;

    public void setIds(List<IDMapV3> ids) {
        this.ids = ids;
    }

    public List<IDMapV3> getIds() {
        return ids;
    }

    public IDV3Pojo() {
    }

    public IDV3Pojo(List<IDMapV3> ids) {
        this.ids = ids;
    }
}
