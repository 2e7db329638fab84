/*
 * Builds inventory query requests and passes them to QryInvV2Service.qryInventory, logging the
 * request and the result as JSON at info level. qryInvDataByCondi adds a fixed status condition
 * from buildStatusCondi to an optional caller condition. It joins the two into one criteria
 * expression and then goes through qryInvData. Conditions are referenced in the criteria only by
 * their ids.
 */
package com.misara.mbbcbb.qryinv.v2.service;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.qryinv.v2.model.InvCondition;
import com.misara.mbbcbb.qryinv.v2.model.InvFilter;
import com.misara.mbbcbb.qryinv.v2.model.InvQueryData;
import com.misara.mbbcbb.qryinv.v2.model.InvQueryRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 查询库存的接口
 */
public final class QryExistInvV2Service {
    private static final Logger LOGGER = OssLogFactory.getLogger(QryExistInvV2Service.class);

    private QryExistInvV2Service() {}

    /**
     * 根据条件查询库存
     * 
     * @param resType 资源类型
     * @param fields 请求的库存属性
     * @param filter 查询条件
     * @param pageSize 每一页记录数
     * @param pageToken 分页的页签
     * @return 查询库存信息
     * @throws ServiceException 业务服务异常
     */
    public static InvQueryData qryInvData(String resType, List<String> fields, InvFilter filter,
            int pageSize, String pageToken) throws ServiceException {
        // 1、构造请求参数
        InvQueryRequest request = new InvQueryRequest();
        // 设置资源类型
        request.setResSpecType(resType);
        // 请求的属性字段集合
        request.setInventoryFields(fields);
        // 设置页面大小
        request.setPageSize(pageSize);
        // 查询库存的页签
        request.setPageToken(pageToken);
        // 设置筛选条件
        request.setFilter(filter);

        // The guard skips JSON serialization of the request when info logging is off.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[Commoninfo] request {}", JsonUtil.toJson(request));
        }

        // 2、调用接口获取库存数据
        InvQueryData invQryData = QryInvV2Service.qryInventory(request);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[Commoninfo] invQryData {}", JsonUtil.toJson(invQryData));
        }

        return invQryData;
    }

    /**
     * 根据条件查询库存
     * 
     * @param resType 资源类型
     * @param fields 请求的库存属性
     * @param invCondition 查询条件
     * @param pageSize 每一页记录数
     * @param pageToken 分页的页签
     * @return 查询库存信息
     * @throws ServiceException 业务服务异常
     */
    public static InvQueryData qryInvDataByCondi(String resType, List<String> fields,
            InvCondition invCondition, int pageSize, String pageToken) throws ServiceException {
        // 限制只查询状态为0的库存
        InvCondition statusCondition = buildStatusCondi(resType);

        // 1、构造请求参数
        InvFilter filter = new InvFilter();

        // Without a caller condition, only records with status 0 are filtered for.
        if (invCondition == null) {
            filter.setPropCondList(Collections.singletonList(statusCondition));
            filter.setCriteria(statusCondition.getId());
        } else {
            filter.setPropCondList(Arrays.asList(invCondition, statusCondition));
            // Example: a caller condition with id "c1" gives criteria "(c1 and statusCondi)", so
            // both conditions must match.
            filter.setCriteria("(" + invCondition.getId() + " and " + statusCondition.getId() + ")");
        }

        return qryInvData(resType, fields, filter, pageSize, pageToken);
    }

    /**
     * 构造库存状态属性条件
     * 
     * @param resType 库存类型
     * @return 条件
     */
    public static InvCondition buildStatusCondi(String resType) {
        InvCondition statusCondition = new InvCondition();
        // The criteria strings in qryInvDataByCondi refer to this condition by the id
        // "statusCondi". The condition requires property "status" to equal "0".
        statusCondition.setId("statusCondi");
        statusCondition.setResSpecID(resType);
        statusCondition.setInvProperty("status");
        statusCondition.setOperator("=");
        statusCondition.setValues(Collections.singletonList("0"));

        return statusCondition;
    }
}
