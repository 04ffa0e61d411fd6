package com.caldanor.icity.ib.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values too large for an intent extra (a face image in Base64), kept in memory under a key that
 * is handed on instead; each entry is kept for the given number of reads.
 */
public class MemCache {
    private static final MemCache INSTANCE = new MemCache();
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, Integer> refCounts = new HashMap<>();

    private MemCache() {
    }

    public static MemCache getInstance() {
        return INSTANCE;
    }

    public synchronized void putWithRefCount(String key, String value, int refCount) {
        values.put(key, value);
        refCounts.put(key, refCount);
    }
}
