/*
 * Holds one snapshot of inventory objects and their relations, each grouped by resource type, and
 * merges, filters and resolves ids across such snapshots. Inventories sit in a per-type map keyed
 * by InventoryID, and relations sit in a per-type set. Both outer maps keep insertion order, so
 * types are walked in the order they were first added. addInventory and addRelation validate every
 * entry, and addModel replays another snapshot through them. getOrFillIds with a null map collects
 * outer type ids; with a map keyed by those ids it writes the resolved values back.
 */
package com.misara.mbbcbb.syncinv.model;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.syncinv.setting.InventorySetting;
import com.misara.mbbcbb.syncinv.utils.DataModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class DataModel {
    private static final OssLog LOGGER = OssLogFactory.getLogger(DataModel.class);

    // invs
    private Map<InventorySetting.ResType, Map<InventoryID, InventoryModel>> invDatas = new LinkedHashMap<>();

    // relations
    private Map<InventorySetting.ResType, Set<RelationModel>> relDatas = new LinkedHashMap<>();

    /**
     * Empties both maps in place; callers that fetched them through the getters see them empty
     * too.
     */
    public void clear() {
        if (invDatas != null) {
            invDatas.clear();
        }

        if (relDatas != null) {
            relDatas.clear();
        }
    }

    /**
     * Drops every inventory of one type at once; relations of that type stay in relDatas.
     */
    public void removeInvByResType(InventorySetting.ResType resType) {
        invDatas.remove(resType);
    }

    /**
     * Throws ServiceException for a model failing InventoryModel.isValid, so every stored model
     * has a type with a name and value and a non-empty outerId. The per-type map is created on
     * first use. Adding an id equal to a stored one replaces the model, but HashMap keeps the
     * earlier key object.
     */
    public void addInventory(InventoryModel invModel) throws ServiceException {
        if (!InventoryModel.isValid(invModel)) {
            LOGGER.error("[ERROR]: invalid invModel");
            throw new ServiceException("invalid invModel");
        }

        InventorySetting.ResType resType = invModel.getResId().getResType();
        if (!invDatas.containsKey(resType)) {
            Map<InventoryID, InventoryModel> map = new HashMap<>();
            map.put(invModel.getResId(), invModel);
            invDatas.put(resType, map);
        } else {
            invDatas.get(resType).put(invModel.getResId(), invModel);
        }
    }

    /**
     * Shorthand for the outer-id form of the lookup.
     */
    public List<String> getInvIdByType(InventorySetting.ResType resType) throws ServiceException {
        return getInvIdByType(resType, false);
    }

    /**
     * Adds outer ids for every key, but inner ids only when non-empty, so with isInnerId true the
     * list can be shorter than the map; e.g. three ids of which one is filled give one entry. An
     * unknown type yields an immutable empty list, and a null type throws.
     */
    public List<String> getInvIdByType(InventorySetting.ResType resType, boolean isInnerId) throws ServiceException {
        if (resType == null) {
            throw new ServiceException("invalid params.");
        }

        Map<InventoryID, InventoryModel> inventoryModels = invDatas.get(resType);
        if (MapUtils.isEmpty(inventoryModels)) {
            return Collections.emptyList();
        }

        List<String> ids = new ArrayList<>(inventoryModels.size());
        for (InventoryID invId : inventoryModels.keySet()) {
            if ( !isInnerId) {
                ids.add(invId.getOuterId());
            } else {
                if (StringUtils.isNotEmpty(invId.getInnerId())) {
                    ids.add(invId.getInnerId());
                }
            }
        }

        return ids;
    }
    
    /**
     * Goes through containsInvId, so an invalid id throws instead of returning null; null here
     * means the id is valid but absent.
     */
    public InventoryModel getInventory(InventoryID invId) throws ServiceException {
        return containsInvId(invId) ? invDatas.get(invId.getResType()).get(invId) : null;
    }

    public boolean containsInvId(InventoryID invId) throws ServiceException {
        if ( !InventoryID.isValid(invId)) {
            LOGGER.error("[ERROR]: getInventory invalid invId");
            throw new ServiceException("invalid invId.");
        }

        // The lookup relies on InventoryID equals and hashCode, which match on resType and outerId,
        // and on innerId once both have one.
        return invDatas.containsKey(invId.getResType()) && invDatas.get(invId.getResType()).containsKey(invId);
    }

    /**
     * Relations are filed under the type of their resInv; the HashSet keeps a relation equal to a
     * stored one only once, as decided by RelationModel equality.
     */
    public void addRelation(RelationModel relModel) throws ServiceException {
        if (!RelationModel.isValid(relModel)) {
            LOGGER.error("[ERROR]: addRelation invalid relModel");
            throw new ServiceException("addRelation invalid relModel");
        }

        InventorySetting.ResType resType = relModel.getResInv().getResType();
        if (!relDatas.containsKey(resType)) {
            Set<RelationModel> relations = new HashSet<>();
            relations.add(relModel);
            relDatas.put(resType, relations);
        } else {
            relDatas.get(resType).add(relModel);
        }
    }

    /**
     * Validates the same way as addRelation, then searches only the set for the type of the
     * relation's resInv.
     */
    public boolean containsRel(RelationModel relModel) throws ServiceException {
        if (!RelationModel.isValid(relModel)) {
            LOGGER.error("[ERROR]: containsRel invalid relModel");
            throw new ServiceException("containsRel invalid relModel");
        }

        InventorySetting.ResType resType = relModel.getResInv().getResType();
        return relDatas.containsKey(resType) && relDatas.get(resType).contains(relModel);
    }

    /**
     * Replays each inventory and then each relation of the other snapshot through addInventory and
     * addRelation. The first invalid entry throws, and entries added before it stay in place. The
     * other snapshot's maps are only read.
     */
    public void addModel(DataModel dataModel) throws ServiceException {
        if (dataModel == null || dataModel.getInvDatas() == null || dataModel.getRelDatas() == null) {
            LOGGER.error("[ERROR]: addModel invalid model");
            throw new ServiceException("invalid model");
        }

        for (Map.Entry<InventorySetting.ResType, Map<InventoryID, InventoryModel>> invEntry : dataModel.getInvDatas().entrySet()) {
            for (InventoryModel invModel : invEntry.getValue().values()) {
                addInventory(invModel);
            }
        }

        for (Map.Entry<InventorySetting.ResType, Set<RelationModel>> relEntry : dataModel.getRelDatas().entrySet()) {
            for (RelationModel relModel : relEntry.getValue()) {
                addRelation(relModel);
            }
        }
    }

    // filter 模式 only保留传入模型
    public void filterModel(DataModel dataModel) throws ServiceException {
        // Checks the argument before delegating, so DataModelUtil gets a non-null model with both
        // maps present; inventories are filtered before relations.
        if (dataModel == null || dataModel.getInvDatas() == null || dataModel.getRelDatas() == null) {
            LOGGER.error("[ERROR]: filterModel invalid model");
            throw new ServiceException("invalid model");
        }

        DataModelUtil.filterModelInv(this, dataModel);

        DataModelUtil.filterModelRel(this, dataModel);
    }

    // null表示获取， 非null表示填入
    // 此方法获取的id是 对象类型_资源id的填充
    public List<String> getOrFillIds(Map<String, Map<String, String>> idMap) throws ServiceException {
        // A null map selects collect mode, which needs a set to gather into; fill mode passes a
        // null set, so exactly one of the two arguments handed down is non-null.
        boolean isGet = idMap == null;
        Set<String> outerIds = isGet ? new HashSet<>() : null;

        // Inventories and relations share the same set, so an outer type id found in both is
        // returned once.
        DataModelUtil.gofInv(this, isGet, outerIds, idMap);

        DataModelUtil.gofRel(this, isGet, outerIds, idMap);

        // The HashSet gives the returned list no order; fill mode returns an immutable empty list.
        return isGet ? new ArrayList<>(outerIds): Collections.emptyList();
    }

    /**
     * Stores the reference as given, so later adds write into the caller's map.
     */
    public void setInvDatas(Map<InventorySetting.ResType, Map<InventoryID, InventoryModel>> invDatas) {
        this.invDatas = invDatas;
    }

    public void setRelDatas(Map<InventorySetting.ResType, Set<RelationModel>> relDatas) {
        this.relDatas = relDatas;
    }

    /**
     * Returns the live map, so changes made by the caller alter this model.
     */
    public Map<InventorySetting.ResType, Map<InventoryID, InventoryModel>> getInvDatas() {
        return invDatas;
    }

    public Map<InventorySetting.ResType, Set<RelationModel>> getRelDatas() {
        return relDatas;
    }
}
