/*
 * Mirrors alarms from a remote fault REST service into two key-value stores, one for uncleared
 * alarms and one for all alarms, and can push alarms back to that service. A sync clears its store
 * and then pages through the service by alarm sequence number (csn). Each page first POSTs a
 * filter and sort query to get a list of csns, then GETs the alarm details in batches, then stores
 * each alarm under a key parsed from its userData. The filter and sorter set through the setters
 * are shared by every sync, and the sorter is changed during a sync so that it always sorts by
 * csn.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.alarm.model.AlarmQueryFilter;
import com.misara.mbbcbb.alarm.model.AlarmQuerySorter;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmCsnList;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmQueryBean;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmQueryCondition;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmQueryParam;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmSendBean;
import com.misara.mbbcbb.alarm.model.SortField;
import com.misara.mbbcbb.alarm.model.SortOrder;
import com.misara.mbbcbb.alarm.model.StorageType;
import com.misara.mbbcbb.alarm.utils.impl.MemoryMapStorage;
import com.misara.mbbcbb.alarm.utils.impl.RedisMapStorage;
import com.misara.mbbcbb.alarm.utils.inf.IMapStorage;
import com.misara.mbbcbb.common.utils.RestRspUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The two sync methods are synchronized, but the setters and getters are not, so a filter or
 * sorter set during a sync can be seen partway through its paging.
 */
@SuppressWarnings("squid:S1192")
public class CloudsopAlarmManager {
    /**
     * Target of the JSON PUT in pushAlarmsToCloudsop.
     */
    public static final String URL_ALARMS_PUSH = "/rest/fault/v1/alarms";
    /**
     * POSTed with the filter and sort query; the response is parsed as a CloudsopAlarmCsnList.
     */
    public static final String URL_CURRENT_ALARM_CSNS = "/rest/fault/v1/current-alarms/csns";
    /**
     * Fetched with GET and repeated csns query parameters; the response is parsed as a list of
     * alarm beans.
     */
    public static final String URL_CURRENT_ALARM_DETAILS = "/rest/fault/v1/current-alarms";

    private static final Logger LOGGER = OssLogFactory.getLogger(CloudsopAlarmManager.class);
    /**
     * Sent as the page size, and also checked after each page: paging continues only while exactly
     * this many alarm beans come back.
     */
    private static final int ALARM_QUERY_PAGESIZE = 90;
    /**
     * Largest number of csns put into one detail GET.
     */
    private static final int ALARM_DETAILS_MAX_QUERY_SIZE = 200;
    private static final String UNCLEARD_ALARM_DOMAIN = "uncleardalarm";
    private static final String ALL_ALARM_DOMAIN ="allalarm";
    private static final int ALL_POSSIBLE_FILTER_COUNT = 8;
    private static final int PROBABLY_SORTER_COUNT = 2;
    /**
     * Passed to MemoryMapStorage when the storage-type constructor falls back to memory.
     */
    private static final int LITTLE_ALARM_SIZE = 50;

    /**
     * Keyed by uuid + "_" + indicator from each alarm's userData, which is the same key format
     * getUnclearedAlarm looks up.
     */
    private final IMapStorage<CloudsopAlarmQueryBean> unclearedAlarms;
    /**
     * Keyed by occurUtc followed by uuid + "_" + indicator, so the same source can hold one entry
     * per occurrence time.
     */
    private final IMapStorage<CloudsopAlarmQueryBean> allAlarms;

    /**
     * When null, only the csn paging filter and the cleared filter are sent.
     */
    private AlarmQueryFilter alarmQueryFilter;
    /**
     * Null is allowed; setCsnSorterIfAbsent creates it on the first sync and adds an ascending csn
     * field if none exists.
     */
    private AlarmQuerySorter alarmQuerySorter;


    public CloudsopAlarmManager(){
        unclearedAlarms = new MemoryMapStorage<>();
        allAlarms = new MemoryMapStorage<>();
    }

