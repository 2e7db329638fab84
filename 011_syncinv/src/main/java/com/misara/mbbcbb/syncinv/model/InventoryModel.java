/*
 * Represents one inventory object as its InventoryID plus a property map keyed by Inventory
 * setting entries. Properties flagged as needing conversion hold InventoryID or MultiInventoryID
 * references to other objects. gofIds walks the object's own id and those references for id
 * resolution, and convert later replaces each reference with its resolved inner id.
 * convertModelList turns a per-type map into row maps and keeps only objects that already have an
 * inner id.
 */
package com.misara.mbbcbb.syncinv.model;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.syncinv.setting.InventorySetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NoArgsConstructor
@Setter
@Getter
public class InventoryModel {
    private static final Logger LOGGER = LoggerFactory.getLogger(InventoryModel.class);

    // 对象id
    private InventoryID resId;

    // 常用属性
    private Map<InventorySetting.Inventory, Object> data = new HashMap<>();

    /**
     * Leaves innerId and commonUuid unset for later resolution through gofIds.
     */
    public InventoryModel(InventorySetting.ResType resType, String outerId) {
        resId = new InventoryID(resType, outerId);
    }

    /**
     * Uses the deprecated InventoryID constructor, which runs a uuid lookup for the inner id.
     */
    @Deprecated
    public InventoryModel(InventorySetting.ResType resType, String outerId, String innerId) {
        resId = new InventoryID(resType, outerId, innerId);
    }

    /**
     * Sets all four id parts directly through Lombok's all-args constructor, which throws
     * NullPointerException for a null type or outer id.
     */
    public InventoryModel(InventorySetting.ResType resType, String outerId, String innerId, String commonUuid) {
        resId = new InventoryID(resType, outerId, innerId, commonUuid);
    }

    /**
     * Keeps the given id object itself, so later gofIds calls fill it in place.
     */
    public InventoryModel(InventoryID resId) {
        this.resId = resId;
    }

    // 转换为list<map<string>>形式
    public static List<Map<String, Object>> convertModelList(Map<InventoryID, InventoryModel> invDatas) throws ServiceException {
        // A null map throws, while invalid models and models without an inner id are skipped; e.g.
        // three models of which one lacks an inner id give two rows.
        if (invDatas == null) {
            throw new ServiceException("convertModelList invalid invDatas");
        }

        List<Map<String, Object>> result = new ArrayList<>(invDatas.size());
        for (Map.Entry<InventoryID, InventoryModel> invEntry : invDatas.entrySet()) {
            InventoryModel invModel = invEntry.getValue();
            if ( !isValid(invModel)) {
                continue;
            }

            // 只查询已生成innerId的资源
            if ( !StringUtils.isEmpty(invModel.getResId().getInnerId())) {
                // The two id columns are written after the properties, so they overwrite any
                // property of the same name.
                Map<String, Object> dataItem = invModel.convert();
                dataItem.put("commonuuid", invModel.getResId().getCommonUuid());
                dataItem.put("res_ins_id", invModel.getResId().getInnerId());

                result.add(dataItem);
            }
        }

        return result;
    }

    /**
     * Collects the outerId of each key in the map's iteration order; a null map throws.
     */
    public static List<String> getUuidList(Map<InventoryID, InventoryModel> invDatas) throws ServiceException {
        if (invDatas == null) {
            throw new ServiceException("getUuidList invalid invDatas");
        }

        List<String> outerIds = new ArrayList<>(invDatas.size());
        for (InventoryID invId : invDatas.keySet()) {
            outerIds.add(invId.getOuterId());
        }

        return outerIds;
    }

    // 判断入参是否合法
    static public boolean isValid(InventoryModel invModel) {
        // Stricter than InventoryID.isValid: the type must also have a non-empty name, which the
        // outer type id used for id resolution is built from.
        return invModel != null && invModel.getResId() != null && invModel.getResId().getResType() != null
                && !StringUtils.isEmpty(invModel.getResId().getResType().getName())
                && !StringUtils.isEmpty(invModel.getResId().getResType().getValue())
                && !StringUtils.isEmpty(invModel.getResId().getOuterId());
    }

    /**
     * Rejected properties are logged and dropped without an exception, and a later accepted value
     * under the same name replaces the earlier one.
     */
    public void addProperty(InventorySetting.Inventory name, Object prop) {
        if ( !(name != null && prop != null)) {
            LOGGER.info("[Error]: invalid name {}", name);
            return;
        }

        // A positive length caps the text form of the value: with length 8, "123456789" has 9
        // characters and is rejected, while zero or less means no limit.
        if (name.getLength() > 0 && name.getLength() < String.valueOf(prop).length()) {
            LOGGER.warn("[Error]: value {} too long for prop {}", prop, name.getName());
            return;
        }

        // Reference properties accept only the two id types, the only ones gofIds and convert can
        // resolve.
        if (name.isNeedConvert() && !(prop instanceof InventoryID) && !(prop instanceof MultiInventoryID)) {
            LOGGER.warn("[Error]: value {} must be InventoryID for prop {}", prop, name.getName());
            return;
        }

        data.put(name, prop);
    }

    // 获取或填充分配的内部id
    public void gofIds(boolean isGet, Set<String> outerIds, Map<String, Map<String, String>> idMap) {
        // Resolves the object's own id first, then each reference held by a conversion property;
        // plain properties are not touched.
        if (resId != null) {
            resId.gofIds(isGet, outerIds, idMap);
        }

        for (Map.Entry<InventorySetting.Inventory, Object> invEntry : data.entrySet()) {
            Object value = invEntry.getValue();
            if ( !invEntry.getKey().isNeedConvert()) {
                continue;
            }

            if (value instanceof InventoryID) {
                ((InventoryID)value).gofIds(isGet, outerIds, idMap);
            }

            if (value instanceof MultiInventoryID) {
                ((MultiInventoryID)value).gofIds(isGet, outerIds, idMap);
            }
        }
    }

    /**
     * Builds a new map keyed by property name. Plain values are copied as stored. An InventoryID
     * becomes its inner id, which stays null until gofIds fills it. A MultiInventoryID becomes its
     * joined string.
     */
    public Map<String, Object> convert() {
        Map<String, Object> result = new HashMap<>(data.size());
        for (Map.Entry<InventorySetting.Inventory, Object> invEntry : data.entrySet()) {
            InventorySetting.Inventory inv = invEntry.getKey();
            if ( !inv.isNeedConvert()) {
                result.put(inv.getName(), invEntry.getValue());
                continue;
            }

            Object value = invEntry.getValue();
            if (value instanceof MultiInventoryID) {
                result.put(inv.getName(), ((MultiInventoryID)value).convert());
            } else if (value instanceof InventoryID) {
                result.put(inv.getName(), ((InventoryID)value).getInnerId());
            } else {
                // Reached only when a conversion property holds another type, which can happen
                // only if data was set directly; the entry is left out of the result.
                LOGGER.warn("[Warn]: invalid value {}", value);
            }
        }

        return result;
    }
}
