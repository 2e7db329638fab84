/*
 * Lombok bean pairing a business type with a begin and end time.
 */
package com.huawei.utraffic.mbbcbb.export.model;

import lombok.Data;

/**
 * 导出的业务信息：业务类型和查询的时间范围（毫秒）.
 */
@Data
public class BussinessModel {
    private BussinessEnum bussinessEnum;

    private long beginTime;

    private long endTime;
}
