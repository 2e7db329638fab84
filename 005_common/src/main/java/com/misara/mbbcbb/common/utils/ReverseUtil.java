/*
 * Builds a new list holding the given list's elements in reverse order; null or empty input yields
 * an immutable empty list.
 */
package com.misara.mbbcbb.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class ReverseUtil {

    private ReverseUtil() {
    }

    public static <T> List<T> getReversedList(List<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return Collections.emptyList();
        }

        List<T> reversedList = new ArrayList<>(list.size());
        // Inserting each element at the front reverses the order: [a, b, c] becomes [c, b, a].
        list.forEach((T obj) -> reversedList.add(0, obj));

        return reversedList;
    }
}