    /**
     * REDIS puts both stores in the given Redis database under separate domains; any other storage
     * type uses the in-memory store.
     */
    public CloudsopAlarmManager(StorageType storageType, String redisDbName){
        switch(storageType){
            case REDIS:
                unclearedAlarms = new RedisMapStorage<>(UNCLEARD_ALARM_DOMAIN, redisDbName);
                // Cleared at construction, so a new manager starts empty instead of with whatever
                // the Redis domain already holds.
                unclearedAlarms.clearEntities();
                allAlarms = new RedisMapStorage<>(ALL_ALARM_DOMAIN, redisDbName);
                allAlarms.clearEntities();
                break;
            default:
                unclearedAlarms =new MemoryMapStorage<>(LITTLE_ALARM_SIZE);
                allAlarms =new MemoryMapStorage<>(LITTLE_ALARM_SIZE);
                break;
        }
    }

    /**
     * Resolves a csn list into full alarm beans by issuing one GET per batch of up to 200 csns. A
     * batch that fails (non-200 status, parse error or ServiceException) is logged and skipped, so
     * the result can hold fewer alarms than requested. A null input gives an empty list.
     */
    private static List<CloudsopAlarmQueryBean> getAlarmDetails(CloudsopAlarmCsnList csnList) {
        if (null == csnList) {
            return Collections.emptyList();
        }
        final List<CloudsopAlarmQueryBean> alarmLst = new ArrayList<>(csnList.getCount());
        final List<Long> csns = csnList.getCsns();
        if (null == csns) {
            LOGGER.error("Invalid csns list");
            return alarmLst;
        }
        final RestfulParametes restfulParametes = new RestfulParametes();
        final int csnsSize = csnList.getCount();
        // Ceiling division: a count of 450 gives 2 full batches plus a remainder of 50, so 3
        // batches covering indexes 0-199, 200-399 and 400-449.
        int indexCount = csnsSize / ALARM_DETAILS_MAX_QUERY_SIZE;
        if (0 != csnsSize % ALARM_DETAILS_MAX_QUERY_SIZE) {
            indexCount++;
        }
        ObjectMapper mapper;
        for (int index = 0; index < indexCount; index++) {
            String maxCnsList = getCnsListRquest(csns, index);
            // Drops the trailing '&' that getCnsListRquest appends after every csns=value pair.
            maxCnsList = maxCnsList.substring(0, maxCnsList.length() - 1);
            final String url = URL_CURRENT_ALARM_DETAILS + "?" + maxCnsList;
            try {
                final RestfulResponse restResponse = SecurityRestfulProxy.get(url, restfulParametes);
                if (restResponse.getStatus() == 200) {
                    mapper = new ObjectMapper();
                    final List<CloudsopAlarmQueryBean> faultInfoList =
                            mapper.readValue(restResponse.getResponseContent(), new TypeReference<List<CloudsopAlarmQueryBean>>() {
                            });
                    alarmLst.addAll(faultInfoList);
                } else {
                    LOGGER.error("the Rsp: {}", restResponse.getResponseContent());
                }
            } catch (IOException e) {
                LOGGER.error("IOException when parse List<CloudsopAlarmQueryBean>");
            } catch (ServiceException se) {
                LOGGER.error("Failed to get alarms,when call the rest{}: {}", url, se.getMessage());
            }
        }
        return alarmLst;
    }

    /**
     * Builds "csns=a&csns=b&...&" for the slice of csns covered by batch number indexCount.
     */
    private static String getCnsListRquest(List<Long> csns, int indexCount) {
        final StringBuilder cnsListStr = new StringBuilder();
        int min = ALARM_DETAILS_MAX_QUERY_SIZE * indexCount;
        int max = min + ALARM_DETAILS_MAX_QUERY_SIZE - 1;
        int lastIndex = csns.size() - 1;
        // Clamps the end of the last batch to the end of the list, e.g. batch 2 of 450 csns ends
        // at index 449 instead of 599.
        max = max < lastIndex ? max : lastIndex;
        for (int i = min; i <= max; i++) {
            cnsListStr.append("csns=");
            cnsListStr.append(csns.get(i));
            cnsListStr.append('&');
        }
        return cnsListStr.toString();
    }

    public void setAlarmQueryFilter(AlarmQueryFilter alarmQueryFilter) {
        this.alarmQueryFilter = alarmQueryFilter;
    }

    public void setAlarmQuerySorter(AlarmQuerySorter alarmQuerySorter) {
        this.alarmQuerySorter = alarmQuerySorter;
    }



