/*
 * Sends relation rows of one resource type to the inventory store as add or delete requests. Lists
 * longer than 3000 rows are split into consecutive subList pages, and each page is tried up to
 * three times. Any response RestRspUtil does not judge good is retried, and the third failure
 * throws ServiceException, leaving earlier pages applied. Rows are sent as given, such as the maps
 * from RelationModel.convertModelList.
 */
package com.misara.mbbcbb.syncinv.service;

import static com.misara.mbbcbb.syncinv.setting.InventorySetting.OpertType.ADD;
import static com.misara.mbbcbb.syncinv.setting.InventorySetting.OpertType.DELETE;
import static com.misara.mbbcbb.syncinv.setting.InventorySetting.OwnerType.ANLY_MODEL;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.syncinv.model.InventoryRequest;
import com.misara.mbbcbb.syncinv.setting.InventorySetting.ResType;
import com.misara.mbbcbb.syncinv.utils.DataModelUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RelationService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RelationService.class);

    private static final int MAX_REL_COUNT = 3000;

    private static final int MAX_RETRY_COUNT = 3;

    private RelationService() {

    }

    /**
     * A null list is rejected; an empty list is still sent as one empty request.
     */
    public static void addRel(final ResType resType, final List<Map<String, Object>> relDatas) throws ServiceException {
        if (relDatas == null) {
            LOGGER.error("[Error]: addRel encount invalid relDatas.");
            throw new ServiceException("addRel invalid relDatas");
        }

        LOGGER.warn("[CommonInfo]: addRel resType {} size {}", resType, relDatas.size());

        if (relDatas.size() <= MAX_REL_COUNT) {
            subAddRel(resType, relDatas);
        } else {
            int pageNum = 0;
            do {
                // For example, 7500 rows give the pages [0,3000), [3000,6000) and [6000,7500).
                // Pages are views of the caller's list, not copies.
                subAddRel(resType, relDatas.subList(pageNum * MAX_REL_COUNT, Math.min(relDatas.size(), (pageNum + 1) * MAX_REL_COUNT)));
                pageNum++;
            } while (pageNum * MAX_REL_COUNT < relDatas.size());
        }
    }

    private static void subAddRel(final ResType resType, final List<Map<String, Object>> relDatas) throws ServiceException {
        int retryCount = 0;
        // Each attempt rebuilds the request from the same rows.
        do {
            // 存储关系
            InventoryRequest relInvRequest = DataModelUtil.coverRelInvRequest(ADD, ANLY_MODEL, resType.getName(), relDatas);
            RestfulResponse response = BaseInvService.getOperateInvResonse(relInvRequest);
            // http请求成功认为存储数据成功
            if (RestRspUtil.isGoodRsp(response)) {
                return;
            }
            retryCount++;
            LOGGER.error("[Error]: addRel faild! retryCount {}! msg {}",
                retryCount, response == null ? null : response.getResponseContent());
        } while (retryCount < MAX_RETRY_COUNT);

        throw new ServiceException("addRel faild");
    }

    /**
     * Mirrors addRel, with the same 3000-row paging, using the delete operation.
     */
    public static void delRel(final ResType resType, final List<Map<String, Object>> relDatas) throws ServiceException {
        if (relDatas == null) {
            LOGGER.error("[Error]: delRel encount invalid relDatas.");
            throw new ServiceException("delRel invalid relDatas");
        }

        LOGGER.warn("[CommonInfo]: delRel resType {} size {}", resType, relDatas.size());

        if (relDatas.size() <= MAX_REL_COUNT) {
            subDelRel(resType, relDatas);
        } else {
            int pageNum = 0;
            do {
                subDelRel(resType, relDatas.subList(pageNum * MAX_REL_COUNT, Math.min(relDatas.size(), (pageNum + 1) * MAX_REL_COUNT)));
                pageNum++;
            } while (pageNum * MAX_REL_COUNT < relDatas.size());
        }
    }

    private static void subDelRel(final ResType resType, final List<Map<String, Object>> relDatas) throws ServiceException {
        // Up to three attempts; a null response is logged with a null message and retried like any
        // bad response.
        int retryCount = 0;
        do {
            // 删除关系
            InventoryRequest relInvRequest = DataModelUtil.coverRelInvRequest(DELETE, ANLY_MODEL, resType.getName(), relDatas);
            RestfulResponse response = BaseInvService.getOperateInvResonse(relInvRequest);
            // http请求成功认为删除数据成功
            if (RestRspUtil.isGoodRsp(response)) {
                return;
            }
            retryCount++;
            LOGGER.error("[Error]: delRel faild! retryCount {}! msg {}",
                retryCount, response == null ? null : response.getResponseContent());
        } while (retryCount < MAX_RETRY_COUNT);

        throw new ServiceException("delRel faild");
    }
}
