/*
 * Identifies one inventory object by resource type and outer id, with an inner id and a common
 * uuid that can be filled in later. For id resolution the key is the type name joined to the outer
 * id with an underscore. gofIds either gathers that key into a set or reads the resolved longid
 * and uuid for it from a map. Equality and hashing let an id sit in hash collections before its
 * inner id is known.
 */
package com.misara.mbbcbb.syncinv.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.IDGenProxy;
import com.misara.mbbcbb.syncinv.setting.InventorySetting;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Equal ids share resType and outerId, and their innerIds too once both are set. The hash follows
 * resType and outerId only, so filling in innerId later keeps an id found in a hash map or set.
 */
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class InventoryID {
    private static final Logger LOGGER = LoggerFactory.getLogger(InventoryID.class);

    /**
     * Multipliers for the two hashed fields; e.g. an id with a null resType and outerId "a"
     * (hashCode 97) hashes to 97 * 37 = 3589.
     */
    private static final int[] PRIME = new int[]{13, 37};

    @NonNull
    private InventorySetting.ResType resType;

    @NonNull
    private String outerId;

    private String innerId;

    private String commonUuid;

    /**
     * Leaves innerId and commonUuid null so that gofIds can fill them later.
     */
    public InventoryID(InventorySetting.ResType resType, String outerId) {
        this.resType = resType;
        this.outerId = outerId;
    }

    /**
     * Builds the id and asks IDGenProxy at once for the uuid of innerId, one lookup per
     * construction. Only the uuid entry of the first result is read; a ServiceException is logged
     * and leaves commonUuid null.
     */
    @Deprecated
    public InventoryID(InventorySetting.ResType resType, String outerId, String innerId) {
        this.resType = resType;
        this.outerId = outerId;
        this.innerId = innerId;

        try {
            List<Map<String, String>> ids = IDGenProxy.getUuidByLongId(Arrays.asList(innerId));
            if (CollectionUtils.isNotEmpty(ids)) {
                // 只从第一个获取即可
                this.commonUuid = ids.get(0).get("uuid");
            }
        } catch (ServiceException e) {
            LOGGER.error("getUuidByLongId error。innerId：{}", innerId);
        }
    }

    /**
     * Requires a non-empty type value and outer id; unlike InventoryModel.isValid, it does not
     * check the type name.
     */
    public static boolean isValid(InventoryID inventoryID) {
        return inventoryID != null && inventoryID.getResType() != null && !StringUtils.isEmpty(inventoryID.getResType().getValue()) && !StringUtils.isEmpty(inventoryID.getOuterId());
    }

    /**
     * E.g. a type named vm with outer id x1 gives vm_x1; this string is the key that gofIds
     * gathers and looks up in the id map.
     */
    public static String getOuterTypeId(InventorySetting.ResType inResType, String inOuterId) {
        return inResType.getName() + "_" + inOuterId;
    }

    @JsonIgnore
    public String getOuterTypeId() {
        return getOuterTypeId(resType, outerId);
    }

    // 获取或填充分配的内部id
    public void gofIds(boolean isGet, Set<String> outerIds, Map<String, Map<String, String>> idMap) {
        // Once an inner id is set, both modes skip this id. Collect mode needs a non-null outerIds
        // and ignores idMap; fill mode needs idMap and ignores outerIds. A key absent from idMap
        // leaves the id unfilled.
        if ( !StringUtils.isEmpty(innerId)) {
            return;
        }

        if (isGet) {
            // 获取
            outerIds.add(getOuterTypeId());
        } else {
            // 填入
            String outerTypeId = getOuterTypeId();
            if (idMap.containsKey(outerTypeId)) {
                // Both values come from the same entry; a missing longid or uuid key sets that
                // field to null.
                setInnerId(idMap.get(outerTypeId).get("longid"));
                setCommonUuid(idMap.get(outerTypeId).get("uuid"));
            }
        }
    }

	@Override
    public boolean equals(Object obj) {
        if (obj instanceof InventoryID) {
            InventoryID other = (InventoryID) obj;
            if (other.getResType() != resType) {
                return false;
            }
            // 两者都有innerId时须一致
            if ( !StringUtils.isEmpty(other.getInnerId()) && !StringUtils.isEmpty(innerId)
                    && !other.getInnerId().equals(innerId)) {
                return false;
            }

            // 按outerId比较
            return other.getOuterId() != null && other.getOuterId().equals(outerId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (resType == null ? 0 : resType.hashCode()) * PRIME[0] + (outerId == null ? 0 : outerId.hashCode()) * PRIME[1];
    }
}
