/*
 * Joins a collection's elements into one string, wrapping each in a prefix and postfix. The
 * one-argument form wraps each element in single quotes and separates them with commas, e.g. [a,
 * 1] gives 'a','1'.
 */
package com.misara.mbbcbb.common.utils;

import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public final class StringBuilderUtil {

    private StringBuilderUtil() {
    }

    public static String collectionJoin(Collection<?> collection) {
        return collectionJoin(collection, ",", "'", "'");
    }

    public static String collectionJoin(Collection<?> collection,
                                        String joiner,
                                        String prefix,
                                        String postfix) {
        final String rPrefix = prefix == null ? "" : prefix;
        final String rPostfix = postfix == null ? "" : postfix;

        // A null or empty collection, or a null joiner, yields null. A collection of only nulls
        // yields an empty string, because null elements are filtered out before joining.
        if (CollectionUtils.isEmpty(collection) || joiner == null) {
            return null;
        }

        return collection.stream()
                .filter(Objects::nonNull)
                .map(v -> (rPrefix + ObjectConvertUtil.toString(v, "") + rPostfix))
                .collect(Collectors.joining(joiner));
    }
}
