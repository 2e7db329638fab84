/*
 * Forwards a REST call to a controller through a connector service. The public invoke entry checks
 * its arguments, wraps them in a ForwardParam and times the call, logging a warning when it runs
 * longer than five seconds. doInvoke finds the controller by id, looks up the connector URL for
 * the REST protocol, builds a MessageRequest with the target method, URL, native id, invoke mode,
 * format, timeout, headers and payload, and POSTs it as JSON to the connector. The connector's
 * MessageResponse is then mapped into a ForwardResponse along with the HTTP response headers. No
 * state is kept between calls: every invocation queries ControllerQryService and the connector
 * lookup again.
 */
package com.misara.mbbcbb.southapi.forward.service;

import com.alibaba.fastjson.JSON;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.southapi.forward.model.ConnectorReturnData;
import com.misara.mbbcbb.southapi.forward.model.ForwardParam;
import com.misara.mbbcbb.southapi.forward.model.ForwardRequest;
import com.misara.mbbcbb.southapi.forward.model.ForwardResponse;
import com.misara.mbbcbb.southapi.forward.model.MessageRequest;
import com.misara.mbbcbb.southapi.forward.model.MessageResponse;
import com.misara.mbbcbb.southapi.forward.setting.RestForwardDefine;
import com.misara.mbbcbb.southapi.forward.setting.UrlDefine;
import com.misara.mbbcbb.southapi.qry.model.SystemInstance;
import com.misara.mbbcbb.southapi.qry.service.ControllerQryService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rest forward service
 */
