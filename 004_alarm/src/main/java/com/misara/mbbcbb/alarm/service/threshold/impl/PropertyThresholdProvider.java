/*
 * Derives per-instance alarm thresholds from resource instance properties.
 * addIndicatorPropRelation records, per spec and indicator, which property holds each level's
 * threshold and the compare logic; setInvMap supplies each spec's inventory. syncThreshold reads
 * each instance's JSON property map and builds SameValueThreshold objects from the mapped values.
 * It stores them as JSON under "<resInsID>_<indicatorID>" in memory or Redis. getThreshold and
 * getAllThresolds deserialize them back, so relations and inventory must be set before a sync.
 */
package com.misara.mbbcbb.alarm.service.threshold.impl;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.alarm.model.AbstractThreshold;
import com.misara.mbbcbb.alarm.model.SameValueThreshold;
import com.misara.mbbcbb.alarm.model.StorageType;
import com.misara.mbbcbb.alarm.model.ThresholdSourceType;
import com.misara.mbbcbb.alarm.service.threshold.inf.IThresholdProvider;
import com.misara.mbbcbb.alarm.utils.impl.MemoryMapStorage;
import com.misara.mbbcbb.alarm.utils.impl.RedisMapStorage;
import com.misara.mbbcbb.alarm.utils.inf.IMapStorage;
import com.misara.mbbcbb.common.utils.TypeReferenceUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 从资源属性中获取阈值
 *
 */
public class PropertyThresholdProvider implements IThresholdProvider
{
    
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(PropertyThresholdProvider.class);
    
    /**
     * Initial capacity for per-indicator level maps.
     */
    private static final int ALARM_LEVEL_COUNT = 4;
    
    /**
     * Redis domain under which serialized instance thresholds are stored.
     */
    private static final String PROP_THRESHOLD_REDIS_DOMAIN = "prop_thresholds";
    
    /**
     * Initial size of the in-memory storage when a non-Redis type is passed to the two-argument
     * constructor.
     */
    private static final int LITTLE_THRESHOLD_SIZE = 50;

    /**
     * 资源规格ID_指标ID：<alarmLevel,resspec的propID>对
     */
    private final Map<String, Map<Integer, String>> indicatorPropIDMap = new HashMap<>();
    
    /**
     * 资源规格->指标ID列表
     */
    private final Map<String, List<String>> resIndicatorsMap = new HashMap<>();

    /**
     * 资源规格ID_指标ID：比较逻辑
     */
    private final Map<String, Integer> indicatorCompareLogic = new HashMap<>();
    
    /**
     * 资源实例ID_指标ID->资源实例阈值
     */
    private final IMapStorage<String> resInsThresholdMap;

    /**
     * 资源规格ID：库存
     */
    private volatile Map<String, IMapStorage<String>> invMap;

    
    /**
     * 默认构造函数，使用内存存储
     */
    public PropertyThresholdProvider() {
        // Default storage is in memory, sized by MemoryMapStorage's own default.
        this.resInsThresholdMap = new MemoryMapStorage<>();
    }
    
    /**
     * 构造函数,自定义存储
     * @param storageType
     * @param redisDbName
     */
    public PropertyThresholdProvider(StorageType storageType, String redisDbName) {
        switch (storageType) {
        case REDIS:
            this.resInsThresholdMap = new RedisMapStorage<>(PROP_THRESHOLD_REDIS_DOMAIN, redisDbName);
            // Entries already in this Redis domain are removed at construction, so only this
            // provider's syncs populate it.
            this.resInsThresholdMap.clearEntities();
            break;
        default:
            this.resInsThresholdMap = new MemoryMapStorage<>(LITTLE_THRESHOLD_SIZE);
            break;
        }
    }
    
