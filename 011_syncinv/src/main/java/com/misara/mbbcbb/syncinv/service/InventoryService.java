/*
 * Sends inventory rows of one resource type to the inventory store as add, update or delete
 * requests. Large lists are split into batches and each batch is retried. Add and update use
 * batches of at most 3000 rows, delete at most 6000. Each batch gets up to three attempts, and any
 * response RestRspUtil does not judge good counts as a failure. After the third failure the batch
 * throws ServiceException, and batches already sent stay applied.
 */
package com.misara.mbbcbb.syncinv.service;

import static com.misara.mbbcbb.syncinv.setting.InventorySetting.OpertType.ADD;
import static com.misara.mbbcbb.syncinv.setting.InventorySetting.OpertType.DELETE;
import static com.misara.mbbcbb.syncinv.setting.InventorySetting.OpertType.UPDATE;
import static com.misara.mbbcbb.syncinv.setting.InventorySetting.OwnerType.ANLY_MODEL;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.syncinv.model.InventoryRequest;
import com.misara.mbbcbb.syncinv.setting.InventorySetting.ResType;
import com.misara.mbbcbb.syncinv.utils.DataModelUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InventoryService {
    /**
     * Column added to every added row, copied from res_ins_id.
     */
    public static final String UUID = "uuid";
    private static final Logger LOGGER = LoggerFactory.getLogger(InventoryService.class);

    private static final int MAX_INV_COUNT = 3000;

    private static final int MAX_DEL_COUNT = 6000;

    private static final int MAX_RETRY_COUNT = 3;

    private InventoryService() {

    }

    /**
     * A null list is rejected; an empty list still sends one empty request through subAddInv.
     */
    public static void addInv(final ResType resType, final List<Map<String, Object>> datas) throws ServiceException {
        // 新增资源
        if (datas == null) {
            LOGGER.error("[ERROR]: addInv encount invalid datas.");
            throw new ServiceException("invalid datas");
        }

        LOGGER.warn("[Commoninfo]: addInv resType {} size {}", resType, datas.size());

        // For example, 7000 rows are sent as batches of 3000, 3000 and 1000. The buffer is cleared
        // and refilled after each full batch is sent.
        if (datas.size() <= MAX_INV_COUNT) {
            subAddInv(resType, datas);
        } else {
            List<Map<String, Object>> tmpDatas = new ArrayList<>(MAX_INV_COUNT);
            for (Map<String, Object> item : datas) {
                tmpDatas.add(item);
                if (tmpDatas.size() >= MAX_INV_COUNT) {
                    subAddInv(resType, tmpDatas);
                    tmpDatas.clear();
                }
            }
            if (!tmpDatas.isEmpty()) {
                subAddInv(resType, tmpDatas);
            }
        }
    }

    /**
     * Modifies the caller's row maps. Every row gains uuid, plus any column another row in the
     * batch has, filled with null, so all rows carry the same key set.
     */
    private static void subAddInv(final ResType resType, final List<Map<String, Object>> datas) throws ServiceException {
        int retryCount = 0;
        Set<String> columnKeys = new HashSet<>();
        // The alignment is redone on each attempt. On a retry it adds nothing, because the maps
        // already hold every collected key.
        do {
            datas.forEach(itemMap -> {
                // A row without res_ins_id gets a null uuid.
                itemMap.put(UUID, itemMap.get("res_ins_id"));
                itemMap.keySet().forEach(key -> columnKeys.add(key));
            });
            datas.forEach(itemMap -> {
                // 保证key对齐
                columnKeys.forEach(key -> {
                    if (!itemMap.keySet().contains(key)) {
                        itemMap.put(key, null);
                    }
                });
            });
            // 存储数据到资源管理
            InventoryRequest resourceInvReq = DataModelUtil.coverResourceInvRequest(ADD, ANLY_MODEL, resType.getName(), datas);
            // The request is rebuilt from the same rows on each attempt.
            RestfulResponse response = BaseInvService.getOperateInvResonse(resourceInvReq);
            // http请求成功认为存储数据成功
            if (RestRspUtil.isGoodRsp(response)) {
                return;
            }
            // For example, three bad responses leave retryCount at 3, which ends the loop and
            // throws.
            retryCount++;
            LOGGER.error("[Error]: addInv faild! retryCount {}! msg {}",
                retryCount, response == null ? null : response.getResponseContent());
        } while (retryCount < MAX_RETRY_COUNT);

        throw new ServiceException("addInv faild");
    }

    /**
     * Same null check and 3000-row batching as addInv, but rows are sent unchanged, without uuid
     * or column alignment.
     */
    public static void updateInv(final ResType resType, final List<Map<String, Object>> datas) throws ServiceException {
        if (datas == null) {
            LOGGER.error("[Error]: updateInv encount invalid datas.");
            throw new ServiceException("invalid datas");
        }

        LOGGER.warn("[CommonInfo]: updateInv resType {} size {}", resType, datas.size());

        if (datas.size() <= MAX_INV_COUNT) {
            subUpdateInv(resType, datas);
        } else {
            List<Map<String, Object>> tmpDatas = new ArrayList<>(MAX_INV_COUNT);
            for (Map<String, Object> item : datas) {
                tmpDatas.add(item);
                if (tmpDatas.size() >= MAX_INV_COUNT) {
                    subUpdateInv(resType, tmpDatas);
                    tmpDatas.clear();
                }
            }
            if (!tmpDatas.isEmpty()) {
                subUpdateInv(resType, tmpDatas);
            }
        }
    }

    /**
     * Up to three attempts per batch; a null response is logged with a null message and retried.
     */
    private static void subUpdateInv(final ResType resType, final List<Map<String, Object>> datas) throws ServiceException {
        int retryCount = 0;
        do {
            InventoryRequest resourceInvReq = DataModelUtil.coverResourceInvRequest(UPDATE, ANLY_MODEL, resType.getName(), datas);
            RestfulResponse response = BaseInvService.getOperateInvResonse(resourceInvReq);
            // http请求成功认为存储数据成功
            if (RestRspUtil.isGoodRsp(response)) {
                return;
            }
            retryCount++;
            LOGGER.error("[Error]: updateInv faild! retryCount {}! msg {}",
                retryCount, response == null ? null : response.getResponseContent());
        } while (retryCount < MAX_RETRY_COUNT);
        throw new ServiceException("updateInv faild");
    }

    public static void delInv(final ResType resType, final List<Map<String, Object>> datas) throws ServiceException {
        if (datas == null) {
            LOGGER.error("[ERROR]: delInv encount invalid datas.");
            throw new ServiceException("invalid datas");
        }

        LOGGER.warn("[CommonInfo]: delInv resType {} size {}", resType, datas.size());

        // For example, 13000 rows are deleted as [0,6000), [6000,12000) and [12000,13000). Each
        // page is a subList view of the caller's list, so the list must not change structurally
        // while this runs.
        if (datas.size() <= MAX_DEL_COUNT) {
            subDelInv(resType, datas);
        } else {
            int pageNum = 0;
            do {
                subDelInv(resType, datas.subList(pageNum * MAX_DEL_COUNT, Math.min(datas.size(), (pageNum + 1) * MAX_DEL_COUNT)));
                pageNum++;
            } while (pageNum * MAX_DEL_COUNT < datas.size());
        }
    }

    /**
     * Same retry rule as the add and update paths, with the delete operation.
     */
    private static void subDelInv(final ResType resType, final List<Map<String, Object>> datas) throws ServiceException {
        int retryCount = 0;
        do {
            InventoryRequest resourceInvReq = DataModelUtil.coverResourceInvRequest(DELETE, ANLY_MODEL, resType.getName(), datas);
            RestfulResponse response = BaseInvService.getOperateInvResonse(resourceInvReq);
            // http请求成功认为删除数据成功
            if (RestRspUtil.isGoodRsp(response)) {
                return;
            }
            retryCount++;
            LOGGER.error("[Error]: delInv faild! retryCount {}! msg {}",
                retryCount, response == null ? null : response.getResponseContent());
        } while (retryCount < MAX_RETRY_COUNT);

        throw new ServiceException("delInv faild");
    }
}
