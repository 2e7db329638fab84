/*
 * Loads alarm thresholds from the threshold management REST service and serves them from memory.
 * syncThreshold queries the service once per configured resource spec. It turns each indicator
 * threshold into per-level objects: ranges for the OUT compare logic, single raise/clear values
 * otherwise. These rebuild a map keyed by "<resSpecID>_<indicatorID>". Lookups only return data
 * once setResSpecs has been called and a sync has completed.
 */
package com.misara.mbbcbb.alarm.service.threshold.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.alarm.model.AbstractThreshold;
import com.misara.mbbcbb.alarm.model.DifferentValueThreshold;
import com.misara.mbbcbb.alarm.model.IndicatorThreshold;
import com.misara.mbbcbb.alarm.model.SameValueThreshold;
import com.misara.mbbcbb.alarm.model.ThresholdRangeValue;
import com.misara.mbbcbb.alarm.model.ThresholdSourceType;
import com.misara.mbbcbb.alarm.model.ThresholdType;
import com.misara.mbbcbb.alarm.model.ThresholdValue;
import com.misara.mbbcbb.alarm.service.threshold.inf.IThresholdProvider;
import com.misara.mbbcbb.common.utils.RestRspUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;

/**
 *  从阈值管理模块获取配置的阈值
 *
 */
