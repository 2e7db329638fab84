/*
 * Pushes license usage for sales items to the platform license REST service. The public entry
 * parses a "sales:base,coefficient;..." string into a map. For a full synchronization it first
 * zeroes every sales/base pair and every base resource. It then reads each sales item's current
 * value and limit with GET, shares the given amount among items in proportion to limit times
 * coefficient, and writes new sales and base values back with PUT. The read-and-write pass repeats
 * up to MAX_TRY_TIMES while no item has been written, and the synchronized helpers lock on the
 * class, so concurrent callers serialize their per-item reads and writes.
 */
package com.misara.mbbcbb.common.utils;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public final class LicenseMgrUtil {
    private static final String ACTION_DEL = "delete";

    private static final String ACTION_ADD = "add";

    private static final Logger LOGGER = OssLogFactory.getLogger(LicenseMgrUtil.class);

    /**
     * Upper bound on passes of the distribution loop in the private setLicenseItemValue; a pass
     * that writes at least one item ends the loop early.
     */
    private static final int MAX_TRY_TIMES = 3;

    private static final String LICENSE_LIMIT = "limit";

    /**
     * LICENSE_VALUE and VALUE hold the same key: getLicenseLimit stores under VALUE and
     * getLicenseItemValue reads LICENSE_VALUE, so the two must stay equal.
     */
    private static final String LICENSE_VALUE = "value";

    /**
     * Base path for sales item reads (GET .../{sales}) and for paired sales/base writes (PUT
     * .../{sales}/{base}).
     */
    private static final String LICENSE_SBOM_BBOM_URL = "/rest/plat/license/v1/sales/";

    /**
     * Base path for writing a base item's own value, used only when zeroing resources.
     */
    private static final String LICENSE_BBOM_URL = "/rest/plat/license/v1/resources/";

    private static final String SBOMVALUE = "sbomvalue";

    private static final String BBOMVALUE = "bbomvalue";

    private static final String VALUE = "value";

    private LicenseMgrUtil() {
    }

    /**
     * Splits licenseInfo on ';' into entries and each entry on ':' into key and value, e.g.
     * "A:B,2;C:D,1" gives {A=B,2, C=D,1}. Entries with nothing after ':' are logged and skipped,
     * parts after the second are ignored, and a repeated key keeps its last value. Null or empty
     * input yields an empty map.
     */
    private static Map<String, String> initLicenseInfo(String licenseInfo) {
        Map<String, String> licenseInfoMap = new HashMap<>();
        if (StringUtils.isEmpty(licenseInfo)) {
            LOGGER.error("initLicenseInfo is empty");
            return licenseInfoMap;
        }
        String[] licenses = licenseInfo.split(";");
        // String.split drops trailing empty strings, so input made only of separators, such as
        // ";;", yields an empty array and lands here.
        if (CollectionUtils.isEmpty(Arrays.asList(licenses))) {
            LOGGER.error("initLicenseInfo liceseInfo split by ; failed ");
            return licenseInfoMap;
        }
        for (String licenseEntry : licenses) {
            String[] license = licenseEntry.split(":");
            if (CollectionUtils.isEmpty(Arrays.asList(license)) || license.length <= 1) {
                LOGGER.error("initLicenseInfo liceseInfo split by : failed ");
            } else {
                licenseInfoMap.put(license[0], license[1]);
            }
        }
        return licenseInfoMap;
    }

    /**
     * Public entry: value is the amount to distribute and operType selects add, delete or reset. A
     * blank operType means full synchronization, so every pair and base resource is zeroed before
     * the distribution pass. Any operType other than add or delete, including an empty one, is
     * then handled as reset.
     */
    public static void setLicenseItemValue(Double value, String operType, String licenseInfo) {
        Map<String, String> licenseInfoMap = initLicenseInfo(licenseInfo);
        if (StringUtils.isBlank(operType)) {
            LOGGER.info("This is full synchronization of license, all bbom information needs to be initialized");
            // 初始化SBOM
            initAllLicenseServiceValue(licenseInfoMap);
            // 初始化键值
            initAllLicenseResourceValue(licenseInfoMap);
        }
        setLicenseItemValue(value, operType, licenseInfoMap);
    }

    // 解析销售项
    private static void setLicenseItemValue(Double value, String operType, Map<String, String> licenseInfo) {
        int tryTime = 0;
        double totalCapacity;
        Map<String, Double> equSumMap;
        Map<String, Integer> equivalentMap;
        Map<String, Double> saleValueMap;
        Map<String, Double> saleRatioMap = null;
        boolean tryFlag = true;
        // Each pass rebuilds all maps from fresh GET calls, so a retry sees current values and
        // limits.
        while (tryTime < MAX_TRY_TIMES && tryFlag) {
            totalCapacity = 0;
            // 根据套餐计算每个销售项剩余可分配的规格，然后根据比例进行分配
            // 要把所有公共规格算入分母中
            saleValueMap = new ConcurrentHashMap<>();
            equSumMap = new ConcurrentHashMap<>();
            equivalentMap = new ConcurrentHashMap<>();
            for (Entry<String, String> entry : licenseInfo.entrySet()) {
                try {
                    // "等效系数"
                    int iEquivalent = Integer.parseInt(entry.getValue().split(",")[1]);
                    // The second comma-separated field is an integer coefficient; zero is skipped
                    // because the amount is divided by it below.
                    if (iEquivalent == 0) {
                        LOGGER.error("get license fail, Equivalent is 0");
                        continue;
                    }
                    // An unconfigured sales item comes back as an empty map, so saleLimit is null
                    // and the item gets no share.
                    Map<String, Double> licenseMap = getLicenseLimit(entry.getKey());
                    Double saleLimit = licenseMap.get(LICENSE_LIMIT);
                    if (saleLimit != null) {
                        // The weight is limit times coefficient, e.g. limit 100 with coefficient 2
                        // adds 200 to totalCapacity. The per-item amount is value divided by the
                        // coefficient, so 10 becomes 5.
                        totalCapacity += saleLimit * iEquivalent;
                        saleValueMap.put(entry.getKey(), saleLimit * iEquivalent);
                        equSumMap.put(entry.getKey(), value / iEquivalent);
                        equivalentMap.put(entry.getKey(), iEquivalent);
                    }
                } catch (ServiceException e) {
                    LOGGER.error("get license fail", e);
                }
            }

            LOGGER.warn("setLicenseItemValue totalCapacity {}", totalCapacity);
            saleRatioMap = setSaleRatioValue(saleValueMap, totalCapacity);
            tryFlag = setLicenseIteamValueBySBOM(licenseInfo, saleRatioMap, equSumMap, equivalentMap, operType);
            tryTime += 1;
            LOGGER.warn("tryTime {} ", tryTime);
        }
    }

    /**
     * Turns each item's weight into its share of totalCapacity. With weights 200 and 50 the total
     * is 250 and the ratios are 0.8 and 0.2, so the shares add up to 1.
     */
    private static Map<String, Double> setSaleRatioValue(Map<String, Double> saleValueMap, double totalCapacity) {
        Map<String, Double> saleRatioMap = new ConcurrentHashMap<>();
        for (Entry<String, Double> entry : saleValueMap.entrySet()) {
            double saleRatio = (double) entry.getValue() / totalCapacity;
            saleRatioMap.put(entry.getKey(), saleRatio);
        }
        return saleRatioMap;
    }

    /**
     * Writes every item that received a ratio; items without one, such as unconfigured ones, are
     * left alone. Returns false once any write succeeds and true when none did, which makes the
     * caller retry. A failed write is logged and the remaining items still run.
     */
    private static boolean setLicenseIteamValueBySBOM(Map<String, String> licenseInfo, Map<String, Double> saleRatioMap
            , Map<String, Double> equSumMap, Map<String, Integer> equivalentMap, String operType) {
        boolean tryFlag = true;
        // 下发limit set到BBOM， 需要出去等效系数增加之后的结果
        for (Entry<String, String> entry : licenseInfo.entrySet()) {
            if (saleRatioMap.containsKey(entry.getKey())) {
                LOGGER.warn("try to set license,{},{}", entry.getKey(), entry.getValue());
                try {
                    String[] licenseItem = entry.getValue().split(",");
                    String saleLicenseItem = entry.getKey();
                    String baseLicenseItem = licenseItem[0];
                    double equSum = getLicenseItemValue(saleLicenseItem,
                            equSumMap.get(entry.getKey()), operType, saleRatioMap.get(entry.getKey()));
                    LOGGER.info("get SBOM {}, BBOM {}, iEquivalent {}, oper {}, equSum {}", saleLicenseItem,
                            baseLicenseItem, equivalentMap.get(entry.getKey()), operType, equSum);
                    // The base value is the new sales value times the coefficient. On reset with
                    // per-item amount 5, ratio 0.8 and coefficient 2, the PUT carries sales 4 and
                    // base 8.
                    setLicenseItemValueWithoutCheck(saleLicenseItem, baseLicenseItem, equSum
                            , equSum * equivalentMap.get(entry.getKey()));
                    tryFlag = false;
                } catch (ServiceException e) {
                    LOGGER.error("set {} license fail {}", entry.getKey(), e);
                }
            }
        }
        return tryFlag;
    }

    /**
     * Reads the item's current value and limit, then applies the operation to its share. Add gives
     * current + value*ratio, delete gives current - value*ratio, and anything else gives
     * value*ratio alone. For current 3, value 5 and ratio 0.8, add yields 7 and delete yields -1.
     * Negative results are kept, a result above the limit is only logged, and an unconfigured item
     * returns 0.
     */
    private static synchronized double getLicenseItemValue(String saleLicenseItem, Double value, String operType, Double ratio)
            throws ServiceException {
        Map<String, Double> licenseMap = getLicenseLimit(saleLicenseItem);
        double equSum = 0;
        if (CollectionUtils.isEmpty(licenseMap)) {
            return equSum;
        }
        Double saledEqu = licenseMap.get(LICENSE_VALUE);
        switch (operType) {
            case ACTION_ADD:
                equSum = saledEqu + value * ratio;
                break;
            case ACTION_DEL:
                equSum = saledEqu - value * ratio;
                break;
            default:
                // reset 操作
                equSum = value * ratio;
                break;
        }
        // 具体销售可用容量负数不校验
        Double limitValue = licenseMap.get(LICENSE_LIMIT);
        LOGGER.info("get limit:{}", limitValue);
        if (equSum > limitValue) {
            LOGGER.warn("license exceed than limit value, Current value {}, limit Value {}", equSum, limitValue);
        }
        return equSum;
    }

    /**
     * Fetches a sales item with GET and returns its "value" and "limit" as doubles. A 400 status
     * or a null response means the item is not configured and yields an empty map. Any status
     * other than 200 or 202 throws ServiceException.
     */
    private static Map<String, Double> getLicenseLimit(String licenseItem) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type",
                "application/json;charset=UTF-8");
        String urlString = LICENSE_SBOM_BBOM_URL + licenseItem;
        RestfulResponse response = SecurityRestfulProxy.get(urlString, restfulParametes);
        Map<String, Double> licenseMap = new HashMap<>();
        if (!isResponseOK(response)) {
            if (isBadRequest(response)) {
                LOGGER.warn("this license item is not configured: {}", licenseItem);
                return licenseMap;
            }
            throw new ServiceException("response error :" + response.getResponseContent());
        }
        String responseStr = response.getResponseContent();
        LOGGER.warn("license info response:{}", JSON.toJSONString(responseStr));
        Map<String, Object> licenseInfo = JsonUtil.fromJson(responseStr, new MapTypeReference());
        LOGGER.warn("license map info:{}", JSON.toJSONString(licenseInfo));
        // Objects.toString turns a missing field into the text "null", which Double.valueOf
        // rejects with NumberFormatException.
        Double saledEqu = Double.valueOf(Objects.toString(licenseInfo.get(VALUE)));
        Double limit = Double.valueOf(Objects.toString(licenseInfo.get(LICENSE_LIMIT)));
        licenseMap.put(VALUE, saledEqu);
        licenseMap.put(LICENSE_LIMIT, limit);
        return licenseMap;
    }

    /**
     * PUTs the paired values to .../sales/{sales}/{base}. Both are sent as text with four decimals
     * under Locale.ROOT, so the decimal mark is always a dot, e.g. 4.0 becomes "4.0000". Throws
     * ServiceException on any status other than 200 or 202.
     */
    private static synchronized void setLicenseItemValueWithoutCheck(String saleLicenseItem, String baseLicenseItem
            , Double sbomValue, Double bbomValue) throws ServiceException {
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put(SBOMVALUE, String.format(Locale.ROOT, "%.4f", sbomValue));
        valueMap.put(BBOMVALUE, String.format(Locale.ROOT, "%.4f", bbomValue));
        LOGGER.warn("valueMap:{}", JSON.toJSONString(valueMap));
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.setRawData(JsonUtil.toJson(valueMap));
        restfulParametes.putHttpContextHeader("Content-Type",
                "application/json;charset=UTF-8");
        String urlString = LICENSE_SBOM_BBOM_URL + saleLicenseItem + "/" + baseLicenseItem;
        RestfulResponse response = SecurityRestfulProxy.put(urlString, restfulParametes);
        if (!isResponseOK(response)) {
            throw new ServiceException("setLicenseItemValue error");
        }
        LOGGER.warn("license response:{}", JSON.toJSONString(response));
    }

    /**
     * Zeroes every sales/base pair for a full synchronization. An entry whose value starts with a
     * comma has an empty base item and is skipped, and one failing PUT does not stop the rest.
     */
    private static void initAllLicenseServiceValue(Map<String, String> licenseInfo) {
        licenseInfo.forEach((sbomItem, bbomInfo) -> {
            String bbomItem = bbomInfo.split(",")[0];
            if (StringUtils.isEmpty(bbomItem)) {
                LOGGER.error("get license Info fail {}", bbomInfo);
                return;
            }
            try {
                setLicenseItemValueWithoutCheck(sbomItem, bbomItem, 0.0, 0.0);
            } catch (ServiceException e) {
                LOGGER.error("set sbom{}, bbom{} license fail {}", sbomItem, bbomItem, e);
            }
        });
    }

    /**
     * Collects base names into a set, so each distinct base resource is zeroed once even when
     * several sales items share it.
     */
    private static void initAllLicenseResourceValue(Map<String, String> licenseInfo) {
        // BBOM,能力项
        Set<String> bbomSet = getAllLicenseResourceItem(licenseInfo);
        bbomSet.forEach(bbom -> {
            try {
                setLicenseResourceValue(bbom, 0);
            } catch (ServiceException e) {
                LOGGER.error("set {} license fail {}", bbom, e);
            }
        });
    }

    private static Set<String> getAllLicenseResourceItem(Map<String, String> licenseInfo) {
        Set<String> bbomSet = new HashSet<>();
        for (Entry<String, String> entry : licenseInfo.entrySet()) {
            LOGGER.warn("try to set license,{},{}", entry.getKey(), entry.getValue());
            String[] licenseItem = entry.getValue().split(",");
            String bbom = licenseItem[0];
            if (StringUtils.isBlank(bbom)) {
                LOGGER.warn("the init bbom name is blank {}", entry.getValue());
                continue;
            }
            bbomSet.add(bbom);
        }
        LOGGER.info("the num of bbom we need init {}", bbomSet.size());
        return bbomSet;
    }

    /**
     * PUTs {"value": text} to the resources path; String.valueOf of the double 0 sends "0.0".
     */
    private static synchronized void setLicenseResourceValue(String baseLicenseItem, double bbomvalue)
            throws ServiceException {
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put(VALUE, String.valueOf(bbomvalue));
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.setRawData(JsonUtil.toJson(valueMap));
        restfulParametes.putHttpContextHeader("Content-Type",
                "application/json;charset=UTF-8");
        String urlString = LICENSE_BBOM_URL + baseLicenseItem;
        RestfulResponse response = SecurityRestfulProxy.put(urlString, restfulParametes);
        if (!isResponseOK(response)) {
            throw new ServiceException("resetLicenseResourceValue error");
        }
    }

    /**
     * Only 200 and 202 count as success; a null response does not.
     */
    private static boolean isResponseOK(RestfulResponse response) {
        if (response == null) {
            return false;
        }
        return (200 == response.getStatus()) ||
                (202 == response.getStatus());
    }

    /**
     * A null response counts as a bad request, so getLicenseLimit treats it as an unconfigured
     * item instead of throwing.
     */
    private static boolean isBadRequest(RestfulResponse response) {
        if (response == null) {
            return true;
        }
        return (400 == response.getStatus());
    }

    /**
     * Subclassing TypeReference keeps the generic Map<String, Object> type at runtime for Jackson
     * deserialization.
     */
    private static class MapTypeReference extends TypeReference<Map<String, Object>> {
    }
}
