package com.caldanor.icity.base.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses JSON texts into beans with fastjson.
 */
public class FastJsonUtils {

    private FastJsonUtils() {
    }

    public static <T> T getObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * The JSON array as a list of beans, null for an empty text.
     */
    public static <T> ArrayList<T> getArray(String json, Class<T> clazz) {
        List<T> list = JSON.parseArray(json, clazz);
        return list == null ? null : new ArrayList<>(list);
    }
}
