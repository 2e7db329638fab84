/*
 * Runs one scenario on both the in-memory and the Redis CacheUtil: a plain value stored as an
 * object, hash fields written one at a time and in bulk, typed reads that skip fields that do not
 * decode, field deletion, keys, expiry and deletion. The hash is deleted first so that a leftover
 * from an earlier Redis run cannot change the counts.
 */
package com.misara.mbbcbb.task.asynctask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.task.asynctask.utils.CacheUtil;

import java.util.Map;
import java.util.Set;

import lombok.Data;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class CacheUtilTest {
    @Data
    public static class Item {
        private String name;
        private int size;
    }

    static Object[] caches() {
        return Caches.both().toArray();
    }

    @ParameterizedTest
    @MethodSource("caches")
    void storesReadsExpiresAndDeletes(CacheUtil cache) throws Exception {
        String key = "mbbcbbTaskTest-value";
        String hash = "mbbcbbTaskTest-hash";
        cache.del(hash);
        Item item = new Item();
        item.setName("disk");
        item.setSize(3);

        // A null third argument is accepted, and the value reads back equal as an Item.
        cache.set(key, item, null);
        assertEquals(item, cache.get(key, Item.class));
        assertTrue(cache.exist(key));

        cache.hSet(hash, "a", "1");
        cache.hSet(hash, Map.of("b", JsonUtil.toJson(item), "c", "not json"));
        assertEquals("1", cache.hGet(hash, "a"));
        // entries that are not an Item are left out
        assertEquals(Map.of("b", item), cache.hGetAll(hash, Item.class));
        // hDel takes several fields at once; after it only b is left.
        cache.hDel(hash, "a", "c");
        assertEquals(Set.of("b"), cache.hGetAll(hash).keySet());

        // both answer the field names of that one hash
        assertEquals(Set.of("b"), cache.keys(hash));

        // Expires after one second; the loop waits up to four seconds, and a field read on the
        // expired hash gives null.
        cache.expire(hash, 1);
        for (int i = 0; i < 40 && cache.exist(hash); i++) {
            Thread.sleep(100);
        }
        assertFalse(cache.exist(hash));
        assertNull(cache.hGet(hash, "b"));

        cache.del(key);
        assertFalse(cache.exist(key));
        assertNull(cache.get(key, Item.class));
    }
}