public final class RestForwardService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RestForwardService.class);

    /**
     * Threshold in milliseconds for the slow-call warning in invoke. The comparison is strict, so
     * a call that takes exactly 5000 ms is not reported.
     */
    private static final long WARN_USE_TIME = 5000L; // 5 seconds

    /**
     * Set only on the options of the connector POST. The connector URL lookup passes no options,
     * so this timeout does not apply to it.
     */
    private static final int TIME_OUT = 300000; // 300 s

    /**
     * Fills the {protocol} placeholder of the connector lookup URL and is also set as the protocol
     * field of every MessageRequest.
     */
    private static final String REST_PROTOCOL = "REST";

    private RestForwardService() {}

    /**
     * invoke interface
     *
     * @param restMethod rest method
     * @param ctrlId controller id
     * @param uri rest forward url
     * @param request rest forward request
     * @return ForwardResponse rest forward response
     * @throws ServiceException ServiceException
     */
    public static ForwardResponse invoke(RestForwardDefine.RestMethod restMethod, String ctrlId, String uri,
        ForwardRequest request) throws ServiceException {
        // All checks run before any remote call. A null method or request, or a null or empty
        // controller id or URI, is rejected. A blank value such as " " passes, because isEmpty
        // only tests for length zero.
        if (restMethod == null || StringUtils.isEmpty(ctrlId) || StringUtils.isEmpty(uri) || request == null) {
            throw new ServiceException("invalid params to doInvoke.");
        }

        ForwardParam forwardParam = new ForwardParam(ctrlId, restMethod, uri, request);
        return invoke(forwardParam);
    }

    /**
     * invoke interface
     *
     * @param forwardParam rest forward param
     * @return ForwardResponse rest forward response
     * @throws ServiceException ServiceException
     */
    public static ForwardResponse invoke(@NonNull ForwardParam forwardParam) throws ServiceException {
        // Only a call that returns is timed and reported. If doInvoke throws, no use-time warning
        // is logged. For example, a call that takes 7200 ms logs the forwarded URL with "use time
        // 7200ms".
        long startTime = System.currentTimeMillis();
        ForwardResponse forwardResponse = doInvoke(forwardParam);

        long useTime = System.currentTimeMillis() - startTime;
        if (useTime > WARN_USE_TIME) {
            LOGGER.warn("[SOUTH_API_USE_TIME_WARN]: url {} use time {}ms", forwardParam.getUrl(), useTime);
        }

        return forwardResponse;
    }

    private static ForwardResponse doInvoke(@NonNull ForwardParam forwardParam) throws ServiceException {
        // An unknown ctrlId ends the call here with a ServiceException that names it, before the
        // connector URL is looked up.
        SystemInstance systemInstance = ControllerQryService.qryController(forwardParam.getCtrlId());
        if (systemInstance == null) {
            throw new ServiceException(
                String.format(Locale.ENGLISH, "not find controller. ctrlId %s", forwardParam.getCtrlId()));
        }

        // The connector is resolved before the message is built, so a failed lookup throws before
        // anything is sent.
        String connectorUrl = qryConnectorUrl();

        MessageRequest messageRequest = buildMeassageRequest(forwardParam.getRestMethod(), forwardParam.getUrl(),
            forwardParam.getForwardRequest(), systemInstance);

        LOGGER.warn("invoke messageRequest {}", JsonUtil.toJson(messageRequest));

        // The outer request to the connector is always JSON, whatever format the forwarded payload
        // uses. The target's own content type is carried inside the message headers.
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader(RestForwardDefine.HeaderField.CONTENT_TYPE_KEY,
            RestForwardDefine.HeaderField.JSON_CONTENT_TYPE);
        restfulParametes.setRawData(JsonUtil.toJson(messageRequest));

        RestfulOptions restfulOptions = new RestfulOptions();
        restfulOptions.setRestTimeout(TIME_OUT);

        // A response that fails isGoodRsp is logged with the request and the response but is not
        // rejected. Parsing continues with whatever the connector returned.
        RestfulResponse response = SecurityRestfulProxy.post(connectorUrl, restfulParametes, restfulOptions);
        if (!RestRspUtil.isGoodRsp(response)) {
            LOGGER.warn("invoke restMethod {} connectorUrl {} messageRequest {} response {}",
                forwardParam.getRestMethod(), connectorUrl, JsonUtil.toJson(messageRequest), JSON.toJSONString(response));
        } else if (LOGGER.isInfoEnabled()) {
            LOGGER.warn("invoke restMethod {} connectorUrl {} messageRequest {} response {}",
                forwardParam.getRestMethod(), connectorUrl, JsonUtil.toJson(messageRequest), JSON.toJSONString(response));
        }

        // The connector body is read as a MessageResponse. Its responseCode and response become
        // the ret and msg of the returned ForwardResponse.
        MessageResponse messageResponse = RestRspUtil.getContent(response, MessageResponse.class);
        return buildForwardResponse(response, messageResponse, forwardParam.getForwardRequest());
    }

    /**
     * Asks for the connector registered for protocol REST and service URL /v1/message. After the
     * placeholder is replaced, the query reads protocol=REST&serviceUrl=/v1/message. A missing
     * body, missing data or empty URL is logged with the raw response and then thrown as a
     * ServiceException.
     */
    private static String qryConnectorUrl() throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader(RestForwardDefine.HeaderField.CONTENT_TYPE_KEY,
            RestForwardDefine.HeaderField.JSON_CONTENT_TYPE);

        RestfulResponse response =
            SecurityRestfulProxy.get(UrlDefine.QRY_CONNECTOR_URL.replace("{protocol}", REST_PROTOCOL),
                restfulParametes);

        ConnectorReturnData returnData = RestRspUtil.getContent(response, ConnectorReturnData.class);
        if (returnData == null || returnData.getData() == null || StringUtils.isEmpty(returnData.getData().getUrl())) {
            LOGGER.warn("qryConnectorUrl faild. response {}", JSON.toJSONString(response));
            throw new ServiceException(
                String.format(Locale.ENGLISH, "invalid return connector url. returnData %s", JsonUtil.toJson(returnData)));
        }

        return returnData.getData().getUrl();
    }

    /**
     * The method is sent as its enum name, for example "PUT". Invoke mode and format are sent as
     * their lower-case values, "sync"/"async" and "xml"/"json". The request's invoke mode and
     * format must be non-null because their values are read directly. The callback URL is set only
     * when it is non-empty.
     */
    private static MessageRequest buildMeassageRequest(RestForwardDefine.RestMethod restMethod, String uri,
        ForwardRequest forwardRequest, SystemInstance systemInstance) {
        MessageRequest messageRequest = new MessageRequest();
        messageRequest.setNativeId(systemInstance.getNativeId());
        messageRequest.setMethod(restMethod.name());
        messageRequest.setUrl(uri);
        messageRequest.setInvokeMode(forwardRequest.getInvokeMode().getValue());

        if (StringUtils.isNotEmpty(forwardRequest.getCallbackPostUrl())) {
            messageRequest.setCallbackPostUrl(forwardRequest.getCallbackPostUrl());
        }

        messageRequest.setFormat(forwardRequest.getFormat().getValue());
        // The timeout is sent as decimal text, so 30 becomes "30".
        messageRequest.setTimeout(String.valueOf(forwardRequest.getTimeout()));
        messageRequest.setProtocol(REST_PROTOCOL);

        messageRequest.setHeaders(buildMessageHeader(forwardRequest.getFormat()));
        messageRequest.setPayload(forwardRequest.getPayload());
        return messageRequest;
    }

    /**
     * Returns the two headers serialized as one JSON string, not as a map. XML sets both
     * Content-Type and Accept to application/xml. Any other format, including null, gets
     * application/json for both.
     */
    private static String buildMessageHeader(RestForwardDefine.ContentFormat format) {
        Map<String, String> header = new HashMap<>(2);
        if (RestForwardDefine.ContentFormat.XML == format) {
            header.put(RestForwardDefine.HeaderField.CONTENT_TYPE_KEY, RestForwardDefine.HeaderField.XML_CONTENT_TYPE);
            header.put(RestForwardDefine.HeaderField.ACCEPT, RestForwardDefine.HeaderField.XML_CONTENT_TYPE);
        } else {
            header.put(RestForwardDefine.HeaderField.CONTENT_TYPE_KEY, RestForwardDefine.HeaderField.JSON_CONTENT_TYPE);
            header.put(RestForwardDefine.HeaderField.ACCEPT, RestForwardDefine.HeaderField.JSON_CONTENT_TYPE);
        }

        return JsonUtil.toJson(header);
    }

    /**
     * ret is the connector's responseCode for the target call, not the outer HTTP status, and
     * ForwardResponseUtil.isSuccessMsg treats any 2xx value as success. The format is copied from
     * the request, and the headers come from the connector's HTTP response.
     */
    private static ForwardResponse buildForwardResponse(RestfulResponse response, MessageResponse messageResponse,
        ForwardRequest forwardRequest) {
        ForwardResponse forwardResponse = new ForwardResponse();
        forwardResponse.setRet(messageResponse.getResponseCode());
        forwardResponse.setFormat(forwardRequest.getFormat());
        forwardResponse.setRespHeaders(response.getRespHeaderMap());
        forwardResponse.setMsg(messageResponse.getResponse());

        return forwardResponse;
    }
}
