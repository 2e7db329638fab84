package com.huawei.bsp.redis.oper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.redis.RedisAccessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.RedisClient;
import standin.Settings;

/**
 * Stand-in for the platform's Redis map operations: one Redis hash per domain:dbName:key on the real Redis
 * server at the settings redis.host and redis.port, through Jedis. Values that are not String are stored as
 * JSON.
 *
 * @param <V> value type
 */
public class MapOper<V> {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static RedisClient jedis;

    private final String prefix;

    public MapOper(String domain, String dbName) {
        this.prefix = domain + ":" + dbName + ":";
    }

    private static synchronized RedisClient jedis() {
        if (jedis == null) {
            jedis = RedisClient.create(Settings.get("redis.host", "127.0.0.1"),
                    Integer.parseInt(Settings.get("redis.port", "6379")));
        }
        return jedis;
    }

    public void put(String key, String field, V value) {
        jedis().hset(prefix + key, field, write(value));
    }

    public void putAll(String key, Map<String, V> values) {
        Map<String, String> hash = new HashMap<>();
        values.forEach((field, value) -> hash.put(field, write(value)));
        jedis().hset(prefix + key, hash);
    }

    /**
     * One entry per field, null where the field is absent.
     */
    public List<V> get(String key, Class<V> type, String... fields) {
        List<V> values = new ArrayList<>();
        for (String value : jedis().hmget(prefix + key, fields)) {
            values.add(read(value, type));
        }
        return values;
    }

    public Map<String, V> getAll(String key, Class<V> type) {
        Map<String, V> values = new HashMap<>();
        jedis().hgetAll(prefix + key).forEach((field, value) -> values.put(field, read(value, type)));
        return values;
    }

    public void remove(String key, String... fields) {
        jedis().hdel(prefix + key, fields);
    }

    public void clear(String key) {
        jedis().del(prefix + key);
    }

    public void expire(String key, int seconds) {
        jedis().expire(prefix + key, seconds);
    }

    public boolean exists(String key) {
        return jedis().exists(prefix + key);
    }

    public long sizeof(String key) {
        return jedis().hlen(prefix + key);
    }

    /**
     * The field names of the hash.
     */
    public Set<String> keys(String key) {
        return jedis().hkeys(prefix + key);
    }

    private String write(V value) {
        if (value instanceof String) {
            return (String) value;
        }
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new RedisAccessException("cannot write value to redis", e);
        }
    }

    private V read(String value, Class<V> type) {
        if (value == null || type == String.class) {
            return type.cast(value);
        }
        try {
            return MAPPER.readValue(value, type);
        } catch (JsonProcessingException e) {
            throw new RedisAccessException("cannot read value from redis", e);
        }
    }
}
