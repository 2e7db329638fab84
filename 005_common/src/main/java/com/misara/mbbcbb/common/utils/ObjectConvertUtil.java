/*
 * Converts arbitrary values to text. Boxed strings, booleans and numbers go through
 * String.valueOf, Jackson JsonNode values are first unwrapped to the matching Java value, and
 * everything else is serialized as JSON via JsonUtil. A conversion that throws
 * IllegalArgumentException falls back to a caller-given default.
 */
package com.misara.mbbcbb.common.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.misara.cbb.common.util.JsonUtil;

public final class ObjectConvertUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(ObjectConvertUtil.class);

    private ObjectConvertUtil() {}

    /**
     * A null object returns null here rather than going through the default-value path.
     */
    public static String toString(Object object) {
        if (object == null) {
            return null;
        }

        return toString(object, null);
    }

    public static String toString(Object object, String defaultValue) {
        try {
            if (isSimpleType(object)) {
                return String.valueOf(object);
            }

            // Unwrapping first makes a text node yield its bare text, such as abc rather than its
            // quoted JSON form. A JSON null node becomes the text "null" through String.valueOf.
            if (object instanceof JsonNode) {
                return String.valueOf(toString((JsonNode) object));
            }

            return JsonUtil.toJson(object);
        } catch (IllegalArgumentException e) {
            LOGGER.error("toString failed.", e);
            return defaultValue;
        }
    }

    /**
     * Returns the node's Java value for text, long, int, double, big decimal, big integer and
     * boolean nodes. A missing or JSON null node gives null, and objects, arrays and other kinds
     * give the node's JSON text.
     */
    public static Object toString(JsonNode jsonNode) {
        if (isNull(jsonNode)) {
            return null;
        }

        if (jsonNode.isTextual()) {
            return jsonNode.textValue();
        }

        if (jsonNode.isLong()) {
            return jsonNode.longValue();
        }
        if (jsonNode.isInt()) {
            return jsonNode.intValue();
        }
        if (jsonNode.isDouble()) {
            return jsonNode.doubleValue();
        }
        if (jsonNode.isBigDecimal()) {
            return jsonNode.decimalValue();
        }
        if (jsonNode.isBigInteger()) {
            return jsonNode.bigIntegerValue();
        }
        if (jsonNode.isBoolean()) {
            return jsonNode.booleanValue();
        }

        return jsonNode.toString();
    }

    private static boolean isNull(JsonNode jsonNode) {
        return (jsonNode == null || jsonNode.isNull());
    }

    /**
     * Byte, Character, BigDecimal and other unlisted types are not treated as simple, so they go
     * through JSON serialization instead.
     */
    public static boolean isSimpleType(Object object) {
        if (object instanceof String || object instanceof Boolean) {
            return true;
        }
        if (object instanceof Integer || object instanceof Long || object instanceof Short) {
            return true;
        }

        return object instanceof Double || object instanceof Float;
    }
}