    /**
     * Posts the query as JSON to the csns endpoint and resolves the returned csns into alarm
     * details through getAlarmDetails. A non-200 status, a ServiceException or a parse failure
     * gives an empty list rather than null, and syncAlarms treats that as the end of paging.
     */
    private List<CloudsopAlarmQueryBean> getAlarmList(CloudsopAlarmQueryParam paras) {
        List<CloudsopAlarmQueryBean> alarmLst = null;
        final RestfulParametes restfulParametes = new RestfulParametes();
        //set body
        restfulParametes.setRawData(JsonUtil.toJson(paras));
        // set Content-Type
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        LOGGER.info("getAlarmList, the Req: {}",JsonUtil.toJson(paras));
        try {
            final RestfulResponse restResponse = SecurityRestfulProxy.post(URL_CURRENT_ALARM_CSNS, restfulParametes);
            if (restResponse.getStatus() == 200) {
                final ObjectMapper mapper = new ObjectMapper();
                final CloudsopAlarmCsnList alarms =
                        mapper.readValue(restResponse.getResponseContent(), CloudsopAlarmCsnList.class);
                alarmLst = getAlarmDetails(alarms);
                LOGGER.info("success to get alarms....size is: {}", alarmLst.size());
            } else {
                LOGGER.error("the Rsp: {}", restResponse.getResponseContent());
            }
        } catch (ServiceException se) {
            LOGGER.error("Failed to get alarms,when call the rest: {}", se.getMessage());
        } catch (IOException e) {
            LOGGER.error("IOException when parse CloudsopAlarmCsnList");
        }
        if (alarmLst == null) {
            alarmLst = Collections.emptyList();
        }
        return alarmLst;
    }

    /**
     * The csn and cleared filters are decided only by the arguments; the other seven come from
     * alarmQueryFilter and are each skipped when their value is empty or negative.
     */
    private List<Map<String, Object>> makeFilter(long lastAlmSN,final boolean isAllAlarm){
        List<Map<String, Object>> filterList = new ArrayList<>(ALL_POSSIBLE_FILTER_COUNT);
        // filter csn
        setCsnFilter(lastAlmSN,filterList);
        // filter Clear
        setClearFilter(filterList,isAllAlarm);
        if(alarmQueryFilter == null){
            return filterList;
        }
        // filter alarmId
        final String alarmId = alarmQueryFilter.getAlarmId();
        setAlarmIdFilter(filterList,alarmId);
        // filter alarmLevel
        final List<Integer> alarmLevels = alarmQueryFilter.getAlarmLevels();
        setAlarmLevelFilter(filterList,alarmLevels);
        // filter resSpecID
        final List<String> resSpecIDs = alarmQueryFilter.getResSpecIDS();
        setResSpecFilter(filterList,resSpecIDs);
        // filter res uuid
        final List<String> uuids = alarmQueryFilter.getUuids();
        setResUuidFilter(filterList,uuids);

        // filter min occur time
        final long minOccurTime = alarmQueryFilter.getMinOccurTime();
        setStartTimeFilter(filterList,minOccurTime);
        // filter max occur time
        final long maxOccurTime = alarmQueryFilter.getMaxOccurTime();
        setEndTimeFilter(filterList, maxOccurTime);
        // filter clear time
        final long minClearTime = alarmQueryFilter.getMinClearTime();
        setClearTimeFilter(filterList,minClearTime);
        return filterList;
    }

    /**
     * A negative time means "not set" here and in the two occur-time setters below.
     */
    private void setClearTimeFilter(List<Map<String, Object>> filterList, long minClearTime) {
        if (minClearTime < 0) {
            return;
        }
        // filter min clear time
        final Map<String, Object> minClearTimeMap = new HashMap<>(4);
        final List<Long> time = new ArrayList<>(1);
        time.add(minClearTime);
        minClearTimeMap.put("name", "minClearUtc");
        minClearTimeMap.put("values", time);
        minClearTimeMap.put("operator", ">=");
        minClearTimeMap.put("field", "clearUtc");
        filterList.add(minClearTimeMap);
    }