public class ConfiguredThresholdProvider implements IThresholdProvider {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ConfiguredThresholdProvider.class);

    /**
     * Relative REST path queried once per resource spec, with the spec passed as the "type"
     * request parameter.
     */
    private static final String THRESHOLD_URL = "/rest/misara/svc-alarm/v1/threshold";
    // 最大阈值级别
    private static final int MAX_THRESHOLD_LEVEL = 4;

    // 资源规格ID_指标ID->各级阈值
    private final Map<String, Map<Integer, AbstractThreshold>> resThresholdMap = new ConcurrentHashMap<>();

    // 规格ID列表
    private Set<String> resSpecs;

    /**
     * With specs unset or empty, a sync fetches nothing and leaves the current thresholds in
     * place.
     */
    public void setResSpecs(Set<String> resSpecs) {
        this.resSpecs = resSpecs;
    }

    @Override
    public void syncThreshold() {
        try {
            LOGGER.warn("[Control]begin to sync thresholds from threshold management module");
            // 从配置中获取指标阈值
            List<IndicatorThreshold> thresholds = queryThresholdsFromPerfAlarm();
            // The old map is kept when nothing comes back, so an empty or failed query does not
            // wipe existing thresholds.
            if (CollectionUtils.isEmpty(thresholds)) {
                LOGGER.warn("thresholds is null or empty");
                return;
            }
            // Clearing happens only after a non-empty fetch, but a lookup made between this clear
            // and the end of the loop can find a key missing or only partly filled.
            resThresholdMap.clear();
            for (IndicatorThreshold indThreshold : thresholds) {
                if (null == indThreshold) {
                    continue;
                }
                String resSpecID = String.valueOf(indThreshold.getResourceTypeId());
                String indicatorID = String.valueOf(indThreshold.getIndicatorId());

                // For resource type 12 and indicator 34 the key is "12_34"; getThreshold builds
                // the same key to find it.
                String thresholdKey = resSpecID + "_" + indicatorID;

                // The OUT compare logic reads range values (high/low); every other logic reads
                // single raise/clear values.
                if (ThresholdType.OUT.sameAs(indThreshold.getCompareLogic())) {
                    addOutTypeThreshold(indThreshold, thresholdKey);
                } else {
                    addNormalTypeThreshold(indThreshold, thresholdKey);
                }
            }

            LOGGER.warn("[KeyInfo]get {} indicators' thresholds from threshold management", resThresholdMap.size());
        } catch (ServiceException e) {
            // A ServiceException is thrown by the query, before the clear, so the previous
            // thresholds stay in place.
            LOGGER.error("exception happend when sync threshold: ", e);
        }
    }

    /**
     * Builds one SameValueThreshold per level that has a raise value and stores it under the
     * indicator key; levels without a raise value are skipped.
     */
    private void addNormalTypeThreshold(final IndicatorThreshold indThreshold, final String thresholdKey) {
        Map<Integer, ThresholdValue> map = indThreshold.getValues();
        if (null == map) {
            return;
        }
        for (Entry<Integer, ThresholdValue> entry : map.entrySet()) {
            int level = entry.getKey();
            ThresholdValue thresholdValue = entry.getValue();
            if (null == thresholdValue || null == thresholdValue.getRaiseValue()) {
                continue;
            }
            // Levels above the maximum are clamped, so levels 5 and 6 both become 4. The one later
            // in map iteration order replaces the earlier, including any real level 4.
            if (level > MAX_THRESHOLD_LEVEL) {
                level = MAX_THRESHOLD_LEVEL;
            }
            final SameValueThreshold threshold = constructSameValueThreshold(indThreshold.getCompareLogic(), level,
                    thresholdValue);
            resThresholdMap.computeIfAbsent(thresholdKey, k -> new HashMap<>()).put(level, threshold);
        }
    }

    /**
     * Range levels are not clamped. An entry is kept only when both high and low values exist,
     * while the clear values may be null.
     */
    private void addOutTypeThreshold(final IndicatorThreshold indThreshold, final String thresholdKey) {
        Map<Integer, ThresholdRangeValue> mapThreshold = indThreshold.getRangeValues();
        if (null == mapThreshold) {
            return;
        }
        for (Entry<Integer, ThresholdRangeValue> entry : mapThreshold.entrySet()) {
            int level = entry.getKey();
            ThresholdRangeValue value = entry.getValue();
            if (null == value || null == value.getHighValue() || null == value.getLowValue()) {
                continue;
            }
            final DifferentValueThreshold threshold = constructDiffValueThreshold(indThreshold.getCompareLogic(), level,
                    value);
            resThresholdMap.computeIfAbsent(thresholdKey, k -> new HashMap<>()).put(level, threshold);
        }
    }

    /**
     * A bad response for one spec is logged and skipped so other specs still load. A
     * ServiceException from the REST call ends the whole query.
     */
    private List<IndicatorThreshold> queryThresholdsFromPerfAlarm() throws ServiceException {
        if (CollectionUtils.isEmpty(resSpecs)) {
            return Collections.emptyList();
        }
        List<IndicatorThreshold> indicatorThresholds = new LinkedList<>();
        for (String resSepc : resSpecs) {
            RestfulParametes requestParam = new RestfulParametes();
            requestParam.put("type", resSepc);
            RestfulResponse response = SecurityRestfulProxy.get(THRESHOLD_URL, requestParam);
            if (!RestRspUtil.isGoodRsp(response)) {
                LOGGER.error("get threshold response status is {}", response.getStatus());
                continue;
            }
            IndicatorThreshold oneResThreshold[] = JsonUtil.fromJson(response.getResponseContent(),
                    IndicatorThreshold[].class);
            indicatorThresholds.addAll(Arrays.asList(oneResThreshold));
        }
        return indicatorThresholds;
    }

    private DifferentValueThreshold constructDiffValueThreshold(int compareLogic, int level,
            ThresholdRangeValue value) {
        DifferentValueThreshold threshold = new DifferentValueThreshold();
        threshold.setLevel(level);
        threshold.setType(compareLogic);
        threshold.setHigh(value.getHighValue());
        threshold.setLow(value.getLowValue());
        threshold.setHighClear(value.getHighClearValue());
        threshold.setLowClear(value.getLowClearValue());
        return threshold;
    }

    private SameValueThreshold constructSameValueThreshold(int compareLogic, int level, ThresholdValue value) {
        SameValueThreshold threshold = new SameValueThreshold();
        threshold.setLevel(level);
        threshold.setType(compareLogic);
        threshold.setRaise(value.getRaiseValue());
        threshold.setClear(value.getClearValue());
        return threshold;
    }

    /**
     * resInsID is unused, so every instance of a spec shares the configured thresholds. Returns
     * null for an unknown key, and the returned per-level map is the stored one.
     */
    @Override
    public Map<Integer, AbstractThreshold> getThreshold(String resSpecID, String resInsID, String indicatorID) {
        String thresholdKey = resSpecID + "_" + indicatorID;
        return resThresholdMap.get(thresholdKey);
    }

    @Override
    public int getSourceType() {
        return ThresholdSourceType.CONFIGURED.getType();
    }

    @Override
    public Map<String, Map<Integer, AbstractThreshold>> getAllThresolds() {
        // The view blocks changes to the outer map only; it reflects later syncs, and the inner
        // per-level maps stay modifiable.
        return Collections.unmodifiableMap(resThresholdMap);
    }
}
