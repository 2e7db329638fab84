/*
 * Sends a list of alarm definitions to the fault service. The list is serialized with fastjson and
 * sent as a JSON body in a PUT request through SecurityRestfulProxy. A null list, a missing
 * response or a non-success response each becomes a ServiceException. The class holds only static
 * members, and its private constructor prevents instances.
 */
package com.misara.mbbcbb.qryalarm.service;

import com.alibaba.fastjson.JSONObject;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.qryalarm.model.AlarmDefinition;
import com.misara.mbbcbb.qryalarm.setting.UrlDefine;

import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * @desc: 调用alarm fm组件提供的告警定义上报接口
 **/
public final class AlarmDefinitionAccessService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(AlarmDefinitionAccessService.class);

    private AlarmDefinitionAccessService() {
    }

    /**
     * 告警定义上报
     *
     * @param data the alarm definitions
     * @throws ServiceException if data is null or the report fails
     */
    public static void putDefinitions(List<AlarmDefinition> data) throws ServiceException {
        if (data == null) {
            // A null list is rejected with HTTP 400 before any request is made. An empty list is
            // not rejected and is sent as "[]".
            throw new ServiceException("Missing the required parameter 'data' when calling putDefinitions", HttpStatus.BAD_REQUEST.value());
        }
        RestfulParametes parameters = new RestfulParametes();
        parameters.putHttpContextHeader("Content-Type", "application/json");
        parameters.setRawData(JSONObject.toJSONString(data));
        RestfulResponse response = SecurityRestfulProxy.put(UrlDefine.URL_ALARMS_DEFINITIONS, parameters);
        // A missing response and a non-success response are logged and thrown as separate errors.
        // Neither exception carries a status code, unlike the null-data case.
        if (response == null) {
            LOGGER.error("no response for report alarm definitions.");
            throw new ServiceException("no response for put alarm definitions.");
        }
        if (!RestRspUtil.isGoodRsp(response)) {
            // The whole response is serialized into the log so that the failing status and body
            // can be inspected.
            LOGGER.error("async put alarm definitions failed ,response retcode is not 20x,response = {}", JSONObject.toJSONString(response));
            throw new ServiceException("put alarm definitions failed");
        }
    }

}