    private void setEndTimeFilter(List<Map<String, Object>> filterList, long maxOccurTime) {
        if(maxOccurTime < 0){
            return;
        }
        final Map<String, Object> maxTimeMap = new HashMap<>(4);
        final List<Long> time = new ArrayList<>(1);
        time.add(maxOccurTime);
        maxTimeMap.put("name", "maxOccurUtc");
        maxTimeMap.put("values", time);
        maxTimeMap.put("operator", "<=");
        maxTimeMap.put("field", "latestOccurUtc");
        filterList.add(maxTimeMap);
    }

    private void setStartTimeFilter(List<Map<String, Object>> filterList, long minOccurTime) {
        if(minOccurTime < 0){
            return;
        }
        final Map<String, Object> minTimeMap = new HashMap<>(4);
        final List<Long> time = new ArrayList<>(1);
        time.add(minOccurTime);
        minTimeMap.put("name", "minOccurUtc");
        minTimeMap.put("values", time);
        minTimeMap.put("operator", ">=");
        minTimeMap.put("field", "latestOccurUtc");
        filterList.add(minTimeMap);
    }

    /**
     * Matches alarms whose nativeMoDn ends with one of the given uuids.
     */
    private void setResUuidFilter(List<Map<String, Object>> filterList, List<String> uuids) {
        if(CollectionUtils.isEmpty(uuids)){
            return;
        }
        final Map<String, Object> uuidMap = new HashMap<>(4);
        uuidMap.put("name", "nativeMoDn");
        uuidMap.put("values", uuids);
        uuidMap.put("operator", "endwith");
        uuidMap.put("field", "nativeMoDn");
        filterList.add(uuidMap);
    }

    private void setResSpecFilter(List<Map<String, Object>> filterList,List<String> resSpecIDs) {
        if(CollectionUtils.isEmpty(resSpecIDs)){
            return;
        }
        final Map<String, Object> resSpecMap = new HashMap<>(4);
        resSpecMap.put("name", "meCategory");
        resSpecMap.put("values", resSpecIDs);
        resSpecMap.put("operator", "in");
        resSpecMap.put("field", "meCategory");
        filterList.add(resSpecMap);
    }

    private void setAlarmLevelFilter(List<Map<String, Object>> filterList, List<Integer> alarmLevels) {
        if(CollectionUtils.isEmpty(alarmLevels)){
            return;
        }
        final Map<String, Object> alarmLevelMap = new HashMap<>(4);
        alarmLevelMap.put("name", "severity");
        alarmLevelMap.put("values", alarmLevels);
        alarmLevelMap.put("operator", "in");
        alarmLevelMap.put("field", "severity");
        filterList.add(alarmLevelMap);
    }

    private void setAlarmIdFilter(List<Map<String, Object>> filterList, String alarmId) {
        if(StringUtils.isEmpty(alarmId)){
            return;
        }
        final Map<String, Object> alarmIdMap = new HashMap<>(4);
        final List<String> id = new ArrayList<>(1);
        id.add(alarmId);
        alarmIdMap.put("name", "alarmId");
        alarmIdMap.put("values", id);
        alarmIdMap.put("operator", "in");
        alarmIdMap.put("field", "alarmId");
        filterList.add(alarmIdMap);
    }

    /**
     * For the uncleared sync only, restricts results to alarms whose cleared field equals 0.
     */
    private void setClearFilter(List<Map<String, Object>> filterList, boolean isAllAlarm) {
        if(isAllAlarm){
            return;
        }
        final List<Integer> cleared = new ArrayList<>(1);
        cleared.add(0);
        final Map<String, Object> mapclear = new HashMap<>(4);
        mapclear.put("name", "cleared");
        mapclear.put("values", cleared);
        mapclear.put("operator", "=");
        mapclear.put("field", "cleared");
        filterList.add(mapclear);
    }

