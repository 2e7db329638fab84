/*
 * Reconciles inventory and relation data held in DataModel objects. The filter methods strip from
 * one model whatever a second model already holds. The operator methods split an overlap three
 * ways: they move shared entries out of the filter model into an update model, then delete those
 * entries from the first model. The gof methods run gofIds over every inventory and, when isGet is
 * false, rebuild the containers around the changed ids. All changes are made in place on the maps
 * and sets the DataModel getters return, with removals done through iterators mid-loop.
 */
package com.misara.mbbcbb.syncinv.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.syncinv.model.DataModel;
import com.misara.mbbcbb.syncinv.model.InventoryID;
import com.misara.mbbcbb.syncinv.model.InventoryModel;
import com.misara.mbbcbb.syncinv.model.InventoryRequest;
import com.misara.mbbcbb.syncinv.model.RelationModel;
import com.misara.mbbcbb.syncinv.setting.InventorySetting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

public final class DataModelUtil {

    private DataModelUtil() {
    }

    /**
     * Removes from filterDataModel every inventory whose id dataModel contains, then drops any
     * resource type whose map is left empty; dataModel is only read. Example: filter holds A and B
     * under one type and dataModel holds B, so only A remains.
     */
    public static void filterModelInv(@NonNull DataModel dataModel, @NonNull DataModel filterDataModel)
            throws ServiceException {

        Iterator<Map.Entry<InventorySetting.ResType, Map<InventoryID, InventoryModel>>> invMapIterator =
                filterDataModel.getInvDatas().entrySet().iterator();

        while (invMapIterator.hasNext()) {
            Map.Entry<InventorySetting.ResType, Map<InventoryID, InventoryModel>> invMapEntry =
                    invMapIterator.next();
            Iterator<Map.Entry<InventoryID, InventoryModel>> invIterator =
                    invMapEntry.getValue().entrySet().iterator();

            while (invIterator.hasNext()) {
                Map.Entry<InventoryID, InventoryModel> invEntry = invIterator.next();

                if (dataModel.containsInvId(invEntry.getKey())) {
                    // Removing through the iterator keeps the ongoing iteration valid.
                    invIterator.remove();
                }
            }

            // Checked after the inner loop, so a type with no inventories left is not kept as an
            // empty entry.
            if (invMapEntry.getValue().isEmpty()) {
                invMapIterator.remove();
            }
        }
    }

    /**
     * Relation counterpart of filterModelInv: drops from filterDataModel each relation that
     * dataModel.containsRel reports, then any type whose set empties.
     */
    public static void filterModelRel(@NonNull DataModel dataModel, @NonNull DataModel filterDataModel)
            throws ServiceException {

        Iterator<Map.Entry<InventorySetting.ResType, Set<RelationModel>>> relMapIterator =
                filterDataModel.getRelDatas().entrySet().iterator();

        while (relMapIterator.hasNext()) {
            Map.Entry<InventorySetting.ResType, Set<RelationModel>> relMapEntry = relMapIterator.next();
            Iterator<RelationModel> relIterator = relMapEntry.getValue().iterator();

            while (relIterator.hasNext()) {
                RelationModel rel = relIterator.next();
                if (dataModel.containsRel(rel)) {
                    relIterator.remove();
                }
            }

            if (relMapEntry.getValue().isEmpty()) {
                relMapIterator.remove();
            }
        }
    }

    /**
     * Passes isGet, outerIds and idMap to gofIds on every inventory. With isGet true the maps keep
     * their shape. With isGet false each per-type map is replaced by one keyed by resource id, and
     * if two inventories now share an id, the one met later wins.
     */
    public static void gofInv(@NonNull DataModel dataModel, boolean isGet, Set<String> outerIds, Map<String, Map<String, String>> idMap) {

        for (Map.Entry<InventorySetting.ResType, Map<InventoryID, InventoryModel>> invsEntry: dataModel.getInvDatas().entrySet()) {

            Map<InventoryID, InventoryModel> filledInvModelMap = new HashMap<>(invsEntry.getValue().size());

            for (Map.Entry<InventoryID, InventoryModel> invEntry: invsEntry.getValue().entrySet()) {
                // Re-key by the resource id as it stands after gofIds
                InventoryModel inventory = invEntry.getValue();
                inventory.gofIds(isGet, outerIds, idMap);
                if (!isGet) {
                    filledInvModelMap.put(inventory.getResId(), inventory);
                }
            }

            if (!isGet) {
                // setValue on the current entry swaps the map without a structural change to the
                // outer map, so the enclosing loop stays valid.
                invsEntry.setValue(filledInvModelMap);
            }
        }
    }


