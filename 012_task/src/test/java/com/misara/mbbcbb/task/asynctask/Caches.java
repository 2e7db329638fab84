package com.misara.mbbcbb.task.asynctask;

import com.misara.mbbcbb.task.asynctask.utils.MemoryCacheUtil;
import com.misara.mbbcbb.task.asynctask.utils.RedisCacheUtil;

import java.util.stream.Stream;

import org.junit.jupiter.api.Named;

/**
 * The two caches every cache test runs on; the Redis one uses the server at redis.host/redis.port.
 */
final class Caches {
    private Caches() {
    }

    static Stream<Named<Object>> both() {
        return Stream.of(Named.of("memory", new MemoryCacheUtil()),
                Named.of("redis", new RedisCacheUtil("mbbcbbTaskTest", "cache")));
    }
}
