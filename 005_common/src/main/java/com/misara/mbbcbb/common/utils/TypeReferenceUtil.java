package com.misara.mbbcbb.common.utils;

import com.misara.cbb.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;

/**
 * Builds generic target types such as List<Foo> from List.class and Foo.class, which a single
 * Class argument cannot express.
 */
public final class TypeReferenceUtil {

    private TypeReferenceUtil() {

    }

    /**
     * Use to deserialiate a parameterized type object by jackson.
     * @param jsonStr : json str
     * @param cls : Deserializ to Class instance.
     * @param paramClss : The template type class.
     * @return Object class
     */
    public static <V> V fromJson(String jsonStr, Class<?> cls, Class<?>...paramClss) {
        try {
            // V is inferred at the call site and is not checked against cls and paramClss.
            return JsonUtil.getMapper().readValue(jsonStr,
                    JsonUtil.getMapper().getTypeFactory().constructParametricType(cls, paramClss));
        } catch (IOException e) {
            // Parse and I/O failures come out as an unchecked IllegalArgumentException, so callers
            // need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Use to deserialiate a parameterized type object by jackson.
     * @param jsonFile : json file instance.
     * @param cls : Deserializ to Class instance.
     * @param paramClss : The template type class.
     * @return Object class
     */
    public static <T> T fromFile(File jsonFile, Class<?> cls, Class<?>...paramClss) {
        try {
            return JsonUtil.getMapper().readValue(jsonFile,
                    JsonUtil.getMapper().getTypeFactory().constructParametricType(cls, paramClss));
        } catch (IOException e) {
            // Same wrapping as fromJson, and it also covers a file that cannot be read.
            throw new IllegalArgumentException(e);
        }
    }
}