    /**
     * Applies gofIds to both inventories of every relation. With isGet false each set is rebuilt,
     * so every relation is placed by its hash after its ids changed, and relations that have
     * become equal collapse into one.
     */
    public static void gofRel(@NonNull DataModel dataModel, boolean isGet, Set<String> outerIds, Map<String, Map<String, String>> idMap) {

        for (Map.Entry<InventorySetting.ResType, Set<RelationModel>> relsEntry: dataModel.getRelDatas().entrySet()) {

            Set<RelationModel> filledRelSet = new HashSet<>(relsEntry.getValue().size());

            for (RelationModel relationModel : relsEntry.getValue()) {
                relationModel.getResInv().gofIds(isGet, outerIds, idMap);
                relationModel.getDstResInv().gofIds(isGet, outerIds, idMap);

                if (!isGet) {
                    filledRelSet.add(relationModel);
                }
            }

            if (!isGet) {
                relsEntry.setValue(filledRelSet);
            }
        }
    }

    /**
     * Builds a relation request from the action and owner names plus resType and datas;
     * coverResourceInvRequest differs only in sending the RESOURCE data type name.
     */
    public static InventoryRequest coverRelInvRequest(InventorySetting.OpertType action, InventorySetting.OwnerType owner, String resType, List<Map<String, Object>> datas) {
        return new InventoryRequest(action.getName(), owner.getName(), resType, InventorySetting.DataType.RELATION.getName(), datas);
    }

    public static InventoryRequest coverResourceInvRequest(InventorySetting.OpertType action, InventorySetting.OwnerType owner, String resType, List<Map<String, Object>> datas) {
        return new InventoryRequest(action.getName(), owner.getName(), resType,InventorySetting.DataType.RESOURCE.getName(), datas);
    }

    /**
     * Moves each inventory that is in both filterDataModel and dataModel out of filterDataModel
     * into a new map that becomes updateModel's inventory data, then removes every id now in
     * updateModel from dataModel. Example: filter holds A and B and dataModel holds B and C, so
     * filter keeps A, dataModel keeps C and updateModel holds filterDataModel's B.
     */
    public static void operatorModelInv(@NonNull DataModel dataModel, @NonNull DataModel filterDataModel, DataModel updateModel)
            throws ServiceException {

        // LinkedHashMap keeps resource types in the order they are met in filterDataModel.
        Map<InventorySetting.ResType, Map<InventoryID, InventoryModel>> invDatas = new LinkedHashMap<>();

        Iterator<Map.Entry<InventorySetting.ResType, Map<InventoryID, InventoryModel>>> invDeleteMapIterator =
                filterDataModel.getInvDatas().entrySet().iterator();

        while (invDeleteMapIterator.hasNext()) {
            Map.Entry<InventorySetting.ResType, Map<InventoryID, InventoryModel>> invMapEntry =
                    invDeleteMapIterator.next();
            Iterator<Map.Entry<InventoryID, InventoryModel>> invIterator =
                    invMapEntry.getValue().entrySet().iterator();
            Map<InventoryID, InventoryModel> invDataMap = new HashMap<>();

            while (invIterator.hasNext()) {
                Map.Entry<InventoryID, InventoryModel> invEntry = invIterator.next();

                if (dataModel.containsInvId(invEntry.getKey())) {
                    invDataMap.put(invEntry.getKey(), invEntry.getValue());
                    invIterator.remove();
                }
            }

            // Only types with at least one shared id get an entry in the update map.
            if (!invDataMap.isEmpty()) {
                invDatas.put(invMapEntry.getKey(), invDataMap);
            }

            if (invMapEntry.getValue().isEmpty()) {
                invDeleteMapIterator.remove();
            }
        }

        // With no overlap, updateModel is never dereferenced, so it may be null in that case and
        // dataModel stays unchanged.
        if (!invDatas.isEmpty()) {
            updateModel.setInvDatas(invDatas);

            // This pass must follow setInvDatas, because it decides what to drop by asking
            // updateModel.containsInvId.
            Iterator<Map.Entry<InventorySetting.ResType, Map<InventoryID, InventoryModel>>> invAddMapIterator =
                    dataModel.getInvDatas().entrySet().iterator();

            while (invAddMapIterator.hasNext()) {
                Map.Entry<InventorySetting.ResType, Map<InventoryID, InventoryModel>> invMapEntry =
                        invAddMapIterator.next();
                Iterator<Map.Entry<InventoryID, InventoryModel>> invIterator =
                        invMapEntry.getValue().entrySet().iterator();

                while (invIterator.hasNext()) {
                    Map.Entry<InventoryID, InventoryModel> invEntry = invIterator.next();

                    if (updateModel.containsInvId(invEntry.getKey())) {
                        invIterator.remove();
                    }
                }

                if (invMapEntry.getValue().isEmpty()) {
                    invAddMapIterator.remove();
                }
            }
        }
    }

