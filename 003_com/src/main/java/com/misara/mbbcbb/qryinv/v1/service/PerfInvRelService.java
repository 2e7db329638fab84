/*
 * Fetches one batch of resource relations from the inventory relation endpoint with a single GET
 * and returns them as a PerfInvRelDatas. queryInvRel builds the URL and query parameters, and
 * checkResponse rejects a reply whose status is not good. parseQueryResponse then reads the JSON
 * body, and checkParams validates errorCode, currentBatchCount and data before the result is
 * filled. Every failure on that path ends in a ServiceException, and this class does no paging or
 * batching of its own.
 */
package com.misara.mbbcbb.qryinv.v1.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.qryinv.setting.UrlDefine;
import com.misara.mbbcbb.qryinv.v1.model.PerfInvRelDatas;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 查询设备资源关系(V1版本-GP)
 */
public final class PerfInvRelService {
    private static final Logger LOGGER = OssLogFactory.getLogger(PerfInvRelService.class);

    private PerfInvRelService() {

    }

    /**
     * 查询平台-资源关系列表，支持通过源端或者目的端方式和目的端类型分别进行查询。
     *
     * @param resType
     *        资源类型 必选
     * @param srcIDList
     *        源端ID
     * @param dstIDList
     *        目的端ID
     * @param dstResType
     *        目的端类型
     * @param dsrcIDList
     *        查询参数dsrcIDList
     * @return 关系列表
     * @throws ServiceException
     *         异常
     */
    public static PerfInvRelDatas queryInvRel(String resType, List<String> srcIDList, List<String> dstIDList,
            String dstResType, List<String> dsrcIDList) throws ServiceException {
        // resType is required because it fills the {resType} path segment; when it is null or
        // empty the call fails before any request is sent.
        if (StringUtils.isEmpty(resType)) {
            LOGGER.warn("resType is empty.");
            throw new ServiceException("resType is empty.");
        }
        String url = UrlDefine.QRY_INV_REL_URL.replace("{resType}", resType);

        RestfulParametes restfulParametes = new RestfulParametes();
        // List parameters are sent as JSON array strings and only when non-empty; when every
        // optional argument is empty, the GET carries no query parameters.
        if (CollectionUtils.isNotEmpty(srcIDList)) {
            restfulParametes.put("srcIDList", JsonUtil.toJson(srcIDList));
        }
        if (CollectionUtils.isNotEmpty(dstIDList)) {
            restfulParametes.put("dstIDList", JsonUtil.toJson(dstIDList));
        }
        if (StringUtils.isNotEmpty(dstResType)) {
            restfulParametes.put("dstResType", dstResType);
        }
        if (CollectionUtils.isNotEmpty(dsrcIDList)) {
            restfulParametes.put("dsrcIDList", JsonUtil.toJson(dsrcIDList));
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("queryInvRel request {}", JsonUtil.toJson(restfulParametes));
        }
        RestfulOptions options = new RestfulOptions();
        options.setRestTimeout(1800000); // 设置请求响应时间，当前30分钟
        // 不限制数据响应大小
        options.setBodySize(Integer.MAX_VALUE);

        RestfulResponse response = SecurityRestfulProxy.get(url, restfulParametes, options);
        // The status is checked before the body is parsed, so a bad reply is logged with its raw
        // content and never reaches JSON parsing.
        checkResponse(response);

        PerfInvRelDatas perfInvenoryDatas = parseQueryResponse(response.getResponseContent());

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("queryInvRel reponse {}", JsonUtil.toJson(perfInvenoryDatas));
        }
        return perfInvenoryDatas;
    }

    private static void checkResponse(RestfulResponse response) throws ServiceException {
        if (!RestRspUtil.isGoodRsp(response)) {
            LOGGER.error("response content : {}", response.getResponseContent());
            throw new ServiceException("response not 200 or 202");
        }
    }

    private static PerfInvRelDatas parseQueryResponse(String response) throws ServiceException {
        Map<String, Object> contentMap = JsonUtil.fromJson(response, new TypeReference<Map<String, Object>>() {
        });
        // Both fields are read before validation; checkParams throws unless the count is an
        // Integer and data is a Map.
        Object currentBatchCount = contentMap.get("currentBatchCount");
        Object dataObj = contentMap.get("data");
        checkParams(contentMap, currentBatchCount, dataObj);

        PerfInvRelDatas perfInvRelDatas = new PerfInvRelDatas();
        // This cast holds because checkParams has already confirmed that currentBatchCount is an
        // Integer; the field stores the count the server reports for this batch.
        perfInvRelDatas.setTotalCount((Integer) currentBatchCount);
        try {
            perfInvRelDatas.setDatas((Map<String, Map<String, Object>>) dataObj);
            return perfInvRelDatas;
        } catch (ClassCastException ex) {
            LOGGER.error("ClassCastException : {}", ex.getMessage());
            throw new ServiceException("ClassCastException.", ex);
        }
    }

    private static void checkParams(Map<String, Object> contentMap, Object currentBatchCount, Object dataObj)
            throws ServiceException {
        // errorCode is checked first, so a non-zero integer code fails with errorMsg even when
        // count and data are also missing; an absent or non-integer errorCode is not treated as an
        // error.
        Object errorCode = contentMap.get("errorCode");
        Object responseMessage = contentMap.get("errorMsg");
        // A missing errorMsg becomes null, which produces the message "query failed : null".
        String errorMsg = Objects.toString(responseMessage, null);
        if (errorCode instanceof Integer && (Integer) errorCode != 0) {
            LOGGER.error("query failed : {}", errorMsg);
            throw new ServiceException("query failed : " + errorMsg);
        }

        if (!(currentBatchCount instanceof Integer)) {
            LOGGER.error("[Error]: parse count failed.");
            throw new ServiceException("parse count failed.");
        }

        if (!(dataObj instanceof Map)) {
            LOGGER.error("parse data failed.: {}", dataObj);
            throw new ServiceException("parse data failed.");
        }
    }

}
