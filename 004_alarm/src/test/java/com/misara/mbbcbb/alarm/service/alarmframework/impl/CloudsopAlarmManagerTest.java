/*
 * Seeds the fault service once, then syncs uncleared alarms and all alarms into a
 * CloudsopAlarmManager kept in memory or in Redis, using a filter that keeps only router alarms.
 * The same counts and lookups must hold whatever the csn sort order and the storage type.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.misara.mbbcbb.alarm.model.AlarmQueryFilter;
import com.misara.mbbcbb.alarm.model.AlarmQuerySorter;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmSendBean;
import com.misara.mbbcbb.alarm.model.SortField;
import com.misara.mbbcbb.alarm.model.SortOrder;
import com.misara.mbbcbb.alarm.model.StorageType;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.PlatformServer;

class CloudsopAlarmManagerTest {
    private static HttpServer server;

    /**
     * 100 router alarms (5 of them cleared) and 3 switch alarms in the fault service.
     */
    @BeforeAll
    static void startServer() throws Exception {
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
        List<CloudsopAlarmSendBean> alarms = new ArrayList<>();
        List<CloudsopAlarmSendBean> clears = new ArrayList<>();
        for (int i = 0; i < 103; i++) {
            alarms.add(bean(i, 1));
            // i = 0, 20, 40, 60, 80 and 100 get a clear; 100 is a switch, so 5 router alarms end
            // up cleared.
            if (i % 20 == 0) {
                clears.add(bean(i, 2));
            }
        }
        CloudsopAlarmManager manager = new CloudsopAlarmManager();
        manager.pushAlarmsToCloudsop(alarms);
        manager.pushAlarmsToCloudsop(clears);
    }

    private static CloudsopAlarmSendBean bean(int i, int category) {
        CloudsopAlarmSendBean bean = new CloudsopAlarmSendBean();
        bean.setCategory(category);
        bean.setAlarmId("5097");
        bean.setNativeMoDn("uuid" + i);
        bean.setMeCategory(i < 100 ? "router" : "switch");
        // Severities alternate between 1 and 2, both inside the filter's alarm levels.
        bean.setSeverity(1 + i % 2);
        // occurUtc runs from 5000 to 5102, so none falls below the filter's minimum of 5000.
        bean.setOccurUtc(5000L + i);
        // The uuid and indicator here are what the lookups by uuid and indicator below match on.
        bean.setUserData("uuid=uuid" + i + ", indicator=cpu, showlink=true");
        return bean;
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    private static void sync(CloudsopAlarmManager manager, SortOrder csnOrder) {
        AlarmQueryFilter filter = new AlarmQueryFilter();
        filter.setResSpecIDS(List.of("router"));
        filter.setAlarmLevels(List.of(1, 2));
        filter.setMinOccurTime(5000L);
        manager.setAlarmQueryFilter(filter);
        AlarmQuerySorter sorter = new AlarmQuerySorter();
        SortField csn = new SortField();
        csn.setField("csn");
        csn.setOrder(csnOrder);
        sorter.getSortFields().add(csn);
        manager.setAlarmQuerySorter(sorter);

        manager.syncUnclearedAlarms();
        manager.syncAllAlarms();
        // 100 router alarms minus 5 cleared leave 95 uncleared; all alarms include the cleared
        // ones.
        assertEquals(95, manager.getUnclearedAlarms().size());
        assertEquals(100, manager.getAllAlarms().size());
        assertNotNull(manager.getUnclearedAlarm("uuid99", "cpu"));
        // uuid40 is cleared and uuid101 is a switch alarm, so neither is found.
        assertNull(manager.getUnclearedAlarm("uuid40", "cpu"));
        assertNull(manager.getUnclearedAlarm("uuid101", "cpu"));
        // All-alarm keys join occurUtc, uuid and indicator: 5000 + 40 and uuid40 give
        // 5040uuid40_cpu.
        assertEquals(1, manager.getAllAlarms().get("5040uuid40_cpu").getCleared());
    }

    @Test
    void syncsAlarmsInMemory() {
        sync(new CloudsopAlarmManager(), SortOrder.ASC);
    }

    @Test
    void syncsAlarmsInRedis() {
        CloudsopAlarmManager manager = new CloudsopAlarmManager(StorageType.REDIS, "alarm_sync");
        // Redis storage with descending csn order must give the same results as memory with
        // ascending order.
        sync(manager, SortOrder.DESC);
        // a new Redis manager empties the stores of that name
        new CloudsopAlarmManager(StorageType.REDIS, "alarm_sync");
    }
}
