/*
 * Builds alarm send beans from generated alarm messages and sends them in batches from a
 * background schedule. sendAlarmMsg turns a CREATE message into a new bean filled from the
 * indicator, threshold and a properties file loaded once per class, and turns a CLEAR message into
 * a copy of the alarm that is still open. Each bean goes into a shared concurrent deque. run,
 * scheduled at a fixed rate from the constructor, drains up to maxSendSize beans per tick and
 * pushes them through CloudsopAlarmManager. The enqueue side raises the batch size when the deque
 * grows long.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.mbbcbb.alarm.model.AbstractThreshold;
import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.model.AlarmMsgCategory;
import com.misara.mbbcbb.alarm.model.AlarmSendBean;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmFieldContants;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmIndicator;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmMsg;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmQueryBean;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmSendBean;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmMsgSender;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmSendBeanMachiner;
import com.misara.mbbcbb.task.threadpool.AsyncExecutors;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class CloudsopAlarmMsgSender implements IAlarmMsgSender, Runnable {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CloudsopAlarmMsgSender.class);
    /**
     * Above this deque size, each tick sends QUICK_SEND_NUM beans instead of SLOW_SEND_NUM.
     */
    private static final int HIGHLOAD_QUEUE_SIZE = 8000;
    /**
     * Once the deque holds more than this many beans, new beans are discarded instead of queued.
     */
    private static final int MAX_QUEUE_SIZE = 10000;
    private static final int CORE_THREAD_SIZE = 1;
    /**
     * With DELAY 2000 ms and PERIOD 200 ms, the first drain runs after 2 s and then five times a
     * second: 20 per tick is 100 beans/s, and 100 per tick is 500 beans/s.
     */
    private static final int DELAY = 2000;
    private static final int PERIOD = 200;
    /**
     * Added to the threshold level to form the alarm id, so level 3 gives alarm id "5099".
     */
    private static final int ALARM_ID_OFFSET = 5096;
    private static final int SLOW_SEND_NUM = 20;
    private static final int QUICK_SEND_NUM = 100;

    /**
     * Loaded once in the static initializer and shared by every instance; if loading fails, it
     * stays empty and every getProperty call returns null.
     */
    private static Properties alarmConfigs;

    static {
        loadAlarmConfigs();
    }

    /**
     * Shared between sendAlarmMsg callers and the scheduler thread, so it uses a lock-free
     * concurrent deque.
     */
    private final ConcurrentLinkedDeque<CloudsopAlarmSendBean> alarmBufferDeque = new ConcurrentLinkedDeque<>();
    private final CloudsopAlarmManager cloudsopAlarmManager;
    private final IAlarmSendBeanMachiner alarmSendBeanMachiner;

    /**
     * Volatile because sendAlarmMsg writes it and run reads it on the scheduler thread.
     */
    private volatile int maxSendSize = SLOW_SEND_NUM;

    public CloudsopAlarmMsgSender(CloudsopAlarmManager cloudsopAlarmManager,
                                  IAlarmSendBeanMachiner alarmSendBeanMachiner) {
        this.cloudsopAlarmManager = cloudsopAlarmManager;
        this.alarmSendBeanMachiner = alarmSendBeanMachiner;

        // Scheduling inside the constructor starts draining the deque as soon as the object
        // exists; each new instance starts its own single-thread pool.
        AsyncExecutors.newScheduledThreadPool(CORE_THREAD_SIZE, "CloudsopAlarmMsgSenderInitTask")
                      .scheduleAtFixedRate(this, DELAY, PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads <appRoot>/pub/i18n/<language>/alarm_config.properties, so alarm names and text formats
     * follow the configured language.
     */
    private static void loadAlarmConfigs() {
        String configFilePath = FilenameUtils.normalize(StringUtils.join(
            Arrays.asList(SysEnvironment.getAppRoot(),
                "pub", "i18n", DefaultEnvUtil.getOssLang(),
                "alarm_config.properties"),
            File.separator));
        // The Properties object is assigned before loading, so a missing or unreadable file leaves
        // an empty but non-null config.
        alarmConfigs = new Properties();
        try (InputStream inputStream = Files.newInputStream(Paths.get(configFilePath))) {
            alarmConfigs.load(inputStream);
        } catch (FileNotFoundException e) {
            LOGGER.error("configFile not found, can not load alarm config");
        } catch (IOException e) {
            LOGGER.error("failed to load alarm config, IOException");
        }
    }

    @Override
    public AlarmSendBean sendAlarmMsg(AlarmMsg alarmMsg) {
        // Non-matching message types return null and enqueue nothing.
        if (!(alarmMsg instanceof CloudsopAlarmMsg)) {
            return null;
        }
        CloudsopAlarmMsg cloudsopAlarmMsg = (CloudsopAlarmMsg) alarmMsg;
        CloudsopAlarmSendBean cloudsopAlarmSendBean = null;
        // Any category other than CREATE or CLEAR leaves the bean null, so nothing is queued and
        // null is returned.
        if (cloudsopAlarmMsg.getAlarmMsgCategory() == AlarmMsgCategory.CREATE) {
            cloudsopAlarmSendBean = constructNewAlarm(cloudsopAlarmMsg);
        } else if (cloudsopAlarmMsg.getAlarmMsgCategory() == AlarmMsgCategory.CLEAR) {
            cloudsopAlarmSendBean = constructClearedAlarm(cloudsopAlarmMsg);
        }

        if (cloudsopAlarmSendBean != null) {
            // The batch size is recomputed on every enqueue: it becomes 100 above 8000 queued
            // beans and returns to 20 when the deque is at or below 8000.
            if (alarmBufferDeque.size() <= MAX_QUEUE_SIZE) {
                if (alarmBufferDeque.size() > HIGHLOAD_QUEUE_SIZE) {
                    LOGGER.info("alarms queue is high loaded now, size is {}, will speed up reporting",
                            alarmBufferDeque.size());
                    maxSendSize = QUICK_SEND_NUM;
                } else {
                    maxSendSize = SLOW_SEND_NUM;
                }
                alarmBufferDeque.add(cloudsopAlarmSendBean);
            } else {
                // A discarded bean is still returned to the caller even though it will never be
                // pushed.
                LOGGER.warn("more than {} alarms are waiting to be sent.", MAX_QUEUE_SIZE);
                LOGGER.warn("this new alarm will be discarded, will spped up reporting");
                maxSendSize = QUICK_SEND_NUM;
            }
        }

        return cloudsopAlarmSendBean;
    }

    /**
     * Fills a new alarm from the indicator, its threshold and the language properties; the caller
     * reaches this only for CREATE messages.
     */
    private CloudsopAlarmSendBean constructNewAlarm(CloudsopAlarmMsg cloudsopAlarmMsg) {
        CloudsopAlarmIndicator indicator = cloudsopAlarmMsg.getIndicator();
        AbstractThreshold threshold = cloudsopAlarmMsg.getThreshold();
        CloudsopAlarmSendBean cloudsopAlarmSendBean = new CloudsopAlarmSendBean();
        String analyzer = alarmConfigs.getProperty("alarm.me.name");
        cloudsopAlarmSendBean.setMeName(analyzer);
        cloudsopAlarmSendBean.setProductName(analyzer);
        cloudsopAlarmSendBean.setOriginSystemType(analyzer);
        // The same fixed literal fills both the ME DN and the native ME DN of every new alarm.
        String meDn = "8a083c74-e6fa-4925-a7d9-023c53d6895b";
        cloudsopAlarmSendBean.setMeDn(meDn);
        cloudsopAlarmSendBean.setNativeMeDn(meDn);
        cloudsopAlarmSendBean.setOriginSystem(analyzer);
        cloudsopAlarmSendBean.setOriginSystemId(CloudsopAlarmFieldContants.ORIGINSY_SYSTEM_ID);

        cloudsopAlarmSendBean.setEventType(CloudsopAlarmFieldContants.EVENT_TYPE);
        cloudsopAlarmSendBean.setMoc("OS");
        cloudsopAlarmSendBean.setClearType(CloudsopAlarmFieldContants.NEW_ALARM_CLEAR_TYPE);
        cloudsopAlarmSendBean.setOccurUtc(indicator.getTime());
        cloudsopAlarmSendBean.setOccurTime(indicator.getTime());

        cloudsopAlarmSendBean.setCategory(cloudsopAlarmMsg.getAlarmMsgCategory().getValue());
        cloudsopAlarmSendBean.setMeCategory(indicator.getResSpecId());
        cloudsopAlarmSendBean.setMeType(indicator.getResSpecName());
        String uuid = indicator.getUuid();
        cloudsopAlarmSendBean.setNativeMoDn(uuid);
        String resName = indicator.getResName();
        cloudsopAlarmSendBean.setNativeMoName(resName);

        // Severity and alarm id both come from the threshold level, and the alarm name is looked
        // up under "alarm.name.common.<level>".
        int level = threshold.getLevel();
        cloudsopAlarmSendBean.setSeverity(level);
        cloudsopAlarmSendBean.setAlarmId(Integer.toString(ALARM_ID_OFFSET + level));
        cloudsopAlarmSendBean.setAlarmName(alarmConfigs.getProperty("alarm.name.common." + level));

        // Argument 0 is the current indicator value and argument 1 is the threshold value;
        // fillAlarmExt later rewrites this text when the alarm is cleared.
        String extInfoFormat = alarmConfigs.getProperty("ext.info.format");
        if (null != extInfoFormat) {
            cloudsopAlarmSendBean.setAdditionalInformation(MessageFormat.format(extInfoFormat,
                    indicator.getValue(), threshold.getValue()));
        }

        cloudsopAlarmSendBean.setAlarmGroupId(CloudsopAlarmFieldContants.MISARA_ALARMGROOUPID);
        // Without this property, moi stays unset; otherwise it is formatted from the resource name
        // and the indicator's display name.
        String objInsFormat = alarmConfigs.getProperty("obj.ins.common.format");
        if (null != objInsFormat) {
            cloudsopAlarmSendBean.setMoi(MessageFormat.format(objInsFormat, resName, indicator.getIndicatorName()));
        }

        addUserProp(cloudsopAlarmSendBean, indicator, uuid);

        // maching process
        if (alarmSendBeanMachiner != null && alarmSendBeanMachiner.maching(cloudsopAlarmMsg, cloudsopAlarmSendBean)) {
            // A true result from maching only logs a warning; the bean is still returned and
            // queued.
            LOGGER.warn("maching process forced to end");
        }

        return cloudsopAlarmSendBean;
    }

    /**
     * Stores the indicator's identifying fields as a "key=value, key=value" string in the bean's
     * user data.
     */
    private void addUserProp(CloudsopAlarmSendBean cloudsopAlarmSendBean, CloudsopAlarmIndicator indicator, String uuid) {
        Properties prop = new Properties();
        prop.put("res_ins_id", indicator.getResId());
        prop.put("indicator", indicator.getIndicator());
        prop.put("uuid", uuid);
        prop.put("typeid", indicator.getResSpecId());
        prop.put("period", indicator.getPeriodSecond());
        prop.put("showlink", "true");

        String strProperties = prop.toString();
        // Hashtable.toString wraps the entries in braces, which are removed here; entry order
        // follows hashing, not insertion order.
        String userdata = strProperties.substring(1, strProperties.length() - 1);
        cloudsopAlarmSendBean.setUserData(userdata);
    }

    /**
     * Rebuilds the open alarm's identifying fields so the clear matches it, and returns null when
     * no open alarm exists for this uuid and indicator.
     */
    private CloudsopAlarmSendBean constructClearedAlarm(CloudsopAlarmMsg cloudsopAlarmMsg) {
        CloudsopAlarmIndicator indicator = cloudsopAlarmMsg.getIndicator();
        CloudsopAlarmQueryBean currAlarm = cloudsopAlarmManager.getUnclearedAlarm(indicator.getUuid(),
                indicator.getIndicator());
        // The open alarm is looked up again at send time, so one cleared since generation is
        // skipped rather than sent twice.
        if (currAlarm == null) {
            return null;
        }
        CloudsopAlarmSendBean cloudsopAlarmSendBean = new CloudsopAlarmSendBean();
        cloudsopAlarmSendBean.setCategory(cloudsopAlarmMsg.getAlarmMsgCategory().getValue());
        cloudsopAlarmSendBean.setAlarmId(currAlarm.getAlarmId());
        cloudsopAlarmSendBean.setAlarmName(currAlarm.getAlarmName());
        cloudsopAlarmSendBean.setNativeMoDn(currAlarm.getNativeMoDn());
        cloudsopAlarmSendBean.setMoi(currAlarm.getMoi());
        cloudsopAlarmSendBean.setNativeMoName(currAlarm.getNativeMoName());
        cloudsopAlarmSendBean.setMeDn(currAlarm.getMeDn());
        cloudsopAlarmSendBean.setNativeMeDn(currAlarm.getNativeMeDn());
        cloudsopAlarmSendBean.setMeType(currAlarm.getMeType());
        cloudsopAlarmSendBean.setMeName(currAlarm.getMeName());
        cloudsopAlarmSendBean.setMeCategory(currAlarm.getMeCategory());
        cloudsopAlarmSendBean.setOriginSystem(currAlarm.getOriginSystem());
        cloudsopAlarmSendBean.setOriginSystemId(currAlarm.getOriginSystemId());
        cloudsopAlarmSendBean.setProductName(currAlarm.getProductName());
        cloudsopAlarmSendBean.setOriginSystemType(currAlarm.getOriginSystemType());
        cloudsopAlarmSendBean.setSeverity(currAlarm.getSeverity());
        cloudsopAlarmSendBean.setMoc(currAlarm.getMoc());
        cloudsopAlarmSendBean.setEventType(currAlarm.getEventType());
        cloudsopAlarmSendBean.setClearType(currAlarm.getClearType());
        // Clear, occur and UTC times all take the new sample's time, not the original occurrence
        // time.
        cloudsopAlarmSendBean.setClearTime(indicator.getTime());
        cloudsopAlarmSendBean.setOccurTime(indicator.getTime());
        cloudsopAlarmSendBean.setOccurUtc(indicator.getTime());
        fillAlarmExt(cloudsopAlarmSendBean, currAlarm, indicator);

        return cloudsopAlarmSendBean;
    }

    /**
     * Replaces the text between the first '=' and the first ',' with the current indicator value,
     * and leaves additional information unset when either character is missing.
     */
    private void fillAlarmExt(CloudsopAlarmSendBean cloudsopAlarmSendBean, CloudsopAlarmQueryBean currAlarm,
                              CloudsopAlarmIndicator indicator) {
        String extInfo = currAlarm.getAdditionalInformation();
        int equalIndex = extInfo.indexOf('=');
        int commaIndex = extInfo.indexOf(',');
        if (equalIndex < 0 || commaIndex < 0) {
            LOGGER.warn("invalid format of extInfo: {}", extInfo);
        } else {
            // Example: "value=85,threshold=80" with new value "40" gives part1 "value=", part3
            // ",threshold=80" and the result "value=40,threshold=80".
            String part1 = extInfo.substring(0, equalIndex + 1);
            String part3 = extInfo.substring(commaIndex);
            String part2 = indicator.getValue();
            cloudsopAlarmSendBean.setAdditionalInformation(part1 + part2 + part3);
        }
    }

    @Override
    public void run() {
        List<CloudsopAlarmSendBean> alarmInfoList = new LinkedList<>();
        int newAlarmNum = 0;
        int clearAlarmNum = 0;
        // Stops at maxSendSize or when the deque is empty; poll returning null also ends the loop,
        // since another thread may empty the deque between the checks.
        while (!alarmBufferDeque.isEmpty() && alarmInfoList.size() < maxSendSize) {
            CloudsopAlarmSendBean alarmInfo = this.alarmBufferDeque.poll();
            if (alarmInfo == null) {
                break;
            }
            alarmInfoList.add(alarmInfo);
            // The counts are used only for the log line; beans of other categories are still sent.
            if (alarmInfo.getCategory() == AlarmMsgCategory.CREATE.getValue()) {
                newAlarmNum++;
            } else if (alarmInfo.getCategory() == AlarmMsgCategory.CLEAR.getValue()) {
                clearAlarmNum++;
            }
        }
        // An empty tick makes no call to the manager.
        if (!alarmInfoList.isEmpty()) {
            LOGGER.info("will produce {} alarms and clear {} alarms in cloudsop", newAlarmNum, clearAlarmNum);
            this.cloudsopAlarmManager.pushAlarmsToCloudsop(alarmInfoList);
        }
    }
}
