/*
 * Saves a DataModel's relations and inventories to the inventory store, one resource type at a
 * time, through RelationService and InventoryService. save validates the model, optionally maps
 * outer IDs to local UUIDs with convertOuterId, then doSave picks add, update or delete. The ID
 * mapping splits the outer IDs into pages of at most 2000 and reuses mappings the ID generator
 * already has. It creates UUIDs only for the rest and hands the merged map back to the model. Each
 * per-type set is converted to row maps just before it is sent.
 */
package com.misara.mbbcbb.syncinv.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.invidgenerator.sdk.IDGenerator;
import com.huawei.nce.anly.inv.cbb.IDGenProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.syncinv.invinf.model.InvQryParam;
import com.misara.mbbcbb.syncinv.model.DataModel;
import com.misara.mbbcbb.syncinv.model.InventoryID;
import com.misara.mbbcbb.syncinv.model.InventoryModel;
import com.misara.mbbcbb.syncinv.model.RelationModel;
import com.misara.mbbcbb.syncinv.setting.InventorySetting.OpertType;
import com.misara.mbbcbb.syncinv.setting.InventorySetting.ResType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拓扑关系/资源 保存层
 *
 */
public final class DataModelService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataModelService.class);

    private DataModelService() {

    }

    /**
     * 保存DataModel数据
     *
     * @param dataModel 待保存的数据
     * @param invQryParam 保存资源使用的参数
     * @param operteType 操作类型
     * @param ifNeedConvertModel 是否需要做模型转换，如果不需要，模型和资源一样，直接传false
     * @throws ServiceException 异常
     */
    public static void save(final DataModel dataModel, final InvQryParam invQryParam, final OpertType operteType,
                            final boolean ifNeedConvertModel) throws ServiceException {
        LOGGER.info("[CommonInfo]:invQryParam:{}", JsonUtil.toJson(invQryParam));
        // Both collections must be present, even if empty; a null one aborts before any remote
        // call.
        if (dataModel == null || dataModel.getInvDatas() == null || dataModel.getRelDatas() == null) {
            LOGGER.error("[Error]: invalid composedVpnModel!");
            throw new ServiceException("invalid composedVpnModel");
        }

        LOGGER.info("[CommonInfo]: inventory size {}, relation size {} OpertType {} ifNeedConvertModel {}",
            dataModel.getInvDatas().size(),
            dataModel.getRelDatas().size(),
            operteType,
            ifNeedConvertModel);

        // 转换序列本地化外端ID
        if (ifNeedConvertModel) {
            // Rewrites the IDs inside dataModel in place, so doSave sends the converted IDs.
            convertOuterId(dataModel);
        }
        doSave(dataModel, operteType);
    }

    private static void doSave(final DataModel dataModel, final OpertType operteType) throws ServiceException {
        // A null operteType makes this switch throw NullPointerException. Any value other than the
        // three handled is rejected with ServiceException.
        switch (operteType) {
        case ADD:
            // 新增数据
            addSave(dataModel);
            break;

        case UPDATE:
            // 更新数据
            updateSave(dataModel);
            break;

        case DELETE:
            // 删除数据
            deleteSave(dataModel);
            break;

        default:
            LOGGER.error("[Error]: invalid operType {}", operteType);
            throw new ServiceException("invalid operType");
        }
    }

    private static void addSave(final DataModel dataModel) throws ServiceException {
        // 1. 新增关系
        for (Entry<ResType, Set<RelationModel>> relMapEntry : dataModel.getRelDatas().entrySet()) {
            // Relations are stored before inventories. A failing type aborts the loop, and types
            // sent earlier stay saved.
            RelationService.addRel(relMapEntry.getKey(), RelationModel.convertModelList(relMapEntry.getValue()));
        }

        // 2. 新增资源
        for (Entry<ResType, Map<InventoryID, InventoryModel>> invMapEntry : dataModel.getInvDatas().entrySet()) {
            InventoryService.addInv(invMapEntry.getKey(), InventoryModel.convertModelList(invMapEntry.getValue()));
        }
    }

    private static void updateSave(final DataModel dataModel) throws ServiceException {
        // 1. 更新关系
        for (Entry<ResType, Set<RelationModel>> relMapEntry : dataModel.getRelDatas().entrySet()) {
            // Update sends relations through the add path; only inventories use the update path.
            RelationService.addRel(relMapEntry.getKey(), RelationModel.convertModelList(relMapEntry.getValue()));
        }

        // 2. 更新资源
        for (Entry<ResType, Map<InventoryID, InventoryModel>> invMapEntry : dataModel.getInvDatas().entrySet()) {
            InventoryService.updateInv(invMapEntry.getKey(), InventoryModel.convertModelList(invMapEntry.getValue()));
        }
    }

    private static void deleteSave(final DataModel dataModel) throws ServiceException {
        // 1. 删除资源
        for (Entry<ResType, Map<InventoryID, InventoryModel>> invMapEntry : dataModel.getInvDatas().entrySet()) {
            // Deletion reverses the add order: inventories first, then relations.
            InventoryService.delInv(invMapEntry.getKey(), InventoryModel.convertModelList(invMapEntry.getValue()));
        }

        // 2. 删除关系
        for (Entry<ResType, Set<RelationModel>> relMapEntry : dataModel.getRelDatas().entrySet()) {
            RelationService.delRel(relMapEntry.getKey(), RelationModel.convertModelList(relMapEntry.getValue()));
        }
    }

    /**
     * 转换输入数据的外端ID为本地ID
     *
     * @param dataModel 待保存的数据
     * @throws ServiceException 获取id异常
     */
    public static void convertOuterId(final DataModel dataModel) throws ServiceException {
        if (dataModel == null) {
            LOGGER.error("[ERROR]: convertOuterId encount invalid dataModel");
            throw new ServiceException("invalid dataModel");
        }

        // Called with null to get the outer IDs to map. An empty list means there is nothing to
        // convert, so no lookup is made.
        List<String> outerIds = dataModel.getOrFillIds(null);
        if (outerIds.isEmpty()) {
            return;
        }

        // Keyed by exid; each value is the mapping row returned by the ID generator proxy.
        Map<String, Map<String, String>> idMap = new HashMap<>(outerIds.size());

        int pageNum = 0;
        do {
            LOGGER.info("[CommonInfo]: convertOuterId qry idgen pageNum: {}", pageNum);
            // For example, 4500 IDs give the pages [0,2000), [2000,4000) and [4000,4500), and
            // pageNum ends at 3, which stops the loop.
            int end = Math.min(outerIds.size(), (pageNum + 1) * MAX_ID_SIZE);
            // 复制分页，避免后续删除影响原列表
            idMap.putAll(getOrCreateIdMap(new ArrayList<>(outerIds.subList(pageNum * MAX_ID_SIZE, end))));
            pageNum++;
        } while (MAX_ID_SIZE * pageNum < outerIds.size());

        // id转换
        dataModel.getOrFillIds(idMap);
    }

    /**
     * Returns mappings keyed by exid. Existing ones are looked up first and new uuids are created
     * only for the rest. Removes found ids from the given list. An IOException fails the call.
     */
    private static Map<String, Map<String, String>> getOrCreateIdMap(List<String> outerIds) throws ServiceException {
        // 获取已经生成的外端ID和ID映射
        Map<String, Map<String, String>> tempIdMap = changeListToMap(IDGenProxy.getIDMapByExids(outerIds));
        try {
            // 获取未生成ID的外端ID
            outerIds.removeAll(tempIdMap.keySet());
            // What remains after removing the known exids needs a new UUID.
            if (CollectionUtils.isNotEmpty(outerIds)){
                // 生成新的ID和外端ID
                List<Map<String, String>> newIdMap = new ArrayList<>(outerIds.size());
                outerIds.forEach(outerId -> {
                    // 生成单个exId和id的对应关系
                    Map<String, String> map = new HashMap<>(2);
                    map.put("exid", outerId);
                    // Each UUID comes from the local generator. The pairs are then registered
                    // through the proxy, and the rows it returns are merged over the lookup
                    // results.
                    map.put("uuid", IDGenerator.getInstance().createID());
                    newIdMap.add(map);
                });
                // 插入exId和id到映射表
                tempIdMap.putAll(changeListToMap(IDGenProxy.createLongidsByExids(newIdMap)));
            }
        }catch (IOException e){
            LOGGER.error("[ERROR]:createLongidsByExids error.errorMsg:{}", e.getMessage());
            // The IOException is wrapped so that save callers see only ServiceException.
            throw new ServiceException("createLongidsByExids failed", e);
        }
        return tempIdMap;
    }

    /**
     * Indexes rows by their "exid" value. If two rows share an exid, the later one wins, and a row
     * without exid is stored under null.
     */
    private static Map<String, Map<String, String>> changeListToMap(List<Map<String, String>> mapList) {
        Map<String, Map<String, String>> idMap = new HashMap<>(mapList.size());
        mapList.forEach(itemMap -> {
            idMap.put(itemMap.get("exid"), itemMap);
        });
        return idMap;
    }

    /**
     * Page size for both ID lookup and ID creation in convertOuterId.
     */
    private static final int MAX_ID_SIZE = 2000;
}
