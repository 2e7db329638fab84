/*
 * Holds one alarm record as a flat set of fields with no logic of its own; Lombok's @Data
 * generates the getters, setters, equals, hashCode and toString over every field. Boxed types such
 * as Integer and Long let a field stay null when no value is present, which is distinct from zero.
 */
package com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class Record {
    private Integer csn;
    private Integer category;
    private Long version;
    private Integer changeFlag;
    private Integer count;
    private Integer mergeGroupId;
    private Integer merged;
    private Integer cleared;
    private String clearUser;
    private Long clearUtc;
    private Long clearTime;
    private Integer clearDst;
    private Integer clearCategory;
    private Integer acked;
    private String ackUser;
    private Long ackUtc;
    /**
     * First, current and latest occurrence each keep a Utc, a Time and a Dst field side by side,
     * and nothing in this class keeps the three consistent with each other, so they have to be set
     * together.
     */
    private Long firstOccurUtc;
    private Long firstOccurTime;
    private Integer firstOccurDst;
    private Long occurUtc;
    private Long occurTime;
    private Integer occurDst;
    private Long arriveUtc;
    private Long latestOccurUtc;
    private Long latestOccurTime;
    private Integer latestOccurDst;
    private String matchKey;
    private String mergeKey;
    private String nativeMeDn;
    private String nativeMoDn;
    private String nativeMoName;
    private String nativeMeName;
    private String meDn;
    private String meName;
    private String moc;
    private String meCategory;
    private String meType;
    private String productName;
    private String alarmGroupId;
    private String originSystemType;
    private String originSystemId;
    private String originSystem;
    private String originSystemName;
    private String tenant;
    private String tenantId;
    private String regionId;
    private Long shardId;
    private String region;
    private String dcId;
    private String dcName;
    private String svcGroupId;
    private String manufacturer;
    private String domain;
    private String address;
    private String moi;
    private Integer backupStatus;
    private Integer identifier;
    private Long subCsn;
    private Integer eventType;
    private String alarmId;
    private String alarmName;
    private Integer severity;
    private String probableCause;
    private Integer reasonId;
    private Integer serviceAffectedType;
    private String affectedService;
    private String rootCsn;
    private String subRootCsn;
    private String additionalInformation;
    private String userData;
    private String comment;
    private Integer specialAlarmStatus;
    private String corrGroupId;
    private String workOrderId;
    private String workOrderSender;
    private Long workOrderUtc;
    private String workOrderStatus;
    private Integer invalidated;
    private String ownerUID;

    private String aggrGroupId;
    private String aggrRootCsn;
    private Integer aggrStatus;

    private String ruleName;

    private String azoneId; //可用区ID
    private String azoneName; //可用区NAME
    private String logicalRegionId; //逻辑ID
    private String logicalRegionName; //逻辑NAME
    private String resPoolId;  //资源池
    private String resPoolName;
    private String resGroupId;

    private String vdcId; //租户信息
    private String vdcName;

    private String deviceTypeId;  //设备类型信息

    private Integer clearType;
    private Integer ackDst;
    private Integer backedupOnSource;
    private Integer ckSource;
    private Integer locParseFlag;
    private Long commentUtc;
    private String commentUser;

    /**
     * Starts as an empty list, so a freshly built record never returns null here, and the same
     * holds for extParams below; a setter can still replace either with null, and Lombok's setter
     * stores the given reference directly, so later changes made through that reference show up in
     * this record.
     */
    private List<String> changedFields = new ArrayList<>();
    private String domainSubnetId;

    private Integer reportNorth;

    /**
     * Clear match Strategy
     */
    private Integer clearMatchStrategy;

    /**
     * MO Full Distinguished Name
     */
    private String moDn;

    /**
     * End Utc Time
     */
    private Long endUtc;

    /**
     * 扩展属性
     */
    private Map<String, String> extParams = new HashMap<>();
}