    /**
     * 添加指标属性关联
     * @param resSpecID
     * @param indicatorID
     * @param thresholdLevel
     * @param propID
     * @param compareLogic
     */
    public void addIndicatorPropRelation(String resSpecID, String indicatorID, int thresholdLevel, String propID, int compareLogic) {
         
        // Each call appends the indicator, so registering one indicator for three levels lists it
        // three times. setResInsThreshold then processes it once per listing, writing the same
        // result again.
        List<String> indicatorIDs = this.resIndicatorsMap.computeIfAbsent(resSpecID, k -> new LinkedList<String>());
        indicatorIDs.add(indicatorID);
        
        // Spec "7" and indicator "101" give the key "7_101".
        String key = StringUtils.join(new String[] { resSpecID, indicatorID }, '_');
        Map<Integer, String> levelPropIDMap = this.indicatorPropIDMap.computeIfAbsent(key, k -> new HashMap<Integer, String>(ALARM_LEVEL_COUNT));
        // A second property registered for the same level replaces the first.
        levelPropIDMap.put(thresholdLevel, propID);

        // Compare logic is kept per indicator, not per level; the last registration for the key
        // wins.
        this.indicatorCompareLogic.put(key, compareLogic);
    }
    
    public void setInvMap(Map<String, IMapStorage<String>> invMap) {
        this.invMap = invMap;
    }
    
    
    /**
     * Synchronized so two syncs cannot clear and refill the storage at the same time.
     */
    @Override
    public synchronized void syncThreshold() {
        if (this.invMap == null) {
            LOGGER.error("please set invMap first");
            return;
        }
        
        // Storage is cleared before refilling, so thresholds of instances no longer in the
        // inventory are dropped, and lookups during the refill may find nothing.
        this.resInsThresholdMap.clearEntities();
        for (String resSpecID : this.resIndicatorsMap.keySet()) {
            IMapStorage<String> resIns = this.invMap.get(resSpecID);
            if (resIns == null) {
                LOGGER.error("inventory of {} is null", resSpecID);
                continue;
            }
            
            // Each inventory entry maps an instance ID to its properties as a JSON string; empty
            // strings are skipped.
            for (String resInsId : resIns.getKeys()) {
                String resInsProps = resIns.getEntity(resInsId, String.class);
                if (StringUtils.isEmpty(resInsProps)) {
                    continue;
                }
                
                setResInsThreshold(resSpecID, resInsId, resInsProps);
            }
        }
        
        LOGGER.warn("[KeyInfo]get {} thresholds from inventory properties", this.resInsThresholdMap.size());
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("all property thresholds: {}", JsonUtil.toJson(this.resInsThresholdMap));
        }
    }

    /**
     * Builds thresholds for one instance. For each indicator of its spec, each level whose
     * property is present and numeric yields a threshold; indicators with no valid level store
     * nothing.
     */
    private void setResInsThreshold(String resSpecID, String resInsId, String resInsProps) {
        
        List<String> indicatorIDs = this.resIndicatorsMap.get(resSpecID);
        if (indicatorIDs == null) {
            return;
        }
        

        // Properties must be a JSON object of strings to strings; an empty result means no
        // thresholds for this instance.
        Map<String, String> props = TypeReferenceUtil.fromJson(resInsProps, Map.class, String.class, String.class);
        if (MapUtils.isEmpty(props)) {
            return;
        }
        
        Map<Integer, AbstractThreshold> thresholdMap = new HashMap<>(ALARM_LEVEL_COUNT);
        for (String indicatorID : indicatorIDs) {
            // The map is reused across indicators, but it is serialized to JSON before the next
            // clear, so stored entries are unaffected.
            thresholdMap.clear();
            
            String indicatorKey = StringUtils.join(new String[] {resSpecID, indicatorID}, '_');
            Map<Integer, String> propIDs = this.indicatorPropIDMap.get(indicatorKey);
            if (propIDs == null) {
                continue;
            }
            
            for (Entry<Integer, String> propIDEntry : propIDs.entrySet()) {
                Integer alarmLevel = propIDEntry.getKey();
                String propID = propIDEntry.getValue();
                
                String propValue = props.get(propID);
                if (propValue == null) {
                    continue;
                }
                
                // Unboxing cannot meet null here, because each key in indicatorPropIDMap got a
                // compare logic in the same addIndicatorPropRelation call.
                int compareLogic = this.indicatorCompareLogic.get(indicatorKey);
                AbstractThreshold threshold;
                try {
                    threshold = constructThreshold(alarmLevel, propValue, compareLogic);
                } catch (NumberFormatException e) {
                    // A non-numeric value drops only that level: "abc" for level 2 is skipped
                    // while "80" for level 1 is still stored.
                    LOGGER.error("<{},{},{}> is not a valid threshold", resSpecID, resInsId, propID);
                    continue;
                }
                thresholdMap.put(alarmLevel, threshold);
            }
            
            // Keyed by instance ID, not spec ID, so each instance keeps its own thresholds.
            String thresholdKey = resInsId + "_" + indicatorID;
            if (MapUtils.isNotEmpty(thresholdMap)) { 
                this.resInsThresholdMap.addEntity(thresholdKey, JsonUtil.toJson(thresholdMap));
            }
        }
    }
    
    /**
     * 构造相同上下限阈值
     * @param alarmLevel
     * @param value
     * @param compareLogic
     * @return
     * @throws NumberFormatException
     */
    private AbstractThreshold constructThreshold(Integer alarmLevel, String value, int compareLogic) throws NumberFormatException {
        
          
        // The single property value serves as both raise and clear, so "90.5" gives raise 90.5 and
        // clear 90.5.
        SameValueThreshold threshold = new SameValueThreshold();
        threshold.setLevel(alarmLevel);

        double thresholdValue = Double.parseDouble(value);
        threshold.setClear(thresholdValue);
        threshold.setRaise(thresholdValue);
        threshold.setType(compareLogic);
          
        return threshold;
    }
    
    @Override
    public Map<Integer, AbstractThreshold> getThreshold(String resSpecID, String resInsID, String indicatorID) {
        
        // resSpecID is not needed because stored keys use the instance ID; null is returned when
        // the instance has no stored thresholds.
        String thresholds = this.resInsThresholdMap.getEntity(resInsID + "_" + indicatorID, String.class);
         
        if (StringUtils.isEmpty(thresholds)) {
            return null;
        }
        
        return deserializeThreshold(thresholds);
    }
    
    private Map<Integer, AbstractThreshold> deserializeThreshold(String thresholds) {
        // Stored JSON is read back as SameValueThreshold, the only type constructThreshold
        // produces.
        Map<Integer, SameValueThreshold> thresholdMap = TypeReferenceUtil.fromJson(thresholds, Map.class, Integer.class, SameValueThreshold.class);
        Map<Integer, AbstractThreshold> result = new HashMap<>(ALARM_LEVEL_COUNT);
        result.putAll(thresholdMap);

        return result;
    }
    
    @Override
    public int getSourceType() {
        return ThresholdSourceType.PROPERTY.getType();
    }

    @Override
    public Map<String, Map<Integer, AbstractThreshold>> getAllThresolds() {
        // Returns null, not an empty map, when storage is empty; otherwise a new map is
        // deserialized on each call, keyed by "<resInsID>_<indicatorID>".
        Map<String, String> allThresholds = this.resInsThresholdMap.getAllEntities(String.class);
        if (MapUtils.isEmpty(allThresholds)) {
            return null;
        }
        
        Map<String, Map<Integer, AbstractThreshold>> results = new HashMap<>(allThresholds.size());
        for (Entry<String, String> entry : allThresholds.entrySet()) {
            if (StringUtils.isEmpty(entry.getValue())) {
                continue;
            }
            results.put(entry.getKey(), deserializeThreshold(entry.getValue()));
        }
        
        return results;
    }
    

}
