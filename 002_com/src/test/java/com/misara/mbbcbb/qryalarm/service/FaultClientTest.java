/*
 * Reports alarms through CurrentAlarmQryService to a PlatformServer started on a free port, then
 * finds them again. Filter-and-sort queries return csns, and the detail calls turn those csns into
 * records. All tests share one alarm store, so each filter below must still hold while the other
 * tests' alarms are present. Reason lookup and definition upload are checked both for success and
 * for refusal.
 */
package com.misara.mbbcbb.qryalarm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.CsnsQueryResult;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.Record;
import com.misara.mbbcbb.qryalarm.model.AlarmDefinition;
import com.misara.mbbcbb.qryalarm.model.AlarmQueryParamEx;
import com.misara.mbbcbb.qryalarm.model.AlarmQueryParamEx.Expression;
import com.misara.mbbcbb.qryalarm.model.AlarmQueryParamEx.Order;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.PlatformServer;

class FaultClientTest {
    private static HttpServer server;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 asks for any free port; the port actually bound is read back from the server
        // address on the next line.
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a reported alarm whose occurUtc is 1000 plus its severity, so severity 2 gives 1002,
     * which is the clear time the log test expects.
     */
    private static Record alarm(String moDn, String alarmId, int severity, int category) {
        Record record = new Record();
        record.setNativeMoDn(moDn);
        record.setAlarmId(alarmId);
        record.setSeverity(severity);
        record.setCategory(category);
        record.setOccurUtc(1000L + severity);
        return record;
    }

    /**
     * Turns csns into "moDn:severity" strings taken from the logs or from the current store; the
     * assertions compare these lists in order.
     */
    private static List<String> moDns(List<Integer> csns, boolean logs) throws ServiceException {
        List<Record> records = logs ? CurrentAlarmQryService.qryAlarmLogsDetail(csns)
                : CurrentAlarmQryService.qryAlarmDetail(csns);
        return records.stream().map(r -> r.getNativeMoDn() + ":" + r.getSeverity()).collect(Collectors.toList());
    }

    @Test
    void reportedAlarmsAreQueriedByFilterAndSort() throws ServiceException {
        CurrentAlarmQryService.reportAlarm(List.of(alarm("q1/ne1", "5097", 3, 1), alarm("q1/ne2", "5098", 1, 1),
                alarm("q2/ne3", "5097", 2, 1)));
        // An empty list sends nothing: a request to this closed port would fail.
        String platform = System.getProperty("platform.rest.url");
        System.setProperty("platform.rest.url", "http://127.0.0.1:1");
        try {
            CurrentAlarmQryService.reportAlarm(new ArrayList<>());
        } finally {
            System.setProperty("platform.rest.url", platform);
        }

        // Both q1 alarms end with ne1 or ne2 and are uncleared, while q2/ne3 does not match;
        // ascending severity puts ne2 (1) before ne1 (3). The cleared = 0 filter also keeps out
        // l1/ne1 from the log test, which ends with ne1 but is cleared.
        AlarmQueryParamEx param = new AlarmQueryParamEx().addQFilterElement("nativeMoDn", "endwith", "ne1", "ne2")
                .addQFilterElement("cleared", "=", "0").setExpression(Expression.and)
                .addQSortField("severity", Order.ASC);
        CsnsQueryResult result = CurrentAlarmQryService.qryCurrentAlarm(param);
        assertEquals(2, result.getCount());
        assertEquals(List.of("q1/ne2:1", "q1/ne1:3"), moDns(result.getCsns(), false));

        // With or, q1/ne1 matches on severity 3 and q2/ne3 on its name, while q1/ne2 (severity 1)
        // and l1/ne1 (severity 2) match neither; descending severity puts 3 before 2.
        AlarmQueryParamEx either = new AlarmQueryParamEx().addQFilterElement("severity", ">=", "3")
                .addQFilterElement("nativeMoDn", "in", "q2/ne3").setExpression(Expression.or)
                .addQSortField("severity", Order.DESC);
        assertEquals(List.of("q1/ne1:3", "q2/ne3:2"), moDns(CurrentAlarmQryService.qryCurrentAlarm(either).getCsns(), false));
        assertEquals(List.of(), CurrentAlarmQryService.qryAlarmDetail(List.of()));
    }

    @Test
    void clearedAlarmIsInAlarmLogs() throws ServiceException {
        CurrentAlarmQryService.reportAlarm(List.of(alarm("l1/ne1", "5099", 2, 1)));
        // The second report, category 2 for the same moDn and alarm id, clears the first; its
        // occurUtc of 1002 becomes the clear time.
        CurrentAlarmQryService.reportAlarm(List.of(alarm("l1/ne1", "5099", 2, 2)));

        AlarmQueryParamEx param = new AlarmQueryParamEx().addQFilterElement("nativeMoDn", "=", "l1/ne1");
        List<Integer> csns = CurrentAlarmQryService.qryAlarmLogs(param).getCsns();
        Record logged = CurrentAlarmQryService.qryAlarmLogsDetail(csns).get(0);
        assertEquals(1, logged.getCleared());
        assertEquals(1002L, logged.getClearUtc());
        // With cleared = 0 added, the same filter finds no current alarm, since the only alarm on
        // l1/ne1 is cleared.
        assertEquals(0, CurrentAlarmQryService.qryCurrentAlarm(param.addQFilterElement("cleared", "=", "0")).getCount());
    }

    @Test
    void reasonIsFoundAndUnknownReasonFails() throws ServiceException {
        // The first two arguments stay the same; changing only the last from 1 to 9 turns a found
        // reason into a ServiceException.
        assertTrue(CurrentAlarmQryService.qryAlarmReasonAndSuggestion("268382464", "5097", "1")
                .getRepairAction().startsWith("Check the load"));
        assertThrows(ServiceException.class,
                () -> CurrentAlarmQryService.qryAlarmReasonAndSuggestion("268382464", "5097", "9"));
    }

    @Test
    void definitionsAreStoredAndBadOnesRefused() throws ServiceException {
        AlarmDefinition definition = new AlarmDefinition();
        definition.setAlarmId("5097");
        definition.setAlarmName("Indicator Crossed Critical Threshold");
        AlarmDefinitionAccessService.putDefinitions(List.of(definition));

        // A null list is refused with HTTP code 400 on the exception, and a definition with no
        // fields set is refused as well.
        ServiceException missing = assertThrows(ServiceException.class, () -> AlarmDefinitionAccessService.putDefinitions(null));
        assertEquals(400, missing.getHttpCode());
        assertThrows(ServiceException.class, () -> AlarmDefinitionAccessService.putDefinitions(List.of(new AlarmDefinition())));
    }
}
