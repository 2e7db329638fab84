/*
 * Exercises the common utilities for deep copies, JSON reading and writing, converting objects to
 * strings, joining, reversing and condition checks, using a Lombok Item bean whose equals compares
 * name and values. Each test builds Items with item and compares them by value, so a copy or a
 * JSON round trip passes only when both fields survive. The exception tests pin down which
 * utilities report failures as checked ServiceException and which as IllegalArgumentException.
 */
package com.misara.mbbcbb.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.junit.jupiter.api.Test;

class JsonHelpersTest {
    @Data
    public static class Item {
        private String name;
        /**
         * The list is initialised empty so that item can add to it, and so that JSON without a
         * values field still equals item(name) with an empty list.
         */
        private List<Integer> values = new ArrayList<>();
    }

    private static Item item(String name, Integer... values) {
        Item item = new Item();
        item.setName(name);
        item.getValues().addAll(Arrays.asList(values));
        return item;
    }

    @Test
    void copiesAreDeep() throws ServiceException {
        Item source = item("a", 1, 2);
        Item copy = CopyUtil.deepCopy(source);
        assertEquals(source, copy);
        // Equal content held in a different list instance proves that the nested list was copied
        // and not shared.
        assertNotSame(source.getValues(), copy.getValues());

        // The second element has no values, so this also covers copying an empty nested list.
        List<Item> copies = CopyUtil.deepCopyList(List.of(source, item("b")), Item.class);
        assertEquals(List.of(source, item("b")), copies);
        // Copying an Item into Integer cannot succeed, and the failure is reported as
        // ServiceException.
        assertThrows(ServiceException.class, () -> CopyUtil.deepCopy(source, Integer.class));
    }

    @Test
    void jsonReadsAndWrites() {
        // Passing List.class together with Item.class builds the type List<Item>, so the elements
        // come back as Items rather than as maps.
        List<Item> items = TypeReferenceUtil.fromJson("[{\"name\":\"a\",\"values\":[3]}]", List.class, Item.class);
        assertEquals(item("a", 3), items.get(0));
        // Truncated JSON is reported as an unchecked IllegalArgumentException here, unlike the
        // checked exception from CopyUtil.
        assertThrows(IllegalArgumentException.class, () -> TypeReferenceUtil.fromJson("[", List.class, Item.class));

        Item parsed = JsonUtil.fromJson(JsonUtil.toJson(item("b", 4)), Item.class);
        assertEquals(item("b", 4), parsed);
        assertEquals(List.of(item("c")), JsonUtil.jsonToList("[{\"name\":\"c\"}]", Item.class));
        Map<String, Integer> map = JsonUtil.fromJson("{\"x\":1}",
                new com.fasterxml.jackson.core.type.TypeReference<Map<String, Integer>>() { });
        assertEquals(Map.of("x", 1), map);
    }

    @Test
    void objectsBecomeStrings() throws Exception {
        assertNull(ObjectConvertUtil.toString(null));
        assertEquals("12", ObjectConvertUtil.toString(12L));
        assertEquals("{\"name\":\"a\",\"values\":[1]}", ObjectConvertUtil.toString(item("a", 1)));
        ObjectMapper mapper = new ObjectMapper();
        assertEquals("t", ObjectConvertUtil.toString(mapper.readTree("\"t\"")));
        // The cast to Object selects the other overload, under which a JSON null node prints as
        // the text null; the JsonNode overload on the next line returns Java null instead.
        assertEquals("null", ObjectConvertUtil.toString((Object) mapper.readTree("null")));
        assertNull(ObjectConvertUtil.toString(mapper.readTree("null")));
        // A numeric node comes back as a number, so the result equals the Integer 7 and not the
        // string "7".
        assertEquals(7, ObjectConvertUtil.toString(mapper.readTree("7")));
        // An array node is written back as compact JSON text.
        assertEquals("[1,2]", ObjectConvertUtil.toString(mapper.readTree("[1,2]")));
    }

    @Test
    void joinsAndReverses() {
        // The default join wraps each element in single quotes, separates elements with commas and
        // drops nulls, so [a, null, 1] becomes 'a','1'.
        assertEquals("'a','1'", StringBuilderUtil.collectionJoin(Arrays.asList("a", null, 1)));
        // An empty collection yields null rather than an empty string.
        assertNull(StringBuilderUtil.collectionJoin(List.of()));
        // A null prefix and suffix mean no quoting, which leaves the plain a|b.
        assertEquals("a|b", StringBuilderUtil.collectionJoin(List.of("a", "b"), "|", null, null));
        List<Integer> list = List.of(1, 2, 3);
        assertEquals(List.of(3, 2, 1), ReverseUtil.getReversedList(list));
        // A null list is reversed into an empty list rather than causing an error.
        assertEquals(List.of(), ReverseUtil.getReversedList(null));
    }

    @Test
    void conditionsThrowWhenTrue() throws ServiceException {
        // A false condition never throws, whatever the message.
        ExceptionUtil.checkCondition(false, "never");
        ServiceException e = assertThrows(ServiceException.class,
                () -> ExceptionUtil.checkCondition(true, "bad request", 400));
        assertEquals("bad request", e.getMessage());
        assertEquals(400, e.getHttpCode());
        assertThrows(ServiceException.class, () -> ExceptionUtil.checkCondition(true, "msg"));
        // A true condition with a null exception throws nothing.
        ExceptionUtil.checkCondition(true, (ServiceException) null);
        // A supplied exception is thrown as it is, so the caught exception equals e.
        assertEquals(e, assertThrows(ServiceException.class, () -> ExceptionUtil.checkCondition(true, e)));
    }
}
