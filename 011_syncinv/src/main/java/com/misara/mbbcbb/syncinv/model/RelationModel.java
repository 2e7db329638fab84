/*
 * Represents a directed relation from a source inventory ID to a destination inventory ID, tagged
 * with a service type. buildModel reads a row map whose keys may be lower- or upper-case. convert
 * writes the upper-case row map, and convertModelList does this for a whole collection before the
 * relation service calls. equals and hashCode compare all three fields, so models can be
 * deduplicated in sets.
 */
package com.misara.mbbcbb.syncinv.model;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.syncinv.setting.InventorySetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RelationModel {

    private InventoryID resInv;
    private InventoryID dstResInv;
    private String serviceType;

    public RelationModel() {

    }

    /**
     * Builds both endpoint IDs from a resource type and an outer ID.
     */
    public RelationModel(final InventorySetting.ResType resType, final String srcOuterId, final InventorySetting.ResType dstResType,
        final String dstOuterId, final String serviceType) {
        this.resInv = new InventoryID(resType, srcOuterId);
        this.dstResInv = new InventoryID(dstResType, dstOuterId);
        this.serviceType = serviceType;
    }

    public RelationModel(final InventoryID resInv, final InventoryID dstResInv, final String serviceType) {
        this.resInv = resInv;
        this.dstResInv = dstResInv;
        this.serviceType = serviceType;
    }

    /**
     * Converts the models in iteration order. A null collection is rejected with ServiceException
     * and an empty one yields an empty list. A null element fails with NullPointerException inside
     * convert.
     */
    public static List<Map<String, Object>> convertModelList(final Collection<RelationModel> relDatas) throws ServiceException {
        if (relDatas == null) {
            throw new ServiceException("invalid relDatas");
        }
        List<Map<String, Object>> result = new ArrayList<>(relDatas.size());
        for (RelationModel inv : relDatas) {
            result.add(inv.convert());
        }
        return result;
    }

    public static RelationModel buildModel(final InventorySetting.ResType resType, final InventorySetting.ResType dstResType,
        final Map<String, Object> relationMap) {
        if (relationMap == null) {
            return null;
        }

        // The lower-case key is tried first, and the upper-case key only when the lower-case one
        // is absent. A lower-case key that is present but maps to null yields null without
        // checking the upper-case one.
        Object srcUuid = relationMap.getOrDefault("src_uuid", relationMap.getOrDefault("SRC_UUID", null));
        Object srcResId = relationMap.getOrDefault("srcresid", relationMap.getOrDefault("SRCRESID", null));
        Object dstUuid = relationMap.getOrDefault("dst_uuid", relationMap.getOrDefault("DST_UUID", null));
        Object dstResId = relationMap.getOrDefault("dstresid", relationMap.getOrDefault("DSTRESID", null));
        Object serviceType = relationMap.getOrDefault("servicetype", relationMap.getOrDefault("SERVICETYPE", null));
        // A missing resource ID falls back to the UUID. For example, a row with SRC_UUID "a" and
        // no SRCRESID gives resource ID "a".
        srcResId = srcResId == null ? srcUuid : srcResId;
        dstResId = dstResId == null ? dstUuid : dstResId;
        // Only the two UUIDs and the service type are required. If any is missing the method
        // returns null rather than throwing, so callers must check the result.
        if (srcUuid == null || dstUuid == null || serviceType == null) {
            return null;
        }
        return new RelationModel(new InventoryID(resType, String.valueOf(srcUuid), String.valueOf(srcUuid), String.valueOf(srcResId)),
            new InventoryID(dstResType, String.valueOf(dstUuid), String.valueOf(dstUuid), String.valueOf(dstResId)),
            String.valueOf(serviceType));
    }

    /**
     * Checks only the source side, so a null destination or service type still passes.
     */
    public static boolean isValid(final RelationModel relModel) {
        return relModel != null && relModel.getResInv() != null && relModel.getResInv().getResType() != null
            && !StringUtils.isEmpty(relModel.getResInv().getResType().getValue());
    }

    public boolean isRelation(final InventorySetting.Inventory inv) {
        if (inv == null || StringUtils.isEmpty(inv.getName())) {
            return false;
        }
        // Exact, case-sensitive match of the inventory name against the service type.
        return inv.getName().equals(this.serviceType);
    }

    /**
     * Builds the seven-column row sent to the relation store. Both endpoints and the destination's
     * resource type must be non-null, or this throws NullPointerException.
     */
    public Map<String, Object> convert() {
        Map<String, Object> relationModel = new HashMap<>(6);
        relationModel.put("SRC_UUID", resInv.getInnerId());
        // A null or empty common UUID falls back to the inner ID, mirroring the fallback in
        // buildModel.
        relationModel.put("SRCRESID", StringUtils.isEmpty(resInv.getCommonUuid()) ? resInv.getInnerId() : resInv.getCommonUuid());
        relationModel.put("DST_UUID", dstResInv.getInnerId());
        relationModel.put("DSTRESID", StringUtils.isEmpty(dstResInv.getCommonUuid()) ? dstResInv.getInnerId() : dstResInv.getCommonUuid());
        relationModel.put("DST_RESTYPE", dstResInv.getResType().getName());
        relationModel.put("SERVICETYPE", serviceType);
        relationModel.put("RELATION", DEFAULT_RELATION);
        return relationModel;
    }

    public void setResInv(final InventoryID resInv) {
        this.resInv = resInv;
    }

    public void setDstResInv(final InventoryID dstResInv) {
        this.dstResInv = dstResInv;
    }

    public void setServiceType(final String serviceType) {
        this.serviceType = serviceType;
    }

    public InventoryID getResInv() {
        return resInv;
    }

    public InventoryID getDstResInv() {
        return dstResInv;
    }

    public String getServiceType() {
        return serviceType;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof RelationModel) {
            RelationModel other = (RelationModel) obj;
            // Equality needs all three fields of the other model to be non-null. Two models that
            // both lack a service type are therefore not equal.
            return other.getResInv() != null && other.getResInv().equals(this.resInv) && other.getDstResInv() != null
                && other.getDstResInv().equals(this.dstResInv) && other.getServiceType() != null
                && other.getServiceType().equals(this.serviceType);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Weighted sum of the field hashes with weights 7, 17 and 37, where a null field counts as
        // 0. A model with all fields null hashes to 0.
        return (resInv == null ? 0 : resInv.hashCode()) * PRIME[0] + (dstResInv == null ? 0 : dstResInv.hashCode()) * PRIME[1]
            + (serviceType == null ? 0 : serviceType.hashCode()) * PRIME[2];
    }

    private static final String DEFAULT_RELATION = "aggregation";

    private static final int TWO = 2;

    private static final int[] PRIME = new int[] {7, 17, 37};
}
