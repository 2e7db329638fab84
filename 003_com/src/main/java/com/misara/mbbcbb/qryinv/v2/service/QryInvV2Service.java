/*
 * Sends inventory queries to a remote REST endpoint. The id-based overload builds a single
 * equality condition on property "1004" against the given instance id. It wraps that condition in
 * a filter and a request with a fixed page size, then calls the request overload. The request
 * overload validates with chkRequest, posts the request as a JSON body to UrlDefine.QRY_INV_URL,
 * and parses the response content into InvQueryData. chkRequest is public, so callers can validate
 * a request before sending it.
 */
package com.misara.mbbcbb.qryinv.v2.service;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.qryinv.setting.UrlDefine;
import com.misara.mbbcbb.qryinv.v2.model.InvCondition;
import com.misara.mbbcbb.qryinv.v2.model.InvFilter;
import com.misara.mbbcbb.qryinv.v2.model.InvQueryData;
import com.misara.mbbcbb.qryinv.v2.model.InvQueryRequest;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 调用库存接口
 */
public final class QryInvV2Service {
    private static final Logger LOGGER = MisaRaLoggerFactory.getLogger(QryInvV2Service.class);

    // 默认页面大小为1000
    private static final int DEFAULT_PAGE_SIZE = 1000;

    private QryInvV2Service() {}

    /**
     * 根据资源实例ID查询库存
     *
     * @param resSpecType 资源类型
     * @param inventoryFileds 请求的库存属性列表
     * @param resInsId 资源实例ID
     * @return 查询库存信息
     * @throws ServiceException 请求参数非法或查询失败时抛出该异常
     */
    public static InvQueryData qryInventory(String resSpecType, List<String> inventoryFileds,
            String resInsId) throws ServiceException {
        // 请求的条件对象
        InvCondition invCondition = new InvCondition();
        // 设置查询条件的id
        invCondition.setId("cond1");
        // 查询条件的资源类型
        invCondition.setResSpecID(resSpecType);
        // 库存uuid属性字段
        invCondition.setInvProperty("1004");
        // 运算操作 =
        invCondition.setOperator("=");
        // 属性值为资源实例ID
        invCondition.setValues(Collections.singletonList(resInsId));

        // 1、构造请求参数
        InvFilter filter = new InvFilter();
        // 设置筛选条件
        filter.setPropCondList(Collections.singletonList(invCondition));
        // The criteria is just the single condition's id, "cond1".
        filter.setCriteria(invCondition.getId());

        // 请求对象
        InvQueryRequest request = new InvQueryRequest();
        // resType
        request.setResSpecType(resSpecType);
        // 查询的属性
        request.setInventoryFields(inventoryFileds);
        // 每一页大小
        request.setPageSize(DEFAULT_PAGE_SIZE);
        // 查询条件
        request.setFilter(filter);

        // 2、调用接口获取库存数据
        return qryInventory(request);
    }

    /**
     * 根据请求对象查询库存
     *
     * @param request 请求的库存属性数据
     * @return 查询库存信息
     * @throws ServiceException 服务业务异常
     */
    public static InvQueryData qryInventory(InvQueryRequest request) throws ServiceException {
        // 校验请求参数
        chkRequest(request);

        // 调用rs接口查询库存
        RestfulParametes restfulParametes = new RestfulParametes();

        // The content type matches the JSON body set on the next step.
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");

        restfulParametes.setRawData(JsonUtil.toJson(request));

        RestfulOptions options = new RestfulOptions();
        // A long timeout and a body limit of Integer.MAX_VALUE let large or slow queries finish
        // instead of being cut off.
        options.setRestTimeout(1800000);
        options.setBodySize(Integer.MAX_VALUE);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryInventory request {}", JsonUtil.toJson(request));
        }

        // The JSON body is built from the request before the options are set, so logging below
        // shows the same content that is sent.
        RestfulResponse response = SecurityRestfulProxy.post(UrlDefine.QRY_INV_URL,
                restfulParametes, options);

        // RestRspUtil.getContent turns the response into InvQueryData, and that result is returned
        // as is.
        InvQueryData resultData = RestRspUtil.getContent(response, InvQueryData.class);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryInventory result :{}.", JsonUtil.toJson(resultData));
        }

        return resultData;
    }

    /**
     * 校验请求参数：请求对象为null、资源类型为空或attrType不为0/1时抛出异常
     * 
     * @param request InvQueryRequest对象
     * @throws ServiceException 请求参数非法时抛出该异常
     */
    public static void chkRequest(InvQueryRequest request) throws ServiceException {
        // The null check comes first, so the getters called below are never reached on a null
        // request.
        if (request == null) {
            throw new ServiceException("invalid param request!");
        }
        if (StringUtils.isEmpty(request.getResSpecType())) {
            throw new ServiceException("invalid param resSpecType!");
        }
        // Only attrType 0 or 1 passes; for example 2 or -1 is rejected.
        if (request.getAttrType() != 0 && request.getAttrType() != 1) {
            throw new ServiceException("invalid param attrType");
        }
    }

}