    /**
     * Relation version of operatorModelInv: relations that dataModel.containsRel reports move from
     * filterDataModel into per-type sets that become updateModel's relation data, and then
     * dataModel loses every relation updateModel contains.
     */
    public static void operatorModelRel(@NonNull DataModel dataModel, @NonNull DataModel filterDataModel, DataModel updateModel)
            throws ServiceException {

        Iterator<Map.Entry<InventorySetting.ResType, Set<RelationModel>>> relDeleteMapIterator =
                filterDataModel.getRelDatas().entrySet().iterator();

        Map<InventorySetting.ResType, Set<RelationModel>> relDatas = new LinkedHashMap<>();

        while (relDeleteMapIterator.hasNext()) {
            Map.Entry<InventorySetting.ResType, Set<RelationModel>> relMapEntry = relDeleteMapIterator.next();
            Iterator<RelationModel> relIterator = relMapEntry.getValue().iterator();

            while (relIterator.hasNext()) {
                RelationModel rel = relIterator.next();
                if (dataModel.containsRel(rel)) {
                    // Sets are created lazily, so a type gets an entry only once it has a shared
                    // relation.
                    if (relDatas.containsKey(relMapEntry.getKey())) {
                        relDatas.get(relMapEntry.getKey()).add(rel);
                    } else {
                        Set<RelationModel> filledRelSet = new HashSet<>();
                        filledRelSet.add(rel);
                        relDatas.put(relMapEntry.getKey(), filledRelSet);
                    }

                    relIterator.remove();
                }
            }

            if (relMapEntry.getValue().isEmpty()) {
                relDeleteMapIterator.remove();
            }
        }

        // As with inventories, updateModel is used only when something was shared, and the removal
        // from dataModel must come after setRelDatas.
        if (!relDatas.isEmpty()) {
            updateModel.setRelDatas(relDatas);

            Iterator<Map.Entry<InventorySetting.ResType, Set<RelationModel>>> relAddMapIterator =
                    dataModel.getRelDatas().entrySet().iterator();

            while (relAddMapIterator.hasNext()) {
                Map.Entry<InventorySetting.ResType, Set<RelationModel>> relMapEntry = relAddMapIterator.next();
                Iterator<RelationModel> relIterator = relMapEntry.getValue().iterator();

                while (relIterator.hasNext()) {
                    RelationModel rel = relIterator.next();

                    if (updateModel.containsRel(rel)) {
                        relIterator.remove();
                    }
                }

                if (relMapEntry.getValue().isEmpty()) {
                    relAddMapIterator.remove();
                }
            }
        }
    }
}