    /**
     * Adds the paging boundary: only csns past the last one already received, in the direction csn
     * is sorted. A negative lastAlmSN, as on the first page, adds no boundary.
     */
    private void setCsnFilter(long lastAlmSN,List<Map<String, Object>> filterList) {
        if(lastAlmSN < 0){
            return;
        }
        SortOrder csnOrder = null;
        // Relies on makeSorter having run first in syncAlarms, which guarantees alarmQuerySorter
        // and its sort fields are non-null.
        final List<SortField> sortFields = alarmQuerySorter.getSortFields();
        for(SortField sortField : sortFields){
            if("csn".equals(sortField.getField())){
                csnOrder = sortField.getOrder();
            }
        }
        String csnOperator = ">";
        // With ascending or unset csn order the next page asks for csn > last, e.g. > 1050. With
        // DESC it asks for csn < last, so paging follows the sort direction. If several csn fields
        // exist, the last one's order is used.
        if(SortOrder.DESC == csnOrder){
            csnOperator = "<";
        }

        final List<Long> alarmCSN = new ArrayList<>(1);
        alarmCSN.add(lastAlmSN);
        final Map<String, Object> mapCsn = new HashMap<>(4);
        mapCsn.put("name", "csn");
        mapCsn.put("values", alarmCSN);
        mapCsn.put("operator", csnOperator);
        mapCsn.put("field", "csn");
        filterList.add(mapCsn);
    }

    /**
     * Turns the sort fields into field/order maps for the request. It first makes sure a csn field
     * exists, because the csn paging filter only works when results come back ordered by csn.
     */
    private List<Map<String, String>> makeSorter(){
        setCsnSorterIfAbsent();
        final List<Map<String, String>> sorterList = new ArrayList<>(PROBABLY_SORTER_COUNT);
        for(SortField sortField : alarmQuerySorter.getSortFields()){
            if(sortField != null){
                final Map<String, String> tmpMap = new HashMap<>();
                tmpMap.put("field", sortField.getField());
                // Each non-null field must have a non-null order, since its flag is read here.
                tmpMap.put("order", sortField.getOrder().getFlag());
                sorterList.add(tmpMap);
            }
        }
        return sorterList;
    }

    /**
     * Mutates the shared sorter in place, so the added ascending csn field stays for later syncs
     * and is found by setCsnFilter.
     */
    private void setCsnSorterIfAbsent(){
        if(alarmQuerySorter == null){
            alarmQuerySorter = new AlarmQuerySorter();
        }
        List<SortField> sortFields = alarmQuerySorter.getSortFields();
        if(sortFields == null){
            sortFields = new ArrayList<>(1);
            alarmQuerySorter.setSortFields(sortFields);
        }
        boolean hasCsnSorter = false;
        for(SortField sortField : sortFields){
            if("csn".equals(sortField.getField())){
                hasCsnSorter = true;
            }
        }
        if(!hasCsnSorter){
            final SortField defaultCsnSorter = new SortField();
            defaultCsnSorter.setField("csn");
            defaultCsnSorter.setOrder(SortOrder.ASC);
            sortFields.add(defaultCsnSorter);
        }
    }

    /**
     * Synchronizes the uncleared cloudsop alarms into the alarm storage.
     */
    public synchronized void syncUnclearedAlarms(){
        LOGGER.warn("[Control]start to synchornize uncleared alarms.");
        // Cleared first so that alarms cleared at the source since the last sync drop out of the
        // store.
        unclearedAlarms.clearEntities();

        syncAlarms(false,unclearedAlarms);
        LOGGER.warn("[KeyInfo]complete synchronization uncleared alarms, total size is: {}", unclearedAlarms.size());
    }

    /**
     * Returns what the last syncAllAlarms stored; it is not synchronized with a running sync,
     * which starts by clearing the store.
     */
    public Map<String,CloudsopAlarmQueryBean> getAllAlarms(){
        return allAlarms.getAllEntities(CloudsopAlarmQueryBean.class);
    }

    public synchronized void syncAllAlarms(){
        LOGGER.warn("[Control]start to synchornize all alarms.");
        allAlarms.clearEntities();
        syncAlarms(true,allAlarms);
        LOGGER.warn("[KeyInfo]complete synchronization all alarms, total size is: {}", allAlarms.size());
    }

