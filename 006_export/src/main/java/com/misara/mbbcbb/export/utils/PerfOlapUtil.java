/*
 * Wraps three REST calls to the analyzer's async history-data service. One posts a query as JSON
 * to start a task. The other two send a task id under the exportId parameter: one reads the task's
 * export status, and the other fetches a row range of its data from the same path used for
 * submission. Each call turns a response that RestRspUtil rejects into a ServiceException and
 * otherwise maps the body into a response object; the class keeps no state between calls.
 */
package com.misara.mbbcbb.export.utils;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.utraffic.mbbcbb.qryolap.model.ReportData;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.export.model.AsyncQueryDataStatusRsp;
import com.misara.mbbcbb.export.model.AsyncQueryDataTaskRsp;
import com.misara.mbbcbb.export.setting.PerOlapUrlDefine;
import com.misara.mbbcbb.qryolap.model.NewModelRequestEx;

public final class PerfOlapUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(PerfOlapUtil.class);
    /**
     * 120 * 1000 ms is a 120-second timeout, applied only to the result fetch; the other two calls
     * use default options.
     */
    private static final int REST_TIMEOUT = 120 * 1000;
    /**
     * 100 * 1024 * 1024 sets a body-size limit of 104,857,600 bytes (100 MiB) for the result
     * fetch.
     */
    private static final int REST_OPTION_BODY_SIZE = 100 * 1024 * 1024;
    private static final String TASK_ID_KEY = "exportId";


    private PerfOlapUtil() {
    }

    /**
     * 向olap发送异步指标数据请求
     *
     * @param qry 请求参数
     * @return 解析响应成AsyncQueryDataTaskRsp对象
     * @throws ServiceException 异步查询任务发送异常
     */
    public static AsyncQueryDataTaskRsp sendAsyncQueryDataTask(NewModelRequestEx qry) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        // The query is serialized with JsonUtil into the raw body, so the JSON content type header
        // is set to match.
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        restfulParametes.setRawData(JsonUtil.toJson(qry));
        LOGGER.info("[INFO] start send asnyc query task");
        RestfulResponse restfulResponse = SecurityRestfulProxy.post(PerOlapUrlDefine.ASYNC_QUERY_DATA_TASK_URL, restfulParametes);
        LOGGER.info("[INFO] finish async query task");
        if (!RestRspUtil.isGoodRsp(restfulResponse)) {
            LOGGER.error("[ERROR] async query data task send failed ,response retcode is not 20x");
            throw new ServiceException("async query data task send failed");
        }
        return RestRspUtil.getContent(restfulResponse, AsyncQueryDataTaskRsp.class);
    }

    /**
     * 获取olap提交的异步查询性能数据的下载结果
     *
     * @param taskId 远程服务返回的异步任务ID
     * @param start  起始行号
     * @param end    结束行号
     * @return 解析响应成ReportData对象
     * @throws ServiceException 异步查询结果异常
     */
    public static ReportData getAsyncQueryDataTaskResult(String taskId, int start, int end) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        // Start and end travel as string query parameters. The same ASYNC_QUERY_DATA_TASK_URL
        // answers this GET with report rows, while the POST above creates the task.
        restfulParametes.put(TASK_ID_KEY, taskId);
        restfulParametes.put("start", String.valueOf(start));
        restfulParametes.put("end", String.valueOf(end));
        // Options are built fresh for each call, so changing these limits affects only this fetch.
        RestfulOptions restOptions = new RestfulOptions();
        restOptions.setRestTimeout(REST_TIMEOUT);
        restOptions.setBodySize(REST_OPTION_BODY_SIZE);
        LOGGER.info("[INFO] start query async data task resut ,taskId {},start {},end {}", taskId, start, end);
        RestfulResponse response = SecurityRestfulProxy.get(PerOlapUrlDefine.ASYNC_QUERY_DATA_TASK_URL, restfulParametes,
                restOptions);
        if (!RestRspUtil.isGoodRsp(response)) {
            LOGGER.error("[ERROR]  get async query data task Result failed,taskId {}, start {},end {}", taskId, start, end);
            throw new ServiceException("get async query data task Result failed");
        }
        return RestRspUtil.getContent(response, ReportData.class);
    }

    /**
     * 获取olap 提交的异步任务的执行状态
     *
     * @param exportId 远程服务返回的异步任务执行ID
     * @return 解析成AsyncQueryDataStatusRsp对象
     * @throws ServiceException 异步查询状态异常
     */
    public static AsyncQueryDataStatusRsp getAsyncQueryTaskStatus(String exportId) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.put(TASK_ID_KEY, exportId);
        LOGGER.info("[INFO] start send async task status query");
        RestfulResponse restfulResponse = SecurityRestfulProxy.get(PerOlapUrlDefine.ASYNC_QUERY_DATA_TASK_STATUS_URL, restfulParametes);
        LOGGER.info("[INFO] finish send async task status query");
        if (!RestRspUtil.isGoodRsp(restfulResponse)) {
            LOGGER.error("[ERROR] query async task status failed ,response retcode is not 20x");
            throw new ServiceException("query async task status failed");
        }
        return RestRspUtil.getContent(restfulResponse, AsyncQueryDataStatusRsp.class);
    }
}
