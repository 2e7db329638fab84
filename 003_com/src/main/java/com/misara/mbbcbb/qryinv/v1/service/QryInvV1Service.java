/*
 * Queries resource relations through PerfInvRelService, splitting long ID lists into batches of
 * 150 so that each GET is bounded. queryGPRelation splits the source list when it has more than
 * 150 entries, and otherwise the destination list. It concatenates the relation maps returned for
 * each batch in order.
 */
package com.misara.mbbcbb.qryinv.v1.service;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.qryinv.v1.model.PerfInvRelDatas;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 查询设备资源关系( V1版本-GP)
 */
public final class QryInvV1Service {
    private static final Logger LOGGER = OssLogFactory.getLogger(QryInvV1Service.class);

    /**
     * 分批每批条数
     */
    private static final int SPLIT_COUNT = 150;

    private QryInvV1Service() {

    }

    /**
     * 分批查询资源关系
     *
     * @param resType
     *            资源类型
     * @param srcIDList
     *            源端ID
     * @param dstIDList
     *            目的端ID
     * @param dstResType
     *            目的端类型
     * @return 关系列表
     * @throws ServiceException
     *             异常
     */
    public static List<Map<String, Object>> queryGPRelation(String resType, List<String> srcIDList,
            List<String> dstIDList, String dstResType) throws ServiceException {
        // 分批查询
        if (srcIDList != null && srcIDList.size() > SPLIT_COUNT) {
            List<Map<String, Object>> result = new LinkedList<>();
            // For 151 source IDs, (151-1)/150+1 = 2 batches, covering indexes 0–150 and 150–151.
            for (int i = 0; i < (srcIDList.size() - 1) / SPLIT_COUNT + 1; i++) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[CommonInfo]: srcIDList splite num {}!", i + 1);
                }
                // dstIDList is passed unsplit with every source batch.
                result.addAll(queryGPRelationSegment(resType,
                        srcIDList.subList(i * SPLIT_COUNT, Math.min((i + 1) * SPLIT_COUNT, srcIDList.size())),
                        dstIDList, dstResType));
            }
            return result;
        } else if (dstIDList != null && dstIDList.size() > SPLIT_COUNT) {
            // This branch is reached only when the source list has 150 or fewer entries or is
            // null.
            List<Map<String, Object>> result = new LinkedList<>();
            for (int i = 0; i < (dstIDList.size() - 1) / SPLIT_COUNT + 1; i++) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[CommonInfo]: dstIDList splite num {}!", i + 1);
                }
                result.addAll(queryGPRelationSegment(resType, srcIDList,
                        dstIDList.subList(i * SPLIT_COUNT, Math.min((i + 1) * SPLIT_COUNT, dstIDList.size())),
                        dstResType));
            }
            return result;
        } else {
            // Neither list exceeds 150 entries, so one GET covers the request.
            return queryGPRelationSegment(resType, srcIDList, dstIDList, dstResType);
        }
    }

    private static List<Map<String, Object>> queryGPRelationSegment(String resType, List<String> srcIDList,
            List<String> dstIDList, String dstResType) throws ServiceException {
        PerfInvRelDatas perfInvRelDatas;
        try {
            // dsrcIDList is passed as null here, so that parameter is never sent; only the map's
            // values are kept, and the keys the server returned are dropped.
            perfInvRelDatas = PerfInvRelService.queryInvRel(resType, srcIDList, dstIDList, dstResType, null);
            return new ArrayList<>(perfInvRelDatas.getDatas().values());
        } catch (ServiceException e) {
            LOGGER.error("getGPInvRelation error {}", e.getMessage());
            // A failure is rethrown as a new ServiceException with the original as its cause; one
            // failing batch aborts the whole batched query, and the results of earlier batches are
            // not returned.
            throw new ServiceException("queryGPInvRelation failed", e);
        }
    }

}
