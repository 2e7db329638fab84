/*
 * Runs the alarm framework against a PlatformServer on a free port. A provider polls indicators
 * from a queue, CloudsopAlarmMsgGenerator turns crossed thresholds into create and clear messages,
 * and CloudsopAlarmMsgSender sends them, while CloudsopAlarmManager reads back which alarms stay
 * uncleared. The same raise-then-clear scenario runs on the default driver and on a parallel one.
 * Other tests call the parts directly: a failing provider pass must not end the cycle, a new level
 * clears the old alarm first, and the first machiner that returns true shapes the create bean.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misara.mbbcbb.alarm.model.AlarmIndicator;
import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.model.AlarmMsgCategory;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmIndicator;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmMsg;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmQueryBean;
import com.misara.mbbcbb.alarm.model.CloudsopAlarmSendBean;
import com.misara.mbbcbb.alarm.model.SameValueThreshold;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmIndicatorProvider;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.PlatformServer;

class AlarmFrameworkTest {
    private static HttpServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /**
     * Raise and clear values are equal, so one number both raises and clears at this level.
     */
    private static SameValueThreshold threshold(int level, double raise) {
        SameValueThreshold threshold = new SameValueThreshold();
        threshold.setLevel(level);
        threshold.setType(1);
        threshold.setRaise(raise);
        threshold.setClear(raise);
        return threshold;
    }

    /**
     * Level 1 sits at 90 and level 2 at 80, so 85 crosses only level 2, 95 crosses both and 50
     * crosses neither.
     */
    private static CloudsopAlarmIndicator indicator(String uuid, String value) {
        CloudsopAlarmIndicator indicator = new CloudsopAlarmIndicator();
        indicator.setResSpecId("router");
        indicator.setResSpecName("Router");
        indicator.setResId("res-" + uuid);
        indicator.setResName("NE " + uuid);
        indicator.setUuid(uuid);
        indicator.setIndicator("cpu");
        indicator.setIndicatorName("CPU usage");
        indicator.setPeriodSecond(300);
        indicator.setValue(value);
        indicator.setTime(System.currentTimeMillis());
        indicator.setThresholds(Map.of(1, threshold(1, 90), 2, threshold(2, 80)));
        return indicator;
    }

    /**
     * Polls the condition every 100 ms and fails the test with "timed out" once about 15 s have
     * passed.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(100);
        }
    }

    /**
     * Reloads uncleared alarms before looking one up by uuid and indicator, so alarms raised by
     * the framework become visible; null means there is none.
     */
    private static CloudsopAlarmQueryBean uncleared(CloudsopAlarmManager manager, String uuid) {
        manager.syncUnclearedAlarms();
        return manager.getUnclearedAlarm(uuid, "cpu");
    }

    /**
     * Raises an alarm through the framework, clears it again, then stops the framework.
     */
    private static void raiseAndClear(String uuid, ParallelAlarmFrameworkDriver driver) throws Exception {
        BlockingQueue<AlarmIndicator> indicators = new LinkedBlockingQueue<>();
        // Waits at most 50 ms and returns null on an empty queue, so the framework sees no
        // indicator instead of blocking; an interrupt is turned back into the thread's flag.
        IAlarmIndicatorProvider provider = () -> {
            try {
                return indicators.poll(50, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        };
        CloudsopAlarmManager manager = new CloudsopAlarmManager();
        CloudsopAlarmMsgGenerator generator = new CloudsopAlarmMsgGenerator(manager);
        CloudsopAlarmMsgSender sender = new CloudsopAlarmMsgSender(manager, null);
        // A null driver selects the facade's three-argument constructor, which the serial test
        // uses.
        AlarmFrameworkFacade facade = driver == null ? new AlarmFrameworkFacade(provider, generator, List.of(sender))
                : new AlarmFrameworkFacade(provider, generator, List.of(sender), driver);
        facade.start();

        // 85 crosses only the level-2 threshold of 80, which yields alarm 5098 with that value and
        // threshold in its text.
        indicators.add(indicator(uuid, "85"));
        await(() -> uncleared(manager, uuid) != null);
        CloudsopAlarmQueryBean raised = manager.getUnclearedAlarm(uuid, "cpu");
        assertEquals("5098", raised.getAlarmId());
        assertEquals("Indicator value=85, threshold=80.0", raised.getAdditionalInformation());

        // 50 is under both thresholds, so the open alarm is cleared; the queue draining plus 200
        // ms gives the framework time to send the clear.
        indicators.add(indicator(uuid, "50"));
        await(indicators::isEmpty);
        Thread.sleep(200);
        // A manager of the test's own checks the clear, so the framework's store is not refilled under it.
        CloudsopAlarmManager checker = new CloudsopAlarmManager();
        await(() -> uncleared(checker, uuid) == null);

        // After stop, an indicator added later must still be in the queue, which shows the
        // provider is no longer polled.
        facade.stop();
        Thread.sleep(300);
        indicators.add(indicator(uuid, "95"));
        Thread.sleep(300);
        assertEquals(1, indicators.size());
    }

    @Test
    void serialFrameworkRaisesAndClears() throws Exception {
        raiseAndClear("uuid-serial", null);
    }

    @Test
    void parallelFrameworkRaisesAndClears() throws Exception {
        ParallelAlarmFrameworkDriver driver = new ParallelAlarmFrameworkDriver(2, 2);
        raiseAndClear("uuid-parallel", driver);
        // Stopping the facade also stops the parallel driver.
        assertFalse(driver.isRunning());
    }

    @Test
    void cycleGoesOnAfterFailedPass() throws Exception {
        // Counts provider calls; only the first call throws, so a second call proves the failed
        // pass did not end the cycle.
        AtomicInteger calls = new AtomicInteger();
        SerialAlarmFrameworkDriver driver = new SerialAlarmFrameworkDriver();
        driver.setAlarmIndicatorProvider(() -> {
            if (calls.incrementAndGet() == 1) {
                throw new IllegalStateException("provider down");
            }
            return null;
        });
        // The generator and the sender chain do nothing, so only the provider's behaviour decides
        // whether the cycle goes on.
        driver.setAlarmMsgGenerator(indicators -> List.of());
        driver.setAlarmMsgSenderChain(new AlarmMsgSenderChain(List.of()));
        driver.start();
        await(() -> calls.get() > 1);
        driver.stop();
    }

    @Test
    void generatorClearsBeforeRaisingAnotherLevel() throws Exception {
        // Seeds an uncleared level-2 alarm for uuid-gen: the sender builds its bean, and the
        // manager pushes it and then syncs it back.
        CloudsopAlarmManager manager = new CloudsopAlarmManager();
        CloudsopAlarmMsgSender sender = new CloudsopAlarmMsgSender(manager, null);
        CloudsopAlarmMsg major = new CloudsopAlarmMsg();
        major.setAlarmMsgCategory(AlarmMsgCategory.CREATE);
        major.setIndicator(indicator("uuid-gen", "85"));
        major.setThreshold(threshold(2, 80));
        manager.pushAlarmsToCloudsop(List.of((CloudsopAlarmSendBean) sender.sendAlarmMsg(major)));
        manager.syncUnclearedAlarms();

        CloudsopAlarmMsgGenerator generator = new CloudsopAlarmMsgGenerator(manager);
        // 95 now crosses level 1 while level 2 is open, so the generator emits a CLEAR before the
        // CREATE, and both messages carry the level-1 threshold.
        List<AlarmMsg> critical = generator.generateAlarmMsgs(List.of(indicator("uuid-gen", "95")));
        assertEquals(List.of("CLEAR:1", "CREATE:1"), critical.stream().map(msg -> msg.getAlarmMsgCategory() + ":"
                + ((CloudsopAlarmMsg) msg).getThreshold().getLevel()).collect(Collectors.toList()));
        // 81 crosses only level 2, which is already open, so nothing new is generated; a
        // non-numeric value such as "high" generates nothing either.
        assertEquals(List.of(), generator.generateAlarmMsgs(List.of(indicator("uuid-gen", "81"))));
        assertEquals(List.of(), generator.generateAlarmMsgs(List.of(indicator("uuid-other", "high"))));
    }

    @Test
    void firstMatchingMachinerShapesCreateBean() {
        List<String> called = new ArrayList<>();
        AlarmSendBeanMachinerChain chain = new AlarmSendBeanMachinerChain();
        // Records its call and returns false, so the chain moves on; the second machiner returns
        // true, and the third must never run.
        chain.addNextMachiner((msg, bean) -> called.add("first") && false);
        chain.addNextMachiner((msg, bean) -> {
            ((CloudsopAlarmSendBean) bean).setComment("second");
            return true;
        });
        chain.addNextMachiner((msg, bean) -> called.add("third"));
        CloudsopAlarmMsg msg = new CloudsopAlarmMsg();
        msg.setAlarmMsgCategory(AlarmMsgCategory.CREATE);
        msg.setIndicator(indicator("uuid-machiner", "95"));
        msg.setThreshold(threshold(1, 90));

        CloudsopAlarmSendBean bean = (CloudsopAlarmSendBean) new CloudsopAlarmMsgSender(new CloudsopAlarmManager(), chain)
                .sendAlarmMsg(msg);
        // The comment comes from the second machiner, while the sender still fills the alarm name
        // and builds moi from the resource name and the indicator name.
        assertEquals("second", bean.getComment());
        assertEquals(List.of("first"), called);
        assertEquals("Indicator Crossed Critical Threshold", bean.getAlarmName());
        assertEquals("Resource=NE uuid-machiner, Indicator=CPU usage", bean.getMoi());
    }
}
