package com.misara.mbbcbb.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * json字符串和对象相互转化.
 *
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /**
     * 将对象转换为json字符串.
     *
     * @param obj need json string
     * @return string
     */
    public static String toJson(Object obj) {
        return JSONObject.toJSONString(obj);
    }

    /**
     * 将json格式的字符串转换（反序列化）为指定对象，按字段顺序解析.
     *
     * @param  <T>     type of T
     * @param json      json字符串
     * @param classType class for json
     * @return checked object
     */
    public static <T> T fromJson(String json, Class<T> classType) {
        // OrderedField keeps key order in any JSONObject created while parsing.
        return JSONObject.parseObject(json, classType, Feature.OrderedField);
    }

    /**
     * 将json格式的字符串转换为指定对象，例如：目标对象为UserVO.
     *
     * @param <T> T
     * @param json json字符串
     * @param typeReference 适用于数组转换
     * @return checked object
     */
    public static <T> T fromJson(String json, TypeReference<T> typeReference) {
        // Only getType() of the Jackson TypeReference is used; parsing is done by fastjson.
        return JSONObject.parseObject(json, typeReference.getType());
    }

    /**
     * 将json字符串转化为指定的list列表.
     *
     * @param jsonString json string
     * @param clazz class to parse
     * @param <T> type of class
     * @return list
     */
    public static <T> List<T> jsonToList(String jsonString, Class<T> clazz) {
        return JSONArray.parseArray(jsonString, clazz);
    }
}
