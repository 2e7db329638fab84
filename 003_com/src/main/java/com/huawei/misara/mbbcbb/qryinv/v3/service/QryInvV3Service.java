/*
 * Queries resource records and the relations between resources from the performance inventory
 * service, reading every page of the result. Each query sets up a PerfInvQueryService with a
 * resource type, the columns to select and a named filter expression. It then passes getResponse
 * as the transport that posts each page's request body and decodes the reply. After the first page
 * of up to 3000 rows, the returned mark names the page to skip to, and requests repeat until the
 * mark comes back empty. Before paging, queryRelation cuts long ID lists into batches of 150 and
 * concatenates the results of the batches.
 */
package com.huawei.misara.mbbcbb.qryinv.v3.service;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryReqBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryService;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 查询设备资源关系(V3版本)
 */
public final class QryInvV3Service {
    private static final Logger LOGGER = OssLogFactory.getLogger(QryInvV3Service.class);

    /**
     * 分批每批条数
     */
    private static final int SPLIT_COUNT = 150;

    /**
     * 查询资源首次请求的数据条数
     */
    private static final int PAGE_SIZE = 3000;

    /**
     * 查询关系时返回的字段
     */
    private static final List<String> RELATION_COLS = Arrays
            .asList("SRCRESID", "SRC_UUID", "DSTRESID", "DST_UUID", "SERVICETYPE");

    private QryInvV3Service() {

    }

