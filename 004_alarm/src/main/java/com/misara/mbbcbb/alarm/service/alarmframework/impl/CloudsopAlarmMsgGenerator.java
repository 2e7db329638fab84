/*
 * Turns threshold checks on indicator samples into create and clear alarm messages. Only
 * CloudsopAlarmIndicator entries are handled: findThreshold picks the first raised threshold by
 * ascending key, and the private generateAlarmMsgs compares it with the alarm still open for the
 * same uuid and indicator, as looked up through the shared CloudsopAlarmManager. An open alarm at
 * the same level produces nothing. A changed or vanished breach clears the old alarm first, then
 * raises a new one if a threshold is still crossed.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.StrUtil;
import com.misara.mbbcbb.alarm.model.AbstractThreshold;
import com.misara.mbbcbb.alarm.model.AlarmIndicator;
import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.model.AlarmMsgCategory;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmIndicator;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmMsg;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmQueryBean;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmMsgGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CloudsopAlarmMsgGenerator implements IAlarmMsgGenerator {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CloudsopAlarmMsgGenerator.class);
    /**
     * Lookup source for alarms not yet cleared, keyed by indicator uuid and indicator name.
     */
    private final CloudsopAlarmManager cloudsopAlarmManager;

    public CloudsopAlarmMsgGenerator(CloudsopAlarmManager cloudsopAlarmManager) {
        this.cloudsopAlarmManager = cloudsopAlarmManager;
    }

    @Override
    public List<AlarmMsg> generateAlarmMsgs(List<AlarmIndicator> alarmIndicators) {
        List<AlarmMsg> alarmMsgs = new ArrayList<AlarmMsg>();

        // A null input list yields an empty, modifiable list rather than null.
        if (alarmIndicators == null) {
            return alarmMsgs;
        }
        for (AlarmIndicator alarmIndicator : alarmIndicators) {
            // Indicators of other types are skipped silently and contribute no messages.
            if (!(alarmIndicator instanceof CloudsopAlarmIndicator)) {
                continue;
            }

            CloudsopAlarmIndicator cloudsopAlarmIndicator = (CloudsopAlarmIndicator) alarmIndicator;
            AbstractThreshold overLimitThreshold;
            try {
                overLimitThreshold = findThreshold(cloudsopAlarmIndicator);
            } catch (NumberFormatException e) {
                LOGGER.warn("<{},{}> {} is not a valid indicator value", cloudsopAlarmIndicator.getResSpecId(),
                        cloudsopAlarmIndicator.getResId(), cloudsopAlarmIndicator.getValue());
                continue;
            }
            generateAlarmMsgs(alarmMsgs, cloudsopAlarmIndicator, overLimitThreshold);
        }
        return alarmMsgs;
    }

    /**
     * Appends zero, one or two messages to alarmMsgs: a CLEAR for the existing alarm, then a
     * CREATE for the new threshold, in that order.
     */
    private void generateAlarmMsgs(List<AlarmMsg> alarmMsgs, CloudsopAlarmIndicator cloudsopAlarmIndicator,
                                   AbstractThreshold overLimitThreshold) {
        //find current Alarm from cloudsop
        CloudsopAlarmQueryBean currAlarm = cloudsopAlarmManager.getUnclearedAlarm(cloudsopAlarmIndicator.getUuid(),
                cloudsopAlarmIndicator.getIndicator());
        //if had a un-clear alarm, then clear it.
        if (null != currAlarm) {
            LOGGER.info("find unclearedAlarm, the key is: {}, csn is {}", StrUtil.joinStr(new String[] {cloudsopAlarmIndicator.getUuid(),
                cloudsopAlarmIndicator.getIndicator()}), currAlarm.getCsn());
            // Same severity as the open alarm means the condition is unchanged, so no clear and no
            // duplicate create is sent.
            if (null != overLimitThreshold && currAlarm.getSeverity() == overLimitThreshold.getLevel()) {
                LOGGER.info("the alarm is already exist, so ignored, the key is: {}, csn is {}",
                    StrUtil.joinStr(new String[] {cloudsopAlarmIndicator.getUuid(),
                    cloudsopAlarmIndicator.getIndicator()}), currAlarm.getCsn());
                return;
            }
            // Reached when there is no threshold now (back to normal) or the level differs, so the
            // open alarm must be cleared; the threshold, possibly null, is still attached.
            CloudsopAlarmMsg alarmMsg = new CloudsopAlarmMsg();
            alarmMsg.setAlarmMsgCategory(AlarmMsgCategory.CLEAR);
            alarmMsg.setIndicator(cloudsopAlarmIndicator);
            alarmMsg.setThreshold(overLimitThreshold);
            alarmMsgs.add(alarmMsg);
            LOGGER.info("generate a clear alarm msg for <{},{},{},{}>", cloudsopAlarmIndicator.getResSpecId(),
                    cloudsopAlarmIndicator.getResId(), cloudsopAlarmIndicator.getIndicator(),
                    cloudsopAlarmIndicator.getValue());
        }
        //then create a new alarm
        if (null != overLimitThreshold) {
            // Example: the open alarm has severity 2 and threshold level 3 is now raised, giving
            // CLEAR then CREATE; with no open alarm, only this CREATE is added.
            CloudsopAlarmMsg alarmMsg = new CloudsopAlarmMsg();
            alarmMsg.setAlarmMsgCategory(AlarmMsgCategory.CREATE);
            alarmMsg.setIndicator(cloudsopAlarmIndicator);
            alarmMsg.setThreshold(overLimitThreshold);
            alarmMsgs.add(alarmMsg);
            LOGGER.info("generate a create alarm msg for <{},{},{},{},{},{}>", cloudsopAlarmIndicator.getResSpecId(),
                    cloudsopAlarmIndicator.getResId(), cloudsopAlarmIndicator.getIndicator(),
                    cloudsopAlarmIndicator.getValue(), overLimitThreshold.getValue(), overLimitThreshold.getLevel());
        }
    }

    /**
     * Returns null when there are no thresholds or none is raised; throws NumberFormatException
     * when the value is not a parsable double.
     */
    private AbstractThreshold findThreshold(CloudsopAlarmIndicator cloudsopAlarmIndicator)
            throws NumberFormatException {
        Map<Integer, AbstractThreshold> thresholds = cloudsopAlarmIndicator.getThresholds();
        if (thresholds == null || thresholds.isEmpty()) {
            return null;
        }

        // Parsing happens only after the empty check, so an indicator without thresholds never
        // throws here.
        double indicatorValue = Double.parseDouble(cloudsopAlarmIndicator.getValue());
        Object[] sortedKeys = thresholds.keySet().toArray();
        // Integer keys sort in natural ascending order, so a key set of {3, 1, 2} is scanned as 1,
        // 2, 3.
        Arrays.sort(sortedKeys);
        AbstractThreshold threshold;
        for (Object key : sortedKeys) {
            threshold = thresholds.get(key);
            // The first raised threshold in key order wins, even if a later key is also raised;
            // null entries are skipped.
            if (threshold != null && threshold.isRaise(indicatorValue)) {
                return threshold;
            }
        }
        return null;
    }
}
