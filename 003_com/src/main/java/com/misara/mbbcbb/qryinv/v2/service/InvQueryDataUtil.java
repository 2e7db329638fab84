/*
 * Merges the two inventory maps of a query result into one map keyed by inventory id, then lets
 * callers pick one inventory and read its multi-valued or single-valued properties. The intended
 * path is getExistInvs, then getSingleInv, then getMultiProperty or getSingleProperty.
 * convertInvRsp re-keys a raw inventory map by the value each inventory holds in a uuid property.
 * A null container throws ServiceException, while a missing id or property yields an empty
 * collection or null.
 */
package com.misara.mbbcbb.qryinv.v2.service;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.qryinv.v2.model.InvQueryData;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 库存数据转换、解析等
 */
public final class InvQueryDataUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(InvQueryDataUtil.class);

    // uuid字段缺省
    private static final String UUID_FIELD = "1004";

    private InvQueryDataUtil() {}

    /**
     * 获取合并完成的inv，relInvs的数据
     * 
     * @param invData 传入的InvQueyData
     * @return Inv数据
     * @throws ServiceException 传入的InvQueyData为空时抛出该异常
     */
    public static Map<String, Map<String, List<String>>> getExistInvs(InvQueryData invData)
            throws ServiceException {
        if (invData == null) {
            LOGGER.error("[ERROR]: invalid invData");
            throw new ServiceException("invalid invData");
        }
        // LinkedHashMap keeps merge order. invAddedData is merged before relData, so for the same
        // id and property the added data wins. Example: added {A:{x:[1]}} and rel
        // {A:{x:[2],y:[3]}, B:{z:[4]}} give {A:{x:[1],y:[3]}, B:{z:[4]}}.
        Map<String, Map<String, List<String>>> result = new LinkedHashMap<>();
        if (MapUtils.isNotEmpty(invData.getInvAddedData())) {
            invsMerge(result, invData.getInvAddedData());
        }
        if (MapUtils.isNotEmpty(invData.getRelData())) {
            invsMerge(result, invData.getRelData());
        }
        return result;
    }

    /**
     * invs合并数据
     * 
     * @param invData 原始数据
     * @param mergedInvs 待合并的数据
     */
    private static void invsMerge(Map<String, Map<String, List<String>>> invData,
            Map<String, Map<String, List<String>>> mergedInvs) {
        for (Map.Entry<String, Map<String, List<String>>> invsEntory : mergedInvs.entrySet()) {
            // 需要合并的inv的数据
            Map<String, List<String>> mergeInv = invsEntory.getValue();
            // Ids whose property map is null are skipped, so they never appear in the merged
            // result.
            if (mergeInv == null) {
                continue;
            }
            // invData中不存在该id的inv则直接添加即可
            if (!invData.containsKey(invsEntory.getKey())) {
                // The inner map is stored by reference, not copied, so properties merged in later
                // for the same id are written into the map held by the source data.
                invData.put(invsEntory.getKey(), mergeInv);
                continue;
            }
            // 否则只添加invData中不存在的属性字段，已存在字段不能覆盖
            Map<String, List<String>> invProperties = invData.get(invsEntory.getKey());
            for (Map.Entry<String, List<String>> propertyEntry : mergeInv.entrySet()) {
                // containsKey also matches a key mapped to null, so an existing null value is kept
                // rather than filled from the second source.
                if (!invProperties.containsKey(propertyEntry.getKey())) {
                    invProperties.put(propertyEntry.getKey(), propertyEntry.getValue());
                }
            }
        }
    }

    /**
     * 获取单个库存的map
     * 
     * @param invDatas getExistInvs获取的库存数据
     * @param uuid 库存的uuid
     * @return 库存信息
     * @throws ServiceException 待解析的库存数据invDatas为空时抛出该异常
     */
    public static Map<String, List<String>> getSingleInv(
            Map<String, Map<String, List<String>>> invDatas, String uuid) throws ServiceException {
        if (invDatas == null) {
            LOGGER.error("[ERROR]: invalid invData");
            throw new ServiceException("invalid invData");
        }
        // 如果存在invDatas的返回inv的属性集合，否则返回空集合避免调用端完全无法判定
        if (invDatas.containsKey(uuid)) {
            // May return null if the id is mapped to null, which invsMerge never stores.
            return invDatas.get(uuid);
        }
        // The empty map is immutable, so callers must not add properties to it.
        return Collections.emptyMap();
    }

    /**
     * 获取库存信息中某个多值属性
     * 
     * @param singleInv 单个库存
     * @param property 属性
     * @return 属性值
     * @throws ServiceException 待解析的库存数据singleInv为空时抛出该异常
     */
    public static List<String> getMultiProperty(Map<String, List<String>> singleInv, String property)
            throws ServiceException {
        if (singleInv == null) {
            LOGGER.error("[ERROR]: invalid invData");
            throw new ServiceException("invalid singleInv");
        }
        // 如果singleInv中存在该属性字段，则直接返回，否则返回空的list
        if (singleInv.containsKey(property)) {
            // Can return null when the property is mapped to null; getSingleProperty treats that
            // the same as absent.
            return singleInv.get(property);
        }
        return Collections.emptyList();
    }

    /**
     * 获取库存信息中某个单值属性值
     * 
     * @param singleInv 单个库存
     * @param property 属性
     * @return 属性值
     * @throws ServiceException 待解析的库存数据singleInv为空时抛出该异常
     */
    public static String getSingleProperty(Map<String, List<String>> singleInv, String property)
            throws ServiceException {
        List<String> multiProperty = getMultiProperty(singleInv, property);
        // A missing property, a null list and an empty list all give null. Otherwise the first
        // value is returned, so ["a","b"] gives "a".
        if (multiProperty == null || multiProperty.isEmpty()) {
            return null;
        }
        return multiProperty.get(0);
    }

    /**
     * 将原始的库存数据转换成库存ID对应库存的Map格式
     * 
     * @param invDatas 库存数据
     * @param uuidField uuidField为空时缺省
     * @return 库存ID对应库存的Map格式数据
     * @throws ServiceException invDatas为空时异常
     */
    public static Map<String, Map<String, List<String>>> convertInvRsp(
            Map<String, Map<String, List<String>>> invDatas, String uuidField)
            throws ServiceException {
        if (invDatas == null) {
            LOGGER.error("[ERROR]: invalid invDatas");
            throw new ServiceException("invalid invData");
        }
        // uuidIdField为空时缺省
        String field = StringUtils.isEmpty(uuidField) ? UUID_FIELD : uuidField;

        // Original map keys are discarded and each inventory is re-keyed by its uuid value. An
        // inventory with a null or empty uuid is dropped, and a later inventory with a duplicate
        // uuid replaces the earlier one.
        Map<String, Map<String, List<String>>> resultMap = new HashMap<String, Map<String, List<String>>>(
                invDatas.size());

        for (Map<String, List<String>> inventory : invDatas.values()) {
            // A null inventory makes getMultiProperty throw, which aborts the whole conversion.
            String uuidValue = getSingleProperty(inventory, field);
            if (!StringUtils.isEmpty(uuidValue)) {
                resultMap.put(uuidValue, inventory);
            }
        }

        return resultMap;
    }
}
