/*
 * Calls the fault service's REST endpoints for current alarms and alarm logs. It can query alarm
 * serial numbers by a filter, fetch alarm records by those numbers, fetch a reason with its repair
 * suggestion, and report alarms. Each method sets a JSON Content-Type on RestfulParametes and
 * calls SecurityRestfulProxy with a path from UrlDefine. Query results are then mapped into model
 * types by RestRspUtil. The query and detail methods come in matching pairs, one pair for current
 * alarms and one for alarm logs. The only shared state is the static logger.
 */
package com.misara.mbbcbb.qryalarm.service;

import com.alibaba.fastjson.JSONObject;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.misara.mbbcbb.qryalarm.fmaccessservice.model.AlarmReason;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.AlarmQueryParam;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.CsnsQueryResult;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.Record;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.qryalarm.setting.UrlDefine;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 活动告警查询-自助网管
 * 对接FM
 */
public final class CurrentAlarmQryService {
    private static final Logger LOGGER = OssLogFactory.getLogger(CurrentAlarmQryService.class);

    private CurrentAlarmQryService() {
    }

    /**
     * 查询当前告警列表
     */
    public static CsnsQueryResult qryCurrentAlarm(AlarmQueryParam queryParam) throws ServiceException {
        // The info-level check ensures queryParam is serialized to JSON only when the log line
        // will actually be written.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryCurrentAlarm request {}", JsonUtil.toJson(queryParam));
        }
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        restfulParametes.setRawData(JsonUtil.toJson(queryParam));
        // The filter goes in a POST body. Turning the response into a CsnsQueryResult, including
        // any failure, is left to RestRspUtil.getContent.
        RestfulResponse response = SecurityRestfulProxy.post(UrlDefine.QRY_CURRENT_ALARM_URL, restfulParametes);
        CsnsQueryResult result = RestRspUtil.getContent(response, CsnsQueryResult.class);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryCurrentAlarm response {}", JsonUtil.toJson(result));
        }
        return result;
    }

    /**
     * 查询告警详情
     */
    public static List<Record> qryAlarmDetail(List<Integer> csnss) throws ServiceException {
        // A null or empty list returns an immutable empty list without calling the service.
        if (CollectionUtils.isEmpty(csnss)) {
            return Collections.emptyList();
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryAlarmDetail request {}", JsonUtil.toJson(csnss));
        }
        // Each serial number becomes a repeated csns parameter, so [3, 7] gives "?csns=3&csns=7".
        // Integer values produce only digits and a minus sign, so no URL encoding is applied.
        String queryString = "?" +
                csnss.stream().map(csns -> "csns=" + csns).collect(Collectors.joining("&"));
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        // The serial numbers travel in the query string of a GET with no body. The JSON
        // Content-Type header is still set.
        RestfulResponse response = SecurityRestfulProxy.get(UrlDefine.QRY_ALARM_DETAIL_URL + queryString, restfulParametes);
        List<Record> result = RestRspUtil.getContentList(response, Record.class);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryAlarmDetail response {}", JsonUtil.toJson(result));
        }
        return result;
    }

    /**
     * 查询告警原因与修复建议
     */
    public static AlarmReason qryAlarmReasonAndSuggestion(String alarmGroupId, String alarmId, String reasonId) throws ServiceException {
        // The three values fill the template's %s slots in order. For example, ("g1", "a2", "r3")
        // gives ".../alarm-reasons/detail/g1/a2/r3", and a null argument is written as "null".
        String url = String.format(Locale.ENGLISH, UrlDefine.QRY_ALARM_SUGGESTION_URL, alarmGroupId, alarmId, reasonId);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qry alarm suggestion url: {}", url);
        }
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        RestfulResponse response = SecurityRestfulProxy.get(url, restfulParametes);

        AlarmReason result = RestRspUtil.getContent(response, AlarmReason.class);
        if (LOGGER.isInfoEnabled()) {
            // Only the repair action is logged, not the whole result object.
            LOGGER.info("qryAlarmReasonAndSuggestion response:{}", result.getRepairAction());
        }
        return result;
    }

    /**
     * 上报告警
     */
    public static void reportAlarm(List<Record> recordList) throws ServiceException {
        // An empty or null list only logs a warning and returns, sending no request and throwing
        // nothing.
        if (CollectionUtils.isEmpty(recordList)) {
            LOGGER.warn("[WARN] recordList is empty, no need to report.");
            return;
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("reportAlarm request is {}", JsonUtil.toJson(recordList));
        }
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        restfulParametes.setRawData(JsonUtil.toJson(recordList));
        // The records are sent as a JSON array in a PUT request, and nothing is returned on
        // success.
        RestfulResponse response = SecurityRestfulProxy.put(UrlDefine.REPORT_ALARM_URL, restfulParametes);
        // The failure handling matches putDefinitions: a missing response and a non-success
        // response are each logged and then thrown as a ServiceException.
        if (response == null) {
            LOGGER.error("[ERROR] no response for report alarm.");
            throw new ServiceException("no response for report alarm.");
        }
        if (!RestRspUtil.isGoodRsp(response)) {
            LOGGER.error("async report alarm failed ,response retcode is not 20x,response = {}", JSONObject.toJSONString(response));
            throw new ServiceException("report alarm failed");
        }
    }

    /**
     * 历史告警查询
     */
    public static CsnsQueryResult qryAlarmLogs(AlarmQueryParam queryParam) throws ServiceException {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryCurrentAlarm request {}", JsonUtil.toJson(queryParam));
        }
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        restfulParametes.setRawData(JsonUtil.toJson(queryParam));
        // This follows the same POST-and-map steps as qryCurrentAlarm, but targets the alarm-logs
        // serial-number endpoint, so it returns historical matches.
        RestfulResponse response = SecurityRestfulProxy.post(UrlDefine.QRY_ALARM_LOGS_URL, restfulParametes);
        CsnsQueryResult result = RestRspUtil.getContent(response, CsnsQueryResult.class);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryCurrentAlarm response {}", JsonUtil.toJson(result));
        }
        return result;
    }

    /**
     * 查询历史告警详情
     */
    public static List<Record> qryAlarmLogsDetail(List<Integer> csnss) throws ServiceException {
        // As with current-alarm details, an empty or null list returns an empty list without a
        // request.
        if (CollectionUtils.isEmpty(csnss)) {
            return Collections.emptyList();
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryAlarmDetail request {}", JsonUtil.toJson(csnss));
        }
        String queryString = "?" +
                csnss.stream().map(csns -> "csns=" + csns).collect(Collectors.joining("&"));
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        // The query string is built exactly as in qryAlarmDetail. Only the base path differs,
        // pointing at alarm-logs.
        RestfulResponse response = SecurityRestfulProxy.get(UrlDefine.QRY_ALARM_LOS_DETAIL + queryString, restfulParametes);
        List<Record> result = RestRspUtil.getContentList(response, Record.class);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryAlarmDetail response {}", JsonUtil.toJson(result));
        }
        return result;
    }
}
