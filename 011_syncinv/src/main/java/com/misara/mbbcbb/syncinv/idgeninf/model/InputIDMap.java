/*
 * Holds a list of InputID entries as the caller gives it; the no-argument constructor leaves the
 * list null until setExids runs.
 */
package com.misara.mbbcbb.syncinv.idgeninf.model;

import java.util.List;

/**
 * ids模型 inputids参数
 */
public class InputIDMap {
    private List<InputID> exids;


    public void setExids(List<InputID> exids) {
        this.exids = exids;
    }

    public List<InputID> getExids() {
        return exids;
    }

    public InputIDMap() {

    }

    public InputIDMap(List<InputID> exids) {
        this.exids = exids;
    }
}
