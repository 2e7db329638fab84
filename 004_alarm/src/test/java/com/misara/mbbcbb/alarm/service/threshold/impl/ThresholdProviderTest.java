/*
 * Checks both threshold providers against a PlatformServer on a free port.
 * ConfiguredThresholdProvider loads per-level thresholds for the resource specs it is given, and
 * PropertyThresholdProvider builds them from inventory properties held in memory or in Redis map
 * storage. Lookups take a resource spec, a resource and an indicator and return thresholds keyed
 * by level, or null when none exist. A second server started on a temporary seed and a Redis
 * expiry check complete it.
 */
package com.misara.mbbcbb.alarm.service.threshold.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misara.mbbcbb.alarm.model.AbstractThreshold;
import com.misara.mbbcbb.alarm.model.DifferentValueThreshold;
import com.misara.mbbcbb.alarm.model.SameValueThreshold;
import com.misara.mbbcbb.alarm.model.StorageType;
import com.misara.mbbcbb.alarm.utils.impl.MemoryMapStorage;
import com.misara.mbbcbb.alarm.utils.impl.RedisMapStorage;
import com.misara.mbbcbb.alarm.utils.inf.IMapStorage;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.PlatformServer;

class ThresholdProviderTest {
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

    @Test
    void configuredThresholdsComeFromThresholdService() {
        ConfiguredThresholdProvider provider = new ConfiguredThresholdProvider();
        provider.setResSpecs(Set.of("1001"));
        // Only spec 1001 is loaded, so lookups for any other spec give null.
        provider.syncThreshold();

        Map<Integer, AbstractThreshold> cpu = provider.getThreshold("1001", "ne1", "11");
        assertEquals(Set.of(1, 2), cpu.keySet());
        SameValueThreshold critical = (SameValueThreshold) cpu.get(1);
        assertEquals(85.0, critical.getClear());
        // With raise 90 and clear 85, 90 raises, 89.9 is below the raise value but not yet
        // cleared, and 84.9 clears.
        assertTrue(critical.isRaise(90) && !critical.isClear(89.9) && critical.isClear(84.9));
        DifferentValueThreshold range = (DifferentValueThreshold) provider.getThreshold("1001", "ne1", "12").get(2);
        assertEquals(5, range.getCompareLogic());
        // This range threshold raises at 9.5 and at 20.1, and clears at 18 but not at 20.
        assertTrue(range.isRaise(9.5) && range.isRaise(20.1) && range.isClear(18) && !range.isClear(20));
        assertNull(provider.getThreshold("1002", "ne1", "11"));

        provider.setResSpecs(Set.of("1003"));
        provider.syncThreshold();
        // After syncing 1003 instead, the provider holds two entries.
        assertEquals(2, provider.getAllThresolds().size());
    }

    @Test
    void levelAboveFourIsCappedToFour(@TempDir Path seed) throws Exception {
        // The seed file carries a level of 6.
        Files.writeString(seed.resolve("alarm-thresholds.json"), "[{\"indicatorId\": 11, \"resourceTypeId\": 1001, "
                + "\"compareLogic\": 1, \"values\": {\"6\": {\"raiseValue\": 50.0, \"clearValue\": 50.0}}}]");
        HttpServer other = PlatformServer.start(0, seed);
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + other.getAddress().getPort());
        try {
            ConfiguredThresholdProvider provider = new ConfiguredThresholdProvider();
            provider.setResSpecs(Set.of("1001"));
            provider.syncThreshold();
            // Level 6 is stored under key 4 with level 4, keeping its compare logic of 1.
            AbstractThreshold capped = provider.getThreshold("1001", "ne1", "11").get(4);
            assertEquals(4, capped.getLevel());
            assertEquals(1, capped.getCompareLogic());
        } finally {
            other.stop(0);
            // Both the server and the shared URL are restored in finally, so later tests reach the
            // main server again.
            System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    @Test
    void redisStorageExpiresHashItCreates() throws Exception {
        // The last argument of 1, together with the 1.5 s sleep, expects both hashes to expire,
        // with and without a domain name.
        RedisMapStorage<String> plain = new RedisMapStorage<>("ttl", "alarm_ttl", 1);
        RedisMapStorage<String> domain = new RedisMapStorage<>("ttl", "alarm_ttl", "alarm_ttl_domain", 1);
        // Cleared first so that entries left by an earlier run cannot affect the size check.
        plain.clearEntities();
        domain.clearEntities();
        plain.addEntity("a", "1");
        domain.addEntities(Map.of("a", "1"));
        Thread.sleep(1500);
        assertEquals(0, plain.size() + domain.size());
    }

    @Test
    void propertyThresholdsInMemory() {
        checkPropertyThresholds(new PropertyThresholdProvider(), new MemoryMapStorage<>());
    }

    @Test
    void propertyThresholdsInRedis() {
        RedisMapStorage<String> inventory = new RedisMapStorage<>("inv_router", "alarm_prop");
        // Cleared before and after, so Redis runs do not see each other's inventory.
        inventory.clearEntities();
        checkPropertyThresholds(new PropertyThresholdProvider(StorageType.REDIS, "alarm_prop"), inventory);
        inventory.clearEntities();
    }

    private static void checkPropertyThresholds(PropertyThresholdProvider provider, IMapStorage<String> inventory) {
        inventory.addEntity("ne1", "{\"cpuCritical\":\"90\",\"cpuMajor\":\"80.5\"}");
        // ne1 has two numeric values, ne2 has a non-numeric critical value, and ne3 has no
        // properties.
        inventory.addEntity("ne2", "{\"cpuCritical\":\"high\",\"cpuMajor\":\"70\"}");
        inventory.addEntity("ne3", "{}");
        // Level 1 of router cpu comes from property cpuCritical and level 2 from cpuMajor.
        provider.addIndicatorPropRelation("router", "cpu", 1, "cpuCritical", 1);
        provider.addIndicatorPropRelation("router", "cpu", 2, "cpuMajor", 1);
        provider.setInvMap(Map.of("router", inventory));
        provider.syncThreshold();

        Map<Integer, AbstractThreshold> ne1 = provider.getThreshold("router", "ne1", "cpu");
        // The string 80.5 becomes the level-2 raise value; level 1 raises at 90 but not at 89.
        assertEquals(80.5, ((SameValueThreshold) ne1.get(2)).getRaise());
        assertTrue(ne1.get(1).isRaise(90) && !ne1.get(1).isRaise(89));
        // ne2's "high" is skipped, which leaves only level 2; ne3 has no usable property, so it
        // gets no threshold and no ne3_cpu entry.
        assertEquals(Set.of(2), provider.getThreshold("router", "ne2", "cpu").keySet());
        assertNull(provider.getThreshold("router", "ne3", "cpu"));
        assertFalse(provider.getAllThresolds().containsKey("ne3_cpu"));
    }
}