    /**
     * The query object is built once and only its filters are replaced on each page. Alarms with
     * empty userData are skipped. An IOException from parsing userData stops the whole sync,
     * keeping the alarms stored before it.
     */
    private void syncAlarms(final boolean isAllAlarm, IMapStorage<CloudsopAlarmQueryBean> alarms){
        // -1 makes setCsnFilter add no csn bound, so the first page starts at the beginning of the
        // sort order.
        long lastAlmSN = -1;

        final CloudsopAlarmQueryParam paras = new CloudsopAlarmQueryParam();
        paras.setSize(ALARM_QUERY_PAGESIZE);
        final CloudsopAlarmQueryCondition query = new CloudsopAlarmQueryCondition();
        paras.setQuery(query);
        paras.setSort(makeSorter());
        List<CloudsopAlarmQueryBean> alarmLst = null;
        try {
            // page through the alarms by csn until a page is not full
            do {
                final List<Map<String, Object>> filterList = makeFilter(lastAlmSN,isAllAlarm);
                query.setFilters(filterList);
                alarmLst = getAlarmList(paras);
                // An empty page, including one caused by a request failure, ends paging.
                if(CollectionUtils.isEmpty(alarmLst)){
                    break;
                }
                for(CloudsopAlarmQueryBean tmpAlarm : alarmLst){
                    final String userdata = tmpAlarm.getUserData();
                    if(StringUtils.isEmpty(userdata)){
                        continue;
                    }
                    // userData is comma-separated key=value pairs; turning the commas into
                    // newlines lets Properties parse it, e.g. "uuid=ab,indicator=7" gives uuid
                    // "ab" and indicator "7", and the key "ab_7".
                    String userdataProps = userdata.replace(",", "\n");
                    final Properties properties = new Properties();
                    properties.load(new StringReader(userdataProps));
                    final String uuid = properties.getProperty("uuid");
                    final String indicatorId = properties.getProperty("indicator");
                    String key = uuid + "_" + indicatorId;
                    if(isAllAlarm){
                        // In the all-alarm store the key gains the occurrence time as a prefix,
                        // e.g. occurUtc 1000 with "ab_7" gives "1000ab_7".
                        key = tmpAlarm.getOccurUtc().toString() + key;
                    }

                    alarms.addEntity(key, tmpAlarm);
                }
                // The last alarm on the page carries the boundary csn for the next page's filter,
                // because pages come back sorted by csn.
                lastAlmSN = alarmLst.get(alarmLst.size()-1).getCsn().intValue();
            } while (ALARM_QUERY_PAGESIZE == alarmLst.size());
        } catch (IOException e) {
            LOGGER.error("syncAlarm failed:{}, isAllAlarm:{}",e.getMessage(),isAllAlarm);
        }
    }

    public Map<String,CloudsopAlarmQueryBean> getUnclearedAlarms(){
        return unclearedAlarms.getAllEntities(CloudsopAlarmQueryBean.class);
    }

    /**
     * Builds the same uuid_indicator key that syncAlarms uses for uncleared alarms.
     */
    public CloudsopAlarmQueryBean getUnclearedAlarm(String uuid, String indicatorID){
        return unclearedAlarms.getEntity(uuid + "_" + indicatorID,CloudsopAlarmQueryBean.class);
    }


    /**
     * Sends all beans as one JSON array in a single PUT; a null or empty list sends nothing.
     * Failures are only logged and never thrown to the caller.
     */
    public void pushAlarmsToCloudsop(final List<CloudsopAlarmSendBean> alarmSendBeans) {
        if(CollectionUtils.isEmpty(alarmSendBeans)){
            return;
        }
        final RestfulParametes restfulParametes = new RestfulParametes();
        try {
            String jsonAlarms = JsonUtil.toJson(alarmSendBeans);
            restfulParametes.setRawData(jsonAlarms);
            restfulParametes.putHttpContextHeader("Content-Type", "application/json");
            if(LOGGER.isDebugEnabled()){
                LOGGER.debug("content sent to cloudsop: {}", jsonAlarms);
            }
            final RestfulResponse rep = SecurityRestfulProxy.put(URL_ALARMS_PUSH, restfulParametes);
            // A good response is logged at info level and any other at warn level, both with the
            // count sent and the HTTP status.
            if(RestRspUtil.isGoodRsp(rep)){
                LOGGER.info("[KeyInfo]finish to push {} alarms, the respStatus is {}", alarmSendBeans.size(),rep.getStatus());
            }else{
                LOGGER.warn("[KeyInfo]finish to push {} alarms, the respStatus is {}", alarmSendBeans.size(),rep.getStatus());
            }

        } catch (ServiceException e) {
            LOGGER.error("Failed to push alarms: {}", e.getMessage());
        }
    }
}
