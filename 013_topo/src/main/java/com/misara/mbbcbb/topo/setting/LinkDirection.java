package com.misara.mbbcbb.topo.setting;

/**
 * 链路方向
 *
 */
public enum LinkDirection {
    /**
     * These spellings are what name() and valueOf() use.
     */
    bidirectional,//双向
    srcToDst,//单箭头（起点指向终点）
    dstToSrc //单箭头（终点指向起点）
}