    /**
     * 查询资源
     *
     * @param resType    资源类型
     * @param resInsIds  资源实例ID
     * @param returnCols 返回的列
     * @return 查询的资源
     * @throws ServiceException
     *             异常
     */
    public static Map<String, Map<String, Object>> queryInvetory(String resType, List<String> resInsIds,
            List<String> returnCols) throws ServiceException {
        // When resInsIds is null or empty no filter is added, so the overload below skips the
        // where clause and the query is limited only by resType.
        List<PerfInvFilterBody> filterList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(resInsIds)) {
            // The condition is named resInsId_filter, the same name passed as filterRelation next;
            // the expression refers to this condition by that name.
            filterList.add(new PerfInvFilterBody("resInsId_filter", "res_ins_id", "in", resInsIds));
        }
        return queryInvetory(resType, "resInsId_filter", filterList, returnCols);
    }

    /**
     * 查询资源
     *
     * @param resType
     *            资源类型
     * @param filterRelation
     *            过滤条件
     * @param filterList
     *            过滤条件集合
     * @param returnCols
     *            返回的列
     * @return 资源内容
     * @throws ServiceException
     *             异常
     */
    public static Map<String, Map<String, Object>> queryInvetory(String resType, String filterRelation,
            List<PerfInvFilterBody> filterList, List<String> returnCols) throws ServiceException {
        // A new builder is made for each call, and the same instance serves every page below, so
        // the from, select and where settings made here stay in force while only take and skip
        // change.
        PerfInvQueryService service = new PerfInvQueryService();
        service.from(resType).select(StringUtils.join(returnCols, ","));
        // Both a filter list and a relation expression are needed; if either is missing, the query
        // runs without a where clause.
        if (CollectionUtils.isNotEmpty(filterList) && StringUtils.isNotEmpty(filterRelation)) {
            service.where(filterRelation, filterList);
        }
        // The first page asks for PAGE_SIZE rows, and getResponse performs the POST for this page
        // and every later one.
        PerfInvQueryResponse invQueryResponse = service.take(PAGE_SIZE).queryInventory(QryInvV3Service::getResponse);
        Map<String, Map<String, Object>> result = new HashMap<>();
        // Results are keyed per resource, so a key repeated on a later page replaces the earlier
        // entry.
        result.putAll(invQueryResponse.getInvdata());

        String mark = invQueryResponse.getMark();
        // A null or empty mark ends paging; a non-empty mark means more rows remain.
        while (StringUtils.isNotEmpty(mark)) {
            String[] markArr = mark.split("_");
            // Only the second underscore-separated field of the mark is used, parsed as the page
            // to skip to; a mark with no underscore or a non-numeric second field throws a runtime
            // exception here.
            int pageNo = Integer.parseInt(markArr[1]);
            // Later pages request the page size reported in the previous response rather than
            // PAGE_SIZE.
            invQueryResponse = service.take(invQueryResponse.getPageSize()).skip(pageNo)
                    .queryInventory(QryInvV3Service::getResponse);
            result.putAll(invQueryResponse.getInvdata());
            mark = invQueryResponse.getMark();
        }

        return result;
    }

    /**
     * 分批查询资源之间的关系
     *
     * @param resType
     *            查询关联的资源类型
     * @param srcIDList
     *            源(端)资源ID
     * @param dstIDList
     *            目的(端)资源ID
     * @param serviceType
     *            业务类型
     * @param dstResType
     *            目的(端)关联的资源类型
     * @return 关系列表
     * @throws ServiceException
     *             异常
     */
    public static List<Map<String, Object>> queryRelation(String resType, List<String> srcIDList,
            List<String> dstIDList, String serviceType, String dstResType) throws ServiceException {
        // 分批查询
        if (srcIDList != null && srcIDList.size() > SPLIT_COUNT) {
            List<Map<String, Object>> result = new LinkedList<>();
            // The batch count is the ceiling of size/150: for 301 IDs, (301-1)/150+1 = 3 batches,
            // covering indexes 0–150, 150–300 and 300–301.
            for (int i = 0; i < (srcIDList.size() - 1) / SPLIT_COUNT + 1; i++) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[CommonInfo]: srcIDList splite num {}!", i + 1);
                }
                // Only the source list is cut; dstIDList is passed whole with each batch, and the
                // batch results are appended in order with duplicates kept.
                result.addAll(queryRelationSegment(resType,
                        srcIDList.subList(i * SPLIT_COUNT, Math.min((i + 1) * SPLIT_COUNT, srcIDList.size())),
                        dstIDList, serviceType, dstResType));
            }
            return result;
        } else if (dstIDList != null && dstIDList.size() > SPLIT_COUNT) {
            // This branch is reached only when the source list has 150 or fewer entries or is
            // null, so at most one of the two lists is ever split.
            List<Map<String, Object>> result = new LinkedList<>();
            for (int i = 0; i < (dstIDList.size() - 1) / SPLIT_COUNT + 1; i++) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[CommonInfo]: dstIDList splite num {}!", i + 1);
                }
                result.addAll(
                        queryRelationSegment(resType, srcIDList,
                                dstIDList.subList(i * SPLIT_COUNT,
                                        Math.min((i + 1) * SPLIT_COUNT, dstIDList.size())),
                                serviceType, dstResType));
            }
            return result;
        } else {
            // Neither list exceeds 150 entries, so one segment query covers the whole request.
            return queryRelationSegment(resType, srcIDList, dstIDList, serviceType, dstResType);
        }
    }

    /**
     * 查询关系内部方法
     *
     * @param resType
     *            查询关联的资源类型
     * @param srcIDList
     *            源(端)资源ID
     * @param dstIDList
     *            目的(端)资源ID
     * @param serviceType
     *            业务类型
     * @param dstResType
     *            目的(端)关联的资源类型
     * @return 查询的资源
     * @throws ServiceException
     *             异常
     */
    private static List<Map<String, Object>> queryRelationSegment(String resType, List<String> srcIDList,
            List<String> dstIDList, String serviceType, String dstResType) throws ServiceException {
        // filterRelation collects the names of the conditions in use joined by " and ", and each
        // name matches a PerfInvFilterBody of the same name in filterList.
        String filterRelation = "";
        List<PerfInvFilterBody> filterList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(srcIDList)) {
            // With source IDs and a service type given, the string becomes "001_filter", then
            // "001_filter and 003_filter".
            filterRelation = StringUtils.isEmpty(filterRelation) ? "001_filter" : filterRelation + " and 001_filter";
            filterList.add(new PerfInvFilterBody("001_filter", "SRC_UUID", "in", srcIDList));
        }
        if (CollectionUtils.isNotEmpty(dstIDList)) {
            filterRelation = StringUtils.isEmpty(filterRelation) ? "002_filter" : filterRelation + " and 002_filter";
            filterList.add(new PerfInvFilterBody("002_filter", "DST_UUID", "in", dstIDList));
        }
        if (StringUtils.isNotEmpty(serviceType)) {
            filterRelation = StringUtils.isEmpty(filterRelation) ? "003_filter" : filterRelation + " and 003_filter";
            // Service type and destination resource type are matched with "=", while the two ID
            // lists are matched with "in".
            filterList.add(new PerfInvFilterBody("003_filter", "SERVICETYPE", "=", serviceType));
        }
        if (StringUtils.isNotEmpty(dstResType)) {
            filterRelation = StringUtils.isEmpty(filterRelation) ? "004_filter" : filterRelation + " and 004_filter";
            filterList.add(new PerfInvFilterBody("004_filter", "DST_RESTYPE", "=", dstResType));
        }

        PerfInvQueryService service = new PerfInvQueryService();
        // Unlike queryInvetory, where is called without a guard, so when no IDs or types are given
        // it receives an empty expression and an empty filter list.
        service.from(resType).select(StringUtils.join(RELATION_COLS, ",")).where(filterRelation, filterList);
        // queryLink is used instead of queryInventory; relation rows come back from getRelData as
        // a list, so rows repeated across pages are all kept.
        PerfInvQueryResponse invQueryResponse = service.take(PAGE_SIZE).queryLink(QryInvV3Service::getResponse);
        List<Map<String, Object>> result = new ArrayList<>();
        result.addAll(invQueryResponse.getRelData());

        String mark = invQueryResponse.getMark();
        // Paging follows the same mark rule as queryInvetory.
        while (StringUtils.isNotEmpty(mark)) {
            String[] markArr = mark.split("_");
            int pageNo = Integer.parseInt(markArr[1]);
            invQueryResponse = service.take(invQueryResponse.getPageSize()).skip(pageNo)
                    .queryLink(QryInvV3Service::getResponse);
            result.addAll(invQueryResponse.getRelData());
            mark = invQueryResponse.getMark();
        }

        return result;
    }

    /**
     * This is the transport callback for every page. A ServiceException from the POST is logged
     * and rethrown, so the paging loops fail with it rather than go on with partial data.
     */
    private static PerfInvQueryResponse getResponse(PerfInvQueryReqBody body) throws ServiceException {
        PerfInvQueryResponse resultData;
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            // The URL and the request both come from the body built by PerfInvQueryService, so
            // this one callback serves both inventory and relation queries.
            restfulParametes.putHttpContextHeader("Content-Type", "application/json");
            restfulParametes.setRawData(JsonUtil.toJson(body.getRequest()));

            RestfulOptions options = new RestfulOptions();
            options.setRestTimeout(1800000); // 设置请求响应时间，当前30分钟
            // 不限制数据响应大小
            options.setBodySize(Integer.MAX_VALUE);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("qryInventory request {}", JsonUtil.toJson(body.getRequest()));
            }
            RestfulResponse response = SecurityRestfulProxy.post(body.getUrl(), restfulParametes, options);
            // The decoded response carries the mark and page size that drive the callers' paging
            // loops.
            resultData = RestRspUtil.getContent(response, PerfInvQueryResponse.class);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("qryInventory result :{}.", JsonUtil.toJson(resultData));
            }
        } catch (ServiceException e) {
            LOGGER.error("qryInventory error.errorMsg:{}", e);
            throw e;
        }
        return resultData;
    }
}
