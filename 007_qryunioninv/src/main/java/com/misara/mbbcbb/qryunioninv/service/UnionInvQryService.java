/*
 * Sends queries to a unified resource view REST service in three ways and turns each reply into a
 * QUnionInvResponse. The mapping query posts the whole parameter object as a JSON body. The class
 * query and the URL query each send a GET whose query parameters are built from the QParamByClass
 * map. Every public method rejects null input with a ServiceException before any request is made,
 * logs the request at info level, and passes the raw response to getResponse for parsing. The
 * class keeps no state between calls.
 */
package com.misara.mbbcbb.qryunioninv.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.ObjectConvertUtil;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.qryunioninv.model.MappingQueryParam;
import com.misara.mbbcbb.qryunioninv.model.QParamByClass;
import com.misara.mbbcbb.qryunioninv.model.QUnionInvResponse;
import com.misara.mbbcbb.qryunioninv.settings.UnionInvDefine;
import com.misara.mbbcbb.qryunioninv.settings.UrlDefine;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述: 统一资源视图查询外联服务
 **/
public final class UnionInvQryService {
    /**
     * Every info log below is guarded by isInfoEnabled, so the JSON serialization of parameters
     * and responses only runs when info logging is on.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UnionInvQryService.class);

    /**
     * The private constructor leaves the class as a holder of static methods only.
     */
    private UnionInvQryService() {
    }

    /**
     * 描述: 根据MAPPING接口查询统一资源视图
     *
     * @param qryParam 查询条件
     * @return 统一资源视图
     * @throws ServiceException 参数无效或调用异常
     */
    public static QUnionInvResponse qryUnionInvByMapping(MappingQueryParam qryParam) throws ServiceException {
        // Null is caught here, logged and raised as a ServiceException before JsonUtil or the
        // proxy ever see it.
        if (qryParam == null) {
            LOGGER.error("[Error]: qryUnionInvByMapping invalid qryParam.");
            throw new ServiceException("qryUnionInvByMapping invalid qryParam.");
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryUnionInvByMapping qryParam: {}", JsonUtil.toJson(qryParam));
        }

        RestfulParametes restfulParametes = new RestfulParametes();
        // The header declares a JSON body because the raw data set next is the serialized
        // qryParam.
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        restfulParametes.setRawData(JsonUtil.toJson(qryParam));

        // POST to the fixed mapping-query path. Response handling is left to getResponse.
        RestfulResponse response = SecurityRestfulProxy.post(UrlDefine.MAPPING_QUERY, restfulParametes);
        return getResponse(response);
    }

    /**
     * 描述: CLASS接口查询统一资源视图
     *
     * @param className 类名
     * @param qryParams 查询参数
     * @return 统一资源视图
     * @throws ServiceException 参数无效或调用异常
     */
    public static QUnionInvResponse qryUnionInvByClass(
            UnionInvDefine.ClassName className,
            QParamByClass qryParams) throws ServiceException {

        // Both arguments are needed: className fills the path placeholder and qryParams supplies
        // the query parameters.
        if (className == null || qryParams == null) {
            LOGGER.error("[qryUnionInvByClass]: invalid params.");
            throw new ServiceException("qryUnionInvByClass invalid params.");
        }

        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // MapUtils.isNotEmpty is false for both a null and an empty map, so either case sends a
        // plain GET with no query parameters.
        if (MapUtils.isNotEmpty(qryParams.getParams())) {
            qryParams.getParams().forEach((k, v) -> {
                // Each key's getValue() becomes the parameter name. An entry is skipped, not sent,
                // when ObjectConvertUtil returns null for its value.
                String value = ObjectConvertUtil.toString(v);
                if (value != null) {
                    restfulParametes.put(k.getValue(), value);
                }
            });
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryUnionInvByClass className: {}, restfulParametes: {}",
                    className, JsonUtil.toJson(restfulParametes));
        }

        // The path is built by text substitution, e.g. FIXED_NETWORK_ELEMENT gives
        // "/rest/resource/v3/instances/objects/FixedNetworkElement".
        RestfulResponse response = SecurityRestfulProxy.get(
                UrlDefine.CLASS_QUERY.replace("{className}", className.getValue()), restfulParametes);
        return getResponse(response);
    }

    /**
     * 描述: 根据指定url查询统一资源视图
     *
     * @param url       后续查询的url
     * @param qryParams 查询参数
     * @return 后续查询的结果
     * @throws ServiceException 参数无效或调用异常
     */
    public static QUnionInvResponse qryUnionInvByUrl(String url, QParamByClass qryParams) throws ServiceException {
        // The url is used exactly as given, with no placeholder substitution.
        if (url == null || qryParams == null) {
            LOGGER.error("[Error]: qryUnionInvByUrl invalid params.");
            throw new ServiceException("qryUnionInvByUrl invalid params.");
        }

        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // Parameters are built by the same rules as in qryUnionInvByClass: the key's getValue()
        // names each parameter and entries whose converted value is null are dropped.
        if (MapUtils.isNotEmpty(qryParams.getParams())) {
            qryParams.getParams().forEach((k, v) -> {
                String value = ObjectConvertUtil.toString(v);
                if (value != null) {
                    restfulParametes.put(k.getValue(), value);
                }
            });
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryUnionInvByUrl url: {}, restfulParametes: {}", url, JsonUtil.toJson(restfulParametes));
        }
        RestfulResponse response = SecurityRestfulProxy.get(url, restfulParametes);
        return getResponse(response);
    }

    /**
     * This is the shared last step of all three queries. RestRspUtil.getContent maps the response
     * onto QUnionInvResponse, and the result is returned unchanged after it is logged.
     */
    private static QUnionInvResponse getResponse(RestfulResponse response) throws ServiceException {
        QUnionInvResponse unionInvRsp = RestRspUtil.getContent(response, QUnionInvResponse.class);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryUnionInvByMapping response: {}", JsonUtil.toJson(unionInvRsp));
        }
        return unionInvRsp;
    }
}
